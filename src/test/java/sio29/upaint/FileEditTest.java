/*
 * Exercises the File and Edit menus through their menu items and file dialogs: new canvas, sized
 * new, save and open in two formats, the file history, the settings written at closing, undo and
 * redo, cut, select all, clear and the Delete key. `SaveAs` and `Open` reach the file chooser
 * through the menu and pick a file in a JUnit temporary directory. The closing test replaces the
 * fixture `t` with a restarted app, so anything after the restart works on the new instance.
 */
package sio29.upaint;

import static org.junit.jupiter.api.Assertions.*;
import static sio29.ulib.udlg.SwingDriver.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The File and Edit menus. */
class FileEditTest extends UpaintTestBase {
	/**
	 * JUnit gives each test its own empty directory.
	 */
	@TempDir Path dir;
	@Test
	void NewAndNewWithASize() throws Exception {
		t.Drag(50, 50, 100, 50);
		t.Menu("新規作成");
		assertEquals(Color.WHITE.getRGB(), t.Pixel(75, 50));
		assertEquals(512, t.app.vram.width);
		// The dialog's first spinner is the width and the second is the height. A sized new canvas
		// has no file name.
		final JDialog d = t.MenuDialog("サイズ指定で新規作成");
		final List<JSpinner> f = Find(d, JSpinner.class);
		Edt(() -> { f.get(0).setValue(300); f.get(1).setValue(200); });
		Ok(d);
		assertEquals(300, t.app.vram.width);
		assertEquals(200, t.app.vram.height);
		assertNull(t.app.vram.filename);
	}
	@Test
	void SaveAsUzpAndPngThenOpenThemBack() throws Exception {
		t.Drag(50, 50, 100, 50);
		// Adds a second layer, so the first format must keep two layers while the image export
		// flattens them.
		Edt(() -> t.app.NewLayer());
		final File uzp = dir.resolve("a.uzp").toFile(), png = dir.resolve("a.png").toFile();
		SaveAs(uzp);
		assertEquals(uzp.getPath(), t.app.vram.filename);
		t.Drag(50, 80, 100, 80);
		// The second stroke is saved to the same file. The image saved afterwards must contain
		// both strokes.
		t.Menu("上書き保存");	// saves under the same name
		SaveAs(png);
		final BufferedImage img = ImageIO.read(png);
		assertEquals(Color.BLACK.getRGB(), img.getRGB(75, 50));
		assertEquals(Color.BLACK.getRGB(), img.getRGB(75, 80));

		t.Menu("新規作成");
		Open(uzp);
		// Both layers come back from the first format, and the composite image shows the stroke.
		assertEquals(2, t.app.vram.GetLayerNum());
		assertEquals(Color.BLACK.getRGB(), t.app.vram.GetMixImage().getRGB(75, 80));
		t.Menu("新規作成");
		Open(png);
		assertEquals(1, t.app.vram.GetLayerNum());
		assertEquals(Color.BLACK.getRGB(), t.Pixel(75, 80));

		// not an image: nothing is opened
		final File bad = dir.resolve("b.png").toFile();
		Files.writeString(bad.toPath(), "not an image");
		t.Menu("新規作成");
		// `OnOpenSub` reports failure with false, and the canvas keeps no file name.
		assertFalse(Edt(() -> t.app.OnOpenSub(bad.getPath())));
		assertNull(t.app.vram.filename);
		// psd is not read: nothing is opened
		assertFalse(Edt(() -> t.app.OnOpenSub(dir.resolve("c.psd").toString())));
		assertNull(t.app.vram.filename);
	}
	@Test
	void FileHistoryOpensItsEntry() throws Exception {
		final File png = dir.resolve("h.png").toFile();
		t.Drag(50, 50, 100, 50);
		SaveAs(png);
		t.Menu("新規作成");
		// History entries are menu items labelled with the file's path.
		t.Menu(png.getPath());
		assertEquals(png.getPath(), t.app.vram.filename);
		assertEquals(Color.BLACK.getRGB(), t.Pixel(75, 50));
	}
	@Test
	void SettingsWrittenAtClosingAreReadAtTheNextStart() throws Exception {
		final File png = dir.resolve("s.png").toFile();
		SaveAs(png);
		Edt(() -> {
			t.frame.setBounds(30, 40, 700, 500);
			t.app.g_option.lookandfeel = "Metal";
			// `DO_NOTHING_ON_CLOSE` stops Swing's own close action, so only the app's closing
			// handler responds to the dispatched event.
			t.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			t.frame.dispatchEvent(new WindowEvent(t.frame, WindowEvent.WINDOW_CLOSING));
		});
		// already in the store on disk, not only in memory
		final Path store = Path.of(System.getProperty("java.util.prefs.userRoot"), ".java/.userPrefs/sio29/upaint/root");
		assertTrue(Files.readString(store.resolve("prefs.xml")).contains("30,40,700,500"));
		assertTrue(Files.readString(store.resolve("FileHistory/prefs.xml")).contains(png.getPath()));
		t.Close();
		// Opens a new app instance that reads the stored settings. The current directory must then
		// be the folder of the last saved file.
		t = UpaintFixture.Restart();
		assertEquals(new Rectangle(30, 40, 700, 500), t.frame.getBounds());
		assertEquals(dir.toFile().getPath(), new File(t.app.GetCurrentDir()).getPath());
		assertEquals("Metal", t.app.g_option.lookandfeel);
		assertNotNull(t.Item(png.getPath()));
	}
	@Test
	void UndoAndRedoOfAStroke() throws Exception {
		t.Drag(50, 50, 100, 50);
		t.Menu("元に戻す");
		assertEquals(Color.WHITE.getRGB(), t.Pixel(75, 50));
		t.Menu("やり直し");
		assertEquals(Color.BLACK.getRGB(), t.Pixel(75, 50));
	}
	@Test
	void CutSelectAllClearAndTheDeleteKey() throws Exception {
		t.Drag(50, 50, 100, 50);
		Edt(() -> t.app.SetBackColor(Color.GREEN));
		t.Command("SelectRect");
		t.Drag(60, 40, 80, 60);
		// The selection is 21 pixels square because both corners are included.
		assertEquals(new Rectangle(60, 40, 21, 21), t.app.GetSelectRect());	// both corners included
		t.Menu("切り取り");
		// Cut fills the selection with the back colour, while the stroke outside it at x=59 and
		// x=85 stays black.
		assertEquals(Color.GREEN.getRGB(), t.Pixel(70, 50));
		assertEquals(Color.BLACK.getRGB(), t.Pixel(85, 50));
		assertEquals(Color.BLACK.getRGB(), t.Pixel(59, 50));
		assertNotNull(t.app.getClipboardImage());

		t.Menu("全て選択");
		assertEquals(new Rectangle(0, 0, 512, 512), t.app.GetSelectRect());
		t.Menu("選択クリア");
		assertFalse(t.app.GetSelectFlg());

		// The select tool is still active, so this drag makes a new selection over x 90..95.
		// Delete then fills it with green and leaves x=97 black.
		t.Drag(90, 40, 95, 60);
		Edt(() -> t.app.paintpanel.dispatchEvent(new KeyEvent(t.app.paintpanel, KeyEvent.KEY_PRESSED, 0, 0,
			KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(Color.GREEN.getRGB(), t.Pixel(92, 50));
		assertEquals(Color.BLACK.getRGB(), t.Pixel(97, 50));
	}

	/**
	 * Opens the save dialog from its menu item and picks the file with `Choose`. `Open` below does
	 * the same with the open dialog.
	 */
	void SaveAs(File f) throws Exception {
		final JDialog d = t.MenuDialog("名前を付けて保存");
		Choose(d, f);
	}
	void Open(File f) throws Exception {
		final JDialog d = t.MenuDialog("開く");
		Choose(d, f);
	}
}
