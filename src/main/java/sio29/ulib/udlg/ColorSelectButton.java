/*
 * Button that shows its current colour as its background. Clicking opens a JColorChooser seeded
 * with that colour. A confirmed choice is stored and reported to every listener added through
 * addColorChangeListener. setColor changes the colour without notifying anyone.
 */
package sio29.ulib.udlg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * 色選択ボタン
 * getColor setColorを使うと色の取得、設定ができる
 * addColorChangeListenerに関数を追加すると、色の変更時に実行される
 */
public class ColorSelectButton extends JButton
{
    private Color col = new Color(255,255,255);

    /**
     * Listeners are called in insertion order; a duplicate entry is called once per entry.
     */
    ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();

    public ColorSelectButton()
    {
        // The default 18x18 size is applied as both the minimum and the maximum size.
        Dimension size = new Dimension(18,18);

        Init(Color.WHITE,size);
    }
    public ColorSelectButton(Color n)
    {
        Dimension size = new Dimension(18,18);

        Init(n,size);
    }

    public ColorSelectButton(Color n,Dimension size)
    {
        Init(n,size);
    }

    private void Init(Color n,Dimension size)
    {
        setMinimumSize( size );
        setMaximumSize( size );

        setColor(n);
        col = n;

        addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                SelectColor();
            }
        });
    }

    public void setColor(Color n)
    {
        col = n;

        setBackground(col); // 背景色を変える
    }

    public Color getColor()
    {
        return(col);
    }

    /* 色選択ダイアログ表示 */

    public void SelectColor()
    {
        // showDialog blocks until the dialog closes and returns null on cancel.
        Color new_col = JColorChooser.showDialog(
                                        this,
                                        "色の選択",
                                        col);
        // キャンセル時は色を変えない
        if ( new_col == null )
            return;

        // Listeners fire only after a confirmed choice in the chooser, never from setColor.
        setColor(new_col);
        sendColorChangeListener();
    }

    /* 変更リスナー */

    public void addColorChangeListener(ChangeListener n)
    {
        listener.add(n);
    }

    public void sendColorChangeListener()
    {
        for(int i=0;i<listener.size();i++)
        {
            ChangeListener l = listener.get(i);

            // Null entries are skipped, and each listener gets its own ChangeEvent with this
            // button as the source.
            if ( l != null )
            {
                ChangeEvent ev = new ChangeEvent(this);

                l.stateChanged(ev);
            }
        }
    }
}
