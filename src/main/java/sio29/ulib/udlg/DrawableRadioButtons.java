/*
 * Abstract Swing component that lays icon_num icons out in a grid line_width wide and tracks one
 * selected index. Subclasses draw each icon in paintIcon from its cell rectangle, and
 * paintComponent clears the background and calls paintIcon for every index. A mouse click or
 * release maps the pointer to a cell. A change of selection repaints the component and notifies
 * ChangeListeners. create must run before use, since it sets the geometry, the size and the mouse
 * listener; the no-argument constructor leaves that call to the subclass.
 */
package sio29.ulib.udlg;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * 絵が描かれたアイコンを並べたラジオボタンコンポーネント
 * アイコンは抽象メソッドpaintIcon()にて描く(描画範囲はRectangleで渡される)
 */


public abstract class DrawableRadioButtons extends JComponent
                                                implements ActionListener,MouseListener
{
    // 位置、サイズ情報
    public int icon_w,icon_h,icon_num,line_width,line_height;
    /**
     * selectIcon keeps this within 0 to icon_num-1, but setSelectedIndex does not check it.
     */
    public int select_index = 0;

    // 親に伝達するリスナ
    private ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();


    /* クラス内関数 */

    protected abstract void paintIcon(Graphics g,Rectangle rect);


    /* コンストラクタ */

    public DrawableRadioButtons()
    {
    }

    public DrawableRadioButtons(int _icon_w,int _icon_h,int _icon_num,int _line_width)
    {
        create(_icon_w,_icon_h,_icon_num,_line_width);
    }

    /* コンストラクタどきメソッド */

    public void create(int _icon_w,int _icon_h,int _icon_num,int _line_width)
    {
        icon_w = _icon_w;
        icon_h = _icon_h;
        icon_num = _icon_num;
        line_width = _line_width;
        // Rows are rounded up, so 7 icons with 3 per row give (7+2)/3 = 3 rows. line_width must be
        // nonzero.
        line_height = ( icon_num + (line_width - 1)) / line_width;
        
        int width = icon_w * line_width;
        int height = icon_h * line_height;

        select_index = 0;

        setPreferredSize( new Dimension(width,height));
        setSize( new Dimension(width,height));

        addMouseListener(this);
    }


    /* マウスコントロール */

    //クリックしたアイコンをセレクトする
    public void selectIcon(Point pos)
    {
        int index = getIconIndex(pos);  // clickした場所からアイコンIndexを引く

        // Empty cells at the end of the last row give an index of at least icon_num and are
        // ignored. With 7 icons in a 3x3 grid, index 8 does nothing.
        if ( ( index >= 0) && ( index < icon_num ) )
        {
            // Clicking the already selected icon neither repaints nor notifies.
            if ( select_index != index )
            {
                select_index = index;
                repaint();

                sendChangeListener();
            }
        }
    }

    /**
     * Both click and release select, so one click runs selectIcon twice. The second run finds the
     * index unchanged and does nothing.
     */
    public void mouseClicked(MouseEvent e)
    {
        Point pos = e.getPoint();
        selectIcon(pos);
    }

    /**
     * A release after dragging onto another icon selects the icon under the pointer.
     */
    public void mouseReleased(MouseEvent e)
    {
        Point pos = e.getPoint();
        selectIcon(pos);
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }


    /* 座標とアイコンの相互変換 */

    // マウス押下位置からアイコンインデックスを得る
    int getIconIndex(Point pos)
    {
        int x = pos.x;
        int y = pos.y;

        int width = icon_w * line_width;
        int height = icon_h * line_height;

        // Points outside the grid give -1.
        if ( 
            ( x >= 0) && ( x < width ) &&
            ( y >= 0) && ( y < height ))
        {
            int ww = line_width;
            // With 32x32 icons and 4 per row, point (70, 40) is column 2, row 1, index 6.
            int xx = x / icon_w;
            int yy = y / icon_h;

            int index = yy * ww + xx;
            return(index);
        } else {
            return(-1);
        }
    }

    // indexからアイコンの表示位置を返す
    Point getIconPos(int i)
    {
        int ww = line_width;
        // Inverse of getIconIndex: with 4 per row and 32x32 icons, index 6 starts at (64, 32).
        int x = (i % ww) * icon_w;
        int y = (i / ww) * icon_h;

        return( new Point(x,y) );
    }


    /* 描画処理 */

    public void paintComponent(Graphics g)
    {
        // 背景をクリア
        g.setColor( getBackground() );
        g.fillRect(0,0,getWidth(),getHeight() );

        // アイコン表示
        for(int i=0;i<icon_num;i++)
        {
            // paintIcon receives only the cell, not the index or whether the icon is selected.
            Point pos = getIconPos(i);

            // その位置にアイコンを描画
            paintIcon(g,new Rectangle(pos.x,pos.y,icon_w,icon_h) );
        }
    }


    /* 選択変更伝達 */

    public void actionPerformed(ActionEvent ev)
    {
        // An ActionEvent is forwarded as a change notification without changing the selection.
        sendChangeListener();
    }

    public void addChangeListener(ChangeListener n)
    {
        listener.add(n);
    }

    private void sendChangeListener()
    {
        for(int i=0;i<listener.size();i++)
        {
            ChangeListener l = listener.get(i);

            if ( l != null )
            {
                ChangeEvent ev = new ChangeEvent(this);
                l.stateChanged(ev);
            }
        }
    }


    public void setSelectedIndex(int i)
    {
        // Sets the index without notifying listeners.
        select_index = i;
        repaint();
    }
    public int getSelectedIndex()
    {
        return(select_index );
    }
}
