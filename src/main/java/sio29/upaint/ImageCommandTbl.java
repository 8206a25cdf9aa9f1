/*
 * Builds menu items from the registered image commands and runs the command that matches a menu
 * action string.
 */
package sio29.upaint;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class ImageCommandTbl extends CommandBaseTbl{
	void AddMenu(JMenu menuSelect,ActionListener listener) {
		for(int i=0;i<command_tbl.size();i++) {
			ImageCommand cmd = (ImageCommand)command_tbl.get(i);
			if(cmd!=null) {
				JMenuItem menu_item = new JMenuItem(cmd.GetMenuString());
				// Each item's action command is the command's name, so ExecAct can find the
				// command again when the item fires.
				menu_item.setActionCommand(cmd.GetName());
				menu_item.addActionListener(listener);
				menuSelect.add(menu_item);
			}
		}
	}

	boolean ExecAct(String act) {
		ImageCommand cmd = (ImageCommand)GetCommandFromAct(act);
		// Returns false when no command matches the action string.
		if(cmd==null)return false;
		cmd.ExecAct();
		return true;
	}
}
