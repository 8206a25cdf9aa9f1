/*
 * Runs each pixel of the current layer through a coarse YCbCr round trip and writes the result
 * back. Colours are converted with the limited-range formulas and quantized to a few levels,
 * chroma is kept for one pixel in each 2x2 block, and everything is then converted back to RGB.
 * ExecAct prepares undo, calls MakeImage once, then marks the selection or the whole canvas dirty.
 */
package sio29.upaint;

import java.awt.Rectangle;

//YUVテスト

class FilterCommand_YUVTest extends FilterCommand {

	/**
	 * Original pixels of the current layer, read by MakeImage; ExecAct must set this before
	 * calling MakeImage.
	 */
	int image[];
	
	FilterCommand_YUVTest(upaint p_upaint) {
		this.p_upaint = p_upaint;
	}
	
	public String GetName() {
		return "YUVTest";
	}
	
	public String GetMenuString() {
		return "YUVテスト";
	}
	
	public void ExecAct() {
		VRAM vram = GetVram();
		
		VRAM_Layer layer = vram.GetCurrentLayer();	//カレントレイヤー取得
		if(layer == null) return;
		
		image = layer.GetImage();					//レイヤー
		
		p_upaint.DeleteMoveImage();	//移動用イメージの破棄
			
		p_upaint.InitDartyRect();
		p_upaint.PreUpdateUndo();	//Alt+Z用バックアップのための更新
		
		MakeImage();
		
		//ダーティー矩形
		Rectangle rect = p_upaint.GetSelectRect();
		if(rect == null) rect = vram.GetRect();	//全体
		p_upaint.AddDartyRect(rect);
				
		vram.MakeCurrentLayerSmallImage();
		vram.PostPaint();
		
		p_upaint.UpdateUndoDartyRect();
		
		p_upaint.UpdatePaintPanel();
		p_upaint.UpdateLayerPanel();
	}
	
	//RGBをYUVへ(JPEG拡張形式)
	//YUVをRGBへ(JPEG拡張形式)

	
	//Cb 青に近い
	//Cr 赤に近い
	
	public static final int YUV_ADD = 0;
	
	//最大＆最小
	
	public static final int Y_SCALE = 64;
	public static final int U_SCALE = 32;
	public static final int V_SCALE = 32;

	// ### 注目値 ###  ############################
	public static final int MAX_Y = 220;	//Y    16 - 235
	public static final int MAX_U = 225; 	//Cb   16 - 240
	public static final int MAX_V = 225;	//Cr   16 - 240

	/**
	 * Outputs are clamped to 16..235 for Y and 16..240 for Cb and Cr; with flg they are shifted to
	 * start at 0 and scaled down to 0..63 for Y and 0..31 for Cb and Cr, so for example Y 235
	 * becomes 64*219/220 = 63.
	 */
	static int[] RGB_YUV(int R, int G, int B, boolean flg) {
			float Y  =  0.257f * R + 0.504f * G + 0.098f * B + 16.0f;
			float Cb = -0.148f * R - 0.291f * G + 0.439f * B + 128.0f;
			float Cr =  0.439f * R - 0.368f * G - 0.071f * B + 128.0f;

			// The int casts truncate toward zero before clamping.
			int y = (int)Y;
			int u = (int)Cb;
			int v = (int)Cr;

			//切捨て
			if(y < 16) y = 16;
			if(y > 235) y = 235;

			if(u < 16) u = 16;
			if(u > 240) u = 240;

			if(v < 16) v = 16;
			if(v > 240) v = 240;
			
			if(flg) {
				y -= 16;
				u -= 16;
				v -= 16;
				
				y = Y_SCALE * y / MAX_Y;
				u = U_SCALE * u / MAX_U;
				v = V_SCALE * v / MAX_V;
			}
			
			return new int[] { y, u, v };
		}

	static int YUV_RGB(int Y, int Cb, int Cr, boolean flg) {
		if(flg) {
			// With flg the scaling is reversed using the upper edge of each level, so Y 63 becomes
			// 220*64/64 + 16 = 236 before the inverse formulas below.
			Y = (int)((float)(MAX_Y * (Y + 1)) / (float)Y_SCALE);
			Cb = (int)((float)(MAX_U * (Cb + 1)) / (float)U_SCALE);
			Cr = (int)((float)(MAX_V * (Cr + 1)) / (float)V_SCALE);
			
			Y = Y + 16;
			Cb = Cb + 16;
			Cr = Cr + 16;
		}
		
		float R = 1.164f * (Y - 16.0f) + 1.596f * (Cr - 128.0f);
		float G = 1.164f * (Y - 16.0f) - 0.391f * (Cb - 128.0f) - 0.813f * (Cr - 128.0f);
		float B = 1.164f * (Y - 16.0f) + 2.018f * (Cb - 128.0f);

		int r = (int)R;
		int g = (int)G;
		int b = (int)B;

		if (r < 0) r = 0;
		if (g < 0) g = 0;
		if (b < 0) b = 0;
		if (r > 255) r = 255;
		if (g > 255) g = 255;
		if (b > 255) b = 255;

		// Alpha is always set to 0xFF, so any transparency in the source is lost.
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}

	
	//画像更新
	void MakeImage() {
		VRAM vram = GetVram();
		
		VRAM_Layer layer = vram.GetCurrentLayer();	//カレントレイヤー取得
		if(layer == null) return;
		
		int width = vram.width;
		int height = vram.height;
		int size = width * height;
		
		//RGB出力イメージ
		int dst_image[] = new int[size];
		
		boolean flg = true;
		
		//UVは縦横1/2 (奇数サイズは切り上げ)
		int uv_width = (width + 1) / 2;
		int uv_size = uv_width * ((height + 1) / 2);
		
		int y_image[] = new int[size];
		int u_image[] =  new int[uv_size];
		int v_image[] =  new int[uv_size];
		
    	for(int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
            	//RGB色情報
				int n = image[i * width + j];
	            int r = ((n >> 16) & 0xff);
	            int g = ((n >> 8) & 0xff);
	            int b = (n & 0xff);
	            
				int yuv[] = RGB_YUV(r, g, b, flg);
				
				y_image[i * width + j] = yuv[0];
				
				// Only pixels at an even row and an even column store chroma, so each 2x2 block
				// keeps the top-left pixel's Cb and Cr without averaging.
				if((j & 1) != 0) continue;
				if((i & 1) != 0) continue;
				
				int i2 = (i >> 1);
				int j2 = (j >> 1);
				
				u_image[i2 * uv_width + j2] = yuv[1];
				v_image[i2 * uv_width + j2] = yuv[2];
            }
    	}
    	
    	//RGBコンバート
    	for(int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
            	
				// Every pixel reads its block's chroma through the halved coordinates, while Y
				// stays per pixel.
				int i2 = (i >> 1);
				int j2 = (j >> 1);
				
				int y = y_image[i * width + j];
				int u = u_image[i2 * uv_width + j2];
				int v = v_image[i2 * uv_width + j2];
            	
				//常時モード
				int col = YUV_RGB(y, u, v, flg);
					
				dst_image[i * width + j] = col;
            }
    	}
    	
		// 選択範囲の外は元のまま
		vram.KeepOutsideSelect(dst_image, image);
		layer.SetImage(dst_image);
		
		vram.PostPaint();
		p_upaint.UpdatePaintPanel();
	}
}
