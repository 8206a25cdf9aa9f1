/*
 * Base undo record: subclasses override undo, redo and getPresentationName, and use the helpers
 * here to reach the app's PaintUndoTool, its current VRAM and layer, and to run its post-step
 * after each change.
 */
package sio29.upaint;

import java.awt.Rectangle;

import javax.swing.undo.UndoableEdit;

class UndoableEditBase implements UndoableEdit {
	upaint p_upaint;
	int now_undo_cnt;
	public UndoableEditBase(upaint p_upaint){
		this.p_upaint = p_upaint;
		PaintUndoTool undo_tool = GetPaintUndoTool();
		// Records the tool's undo count at the moment this edit is created.
		now_undo_cnt = undo_tool.undo_cnt;
	}
	@Override
	public boolean addEdit(UndoableEdit anEdit) {
		// Never merges or replaces, so every edit stays a separate step in the undo history.
		return false;
	}

	@Override
	public boolean replaceEdit(UndoableEdit anEdit) {
		return false;
	}

	@Override
	public boolean isSignificant() {
		return true;
	}

	@Override
	public void die() {
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public boolean canUndo() {
		return true;
	}

	@Override
	public String getRedoPresentationName(){
		// With a subclass name of SwapLayer this gives Redo:SwapLayer.
		return "Redo:" + getPresentationName();
	}
	@Override
	public String getUndoPresentationName(){
		return "Undo:" + getPresentationName();
	}
	@Override
	public String getPresentationName(){
		return "";
	}

	@Override
	public void redo() {
	}

	@Override
	public void undo() {
	}

	public void PostExecUndoRedo(){
		PaintUndoTool undo_tool = GetPaintUndoTool();
		undo_tool.PostExecUndoRedo();
	}
	public VRAM GetCurrentVram(){
		PaintUndoTool undo_tool = GetPaintUndoTool();
		return undo_tool.GetCurrentVram();
	}
	public PaintUndoTool GetPaintUndoTool(){ return p_upaint.undo_tool; }
	public int GetCurrentLayerIndex(){
		VRAM vram = GetCurrentVram();
		return vram.GetCurrentLayerIndex();
	}
	public VRAM_Layer GetCurrentLayer(){
		VRAM vram = GetCurrentVram();
		return vram.GetCurrentLayer();
	}
	public VRAM GetOldVram(){
		PaintUndoTool undo_tool = GetPaintUndoTool();
		return undo_tool.pre_old_vram;
	}
	public Rectangle GetDartyRect(){
		PaintUndoTool undo_tool = GetPaintUndoTool();
		return undo_tool.GetDartyRect();
	}
	/**
	 * Empty hook that PrintUndo and PrintRedo call with a label.
	 */
	public void PrintUndoRedo(String undo_redo){
	}
	public void PrintUndo(){ PrintUndoRedo("undo"); }
	public void PrintRedo(){ PrintUndoRedo("redo"); }

}
