/*
 * Builds a freehand selection outline from mouse motion. A press drops any floating move image and
 * the current selection, then starts a new point list in world coordinates. Each drag appends the
 * cursor point, replaces the VRAM selection shape with a polygon through every point so far,
 * repaints and refreshes the selection menu items. Release only ends the gesture and leaves the
 * last shape in place.
 */
package sio29.upaint;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.util.ArrayList;

import javax.swing.JComponent;

import sio29.ulib.umouse.UMOUSE;

class DrawCommand_SelectFree extends DrawCommand
{
	ArrayList<Point> poslist = new ArrayList<Point>();

	DrawCommand_SelectFree(upaint p_upaint)
	{
		this.p_upaint = p_upaint;
	}
	@Override
	public String GetName()
	{
		return "SelectFree";
	}

	@Override
	public void mousePressed(MouseEvent e, UMOUSE umouse, JComponent parent)
	{
		pressed_flg = true;

		p_upaint.DeleteMoveImage();
		p_upaint.ClearSelect();

		Point pos = Screen2World(umouse.pos);
		poslist.clear();
		poslist.add(pos);
	}

	@Override
	public void mouseDragged(MouseEvent e, UMOUSE umouse, JComponent parent)
	{
		if(pressed_flg==false)return;
		VRAM vram = GetVram();

		Point pos = Screen2World(umouse.pos);
		poslist.add(pos);
		vram.SetSelectShape(MakePolygon());
		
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
		MakeIcon(observer, "data/selectfree.png");
	}

	public Polygon MakePolygon()
	{
		int num = poslist.size();
		int x[] = new int[num];
		int y[] = new int[num];
		for(int i=0; i<num; i++)
		{
			Point pos = poslist.get(i);
			x[i] = pos.x;
			y[i] = pos.y;
		}
		// A Polygon joins its last point back to its first, so an open stroke still encloses an
		// area.
		return new Polygon(x,y,num);
	}
}
