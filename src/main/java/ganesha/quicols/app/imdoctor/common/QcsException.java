/*
 * Groups checked exception types that callers throw and catch by name; the abstract outer class
 * only acts as a namespace for them.
 */
package ganesha.quicols.app.imdoctor.common;

public abstract class QcsException {
	
	/**
	 * Each nested type extends Exception, so it must be declared or caught, and each offers a
	 * no-argument and a message constructor.
	 */
	public static class TypeNotSupported extends Exception {
		public TypeNotSupported() {}
		public TypeNotSupported(String message){
		      super(message);
		    }
		}

	public static class NoData extends Exception {
		public NoData() {}
		public NoData(String message){
		      super(message);
		    }
		}

	public static class InvalidData extends Exception {
		public InvalidData() {}
		public InvalidData(String message){
		      super(message);
		    }
		}

	public static class DestinationReadOnly extends Exception {
		public DestinationReadOnly() {}
		public DestinationReadOnly(String message){
		      super(message);
		    }
		}
	
	public static class NoExternalMedia extends Exception {
		public NoExternalMedia() {}
		public NoExternalMedia(String message){
		      super(message);
		    }
		}	
	
}
