/*
 * Converts string arrays to float or int arrays one element at a time, and returns null for null
 * input.
 */
package ganesha.quicols.app.imdoctor.common;

public abstract class QcsArrayUtils {
	public static float[] toFloatArray(String []array) {
		if( array != null ){
			float[] x = new float[array.length];
			for (int i = 0; i < array.length; i++)
			{
				try{
					// A failed parse prints the stack trace and leaves that slot at 0, so
					// {"70","x"} yields {70, 0} and the loop goes on.
					x[i] = Float.parseFloat(array[i]);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			return x;
		}
		return null;
	}
	
	public static int[] toIntegerArray(String []array) {
		if( array != null ){
			int[] x = new int[array.length];
			for (int i = 0; i < array.length; i++)
			{
				try{
					// Same rule here: an entry such as 1.5 fails Integer.parseInt and stays 0.
					x[i] = Integer.parseInt(array[i]);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			return x;
		}
		return null;
	}
}
