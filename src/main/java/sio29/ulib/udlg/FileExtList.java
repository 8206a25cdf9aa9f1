/*
 * Collects FileNameExtensionFilters for file dialogs and derives a combined filter that accepts
 * every listed extension. SetFilter replaces a JFileChooser's filters with the combined filter
 * followed by each listed filter, then selects the combined one. GetFileFilters builds the same
 * order as an array. Filters are added through Add, AddList or AddImageIO.
 */
package sio29.ulib.udlg;

import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/*
 * ファイル選択ダイアログに関する処理
 */
public class FileExtList
{
    /**
     * May hold nulls added through Add or AddList. MakeAllExt and SetFilter skip them, and
     * GetFileFilters copies them as they are.
     */
    private List<FileNameExtensionFilter> list = new ArrayList<FileNameExtensionFilter>();

    public FileExtList()
    {
    }

    // 新しい拡張子形式を追加する
    public void Add(FileNameExtensionFilter n)
    {
        list.add(n);
    }

    public void AddList(FileNameExtensionFilter[] n)
    {
        for(int i=0;i<n.length;i++)
            Add(n[i]);
    }

    // 新しい拡張子形式を追加する
    public void Add(String info,String ext)
    {
        Add( new FileNameExtensionFilter(info,ext) );
    }

    // すべてのファイル形式を受け付けるファイルフィルタを作る
    public FileNameExtensionFilter MakeAllExt()
    {
        // すべてのファイルタイプを受け付けるフィルター
        List<String> extlist = new ArrayList<String>();

        // Extensions are joined in list order with duplicates kept. If there are none at all, the
        // FileNameExtensionFilter constructor rejects the empty array.
        for(int i=0;i<list.size();i++)
        {
            FileNameExtensionFilter filter = list.get(i);

            if ( filter != null )
            {
                String[] ext = filter.getExtensions();
                for(int j=0;j<ext.length;j++)
                    extlist.add(ext[j]);
            }
        }

        String[] new_ext = extlist.toArray(new String[]{});	// 配列変換

        String info = "対応する全てのファイル";
        return( new FileNameExtensionFilter(info,new_ext) );
    }


    // ファイルフィルタをセットする
    public void SetFilter(JFileChooser fileChooser)
    {
        // 開くファイルフィルタの追加
        fileChooser.resetChoosableFileFilters();	//フィルターはクリア

        // The combined filter is added first and selected at the end, so a dialog opens showing
        // all supported types.
        FileNameExtensionFilter filter_all = MakeAllExt();
        fileChooser.addChoosableFileFilter(filter_all);

        for(int i=0;i<list.size();i++)
        {
            FileNameExtensionFilter filter = list.get(i);

            if ( filter != null )
                fileChooser.addChoosableFileFilter(filter);
        }

        fileChooser.setFileFilter(filter_all);	// 初期ファイルフィルタセット
    }


    // ImageIOで読める拡張子を全て追加する
    public void AddImageIO()
    {
        FileNameExtensionFilter filter;

        String[] formats = ImageIO.getReaderFormatNames();

        // Joins the reader format names with slashes for the description, so names a, b, c give
        // a/b/c.
        String m = "";
        for(int i=0;i<formats.length;i++)
            m += (( i != 0) ? "/" : "") + formats[i];

        // The format names also serve as the extensions the filter matches.
        filter = new FileNameExtensionFilter( m, formats );
        list.add(filter);
    }


    // JFileChooserに追加するための FileFilter[]の配列を返す
    public FileFilter[] GetFileFilters(boolean all_flg)
    {
        int filter_num = list.size();

        if ( all_flg )
            filter_num++;

        // When all_flg is set, index 0 holds the combined filter, so 3 listed filters give 4
        // entries.
        FileFilter[] filters = new FileFilter[filter_num];

        int index = 0;
        if ( all_flg )
        {
            filters[0] = MakeAllExt();
            index++;
        }

        for(int i=0;i<list.size();i++)
            filters[i + index] = list.get(i);

        return(filters);
    }
}
