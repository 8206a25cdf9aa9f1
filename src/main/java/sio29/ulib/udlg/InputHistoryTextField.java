/*
 * Text field whose up and down keys replace its text with older or newer entries from an
 * InputHistory; other keys, or a null history, leave the text alone.
 */
package sio29.ulib.udlg;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

/*
 * イベントハンドラの作成
 *
 *	addKeyListener() : キー入力処理
 */

public class InputHistoryTextField extends JTextField
{
	public InputHistoryTextField(final InputHistory hist)
	{
		final InputHistoryTextField field = this;

		// Clears the remembered first input, so prefix search in this field starts from its own
		// first key press.
		if(hist != null)hist.ClearFirstInput();

		field.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				int key = e.getKeyCode();

				int type = -1;

				if(key == KeyEvent.VK_UP)type = InputHistory.PREV;
				else if(key == KeyEvent.VK_DOWN)type = InputHistory.NEXT;

				// イベント無効化
				if(type == -1)return;
				// イベント処理
				if(hist == null)return;

				String line_m = field.getText();

				String m = hist.GetPrevNextWithFirstCheck(type,line_m);

				field.setText(m);
			}

			public void keyReleased(KeyEvent e){}
			public void keyTyped(KeyEvent e){}
		});
	}
}
