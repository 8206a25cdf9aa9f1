/*
 * A collapsible section with a checkbox title at the top, the child in the centre and a separator
 * below. Unticking the title removes the child and shrinks the panel's fixed size by the child's
 * height. Ticking adds the child back and grows the panel by the same amount. Either way the
 * section then asks its parent, which must be an OpenTabDialogBasePanel, to restack all sections.
 */
package sio29.ulib.udlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;

class OpenTabDialog extends JPanel// タブダイアログ
{
	String title;
	JCheckBox title_check;
	Component child;
	Dimension child_size;
	Dimension this_size;

	Color title_backcol=new Color(160,170,180,255);

	/**
	 * Extra pixels added to the separator's preferred height, which spaces consecutive sections
	 * apart.
	 */
	int separator_gap=2;	// セパレータ幅

	public OpenTabDialog(String title,Component new_child)
	{
		this.title=title;
		this.child=new_child;
		child_size=child.getSize();


		title_check=new JCheckBox(title,true);// 閉じ狭むタイトル
		title_check.setFocusPainted(false);
		title_check.setBackground(title_backcol);


		JSeparator sep=new JSeparator(JSeparator.HORIZONTAL);// セパレータ
		Dimension s_size=sep.getPreferredSize();
		s_size.height +=separator_gap;
		sep.setPreferredSize(s_size);
		// レイアウト
		setLayout(new BorderLayout());
		// パーツ配置
		add("North", title_check);
		add("South",sep);
		add("Center", child);

		setVisible(true);

		// The size is frozen at the preferred size with every part present, so the parent's null
		// layout can stack sections by getSize.
		this_size=getPreferredSize();

		setSize(this_size);
		setMinimumSize(this_size);
		setMaximumSize(this_size);

		title_check.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				boolean enable=title_check.isSelected();

				Dimension l1_size=child.getSize();
				Dimension l0_size=getSize();

				if(!enable)
				{
					remove(child);// 余分なスペースをなくす
					// For example, a 200x150 section with a 100-high child becomes 200x50, and
					// re-adding the child restores 150.
					l0_size.height -=l1_size.height;
				}
				else
				{
					add("Center", child);//　スペースを加える
					l0_size.height +=l1_size.height;
				}

				setSize(l0_size);
				setMinimumSize(l0_size);
				setMaximumSize(l0_size);
				setPreferredSize(l0_size);

				// The parent is cast to OpenTabDialogBasePanel so that it can move the sections
				// below this one; any other parent throws ClassCastException here.
				repaint();//再表示
				((OpenTabDialogBasePanel)getParent()).CalcPosSize();
			}
		});

	}

	public void Print()
	{
		Dimension size0=getSize();
		Dimension size=child.getSize();

		Point pos=getLocation();

		System.out.println("" + title + ":pos("+pos.x+","+pos.y+"),size("+size.width+","+size.height+"),this("+size0.width+","+size0.height+")");
	}

} // class OpenTabDialog
