/*
 * Combo box listing every font of the local graphics environment by name, in the same order as the
 * fonts array, so a selected index maps straight back to a Font. The selection can be set by name
 * or by Font and read back as either, and reads return null when nothing is selected.
 */
package sio29.ulib.udlg;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;

public class FontSelectField extends JComboBox<String>
{
	// システムフォント情報
	private Font[] fonts;

	// 制御
	public FontSelectField()
	{
		super();

		fonts = getFontList();

		for(int i = 0;i < fonts.length;i++)
		{
			String m = fonts[i].getName();
			addItem(m);
		}
	}

	public void setSelectFontName(String n)
	{
		// Picks the first font with exactly that name; no match leaves the selection unchanged.
		for(int i = 0;i < fonts.length;i++)
		{
			if(fonts[i].getName().equals(n))
			{
				setSelectedIndex(i);
				break;
			}
		}
	}

	public void setSelectFont(Font n)
	{
		for(int i = 0;i < fonts.length;i++)
		{
			// The listed fonts are 1 point, so only the name is compared.
			if(fonts[i].getName().equals(n.getName()))
			{
				setSelectedIndex(i);
				break;
			}
		}
	}

	public Font getSelectFont()
	{
		int i = getSelectedIndex();

		if(i < 0 || i >= fonts.length)return null;

		return fonts[i];
	}

	public String getSelectFontName()
	{
		int i = getSelectedIndex();

		if(i < 0 || i >= fonts.length)return null;

		return fonts[i].getName();
	}

	// フォント情報を取得
	public static Font[] getFontList()
	{
		GraphicsEnvironment ge
			= GraphicsEnvironment.getLocalGraphicsEnvironment();

		Font[] fonts = ge.getAllFonts();

		return fonts;
	}
}
