/*
 * Runs PaintTool.Paint from the released point on the current layer, or, with Alt held, hands the
 * event to SpoitNowColor instead. The fill path first calls DeleteMoveImage and opens an undo
 * step. It then gives PaintTool.Paint a checker over the current layer image and a drawer using
 * the pen colour, bounded by the whole VRAM rectangle. The drawer's darty_rect feeds the undo
 * record after the mixed view and layer thumbnail are rebuilt.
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

import sio29.ulib.painttool.PaintDotCheckerBufferedImage;
import sio29.ulib.painttool.PaintLineDrawerGraphicsCol;
import sio29.ulib.painttool.PaintTool;
import sio29.ulib.umouse.UMOUSE;

class DrawCommand_Paint1 extends DrawCommand 
{
	DrawCommand_Paint1( upaint _p_upaint) { p_upaint= _p_upaint;}
	public String GetName() { return "Paint1";}

	@Override
	public void mouseReleased(MouseEvent e, UMOUSE umouse, JComponent parent) {
		if (CheckAltKey()) {
			SpoitNowColor( e, umouse, parent);
			return;
		}
		p_upaint.DeleteMoveImage();
		PreUpdateUndo();
		VRAM vram= GetVram();
		Graphics2D vg= vram.GetCurrentDrawGraphics();
		vram.SetClipShape( vg);
		Point pos1= Screen2World( umouse.pos);
		Color col= GetDrawPenColor();
		vg.setStroke(new BasicStroke(1.0f));
		InitDartyRect();
		Point start_pos= pos1;
		// Bounds the fill to the full image, so it can reach any pixel of the layer.
		Rectangle rect= new Rectangle( 0, 0, vram.width, vram.height);
		PaintDotCheckerBufferedImage dot_checker= new PaintDotCheckerBufferedImage(vram.GetCurrentLayerImage());
		PaintLineDrawerGraphicsCol paint_drawer= new PaintLineDrawerGraphicsCol( vg, col);
		PaintTool.Paint(rect, start_pos, dot_checker, paint_drawer);
		// Only the area the drawer reported is recorded, so undo stores just that rectangle.
		AddDartyRect( paint_drawer.darty_rect);
		vram.MakeMixVram();
		vram.SetNowVram1();
		parent.repaint();
		vram.MakeCurrentLayerSmallImage();
		p_upaint.UpdateLayerPanel();
		UpdateUndoDartyRect();
	}

	
	@Override
	public void LoadIcon( ImageObserver observer)
	{
		MakeIcon( observer, "data/paint1.png");
	}
}
