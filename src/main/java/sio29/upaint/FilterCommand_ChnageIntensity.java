/*
 * Adjusts hue, saturation and lightness of the current layer with a live preview. ExecAct saves
 * the layer's pixel array in image, prepares undo, then opens a dialog whose sliders and checkbox
 * write into yuv and mono_flg and call MakeImage on every change. MakeImage always rebuilds from
 * the saved image into a new array, so previews never build on each other, and cancelling just
 * puts the saved array back. On OK, the selection or the whole canvas is recorded as the dirty
 * rectangle for undo.
 */
package sio29.upaint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sio29.ulib.udlg.OptionDialogBase;
import sio29.ulib.umat.RGB_HLS;

//輝度・彩度の変更
class FilterCommand_ChnageIntensity extends FilterCommand {
	
	boolean mono_flg = false;	//モノクロ
	boolean hsl_flg = true;		//HSLで計算
	
	/**
	 * Slider offsets in dialog order: hue in degrees (-180..180), then saturation and lightness in
	 * percent (-100..100).
	 */
	int yuv[] = new int[3];
	
	/**
	 * Pixel array of the layer as it was before the dialog opened; MakeImage reads it and cancel
	 * restores it, so it must be captured before any preview runs.
	 */
	int image[];

	FilterCommand_ChnageIntensity(upaint p_upaint) {
		this.p_upaint = p_upaint;
	}
	
	public String GetName() {
		return "ChnageIntensity";
	}
	
	public String GetMenuString() {
		return "輝度・彩度の変更";
	}
	
	public void ExecAct() {
		VRAM vram = GetVram();
		
		VRAM_Layer layer = vram.GetCurrentLayer();	//カレントレイヤー取得
		if(layer == null) return;
		
		image = layer.GetImage();					//レイヤー
		
		p_upaint.DeleteMoveImage();	//移動用イメージの破棄
			
		p_upaint.InitDartyRect();
		p_upaint.PreUpdateUndo();	//Alt+Z用バックアップのための更新
		
		//オプションダイアログを開く
		yuv[0] = 0;
		yuv[1] = 0;
		yuv[2] = 0;
		// No preview is computed until a control changes, so opening and accepting with no change
		// leaves the pixels as they were.
		boolean ok = OpenDialog(p_upaint);
		
		//キャンセルの場合
		if(!ok) {
			//最初のイメージに戻す
			layer.SetImage(image);
			
			vram.PostPaint();
			p_upaint.UpdatePaintPanel();
			p_upaint.UpdateLayerPanel();
			return;
		}
		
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
	
	//ダイアログを開く
	public boolean OpenDialog(Component parent) {
		String title = "輝度・彩度";
		
		
		SliderIntVal hue_slider = new SliderIntVal(0, -180, 180, 0);
		SliderIntVal saturation_slider = new SliderIntVal(0, -100, 100, 0);
		SliderIntVal lightness_slider = new SliderIntVal(0, -100, 100, 0);
		
		final JCheckBox mono_check = new JCheckBox();
		
		hue_slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				yuv[0] = hue_slider.getValue();
				MakeImage();
			}
		});
		saturation_slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				yuv[1] = saturation_slider.getValue();
				MakeImage();
			}
		});
		lightness_slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				yuv[2] = lightness_slider.getValue();
				MakeImage();
			}
		});
		
		mono_check.setSelected(mono_flg);
		mono_check.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				mono_flg = mono_check.isSelected();
				MakeImage();
			}
		});
		
		
		JComponent compos[][] = {
		{ new JLabel("色相"), hue_slider},
		{ new JLabel("彩度"), saturation_slider},
		{ new JLabel("明度"), lightness_slider}, 
		{ new JLabel("色彩の統一"), mono_check}, 
		};
												
		JComponent panel = OptionDialogBase.MakeGroupContainer(compos);
		
		//一番上部に来るパネルを指定
		JComponent top_panel = hue_slider;
		
		// The result of Open is passed straight through; ExecAct restores the saved array when it
		// is false.
		if(!OptionDialogBase.Open(parent, title, panel, top_panel)) {
			return false;
		}		
		
		return true;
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
		
		float add[] = new float[3];
		
		boolean hsl = hsl_flg;
		
		// In HSB mode all three offsets become fractions, with hue as a fraction of a full turn
		// (90 becomes 0.25); in HSL mode hue stays in degrees, and saturation and lightness are
		// swapped so add follows the hue, lightness, saturation order read back from new_hls.
		if(!hsl) {
			add[0] = yuv[0] / 360.0f;
			add[1] = yuv[1] / 100.0f;
			add[2] = yuv[2] / 100.0f;
		}
		else {
			add[0] = yuv[0];
			add[1] = yuv[2] / 100.0f;
			add[2] = yuv[1] / 100.0f;
		}
		
		for(int i = 0; i < size; i++) {
			//RGB色情報
			int n = image[i];
            int r = ((n >> 16) & 0xff);
            int g = ((n >> 8) & 0xff);
            int b = (n & 0xff);
            int a = ((n >> 24) & 0xff);

            //HSV計算
 			if(!hsl) {
	            float[] hsv = Color.RGBtoHSB(r, g, b, null);
	            
	            //変更
	            float h = hsv[0] + add[0];
	            float s = hsv[1] + add[1];
	            float v = hsv[2] + add[2];
	            
	            if(hsv[1] == 0.0f) s = 0.0f;	//無彩色の場合、色相は変わらない
	            
				// Only s and v are clamped; Color.HSBtoRGB uses only the fractional part of h, so
				// a hue pushed past 1 wraps around.
				if(s < 0.0f) s = 0.0f;
				if(s > 1.0f) s = 1.0f;
				
				if(v < 0.0f) v = 0.0f;
				if(v > 1.0f) v = 1.0f;
								
 	           	n = Color.HSBtoRGB(h, s, v);
			}
			else {
				float[] hls = RGB_HLS.RGBtoHLS(r, g, b);
				
				//モノクロにする
				if(mono_flg) {
					// Every pixel gets hue 0 and saturation 0.5 before the offsets, so the hue
					// slider then picks one common hue for the whole layer while each pixel keeps
					// its own lightness.
					hls[0] = 0.0f;
					hls[2] = 0.5f;
				}
				
				//変更
				float[] new_hls = RGB_HLS.addHLS(hls, add); 
				float h = new_hls[0];
				float l = new_hls[1];
				float s = new_hls[2];
				n = RGB_HLS.HLStoRGB(h, l, s);
			}
			
			// The top byte from the converters is replaced by the pixel's original alpha, so
			// transparency survives the adjustment.
			n &= 0xffffff;
			n |= (a << 24);
            
            dst_image[i] = n;
		}
		
		// A fresh array is set each time; the captured original is only read. Outside the
		// selection the original stays.
		vram.KeepOutsideSelect(dst_image, image);
		layer.SetImage(dst_image);
		
		vram.PostPaint();
		p_upaint.UpdatePaintPanel();
	}
}
