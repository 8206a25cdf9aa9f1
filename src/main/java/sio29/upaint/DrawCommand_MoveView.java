/*
 * Pans the paint panel by dragging. The press records the screen position and sets pressed_flg,
 * which drags need. Each drag passes the previous-minus-current difference to paintpanel.ViewMove,
 * then moves old_pos on to the current position.
 */
package sio29.upaint;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;

import javax.swing.JComponent;

import sio29.ulib.umouse.UMOUSE;

class DrawCommand_MoveView extends DrawCommand 
{
	Point old_pos;
	DrawCommand_MoveView( upaint _p_upaint) { p_upaint= _p_upaint;}
	public String GetName() { return "MoveView";}

	@Override
	public void mousePressed(MouseEvent e, UMOUSE umouse, JComponent parent) {
		pressed_flg = true;
		old_pos= IVEC2_Point( umouse.pos);
	}

	@Override
	public void mouseDragged(MouseEvent e, UMOUSE umouse, JComponent parent) {
		if (!pressed_flg ) return;
		Point pos1= IVEC2_Point( umouse.pos);
		Point pos2= old_pos;
		old_pos= IVEC2_Point( umouse.pos);
		float scale= 1;
		// Dragging right by 5 pixels passes -5 in x. With scale fixed at 1, the division changes
		// nothing.
		int ex= (int)((pos2.x-pos1.x)/scale);
		int ey= (int)((pos2.y-pos1.y)/scale);
		p_upaint.paintpanel.ViewMove(new Point( ex, ey));

	}

	@Override
	public void mouseReleased(MouseEvent e, UMOUSE umouse, JComponent parent) {
		if (!pressed_flg ) return;
		pressed_flg= false;
	}
	@Override
	public void LoadIcon( ImageObserver observer)
	{
		MakeIcon( observer, "data/move.png");
	}
}
