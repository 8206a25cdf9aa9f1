/*
 * Draws an ellipse outline for the oval tool. Each drag outlines the ellipse inside the rectangle
 * GetNowRect builds from the mouse state, between PreMouseDraggedDraw and PostMouseDraggedDraw.
 * The release draws it once more between the released-draw pair. pressed_flg links the handlers,
 * so drag and release return unless a press came first.
 */
package sio29.upaint;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;

import javax.swing.JComponent;

import sio29.ulib.umouse.UMOUSE;

class DrawCommand_LineOval extends DrawCommand 
{
	DrawCommand_LineOval( upaint _p_upaint) { p_upaint= _p_upaint;}
	public String GetName() { return "LineOval";}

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
		// drawOval spans width+1 by height+1 pixels, one more each way than fillOval with the same
		// arguments.
		vg2.drawOval( rect.x, rect.y, rect.width, rect.height);
		PostMouseDraggedDraw( umouse, parent);
	}

	@Override
	public void mouseReleased(MouseEvent e, UMOUSE umouse, JComponent parent) {
		if (!pressed_flg ) return;
		// Cleared first, so a repeated release draws nothing.
		pressed_flg= false;
		Graphics2D vg= PreMouseReleasedDraw();
		Rectangle rect= GetNowRect( umouse);
		vg.drawOval( rect.x, rect.y, rect.width, rect.height);
		PostMouseReleasedDraw( umouse, parent);
	}
	
	@Override
	public void LoadIcon( ImageObserver observer)
	{
		MakeIcon( observer, "data/lineoval.png");
	}
};
