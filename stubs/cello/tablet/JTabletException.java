/*
 * Stand-in for the JTablet library's exception (see JTablet.java).
 */
package cello.tablet;

public class JTabletException extends Exception {
	public JTabletException(String msg){
		super(msg);
	}
}
