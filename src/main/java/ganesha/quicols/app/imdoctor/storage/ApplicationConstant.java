/*
 * Holds a single shared integer constant, MSG_SHOW_DURATION, set to 1.
 */
package ganesha.quicols.app.imdoctor.storage;

public class ApplicationConstant {
public static final int MSG_SHOW_DURATION = 1;	
}
