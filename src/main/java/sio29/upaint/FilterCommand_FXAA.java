/*
 * Applies an FXAA-style anti-aliasing pass to the whole current layer through an Aparapi kernel,
 * one work item per pixel. ExecAct prepares undo and hands the layer's array to ExecFXAA, which
 * loads it into the reusable kernel and runs it; ExecAct then marks the whole canvas dirty and
 * refreshes the views. Each work item reads its four diagonal neighbours and its centre from an
 * unchanged copy, estimates an edge direction from their luma, blends bilinear samples along that
 * direction and writes the result into the layer's own array.
 */
package sio29.upaint;

import com.aparapi.Kernel;
import com.aparapi.Range;

import java.awt.Rectangle;

//FXAA
class FilterCommand_FXAA extends FilterCommand {

	/**
	 * One kernel is kept per command object and reconfigured by set_FXAA_Kernel before every run.
	 */
	FXAA_Kernel kernel = new FXAA_Kernel();

	/**
	 * The kernel's run method declares its own local values equal to these rather than reading
	 * these fields.
	 */
	public static final float FXAA_REDUCE_MIN = 0.0078125f;	// 1.0/128
	public static final float FXAA_REDUCE_MUL = 0.125f;	// 1.0/8
	public static final float FXAA_SPAN_MAX = 8.0f;

	FilterCommand_FXAA(upaint p_upaint) {
		this.p_upaint = p_upaint;
	}

	public String GetName() {
		return "FXAA";
	}

	public String GetMenuString() {
		return "FXAA";
	}

	public void ExecAct() {
		VRAM vram = GetVram();

		VRAM_Layer layer = vram.GetCurrentLayer(); // カレントレイヤー取得
		if (layer == null)
			return;

		int image[] = layer.GetImage();

		p_upaint.DeleteMoveImage(); // 移動用イメージの破棄

		p_upaint.InitDartyRect();
		p_upaint.PreUpdateUndo(); // Alt+Z用バックアップのための更新

		int width = vram.width;
		int height = vram.height;
		// Every pixel is processed regardless of any selection, so the dirty rectangle covers the
		// whole canvas.
		Rectangle rect = new Rectangle(0, 0, width, height);

		// The kernel reads a copy of the pixels and writes its results into image, which is then
		// set on the layer.
		ExecFXAA(kernel, width, height, image, true);

		layer.SetImage(image); // イメージセット

		p_upaint.AddDartyRect(rect);

		vram.MakeCurrentLayerSmallImage();
		vram.PostPaint();

		p_upaint.UpdateUndoDartyRect();

		p_upaint.UpdatePaintPanel();
		p_upaint.UpdateLayerPanel();
	}

	static void ExecFXAA(FXAA_Kernel kernel, int width, int height, int[] image, boolean gpu_flg) {

		// size must be width*height so that each global id maps to exactly one pixel.
		int size = width * height;

		kernel.set_FXAA_Kernel(width, height, image);

		// When gpu_flg is true the kernel keeps whatever execution mode it already has; JTP runs
		// the kernel on a Java thread pool.
		if (!gpu_flg) {
			// CPU実行の場合
			kernel.setExecutionMode(Kernel.EXECUTION_MODE.JTP);
		}

		// 計算実行
		kernel.execute(Range.create(size));
	}

	// 各ピクセルの値計算用Kernel
	static class FXAA_Kernel extends Kernel {
		int width;
		int height;
		int image[];
		int dst_image[];

		/**
		 * Sample offsets as fractions of the direction vector: the A pair lies at about -1/6 and
		 * +1/6, the B pair at -1/2 and +1/2.
		 */
		private static final float rgbA0_per = -0.16666666f;
		private static final float rgbA1_per = 0.16666669f;

		private static final float rgbB0_per = -1.0f / 2.0f;
		private static final float rgbB1_per = 1.0f / 2.0f;

		// パラメータのセット
		public void set_FXAA_Kernel(int _width, int _height, int[] _image) {

			width = _width;
			height = _height;
			// Work items read the untouched copy, so no result is read by a neighbour.
			image = _image.clone();
			dst_image = _image;
		}

		// ピクセルのRGBを取得
		private int GetTexPixel(int x, int y, int ex, int ey) {
			// Offsets outside the image are clamped to the nearest edge, so on the border a
			// missing neighbour repeats the edge pixel; for example x=0 with ex=-1 reads column 0.
			x += ex;
			y += ey;
			if (x < 0)
				x = 0;
			if (y < 0)
				y = 0;
			if (x > width - 1)
				x = width - 1;
			if (y > height - 1)
				y = height - 1;

			return image[y * width + x];
		}

		// 中心のピクセルのRGBを取得
		private int GetTexPixelNearest(int _x, int _y, float ex, float ey) {
			float x = (float) _x + ex;
			float y = (float) _y + ey;
			if (x < 0)
				x = 0;
			if (y < 0)
				y = 0;
			if (x > width - 1)
				x = width - 1;
			if (y > height - 1)
				y = height - 1;

			// 一番近くのピクセルのRGBを返す
			int xx = round(x);
			int yy = round(y);
			return image[yy * width + xx];
		}

		// バイリニアフィルタ
		private int GetTexPixelLinear(int x, int y, float ep, float ez) {
			float _u0, _v0;
			float up0, vp0;
			int u0, v0, u1, v1;
			float up1, vp1;

			_u0 = (float) x + ep;
			_v0 = (float) y + ez;

			if (_u0 < 0)
				_u0 = 0;
			if (_v0 < 0)
				_v0 = 0;

			if (_u0 > width - 1)
				_u0 = width - 1;
			if (_v0 > height - 1)
				_v0 = height - 1;

			// After clamping, _u0 and _v0 are non-negative, so the int cast acts as a floor; u1
			// and v1 are clamped too, so on the last column or row both taps read the same pixel.
			u0 = (int) _u0;
			v0 = (int) _v0;

			if (u0 < 0)
				u0 = 0;
			if (v0 < 0)
				v0 = 0;

			if (u0 > width - 1)
				u0 = width - 1;
			if (v0 > height - 1)
				v0 = height - 1;

			u1 = u0 + 1;
			v1 = v0 + 1;

			if (u1 < 0)
				u1 = 0;
			if (v1 < 0)
				v1 = 0;

			if (u1 > width - 1)
				u1 = width - 1;
			if (v1 > height - 1)
				v1 = height - 1;

			// Example: _u0 = 2.25 gives u0 = 2, u1 = 3 and up0 = 0.25, so each row blends 0.75 of
			// column 2 with 0.25 of column 3, and vp0 weights the two rows the same way.
			up0 = _u0 - (float) u0;
			vp0 = _v0 - (float) v0;
			up1 = 1.0f - up0;
			vp1 = 1.0f - vp0;

			// 隣接ピクセルのRGB取得
			int tc0 = image[v0 * width + u0];
			int tc1 = image[v0 * width + u1];

			int tc2 = image[v1 * width + u0];
			int tc3 = image[v1 * width + u1];

			float tr0 = (float) ((tc0 >> 16) & 0xFF) / 255f;
			float tg0 = (float) ((tc0 >> 8) & 0xFF) / 255f;
			float tb0 = (float) (tc0 & 0xFF) / 255f;
			float ta0 = (float) ((tc0 >> 24) & 0xFF) / 255f;

			float tr1 = (float) ((tc1 >> 16) & 0xFF) / 255f;
			float tg1 = (float) ((tc1 >> 8) & 0xFF) / 255f;
			float tb1 = (float) (tc1 & 0xFF) / 255f;
			float ta1 = (float) ((tc1 >> 24) & 0xFF) / 255f;

			float tr2 = (float) ((tc2 >> 16) & 0xFF) / 255f;
			float tg2 = (float) ((tc2 >> 8) & 0xFF) / 255f;
			float tb2 = (float) (tc2 & 0xFF) / 255f;
			float ta2 = (float) ((tc2 >> 24) & 0xFF) / 255f;

			float tr3 = (float) ((tc3 >> 16) & 0xFF) / 255f;
			float tg3 = (float) ((tc3 >> 8) & 0xFF) / 255f;
			float tb3 = (float) (tc3 & 0xFF) / 255f;
			float ta3 = (float) ((tc3 >> 24) & 0xFF) / 255f;

			float texr = (tr1 * up0 + tr0 * up1) * vp1 + (tr3 * up0 + tr2 * up1) * vp0;
			float texg = (tg1 * up0 + tg0 * up1) * vp1 + (tg3 * up0 + tg2 * up1) * vp0;
			float texb = (tb1 * up0 + tb0 * up1) * vp1 + (tb3 * up0 + tb2 * up1) * vp0;
			float texa = (ta1 * up0 + ta0 * up1) * vp1 + (ta3 * up0 + ta2 * up1) * vp0;

			// Channels are truncated, not rounded, back to 0..255.
			int r = (int) (texr * 255f) & 0xFF;
			int g = (int) (texg * 255f) & 0xFF;
			int b = (int) (texb * 255f) & 0xFF;
			int a = (int) (texa * 255f) & 0xFF;

			return (a << 24) | (r << 16) | (g << 8) | b;
		}

		private float GetLuma(int n) {
			float r = (float) ((n >> 16) & 0xFF) / 255f;
			float g = (float) ((n >> 8) & 0xFF) / 255f;
			float b = (float) (n & 0xFF) / 255f;

			// Calculate the luma perceived by a human.
			//The human eye is more sensitive to Green light,
			//and less to Blue.
			//理想的な輝度計算
			return r * 0.299f + g * 0.587f + b * 0.114f;
		}

		private int GetHalf(int n0, int n1) {
			int a0 = ((n0 >> 24) & 0xFF);
			int r0 = ((n0 >> 16) & 0xFF);
			int g0 = ((n0 >> 8) & 0xFF);
			int b0 = (n0 & 0xFF);

			int a1 = ((n1 >> 24) & 0xFF);
			int r1 = ((n1 >> 16) & 0xFF);
			int g1 = ((n1 >> 8) & 0xFF);
			int b1 = (n1 & 0xFF);

			// Rounded per-channel average; for example 10 and 13 give (10+13+1)>>1 = 12.
			int a = (a0 + a1 + 1) >> 1;
			int r = (r0 + r1 + 1) >> 1;
			int g = (g0 + g1 + 1) >> 1;
			int b = (b0 + b1 + 1) >> 1;

			return (a << 24) | (r << 16) | (g << 8) | b;
		}

		private int GetHalfQuat(int n0, int n1, int n2) {
			int a0 = ((n0 >> 24) & 0xFF);
			int r0 = ((n0 >> 16) & 0xFF);
			int g0 = ((n0 >> 8) & 0xFF);
			int b0 = (n0 & 0xFF);

			int a1 = ((n1 >> 24) & 0xFF);
			int r1 = ((n1 >> 16) & 0xFF);
			int g1 = ((n1 >> 8) & 0xFF);
			int b1 = (n1 & 0xFF);

			int a2 = ((n2 >> 24) & 0xFF);
			int r2 = ((n2 >> 16) & 0xFF);
			int g2 = ((n2 >> 8) & 0xFF);
			int b2 = (n2 & 0xFF);

			// n1 and n2 are averaged first and then averaged with n0, so n0 weighs 1/2 and n1 and
			// n2 weigh 1/4 each.
			int a3 = (a1 + a2 + 1) >> 1;
			int r3 = (r1 + r2 + 1) >> 1;
			int g3 = (g1 + g2 + 1) >> 1;
			int b3 = (b1 + b2 + 1) >> 1;

			int a = (a0 + a3 + 1) >> 1;
			int r = (r0 + r3 + 1) >> 1;
			int g = (g0 + g3 + 1) >> 1;
			int b = (b0 + b3 + 1) >> 1;

			return (a << 24) | (r << 16) | (g << 8) | b;
		}

		public void run() {

			int x, y;

			int gid = getGlobalId();

			// Example: with width 100, gid 250 is the pixel at x = 50, y = 2.
			x = gid % width;
			y = gid / width;

			// 近接のピクセルのRGBを読み取り
			int rgbNW = GetTexPixel(x, y, -1, -1);
			int rgbNE = GetTexPixel(x, y, 1, -1);
			int rgbSW = GetTexPixel(x, y, -1, 1);
			int rgbSE = GetTexPixel(x, y, 1, 1);
			int rgbM = GetTexPixel(x, y, 0, 0);

			//RGBから輝度計算
			float lumaNW = GetLuma(rgbNW);
			float lumaNE = GetLuma(rgbNE);
			float lumaSW = GetLuma(rgbSW);
			float lumaSE = GetLuma(rgbSE);
			float lumaM = GetLuma(rgbM);

			//最小の輝度値を取り出す
			float lumaMin = min(lumaM, min(min(lumaNW, lumaNE), min(lumaSW, lumaSE)));
			
			//最大の輝度値を取り出す
			float lumaMax = max(lumaM, max(max(lumaNW, lumaNE), max(lumaSW, lumaSE)));

			//輝度の方向を計算
			float dir_x = -((lumaNW + lumaNE) - (lumaSW + lumaSE));
			float dir_y =   (lumaNW + lumaSW) - (lumaNE + lumaSE);

			float FXAA_REDUCE_MIN = (1.0f / 128.0f);
			float FXAA_REDUCE_MUL = (1.0f / 8.0f);
			float FXAA_SPAN_MAX = (8.0f);

		    // dirReduce is one eighth of the average corner luma, but at least 1/128; it keeps the
		    // divisor below from reaching zero and damps the step in flat regions.
		    float dirReduce =
		        max(
		            (lumaNW + lumaNE + lumaSW + lumaSE) *
		            (0.25f * FXAA_REDUCE_MUL),
		            FXAA_REDUCE_MIN);

		    // Scaling by rcpDirMin makes the smaller component roughly one pixel, then both are
		    // clamped to ±8 pixels. For example, dir 0.5 and 0.1 with a corner luma sum of 2.0
		    // gives dirReduce 0.0625 and rcpDirMin about 6.15, so the step becomes about (3.08,
		    // 0.62).
		    float rcpDirMin = 1.0f / (min(abs(dir_x), abs(dir_y)) + dirReduce);

		    dir_x =
		        min(FXAA_SPAN_MAX,
		        max(-FXAA_SPAN_MAX,
		        dir_x *
		        rcpDirMin));
			dir_y =
		        min(FXAA_SPAN_MAX,
		        max(-FXAA_SPAN_MAX,
		        dir_y *
		        rcpDirMin));

		    // rgbA averages two taps close to the centre along the edge; rgbB then mixes half of
		    // rgbA with a quarter of each of the two farther taps.
		    int rgbA0 = GetTexPixelLinear(x, y, dir_x * rgbA0_per, dir_y * rgbA0_per);
		    int rgbA1 = GetTexPixelLinear(x, y, dir_x * rgbA1_per, dir_y * rgbA1_per);
		    int rgbA = GetHalf(rgbA0, rgbA1);

		    int rgbB0 = GetTexPixelLinear(x, y, dir_x * rgbB0_per, dir_y * rgbB0_per);
		    int rgbB1 = GetTexPixelLinear(x, y, dir_x * rgbB1_per, dir_y * rgbB1_per);
		    int rgbB = GetHalfQuat(rgbA, rgbB0, rgbB1);

			float lumaB = GetLuma(rgbB);
			
			int out_col = rgbB;
			
			//輝度が範囲外の場合は近い方の平均を使う
			if((lumaB < lumaMin) || (lumaB > lumaMax)) {
				out_col = rgbA;
			}
			
			//計算結果を格納
			dst_image[y * width + x] = out_col;
			
		}
	}
}
