/*
 * Panel without a layout manager that stacks OpenTabDialog sections from top to bottom. Add wraps
 * a component in a new section and then calls CalcPosSize. CalcPosSize places each child at the
 * left inset below the previous one, using each child's current size, and resizes the panel to
 * fit. Sections call it again after they collapse or expand.
 */
package sio29.ulib.udlg;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

class OpenTabDialogBasePanel extends JPanel// コンポーネント配置パネル
{
	public OpenTabDialogBasePanel()
	{
		setLayout(null);// レイアウトマネージャを指定しない
		setBorder( new BevelBorder(BevelBorder.RAISED));
	}

	////////////////////////////////////////////////////////////////////////////////////
	//　追加
	public void Add(String title,Component c)
	{
		OpenTabDialog otd=new OpenTabDialog(title,c);
		otd.getPreferredSize();
		add(otd);

		CalcPosSize();
	}


	public void CalcPosSize()
	{
		// For example, insets of 2 and children of 200x50 and 180x80 place the children at y 2 and
		// 52 and give a 204x134 panel.
		Insets insets=getInsets();
		int y=insets.top;
		int width=0;

		Component [] cs=getComponents();
		for(int i=0;i<cs.length;i++)
		{
			Component cc=cs[i];
			cc.setLocation(new Point(insets.left,y));
			Dimension size=cc.getSize();
			if(width<size.width)  width=size.width;
			y +=size.height;
		}

		Dimension size=new Dimension( width+insets.left+insets.right,y+insets.bottom);
		setSize(size);
		// The preferred size is set as well, so an enclosing viewport picks up the new height.
		setPreferredSize(size);

		// Requires the panel to already have a parent; otherwise getParent returns null and this
		// line throws NullPointerException.
		getParent().repaint();//親を再表示
	}


	public void Print()
	{
		Component [] cs=getComponents();
		System.out.println("cs["+cs.length+"]");
		for(int i=0;i<cs.length;i++)
		{
			if(cs[i]==null) continue;
			if(!(cs[i] instanceof OpenTabDialog)) continue;

			OpenTabDialog c=(OpenTabDialog)cs[i];
			c.Print();
		}
	}

} // class OpenTabDialogBasePanel
