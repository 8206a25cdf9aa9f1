package sio29.ulib.painttool;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The scanline flood fill with its image checker and line drawer. */
class PaintToolTest {
	static final int RED = Color.RED.getRGB(), WHITE = Color.WHITE.getRGB(), BLACK = Color.BLACK.getRGB();

	/** White 40x40 with a black square outline from 10 to 30, and a grey dot inside. */
	static BufferedImage Image() {
		final BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		final Graphics g = img.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 40, 40);
		g.setColor(Color.BLACK);
		g.drawRect(10, 10, 20, 20);
		img.setRGB(20, 20, new Color(250, 250, 250).getRGB());
		return img;
	}
	static PaintLineDrawerGraphicsCol Fill(BufferedImage img, Point start, boolean edge, int range) {
		final PaintDotCheckerBufferedImage checker = new PaintDotCheckerBufferedImage(img);
		checker.SetPaintType(edge, range, Color.BLACK);
		final PaintLineDrawerGraphicsCol drawer = new PaintLineDrawerGraphicsCol(img.getGraphics(), Color.RED);
		assertTrue(PaintTool.Paint(new Rectangle(0, 0, 40, 40), start, checker, drawer));
		return drawer;
	}
	@Test
	void FillsTheSameColourUpToTheLines() {
		final BufferedImage img = Image();
		final PaintLineDrawerGraphicsCol d = Fill(img, new Point(15, 15), false, 0);
		assertEquals(RED, img.getRGB(29, 29));
		assertEquals(BLACK, img.getRGB(10, 20));
		assertEquals(WHITE, img.getRGB(5, 5));
		assertNotEquals(RED, img.getRGB(20, 20));	// another colour, however close
		assertEquals(new Rectangle(11, 11, 19, 19), d.darty_rect);
	}
	@Test
	void RangeAndEdgeModes() {
		BufferedImage img = Image();
		Fill(img, new Point(15, 15), false, 20);	// colours within the range count as the same
		assertEquals(RED, img.getRGB(20, 20));
		assertEquals(WHITE, img.getRGB(5, 5));
		img = Image();
		Fill(img, new Point(5, 5), true, 0);		// everything but the edge colour, from outside
		assertEquals(RED, img.getRGB(5, 5));
		assertEquals(BLACK, img.getRGB(10, 20));
		assertEquals(WHITE, img.getRGB(15, 15));
		img = Image();
		Fill(img, new Point(10, 20), true, 0);		// started on the edge: nothing to fill
		assertEquals(BLACK, img.getRGB(10, 20));
		assertEquals(WHITE, img.getRGB(5, 5));
		assertEquals(WHITE, img.getRGB(15, 15));
	}
}
