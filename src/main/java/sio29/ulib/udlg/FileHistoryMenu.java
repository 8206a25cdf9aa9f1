/*
 * Fills a JMenu with one item per InputHistory entry and maps the items' action commands back to
 * file names. Each command is filehist followed by the item's index, and CheckFileHistoryCommand
 * reads the history again to resolve it. If the history changes after the menu is built, an index
 * can name a different file.
 */
package sio29.ulib.udlg;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/*
 * アプリの最近使ったファイルメニュー
 */
public class FileHistoryMenu
{
    private InputHistory filehist = null;

    public void SetMenuFileHistory(JMenu menu,InputHistory filehist,ActionListener listener)
    {
        this.filehist = filehist;
        String[] filelist = filehist.GetStringList();

        menu.removeAll();	//一旦すべてのファイルリストをクリアする

        if ( filelist.length > 0 )
        {
            menu.setEnabled(true);

            for(int i=0;i<filelist.length;i++)
            {
                // メニューアイテム作成
                JMenuItem menuHistoryOne = new JMenuItem(filelist[i]);

                // アクションコマンドを設定
                menuHistoryOne.setActionCommand("filehist" + i);
                menuHistoryOne.addActionListener(listener);
                menu.add(menuHistoryOne);
            }
        } else {
            // An empty history leaves the menu disabled.
            menu.setEnabled(false);
        }

    }


    // このクラスで処理する履歴メニューか判断する
    // 是の場合は操作するファイル名を返す。否の場合はnullを返す
    public String CheckFileHistoryCommand(String cmd)
    {
        String cmd_m = "filehist";

        if ( !cmd.startsWith(cmd_m) ) 
            return(null);

        String m = cmd.substring(cmd_m.length());
        // Needs a prior SetMenuFileHistory call. A non-numeric suffix throws
        // NumberFormatException, and an index past the list end throws as well.
        int i = Integer.valueOf(m);
        String[] filelist = filehist.GetStringList();
        String filename = filelist[i];

        return(filename);
    }
}
