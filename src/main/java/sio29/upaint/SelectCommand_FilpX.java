/*
 * Mirrors the selection left to right, selecting the whole image first when nothing is selected.
 */
package sio29.upaint;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

class SelectCommand_FilpX extends SelectCommand
{
    SelectCommand_FilpX(upaint p_upaint)
    {
        this.p_upaint = p_upaint;
	}
	public String GetName()
	{
		return "FlipX";
	}
	public String GetMenuString()
	{
		return "左右反転";
	}
	public boolean isMenuEnable()
	{
		return true;
	}
	public void ExecAct()
	{
		VRAM vram = GetVram();
		
		boolean selectreset_flg = PreTranslateSelect();
		Point2D pos = vram.GetSelectCenter();
		AffineTransform mt = new AffineTransform();
		// AffineTransform applies these steps in reverse order of the calls: shift the centre to
		// the origin, negate x, then shift back. With a centre at x 50, a point at x 70 maps to
		// 30.
		mt.translate(pos.getX(),pos.getY());
		mt.scale(-1.0, 1.0);
		mt.translate(-pos.getX(),-pos.getY());
		
		ExecTranslateSelect(mt,selectreset_flg);
	} 
}
