/*
 * Shows an array of icons in a grid of line_width columns and keeps one index selected, like a set
 * of radio buttons drawn as images. setIcons takes the cell size from the first icon, works out
 * the row count and registers the component as its own mouse listener. A left click or release
 * maps the point to a cell through getIconIndex, and selectIcon then repaints and notifies the
 * change listeners. paintComponent draws the selected index with its normal icon and every other
 * index with its unselect_icons counterpart, by default a darkened copy made by MakeUnselectImage.
 */
package sio29.ulib.udlg;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * MouseListenerインスタンスを自分に設定してこのクラスで処理
 * 
 * actionPerformed() で処理して、sendChangeListener() で変更を通知
 */

public class ImageRadioButtons extends JComponent implements ActionListener,MouseListener
{
	public int				icon_w, icon_h;
	public int				line_width, line_height;
	/**
	 * Starts at 0 and is set back to 0 by each call to setIcons.
	 */
	public int				select_index = 0;					// 現在選択中のインデックス

	public ImageIcon[]		icons;
	public ImageIcon[]		unselect_icons;

	/*
	|	インスタンスの作成
	*/
	public ImageRadioButtons()
	{

	}

	/*
	|	@int _line_width : 横に並べるアイコンの数
	*/
	public ImageRadioButtons(ImageIcon[] _icons,int _line_width)
	{
		super();
		
		setIcons(_icons,_line_width);
	}

	/*
	 * 選択アイコンを設定(未選択アイコンは半透明の黒を重ねて作成)
	 */
	public void setIcons(ImageIcon[] _icons,int _line_width)
	{
		// 選択されていない時の画像を作成
	    ImageIcon[]	_unselect_icons = MakeUnselectImages(_icons);
		
		// 設定
		setIcons(_icons,_unselect_icons,_line_width);
	}

	/*
	 * 選択アイコン、未選択アイコンを指定して作成
	 */
	public void setIcons(
			ImageIcon[] _icons,ImageIcon[] _unselect_icons,int _line_width)
	{
		icons = _icons;
		unselect_icons = _unselect_icons;
		
		line_width = _line_width;
		
	    int ww = line_width;
	    
		// All cells use the first icon's size, so the other icons are expected to match it.
		icon_w = _icons[0].getIconWidth();
	    icon_h = _icons[0].getIconHeight();

	    int cmd_num = icons.length;
	    // Rounds the row count up: 7 icons with line_width 3 give (7 + 2) / 3 = 3 rows, a 3 by 3
	    // grid with two empty cells.
	    line_height = (cmd_num + (ww - 1)) / ww;
		
	    int width = icon_w * line_width;
	    int height = icon_h * line_height;

	    select_index = 0;
	    
	    setPreferredSize(new Dimension(width,height));
	    setSize(new Dimension(width,height));

	    // マウス操作を設定
	    addMouseListener(this);
	}

	/*
	 * 左クリックが押された時など、ポイント位置のアイコンを選択する
	 */
	public void selectIcon(Point pos)
	{
		int index = getIconIndex(pos);
		
		// A point in an empty cell of the last row gives an index past the end and is ignored.
		// Picking the current icon again sends nothing, so a press, release and click sequence
		// notifies only once.
		if(index >= 0 && index < icons.length)
		{
			if(select_index != index)
			{
				select_index = index;
				
				repaint();
				
				sendChangeListener();
			}
		}
	}

	/*
	 * コールバック：マウスクリック
	 */
	public void mouseClicked(MouseEvent e)
    {
        Point pos = e.getPoint();

        if(e.getButton() == MouseEvent.BUTTON1)selectIcon(pos);
    }

   	/*
	 * コールバック：マウスリリース
	 */
	public void mouseReleased(MouseEvent e)
	{
        Point pos = e.getPoint();
        
        if(e.getButton() == MouseEvent.BUTTON1)selectIcon(pos);
    }

	/*
	 * マウス操作：未使用
	 */
	public void mouseEntered(MouseEvent e)
	{

	}

	public void mouseExited(MouseEvent e)
	{

	}

	public void mousePressed(MouseEvent e)
	{

	}

	/*
	 * マウス座標の位置をアイコン群の位置に変換
	 */
	public int getIconIndex(Point pos)
	{
		int x = pos.x,y = pos.y;
		
		int width = icon_w * line_width;
        int height = icon_h * line_height;

        if(x >= 0 && x < width && y >= 0 && y < height)
        {
			int ww = line_width;
	        
			// Integer division finds the cell: with 32-pixel icons and 3 columns, point (70,40) is
			// column 2, row 1, index 1 * 3 + 2 = 5.
			int xx = x / icon_w;
	        int yy = y / icon_h;

	        int index = yy * ww + xx;

			return index;
        }

		return -1;
	}

	public Point getIconPos(int i)
	{
		int ww = line_width;
        
    	int x = (i % ww) * icon_w;
    	int y = (i / ww) * icon_h;
    
		return new Point(x,y);
	}

	/*
	 * アイコン群の描画(選択中のみ選択アイコン)
	 */
	public void paintComponent(Graphics g)
	{
		// Fills the whole area with the background colour, so the empty cells of the last row are
		// painted as well.
		g.setColor(getBackground());
		g.fillRect(0,0,getWidth(),getHeight());
		
		// The icons must have been set with setIcons before painting, since the no-argument
		// constructor leaves them null.
		for(int i = 0;i < icons.length;i++)
		{
			Image image;
			
			if(i == select_index)
			{
				image = icons[i].getImage();
			} else
			{
				image = unselect_icons[i].getImage();
			}
			
    		Point pos = getIconPos(i);

    		g.drawImage(image,pos.x,pos.y,null);
		}
	}

	/*
	 * アクションイベント
	 */
	public void actionPerformed(ActionEvent ev)
	{
		// Any action event is passed on as a change notification without changing the selection.
		sendChangeListener();
	}

	/*
	 * チェンジリスナー
	 */
	private ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();

	public void addChangeListener(ChangeListener n)
	{
		listener.add(n);
	}

	/*
	 * 自身の変更を各リスナーへ通知
	 */
	private void sendChangeListener()
	{
		for(int i = 0;i < listener.size();i++)
		{
			ChangeListener l = listener.get(i);
			if(l != null)
			{
				ChangeEvent ev = new ChangeEvent(this);
				l.stateChanged(ev);
			}
		}
	}

	/*
	 * 選択ボタン設定
	 */
	public void setSelectedIndex(int i)
	{
		// Changes the selection and repaints but, unlike selectIcon, sends no change notification.
		select_index = i;
		repaint();
	}

	/*
	 * 選択インデックス取得
	 */
	public int getSelectedIndex()
	{
		return select_index;
	}

	/***************************************************************************
	 * 配列を設定して未選択配列を作成
	 **************************************************************************/

	/*
	|	選択アイコンから未選択アイコンを作成
	|
	*/
	public static ImageIcon[] MakeUnselectImages(ImageIcon[] src)
	{
	    // Builds one unselected icon per source icon, index for index.
	    ImageIcon[] dst = new ImageIcon[src.length];

	    for(int i = 0;i < src.length;i++)
	    {
	    	dst[i] = MakeUnselectImage(src[i]);
	    }
	    
	    return dst;
	}

	/*
	|	イメージ単位で処理
	*/
	public static ImageIcon MakeUnselectImage(ImageIcon src)
	{
	    Image src_image = src.getImage();
	    
	    int w = src_image.getWidth(null);
        int h = src_image.getHeight(null);

	    // ARGB keeps the source icon's transparency.
	    BufferedImage image = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);

		Graphics2D g = image.createGraphics();

		// A transparent background, so clearRect leaves the pixels transparent.
		g.setBackground(new Color(0, 0, 0, 0));
		g.clearRect(0,0,w,h);
		
		g.drawImage(src_image,0,0,null);

		// Black at alpha 128 darkens the icon to roughly half brightness; SrcAtop darkens only
		// what the icon covers.
		g.setComposite(AlphaComposite.SrcAtop);
		g.setColor(new Color(0, 0, 0, 128));
		
		g.fillRect(0, 0, w, h);
		
		ImageIcon icon = new ImageIcon(image);

	    return icon;
	}
}
