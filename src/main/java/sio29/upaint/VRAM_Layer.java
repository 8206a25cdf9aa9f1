/*
 * One paint layer: its pixels, an optional mask image, a 48 by 48 thumbnail and the blend settings
 * used to draw it. NewImage and NewMaskImage pick the image type from use_alpha, and
 * ChangeUseAlpha converts existing pixels when that flag flips. Resizing methods read pixels out
 * as packed ARGB ints, replace the image, then write them back.
 */
package sio29.upaint;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;

class VRAM_Layer {
	int layer_type = 0;
	BlendComposite.BlendingMode blend_mode = BlendComposite.BlendingMode.NORMAL;
	float alpha = 1.0f;
	boolean use_alpha = true;
	String name = "レイヤー1";
	boolean show_flg  = true;
	boolean edit_flg  = true;
	BufferedImage vram = null; // スクリーン画像
	BufferedImage mask_vram = null; // マスク画像
	/**
	 * Left out of Java serialization, so a deserialized layer has no thumbnail until NewSmallImage
	 * runs.
	 */
	transient BufferedImage small_image = null; // リスト表示用
	VRAM_Layer(){
		NewSmallImage(); // 中身をつくる
	}
	VRAM_Layer(VRAM_Layer src){
		// use_alpha is copied before NewImage runs, so the copied pixel images get the same ARGB
		// or RGB type as the source.
		layer_type = src.layer_type;
		blend_mode = src.blend_mode;
		alpha = src.alpha;
		use_alpha = src.use_alpha;
		name = src.name;
		show_flg = src.show_flg;
		edit_flg = src.edit_flg;
		if(src.vram != null){
			int width = src.vram.getWidth();
			int height = src.vram.getHeight();
			NewImage(width,height);
			src.vram.copyData(vram.getRaster());
		}
		if(src.mask_vram != null){
			int width = src.mask_vram.getWidth();
			int height = src.mask_vram.getHeight();
			NewMaskImage(width,height);
			src.mask_vram.copyData(mask_vram.getRaster());
		}
		NewSmallImage();
		MakeSmallImage(); // リスト表示用イメージ更新
	}
	void NewSmallImage(){
		NewSmallImage(48,48);
	}
	void NewSmallImage(int width,int height){
		small_image = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
	}
	LayerOptionData GetLayerOption(){
		LayerOptionData opt = new LayerOptionData();
		opt.name = name;
		opt.blend_mode = blend_mode;
		// Alpha goes from 0..1 to 0..255 by truncation: 0.5 gives 127, which SetLayerOption turns
		// back into about 0.498.
		opt.alpha = (int)(alpha * 255.0f);
		opt.use_alpha = use_alpha;
		return opt;
	}
	void SetLayerOption(LayerOptionData new_opt){
		name = new_opt.name;
		blend_mode = new_opt.blend_mode;
		alpha = new_opt.alpha / 255.0f;
		// Goes through ChangeUseAlpha rather than assigning the flag, so the pixels are converted
		// to the new image type.
		ChangeUseAlpha(new_opt.use_alpha);
	}
	
	void MakeSmallImage(){
		// 透明パターン看板絵
		int w = small_image.getWidth();
		int h = small_image.getHeight();
		Graphics2D g = (Graphics2D)small_image.getGraphics();
		Color[] col = new Color[2];
		col[0] = Color.WHITE;
		int gi = 212;
		col[1] = new Color(gi,gi,gi,255);

		// The checker cells are 4 pixels, with counts rounded up: a 48-wide image needs 12 cells,
		// a 50-wide one 13 with the last cell clipped; (i + j) & 1 alternates white and grey.
		for(int i=0;i<(h+3)/4;i++){
			for(int j=0;j<(w+3)/4;j++){
				g.setColor(col[(i + j) & 1]);
				g.fillRect(j*4,i*4,4,4);
			}
		}
		// The layer's blend mode and alpha are used so the thumbnail shows the layer as it
		// composites.
		Composite c = GetComposite();
		g.setComposite(c);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.drawImage(vram,0,0,w,h,null);
	}


	// このクラスではチェックしないので注意
	public void Clear(Color backcol){
		int width = vram.getWidth();
		int height = vram.getHeight();
		Graphics2D g = (Graphics2D)vram.getGraphics();
		g.setBackground(backcol);
		g.clearRect(0,0, width, height);
	}
	public void FillShape(Shape shape,Color backcol){
		Graphics2D g = (Graphics2D)vram.getGraphics();
		g.setBackground(backcol);
		if(shape instanceof Rectangle){
			Rectangle rect = (Rectangle)shape;
			g.clearRect(rect.x,rect.y, rect.width, rect.height);
		} else {
			Rectangle rect = shape.getBounds();
			// Clipping to the shape and clearing its bounding box fills only the shape's interior.
			g.clip(shape);
			g.clearRect(rect.x,rect.y, rect.width, rect.height);
		}
	}
	public void DrawImage(Point pos,Image image){
		if(vram == null){ return; }
		Graphics2D vg = (Graphics2D)vram.getGraphics();
		vg.drawImage(image,pos.x,pos.y,null);
	}
	public void DrawMaskImage(Point pos,Image image){
		if(mask_vram == null){ return; }
		Graphics2D vg = (Graphics2D)mask_vram.getGraphics();
		vg.drawImage(image,pos.x,pos.y,null);
	}
	public void NewImage(int width,int height){
		// With alpha the layer is ARGB, otherwise RGB; any earlier pixels are dropped with the old
		// image.
		if(use_alpha){
			vram = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		} else {
			vram = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
		}
	}
	public void NewMaskImage(int width,int height){
		if(use_alpha){
			mask_vram = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		} else {
			mask_vram = null;
		}
	}
	void ChangeUseAlpha(boolean n){
		System.out.println("ChangeUseAlpha:" + n);
		if(vram == null) return; // Nullの場合
		// Nothing to convert when the flag already matches; a layer with no vram also returns
		// above, leaving use_alpha as it was.
		if(use_alpha == n){
			return;
		}
		int width = vram.getWidth();
		int height = vram.getHeight();
		int size = width * height;
		int buff[] = new int[size];
		vram.getRGB(0,0,width,height,buff,0,width); // イメージを退避
		if(!n){
			for(int i=0;i<size;i++){
				// Turning alpha off clears the alpha byte: 0x80FF0000 becomes 0x00FF0000, and the
				// RGB image drops it anyway.
				buff[i] &= 0x00ffffff;
			}
			mask_vram = null; // マスク無効
		} else {
			for(int i=0;i<size;i++){
				// Turning alpha on makes every pixel opaque.
				buff[i] |= 0xff000000;
			}
		}
		use_alpha = n;
		NewImage(width,height);
		vram.setRGB(0,0,width,height,buff,0,width); // 戻す
		System.out.println("use_alpha:" + use_alpha);
	}
	public Composite GetComposite(){
		return upaint.GetCompositeFromType(blend_mode,alpha);
	}
	// レイヤーを指定のRectangleで切り取る
	public int[] GetRectImage(Rectangle rect){
 		// Returns the rectangle's pixels row by row with scansize rect.width; the rectangle must
 		// lie inside the image.
 		int image[] = vram.getRGB(rect.x,rect.y,rect.width,rect.height,null,0,rect.width);
 		return image;
	}
	public void SetRectImage(Rectangle rect,int image[]){
		vram.setRGB(rect.x,rect.y,rect.width,rect.height,image,0,rect.width);
	}
	public int[] GetImage(){
		int width = vram.getWidth();
		int height = vram.getHeight();
 		return vram.getRGB(0,0,width,height,null,0,width);
	}
	public void SetImage(int image[]){
		int width = vram.getWidth();
		int height = vram.getHeight();
		vram.setRGB(0,0,width,height,image,0,width);
	}
	public boolean CutOut(Rectangle rect){
 		int image[] = GetRectImage(rect);
 		// The pixels are read before the images are replaced, so the layer shrinks to the
 		// rectangle's size and holds its contents.
 		if(vram != null) NewImage(rect.width,rect.height);
 		if(mask_vram != null) NewMaskImage(rect.width,rect.height); // あるとき
		SetImage(image);
 		return true;
	}
	public boolean ResizeImageLocate(Rectangle rect,Dimension new_size,Point new_pos,Color backcol){
 		int image[] = GetRectImage(rect);
 		int new_width = new_size.width;
 		int new_height = new_size.height;
 		// The new canvas is cleared to backcol and the old rectangle pasted at new_pos, so areas
 		// outside it show backcol.
 		NewImage(new_width,new_height);
 		Clear(backcol);
		Rectangle new_rect = new Rectangle(new_pos.x,new_pos.y,rect.width,rect.height);
		SetRectImage(new_rect,image);
 		return true;
	}
	/**
	 * type 0 is nearest neighbour, 1 is bilinear, anything else is bicubic. Transparent source
	 * pixels stay transparent, and the mask is not resized.
	 */
	boolean ResolutionImage(Dimension new_size,int type){
		// The old image is kept because NewImage replaces vram, and it is then drawn stretched to
		// the new size with the chosen interpolation.
		BufferedImage old_vram = vram;
 		NewImage(new_size.width,new_size.height);
		Graphics2D g = (Graphics2D)vram.getGraphics();
		Object hint;
		if(type == 0){
			hint = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
		} else if(type == 1){
			hint = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
		} else {
			hint = RenderingHints.VALUE_INTERPOLATION_BICUBIC;
		}
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,hint);
		g.drawImage(old_vram,0,0,new_size.width,new_size.height,null);
		return true;
	}
}
