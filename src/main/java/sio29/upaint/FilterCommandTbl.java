/*
 * Holds filter commands and wires them to a menu. AddMenu adds one item per non-null entry,
 * labelled by GetMenuString with GetName as its action command. ExecAct runs the command matching
 * such an action string.
 */
package sio29.upaint;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class FilterCommandTbl extends CommandBaseTbl
{
	void AddMenu(JMenu menuSelect, ActionListener listener)
	{
		for(int i=0; i<command_tbl.size(); i++)
		{
			FilterCommand cmd = (FilterCommand)command_tbl.get(i);
			if(cmd!=null)
			{
				JMenuItem menu_item = new JMenuItem(cmd.GetMenuString());
				menu_item.setActionCommand(cmd.GetName());
				menu_item.addActionListener(listener);
				menuSelect.add(menu_item);
			}
		}
	}
	boolean ExecAct(String act)
	{
		FilterCommand cmd = (FilterCommand)GetCommandFromAct(act);
		if(cmd==null)return false;//no set
		cmd.ExecAct();
		return true;
	}
}
