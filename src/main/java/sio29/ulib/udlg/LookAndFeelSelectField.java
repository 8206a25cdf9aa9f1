/*
 * Combo box listing installed look and feels by display name; its selected index maps straight
 * into the lfs table that filled it. A selection can be set by display name, or by a LookAndFeel
 * instance matched on class name. It can be read back as the table entry or as its display name.
 */
package sio29.ulib.udlg;

import javax.swing.JComboBox;
import javax.swing.LookAndFeel;

public class LookAndFeelSelectField extends JComboBox<String>
{
	/**
	 * Initialised before the constructor body runs, so items are added in table order and index i
	 * refers to lfs[i].
	 */
	private LookAndFeelTbl []lfs=getLookAndFeelList();

	public LookAndFeelSelectField()
	{
		for(int i=0;i<lfs.length; i++)
		{
			String m=lfs[i].short_name;
			addItem(m);
		}
	}
	
	
	public void setSelectLookAndFeelName(String n)
	{
		for(int i=0;i<lfs.length; i++)
		{
			if(lfs[i].short_name.equals(n)){
				setSelectedIndex(i);
				break;
			}
		}
	}

	public void setSelectLookAndFeel(LookAndFeel n)
	{
		for(int i=0;i<lfs.length; i++)
		{
			// Matches the instance's class name against name. A null argument or no match leaves
			// the current selection unchanged.
			if(n!=null && lfs[i].name.equals(n.getClass().getName())){
				setSelectedIndex(i);
				break;
			}
		}
	}

	public LookAndFeelTbl getSelectLookAndFeel()
	{
		int i=getSelectedIndex();
		// Returns null when nothing is selected, which is index -1.
		if( i<0 || i>=lfs.length) return null;
 
		return lfs[i];
	}

	public String getSelectLookAndFeelName()
	{
		int i=getSelectedIndex();		
		if( i<0 || i>=lfs.length) return null;

		return lfs[i].short_name;
	}

	
	////////////////////////////////////////////////////
	// システム上の全てのLook&Feelの一覧を得る
	
	public static LookAndFeelTbl[] getLookAndFeelList()
	{
		return LookAndFeelEx.GetLookAndFeelTbl();
	}

}
