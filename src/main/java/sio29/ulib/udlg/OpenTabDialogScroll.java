/*
 * Scroll pane holding one OpenTabDialogBasePanel, with the vertical bar always shown and no
 * horizontal bar. Add, Print and CalcPosSize forward to that panel. While use_mouse_drag is set,
 * pressing the left button on the pane and dragging scrolls the view by the pointer's vertical
 * movement.
 */
package sio29.ulib.udlg;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class OpenTabDialogScroll extends JScrollPane {

	OpenTabDialogBasePanel base_panel= new OpenTabDialogBasePanel();

	// マウスのドラッグ

	private boolean mouse_drag_flg= false;
	private int old_drag_y=0;


	/**
	 * When cleared, presses, releases and drags on the pane are all ignored.
	 */
	boolean use_mouse_drag=true;

	int g_bar_size=10;// 幅
	int g_bar_inc=8;//単位サイズ

	public OpenTabDialogScroll()
	{
		 super(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		 setViewportView(base_panel);

		 // The bar's preferred width is narrowed to g_bar_size pixels, and each arrow step scrolls
		 // g_bar_inc pixels.
		 JScrollBar bar= getVerticalScrollBar();//バーの太さ

		 Dimension bar_size= bar.getPreferredSize();
		 bar_size.width=g_bar_size;
		 bar.setPreferredSize(bar_size);


		 bar.setUnitIncrement(g_bar_inc);


		 // マウスのドラッグでスクロールバー操作

		 addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e) {
					if( !use_mouse_drag) return;
					int bt=e.getButton();
					if(bt==MouseEvent.BUTTON1){
						old_drag_y=e.getY();
						mouse_drag_flg=true;// 開始
					}
				}

				public void mouseReleased(MouseEvent e) {
					if( !use_mouse_drag) return;
					int bt=e.getButton();
					if(bt==MouseEvent.BUTTON1){
						mouse_drag_flg=false;// 終了
					}
				}
		 });

		 addMouseMotionListener(new MouseMotionAdapter(){
				public void mouseDragged(MouseEvent e) {
					if( !use_mouse_drag) return;
					if(!mouse_drag_flg) return;

					int now_drag_y=e.getY();
					// The delta is measured from the previous event, not from the press, so each
					// event scrolls only by its own step. Dragging down 10 pixels lowers the bar
					// value by 10, so the content follows the pointer, and setValue keeps the
					// result within the bar's range.
					int dif_drag_y=now_drag_y-old_drag_y;
					old_drag_y=now_drag_y;

					JScrollBar bar=getVerticalScrollBar();
					int n=bar.getValue();
					n -=dif_drag_y;
					bar.setValue(n);
				}
		 });

	}


	public void Add(String title,Component c){
		 base_panel.Add(title,c);
	}

	public void Print()
	{
		base_panel.Print();
	}

	public void CalcPosSize()
	{
		base_panel.CalcPosSize();
	}



} // class OpenTabDialogScroll
