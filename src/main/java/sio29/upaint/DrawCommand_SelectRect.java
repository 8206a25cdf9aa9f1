/*
 * Selects a rectangle by dragging. A press clears the floating move image and the selection. Each
 * drag sets the selection to the rectangle from GetNowRect, clipped to the canvas, and repaints.
 * Release only ends the gesture.
 */
package sio29.upaint;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;

import javax.swing.JComponent;

import sio29.ulib.umouse.UMOUSE;

class DrawCommand_SelectRect extends DrawCommand
{
	DrawCommand_SelectRect(upaint p_upaint)
	{
		this.p_upaint = p_upaint;
	}

	@Override
	public String GetName()
	{
		return "SelectRect";
	}

	@Override
	public void mousePressed(MouseEvent e, UMOUSE umouse, JComponent parent)
	{
		pressed_flg = true;

		p_upaint.DeleteMoveImage();
		p_upaint.ClearSelect();
	}

	@Override
	public void mouseDragged(MouseEvent e, UMOUSE umouse, JComponent parent)
	{
		if(pressed_flg==false)return;
		VRAM vram = GetVram();

		Rectangle rect = GetNowRect(umouse);
		Rectangle rc1 = new Rectangle(0,0,vram.width, vram.height);
		// Clipping keeps the shape on the canvas: on a 100x80 canvas, a drag rectangle
		// (-10,5,30,20) becomes (0,5,20,20).
		Rectangle rc2 = rc1.intersection( rect );
		vram.SetSelectShape(rc2);
		
		p_upaint.UpdatePaintPanel();
		p_upaint.SetSelectMenuItem();
	}

	@Override
	public void mouseReleased(MouseEvent e, UMOUSE umouse, JComponent parent)
	{
		if(pressed_flg==false)return;
		pressed_flg = false;
	}

	@Override
	public void LoadIcon(ImageObserver observer)
	{
		MakeIcon(observer, "data/selectrect.png");
	}
}
