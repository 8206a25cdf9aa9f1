/*
 * Stand-in for the JTablet pen-tablet library, which no package registry serves. It is not the
 * device driver: it holds no tablet, only a pen state read from system properties at each poll().
 *   jtablet.buttons   pen buttons (0 = not pressed); with it unset there is no cursor (no tablet)
 *   jtablet.pressure  pressure 0.0 - 1.0 (default 1)
 *   jtablet.cursor    cursor type (2 = eraser, default 1 = pen)
 */
package cello.tablet;

public class JTablet {
	JTabletCursor cursor;
	public JTablet() throws JTabletException {
	}
	public void poll() throws JTabletException {
		String buttons = System.getProperty("jtablet.buttons");
		if(buttons == null){
			cursor = null;
			return;
		}
		try{
			cursor = new JTabletCursor(Integer.parseInt(buttons),
				Float.parseFloat(System.getProperty("jtablet.pressure", "1")),
				Integer.parseInt(System.getProperty("jtablet.cursor", "1")));
		}catch(NumberFormatException ex){
			throw new JTabletException(ex.toString());
		}
	}
	public boolean hasCursor(){
		return cursor != null;
	}
	public JTabletCursor getCursor(){
		return cursor;
	}
}
