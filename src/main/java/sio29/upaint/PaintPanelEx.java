/*
 * Draws the current canvas inside a scroll pane's viewport and passes pointer input on to the
 * active drawing command. The component is sized to the larger of the zoomed canvas and its
 * parent, and the image is centered on any axis where it is smaller than the parent. Each paint
 * fills a checkerboard behind the visible part of the image, frames it, draws the view image at
 * the current zoom, then the selection outline. While a selection exists, a java.util.Timer
 * advances the dash offset and requests repaints so the dashes move. Press, release and drag
 * events update the shared UMOUSE before the current command receives them.
 */
package sio29.upaint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import sio29.ulib.umouse.UMOUSE;

class PaintPanelEx extends JComponent
	implements MouseListener, MouseMotionListener, ActionListener, ComponentListener {

	private static final long serialVersionUID = 8531245739641223373L;

	/**
	 * CalcSize replaces these in the constructor; the component has no parent yet then, so they
	 * become the zoomed canvas size.
	 */
	int g_width = 512;  // キャンバスサイズ
	int g_height = 512;

	BufferedImage image;	// ビューイメージ
	ImageIcon icon;			// イメージアイコン

	Graphics2D vg;			// ビューグラフィック

	upaint p_upaint = null;	// アプリケーションルート

	UMOUSE umouse = new UMOUSE();
	
	public PaintPanelEx(upaint p_upaint, JComponent parent) {
		this.p_upaint = p_upaint;

		CalcSize();
		
		setPreferredSize(new Dimension(g_width, g_height));
		setSize(new Dimension(g_width, g_height));

		setVisible(true);
		addComponentListener(this);
		
		Init();
	}

	//イベントアクション
	@Override
	public void actionPerformed(ActionEvent ev) {
	}

	// 現在のキャンバスイメージを取得
	VRAM GetVram() {
		return p_upaint.GetCurrentVram();
	}

	float GetViewScale() {
		return p_upaint.view_scale;
	}
	
	JComponent GetPaintComponent() {
		return this;
	}
	
	void Init() {
		// マウスイベント設定
		addMouseListener(this);
		addMouseMotionListener(this);
		
		// 背景色を決める
		setBackground(Color.BLUE);
	}

	// 再描画
	@Override
	public void paint(Graphics _g) {
		Graphics2D g = (Graphics2D)_g;
		
		VRAM vram = GetVram();
		float view_scale = GetViewScale();
		
		BufferedImage now_vram = vram.GetViewImage();

		if (now_vram == null) {
			return;
		}

		if (g == null) {
			return;
		}

		DrawBackMesh(g);
		
		Point pos = GetViewPos();
		Dimension v_size = GetViewSize();
		
		g.setColor(Color.BLACK);
		// The outline starts one pixel up and left and spans width + 1 by height + 1, so it lies
		// just outside the image on every side.
		g.drawRect(pos.x - 1, pos.y - 1, v_size.width + 1, v_size.height + 1);
		
		// At scale 1 the image is drawn unscaled; otherwise it is stretched to the truncated view
		// size.
		if (view_scale == 1.0f) {
			g.drawImage(now_vram, pos.x, pos.y, this);
		} else {
			g.drawImage(now_vram, pos.x, pos.y, v_size.width, v_size.height, this);				
		}
		
		// 選択範囲の描画
		DrawSelectShape(g);
		
	}
	
	float dash_add = 0;
	void DrawSelectShape(Graphics2D g) {
		VRAM vram = GetVram();
		Point pos = GetViewPos();
		Dimension v_size = GetViewSize();
		
		Shape shape = vram.GetSelectShape();
		if (shape != null) {
			float view_scale = GetViewScale();
			
			// The graphics is scaled by view_scale below, so width and dash length are divided by
			// it to stay 1 and 5 screen pixels; at scale 2 a dash is 2.5 canvas units.
			float line_width = 1.0f / view_scale;
			float dash_ww = 5.0f;
			float dash_w = dash_ww / view_scale;
			
			// One dash period is 2 * dash_w and dash_add runs from 0 to 1, so the offset sweeps a
			// full period; at scale 2 with dash_add 0.5 the offset is 2.5.
			float dash_off = dash_w * 2.0f * dash_add;
			float dash[] = {dash_w, dash_w};
			
			Stroke stroke = new BasicStroke(line_width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, dash_off);
	
			Rectangle rc1 = new Rectangle(pos.x, pos.y, v_size.width, v_size.height);
			Rectangle rc2 = getBounds(null);
			// The clip is the image area within the component's bounds; the extra pixel lets the
			// right and bottom edge lines show.
			Rectangle rc = rc1.intersection(rc2);
			
			g.setClip(rc.x, rc.y, rc.width + 1, rc.height + 1);
			// XOR with white keeps the outline visible over any pixel colors.
			g.setXORMode(Color.WHITE);
			g.setStroke(stroke);
			// Translate then scale, so shape coordinates in canvas pixels land on the drawn image.
			g.translate(pos.x, pos.y);
			g.scale(view_scale, view_scale);
			g.draw(shape);
			g.setPaintMode();
			
			// The timer runs only while a shape exists; a paint without a selection stops it.
			SetSelectDrawTimer();
		} else {
			ResetSelectDrawTimer();
		}
		
	}
	
	Timer select_timer = null;
	
	// 選択範囲の破線を動かすタスク
	class SelectDashTask extends TimerTask {
		public void run() {
			// Runs on the timer's own thread every 100 ms; steps of 0.1 wrap to 0 after passing
			// 1.0.
			dash_add += 0.1f;
			if (dash_add > 1.0f) {
				dash_add = 0.0f;
			}
			repaint();
		}
	}
	
	void SetSelectDrawTimer() {
		try {
			// At most one timer per component; a running one is kept.
			if (select_timer != null) {
				return;
			}
			
			TimerTask task = new SelectDashTask();
			select_timer = new Timer();
			select_timer.schedule(task, 0, 100);
		} catch (Exception ex) {
		}
		
	}
	void ResetSelectDrawTimer() {
		if (select_timer == null) {
			return;
		}
		try {
			select_timer.cancel();
			// A cancelled Timer cannot take new tasks, so the field is cleared for
			// SetSelectDrawTimer to create a fresh one.
			select_timer = null;
		} catch (Exception ex) {
		}
	}
	
	public void DrawBackMesh(Graphics _g){

		int grid_w = 8;
		
		Point p_pos = getLocation();
		Dimension p_size = GetParentSize();
		
		if (p_size == null) {
			return;
		}
		if ((p_size.width == 0) || (p_size.height == 0)) {
			return;
		}
		
		Point v_pos = GetViewPos();
		Dimension v_size = GetViewSize();
		
		int p_x = 0;
		int p_y = 0;
		int p_width = v_size.width;
		int p_height = v_size.height;
		
		// When the image is wider than the parent, only the visible strip is filled: the parent's
		// width starting at -p_pos.x, the component's offset inside the viewport. Height works the
		// same way.
		if (p_width > p_size.width ) {
			p_width = p_size.width;
			p_x = -p_pos.x;
		}
		
		if (p_height > p_size.height ) {
			p_height = p_size.height;
			p_y = -p_pos.y;
		}
		
		// Pixels to cells, start rounded down and end rounded up: p_x 20 with width 100 gives end
		// (120 + 7) / 8 = 15 and start 2, so 13 cells.
		int p_x2 = (p_x + p_width  + (grid_w - 1)) / grid_w;
		int p_y2 = (p_y + p_height + (grid_w - 1)) / grid_w;
		p_x /= grid_w;
		p_y /= grid_w;
		p_width  = p_x2 - p_x;
		p_height = p_y2 - p_y;
		
		Color col[] = new Color[2];
		
		col[0] = Color.WHITE;
		col[1] = new Color(216, 216, 216, 255);

		for (int i = 0; i < p_height; i++) {
			
			int y = p_y + i;
			int yy = y * grid_w;
			int hh = grid_w;

			// Cells at the image's bottom edge are cut to fit; a zero-high remainder is skipped.
			// Columns are cut the same way below.
			if (yy + hh > v_size.height) {
				hh = v_size.height - yy;
			}
			
			if (hh == 0) {
				continue;
			}
			
			for (int j = 0; j < p_width; j++) {
				int x = p_x + j;
				int xx = x * grid_w;
				int ww = grid_w;

				if (xx + ww > v_size.width) {
					ww = v_size.width - xx;
				}
				if (ww == 0) {
					continue;
				}
				
				// Cell parity picks the color, so neighbouring cells differ.
				_g.setColor(col[(x + y) & 1]);
				_g.fillRect(v_pos.x + xx, v_pos.y + yy, ww, hh);
			}
			
		}
		
	}
	
	public Point GetViewPos() {
		int x = 0, y = 0;
		Dimension v_size = GetViewSize();
		Dimension p_size = GetParentSize();
	
		if (p_size != null) {
			// Parent width 800 with view width 512 gives x = 144; an axis at least as large as the
			// parent stays at 0.
			if (v_size.width  < p_size.width) {
				x = (p_size.width  - v_size.width)  / 2;
			}
	
			if (v_size.height < p_size.height) {
				y = (p_size.height - v_size.height) / 2;
			}
		}
		
		return new Point(x, y);
	}
	
	public Dimension GetViewSize() {
		VRAM vram = GetVram();
		float view_scale = GetViewScale();
		// Truncates: a 101-pixel-wide canvas at scale 0.5 gives 50.
		int w = (int)(vram.width  * view_scale);
		int h = (int)(vram.height * view_scale);
		
		return new Dimension(w, h);		
	}
	
	public Dimension GetParentSize() {
		if (getParent() == null) {
			return null;
		}
		
		return getParent().getSize();		
		
	}
	
	public void CalcSize() {
		Dimension v_size = GetViewSize();
		Dimension p_size = GetParentSize();

		if (p_size != null) {
			// Never smaller than the parent, so the centering offsets from GetViewPos fit inside
			// the component.
			if (v_size.width  < p_size.width) {
				v_size.width  = p_size.width;
			}
	
			if (v_size.height < p_size.height) {
				v_size.height = p_size.height;
			}
		}
		
		g_width  = v_size.width;
		g_height = v_size.height;
	}

	public void Resize() {
		CalcSize();
		
		setPreferredSize(new Dimension(g_width, g_height));
		setSize(new Dimension(g_width, g_height));
		
		repaint();
	}
	
	public void RepaintPaintPanelRect(Rectangle rect2) {
		float scale = p_upaint.view_scale;
		Point pos = GetViewPos();
		
		// Canvas to component coordinates: scale 2, view position (144, 0) and rect (10, 20, 5, 5)
		// give (164, 40, 10, 10).
		int x = (int)(rect2.x * scale) + pos.x;
		int y = (int)(rect2.y * scale) + pos.y;
		int w = (int)(rect2.width  * scale);
		int h = (int)(rect2.height * scale);
		
		repaint(0, x, y, w, h);
	}
	

	@Override
	public void componentResized(ComponentEvent e) {
		Resize();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}
	
	float GetTabletDelta() {
		return p_upaint.GetTabletDelta();
	}

	// マウスクリックを検知した時に呼ばれる
	// 入力
	// e		// マウスイベントの情報が入ったインスタンス
	@Override
	public void mouseClicked(MouseEvent e) {
		// Every mouse handler polls the tablet first.
		p_upaint.TabletPoll();
	}

	// マウスボタンを押した時に呼ばれる
	// 入力
	// e		// マウスイベントの情報が入ったインスタンス
	@Override
	public void mousePressed(MouseEvent e) {
		p_upaint.TabletPoll();
		// UMOUSE takes the event before the command, so the command sees its updated state.
		umouse.ExecMousePressed(e);
		
		DrawCommand cmd = p_upaint.GetNowCommand();
		if (cmd != null) {
			cmd.mousePressed(e, umouse, this);
		}
	}

	// マウスボタンを離した時に呼ばれる
	// 入力
	// e		// マウスイベントの情報が入ったインスタンス
	@Override
	public void mouseReleased(MouseEvent e) {
		p_upaint.TabletPoll();
		umouse.ExecMouseReleased(e);
		
		DrawCommand cmd = p_upaint.GetNowCommand();
		if (cmd != null) {
			cmd.mouseReleased(e, umouse, this);
		}
	}

	// マウスカーソルが入った時に呼ばれる
	// 入力
	// e		// マウスイベントの情報が入ったインスタンス
	@Override
	public void mouseEntered(MouseEvent e) {
		p_upaint.TabletPoll();
	}

	// マウスカーソルが出た時に呼ばれる
	// 入力
	// e		// マウスイベントの情報が入ったインスタンス
	@Override
	public void mouseExited(MouseEvent e) {
		p_upaint.TabletPoll();
	}

	// ドラッグ中に呼ばれる
	// 入力
	// e		// マウスイベントの情報が入ったインスタンス
	@Override
	public void mouseDragged(MouseEvent e) {
		p_upaint.TabletPoll();
		umouse.CheckMouseEvent(e);
		
		DrawCommand cmd = p_upaint.GetNowCommand();
		if (cmd != null) {
			cmd.mouseDragged(e, umouse, this);
		}
	}

	// マウスカーソルが動いた時に呼ばれる
	// 入力
	// e		// マウスイベントの情報が入ったインスタンス
	@Override
	public void mouseMoved(MouseEvent e) {
		p_upaint.TabletPoll();
	}

}
