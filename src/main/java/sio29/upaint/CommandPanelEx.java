/*
 * Row of image radio buttons with one button per command in the given array, translating between
 * the selected button index and a command name.
 */
package sio29.upaint;

import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeListener;

import sio29.ulib.udlg.ImageRadioButtons;

class CommandPanelEx extends ImageRadioButtons implements ActionListener {
    private static final long serialVersionUID = 8531245739641223373L;

    int ww = 9;

    CommandBase[] cmdlist;

    private ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();

    public CommandPanelEx(CommandBase[] _cmdlist) {
        cmdlist = _cmdlist;
        int cmd_num = cmdlist.length;

        // コマンドをもとに、アイコンを設定
        ImageIcon[] icons = new ImageIcon[cmd_num];
        for (int i = 0; i < cmd_num; i++) {
            // Every entry must be a DrawCommand or the cast throws. Its selected icon becomes the
            // button image, so icons should be loaded before this panel is built.
            DrawCommand cmd = (DrawCommand) cmdlist[i];
            icons[i] = cmd.icon_select;
        }
        setIcons(icons, ww);
    }

    /* 現在のコマンドを設定 */
    public void setNowCommand(
        String act
        ) {
        // If no command has that name, the selection stays as it was.
        for (int i = 0; i < cmdlist.length; i++) {
            if (cmdlist[i].GetName().equals(act) == true) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    /* 現在のコマンドを取得 */
    public String getNowCommand() {
        int i = getSelectedIndex();
        return cmdlist[i].GetName();
    }

};
