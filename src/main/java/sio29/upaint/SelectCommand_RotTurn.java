/*
 * Turns the selection half a turn about its center, using the same translate-rotate-translate
 * transform handed to ExecTranslateSelect with PreTranslateSelect's flag.
 */
package sio29.upaint;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import sio29.ulib.umat.UMath;

class SelectCommand_RotTurn extends SelectCommand {
	@Override
	public String GetName() { return "RotTurn"; }
	@Override
	public String GetMenuString() { return "180度回転"; }
	@Override
	public boolean isMenuEnable() { return true; }

	SelectCommand_RotTurn(upaint p_upaint){
		this.p_upaint = p_upaint;
	}
	@Override
	public void ExecAct() {
		VRAM vram = GetVram();
		boolean selectreset_flg = PreTranslateSelect();
		Point2D pos = vram.GetSelectCenter();
		AffineTransform mt = new AffineTransform();
		mt.translate(pos.getX(),pos.getY());
		// Pivoting on the center keeps the selection's center where it was after the turn.
		mt.rotate(UMath.DEG_ANG(180.0f));
		mt.translate(-pos.getX(),-pos.getY());
		ExecTranslateSelect(mt,selectreset_flg);
	}

}
