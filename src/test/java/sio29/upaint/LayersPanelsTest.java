/*
 * Exercises the layer panel's buttons and popup menu, the colour and pen panels, and the options,
 * comment and version dialogs, acting on Swing components on the event thread and then checking
 * the program's VRAM state or pixels. Popup_ finds a popup item by its exact text and clicks it;
 * Popup runs it through Edt for items that act at once, while OpenDialog is given Popup_ directly
 * when the item opens a modal dialog. Mix reads the blended picture of all layers through
 * GetMixImage, whereas the Pixel checks see a single layer (a new layer reads 0 there), so tests
 * use Mix where visibility or stacking matters.
 */
package sio29.upaint;

import static org.junit.jupiter.api.Assertions.*;
import static sio29.ulib.udlg.SwingDriver.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import sio29.ulib.udlg.LookAndFeelSelectField;

/** The layer panel, the colour and pen panels, options, comment and about. */
class LayersPanelsTest extends UpaintTestBase {
	static final int BLACK = Color.BLACK.getRGB(), WHITE = Color.WHITE.getRGB(), RED = Color.RED.getRGB();
	/**
	 * Runs Popup_ on the event thread, for popup items that do their work without a dialog.
	 */
	void Popup(String text) throws Exception {
		Edt(() -> Popup_(text));
	}
	int Mix(int x, int y) throws Exception {
		// Reads the mixed image, the picture as shown with the visible layers blended, at (x, y)
		// on the event thread.
		return Edt(() -> t.app.vram.GetMixImage().getRGB(x, y));
	}
	@Test
	void NewDeleteCopyUpAndDown() throws Exception {
		final VRAM v = t.app.vram;
		// A black stroke along row 50 on the bottom layer with the default pen.
		t.Drag(50, 50, 100, 50);
		final VRAM_Layer bottom = v.GetCurrentLayer();
		Click(t.app.layerpanel, "新規");
		assertEquals(2, v.GetLayerNum());
		assertEquals(0, t.Pixel(75, 100));		// a new layer is transparent
		Edt(() -> t.app.SetNowColor(Color.RED));
		t.Drag(50, 100, 100, 100);
		final VRAM_Layer top = v.GetCurrentLayer();
		// The red stroke on the new layer and the black one below both appear in the mix, so each
		// layer keeps its own pixels.
		assertEquals(RED, Mix(75, 100));
		assertEquals(BLACK, Mix(75, 50));
		// Copying the current layer adds a third layer holding the red stroke.
		Popup("カレントレイヤーのコピー");
		assertEquals(3, v.GetLayerNum());
		assertEquals(RED, t.Pixel(75, 100));
		// Deleting brings the count back to two, and the panel's list model must follow the VRAM's
		// layer list.
		Click(t.app.layerpanel, "削除");
		assertEquals(2, v.GetLayerNum());
		assertEquals(t.app.layerpanel.list.getModel().getSize(), 2);
		// top is made current explicitly so the moves below act on a known layer.
		Edt(() -> v.SetCurrentLayer(top));
		Popup("カレントレイヤーを下へ");
		// Index 0 of layerlist is the top of the stack: moving down puts top at index 1, moving up
		// brings it back, and undo reverses only the last move.
		assertEquals(top, v.layerlist.get(1));
		Popup("カレントレイヤーを上へ");
		assertEquals(top, v.layerlist.get(0));
		assertEquals(bottom, v.layerlist.get(1));
		t.Menu("元に戻す");
		assertEquals(top, v.layerlist.get(1));
	}
	@Test
	void ShowHideAndMerges() throws Exception {
		final VRAM v = t.app.vram;
		t.Drag(50, 50, 100, 50);
		Click(t.app.layerpanel, "新規");
		Edt(() -> t.app.SetNowColor(Color.RED));
		t.Drag(50, 100, 100, 100);
		Click(t.app.layerpanel, "新規");
		t.Drag(50, 150, 100, 150);
		// hide the top layer with the list's first column
		final Rectangle cell = t.app.layerpanel.list.getCellBounds(0, 0);
		Edt(() -> {
			final Component l = t.app.layerpanel.list;
			l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
				5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
		});
		assertFalse(v.layerlist.get(0).show_flg);
		// With the top layer hidden its stroke at row 150 no longer shows, so the mix there is the
		// white below.
		assertEquals(WHITE, Mix(75, 150));
		// Merging the visible layers folds the two shown ones into one and leaves the hidden layer
		// aside, so three become two.
		Popup("表示レイヤーの合成");
		assertEquals(2, v.GetLayerNum());
		assertEquals(RED, Mix(75, 100));
		assertEquals(BLACK, Mix(75, 50));
		// merging all keeps the picture as it shows
		final int[] shown = {Mix(75, 50), Mix(75, 100), Mix(75, 150)};
		Popup("レイヤーの合成");
		assertEquals(1, v.GetLayerNum());
		assertArrayEquals(shown, new int[]{Mix(75, 50), Mix(75, 100), Mix(75, 150)});
	}
	@Test
	void LayerSettingsAndTheirUndo() throws Exception {
		final VRAM_Layer layer = t.app.vram.GetCurrentLayer();
		t.Drag(50, 50, 100, 50);
		final String name = layer.name;
		Click(t.app.layerpanel, "新規");
		final VRAM_Layer top = t.app.vram.GetCurrentLayer();
		Edt(() -> t.app.vram.SetCurrentLayer(layer));
		// The settings item opens a modal dialog, so it goes through OpenDialog rather than Popup.
		final JDialog d = OpenDialog(() -> Popup_("設定(S)"));
		// Fills in name, blend mode, alpha and the alpha check box of the bottom layer's settings
		// dialog.
		Edt(() -> {
			Find(d, JTextField.class).get(0).setText("line");
			Find(d, JComboBox.class).get(0).setSelectedItem(BlendComposite.BlendingMode.MULTIPLY);
			Find(d, JSpinner.class).get(0).setValue(128);
			Find(d, JCheckBox.class).get(0).setSelected(true);
		});
		Ok(d);
		assertEquals("line", layer.name);
		assertEquals(BlendComposite.BlendingMode.MULTIPLY, layer.blend_mode);
		assertEquals(128, layer.GetLayerOption().alpha);
		assertTrue(layer.use_alpha);
		Edt(() -> t.app.vram.SetCurrentLayer(top));		// undo still acts on the layer that was set
		t.Menu("元に戻す");
		// Undo restores each setting to its starting value: the old name, NORMAL blend, alpha 255
		// and no alpha flag; redo then reapplies the new name.
		assertEquals(name, layer.name);
		assertEquals(BlendComposite.BlendingMode.NORMAL, layer.blend_mode);
		assertEquals(255, layer.GetLayerOption().alpha);
		assertFalse(layer.use_alpha);
		assertEquals(BLACK, t.Pixel(75, 50));
		t.Menu("やり直し");
		assertEquals("line", layer.name);
	}
	/** Chooses an item of the layer panel's その他 menu. */
	void Popup_(String text){
		// Searches only the popup's direct children and needs the whole label to match; an unknown
		// label fails the test with that label as the message.
		for(Component c : t.app.layerpanel.popupmenu.getComponents())
			if(c instanceof JMenuItem && ((JMenuItem)c).getText().equals(text)){ ((JMenuItem)c).doClick(); return; }
		throw new AssertionError(text);
	}
	@Test
	void ColourPanelSetsFrontAndBackColours() throws Exception {
		final ColorPanelEx cp = t.app.colorpanel;
		Edt(() -> Find(Find(cp, ColorPallete.class).get(0), javax.swing.JRadioButton.class).get(2).doClick());	// red
		assertEquals(Color.RED, t.app.GetNowColor());
		final javax.swing.JTabbedPane tab = Find(cp, javax.swing.JTabbedPane.class).get(0);
		// The RGB tab starts from the current front colour, so setting only slider 1, green, to
		// 128 turns red into (255,128,0).
		Edt(() -> tab.setSelectedIndex(2));		// RGB: starts from the front colour
		Edt(() -> Find(Find(cp, RGBSliderColor.class).get(0), JSlider.class).get(1).setValue(128));
		assertEquals(new Color(255, 128, 0), t.app.GetNowColor());
		Edt(() -> tab.setSelectedIndex(1));		// HSV
		// Hue slider 240 on the HSV tab keeps saturation and value, taking orange to blue with red
		// near 0.
		Edt(() -> Find(Find(cp, HSVSliderColor.class).get(0), JSlider.class).get(0).setValue(240));
		assertEquals(0, t.app.GetNowColor().getRed(), 2);
		assertTrue(t.app.GetNowColor().getBlue() > 250);
		Edt(() -> tab.setSelectedIndex(3));		// the circle
		final HSVCircleColor circle = Find(cp, HSVCircleColor.class).get(0);
		Edt(() -> {
			final int w = circle.getWidth(), h = circle.getHeight();
			// r2 is the outer radius, one pixel inside half the smaller side, and r lies halfway
			// between r2 and 0.75 of it. For a 200 by 200 circle: r2 = 99, 0.75 of it is 74, r =
			// 86.
			final int r2 = Math.min(w, h) / 2 - 1, r = (r2 + (int)(r2 * 0.75f)) / 2;
			final Point c = new Point(w / 2, h / 2);
			// the ring's top is hue 0 (red): press on its right, drag to its top
			circle.dispatchEvent(new MouseEvent(circle, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, c.x + r, c.y, 1, false, MouseEvent.BUTTON1));
			circle.dispatchEvent(new MouseEvent(circle, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, c.x, c.y - r, 1, false, 0));
			circle.dispatchEvent(new MouseEvent(circle, MouseEvent.MOUSE_RELEASED, 0, 0, c.x, c.y - r, 1, false, MouseEvent.BUTTON1));
		});
		assertTrue(t.app.GetNowColor().getRed() > 200 && t.app.GetNowColor().getBlue() < 50, t.app.GetNowColor().toString());
		final Color front = t.app.GetNowColor();
		// Swapping with the default white back colour puts white in front and the red picked on
		// the ring behind.
		Click(cp, "交換");
		assertEquals(Color.WHITE, t.app.GetNowColor());
		assertEquals(front, t.app.GetBackColor());
		// a back colour set by the program is the one that the swap brings to the front
		Edt(() -> t.app.SetBackColor(Color.BLUE));
		Click(cp, "交換");
		assertEquals(Color.BLUE, t.app.GetNowColor());
		// the triangle's left edge has no saturation: grey halfway down
		final java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(circle.getWidth(), circle.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		Edt(() -> circle.paint(img.getGraphics()));
		// Repaints the circle off screen and samples the triangle's left edge halfway down. r1 is
		// 0.75 of the outer radius, hh = 1.5 * r1 + 1 is the height from the apex y0, and dx2 = r1
		// * sin 240° is the negative x offset of the lower-left corner, so dx2 * (hh/2) / hh + cx
		// + 1 is one pixel inside the edge. For r1 = 74: hh = 112, dx2 = -64, x = cx - 31.
		final int cx = img.getWidth() / 2, cy = img.getHeight() / 2, r1 = (int)((Math.min(cx * 2, cy * 2) / 2 - 1) * 0.75f);
		final int y0 = cy - r1, hh = (int)(r1 * 0.5f) + r1 + 1, dx2 = (int)(r1 * Math.sin(Math.toRadians(240)));
		final Color edge = new Color(img.getRGB(dx2 * (hh / 2) / hh + cx + 1, y0 + hh / 2));
		// A grey has red, green and blue equal, here within 12.
		assertEquals(edge.getRed(), edge.getBlue(), 12, edge.toString());
		assertEquals(edge.getGreen(), edge.getBlue(), 12, edge.toString());
	}
	@Test
	void PenPanelSetsThePen() throws Exception {
		// Component 0 of the pen panel is the pen info panel and component 1 the preset list, as
		// the casts require.
		final PenInfoPanel pen = (PenInfoPanel)t.app.penpanel.getComponent(0);
		final PenList presets = (PenList)t.app.penpanel.getComponent(1);
		// Each control writes through to the program's pen fields; alpha also reaches the alpha of
		// the colour used for drawing.
		Edt(() -> pen.d_size.setValue(33));
		assertEquals(33, t.app.pen_size);
		Edt(() -> pen.d_alpha.setValue(100));
		assertEquals(100, t.app.pen_alpha);
		assertEquals(100, t.app.GetDrawPenColor().getAlpha());
		final int last = presets.pen_bt.length - 1;
		// Clicking the last preset sets the pen size from its penlist entry and pushes it back
		// into the size control, so panel and program agree.
		Edt(() -> presets.pen_bt[last].doClick());
		assertEquals(presets.penlist[last].size, t.app.pen_size);
		assertEquals(t.app.pen_size, pen.d_size.getValue());
		Edt(() -> pen.d_compo.setSelectedItem(BlendComposite.BlendingMode.SCREEN));
		assertEquals(BlendComposite.BlendingMode.SCREEN, t.app.pen_blend);
	}
	@Test
	void OptionsSetTheLookAndFeel() throws Exception {
		// Each pass picks a look and feel by name; Ok must both store it in the options and
		// install it in UIManager.
		for(String lf : new String[]{"Nimbus", "Metal"}){
			final JDialog d = t.MenuDialog("オプション");
			Edt(() -> Find(d, LookAndFeelSelectField.class).get(0).setSelectedItem(lf));
			Ok(d);
			assertEquals(lf, t.app.g_option.lookandfeel);
			assertEquals(lf, UIManager.getLookAndFeel().getName());
		}
	}
	@Test
	void CommentAndAbout() throws Exception {
		// Set before the dialog opens so the field's starting text can be checked against it.
		t.app.vram.comment = "old";
		JDialog d = t.MenuDialog("コメント編集");
		final JTextField f = Find(d, JTextField.class).get(0);
		assertEquals("old", f.getText());
		Edt(() -> f.setText("新しいコメント"));
		Ok(d);
		assertEquals("新しいコメント", t.app.vram.comment);
		d = t.MenuDialog("コメント編集");
		final JTextField f2 = Find(d, JTextField.class).get(0);
		Edt(() -> f2.setText("x"));
		// Cancel discards the typed text, leaving the comment set by the earlier Ok.
		Cancel(d);
		assertEquals("新しいコメント", t.app.vram.comment);

		d = t.MenuDialog("バージョン情報");
		boolean found = false;
		// Some label must read app_name + " Ver" + app_ver, and the dialog must hold exactly one
		// JOptionPane.
		for(JLabel l : Find(d, JLabel.class))found |= (t.app.app_name + " Ver" + t.app.app_ver).equals(l.getText());
		assertTrue(found);
		assertEquals(1, Find(d, JOptionPane.class).size());
		Ok(d);
	}
}
