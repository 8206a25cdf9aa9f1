package sio29.upaint;

import static sio29.ulib.udlg.SwingDriver.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts upaint through its own main() (java.util.prefs.userRoot points into
 * target/, see pom.xml) and drives the paint panel with mouse events as a user would.
 */
class UpaintFixture {
	final upaint app;
	final JFrame frame;

	/** A fresh program with no stored settings. */
	static UpaintFixture Start() throws Exception {
		Preferences.userRoot().node(upaint.regnode_base).removeNode();
		return Restart();
	}
	/** A program that reads the settings that the last one wrote. */
	static UpaintFixture Restart() throws Exception {
		return new UpaintFixture();
	}
	private UpaintFixture() throws Exception {
		final List<Frame> before = Arrays.asList(Frame.getFrames());
		SwingUtilities.invokeAndWait(() -> upaint.main(new String[0]));
		JFrame f = null;
		for(Frame fr : Frame.getFrames())if(!before.contains(fr))f = (JFrame)fr;
		frame = f;
		app = (upaint)frame.getContentPane().getComponent(0);
	}
	/** Closes the window without the program's System.exit. */
	void Close() throws Exception {
		Edt(() -> {
			frame.removeWindowListener(app);
			frame.dispose();
		});
	}
	Component Canvas(){
		return app.paintpanel.scroll.ex;
	}
	/** Chooses a drawing command as the command panel does. */
	void Command(String name) throws Exception {
		Edt(() -> {
			int i = 0;
			while(!app.cmdpanel.cmdlist[i].GetName().equals(name))i++;
			final Point p = app.cmdpanel.getIconPos(i);
			app.cmdpanel.dispatchEvent(new MouseEvent(app.cmdpanel, MouseEvent.MOUSE_RELEASED,
				System.currentTimeMillis(), 0, p.x + 1, p.y + 1, 1, false, MouseEvent.BUTTON1));
		});
	}
	/** Fills a box in a colour with the FillBox command. */
	void Box(java.awt.Color c, int x1, int y1, int x2, int y2) throws Exception {
		Edt(() -> app.SetNowColor(c));
		Command("FillBox");
		Drag(x1, y1, x2, y2);
	}
	/** Selects a rectangle with the SelectRect command. */
	void Select(int x1, int y1, int x2, int y2) throws Exception {
		Command("SelectRect");
		Drag(x1, y1, x2, y2);
	}
	/** Drags with a mouse button from the first canvas point through the others, then releases. */
	void DragButton(int button, int modifiers, int... xy) throws Exception {
		final int mask = (button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK) | modifiers;
		Mouse(MouseEvent.MOUSE_PRESSED, button, mask, xy[0], xy[1]);
		for(int i = 2; i < xy.length; i += 2)Mouse(MouseEvent.MOUSE_DRAGGED, 0, mask, xy[i], xy[i + 1]);
		Mouse(MouseEvent.MOUSE_RELEASED, button, modifiers, xy[xy.length - 2], xy[xy.length - 1]);
	}
	void Drag(int... xy) throws Exception {
		DragButton(MouseEvent.BUTTON1, 0, xy);
	}
	void Mouse(int id, int button, int mask, int x, int y) throws Exception {
		Edt(MouseAction(id, button, mask, x, y));
	}
	/** A mouse event at a canvas point, to be run on the event thread. */
	Runnable MouseAction(int id, int button, int mask, int x, int y){
		return () -> {
			final Component c = Canvas();
			final Point p = ((PaintPanelEx)c).GetViewPos();
			final int sx = (int)(x * app.view_scale) + p.x, sy = (int)(y * app.view_scale) + p.y;
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, sx, sy, 1, false, button));
		};
	}
	/** Presses or releases a key on the paint panel. */
	void Key(int code, boolean press) throws Exception {
		Edt(() -> app.paintpanel.dispatchEvent(new java.awt.event.KeyEvent(app.paintpanel,
			press ? java.awt.event.KeyEvent.KEY_PRESSED : java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, code,
			java.awt.event.KeyEvent.CHAR_UNDEFINED)));
	}
	int Pixel(int x, int y) throws Exception {
		return Edt(() -> app.vram.GetCurrentLayerImage().getRGB(x, y));
	}
	/** The menu item whose label starts with the given text. */
	JMenuItem Item(String label){
		for(MenuElement m : app.getJMenuBar().getSubElements()){
			final JMenuItem i = Item((JMenu)m, label);
			if(i != null)return i;
		}
		throw new AssertionError("no menu item " + label);
	}
	static JMenuItem Item(JMenu menu, String label){
		for(Component c : menu.getMenuComponents()){
			if(c instanceof JMenu){
				final JMenuItem i = Item((JMenu)c, label);
				if(i != null)return i;
			}
			if(c instanceof JMenuItem && ((JMenuItem)c).getText().startsWith(label))return (JMenuItem)c;
		}
		return null;
	}
	/** Chooses a menu item that does its work at once. */
	void Menu(String label) throws Exception {
		Edt(() -> Item(label).doClick());
	}
	/** Chooses a menu item that opens a modal dialog, and returns the dialog. */
	JDialog MenuDialog(String label) throws Exception {
		return OpenDialog(() -> Item(label).doClick());
	}

}
