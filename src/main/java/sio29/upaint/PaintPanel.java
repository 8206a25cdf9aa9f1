/*
 * Hosts the painting view in a resizable, maximizable and iconifiable internal frame titled
 * "Paint", with a PaintPanelScroll filling its content pane. Zoom, scroll, repaint and mouse
 * queries are passed straight to that scroll pane, which hands most of them on to the canvas
 * component inside it. The frame's bounds are saved to and restored from a Preferences node named
 * after the caller's node plus "/PaintPanel". WindowResize shrinks the frame to fit its parent
 * container.
 */
package sio29.upaint;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

import sio29.ulib.umouse.UMOUSE;
import sio29.ulib.ureg.RegOut;

// ペイントパネルクラス
public class PaintPanel extends JInternalFrame
	implements ComponentListener {
/////////////////////////////////////////////////////////////////////////////
// メンバ変数
/////////////////////////////////////////////////////////////////////////////

	private static final long serialVersionUID = 8531245739641223373L;

	PaintPanelScroll scroll;	// スクロールペイン

	upaint p_upaint = null;		// アプリクラス


/////////////////////////////////////////////////////////////////////////////
// インスタンス作成
/////////////////////////////////////////////////////////////////////////////

	// コンストラクタ
	public PaintPanel(upaint p_upaint) {
		super("Paint");
		
		this.p_upaint = p_upaint;
		
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);

		setLocation(0, 0);
		// The initial size leaves 220 pixels of width and 20 of height of the application area
		// free.
		setSize(new Dimension(upaint.g_width - 220, upaint.g_height - 20));

		setVisible(true);
		Container cp = getContentPane();
		
		scroll = new PaintPanelScroll(p_upaint);
		
		// Invalidating before the add and validating after makes the layout recompute with the
		// scroll pane in the center.
		cp.invalidate();
		cp.add(scroll, BorderLayout.CENTER);
		cp.validate();
		cp.repaint();
		scroll.repaint();
		
		addComponentListener(this);
	}

	public void Resize() {
		// Guards against a call before the constructor has created the scroll pane; the other
		// delegating methods have no such guard.
		if (scroll == null) {
			return;
		}
		scroll.Resize();
	}

	// システム環境のノード取得
	Preferences GetRegNode(String node_name) {
		String name = "/PaintPanel";
		return RegOut.GetRegNode(node_name + name);
	}

	// システム環境の読み込み
	public void ReadReg(String node_name) {
		Preferences node = GetRegNode(node_name);

		if (node == null)
			return;

		// Default placement is the current size, flush with the application area's right edge less
		// 8 pixels, at the top. ReadRegRect receives this rectangle, and whatever it holds
		// afterwards becomes the frame's location and size.
		Rectangle window = new Rectangle(
			upaint.g_width  - getWidth() - 8, 0,
			getWidth(), getHeight());
		RegOut.ReadRegRect(node, "window", window);
		setLocation(window.getLocation());
		setSize(window.getSize());
	}

	// システム環境の書き込み
	public void OutReg(String node_name) {
		Preferences node = GetRegNode(node_name);

		if (node == null)
			return;

		// Stores the current bounds under the same "window" key that ReadReg reads.
		RegOut.OutRegRect(node, "window", getBounds());
	}

	UMOUSE GetUMouse() {
		return scroll.GetUMouse();
	}

	public void ViewZoom(Point pos, boolean type) {
		scroll.ViewZoom(pos, type);
	}

	public void SetViewMovePos(Point pos) {
		scroll.SetViewMovePos(pos);
	}

	public Point GetViewMovePos() {
		return scroll.GetViewMovePos();
	}

	public void ViewMove(Point add) {
		scroll.ViewMove(add);
	}

	public void RepaintPaintPanelRect(Rectangle rect2) {
		scroll.RepaintPaintPanelRect(rect2);
	}
	
	public void WindowResize() {
		if (getParent() != null) {
			Dimension p_size = getParent().getSize();
			if (p_size != null) {
				Point pos = getLocation();
				Dimension size = getSize();
				
				// Each axis is handled on its own: a frame wider than its parent is cut to the
				// parent's width and moved to x = 0, so width 900 in an 800-wide parent becomes
				// 800 at x 0. A frame that fits but overhangs an edge is left as is.
				if (size.width > p_size.width) {
					size.width = p_size.width;
					pos.x = 0;
				}
				if (size.height > p_size.height) {
					size.height = p_size.height;
					pos.y = 0;
				}
				setLocation(pos);
				setSize(size);
			}
		}
	}

	@Override
	public void componentResized(ComponentEvent e) {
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
	
	JComponent GetPaintComponent() {
		return scroll.GetPaintComponent();
	}
	
	public Point GetViewPos() {
		return scroll.GetViewPos();
	}
}
