/*
 * Mirrors the selection top to bottom about its center; the flag from PreTranslateSelect is passed
 * with the transform to ExecTranslateSelect.
 */
package sio29.upaint;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

class SelectCommand_FilpY extends SelectCommand {
	@Override
	public String GetName() { return "FlipY"; }
	@Override
	public String GetMenuString() { return "上下反転"; }
	@Override
	public boolean isMenuEnable() { return true; }

	SelectCommand_FilpY(upaint p_upaint){
		this.p_upaint = p_upaint;
	}
	@Override
	public void ExecAct() {
		VRAM vram = GetVram();
		boolean selectreset_flg = PreTranslateSelect();
		Point2D pos = vram.GetSelectCenter();
		AffineTransform mt = new AffineTransform();
		mt.translate(pos.getX(),pos.getY());
		// With a center y of 10, a point at y 4 is shifted to -6, negated to 6, then shifted back
		// to 16.
		mt.scale(1.0, -1.0);
		mt.translate(-pos.getX(),-pos.getY());
		ExecTranslateSelect(mt,selectreset_flg);
	}

}
