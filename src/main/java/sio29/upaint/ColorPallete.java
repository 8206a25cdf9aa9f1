/*
 * Grid of color swatch radio buttons. The constructor lays out loop_x by loop_y buttons from a
 * copy of the default list. Each button's action command "bt<index>" selects that slot as
 * now_index and notifies change listeners. setColor replaces the color in the selected slot and
 * redraws only that swatch. getColor reads the list entry at now_index.
 */
package sio29.upaint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * パレット画面
 */
class ColorPallete extends JComponent
	implements ActionListener,ColorChooserBase
{
	private int loop_x = 12;
	private int loop_y = 4;
	private int icon_w = 16;
	private int icon_h = 16;
	private int width = 200;
	private int height = icon_h * loop_y;	// 出来上がりサイズ

	private Color	front_col;

	private JRadioButton color_bt[];
	private int now_index;
	private ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();

	/**
	 * Each instance edits its own copy, so setColor leaves the shared defaults unchanged; the
	 * static list is set up at class load, before this initializer runs.
	 */
	private Color color_list[] = Arrays.copyOf( def_color_list, def_color_list.length );

	/**
	 * 48 entries fill the 12 by 4 grid exactly.
	 */
	private static final Color def_color_list[] = {
			new Color(0,0,0),
			new Color(255,255,255),
			new Color(255,0,0),
			new Color(0,255,0),
			new Color(255,255,0),
			new Color(0,0,255),
			new Color(255,0,255),
			new Color(0,255,255),
			new Color(59,59,59),
			new Color(118,118,118),
			new Color(177,177,177),
			new Color(236,236,236),
			new Color(88,54,90),
			new Color(136,102,153),
			new Color(170,136,170),
			new Color(212,194,224),
			new Color(221,136,136),
			new Color(232,170,158),
			new Color(243,202,184),
			new Color(255,234,216),
			new Color(17,36,122),
			new Color(53,109,166),
			new Color(88,182,210),
			new Color(160,255,255),
			new Color(34,66,95),
			new Color(96,126,146),
			new Color(129,161,196),
			new Color(196,222,255),
			new Color(126,111,68),
			new Color(184,171,100),
			new Color(230,219,125),
			new Color(255,255,162),
			new Color(31,94,33),
			new Color(84,138,91),
			new Color(138,183,149),
			new Color(192,228,208),
			new Color(91,49,47),
			new Color(141,88,86),
			new Color(186,129,122),
			new Color(232,170,158),
			new Color(108,50,72),
			new Color(182,80,106),
			new Color(216,110,148),
			new Color(242,160,208),
			new Color(2,40,108),
			new Color(32,74,182),
			new Color(62,116,216),
			new Color(112,176,242),
	};


	@Override
	public String getTabName() {
		return "パレット";
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	public ColorPallete()
	{
		// Centers the grid in the width: (200 - 16 * 12) / 2 = 4 pixels.
		int sx = ( width - icon_w * loop_x ) / 2;

		color_bt = new JRadioButton[ loop_x * loop_y ];
		ButtonGroup group = new ButtonGroup();

		for ( int i = 0 ; i < loop_y ; i++ ) {
			for ( int j = 0 ; j < loop_x ; j++ ) {
				// Row-major slot number: row 1, column 3 gives 1 * 12 + 3 = 15.
				int index = i * loop_x + j;
				// Slots past the end of the list get no button and stay null in color_bt.
				if ( index < color_list.length ) {
					Color col = color_list[ index ];

					Icon icon = MakeColorIcon( icon_w, icon_h, col, false );
					Icon sel_icon = MakeColorIcon( icon_w, icon_h, col, true );
					JRadioButton bt = new JRadioButton( icon );
					color_bt[index] = bt;

					bt.setVisible( true );
					bt.setPreferredSize( new Dimension(icon_w, icon_h) );
					// Placed by absolute bounds, because a JComponent has no layout manager by
					// default.
					bt.setBounds( icon_w * j + sx, icon_h * i, icon_w, icon_h );
					bt.addActionListener( this );
					// The index travels in the command string and is parsed back in
					// actionPerformed.
					bt.setActionCommand("bt" + index );
					bt.setSelectedIcon( sel_icon );
					bt.setHorizontalAlignment(SwingConstants.CENTER);
					bt.setVerticalAlignment(SwingConstants.CENTER);
					add(bt);

					// The group keeps one swatch selected at a time, which then shows its selected
					// icon.
					group.add( bt );
				}

			}
		}

		// now_index starts at 0, so the first swatch starts selected.
		color_bt[now_index].setSelected( true );

		Dimension size = new Dimension();
		size.width = icon_w * loop_x;
		size.height = icon_h * loop_y;
		this.setPreferredSize( size );
		this.setSize( size );
		this.setVisible( true );
	}

	/*
	 * 色をアイコンにする。
	 */
	Icon MakeColorIcon( int w,int h, Color col, boolean select )
	{
		BufferedImage img = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
		Graphics2D vg = (Graphics2D)img.getGraphics();

		int gap = 1;

		// A selected swatch gets a white border 2 pixels wide, an unselected one a black border 1
		// pixel wide; at 16x16 the inner fill is 12x12 or 14x14.
		if ( select ) {
			vg.setColor( Color.WHITE );
			vg.fillRect(0,0,w,h);
			gap = 2;
		} else {
			vg.setColor( Color.BLACK );
			vg.fillRect(0,0,w,h);
			gap = 1;
		}

		vg.setColor( col );
		vg.fillRect(gap,gap,w-gap*2,h-gap*2);
		vg.dispose();
		Icon icon = new ImageIcon( img );
		return icon;
	}

	private void SetColorIcon()
	{
		// Both icons are rebuilt, so the swatch shows the new color whether it is selected or not.
		Icon icon = MakeColorIcon( icon_w, icon_h, color_list[now_index], false );
		Icon sel_icon = MakeColorIcon( icon_w, icon_h, color_list[now_index], true );

		color_bt[now_index].setIcon( icon );
		color_bt[now_index].setSelectedIcon( sel_icon );
	}

	public void actionPerformed( ActionEvent ev )
	{
		String act = ev.getActionCommand();

		if ( act.startsWith("bt") ) {
			try {
				String m = act.substring(2);
				// "bt15" gives "15" and so slot 15; a parse failure is caught and printed, and
				// now_index keeps its value.
				now_index = Integer.parseInt( m );
				// Listeners are notified after now_index changes, so their getColor call sees the
				// newly chosen slot.
				sendChangeListener();
				repaint();
			} catch ( Exception ex ) {
				System.out.println( "エラー:" + act );
			}
		}
	}

	@Override
	public void addChangeListener( ChangeListener n )
	{
		listener.add( n );
	}

	private void sendChangeListener()
	{
		for ( int i = 0 ; i < listener.size() ; i++ ) {
			ChangeListener l = listener.get(i);
			// Null entries are skipped, and each listener gets its own event.
			if ( l != null ) {
				ChangeEvent ev = new ChangeEvent( this );
				l.stateChanged( ev );
			}
		}
	}

	/**
	 * 現在の色を変更する
	 */
	@Override
	public void setColor( Color n )
	{
		// Overwrites the selected slot instead of looking for a matching swatch.
		color_list[now_index] = n;
		SetColorIcon();
	}

	/**
	 * 現在の色を取得する
	 */
	@Override
	public Color getColor()
	{
		return color_list[now_index];
	}

	/**
	 * カラーリストを設定する
	 * @param n カラーリスト
	 */
	public void setColorList( Color n[] )
	{
		// Keeps the caller's array, so later setColor calls write into it; swatch icons are not
		// redrawn here.
		color_list = n;
	}

	public Color[] getColorList()
	{
		// Returns the live array, not a copy.
		return color_list;
	}

}
