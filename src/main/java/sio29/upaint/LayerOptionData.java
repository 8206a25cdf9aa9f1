/*
 * Holds a layer's editable settings as passed between the layer dialog, the layer and its undo
 * record.
 */
package sio29.upaint;

class LayerOptionData{
	String 		name;					// レイヤーの名前
	BlendComposite.BlendingMode blend_mode;		// 合成時のブレンドモード
	int			alpha;					// 透けさせる時のアルファ値
	boolean 	use_alpha;				// アルファ値を使用するか
	LayerOptionData(){}
}
