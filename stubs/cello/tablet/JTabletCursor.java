/*
 * Stand-in for the JTablet library's cursor (see JTablet.java): the pen state of one poll.
 */
package cello.tablet;

public class JTabletCursor {
	int buttons;
	float pressure;
	int type;
	JTabletCursor(int buttons, float pressure, int type){
		this.buttons = buttons;
		this.pressure = pressure;
		this.type = type;
	}
	/** @param n 1 = the buttons */
	public int getData(int n){
		return n == 1 ? buttons : 0;
	}
	public float getPressureFloat(){
		return pressure;
	}
	public int getCursorType(){
		return type;
	}
}
