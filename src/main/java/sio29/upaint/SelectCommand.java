/*
 * Base for commands that apply an affine transform to the current selection. PreTranslateSelect
 * selects the whole image when nothing is selected and returns true in that case. The caller
 * passes that flag to ExecTranslateSelect, which lifts the selected pixels into a move image on
 * first use, moves the selection shape and redraws it. It then records the dirty area for undo,
 * refreshes the panels and clears a selection that was made only for this step.
 */
package sio29.upaint;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

abstract class SelectCommand extends CommandBase
{
	public abstract String GetMenuString();
	public abstract boolean isMenuEnable();
	public abstract void ExecAct();
    protected boolean PreTranslateSelect()
	{
		VRAM vram = GetVram();

		if(vram.GetSelectRect() != null ){return false;}
		vram.SelectAll();
		return true;
	}
	protected void ExecTranslateSelect(AffineTransform mt,boolean selectreset_flg)
	{
        VRAM vram = GetVram();
		Rectangle  old_rect = vram.GetSelectRect();
		// The vacated area is marked dirty so it gets repainted; an existing selection is grown by
		// one pixel on each side.
		Rectangle dartyRect;
		if(old_rect != null)
		{
	        dartyRect = new Rectangle(old_rect);
			dartyRect.grow(1,1);
		}
		else
		{
			vram.SelectAll();
			old_rect = vram.GetSelectRect();
	        dartyRect = new Rectangle(old_rect);
		}
		

		p_upaint.InitDartyRect();
		p_upaint.PreUpdateUndo();
		// The first transform cuts the selection out and fills the hole with the background
		// colour. Later ones draw the saved backup back and discard it before the shape moves
		// again.
		if (vram.HasMoveImage() == false )
		{
			vram.MakeMoveImage();
			vram.CutSelectImage(p_upaint.GetBackColor());
		}
		else
		{
			if(vram.HasBackupImage()==true )
			{
				vram.DrawBackupImage();
				vram.DeleteBackupImageSub();
			}
		}
		
		p_upaint.AddDartyRect(dartyRect);

		vram.MoveSelectShape(mt);

		Rectangle rect = vram.GetSelectRect();
		p_upaint.AddDartyRect(rect);
		vram.MakeBackupImage();
		vram.DrawMoveImage();
		vram.MakeCurrentLayerSmallImage();
		vram.PostPaint();
		if(selectreset_flg){vram.ClearSelect();}
		p_upaint.UpdateUndoDartyRect();
		p_upaint.UpdateLayerPanel();
		p_upaint.UpdatePaintPanel();
	}

}
