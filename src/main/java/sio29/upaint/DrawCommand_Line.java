/*
 * Draws a straight line for the line tool. Each drag draws the segment between the two points
 * GetNowPos returns, wrapped in PreMouseDraggedDraw and PostMouseDraggedDraw. The release draws it
 * once more between the released-draw calls. pressed_flg links the handlers, so drag and release
 * return at once unless a press set it.
 */
package sio29.upaint;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;

import javax.swing.JComponent;

import sio29.ulib.umouse.UMOUSE;

class DrawCommand_Line extends DrawCommand 
{
	DrawCommand_Line( upaint _p_upaint) { p_upaint= _p_upaint;}
	public String GetName() { return "Line";}

	@Override
	public void mousePressed(MouseEvent e, UMOUSE umouse, JComponent parent) {
		DefaultMousePressed( e, umouse, parent);
		pressed_flg = true;
	}

	@Override
	public void mouseDragged(MouseEvent e, UMOUSE umouse, JComponent parent) {
		if (!pressed_flg ) return;
		Graphics2D vg2= PreMouseDraggedDraw();
		Point[] pos= GetNowPos( umouse);
		// pos[0] and pos[1] are the two ends; equal points draw a single pixel.
		vg2.drawLine( pos[0].x, pos[0].y, pos[1].x, pos[1].y);
		PostMouseDraggedDraw( umouse, parent);
	}

	@Override
	public void mouseReleased(MouseEvent e, UMOUSE umouse, JComponent parent) {
		if (!pressed_flg ) return;
		// Cleared first, so a repeated release draws nothing.
		pressed_flg= false;
		Graphics2D vg= PreMouseReleasedDraw();
		Point[] pos= GetNowPos( umouse);
		vg.drawLine( pos[0].x, pos[0].y, pos[1].x, pos[1].y);
		PostMouseReleasedDraw( umouse, parent);
	}
	@Override
	public void LoadIcon( ImageObserver observer)
	{
		MakeIcon( observer, "data/line.png");
	}
};
