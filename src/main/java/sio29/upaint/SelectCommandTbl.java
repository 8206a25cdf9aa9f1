/*
 * Casts each registered command to SelectCommand to build the select menu, run a command by its
 * action command, and enable or disable the menu items. Each menu item carries its command's
 * GetName as its action command, which is the string the lookups later receive.
 */
package sio29.upaint;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class SelectCommandTbl extends CommandBaseTbl
{
	void AddMenu(JMenu menuSelect,ActionListener listener)
	{
		for(int i = 0 ; i  < command_tbl.size() ; i++)
		{
			SelectCommand cmd = (SelectCommand)command_tbl.get(i);
			if(cmd == null){continue;}
			JMenuItem menu_item = new JMenuItem(cmd.GetMenuString());
			menu_item.setActionCommand(cmd.GetName());
			menu_item.addActionListener(listener);
			menuSelect.add(menu_item);	
		}
	}
	/**
	 * Returns false when no command matches act.
	 */
	boolean ExecAct(String act)
	{	
		SelectCommand cmd = (SelectCommand)GetCommandFromAct(act);
		if(cmd != null)
		{
			cmd.ExecAct();
			return true;
		}
		return false;
	}
	void SetMenuEnable(JMenu p_menu)
	{
		for(int i = 0 ; i  < p_menu.getItemCount() ; i++)
		{
			JMenuItem item = p_menu.getItem(i);
			// JMenu.getItem returns null for separators, which are skipped. Items whose command
			// matches nothing keep their enabled state.
			if(item == null)
			{
				continue; 
			}
			String act = item.getActionCommand(); 
			if(act == null )
			{
				continue;
			}
			
			SelectCommand cmd = (SelectCommand)GetCommandFromAct(act);
			if(cmd != null)
			{
				boolean flg = cmd.isMenuEnable();
				item.setEnabled(flg);
			}
		}
	}
}
