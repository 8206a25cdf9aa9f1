/*
 * Wraps UIManager's installed look-and-feel list as LookAndFeelTbl entries, where short_name holds
 * the display name and name holds the class name, and converts between the two. SetLookAndFeel
 * switches the global look and feel and refreshes one component tree. InitMenuLookFeel fills a
 * menu with radio items whose action commands are display names. SetMenuLookAndFeel ticks the item
 * matching GetNowLookAndFeel. The items share no ButtonGroup, so SetMenuLookAndFeel must run again
 * after each switch to keep exactly one item ticked.
 */
package sio29.ulib.udlg;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/////////////////////////////////SELECT LOOKFEEL//////////////////////////////////////////////

public class LookAndFeelEx
{

//////////////////////////////////////////////////////
// インストール済みのLookAndFeelからテーブルを作る

	public static LookAndFeelTbl[] GetLookAndFeelTbl()
	{
		// The table is rebuilt on every call, so each name lookup below rescans the installed
		// list.
		UIManager.LookAndFeelInfo[] installedLafs = UIManager.getInstalledLookAndFeels();
		LookAndFeelTbl []lookandfeel_tbl=new LookAndFeelTbl[installedLafs.length];

		for (int i = 0; i < installedLafs.length; i++)
		{
			UIManager.LookAndFeelInfo info = installedLafs[i];

			String name;
			String class_name;

			name=info.getName();
			class_name=info.getClassName();

			// This argument order fills short_name with the display name and name with the class
			// name.
			lookandfeel_tbl[i]=new LookAndFeelTbl(name,class_name);

		}

		return lookandfeel_tbl;
	}

//////////////////////////////////////////////////////
// 短い名前変換

	public static String GetLookAndFeelShortName(String name)
	{
		LookAndFeelTbl []lookandfeel_tbl=GetLookAndFeelTbl();

		for(int i=0;i<lookandfeel_tbl.length;i++)
		{
			// Matches on class name and returns the display name. The first match wins, and the
			// method returns null when no installed entry matches.
			if(lookandfeel_tbl[i].name.equals(name))
				return lookandfeel_tbl[i].short_name;
		}
		return null;
	}

//////////////////////////////////////////////////////
// 長い名前変換

	public static String GetLookAndFeelLongName(String name)
	{
		LookAndFeelTbl []lookandfeel_tbl=GetLookAndFeelTbl();

		for(int i=0;i<lookandfeel_tbl.length;i++)
		{
			// Matches on display name and returns the class name. The first match wins, and the
			// method returns null when no display name matches.
			if(lookandfeel_tbl[i].short_name.equals(name))
				return lookandfeel_tbl[i].name;
		}
		return null;
	}
	
//////////////////////////////////////////////////////
// 名前取り出し

	public static String GetNowLookAndFeel()
	{
		LookAndFeel lf= UIManager.getLookAndFeel();
		
		if(lf==null) return null;
		// Returns the installed display name, which is what the menu action commands hold; the
		// look and feel's own name may differ from it.
		String short_name=GetLookAndFeelShortName(lf.getClass().getName());
		return (short_name!=null) ? short_name : lf.getName();
	}

//////////////////////////////////////////////////////
// 名前指定

	public static boolean SetLookAndFeelShort(Component component,String type)
	{
		String class_name=GetLookAndFeelLongName(type);
		if(class_name==null) return false;

		return SetLookAndFeel(component,class_name);

	}

//////////////////////////////////////////////////////
// クラス名指定

	public static boolean SetLookAndFeel(Component component,String class_name)
	{
		if(class_name==null) return false;

		try{
			LookAndFeel lf=UIManager.getLookAndFeel();
			
			// Returns false without refreshing the tree when the requested class is already
			// active, so true means a switch actually happened.
			if (lf.getClass().getName().equals(class_name))
			{
				return false;// hit
			}
			else
			{
				UIManager.setLookAndFeel(class_name);
				SwingUtilities.updateComponentTreeUI(component);
			}
		}
		catch(Exception ex){
			// Any exception, such as a class name that cannot be loaded, is reported only as
			// false.
			return false;
	    }

		return true;
	}

//////////////////////////////////////////////////////
// メニュー初期化

	public static void InitMenuLookFeel(JMenu menuLookFeel,ActionListener listener)
	{		
		LookAndFeelTbl []lookandfeel_tbl=GetLookAndFeelTbl();
		
		for(int i=0;i<lookandfeel_tbl.length;i++)
		{
			LookAndFeelTbl lf=lookandfeel_tbl[i];
			
			JRadioButtonMenuItem menu_item =new JRadioButtonMenuItem(lf.short_name,false);// メニューの名前
			menu_item.setActionCommand(lf.short_name);

			menu_item.addActionListener(listener);// イベントリスナ
			menuLookFeel.add(menu_item);		// 項目追加
		}
		
		SetMenuLookAndFeel(menuLookFeel);//現在の設定値を反映
	}

//////////////////////////////////////////////////////
// 「LookAndFeel」メニューを設定

	public static void SetMenuLookAndFeel(JMenu menuLookFeel)
	{
		String now_lf=GetNowLookAndFeel();		
		for(int i=0;i<menuLookFeel.getItemCount();i++)
		{
			JMenuItem menu_item=menuLookFeel.getItem(i);			
			if(menu_item instanceof JRadioButtonMenuItem)
			{
				JRadioButtonMenuItem item=(JRadioButtonMenuItem)menu_item;
								
				// Every radio item is set or cleared explicitly. If now_lf is null, equals fails
				// for all items and none stays selected.
				if(item.getActionCommand().equals(now_lf))
					item.setSelected(true);
				else item.setSelected(false);
			}			
		}
		
	}

} // class LookAndFeelEx
