/*
 * Zooms the view around a clicked point: a press converts the screen position to world coordinates
 * and passes it to the paint panel's ViewZoom, while drag and release do nothing.
 */
package sio29.upaint;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;

import javax.swing.JComponent;

import sio29.ulib.umouse.UMOUSE;

class DrawCommand_ZoomView extends DrawCommand
{
	DrawCommand_ZoomView(upaint p_upaint)
	{
		this.p_upaint = p_upaint;
	}
	@Override
	public String GetName()
	{
		return "ZoomView";
	}

	@Override
	public void mousePressed(MouseEvent e, UMOUSE umouse, JComponent parent)
	{
		Point pos = Screen2World(umouse.pos);
		// Holding Alt passes false as the second argument and otherwise true, so Alt chooses
		// between the two ViewZoom modes.
		if(CheckAltKey())
		{
			p_upaint.paintpanel.ViewZoom(pos, false);
		}
		else
		{
			p_upaint.paintpanel.ViewZoom(pos, true);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e, UMOUSE umouse, JComponent parent)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e, UMOUSE umouse, JComponent parent)
	{
	}

	@Override
	public void LoadIcon(ImageObserver observer)
	{
		MakeIcon(observer, "data/zoom.png");
	}

}
