/*
 * Checks the running program end to end: the window and side panels show, pen strokes paint the
 * chosen colour, the pen panel's blend mode reaches drawing, copy and paste bring pixels back
 * through a new layer, and tablet state drives drawing. The tablet is driven through the
 * jtablet.buttons, jtablet.pressure and jtablet.cursor system properties, which ClearTablet
 * removes after each test so none of them carries into the next.
 */
package sio29.upaint;

import static org.junit.jupiter.api.Assertions.*;
import static sio29.ulib.udlg.SwingDriver.*;

import java.awt.Color;
import java.awt.Rectangle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The program starts, draws with the pen, blends, copies and pastes, and reads the tablet. */
class ProgramTest extends UpaintTestBase {
	@AfterEach
	void ClearTablet() {
		System.clearProperty("jtablet.buttons");
		System.clearProperty("jtablet.pressure");
		System.clearProperty("jtablet.cursor");
	}
	@Test
	void StartsWithMenuBarAndSidePanels() throws Exception {
		assertTrue(t.frame.isShowing());
		assertTrue(t.app.getJMenuBar().getMenuCount() >= 6);
		assertTrue(t.app.cmdpanel.isShowing() && t.app.colorpanel.isShowing()
			&& t.app.penpanel.isShowing() && t.app.layerpanel.isShowing());
		assertTrue(t.app.paintpanel.isShowing());
	}
	@Test
	void PenStrokePaintsThePenColour() throws Exception {
		assertEquals(Color.WHITE.getRGB(), t.Pixel(75, 50));
		// Pressed at x 50, dragged through 75 and released at 100 along row 50; (75,80) lies far
		// enough from the stroke to stay white.
		t.Drag(50, 50, 75, 50, 100, 50);
		assertEquals(Color.BLACK.getRGB(), t.Pixel(75, 50));
		assertEquals(Color.WHITE.getRGB(), t.Pixel(75, 80));
	}
	@Test
	void BlendModeFromPenPanelPaintsBlendedColour() throws Exception {
		t.Command("FillBox");
		// Grey 128 goes down first and red is drawn over it with MULTIPLY: red 128 * 255 / 255 =
		// 128 and green 128 * 0 / 255 = 0, each within 2 for rounding.
		Edt(() -> t.app.SetNowColor(new Color(128, 128, 128)));
		t.Drag(10, 10, 60, 60);
		Edt(() -> t.app.SetNowColor(new Color(255, 0, 0)));
		final PenInfoPanel pen = (PenInfoPanel)t.app.penpanel.getComponent(0);
		Edt(() -> pen.d_compo.setSelectedItem(BlendComposite.BlendingMode.MULTIPLY));
		assertEquals(BlendComposite.BlendingMode.MULTIPLY, t.app.GetNowCompositeType());
		t.Drag(20, 20, 40, 40);
		final Color c = new Color(t.Pixel(30, 30));
		assertEquals(128, c.getRed(), 2);
		assertEquals(0, c.getGreen(), 2);
	}
	@Test
	void CopyThenPasteBringsBackThePixels() throws Exception {
		t.Drag(50, 50, 100, 50);
		// The selection covers x 40 to 109 and y 40 to 59, which holds the stroke on row 50.
		Edt(() -> t.app.vram.SetSelectShape(new Rectangle(40, 40, 70, 20)));
		assertTrue(Edt(() -> t.app.ExecCopy()));
		// OnNew resets the picture to one white layer; the paste then adds a second layer.
		Edt(() -> t.app.OnNew());
		assertEquals(Color.WHITE.getRGB(), t.Pixel(75, 50));
		assertTrue(Edt(() -> t.app.ExecPaste()));
		assertEquals(2, t.app.vram.GetLayerNum());
		// the selection is kept, so the new layer holds the pixels where they were copied from
		assertEquals(Color.BLACK.getRGB(), t.Pixel(75, 50));
		assertEquals(0, t.Pixel(75, 30));
		// at a selection near the edge the part that lies on the canvas is pasted
		Edt(() -> t.app.OnNewSub(100, 100));
		Edt(() -> t.app.vram.SetSelectShape(new Rectangle(60, 40, 70, 20)));
		assertTrue(Edt(() -> t.app.ExecPaste()));
		assertEquals(Color.BLACK.getRGB(), t.Pixel(80, 50));
	}
	@Test
	void TabletPenStateReachesTheProgram() throws Exception {
		// With no tablet properties set, a poll reports no pen down.
		t.app.TabletPoll();
		assertFalse(t.app.GetTabletDrawFlg());
		System.setProperty("jtablet.buttons", "1");
		System.setProperty("jtablet.pressure", "0.5");
		// Buttons 1 and pressure 0.5 make the poll report drawing at pressure 0.5 with the pen
		// end, not the eraser.
		t.app.TabletPoll();
		assertTrue(t.app.GetTabletDrawFlg());
		assertEquals(0.5f, t.app.GetTabletPow());
		assertFalse(t.app.GetTabletEraser());
		System.clearProperty("jtablet.buttons");
		t.Drag(50, 50, 100, 50);
		assertEquals(Color.BLACK.getRGB(), t.Pixel(75, 50));
		System.setProperty("jtablet.buttons", "1");
		// Cursor 2 with a button down turns the stroke into the eraser, which restores white where
		// black was drawn.
		System.setProperty("jtablet.cursor", "2");
		t.Drag(50, 50, 100, 50);
		assertTrue(t.app.GetTabletEraser());
		assertEquals(Color.WHITE.getRGB(), t.Pixel(75, 50));
		// pressure alpha turned off: the pressure still thins the pen
		System.clearProperty("jtablet.cursor");
		final PenInfoPanel pen = (PenInfoPanel)t.app.penpanel.getComponent(0);
		// Turns pressure alpha off while pressure 0.5 is still set: the stroke stays fully black
		// but thin enough that four pixels below the line is white.
		Edt(() -> pen.d_use_powalpha.doClick());
		t.Drag(50, 100, 100, 100);
		assertEquals(Color.BLACK.getRGB(), t.Pixel(75, 100));
		assertEquals(Color.WHITE.getRGB(), t.Pixel(75, 104));
	}
}
