/*
 * Applies the vram's CutOut to the current selection as an undoable step, then resizes the paint
 * panel to the new canvas. Without a selection it does nothing, and its menu entry is enabled only
 * while upaint reports a selection.
 */
package sio29.upaint;

class SelectCommand_CutOut extends SelectCommand
{
    SelectCommand_CutOut(upaint p_upaint)
    {
        this.p_upaint = p_upaint;
	}
	public String GetName()
	{
		return "CutOut";
	}
	public String GetMenuString()
	{
		return "切り抜き";
	}
	public boolean isMenuEnable()
	{
		return p_upaint.GetSelectFlg();
	}
	public void ExecAct()
	{
		VRAM vram = GetVram();
		if(vram.GetSelectRect() == null)
		{
			return;
		}
		p_upaint.PreUpdateUndo();
		// Any floating move image is discarded before CutOut runs.
		vram.DeleteMoveImage();
		vram.CutOut();
		p_upaint.UpdateUndo();
		p_upaint.UpdateLayerPanel();
		p_upaint.UpdatePaintPanel();
		p_upaint.paintpanel.Resize();	//画面サイズを合わせる
	} 
}
