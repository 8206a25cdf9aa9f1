/*
 * Drives the painting app through its command panel with mouse and key events on the canvas, then
 * reads canvas pixels or app state to check each drawing, selection and view command. The fixture
 * `t` comes from the base class; `Command` picks a tool, and `Drag` presses, moves through the
 * listed points and releases. State changes made outside the event flow go through `Edt`, on the
 * Swing event thread. The canvas starts white and draws in black unless a test sets a colour.
 */
package sio29.upaint;

import static org.junit.jupiter.api.Assertions.*;
import static sio29.ulib.udlg.SwingDriver.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Each drawing command of the command panel, from its mouse events. */
class DrawCommandsTest extends UpaintTestBase {
	/**
	 * Packed ARGB ints, so they compare directly with `t.Pixel`.
	 */
	static final int BLACK = Color.BLACK.getRGB(), WHITE = Color.WHITE.getRGB(), RED = Color.RED.getRGB();
	@Test
	void BothPensDrawWithTheLeftButtonAndEraseWithTheRight() throws Exception {
		t.Command("Pset2");
		t.Drag(50, 50, 100, 50);
		assertEquals(BLACK, t.Pixel(75, 50));
		// The right button (`BUTTON3`) over the same stroke restores the white background.
		t.DragButton(MouseEvent.BUTTON3, 0, 50, 50, 100, 50);
		assertEquals(WHITE, t.Pixel(75, 50));
		// the mixing pen lays down a part of its alpha with each dab
		t.Command("Pset1");
		t.Drag(50, 50, 100, 50);
		// Only the blue byte is measured. Below 160 means darkened, though not necessarily fully
		// black.
		final int drawn = t.Pixel(75, 50) & 0xff;
		assertTrue(drawn < 160, "drawn " + drawn);
		t.DragButton(MouseEvent.BUTTON3, 0, 50, 50, 100, 50);
		assertTrue((t.Pixel(75, 50) & 0xff) > drawn + 40);
	}
	@Test
	void LineBoxesAndOvals() throws Exception {
		t.Command("Line");
		t.Drag(10, 10, 60, 10, 100, 10);
		assertEquals(BLACK, t.Pixel(50, 10));
		assertEquals(WHITE, t.Pixel(50, 30));
		t.Command("LineBox");
		t.Drag(20, 40, 60, 80);
		// For an outline box, the left edge at x=20 is inked while the middle stays white.
		assertEquals(BLACK, t.Pixel(20, 60));
		assertEquals(WHITE, t.Pixel(40, 60));
		t.Command("FillBox");
		t.Drag(120, 40, 160, 80);
		assertEquals(BLACK, t.Pixel(140, 60));
		assertEquals(WHITE, t.Pixel(170, 60));
		t.Command("LineOval");
		t.Drag(20, 140, 100, 220);
		// The oval's box spans 20..100 by 140..220, so the top of the ellipse is at (60,140). The
		// box corner (22,142) lies outside the curve.
		assertEquals(BLACK, t.Pixel(60, 140));
		assertEquals(WHITE, t.Pixel(60, 180));
		assertEquals(WHITE, t.Pixel(22, 142));
		t.Command("FillOval");
		t.Drag(120, 140, 200, 220);
		assertEquals(BLACK, t.Pixel(160, 180));
		assertEquals(WHITE, t.Pixel(122, 142));
	}
	@Test
	void FloodFillStopsAtTheLines() throws Exception {
		t.Command("LineBox");
		t.Drag(20, 20, 80, 80);
		Edt(() -> t.app.SetNowColor(Color.RED));
		t.Command("Paint1");
		t.Drag(50, 50, 50, 50);
		assertEquals(RED, t.Pixel(50, 50));
		// The fill reaches the inner corner region too, but the black border at x=20 stops it, and
		// (90,50) outside stays white.
		assertEquals(RED, t.Pixel(30, 70));
		assertEquals(BLACK, t.Pixel(20, 50));
		assertEquals(WHITE, t.Pixel(90, 50));
	}
	@Test
	void ZoomAndViewMove() throws Exception {
		t.Command("ZoomView");
		// A click in the zoom tool doubles `view_scale`, and an Alt-click halves it back to 1.
		t.Drag(256, 256, 256, 256);
		assertEquals(2f, t.app.view_scale);
		final int x = t.app.paintpanel.scroll.GetViewMovePos().x;
		t.Command("MoveView");
		t.Drag(100, 100, 90, 100);	// a drag to the left moves the view right
		assertTrue(t.app.paintpanel.scroll.GetViewMovePos().x > x);
		t.Command("ZoomView");
		t.Key(KeyEvent.VK_ALT, true);
		t.Drag(256, 256, 256, 256);
		t.Key(KeyEvent.VK_ALT, false);
		assertEquals(1f, t.app.view_scale);
		// the clicked point stays in place, also where that needs more than the old scroll range
		Edt(() -> t.app.OnNewSub(1000, 800));
		final java.awt.Point before = t.app.paintpanel.scroll.GetViewMovePos();
		t.Command("ZoomView");
		t.Drag(900, 700, 900, 700);
		// Worked number: the point at 900 on the canvas is at screen 900 at scale 1 and at 1800 at
		// scale 2. To keep it under the mouse, the scroll must grow by exactly 900 (and by 700 for
		// y).
		assertEquals(new java.awt.Point(before.x + 900, before.y + 700), t.app.paintpanel.scroll.GetViewMovePos());
	}
	@Test
	void RectangleEllipseAndFreeSelections() throws Exception {
		t.Command("SelectRect");
		t.Drag(10, 20, 50, 40);
		// Both corners are included: x 10..50 is 41 pixels and y 20..40 is 21 pixels.
		assertEquals(new Rectangle(10, 20, 41, 21), t.app.GetSelectRect());
		t.Command("SelectCircle");
		t.Drag(100, 100, 140, 120);
		final Rectangle r = t.app.GetSelectRect();
		assertTrue(r.x >= 99 && r.x <= 100 && r.width >= 40 && r.width <= 42, r.toString());
		assertFalse(t.app.vram.GetSelectShape().contains(101, 101));	// the corner lies outside the ellipse
		assertTrue(t.app.vram.GetSelectShape().contains(120, 110));
		t.Command("SelectFree");
		// The polygon is the triangle (200,200), (260,200), (260,260). (250,210) lies above its
		// y=x diagonal and is inside; (210,250) lies below it and is outside.
		t.Drag(200, 200, 260, 200, 260, 260, 200, 200);
		assertTrue(t.app.vram.GetSelectShape().contains(250, 210));
		assertFalse(t.app.vram.GetSelectShape().contains(210, 250));
	}
	@Test
	void MovingASelectionMovesItsPixels() throws Exception {
		t.Command("FillBox");
		t.Drag(20, 20, 40, 40);
		Edt(() -> t.app.SetBackColor(Color.GREEN));
		t.Command("SelectRect");
		t.Drag(15, 15, 45, 45);
		t.Command("MoveSelect");
		// The drag runs from 30 to 130, moving the box by +100. The vacated area takes the back
		// colour, green.
		t.Drag(30, 30, 80, 30, 130, 30);
		t.Menu("選択クリア");	// drops the moved pixels in place
		assertEquals(BLACK, t.Pixel(130, 30));
		assertEquals(Color.GREEN.getRGB(), t.Pixel(30, 30));
		// zoomed to 2x, a slow drag of one screen pixel an event moves it by half as many pixels
		Edt(() -> t.app.paintpanel.ViewZoom(new java.awt.Point(0, 0), true));
		// The box now covers 120..140, and this selection encloses it.
		t.Select(115, 15, 145, 45);
		t.Command("MoveSelect");
		final java.awt.Component c = t.Canvas();
		Edt(() -> {
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 260, 60, 1, false, MouseEvent.BUTTON1));
			// 40 one-pixel drag events at 2x zoom should add up to 20 image pixels. The box at
			// 120..140 moves to 140..160, so 155 is black and 125 is green.
			for(int x = 261; x <= 300; x++)c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, 60, 1, false, 0));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 300, 60, 1, false, MouseEvent.BUTTON1));
		});
		t.Menu("選択クリア");
		assertEquals(BLACK, t.Pixel(155, 30));
		assertEquals(Color.GREEN.getRGB(), t.Pixel(125, 30));
	}
	@Test
	void TextIsDrawnWithTheDialogsText() throws Exception {
		t.Command("DrawFont");
		// Pressing in the text tool opens a dialog. The text is drawn only after OK and the
		// matching release.
		final JDialog d = OpenDialog(t.MouseAction(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, MouseEvent.BUTTON1_DOWN_MASK, 50, 100));
		final JTextField f = Find(d, JTextField.class).get(0);
		Edt(() -> f.setText("WWW"));
		Ok(d);
		t.Mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, 50, 100);
		int dark = 0;
		// Counts pixels with a blue byte under 128 in the 70x30 area above y=100, where the text
		// is expected.
		for(int y = 70; y < 100; y++)for(int x = 50; x < 120; x++)if((t.Pixel(x, y) & 0xff) < 128)dark++;
		assertTrue(dark > 50, "dark pixels " + dark);
		assertEquals(WHITE, t.Pixel(40, 90));
	}
	@Test
	void GradationRunsFromFrontToBackColour() throws Exception {
		t.Command("DrawGradation");
		// Across the full 512-wide canvas, x=0 takes the front colour (black) and x=511 the back
		// colour (white). The middle should be near 128.
		t.Drag(0, 0, 255, 0, 511, 0);
		assertEquals(BLACK, t.Pixel(0, 300));
		assertTrue((t.Pixel(511, 300) & 0xff) > 250);
		final int mid = t.Pixel(256, 300) & 0xff;
		assertTrue(mid > 100 && mid < 156, "middle " + mid);
	}
	@Test
	void AltClickPicksTheColour() throws Exception {
		Edt(() -> t.app.SetNowColor(Color.RED));
		t.Drag(50, 50, 100, 50);
		Edt(() -> t.app.SetNowColor(Color.BLUE));
		t.Key(KeyEvent.VK_ALT, true);
		// An Alt-click on the red line picks up its colour, replacing the blue front colour.
		t.Drag(75, 50, 75, 50);
		t.Key(KeyEvent.VK_ALT, false);
		assertEquals(Color.RED, t.app.GetNowColor());
		assertEquals(WHITE, t.Pixel(75, 40));
	}
}
