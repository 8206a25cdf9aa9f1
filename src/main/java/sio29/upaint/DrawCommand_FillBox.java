/*
 * Draws a filled rectangle for the box tool. Each drag fills the rectangle that GetNowRect builds
 * from the mouse state, between PreMouseDraggedDraw and PostMouseDraggedDraw. The release fills it
 * once more between the released-draw pair. pressed_flg links the three handlers, so drag and
 * release return at once unless a press came first.
 */
package sio29.upaint;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;

import javax.swing.JComponent;

import sio29.ulib.umouse.UMOUSE;

class DrawCommand_FillBox extends DrawCommand 
{
	DrawCommand_FillBox( upaint _p_upaint) { p_upaint= _p_upaint;}
	public String GetName() { return "FillBox";}

	@Override
	public void mousePressed(MouseEvent e, UMOUSE umouse, JComponent parent) {
		DefaultMousePressed( e, umouse, parent);
		pressed_flg = true;
	}

	@Override
	public void mouseDragged(MouseEvent e, UMOUSE umouse, JComponent parent) {
		if (!pressed_flg ) return;
		Graphics2D vg2= PreMouseDraggedDraw();
		Rectangle rect= GetNowRect( umouse);
		// fillRect covers exactly width by height pixels, so a zero width or height fills nothing.
		vg2.fillRect( rect.x, rect.y, rect.width, rect.height);
		PostMouseDraggedDraw( umouse, parent);
	}

	@Override
	public void mouseReleased(MouseEvent e, UMOUSE umouse, JComponent parent) {
		if (!pressed_flg ) return;
		// Cleared before drawing, so a repeated release event draws nothing.
		pressed_flg= false;
		Graphics2D vg= PreMouseReleasedDraw();
		Rectangle rect= GetNowRect( umouse);
		vg.fillRect( rect.x, rect.y, rect.width, rect.height);
		PostMouseReleasedDraw( umouse, parent);
	}
	@Override
	public void LoadIcon( ImageObserver observer)
	{
		MakeIcon( observer, "data/fillbox.png");
	}
};
