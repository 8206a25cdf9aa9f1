/*
 * Freehand pen that draws each drag segment from the previous to the current mouse position, with
 * width and alpha optionally scaled by tablet pressure. In mixing mode strokes go straight into
 * the current layer. Otherwise they go into the VRAM pen buffer, and the release hands the
 * buffer's undo rectangle to DrawPenVramRect, clears it and turns the pen buffer off. The press
 * resets the darty rectangle and draw_flg, so both accumulate over one press-to-release stroke.
 */
package sio29.upaint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;

import javax.swing.JComponent;

import sio29.ulib.umouse.UMOUSE;

class DrawCommand_Pset extends DrawCommand {

	/**
	 * True draws into the current layer with the pen colour's alpha scaled. False draws into the
	 * pen buffer, which only the release writes to the layer.
	 */
	boolean use_mix_paint;
	/**
	 * Divisor alongside size when the mixing mode thins alpha by stroke width.
	 */
	float pset_pow= 1;
	/**
	 * Set once a drag really draws; while false the release skips the merge and undo update.
	 */
	boolean draw_flg= false;

	DrawCommand_Pset(upaint _p_upaint, boolean _use_mix_paint) {
		p_upaint = _p_upaint;
		this.use_mix_paint = _use_mix_paint;
	};

	public String GetName() {
		if (use_mix_paint)
			return "Pset1";
		else
			return "Pset2";
	}

	@Override
	public void mousePressed(MouseEvent e, UMOUSE umouse, JComponent parent) {
		DefaultMousePressed(e, umouse, parent);
		pressed_flg = true;
		InitDartyRect();
		draw_flg = false;
		p_upaint.DeleteMoveImage();
	}

	@Override
	public void mouseDragged(MouseEvent e, UMOUSE umouse, JComponent parent) {
		if (!pressed_flg)
			return;
		// With Alt held, a drag goes to SpoitNowColor and draws nothing.
		if (CheckAltKey()) {
			SpoitNowColor(e, umouse, parent);
			return;
		}
		Point pos1 = Screen2World(umouse.pos);
		Point pos2 = Screen2World(umouse.old_pos);
		Point[] pos = new Point[] { pos1, pos2 };
		float size = GetDrawPenSize();
		float alpha = 1.0f;
		boolean tablet_flg = GetDrawPenTablet();
		// Tablet pressure scales the width and the alpha, each if its setting is on; only alpha is
		// capped at 1.
		if (tablet_flg) {
			float delta = GetTabletDelta();
			if (p_upaint.pen_use_pow)
				size *= delta;
			float alpha_delta_scale = 1.0f;
			if (p_upaint.pen_use_pow_alpha)
				alpha *= delta * alpha_delta_scale;
			if (alpha > 1.0f)
				alpha = 1.0f;
		}
		// Width 4 with pset_pow 1 gives a quarter of the alpha, so wider mixing strokes deposit
		// less per stamp.
		if (p_upaint.GetDrawPenType()) {
			if (use_mix_paint)
				alpha /= size * pset_pow;
		}
		// The segment's rectangle is padded by size+1. A null result from BoundVramRect ends the
		// drag before any undo step or drawing.
		Rectangle rect1 = GetPointSize2Rect(pos, (int) (size + 1));
		Rectangle rect2 = BoundVramRect(rect1);
		if (rect2 == null)
			return;
		PreUpdateUndo();
		VRAM vram = GetVram();
		Graphics2D vg;
		Color col = Color.WHITE;
		if (use_mix_paint) {
			vg = vram.GetCurrentDrawGraphics();
			col = GetDrawPenColor();
			float a = col.getAlpha() * alpha;
			// Alpha is truncated: 255 times 0.5 is 127.5 and becomes 127.
			col = new Color(col.getRed(), col.getGreen(), col.getBlue(), (int) a);
			vg.setComposite(GetDrawComposite());
		} else {
			vram.SetVramPenFlg(true);
			Color pen_col = GetDrawPenColor();
			vram.SetVramPenColor(pen_col);
			vg = vram.GetPenGraphics();
			vram.SetPenDrawCompositeAlpha(vg, alpha);
			boolean drawpen_type = p_upaint.GetDrawPenType();
			// A layer without use_alpha always draws with pen type true, whatever the setting
			// says.
			if (!drawpen_type && !vram.GetCurrentLayer().use_alpha)
				drawpen_type = true;
			vram.SetDrawPenType(drawpen_type);
		}
		vram.SetClipShape(vg);
		vg.setColor(col);
		vg.setStroke(new BasicStroke(size));
		// Widths up to 1 use a plain line. Wider strokes stamp filled circles along the segment.
		if (size <= 1.0f) {
			vg.drawLine(pos1.x, pos1.y, pos2.x, pos2.y);
		} else {
			int dx = pos1.x - pos2.x;
			int dy = pos1.y - pos2.y;
			double f_len = Math.sqrt(dx * dx + dy * dy);
			int len = (int) f_len;
			// A zero-length drag still stamps once at pos2.
			if (len == 0)
				len = 1;
			for (int i = 0; i < len; ++i) {
				// Integer steps from pos2 toward pos1. With dx=3 and dy=4, len is 5 and the stamps
				// are offset from pos2 by (0,0),(0,0),(1,1),(1,2),(2,3).
				int x = dx * i / len + pos2.x;
				int y = dy * i / len + pos2.y;
				vg.fillOval((int) (x - size / 2), (int) (y - size / 2), (int) size, (int) size);
			}
		}
		AddDartyRect(pos1, pos2, size);
		draw_flg = true;
		vram.MakeMixVramRect(rect2);
		vram.SetNowVram1();
		RepaintPaintPanelRect(rect2);
		float d = GetTabletDelta();
		boolean er = p_upaint.GetTabletEraser();
		SetInfo("pos: " + e.getX() + ", " + e.getY() + " \n:D " + d + ",E:" + er);
	}

	@Override
	public void mouseReleased(MouseEvent e, UMOUSE umouse, JComponent parent) {
		if (!pressed_flg)
			return;
		pressed_flg = false;
		if (!draw_flg)
			return;
		VRAM vram = GetVram();
		if (!use_mix_paint) {
			// Release for pen-buffer mode. The buffer is written to the layer and cleared only
			// over the rectangle gathered during the stroke, and then the pen buffer is turned
			// off.
			Rectangle rect2 = GetUndoDartyRect();
			if (rect2 != null) {
				boolean drawpen_type = p_upaint.GetDrawPenType();
				if (!drawpen_type && !vram.GetCurrentLayer().use_alpha)
					drawpen_type = true;
				vram.SetDrawPenType(drawpen_type);
				vram.DrawPenVramRect(rect2);
				vram.ClearVramPenRect(rect2);
				vram.SetVramPenFlg(false);
				vram.MakeMixVramRect(rect2);
				vram.SetNowVram1();
				RepaintPaintPanelRect(rect2);
			}
		}
		UpdateUndoDartyRect();
		vram.MakeCurrentLayerSmallImage();
		p_upaint.UpdateLayerPanel();
	}

	@Override
	public void LoadIcon(ImageObserver observer) {
		if (!use_mix_paint)
			MakeIcon(observer, "data/pset.png");
		else
			MakeIcon(observer, "data/pset2.png");
	}
};
