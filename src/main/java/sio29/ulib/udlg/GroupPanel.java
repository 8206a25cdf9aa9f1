/*
 * Panel that frames its content with a black line border carrying a title, and can add one
 * component or an array of components when it is built.
 */
package sio29.ulib.udlg;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/*
 * 
 * グループ化した要素のためのパネル
 *
 *	JPanel
 */

public class GroupPanel extends JPanel
{
	/**
	 * グループパネルの作成
	 * 
	 * @param title グループ名
	 */
	public GroupPanel(String title)
	{
		super();
		setBorder(new TitledBorder(new LineBorder(Color.BLACK),title));
	}

	/**
	 * グループパネルの作成
	 * 
	 * @param title グループ名
	 */
	public GroupPanel(String title,Component c)
	{
		super();
		setBorder(new TitledBorder(new LineBorder(Color.BLACK),title));
		add(c);
	}

	/**
	 * グループパネルの作成
	 * 
	 * @param title グループ名
	 */
	public GroupPanel(String title,Component[] cs)
	{
		super();
		setBorder(new TitledBorder(new LineBorder(Color.BLACK),title));

		// Components are added in array order through JPanel's default flow layout.
		for(int i = 0;i < cs.length;i++)
		{
			add(cs[i]);
		}
	}
}
