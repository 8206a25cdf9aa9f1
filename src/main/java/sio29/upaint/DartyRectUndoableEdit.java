/*
 * Undo step for a change inside one layer. On construction it copies the dirty rect and takes that
 * rect's pixels from the old VRAM and from the current VRAM. Undo and redo select the layer and
 * write back the matching pixels.
 */
package sio29.upaint;

import java.awt.Rectangle;

class DartyRectUndoableEdit extends UndoableEditBase {

    int layer_index; // レイヤーインデックス

    Rectangle rect; // 矩形

    int[] undo_image; // undo用画像
    int[] redo_image; // redo用画像

    public DartyRectUndoableEdit(upaint p_upaint) {
        super(p_upaint);

        layer_index = GetCurrentLayerIndex();
        VRAM old_vram = GetOldVram();
        VRAM vram = GetCurrentVram();

        VRAM_Layer old_layer = old_vram.GetLayer(layer_index);
        VRAM_Layer layer = vram.GetLayer(layer_index);

        Rectangle darty_rect = GetDartyRect();
        // The rect is copied so that later changes to the shared dirty rect do not move this step.
        rect = new Rectangle(darty_rect);
        undo_image = old_layer.GetRectImage(rect);
        redo_image = layer.GetRectImage(rect);
    }

    public String getPresentationName() {
        // The size counts 4 bytes per int for both stored images, so 100 ints per image is
        // reported as 800byte.
        return "DartyRectsize(" + (undo_image.length * 4 * 2) + "byte),("
                + rect.width + "," + rect.height + ")";
    }

    public void redo() {
        PrintRedo();
        VRAM vram = GetCurrentVram();
        vram.SetCurrentLayerIndex(layer_index);
        VRAM_Layer layer = vram.GetCurrentLayer();
        layer.SetRectImage(rect, redo_image);
        PostExecUndoRedo();
    }

    public void undo() {
        PrintUndo();
        VRAM vram = GetCurrentVram();
        vram.SetCurrentLayerIndex(layer_index);
        VRAM_Layer layer = vram.GetCurrentLayer();
        layer.SetRectImage(rect, undo_image);
        PostExecUndoRedo();
    }
}
