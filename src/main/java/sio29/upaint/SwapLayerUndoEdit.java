/*
 * Undo record for exchanging two layers of the current VRAM by index.
 */
package sio29.upaint;

class SwapLayerUndoEdit extends UndoableEditBase {
	int swap_layer1;
	int swap_layer2;
	public SwapLayerUndoEdit(upaint p_upaint,int layer1,int layer2) {
		super(p_upaint);
		swap_layer1 = layer1;
		swap_layer2 = layer2;
	}

	@Override
	public String getPresentationName(){
		return "SwapLayer";
	}
	@Override
	public void redo(){
		PrintRedo();
		VRAM vram = GetCurrentVram();
		// A swap is its own inverse, so undo and redo run the same call.
		vram.SwapLayer(swap_layer1,swap_layer2);
		PostExecUndoRedo();
	}
	@Override
	public void undo(){
		PrintUndo();
		VRAM vram = GetCurrentVram();
		vram.SwapLayer(swap_layer1,swap_layer2);
		PostExecUndoRedo();
	}

}
