/*
 * Turns the selection about its center by the angle UMath.DEG_ANG gives for -90 degrees, passing
 * the transform and PreTranslateSelect's flag to ExecTranslateSelect.
 */
package sio29.upaint;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import sio29.ulib.umat.UMath;

class SelectCommand_RotLeft extends SelectCommand {
	@Override
	public String GetName() { return "RotLeft"; }
	@Override
	public String GetMenuString() { return "左回転"; }
	@Override
	public boolean isMenuEnable() { return true; }

	SelectCommand_RotLeft(upaint p_upaint){
		this.p_upaint = p_upaint;
	}
	@Override
	public void ExecAct() {
		VRAM vram = GetVram();
		boolean selectreset_flg = PreTranslateSelect();
		Point2D pos = vram.GetSelectCenter();
		AffineTransform mt = new AffineTransform();
		// Translate, rotate, translate back, so the pivot is the selection center rather than the
		// canvas origin.
		mt.translate(pos.getX(),pos.getY());
		mt.rotate(UMath.DEG_ANG(-90.0f));
		mt.translate(-pos.getX(),-pos.getY());
		ExecTranslateSelect(mt,selectreset_flg);
	}

}
