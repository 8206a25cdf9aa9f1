/*
 * Drags the current selection to a new place. The first drag after a press sets up the move once.
 * It either lifts the selection into a move image and calls CutSelectImage with the back colour,
 * or, when a move image and a backup already exist, draws and deletes the backup. Both paths open
 * an undo step with the old selection rectangle marked. Each drag then translates the selection
 * shape and rebuilds the mixed view, and the release draws the move image back or clears the
 * selection.
 */
package sio29.upaint;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;

import javax.swing.JComponent;

import sio29.ulib.umouse.UMOUSE;

class DrawCommand_MoveSelect extends DrawCommand 
{
	boolean move_flg= false;
	Rectangle old_rect;
	Point old_pos;
	DrawCommand_MoveSelect( upaint _p_upaint) { p_upaint= _p_upaint;}
	public String GetName() { return "MoveSelect";}


	@Override
	public void mousePressed(MouseEvent e, UMOUSE umouse, JComponent parent) {
		// With no selection the press is ignored and pressed_flg stays false, so drag and release
		// return at once.
		if (!p_upaint.GetSelectFlg()) return;
		old_pos= IVEC2_Point( umouse.pos);
		move_flg = false;
		pressed_flg = true;
	}

	@Override
	public void mouseDragged(MouseEvent e, UMOUSE umouse, JComponent parent) {
		if (!pressed_flg ) return;
		if (!p_upaint.GetSelectFlg()) return;
		VRAM vram= GetVram();
		// On the first drag, lift the selected pixels into the move image
		if (!move_flg) {
			if (!vram.HasMoveImage()) {
				old_rect= vram.GetSelectRect();
				p_upaint.InitDartyRect();
				p_upaint.PreUpdateUndo();
				vram.MakeMoveImage();
				vram.CutSelectImage( p_upaint.GetBackColor());
				p_upaint.AddDartyRect( old_rect, 1);
			} else {
				if (vram.HasBackupImage()) {
					old_rect= vram.GetSelectRect();
					p_upaint.InitDartyRect();
					p_upaint.PreUpdateUndo();
					vram.DrawBackupImage();
					vram.DeleteBackupImageSub();
					p_upaint.AddDartyRect( old_rect, 1);
				}
			}
			move_flg= true;
		}
		Point pos1= IVEC2_Point( umouse.pos);
		Point pos2= old_pos;
		float scale= p_upaint.view_scale;
		// Screen delta divided by view_scale gives image pixels: moving 10 screen pixels at scale
		// 2.0 shifts 5. The cast truncates, and old_pos moves on only by the screen pixels used,
		// so the remainder carries to the next event.
		int ex= (int)( -(pos2.x-pos1.x)/scale);
		int ey= (int)( -(pos2.y-pos1.y)/scale);
		old_pos= new Point( pos2.x+(int)(ex*scale), pos2.y+(int)(ey*scale));
		AffineTransform mt= new AffineTransform();
		mt.translate( ex, ey);
		vram.MoveSelectShape( mt);
		vram.MakeMixVram();
		vram.SetNowVram1();
		parent.repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e, UMOUSE umouse, JComponent parent) {
		if (!pressed_flg ) return;
		pressed_flg= false;
		if (!p_upaint.GetSelectFlg()) return;
		// A press with no drag reaches neither the lift nor any undo update.
		if (!move_flg) return;
		VRAM vram= GetVram();
		Rectangle rect= vram.GetSelectRect();
		// When CheckInside rejects the moved rectangle, the selection is cleared rather than drawn
		// back.
		if (!vram.CheckInside( rect)) {
			vram.ClearSelect();
		} else {
			p_upaint.AddDartyRect( rect, 1);
			vram.MakeBackupImage();
			vram.DrawMoveImage();
			vram.MakeCurrentLayerSmallImage();
			vram.PostPaint();
		}
		p_upaint.UpdateUndoDartyRect();
		p_upaint.UpdateLayerPanel();
		p_upaint.UpdatePaintPanel();
	}
	@Override
	public void LoadIcon( ImageObserver observer)
	{
		MakeIcon( observer, "data/selectmove.png");
	}
}
