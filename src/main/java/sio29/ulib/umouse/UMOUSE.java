/*
 * Tracks mouse state from AWT events. Each event copies the current position into old_pos, reads
 * the new one and stores the difference in epos. Presses and releases set and clear button bits in
 * trg. The wheel handler keeps only the last rotation.
 */
package sio29.ulib.umouse;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import sio29.ulib.umat.IVECTOR2;

/**
 * UMOUSE.java
 *
 * MOUSEイベント処理。
 */

public class UMOUSE {
	public IVECTOR2 pos = new IVECTOR2(0,0);	// 現在のpos
	public IVECTOR2 epos = new IVECTOR2(0,0);	// posの変異位置

	public IVECTOR2 old_pos = new IVECTOR2(0,0);	// 前回のpos

	public IVECTOR2 start_pos = new IVECTOR2(0,0);

	/**
	 * Mask of held buttons: button 1 maps to bit 1, button 3 to bit 2 and button 2 to bit 4.
	 */
	public int trg = 0;
	/**
	 * Holds only the bits of the latest press, unlike trg, which gathers bits until their release.
	 */
	public int strg = 0;
	public int up_trg = 0;
	public float wheel = 0;

	// イベント処理主処理
	public void CheckMouseEvent(MouseEvent e)
	{
		old_pos.x = pos.x;
		old_pos.y = pos.y;
		pos.x = e.getX();
		pos.y = e.getY();
		epos.x = pos.x - old_pos.x;
		epos.y = pos.y - old_pos.y;
	}

	// MOUSEがダウンした
	public void ExecMousePressed(MouseEvent e)
	{
		CheckMouseEvent(e);
		old_pos = new IVECTOR2(pos);
		// Keeps the press point until the next press, so drag code can measure from it.
		start_pos = new IVECTOR2(pos);

		int bt = e.getButton();
		int down_trg = 0;
		if ( bt == 1 ) {
			down_trg |= 1;
		} else
		if ( bt == 3 ) {
			down_trg |= 2;
		} else
		if ( bt == 2 ) {
			down_trg |= 4;
		}

		strg = down_trg;
		trg |= down_trg;

	}

	// MOUSEがアップした
	public void ExecMouseReleased(MouseEvent e)
	{
		CheckMouseEvent(e);
		int bt = e.getButton();
		up_trg = 0;
		if ( bt == 1 ) {
			up_trg |= 1;
		} else
		if ( bt == 3 ) {
			up_trg |= 2;
		} else
		if ( bt == 2 ) {
			up_trg |= 4;
		}
		// Clears only the released button's bit, so other held buttons stay set; an unmapped
		// button leaves trg unchanged.
		trg &= (~up_trg);

	}

	// マウスホイールが動いた。
	public void mouseWheelMoved( MouseWheelEvent e )
	{
		// Replaces the value instead of adding to it, and nothing here resets it.
		wheel = e.getWheelRotation();
	}


}
