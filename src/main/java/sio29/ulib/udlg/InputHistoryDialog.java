/*
 * Shows a text field with history recall in an option dialog. When the dialog reports success, it
 * adds the entered text to the history and returns it; otherwise it returns null and leaves the
 * history as it was.
 */
package sio29.ulib.udlg;

import java.awt.Component;

import javax.swing.JComponent;

/*
 * 履歴付き入力ダイアログ
 *
 * 設定
 * ・入力履歴クラス
 * ・パラメータ
 */

public class InputHistoryDialog
{
	// 起動
	public static String Open(Component parent,String title,
										InputHistory hist)
	{
		// 入力フィールド設定
		InputHistoryTextField panel = new InputHistoryTextField(hist);
		JComponent top_panel = panel;

		// ダイアログ起動
		boolean res = OptionDialogBase.Open(parent,title,panel,top_panel);

		// 処理中断
		if(!res)return null;

		// 文字を取得して履歴に追加
		String value = panel.getText();
		hist.Add(value);

		return value;
	}
}
