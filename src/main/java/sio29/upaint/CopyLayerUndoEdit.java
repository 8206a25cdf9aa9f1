/*
 * Undo step for duplicating a layer. The constructor records the layer selected at the time, redo
 * copies that layer and remembers where the copy landed, and undo selects and deletes the copy.
 */
package sio29.upaint;

class CopyLayerUndoEdit extends UndoableEditBase {

    int old_current_layer; // 操作時の選択レイヤー
    int new_layer_index; // 新しく作ったレイヤー

    public CopyLayerUndoEdit(upaint p_upaint) {
        super(p_upaint);

        VRAM vram = GetCurrentVram();

        old_current_layer = vram.GetCurrentLayerIndex();
    }

    public String getPresentationName() {
        return "CopyLayer";
    }

    public void redo() {
        PrintRedo();
        VRAM vram = GetCurrentVram();
        vram.SetCurrentLayerIndex(old_current_layer);
        VRAM_Layer layer = vram.CopyCurrentLayer();
        // new_layer_index is set only here, so undo relies on redo having run first.
        new_layer_index = vram.GetLayerIndex(layer);
        PostExecUndoRedo();
    }

    public void undo() {
        PrintUndo();
        VRAM vram = GetCurrentVram();

        vram.SetCurrentLayerIndex(new_layer_index);
        vram.DeleteCurrentLayer();
        PostExecUndoRedo();
    }
}
