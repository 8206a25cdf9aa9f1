/*
 * Drives each filter through the program's menu items and dialogs, then reads pixels back to check
 * the effect and that the undo item restores them. Dialog filters are opened with MenuDialog,
 * their sliders and check boxes are set on the event thread with Edt, and the dialog is closed
 * with Ok or Cancel before any pixel is read. Several tests also fence a rectangle with Select and
 * check that pixels outside it keep their colour.
 */
package sio29.upaint;

import static org.junit.jupiter.api.Assertions.*;
import static sio29.ulib.udlg.SwingDriver.*;

import java.awt.Color;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

/** The filters change the layer as their dialogs say, and undo brings it back. */
class FiltersTest extends UpaintTestBase {
	/**
	 * Packed ARGB values with alpha 255, compared directly with the int pixels read back.
	 */
	static final int BLACK = Color.BLACK.getRGB(), WHITE = Color.WHITE.getRGB();
	@Test
	void NoiseClouds() throws Exception {
		// The clouds filter replaces the white canvas: 32 samples along row 100, every 16 pixels
		// from 0 to 496, must give more than 10 distinct colours, so a flat fill fails.
		t.Menu("雲模様");
		final Set<Integer> seen = new HashSet<Integer>();
		for(int x = 0; x < 512; x += 16)seen.add(t.Pixel(x, 100));
		assertTrue(seen.size() > 10, "colours " + seen.size());
		t.Menu("元に戻す");
		assertEquals(WHITE, t.Pixel(100, 100));
	}
	@Test
	void HueSaturationLightness() throws Exception {
		// Fills the whole 512 by 512 canvas with pure red so every later sample starts from
		// (255,0,0).
		t.Box(Color.RED, 0, 0, 511, 511);
		JDialog d = t.MenuDialog("輝度・彩度の変更");
		final List<JSlider> s = Find(d, JSlider.class);
		Edt(() -> s.get(0).setValue(120));		// hue: red turns green
		Ok(d);
		Color c = new Color(t.Pixel(100, 100));
		// A hue turn of 120 takes (255,0,0) to about (0,255,0); green above 200 and red below 50
		// leave room for rounding.
		assertTrue(c.getGreen() > 200 && c.getRed() < 50, c.toString());
		t.Menu("元に戻す");
		assertEquals(Color.RED.getRGB(), t.Pixel(100, 100));

		d = t.MenuDialog("輝度・彩度の変更");
		final List<JSlider> s2 = Find(d, JSlider.class);
		Edt(() -> s2.get(2).setValue(50));		// lightness
		Ok(d);
		c = new Color(t.Pixel(100, 100));
		// Raising lightness on red lifts green and blue together toward white, so they stay equal
		// while red stays high.
		assertTrue(c.getRed() > 200 && c.getGreen() > 80 && c.getGreen() == c.getBlue(), c.toString());

		d = t.MenuDialog("輝度・彩度の変更");
		final List<JSlider> s3 = Find(d, JSlider.class);
		// Read before the slider moves, so the check after Cancel shows that a dismissed dialog
		// leaves the layer as it was.
		final int before = t.Pixel(100, 100);
		Edt(() -> s3.get(1).setValue(-100));	// saturation, then cancel
		Cancel(d);
		assertEquals(before, t.Pixel(100, 100));

		// with a selection only the selected pixels change, and undo brings them back
		t.Box(Color.RED, 0, 0, 511, 511);
		// Selects the 20 by 20 square from 10 to 29: (20,20) lies inside it and (100,100) outside.
		t.Select(10, 10, 29, 29);
		d = t.MenuDialog("輝度・彩度の変更");
		final List<JSlider> s4 = Find(d, JSlider.class);
		Edt(() -> s4.get(0).setValue(120));
		Ok(d);
		assertEquals(Color.RED.getRGB(), t.Pixel(100, 100));
		assertNotEquals(Color.RED.getRGB(), t.Pixel(20, 20));
		t.Menu("元に戻す");
		assertEquals(Color.RED.getRGB(), t.Pixel(20, 20));
	}
	@Test
	void BlurInEachOfItsWays() throws Exception {
		t.Box(Color.BLACK, 0, 0, 255, 511);
		for(int way = 0; way < 4; way++){
			// The two low bits of way give every pair once: 0 neither, 1 gaussian only, 2 aparapi
			// only, 3 both.
			final boolean gauss = (way & 1) != 0, gpu = (way & 2) != 0;
			final JDialog d = t.MenuDialog("ぼかし");
			final List<JCheckBox> cb = Find(d, JCheckBox.class);
			Edt(() -> {
				Find(d, JSlider.class).get(0).setValue(8);
				// Clicks only when a box differs from the wanted state, so the loop works whatever
				// state the dialog opens with.
				if(cb.get(0).isSelected() != gauss)cb.get(0).doClick();
				if(cb.get(1).isSelected() != gpu)cb.get(1).doClick();
			});
			Ok(d);
			final String m = "gaussian " + gauss + " aparapi " + gpu;
			// Only the blue byte is read, which on greys stands for the whole colour. Column 255
			// is the last black one, so blurring with slider value 8 mixes in white and must give
			// strictly between 30 and 225, while column 100, far from the edge, stays 0.
			final int edge = t.Pixel(255, 100) & 0xff, inside = t.Pixel(100, 100) & 0xff;
			assertTrue(edge > 30 && edge < 225, m + ": edge " + edge);
			assertEquals(0, inside, m);
			// Column 257 started white and must darken as black spreads across the edge.
			assertTrue((t.Pixel(257, 100) & 0xff) < 255, m);
			t.Menu("元に戻す");
			assertEquals(BLACK, t.Pixel(255, 100), m);
			assertEquals(WHITE, t.Pixel(257, 100), m);
		}
		// The selection spans the edge: (257,100) is inside and must blur, while (257,130) lies
		// below it and stays white.
		t.Select(240, 90, 270, 110);		// outside the selection nothing changes
		Ok(t.MenuDialog("ぼかし"));
		assertTrue((t.Pixel(257, 100) & 0xff) < 255);
		assertEquals(WHITE, t.Pixel(257, 130));
	}
	@Test
	void YuvQuantisesTheColours() throws Exception {
		// Only the left half gets this colour; the YUV round trip must change it but keep each
		// channel within 16 of (200,60,20).
		t.Box(new Color(200, 60, 20), 0, 0, 255, 511);
		t.Menu("YUVテスト");
		final Color c = new Color(t.Pixel(100, 100));
		assertNotEquals(new Color(200, 60, 20), c);
		assertEquals(200, c.getRed(), 16);
		assertEquals(60, c.getGreen(), 16);
		assertEquals(20, c.getBlue(), 16);
		t.Menu("元に戻す");
		assertEquals(new Color(200, 60, 20).getRGB(), t.Pixel(100, 100));
		t.Select(10, 10, 29, 29);		// outside the selection nothing changes
		t.Menu("YUVテスト");
		// (20,20) is inside the 10 to 29 selection and changes; (100,100) is outside and keeps its
		// colour.
		assertNotEquals(new Color(200, 60, 20).getRGB(), t.Pixel(20, 20));
		assertEquals(new Color(200, 60, 20).getRGB(), t.Pixel(100, 100));
	}
	@Test
	void FxaaSoftensAHardEdge() throws Exception {
		t.Command("Line");
		Edt(() -> t.app.pen_size = 1);
		// A one-pixel line from (0,0) to (200,100) has slope one half, so its pixel steps leave
		// stairs for FXAA to smooth.
		t.Drag(0, 0, 200, 100);		// a jagged, shallow line
		final int[] before = new int[40];
		// Samples 40 points along the line, at (100+x, 50+x/2), for the undo check at the end.
		for(int x = 0; x < 40; x++)before[x] = t.Pixel(100 + x, 50 + x / 2);
		final int[] seq = Edt(() -> t.app.vram.GetCurrentLayer().GetImage());
		t.Menu("FXAA");
		// the program's parallel run gives what one pixel after another gives
		final FilterCommand_FXAA.FXAA_Kernel k = new FilterCommand_FXAA.FXAA_Kernel();
		k.set_FXAA_Kernel(512, 512, seq);
		// SEQ mode makes Aparapi run the work items one after another in Java, one per pixel over
		// the 512 * 512 range, fed with seq.
		k.setExecutionMode(com.aparapi.Kernel.EXECUTION_MODE.SEQ);
		k.execute(com.aparapi.Range.create(512 * 512, 1));
		assertArrayEquals(seq, Edt(() -> t.app.vram.GetCurrentLayer().GetImage()));
		int soft = 0;
		// Counts pixels in a 40 by 30 window round the line's middle whose blue byte is neither
		// near black nor near white; more than 20 such in-between values means the edge was
		// softened.
		for(int x = 80; x < 120; x++)for(int y = 35; y < 65; y++){
			final int v = t.Pixel(x, y) & 0xff;
			if(v > 10 && v < 245)soft++;
		}
		assertTrue(soft > 20, "soft pixels " + soft);
		t.Menu("元に戻す");
		for(int x = 0; x < 40; x++)assertEquals(before[x], t.Pixel(100 + x, 50 + x / 2));
	}
}
