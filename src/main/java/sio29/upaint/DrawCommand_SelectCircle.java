/*
 * Sets an elliptical selection by dragging. The press calls DeleteMoveImage and clears the
 * selection. Each drag replaces the selection shape with the ellipse inscribed in GetNowRect's
 * rectangle, then refreshes the panel and the select menu item. The release only clears
 * pressed_flg, so the last drag's ellipse remains the selection.
 */
package sio29.upaint;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.image.ImageObserver;

import javax.swing.JComponent;

import sio29.ulib.umouse.UMOUSE;

class DrawCommand_SelectCircle extends DrawCommand {
	DrawCommand_SelectCircle(upaint _p_upaint) {
		p_upaint = _p_upaint;
	}

	public String GetName() {
		return "SelectCircle";
	}

	@Override
	public void mousePressed(MouseEvent e, UMOUSE umouse, JComponent parent) {
		pressed_flg = true;
		p_upaint.DeleteMoveImage();
		p_upaint.ClearSelect();
	}

	@Override
	public void mouseDragged(MouseEvent e, UMOUSE umouse, JComponent parent) {
		if (!pressed_flg)
			return;
		VRAM vram = GetVram();
		Rectangle rect = GetNowRect(umouse);
		// Replaced, not combined, on every drag, so only the latest rectangle counts.
		vram.SetSelectShape(new Ellipse2D.Float(rect.x, rect.y, rect.width, rect.height));
		p_upaint.UpdatePaintPanel();
		p_upaint.SetSelectMenuItem();
	}

	@Override
	public void mouseReleased(MouseEvent e, UMOUSE umouse, JComponent parent) {
		if (!pressed_flg)
			return;
		pressed_flg = false;
	}

	@Override
	public void LoadIcon(ImageObserver observer) {
		MakeIcon(observer, "data/selectcircle.png");
	}
}
