/*
 * Callbacks for front colour, back colour and swap changes.
 */
package sio29.upaint;

import java.awt.Color;

// 前景・背景色
interface FrontBackColorListener {
	abstract void changeFrontColor(Color col);
	abstract void changeBackColor(Color col);
	abstract void swapFrontBackColor(Color front_col,Color back_col);	// 前と後の色を交換
}
