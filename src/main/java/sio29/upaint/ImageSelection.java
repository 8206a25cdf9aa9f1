/*
 * Wraps one image for the system clipboard: it offers only the standard image flavor and hands
 * back the very Image object it was built with.
 */
package sio29.upaint;

import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * クリップボードに置く画像1枚(DataFlavor.imageFlavor).
 */
class ImageSelection implements Transferable, ClipboardOwner {
	Image image;
	ImageSelection(Image image){
		this.image = image;
	}
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[]{DataFlavor.imageFlavor};
	}
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.imageFlavor.equals(flavor);
	}
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// Any other flavor is refused with the checked exception instead of returning the image.
		if(!isDataFlavorSupported(flavor))throw new UnsupportedFlavorException(flavor);
		return image;
	}
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}
