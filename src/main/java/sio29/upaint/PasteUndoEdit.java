/*
 * Records a paste as an undoable edit. The constructor copies the clipboard image into an ARGB
 * pixel array and picks where it goes. Redo adds a new layer and writes those pixels into it, and
 * undo deletes that layer again. Redo stores the new layer's index in new_layer_index, so undo
 * relies on redo having run first; both end with PostExecUndoRedo.
 */
package sio29.upaint;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class PasteUndoEdit extends UndoableEditBase
{
    /**
     * Layer that was current when the paste was recorded; redo makes it current again before
     * adding the new layer.
     */
    int old_current_layer;
    int new_layer_index;
	/**
	 * Row-major ARGB pixels of the clipboard image, with redo_size.width pixels per row.
	 */
	int[] redo_image;
    Point redo_pos;
    Dimension redo_size;
    
	public PasteUndoEdit(upaint p_upaint)
	{
		super(p_upaint);
        VRAM vram = GetCurrentVram();
        old_current_layer = vram.GetCurrentLayerIndex();
        Image image = p_upaint.getClipboardImage();
        if(image != null)
        {
            int width = image.getWidth(p_upaint._observer);
            int height = image.getHeight(p_upaint._observer);
            redo_size = new Dimension(width,height);
            // The default position centres the image: a 100x50 image on a 640x480 canvas starts at
            // (270,215). An existing selection overrides this with its top-left corner.
            redo_pos = new Point((vram.width-width)/2,(vram.height-height)/2);
            {
                Rectangle rc = vram.GetSelectRect();
                if(rc != null)
                {
                    redo_pos.x = rc.x;
                    redo_pos.y = rc.y;
                }
            }
            {
                // Drawing into an ARGB buffer turns any Image type into int pixels that getRGB can
                // read.
                BufferedImage image_tmp = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = ((Graphics2D)image_tmp.getGraphics()); // 描画の準備
                g.drawImage(image, 0, 0, null); 
                redo_image = image_tmp.getRGB(0, 0, width,height,null ,0 ,width);
            }
        }
	}

    @Override public String getPresentationName()
	{
		return "Paste";
	}

	public void redo()
	{
    	PrintRedo();
        VRAM vram = GetCurrentVram();
        {
            vram.SetCurrentLayerIndex (old_current_layer);
            VRAM_Layer layer = vram.NewLayer(true);
            // Kept so that undo can find and delete this exact layer.
            new_layer_index = vram.GetLayerIndex(layer);
            int x = redo_pos.x;
            int y = redo_pos.y;
            int width = redo_size.width;
            int height = redo_size.height;
            // Only the part that lies on the layer is set.
            int x0 = Math.max(x,0), y0 = Math.max(y,0);
            int x1 = Math.min(x+width,layer.vram.getWidth()), y1 = Math.min(y+height,layer.vram.getHeight());
            // The offset skips the clipped-off rows and columns of redo_image, and the scan stays
            // width so each row lines up. With x=-10, y=5 and width 100, the first pixel written
            // is index 0*100+10 = 10. If the image lies wholly off the layer, nothing is written.
            if(x0 < x1 && y0 < y1)
                layer.vram.setRGB(x0,y0,x1-x0,y1-y0,redo_image,(y0-y)*width+(x0-x),width);
        }
        PostExecUndoRedo();
	}

	public void undo()
	{
    	PrintUndo();
        VRAM vram = GetCurrentVram();
        {
            // The pasted layer is made current first, because DeleteCurrentLayer removes whichever
            // layer is current.
            vram.SetCurrentLayerIndex (new_layer_index);
		    vram.DeleteCurrentLayer();
        }
        PostExecUndoRedo();
	}

}
