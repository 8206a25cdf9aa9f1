/*
 * Shows a foreground and a background colour as two square swatch buttons plus a swap button, and
 * keeps both colours in fields. Pressing a swatch opens a JColorChooser seeded with that colour.
 * On confirm, the field is updated, the swatch icon is redrawn and each registered listener hears
 * the new colour. The swap button exchanges the two fields, redraws both icons and passes the new
 * pair to the listeners. The buttons are placed with absolute bounds inside the component.
 */
package sio29.upaint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;

class FrontBackColor extends JComponent implements ActionListener{
	Color front_col;
	Color back_col;
	JButton front_bt;
	JButton back_bt;
	JButton change_bt;
	/**
	 * Swatches are 24x24 and the swap button is 70 wide, so the component is 24*2+70 = 118 by 24
	 * pixels.
	 */
	int icon_w = 24;
	int icon_h = 24;
	int change_w = 70;
	/**
	 * Listeners are called in the order they were added; null entries are skipped when notifying.
	 */
	ArrayList<FrontBackColorListener> listener  = new ArrayList<>();		// リスナー

	public FrontBackColor(Color _front_col,Color _back_col) {
		front_col = _front_col;
		back_col = _back_col;
		front_bt = new JButton();
		back_bt = new JButton();
		change_bt = new JButton("交換");
		front_bt.setBounds(icon_w*0,0,icon_w,icon_h);
		back_bt.setBounds(icon_w*1,0,icon_w,icon_h);
		change_bt.setBounds(icon_w*2,0,change_w,icon_h);
		int width = icon_w*2+change_w;
		int height = icon_h;
		
		front_bt.addActionListener(this);
		back_bt.addActionListener(this);
		change_bt.addActionListener(this);
		front_bt.setActionCommand("Front");
		back_bt.setActionCommand("Back");
		change_bt.setActionCommand("Change");
		front_bt.setVisible(true);
		back_bt.setVisible(true);
		change_bt.setVisible(true);
		add(front_bt);
		add(back_bt);
		add(change_bt);

		// The icons are built only after the buttons exist, because each setter writes into its
		// button.
		SetFrontColorIcon();
		SetBackColorIcon();

		// コンポーネントのサイズを設定
		Dimension size = new Dimension(width,height);
		setPreferredSize(size);
		setSize(size);
		setVisible(true);
	}

	/**
	 * Fills the whole image with the frame colour, then fills the colour inset by gap on each
	 * side. Unselected gives a 1-pixel black frame, so a 24x24 icon gets a 22x22 colour patch at
	 * (1,1); selected gives a 2-pixel white frame.
	 */
	Icon MakeColorIcon(int w,int h,Color col,boolean select) {		// アイコン作る
		BufferedImage img = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
		Graphics2D vg = (Graphics2D)img.getGraphics();
		int gap = 1;
		if(select) {
			vg.setColor(Color.WHITE);
			vg.fillRect(0,0,w,h);
			gap = 2;
		}else {
			vg.setColor(Color.BLACK);
			vg.fillRect(0,0,w,h);
			gap = 1;
		}
		vg.setColor(col);
		vg.fillRect(gap,gap,w-gap*2,h-gap*2);
		vg.dispose();
		Icon icon = new ImageIcon(img);	// イメージをアイコンにする
		return icon;
	}

	void SetFrontColorIcon() {
		Icon front_icon = MakeColorIcon(icon_w,icon_h,front_col,false);
		front_bt.setIcon(front_icon);
	}

	void SetBackColorIcon() {
		Icon back_icon = MakeColorIcon(icon_w,icon_h,back_col,false);
		back_bt.setIcon(back_icon);
	}

	void addFrontBackColorListener(FrontBackColorListener n) {
		listener.add(n);
	}

	Color GetFrontColor() {
		return front_col;
	}

	Color GetBackColor() {
		return back_col;
	}

	/**
	 * Only the field changes here; the button keeps showing the old colour until SetFrontColorIcon
	 * runs.
	 */
	void SetFrontColor(Color n) {
		front_col = n;
	}

	void SetBackColor(Color n) {
		back_col = n;
	}

	public void actionPerformed(ActionEvent ev){
		String act = ev.getActionCommand();
		if(act.equals("Front")) {
			Color col = JColorChooser.showDialog(this,"前景色の選択",front_col);
			if(col == null)return;			// キャンセルだったらスルー
			front_col = col;
			SetFrontColorIcon();

			for(int i=0;i<listener.size();i++) {
				FrontBackColorListener l = listener.get(i);
				if(l!=null)l.changeFrontColor(col);
			}
		}else
		if(act.equals("Back")) {
			Color col = JColorChooser.showDialog(this,"背景色の選択",back_col);
			if(col == null)return;			// キャンセルだったらスルー
			back_col = col;
			SetBackColorIcon();

			for(int i=0;i<listener.size();i++) {
				FrontBackColorListener l = listener.get(i);
				if(l!=null)l.changeBackColor(col);
			}
		}else
		if(act.equals("Change")) {
			// 前景色と背景色を交換
			Color tmp = front_col;
			front_col = back_col;
			back_col = tmp;
			SetFrontColorIcon();
			SetBackColorIcon();

			for(int i=0;i<listener.size();i++) {
				FrontBackColorListener l = listener.get(i);
				// Listeners get the colours after the exchange, so front_col here is the old
				// background.
				if(l!=null)l.swapFrontBackColor(front_col,back_col);
			}
		}
	}
}
