/*
 * Checks the file and URL helpers: extension and path string handling, and saving and loading
 * bytes both by plain path and through UFILENAME objects made from URLs. It also checks the
 * per-drive current directory bookkeeping of DriveCurrents. Files go to a JUnit temporary
 * directory, and a custom mem: URL counts how often its stream is closed.
 */
package sio29.ulib.ufile;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File names and URLs, and the per-drive current directories. */
class FilesTest {
	@TempDir Path dir;

	@Test
	void FileNamesAndURLs() throws Exception {
		// Only the last dot counts, and a name without a dot has no extension, so null.
		assertEquals("gz", ufile.GetFileExt("a.tar.gz"));
		assertNull(ufile.GetFileExt("noext"));
		// The new extension may be given with or without its dot.
		assertEquals("a.bin", ufile.SetFileExt("a.txt", ".bin"));
		assertEquals("a.bin", ufile.SetFileExt("a", "bin"));
		assertEquals("/x/y", ufile.GetFilePath("/x/y/z/.."));
		assertEquals("http://h/d/", ufile.GetURLPath("http://h/d/f.png"));
		final File f = dir.resolve("a.dat").toFile();
		assertTrue(ufile.bsave(f, new byte[]{1, 2, 3}));
		// The new name goes in the same folder as a.dat.
		assertEquals(new File(dir.toFile(), "b.png").getAbsolutePath(), ufile.MakeFullpathFilename(f.getPath(), "b.png"));
		assertEquals("a.dat", ufile.GetFileBody(f.getPath()));
		// GetFileBody gives the name part of a file path, and null for a directory.
		assertNull(ufile.GetFileBody(dir.toString()));

		// a caller's factory makes the names, here as URLs
		final GETUFILENAMEPROC proc = new GETUFILENAMEPROC(){
			public UFILENAME GetUFILENAME(String filename){ return new UFILENAME_URL().CreateUFilename(filename); }
		};
		final UFILENAME u = proc.GetUFILENAME(f.toURI().toURL().toString());
		assertTrue(u.exist());
		assertTrue(u.CheckFileExt("DAT"));
		assertArrayEquals(new byte[]{1, 2, 3}, u.bload_malloc());
		assertArrayEquals(new byte[]{1, 2, 3}, ufile.bload_malloc(u));
		final UFILENAME png = u.GetChangeExt("png");
		assertFalse(png.exist());
		assertTrue(ufile.bsave(png, new byte[]{4}));
		assertTrue(png.exist());
		// The changed name equals one built from the same folder, so UFILENAME compares by value.
		assertEquals(u.MakeFullpathFilename("a.png"), png);
		assertEquals(new URL(f.toURI().toURL(), "./").toString(), u.GetFilePath().toString());
		// A string that is not a URL gives null rather than an exception.
		assertNull(proc.GetUFILENAME("no url"));
		assertNull(ufile.bload_malloc(dir.resolve("none").toString()));

		// both loads close the stream they open
		final int[] closed = {0};
		final URL mem = new URL(null, "mem:x", new URLStreamHandler(){
			protected URLConnection openConnection(URL url){
				return new URLConnection(url){
					public void connect(){}
					public InputStream getInputStream(){
						return new ByteArrayInputStream(new byte[]{5}){ public void close(){ closed[0]++; } };
					}
				};
			}
		});
		assertArrayEquals(new byte[]{5}, ufile.bload_malloc(mem));
		assertArrayEquals(new byte[]{5}, ufile.bload_malloc(new UFILENAME_URL(mem)));
		// The URL load and the UFILENAME load each closed their stream once.
		assertEquals(2, closed[0]);
	}
	@Test
	void PerDriveCurrentDirectories() {
		final DriveCurrents d = new DriveCurrents();
		d.SetCurrentDir("D:\\work");		// before any read
		// Drive letters count from A as 0, so D is 3; setting a directory before any read also
		// selects its drive.
		assertEquals(3, d.GetCurrentDrive());
		assertEquals("D:\\work", d.GetCurrentDir());
		// Lower-case drive letters are accepted.
		d.SetCurrentDir("c:\\tmp");
		assertEquals("c:\\tmp", d.GetCurrentDir());
		d.SetCurrentDir("/not/a/drive");
		// A path without a drive letter leaves the drive at C, which is 2.
		assertEquals(2, d.GetCurrentDrive());
		assertEquals(4, DriveCurrents.GetCurrentDriveFromString("e:"));
		// Without the colon the string is not a drive, giving -1.
		assertEquals(-1, DriveCurrents.GetCurrentDriveFromString("e"));
		// no such drive here: the old one stays
		assertFalse(new DriveCurrents().SetCurrentDrive(25));
		// The failed switch returns false and keeps drive 2.
		assertFalse(d.SetCurrentDrive(25));
		assertEquals(2, d.GetCurrentDrive());
	}
}
