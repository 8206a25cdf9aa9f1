package sio29.upaint;

import static org.junit.jupiter.api.Assertions.*;
import static sio29.ulib.udlg.SwingDriver.*;

import java.awt.Color;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The selection menu's flips, rotations and cut-out, and the image menu's resize and resolution. */
class SelectImageTest extends UpaintTestBase {
	static final int BLACK = Color.BLACK.getRGB(), WHITE = Color.WHITE.getRGB(), RED = Color.RED.getRGB();
	@BeforeEach
	void Colours() throws Exception {
		Edt(() -> t.app.SetBackColor(Color.GREEN));
	}
	@Test
	void FlipsKeepTheirNeighbours() throws Exception {
		t.Box(Color.BLACK, 10, 10, 14, 29);
		t.Box(Color.RED, 30, 10, 30, 29);		// the column just outside the selection
		t.Select(10, 10, 29, 29);
		t.Menu("左右反転");
		t.Menu("選択クリア");
		assertEquals(BLACK, t.Pixel(27, 20));
		assertEquals(WHITE, t.Pixel(12, 20));
		assertEquals(RED, t.Pixel(30, 20));
		assertEquals(WHITE, t.Pixel(9, 20));

		t.Box(Color.BLACK, 50, 10, 69, 14);
		t.Box(Color.RED, 50, 30, 69, 30);		// the row just below
		t.Select(50, 10, 69, 29);
		t.Menu("上下反転");
		t.Menu("選択クリア");
		assertEquals(BLACK, t.Pixel(60, 27));
		assertEquals(WHITE, t.Pixel(60, 12));
		assertEquals(RED, t.Pixel(60, 30));
	}
	@Test
	void RotationsTurnTheQuadrants() throws Exception {
		// the black block is the top-left quadrant of each selection
		final String[] menu = {"右回転", "左回転", "180度回転"};
		final int[][] to = {{25, 15}, {15, 25}, {25, 25}};
		for(int i = 0; i < 3; i++){
			final int ox = 100 * i;
			t.Box(Color.BLACK, ox + 10, 10, ox + 19, 19);
			t.Select(ox + 10, 10, ox + 29, 29);
			t.Menu(menu[i]);
			t.Menu("選択クリア");
			assertEquals(BLACK, t.Pixel(ox + to[i][0], to[i][1]), menu[i]);
			assertEquals(WHITE, t.Pixel(ox + 15, 15), menu[i]);
		}
	}
	@Test
	void CutOutKeepsTheSelectionAndResizesTheView() throws Exception {
		Edt(() -> t.app.OnNewSub(1000, 800));
		assertTrue(t.Canvas().getPreferredSize().width >= 1000);
		t.Box(Color.BLACK, 10, 10, 19, 19);
		t.Select(10, 10, 109, 59);
		t.Menu("切り抜き");
		assertEquals(100, t.app.vram.width);
		assertEquals(50, t.app.vram.height);
		assertEquals(BLACK, t.Pixel(5, 5));
		assertEquals(WHITE, t.Pixel(15, 5));
		assertTrue(t.Canvas().getPreferredSize().width < 1000);
		// undo and redo fit the scroll area to the restored size
		t.Menu("元に戻す");
		assertEquals(1000, t.app.vram.width);
		assertTrue(t.Canvas().getPreferredSize().width >= 1000);
		assertTrue(t.Canvas().getPreferredSize().height >= 800);
		t.Menu("やり直し");
		assertEquals(100, t.app.vram.width);
		assertTrue(t.Canvas().getPreferredSize().width < 1000);
	}
	@Test
	void ResizeWithItsAnchor() throws Exception {
		t.Box(Color.BLACK, 0, 0, 9, 9);
		final JDialog d = t.MenuDialog("画像サイズの変更");
		final List<JSpinner> f = Find(d, JSpinner.class);
		Edt(() -> { f.get(0).setValue(1000); f.get(1).setValue(800); });
		Edt(() -> Find(d, JRadioButton.class).get(8).setSelected(true));	// 右下: the old image goes to the bottom right
		Ok(d);
		assertEquals(1000, t.app.vram.width);
		assertEquals(800, t.app.vram.height);
		assertEquals(BLACK, t.Pixel(1000 - 512 + 5, 800 - 512 + 5));
		assertEquals(Color.GREEN.getRGB(), t.Pixel(5, 5));
		// the paint panel's scroll area covers the whole enlarged canvas
		assertTrue(t.Canvas().getPreferredSize().width >= 1000);
		assertTrue(t.Canvas().getPreferredSize().height >= 800);
	}
	@Test
	void ResolutionScalesTheImage() throws Exception {
		t.Box(Color.BLACK, 0, 0, 255, 511);
		final JDialog d = t.MenuDialog("画像解像度の変更");
		final List<JSpinner> f = Find(d, JSpinner.class);
		Edt(() -> Find(d, JCheckBox.class).get(0).doClick());	// keep the aspect ratio
		Edt(() -> f.get(0).setValue(1024));
		assertEquals(1024, f.get(1).getValue());
		Ok(d);
		assertEquals(1024, t.app.vram.width);
		assertEquals(1024, t.app.vram.height);
		assertEquals(BLACK, t.Pixel(500, 600));
		assertEquals(WHITE, t.Pixel(530, 600));
		assertTrue(t.Canvas().getPreferredSize().width >= 1024);
		// the width typed with the ratio unlocked sets the height when it is locked; a
		// transparent layer stays transparent
		Click(t.app.layerpanel, "新規");
		final JDialog d2 = t.MenuDialog("画像解像度の変更");
		final List<JSpinner> f2 = Find(d2, JSpinner.class);
		final JCheckBox ratio = Find(d2, JCheckBox.class).get(0);
		Edt(() -> ratio.doClick());
		Edt(() -> f2.get(0).setValue(512));
		Edt(() -> ratio.doClick());
		assertEquals(512, f2.get(1).getValue());
		Ok(d2);
		assertEquals(0, t.Pixel(100, 100) >>> 24);
	}
}
