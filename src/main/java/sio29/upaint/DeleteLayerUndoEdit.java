/*
 * Undo step for deleting the selected layer. The constructor keeps its index, a new VRAM_Layer
 * built from it, and the layer count. Redo deletes the layer at that index, and undo inserts the
 * kept layer back there.
 */
package sio29.upaint;

class DeleteLayerUndoEdit extends UndoableEditBase {

    int old_current_layer; // 操作時の選択レイヤー
    int old_layer_num; // 操作時のレイヤー数
    VRAM_Layer old_layer;

    public DeleteLayerUndoEdit(upaint p_upaint) {
        super(p_upaint);

        VRAM vram = GetCurrentVram();

        old_current_layer = vram.GetCurrentLayerIndex();
        old_layer = new VRAM_Layer(vram.GetCurrentLayer());
        old_layer_num = vram.GetLayerNum();
    }

    public String getPresentationName() {
        return "NewLayer";
    }

    public void redo() {
        PrintRedo();
        VRAM vram = GetCurrentVram();
        vram.SetCurrentLayerIndex(old_current_layer);
        vram.DeleteCurrentLayer();
        PostExecUndoRedo();
    }

    public void undo() {
        PrintUndo();
        VRAM vram = GetCurrentVram();

        // When the deleted layer was the only one, all layers are removed first so the kept layer
        // is inserted into an empty list.
        if (old_layer_num > 1) {
            vram.InsertLayer(old_current_layer, old_layer);
        } else {
            vram.DeleteAllLayer();
            vram.InsertLayer(old_current_layer, old_layer);
        }
        PostExecUndoRedo();
    }
}
