/*
 * Supplies the "TransSelect" tool name and its icon. The press, drag and release handlers have
 * empty bodies, so mouse input with this tool active changes neither the picture nor the
 * selection, and pressed_flg is never set.
 */
package sio29.upaint;

import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;

import javax.swing.JComponent;

import sio29.ulib.umouse.UMOUSE;

class DrawCommand_TransformSelect extends DrawCommand
{
	DrawCommand_TransformSelect(upaint p_upaint)
	{
		this.p_upaint = p_upaint;
	}
	@Override
	public String GetName()
	{
		return "TransSelect";
	}

	@Override
	public void mousePressed(MouseEvent e, UMOUSE umouse, JComponent parent)
	{
	}

	@Override
	public void mouseDragged(MouseEvent e, UMOUSE umouse, JComponent parent)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e, UMOUSE umouse, JComponent parent)
	{
	}

	@Override
	public void LoadIcon(ImageObserver observer)
	{
		MakeIcon(observer, "data/transselect.png");
	}

}
