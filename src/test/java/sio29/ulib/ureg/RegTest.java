/*
 * Writes each kind of value under one preferences node, flushes it, reads it back, checks the
 * defaults for absent or malformed keys, and deletes the node. The preferences root is redirected
 * by the build, so the test does not touch the user's real settings.
 */
package sio29.ulib.ureg;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/** Settings in java.util.prefs (userRoot points into target/, see pom.xml). */
class RegTest {
	@Test
	void SettingsWrittenAreReadBack() throws Exception {
		final RegPara para = new RegPara();
		para.node_name = "/sio29/ulibtest";
		Preferences node = RegOut.GetRegNode(para.node_name);
		// `OutRegBool` returns true, which is read here as a successful write.
		assertTrue(RegOut.OutRegBool(node, "b", true));
		RegOut.OutRegInt(node, "i", -7);
		RegOut.OutRegFloat(node, "f", 1.5f);
		RegOut.OutRegStr(node, "s", "文字");
		RegOut.OutRegPoint(node, "p", new Point(3, -4));
		RegOut.OutRegRect(node, "r", new Rectangle(1, 2, 3, 4));
		RegOut.OutRegColor(node, "c", new Color(10, 20, 30));
		// The flush pushes the values to the backing store before the node is fetched again.
		node.flush();

		node = RegOut.GetRegNode(para.node_name);
		assertTrue(RegOut.ReadRegBool(node, "b", false));
		assertEquals(-7, RegOut.ReadRegInt(node, "i", 0));
		assertEquals(1.5f, RegOut.ReadRegFloat(node, "f", 0));
		assertEquals("文字", RegOut.ReadRegStr(node, "s", null));
		final Point p = new Point();
		assertTrue(RegOut.ReadRegPoint(node, "p", p));
		assertEquals(new Point(3, -4), p);
		final Rectangle r = new Rectangle();
		assertTrue(RegOut.ReadRegRect(node, "r", r));
		assertEquals(new Rectangle(1, 2, 3, 4), r);
		assertEquals(new Color(10, 20, 30), RegOut.ReadRegColor(node, "c", Color.BLACK));
		// missing keys give the defaults; a malformed point leaves its default
		assertEquals(9, RegOut.ReadRegInt(node, "none", 9));
		node.put("bad", "1,2,3");
		final Point q = new Point(5, 6);
		// "1,2,3" has one field too many for a point, so the read fails and `q` keeps (5,6).
		assertFalse(RegOut.ReadRegPoint(node, "bad", q));
		assertEquals(new Point(5, 6), q);

		assertTrue(RegOut.DeleteRegNode(para.node_name));
		// After the delete, a freshly fetched node has no "s", so the default comes back.
		assertEquals("x", RegOut.ReadRegStr(RegOut.GetRegNode(para.node_name), "s", "x"));
	}
}
