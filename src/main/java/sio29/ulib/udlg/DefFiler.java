/*
 * Wraps one lazily created JFileChooser for open and save dialogs. Filters come from a FileExtList
 * filled through AddExtList. Before each dialog, the chooser's filters are reset to the combined
 * filter plus each added filter. After approval, GetFilename returns the absolute path and adds
 * the active filter's first extension when the name has none. SetCurrentDir, GetCurrentDir and
 * SetFilename use the chooser directly, so InitFileChooser or a dialog call must come first.
 */
package sio29.ulib.udlg;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import sio29.ulib.ufile.ufile;

/*
 * ファイル選択、保存ダイアログを表示する
 */
public class DefFiler
{
    private JFileChooser fileChooser = null;	// ファイル選択ボックス

    private FileExtList fileext;	//ファイルの拡張子リスト

    public DefFiler()
    {
        fileext = new FileExtList();
    }

    public void InitFileChooser()
    {
        // Repeat calls keep the same chooser, so the directory and selection persist between
        // dialogs.
        if ( fileChooser != null )
            return;

        fileChooser = new JFileChooser();
        // This is a global UIManager entry, not a setting on this chooser alone.
        UIManager.put("FileChooser.noPlacesBar", Boolean.TRUE);
    }


    /* カレントディレクトリをセット、取得 */

    public void SetCurrentDir(String current_dir)
    {
        fileChooser.setCurrentDirectory(new File(current_dir));
    }

    public String GetCurrentDir()
    {
        File file = fileChooser.getCurrentDirectory();
        return( file.getPath() );
    }


    /* ファイル名セット、取得 */

    public void SetFilename(String filename)
    {
        File file = null;

        // A null name clears the selection.
        if ( filename != null )
            file = new File(filename);

        fileChooser.setSelectedFile( file );
    }

    public String GetFilename()
    {
        String filename = fileChooser.getSelectedFile().getAbsolutePath();

        // 拡張子が暗黙の場合は補完する
        String ext = ufile.GetFileExt(filename);
        // Extension completion applies only when ufile.GetFileExt gives null. With filter
        // extensions {png, jpg}, a name ending in pic becomes pic.png.
        if ( ext == null )
        {
            // This cast relies on every selectable filter being a FileNameExtensionFilter.
            FileNameExtensionFilter filter = (FileNameExtensionFilter)fileChooser.getFileFilter();
            String[] exts = filter.getExtensions();

            if ( exts.length > 0 )
                filename = filename + "." + exts[0];
        }

        return( filename );
    }

    // ファイルの拡張子リストを追加する
    public void AddExtList(FileNameExtensionFilter[] extlist)
    {
        fileext.AddList(extlist);
    }


    /* ダイアログ操作 */

    // 開くダイアログ
    public String OnOpenFileChoose(Component parent)
    {
        InitFileChooser();

        fileChooser.setDialogTitle("ファイルを開く");
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        // Turning off the accept-all filter leaves only the FileExtList filters, which
        // GetFilename's cast needs.
        fileChooser.setAcceptAllFileFilterUsed(false);

        // 開くファイルフィルタの追加
        fileext.SetFilter(fileChooser);

        // ファイル開くダイアログの表示
        int returnVal = fileChooser.showOpenDialog(parent);

        // Any exception while reading the name yields null, the same result as cancel.
        try {
            if( returnVal != JFileChooser.APPROVE_OPTION)
                return(null);

            // ファイル名取得
            String filename = GetFilename();

            return(filename);
        } catch (Exception ex)
        {
        }

        return(null);
    }


    // 保存ダイアログ
    public String OnSaveFileChoose(Component parent)
    {
        // Same setup as the open dialog, but exceptions from GetFilename reach the caller. Returns
        // null on cancel.
        InitFileChooser();

        fileChooser.setDialogTitle("ファイルの保存");
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setAcceptAllFileFilterUsed(false);

        // 保存ファイルフィルターの追加
        fileext.SetFilter(fileChooser);

        // ファイル保存ダイアログボックスの表示
        int returnVal = fileChooser.showSaveDialog(parent);

        // ダイアログが閉じられた後の処理
        if( returnVal == JFileChooser.APPROVE_OPTION)
        {
            // ファイル名取得
            String filename = GetFilename();

            return(filename);
        }

        return(null);
    }


}
