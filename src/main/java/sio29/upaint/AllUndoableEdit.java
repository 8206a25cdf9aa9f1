/*
 * Undo record for a whole-image change. The before state is taken from the undo tool's
 * pre_old_vram and the after state is copied from the current VRAM. Undo and redo copy one of them
 * back.
 */
package sio29.upaint;

//
// UNDOできるよう現在の全体からパレット参照まで持っている事
//

class AllUndoableEdit extends UndoableEditBase {
	VRAM	old_vram;
	VRAM	now_vram;

	public AllUndoableEdit( upaint p_upaint )
	{
		super( p_upaint );
		PaintUndoTool undo_tool = GetPaintUndoTool();

		// Taken by reference here; only now_vram is a fresh copy.
		old_vram = undo_tool.pre_old_vram;

		VRAM vram = GetCurrentVram();
		now_vram = new VRAM(vram);
	}

	public String	getPresentationName() { return "All"; };

	public void redo()
	{
		PrintRedo();
		VRAM vram = GetCurrentVram();
		vram.SetVram( now_vram );
		PostExecUndoRedo();
	}

	public void undo()
	{
		PrintUndo();
		VRAM vram = GetCurrentVram();
		vram.SetVram( old_vram );
		PostExecUndoRedo();
	}
}
