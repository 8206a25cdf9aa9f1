/*
 * Records a change of layer settings for undo. The constructor snapshots the current layer's
 * index, options and pixels, so it must be created before the new settings are applied. Redo
 * applies new_opt, and undo restores old_opt and the pixel snapshot.
 */
package sio29.upaint;

class LayerOptionUndoEdit extends UndoableEditBase{
	LayerOptionData old_opt;
	LayerOptionData new_opt;
	int[]			old_image;
	int				layer_index;

	public LayerOptionUndoEdit(upaint p_upaint,LayerOptionData new_opt){
		super(p_upaint);
		VRAM vram=GetCurrentVram();
		VRAM_Layer layer=vram.GetCurrentLayer();
		this.new_opt=new_opt;
		layer_index=vram.GetCurrentLayerIndex();
		old_opt=layer.GetLayerOption();
		old_image=layer.GetImage();
	}
	@Override
	public String getPresentationName(){
		return "LayerOption";
	}
	@Override
	public void redo(){
		PrintRedo();
		// Acts on the layer whose settings were changed, which becomes current again.
		VRAM vram=GetCurrentVram();
		vram.SetCurrentLayerIndex(layer_index);
		VRAM_Layer layer=vram.GetCurrentLayer();
		layer.SetLayerOption(new_opt);
		PostExecUndoRedo();
	}
	@Override
	public void undo(){
		PrintUndo();
		VRAM vram=GetCurrentVram();
		vram.SetCurrentLayerIndex(layer_index);
		VRAM_Layer layer=vram.GetCurrentLayer();
		layer.SetLayerOption(old_opt);
		// Pixels are restored on undo only, since redo reapplies just the options.
		layer.SetImage(old_image);
		PostExecUndoRedo();
	}
}
