/*
 * Puts a tabbed set of color choosers above a foreground/background swatch control and keeps both
 * in step with front_col and back_col. A chooser change sets the foreground and refreshes the
 * swatches. A swatch change or swap pushes the foreground into the visible chooser. Switching tabs
 * does the same for the newly shown chooser. Changes made by the user notify registered listeners,
 * while SetFrontColor and SetBackColor update quietly through set_flg.
 */
package sio29.upaint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 色変更パレット拡張
 */
class ColorPanelEx extends JComponent
{
	static final long serialVersionUID = 8531245739641223373L;	// Version

	private int width = 200;

	private FrontBackColor d_frontback;

	private JTabbedPane tab;

	private Color front_col = Color.BLACK;
	private Color back_col = Color.WHITE;

	private ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();

	/**
	 * True only while SetFrontColor or SetBackColor runs, so sendChangeListener returns early
	 * during those updates.
	 */
	private boolean set_flg = false;

	/**
	 * コンストラクタ
	 */
	public ColorPanelEx()
	{
		InitSub();
	}

	public ColorPanelEx( Color _front_col, Color _back_col )
	{
		// The colors must be set before InitSub, because the swatch control is built from them.
		front_col = _front_col;
		back_col = _back_col;
		InitSub();
	}

	private void AddTabSub( final ColorChooserBase d_pal )
	{
		d_pal.setVisible( true );
		d_pal.addChangeListener(
			new ChangeListener() {
				@Override
				public void stateChanged( ChangeEvent e ) {
					// Only the foreground follows the chooser; the background is left as it was.
					front_col = d_pal.getColor();
					SetSelectColorIcon();
					sendChangeListener();
				}
			}
		);
		tab.addTab( d_pal.getTabName(), d_pal.getComponent() );
	}

	private void InitSub()
	{
		// 色変更Tab
		tab = new JTabbedPane( JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT );

		// The palette is added first, so it is the tab selected at start.
		AddTabSub( new ColorPallete() );
		AddTabSub( new HSVSliderColor() );
		AddTabSub( new RGBSliderColor() );
		AddTabSub( new HSVCircleColor() );

		// The pane takes the height of the tallest chooser's preferred size, plus 20 for the tab
		// strip.
		int tab_height = 0;
		for ( int i = 0 ; i < tab.getTabCount() ; i++ ) {
			Component c = tab.getComponentAt( i );
			if ( c != null ) {
				Dimension size = c.getPreferredSize();
				if ( tab_height < size.height ) {
					tab_height = size.height;
				}
			}
		}

		tab_height += 20;		// 雑なんだが、タブ分取っておく。
		// Positioned absolutely, because this JComponent has no layout manager.
		tab.setLocation( new Point(0, 0) );
		tab.setSize( new Dimension(width,tab_height) );
		tab.setVisible(true);
		tab.addChangeListener(
			new ChangeListener(){
				@Override
				public void stateChanged( ChangeEvent e ) {
					// A tab switch pushes front_col into the newly shown chooser without notifying
					// listeners.
					SetSelectTabColor();
				}
			}
		);
		this.add(tab);

		// ------------------------------------
		int button_top = tab.getSize().height + 2;

		// 前景・背景色変更Buttons
		d_frontback = new FrontBackColor( front_col, back_col );
		d_frontback.setLocation( new Point(0,button_top) );
		d_frontback.setVisible( true );
		d_frontback.repaint();
		d_frontback.addFrontBackColorListener( new FrontBackColorListener() {
			@Override
			public void changeFrontColor( Color n ) {
				front_col = n;
				// The visible chooser is synced before listeners run, so both show the new
				// foreground.
				SetSelectTabColor();
				sendChangeListener();
			}
			@Override
			public void changeBackColor( Color n ) {
				back_col = n;
				sendChangeListener();
			}
			@Override
			public void swapFrontBackColor( Color f, Color b ) {
				front_col = f;
				back_col = b;
				SetSelectTabColor();
				sendChangeListener();
			}
		});
		this.add( d_frontback );

		// ---------------------------------------

		int height = button_top + d_frontback.getSize().height + 2;
		this.setSize( new Dimension( width, height ) );
		this.setVisible(true);
		this.repaint();
	}

	private void SetSelectTabColor()
	{
		Component c = tab.getSelectedComponent();
		if ( c == null ) {
			return;
		}
		if ( c instanceof ColorChooserBase) {
			ColorChooserBase ch = (ColorChooserBase)c;
			// For the palette tab this overwrites the color of its selected slot.
			ch.setColor( front_col );
		}
	}

	public void SetFrontColor( Color n )
	{
		set_flg = true;
		front_col = n;
		SetSelectTabColor();
		SetSelectColorIcon();
		set_flg = false;
	}

	public void SetBackColor( Color n )
	{
		set_flg = true;
		back_col = n;
		SetSelectColorIcon();
		set_flg = false;
	}

	public Color GetFrontColor()
	{
		return front_col;
	}

	public Color GetBackColor()
	{
		return back_col;
	}

	// *******************************************************

	private void SetSelectColorIcon()
	{
		// Refreshes both swatches from the current fields, whichever color changed.
		d_frontback.SetFrontColor( front_col );
		d_frontback.SetFrontColorIcon();
		d_frontback.SetBackColor( back_col );
		d_frontback.SetBackColorIcon();
	}

	// *******************************************************
	// Event Listener

	public void addChangeListener( ChangeListener n )
	{
		listener.add( n );
	}

	private void sendChangeListener()
	{
		if ( set_flg ) {
			// 強制セットの場合はイベントを発行しない。
			return;
		}

		for ( int i = 0 ; i < listener.size() ; i++ ) {
			ChangeListener l = listener.get(i);
			if ( l != null ) {
				ChangeEvent ev = new ChangeEvent( this );
				l.stateChanged( ev );
			}
		}
	}

}
