package sio29.upaint;

import java.awt.Composite;

/**
 * Blend modes for the pen and the layers. NORMAL is plain alpha compositing (upaint uses
 * AlphaComposite for it); every other mode is handed to SwingX's BlendComposite of the same name.
 */
class BlendComposite {
	enum BlendingMode {
		NORMAL,
		AVERAGE, STAMP, DARKEN, MULTIPLY, COLOR_BURN, INVERSE_COLOR_BURN, SOFT_BURN, SUBTRACT,
		LIGHTEN, SCREEN, COLOR_DODGE, INVERSE_COLOR_DODGE, SOFT_DODGE, ADD, OVERLAY, SOFT_LIGHT,
		HARD_LIGHT, VIVID_LIGHT, LINEAR_LIGHT, PIN_LIGHT, HARD_MIX, REFLECT, GLOW, FREEZE, HEAT,
		DIFFERENCE, EXCLUSION, HUE, SATURATION, COLOR, LUMINOSITY, NEGATION, RED, GREEN, BLUE
	}
	/**
	 * ブレンドモードと不透明値からCompositeを得る(NORMAL以外)
	 * @param mode ブレンドモード
	 * @param alpha 不透明値 0.0 - 1.0f
	 * @return
	 */
	static Composite getInstance(BlendingMode mode, float alpha){
		return org.jdesktop.swingx.graphics.BlendComposite.getInstance(
			org.jdesktop.swingx.graphics.BlendComposite.BlendingMode.valueOf(mode.name()), alpha);
	}
}
