/*
 * Composite field: an InputHistoryTextField in the centre and a small button to the east that
 * opens a file dialog. The dialog starts at the file named by the text and offers the filters
 * given through SetFileFilter. On approval, the absolute path replaces the text and every listener
 * from addTextChangeListener is notified. Only SelectFile or a direct sendTextChangeListener call
 * notifies those listeners.
 */
package sio29.ulib.udlg;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

public class FilenameTextField extends JComponent
{
    private InputHistoryTextField text_field;
    private JButton select_button;

    ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();

    /**
     * Read when the button is pressed, so SetFileFilter may be called at any time after
     * construction.
     */
    FileFilter[] filters = null;


    public FilenameTextField()
    {
        Init(null);
    }

    public FilenameTextField(InputHistory hist)
    {
        Init(hist);
    }

    public void Init(InputHistory hist)
    {
        BorderLayout layout = new BorderLayout();
        setLayout(layout);

        text_field = new InputHistoryTextField(hist);

        select_button = new JButton("...");
        select_button.setPreferredSize( new Dimension(16,16 ));

        select_button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Passes the filters field as it is at click time.
                SelectFile(filters);
            }
        });


        add("Center",text_field);
        add("East",select_button);

        setMaximumSize(new Dimension(320,16));
    }

    public void setText(String n)
    {
        text_field.setText(n);
    }

    public String getText()
    {
        return( text_field.getText());
    }

    public void setEnabledText(boolean n)
    {
        text_field.setEnabled(n);
    }



    /* ファイルダイアログを表示して開く */

    /* ファイルを選んだときのフィルター設定 */

    public void SetFileFilter(FileFilter[] _filters)
    {
        filters = _filters;
    }

    // ファイル選択ダイアログを表示
    public void SelectFile(FileFilter[] filters)
    {
        String filename = getText();

        JFileChooser fileChooser;
        // A new chooser is made for each dialog, so the last directory is not remembered between
        // dialogs.
        fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("ファイルを開く");
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        fileChooser.setAcceptAllFileFilterUsed(false);

        if ( filters != null )
        {
            for(int i=0;i<filters.length;i++)
                fileChooser.addChoosableFileFilter(filters[i]);
        }

        try {
            // A failure while preselecting is ignored, and the dialog still opens.
            File file = new File(filename);
            fileChooser.setSelectedFile( file );
        } catch ( Exception ex ) {
        }

        int returnVal = fileChooser.showOpenDialog(this);

        // ダイアログが閉じられた後の処理
        try {
            // On cancel the text and listeners are untouched, and exceptions after approval are
            // swallowed.
            if( returnVal == JFileChooser.APPROVE_OPTION)
            {
                // ファイル名取得
                String ret_filename = fileChooser.getSelectedFile().getAbsolutePath();
                setText( ret_filename );
                // Notification comes after setText, so listeners read the new path through
                // getText.
                sendTextChangeListener();
            }
        } catch (Exception ex)
        {
        }

    }


    /* 内容変更通知関係 */

    /* 変更リスナー */

    public void addTextChangeListener(ChangeListener n)
    {
        listener.add(n);
    }

    public void sendTextChangeListener()
    {
        for(int i=0;i<listener.size();i++)
        {
            ChangeListener l = listener.get(i);

            // Null entries are skipped, and each listener gets a new ChangeEvent with this
            // component as the source.
            if ( l != null )
            {
                ChangeEvent ev = new ChangeEvent(this);
                l.stateChanged(ev);
            }
        }
    }
}
