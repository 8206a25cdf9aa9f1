/*
 * Ordered list of commands, filled at registration and searched by position or by the name that
 * GetName returns.
 */
package sio29.upaint;

import java.util.ArrayList;

class CommandBaseTbl  {

    /*&* コマンド登録 *&*/
    protected ArrayList<CommandBase> command_tbl = new ArrayList<CommandBase>();

    /*
     * コマンドの数を取得します
     */
    public int GetCommandNum() {
        return command_tbl.size();
    }

    /*
     * コマンドリストを登録します
     */
    public void AddCommandList(CommandBase[] tbl) {
        // Null entries in the array are skipped, whereas AddCommand adds whatever it is given.
        for (int i = 0; i < tbl.length; i++) {
            CommandBase n = tbl[i];
            if (n == null) continue;
            command_tbl.add(n);
        }
    }

    /*
     * コマンドを登録します
     */
    public void AddCommand(CommandBase n) {
        command_tbl.add(n);
    }

    /*
     * コマンドを取得します
     */
    public CommandBase GetCommand(int n) {
        return command_tbl.get(n);
    }

    /*
     * コマンドリストを取得します
     */
    public CommandBase[] GetCommandList() {
        // Returns a new array, so later registrations do not change it.
        return command_tbl.toArray(new CommandBase[0]);
    }


    /*
     * コマンドをアクションの名前から取得します
     */
    public CommandBase GetCommandFromAct(
        String act
        ) {
        // Linear scan where the first command whose name equals act wins. A null act throws
        // NullPointerException once a non-null entry is reached.
        for (int i = 0; i < command_tbl.size(); i++) {
            CommandBase cmd = command_tbl.get(i);
            if (cmd == null) continue;
            if (act.equals(cmd.GetName()) == true) return cmd;
        }
        return null;
    }

    /*
     * コマンドインデックスをアクションの名前から取得します
     */
    public int GetCommandIndexFromAct(
        String act
        ) {
        for (int i = 0; i < command_tbl.size(); i++) {
            CommandBase cmd = command_tbl.get(i);
            if (cmd == null) continue;
            if (act.equals(cmd.GetName()) == true) return i;
        }
        // -1 means that no command has that name.
        return -1;
    }

};
