/*
 * Runs UploadServer on a free port over a temporary folder before each test and points the program
 * at it through the upaint.server_url property, clearing it and stopping the server afterwards.
 * The tests cover a save and reopen through the program, the null and false results of Upload when
 * a file is missing or the server is down, and the applet path where init loads the server's file.
 * Each test starts its own program or applet and closes it or restores the static sizes it
 * changes.
 */
package sio29.upaint;

import static org.junit.jupiter.api.Assertions.*;
import static sio29.ulib.udlg.SwingDriver.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import server.UploadServer;

/** Open from and save to the server (against the stand-in in stubs/), and the applet start. */
class ServerTest {
	/**
	 * JUnit makes a fresh folder for each test; the server keeps uploads there, so saved files can
	 * be read directly.
	 */
	@TempDir Path folder;
	HttpServer server;
	URL base;
	@BeforeEach
	void StartServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server's address to
		// build base.
		server = UploadServer.Start(0, folder.toFile());
		base = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		System.setProperty("upaint.server_url", base.toString());
	}
	@AfterEach
	void StopServer() {
		System.clearProperty("upaint.server_url");
		server.stop(0);
	}
	@Test
	void SaveToServerThenOpenFromServer() throws Exception {
		final UpaintFixture t = UpaintFixture.Start();
		try{
			t.Drag(50, 50, 100, 50);
			Edt(() -> t.app.NewLayer());
			Edt(() -> t.app.SetNowColor(Color.RED));
			t.Drag(50, 80, 100, 80);
			t.app.vram.comment = "コメント";
			// The save also writes the comment in UTF-8 to test.uzp.txt beside the archive.
			assertTrue(Edt(() -> t.app.OnSaveServerSub()));
			assertEquals("コメント", Files.readString(folder.resolve("test.uzp.txt"), StandardCharsets.UTF_8));

			Edt(() -> t.app.OnNew());
			assertEquals(1, t.app.vram.GetLayerNum());
			// Reopening from the server restores both layers, and the mix shows the black and red
			// strokes on their rows.
			assertTrue(Edt(() -> t.app.OnOpenServerSub()));
			assertEquals(2, t.app.vram.GetLayerNum());
			final int mix75_50 = t.app.vram.GetMixImage().getRGB(75, 50), mix75_80 = t.app.vram.GetMixImage().getRGB(75, 80);
			assertEquals(Color.BLACK.getRGB(), mix75_50);
			assertEquals(Color.RED.getRGB(), mix75_80);

			// an archive whose layer description cannot be read is reported, and nothing is opened
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// A zip whose layer description entry holds text that is not XML, uploaded under the
			// same name to replace the good file.
			try(ZipOutputStream zip = new ZipOutputStream(bytes)){
				zip.putNextEntry(new ZipEntry(VRAM_XML.GetXMLFilename()));
				zip.write("not xml".getBytes(StandardCharsets.UTF_8));
			}
			final UploadData bad = new UploadData();
			bad.data = bytes.toByteArray();
			assertTrue(Upload.UploadData(new URL(base, "php/upload.php"), "test.uzp", bad));
			final boolean[] opened = {true};
			// The failed open shows a dialog, closed with Ok; the array carries the return value
			// out of the lambda, which must be false, and the two layers stay.
			Ok(OpenDialog(() -> opened[0] = t.app.OnOpenServerSub()));
			assertFalse(opened[0]);
			assertEquals(2, t.app.vram.GetLayerNum());
		}finally{
			t.Close();
		}
	}
	@Test
	void UploadGivesNullOrFalseWhenTheServerCannot() throws Exception {
		final URL load = new URL(base, "php/download.php"), save = new URL(base, "php/upload.php");
		// A file the server does not have downloads as null.
		assertNull(Upload.DownloadData(load, "none.uzp"));
		final UploadData data = new UploadData();
		data.data = new byte[]{1, 2, 3};
		assertTrue(Upload.UploadData(save, "a.uzp", data));
		assertArrayEquals(data.data, Upload.DownloadData(load, "a.uzp").data);
		// An upload with no comment leaves no .txt file next to the data.
		assertFalse(new File(folder.toFile(), "a.uzp.txt").exists());
		// With the server stopped, download gives null and upload gives false instead of throwing.
		server.stop(0);
		assertNull(Upload.DownloadData(load, "a.uzp"));
		assertFalse(Upload.UploadData(save, "a.uzp", data));
	}
	@Test
	void AppletLoadsTheServersFileInInit() throws Exception {
		final VRAM vram = new VRAM();
		vram.InitVram(64, 32);
		final UploadData data = new UploadData();
		// A 64 by 32 image is zipped and uploaded as test.uzp, the file init is expected to load.
		data.data = VRAM_XML.MakeZIP(vram);
		assertTrue(Upload.UploadData(new URL(base, "php/upload.php"), "test.uzp", data));

		// g_width and g_height are static and init overwrites them, so they are saved here and put
		// back in finally.
		final int w = upaint.g_width, h = upaint.g_height;
		final upaint app = new upaint();
		try{
			// The stub answers the width and height parameters, 640 and 480, and gives the server
			// as both bases; any other parameter is null.
			app.setStub(new AppletStub(){
				public boolean isActive(){ return true; }
				public URL getDocumentBase(){ return base; }
				public URL getCodeBase(){ return base; }
				public String getParameter(String name){ return name.equals("width") ? "640" : name.equals("height") ? "480" : null; }
				public AppletContext getAppletContext(){ return null; }
				public void appletResize(int width, int height){}
			});
			Edt(() -> app.init());
			assertEquals(640, upaint.g_width);
			assertEquals(64, app.vram.width);
			assertEquals(32, app.vram.height);
			assertNotNull(app.mainmenu);
		}finally{
			upaint.g_width = w;
			upaint.g_height = h;
		}
	}
}
