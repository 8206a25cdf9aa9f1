/*
 * Fills the canvas through VRAM.FillNoise using the current foreground and background colours, and
 * refreshes thumbnail, dirty rectangle, undo and panels only when that call reports a change.
 */
package sio29.upaint;

import java.awt.Color;
import java.awt.Rectangle;

//雲模様の生成

class FilterCommand_FillNoise extends FilterCommand {

	FilterCommand_FillNoise(upaint p_upaint) {
		this.p_upaint = p_upaint;
	}
	
	public String GetName() {
		return "FillNoise";
	}
	
	public String GetMenuString() {
		return "雲模様";
	}
	
	public void ExecAct() {
		p_upaint.DeleteMoveImage();	//移動用イメージの破棄
		
		VRAM vram = GetVram();

		p_upaint.InitDartyRect();
		p_upaint.PreUpdateUndo();	//Alt+Z用バックアップのための更新
		
		Color now_color = p_upaint.GetNowColor();
		Color back_color = p_upaint.GetBackColor();
		
		//雲模様の生成
		boolean m = vram.FillNoise(now_color, back_color);
		if(m) {			
			vram.MakeCurrentLayerSmallImage();

			// The dirty rectangle is the selection when one exists, otherwise the whole canvas.
			Rectangle rect = p_upaint.GetSelectRect();
			if(rect == null) rect = vram.GetRect();	//全体
			p_upaint.AddDartyRect(rect);
			
			vram.PostPaint();
			p_upaint.UpdateUndoDartyRect();
			
			p_upaint.UpdatePaintPanel();		
			p_upaint.UpdateLayerPanel();
		}
	}
}
