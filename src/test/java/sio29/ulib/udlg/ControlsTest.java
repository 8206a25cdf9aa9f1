/*
 * Drives the dialogs and controls the way a user would: work runs on the event thread, and modal
 * dialogs are found and closed through SwingDriver's helpers. The tests then check the values and
 * change notices that come out. A shared changes list collects each listener event or dialog
 * result, so every count asserted in a test includes the notices from earlier steps of that test.
 * JUnit makes a new instance per test, so the list starts empty each time.
 */
package sio29.ulib.udlg;

import static org.junit.jupiter.api.Assertions.*;
import static sio29.ulib.udlg.SwingDriver.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sio29.ulib.umat.FVECTOR;

/** The dialogs and controls, driven as a user would: set a value, press a button, read the result. */
class ControlsTest {
	/**
	 * JUnit makes this temporary directory per test; it gives the file chooser a real target.
	 */
	@TempDir Path dir;
	final List<Object> changes = new ArrayList<Object>();

	static void Mouse(Component c, int id, int x, int y) throws Exception {
		// Builds a left-button event: press and drag carry BUTTON1_DOWN_MASK in their modifiers
		// and release does not, while a drag names no button (0).
		Edt(() -> c.dispatchEvent(new MouseEvent(c, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK,
			x, y, 1, false, id == MouseEvent.MOUSE_DRAGGED ? 0 : MouseEvent.BUTTON1)));
	}
	/** A key pressed in a field (delivered to its listeners, as the focused field gets it). */
	static void Key(Component c, int code) throws Exception {
		// Calls each key listener directly instead of dispatching, so the field needs no focus;
		// only keyPressed is delivered, with no typed or released event.
		Edt(() -> {
			for(java.awt.event.KeyListener l : c.getKeyListeners())
				l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
		});
	}
	@Test
	void LightSphereCheckerboardAndPick() throws Exception {
		final Dimension sz = new Dimension(200, 100);
		// The loops below expect a 16-pixel checkerboard in the corner: at (5,5) both indices are
		// 0, an even sum, so the pixel is black; at (20,5) x/16 is 1, an odd sum, so it is grey
		// 0x808080.
		final BufferedImage img = LightSphereDialog.MakeLightImage(sz, new FVECTOR(0, 0, -1), Color.WHITE, Color.BLACK,
			LightSphereDialog.GetSphR(sz), true);
		// 16-pixel squares from the top left, outside the sphere
		for(int y = 1; y < 48; y++)for(int x = 1; x < 48; x++)
			assertEquals(((x / 16 + y / 16) & 1) == 0 ? 0xff000000 : 0xff808080, img.getRGB(x, y), x + "," + y);
		assertEquals(0xffffffff, img.getRGB(100, 50));	// the light faces the viewer
		final LightSphereDialog d = new LightSphereDialog(sz);
		d.addChangeListener(e -> changes.add(e));
		// A press followed by a release at the centre must give exactly one change notice in
		// total.
		Mouse(d, MouseEvent.MOUSE_PRESSED, 100, 50);
		Mouse(d, MouseEvent.MOUSE_RELEASED, 100, 50);
		assertEquals(1, changes.size());
		// Picking the centre gives the direction (0,0,-1), the same light direction the image was
		// drawn with.
		Math3DAssert(0, 0, -1, d.getLightDir());
		d.setReverse(true);
		// With reverse set, a release alone at the same spot picks again, and the direction flips
		// to +z.
		Mouse(d, MouseEvent.MOUSE_RELEASED, 100, 50);
		Math3DAssert(0, 0, 1, d.getLightDir());
	}
	/**
	 * Compares each component within 1e-5, since the direction comes from float arithmetic.
	 */
	static void Math3DAssert(float x, float y, float z, FVECTOR v) {
		assertEquals(x, v.x, 1e-5f);
		assertEquals(y, v.y, 1e-5f);
		assertEquals(z, v.z, 1e-5f);
	}
	@Test
	void InputHistoryAndItsFields() throws Exception {
		final InputHistory h = new InputHistory();
		// The duplicate keeps one entry, and the expected list is newest first, so the repeated
		// apple moves back to the front: apple, avocado, banana.
		for(String s : new String[]{"apple", "banana", "avocado", "apple"})h.Add(s);
		assertArrayEquals(new String[]{"apple", "avocado", "banana"}, h.GetStringList());
		// The history is written under a key path and read back from the same path into a new
		// instance, and it must come back unchanged.
		h.OutReg("/sio29/ulibtest/hist");
		final InputHistory h2 = new InputHistory();
		h2.ReadReg("/sio29/ulibtest/hist");
		assertArrayEquals(h.GetStringList(), h2.GetStringList());

		// up and down recall the entries that start with what was typed
		final InputHistoryTextField f = new InputHistoryTextField(h);
		Edt(() -> f.setText("a"));
		// With "a" typed, each UP steps to the next older entry that starts with "a".
		Key(f, KeyEvent.VK_UP);
		assertEquals("apple", f.getText());
		Key(f, KeyEvent.VK_UP);
		assertEquals("avocado", f.getText());		// banana does not start with "a"
		// No older entry starts with "a", so a third UP leaves avocado in place.
		Key(f, KeyEvent.VK_UP);
		assertEquals("avocado", f.getText());
		// DOWN steps back to the newer match.
		Key(f, KeyEvent.VK_DOWN);
		assertEquals("apple", f.getText());

		// Open shows a modal dialog, so OpenDialog starts it later on the event thread; its return
		// value lands in changes once the dialog closes.
		JDialog d = OpenDialog(() -> changes.add(InputHistoryDialog.Open(null, "t", h)));
		Edt(() -> Find(d, JTextField.class).get(0).setText("cherry"));
		// OK returns the typed text and puts it at the front of the history.
		Ok(d);
		assertEquals("cherry", changes.get(0));
		assertEquals("cherry", h.GetStringList()[0]);
		final JDialog d2 = OpenDialog(() -> changes.add(InputHistoryDialog.Open(null, "t", h)));
		// Cancel returns null, which becomes the second entry of changes.
		Cancel(d2);
		assertNull(changes.get(1));
		// the newest entry recalled and confirmed unchanged: the next recall starts from it again
		final JDialog d3 = OpenDialog(() -> InputHistoryDialog.Open(null, "t", h));
		Key(Find(d3, JTextField.class).get(0), KeyEvent.VK_UP);
		// Nothing is asserted here; cherry stays the newest entry, which the file name field
		// recalls below.
		Ok(d3);

		// the file name field shows the history it is given, and its button chooses a file
		final FilenameTextField ff = new FilenameTextField(h);
		ff.addTextChangeListener(e -> changes.add(e));
		// The file name field holds an inner JTextField; UP there recalls the newest entry, and
		// the outer getText reports it.
		final JTextField inner = Find(ff, JTextField.class).get(0);
		Key(inner, KeyEvent.VK_UP);
		assertEquals("cherry", ff.getText());
		final File file = dir.resolve("x.txt").toFile();
		// The field's first button opens a file chooser, found like any other new dialog.
		final JDialog fd = OpenDialog(() -> Find(ff, AbstractButton.class).get(0).doClick());
		Choose(fd, file);
		assertEquals(file.getAbsolutePath(), ff.getText());
		// Three entries in all: the two dialog results and a single text change notice from the
		// file name field.
		assertEquals(3, changes.size());
	}
	@Test
	void FileHistoryMenuOpensItsEntry() throws Exception {
		final InputHistory h = new InputHistory();
		h.Add("/a.png");
		h.Add("/b.png");
		final FileHistoryMenu fm = new FileHistoryMenu();
		final JMenu menu = new JMenu("履歴");
		// The handler turns an item's action command back into a file name through
		// CheckFileHistoryCommand and records it.
		fm.SetMenuFileHistory(menu, h, (ActionEvent e) -> changes.add(fm.CheckFileHistoryCommand(e.getActionCommand())));
		assertEquals(2, menu.getItemCount());
		// Entries were added oldest first, and the menu lists the newest, /b.png, at the top.
		assertEquals("/b.png", menu.getItem(0).getText());
		Edt(() -> menu.getItem(1).doClick());
		// Clicking the second item gives the older entry.
		assertEquals("/a.png", changes.get(0));
		// A command that did not come from a history item maps to null.
		assertNull(fm.CheckFileHistoryCommand("other"));
		// Rebuilding from an empty history, even with a null handler, leaves the menu disabled.
		fm.SetMenuFileHistory(menu, new InputHistory(), null);
		assertFalse(menu.isEnabled());
	}
	@Test
	void ColourButtonAndIcon() throws Exception {
		final ColorSelectButton b = new ColorSelectButton(Color.BLUE);
		b.addColorChangeListener(e -> changes.add(e));
		// Clicking opens a colour chooser dialog; its chooser is set directly and confirmed with
		// the text under the ColorChooser keys, not the OptionPane ones that Ok uses.
		JDialog d = OpenDialog(() -> b.doClick());
		final JColorChooser cc = Find(d, JColorChooser.class).get(0);
		Edt(() -> cc.setColor(Color.ORANGE));
		Press(d, UIManager.getString("ColorChooser.okText"));
		// Confirming updates both the stored colour and the button background.
		assertEquals(Color.ORANGE, b.getColor());
		assertEquals(Color.ORANGE, b.getBackground());
		d = OpenDialog(() -> b.doClick());
		Press(d, UIManager.getString("ColorChooser.cancelText"));
		// Cancel keeps orange, and only the confirmed change sent a notice.
		assertEquals(Color.ORANGE, b.getColor());
		assertEquals(1, changes.size());

		final ColorIcon icon = new ColorIcon(Color.GREEN, new Dimension(8, 6));
		assertEquals(8, icon.getIconWidth());
		// The icon is an image of the given 8x6 size filled with the colour; its centre pixel
		// (4,3) is checked.
		assertEquals(Color.GREEN.getRGB(), ((BufferedImage)icon.getImage()).getRGB(4, 3));
	}
	@Test
	void RadioButtonGridsAndGroups() throws Exception {
		final List<Rectangle> painted = new ArrayList<Rectangle>();
		final DrawableRadioButtons drb = new DrawableRadioButtons(10, 10, 5, 3){
			protected void paintIcon(Graphics g, Rectangle rect){ painted.add(rect); }
		};
		drb.addChangeListener(e -> changes.add(e));
		Mouse(drb, MouseEvent.MOUSE_RELEASED, 15, 15);	// row 1, column 1
		// Index 4 for row 1, column 1 fits rows of 3 (1*3+1); column 2 of that row would be index
		// 5, past the 5 buttons, so that click selects nothing.
		assertEquals(4, drb.getSelectedIndex());
		Mouse(drb, MouseEvent.MOUSE_RELEASED, 25, 15);	// an empty cell
		assertEquals(4, drb.getSelectedIndex());
		// Only the first click changed the selection, so there is one notice.
		assertEquals(1, changes.size());
		final BufferedImage img = new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB);
		drb.paintComponent(img.getGraphics());
		// One paintIcon call per button.
		assertEquals(5, painted.size());

		final ImageIcon[] icons = new ImageIcon[4];
		for(int i = 0; i < 4; i++)icons[i] = new ColorIcon(Color.RED, new Dimension(8, 8));
		final ImageRadioButtons irb = new ImageRadioButtons(icons, 2);
		irb.addChangeListener(e -> changes.add(e));
		Mouse(irb, MouseEvent.MOUSE_RELEASED, 4, 12);
		// With 2 icons per row, the point (4,12) lies in column 0 of row 1, so the index is 1*2+0
		// = 2; this is the second notice in changes.
		assertEquals(2, irb.select_index);
		assertEquals(2, changes.size());
		// the darkened copy keeps the icon's transparent pixels
		final BufferedImage src = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		src.setRGB(1, 0, 0xffff0000);
		final BufferedImage dark = (BufferedImage)ImageRadioButtons.MakeUnselectImage(new ImageIcon(src)).getImage();
		assertEquals(0, dark.getRGB(0, 0) >>> 24);
		// Red 0xff halves to 0x7f (255/2 rounded down), and alpha stays 0xff.
		assertEquals(0xff7f0000, dark.getRGB(1, 0));		// half as bright

		final RadioGroupEx g = new RadioGroupEx(new String[]{"a", "b", "c"}, true);
		assertTrue(g.GetButton(0) instanceof JToggleButton);
		// Nothing is selected at first, which reads as -1.
		assertEquals(-1, g.GetIndex());
		g.SetIndex(2);
		Edt(() -> g.GetButton(1).doClick());
		assertEquals(1, g.GetIndex());
		// Index 7 is out of range for three buttons, and the selection stays at 1.
		g.SetIndex(7);
		assertEquals(1, g.GetIndex());
		// The panel holds one component per button.
		assertEquals(3, g.GetPanel().getComponentCount());
	}
	@Test
	void NumberFieldsAndSliders() throws Exception {
		final IntValField i = new IntValField(0, 10);
		Edt(() -> i.setValue(5));
		assertEquals(5, i.GetVal());

		final IntNValField in = new IntNValField(2);
		in.addChangeListener(e -> changes.add(e));
		in.SetVal(new int[]{7});
		// A shorter array fills only the leading slots, and the missing one reads 0.
		assertArrayEquals(new int[]{7, 0}, in.GetVal());
		assertEquals(0, changes.size());		// set by the program: no notice
		// Editing the second sub-field as a user would updates the array and sends exactly one
		// notice.
		Edt(() -> Find(in, IntValField.class).get(1).setValue(3));
		assertArrayEquals(new int[]{7, 3}, in.GetVal());
		assertEquals(1, changes.size());
		in.setEnabled(false);
		// Disabling the group disables its sub-fields too.
		assertFalse(Find(in, IntValField.class).get(0).isEnabled());

		final FloatValField fv = new FloatValField();
		fv.SetMinMax(5, 1);		// swapped to 1..5
		fv.SetDelta(0.5f);
		fv.SetVal(1.5f);
		// With range 1..5 and step 0.5, 1.5 steps up to 2.0; the model gives a Double, hence the
		// 2.0 literal.
		assertEquals(2.0, fv.getModel().getNextValue());
		Edt(() -> fv.setValue(fv.getModel().getPreviousValue()));
		assertEquals(1f, fv.GetVal());
		// One step down from 1.5 lands on the minimum 1.0, past which the model has no previous
		// value and returns null.
		assertNull(fv.getModel().getPreviousValue());
		final FloatNValField fn = new FloatNValField(3);
		fn.addChangeListener(e -> changes.add(e));
		fn.SetVal(new float[]{1, 2});
		// The same padding rule holds for floats.
		assertArrayEquals(new float[]{1, 2, 0}, fn.GetVal());
		Edt(() -> Find(fn, FloatValField.class).get(2).SetVal(0.5f));
		assertArrayEquals(new float[]{1, 2, 0.5f}, fn.GetVal());
		// The sub-field change is the second notice in changes, after the int field's.
		assertEquals(2, changes.size());

		final USliderIntVal s = new USliderIntVal(0, 100, 10);
		s.addChangeListener(e -> changes.add(e));
		Edt(() -> s.GetSlider().setValue(40));
		// The slider and its number field are linked both ways: moving the slider updates the
		// field, and setting the field moves the slider.
		assertEquals(40, s.GetIntVal().GetVal());
		Edt(() -> s.GetIntVal().setValue(70));
		assertEquals(70, s.getValue());
		// Only a lower bound is checked on the notice count, on top of the earlier two.
		assertTrue(changes.size() >= 4);
		final USlider u = new USlider(0, 10, 3);
		assertEquals(3, u.getValue());
		// The slider starts at its third argument and uses USliderUI.
		assertTrue(u.getUI() instanceof USliderUI);
	}
	@Test
	void FontAndLookAndFeelFields() {
		final FontSelectField f = new FontSelectField();
		assertTrue(f.getItemCount() > 0);
		final String name = f.getItemAt(f.getItemCount() - 1);
		f.setSelectFontName(name);
		// Selecting by name is reflected both in the name and in the font it gives.
		assertEquals(name, f.getSelectFontName());
		assertEquals(name, f.getSelectFont().getName());
		f.setSelectFontName("no such font");
		// An unknown name leaves the selection as it was.
		assertEquals(name, f.getSelectFontName());
		final String first = f.getItemAt(0);
		f.setSelectFont(new java.awt.Font(first, java.awt.Font.PLAIN, 12));
		// Selecting by Font picks that font's name.
		assertEquals(first, f.getSelectFontName());

		final LookAndFeelSelectField l = new LookAndFeelSelectField();
		l.setSelectLookAndFeelName("Nimbus");
		assertEquals("Nimbus", l.getSelectLookAndFeelName());
		// The display name Nimbus maps to the Nimbus look and feel class name.
		assertEquals("javax.swing.plaf.nimbus.NimbusLookAndFeel", l.getSelectLookAndFeel().name);
	}
	@Test
	void PanelsButtonsAndOptionDialogs() throws Exception {
		final GroupPanel gp = new GroupPanel("グループ", new Component[]{new JLabel("a"), new JLabel("b")});
		assertEquals("グループ", ((TitledBorder)gp.getBorder()).getTitle());
		// The title goes on a titled border, and each given component is added to the panel.
		assertEquals(2, gp.getComponentCount());
		final ImageIcon icon = (ImageIcon)SmallButton.getSmallJButton("W", 16, 16).getIcon();
		int ink = 0;
		final BufferedImage bi = (BufferedImage)icon.getImage();
		for(int y = 0; y < 16; y++)for(int x = 0; x < 16; x++)if((bi.getRGB(x, y) >>> 24) != 0)ink++;
		// More than 5 opaque pixels in the 16x16 icon shows the letter W was drawn.
		assertTrue(ink > 5);

		// a collapsed panel lets the next one move up; a drag scrolls the pane
		final OpenTabDialogScroll sc = new OpenTabDialogScroll();
		final JPanel p1 = new JPanel(), p2 = new JPanel();
		p1.setPreferredSize(new Dimension(100, 300));
		p2.setPreferredSize(new Dimension(100, 300));
		final javax.swing.JFrame frame = new javax.swing.JFrame();
		// The frame is shown so layout gives the tabs real positions; its 240-pixel height is less
		// than the two 300-pixel panels, so the pane can scroll.
		Edt(() -> { frame.add(sc); sc.Add("one", p1); sc.Add("two", p2); frame.setSize(160, 240); frame.setVisible(true); });
		// Each panel's parent is the tab that wraps it.
		final JComponent tab1 = (JComponent)p1.getParent(), tab2 = (JComponent)p2.getParent();
		final int y2 = tab2.getY();
		Edt(() -> Find(tab1, AbstractButton.class).get(0).doClick());
		// Collapsing the first tab moves the second up by exactly the first panel's 300 pixels.
		assertEquals(y2 - 300, tab2.getY());
		Mouse(sc, MouseEvent.MOUSE_PRESSED, 50, 150);
		Mouse(sc, MouseEvent.MOUSE_DRAGGED, 50, 130);
		// Dragging from y 150 to 130 moves 20 pixels up, and the scroll bar value becomes 20.
		assertEquals(20, sc.getVerticalScrollBar().getValue());
		Edt(() -> Find(tab1, AbstractButton.class).get(0).doClick());
		// Expanding again restores the second tab's place.
		assertEquals(y2, tab2.getY());
		Edt(() -> frame.dispose());

		final JTextField a = new JTextField(), b = new JTextField();
		final JComponent[][] rows = {{new JLabel("a"), a}, {new JLabel("b"), b}};
		final JComponent panel = OptionDialogBase.MakeGroupContainer(rows);
		// Rows are picked by their component, so only b's row is disabled.
		OptionDialogBase.EnabledGroupContainer(rows, b, false);
		assertFalse(b.isEnabled());
		assertTrue(a.isEnabled());
		JDialog d = OpenDialog(() -> changes.add(OptionDialogBase.Open(null, "t", panel, a)));
		Ok(d);
		d = OpenDialog(() -> changes.add(OptionDialogBase.Open(null, "t", panel, a)));
		Cancel(d);
		// Open returns true for OK and false for Cancel.
		assertEquals(List.of(true, false), changes);
	}
}
