/*
 * Wraps the canvas component in a scroll pane with both scroll bars always shown, and reads and
 * writes the scroll offset through the scroll bar values. ViewZoom doubles or halves the shared
 * zoom factor and shifts the scroll offset so a chosen canvas point keeps its place on screen.
 * Resizes of the pane are passed on to the canvas, whose size depends on the viewport.
 */
package sio29.upaint;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import sio29.ulib.umouse.UMOUSE;

class PaintPanelScroll extends JScrollPane
	implements ComponentListener {

	upaint p_upaint = null;		// アプリクラス
	
	PaintPanelEx ex = null;
	

	public PaintPanelScroll(upaint p_upaint) {
		
		this.p_upaint = p_upaint;
		
		ex = new PaintPanelEx(p_upaint, this);
		
		// Sized before it has a parent, so it starts at the zoomed canvas size.
		ex.Resize();
		
		setViewportView(ex);
		
		setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);
		setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_ALWAYS);
		setPreferredSize(new Dimension(200, 120));

		addComponentListener(this);
		
		setVisible(true);
		repaint();
		
	}
	
	public void Resize() {
		if (ex == null) {
			return;
		}
		
		ex.Resize();

	}

	UMOUSE GetUMouse() {
		return ex.umouse;
	}

	public static float CalcViewScale(float view_scale) {
		// Zoom stays between 1/16 and 16; doubling 16 gives 32, clamped back to 16.
		float min = 1.0f / 16.0f;
		float max = 16.0f;
		
		if (view_scale < min) {
			view_scale = min;
		}
		if (view_scale > max) {
			view_scale = max;
		}
		return view_scale;
	}


	// 表示倍率の変更(指定位置を基準にスクロール位置を補正)
	public void ViewZoom(Point pos, boolean type) {
		float view_scale = p_upaint.view_scale;
		float new_view_scale = view_scale;
		if (type) {
			new_view_scale *= 2;
		} else {
			new_view_scale *= 0.5f;
		}
		new_view_scale = CalcViewScale(new_view_scale);
		p_upaint.view_scale = new_view_scale;

		Point view_pos = GetViewMovePos();

		// pos is in canvas pixels: zooming from 1 to 2 moves pos (100, 50) from (100, 50) to (200,
		// 100) on the component, so the offset grows by (100, 50). At a clamp limit old and new
		// match and the offset stays.
		float old_x = pos.x * view_scale;
		float old_y = pos.y * view_scale;
		float new_x = pos.x * new_view_scale;
		float new_y = pos.y * new_view_scale;

		// The compound assignment truncates the float sum back to int.
		view_pos.x += (new_x - old_x);
		view_pos.y += (new_y - old_y);
		
		// The canvas takes its new size first. Setting the viewport's position brings the scroll
		// bars to the new size, so the offset is kept to the new scroll range.
		ex.Resize();
		
		getViewport().setViewPosition(view_pos);
	}

	public Point GetViewMovePos() {
		JScrollBar x_bar = getHorizontalScrollBar();
		JScrollBar y_bar = getVerticalScrollBar();
		
		int x = x_bar.getValue();
		int y = y_bar.getValue();
		
		return new Point(x, y);
	}

	public void SetViewMovePos(Point pos) {
		JScrollBar x_bar = getHorizontalScrollBar();
		JScrollBar y_bar = getVerticalScrollBar();
		
		x_bar.setValue(pos.x);
		y_bar.setValue(pos.y);
	}
	
	public void ViewMove(Point add) {
		if (add.x != 0) {
			JScrollBar x_bar = getHorizontalScrollBar();
			int x = x_bar.getValue() + add.x;
			// JScrollBar.setValue clamps to the bar's range, so moves past either end stop there.
			x_bar.setValue(x);
		}
		
		if (add.y != 0) {
			JScrollBar y_bar = getVerticalScrollBar();
			int y = y_bar.getValue() + add.y;
			y_bar.setValue(y);
		}
		
	}
	
	public void RepaintPaintPanelRect(Rectangle rect2) {
		ex.RepaintPaintPanelRect(rect2);
	}
	
	@Override
	public void componentResized(ComponentEvent e) {
		// Keeps the canvas at least as large as the new viewport.
		ex.Resize();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}
	
	JComponent GetPaintComponent() {
		return ex.GetPaintComponent();
	}
	
	public Point GetViewPos() {
		return ex.GetViewPos();
	}
}
