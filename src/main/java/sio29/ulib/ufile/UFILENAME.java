/*
 * File location abstraction that can be opened as a stream, loaded into bytes, compared, and
 * turned into new instances with another extension or path.
 */
package sio29.ulib.ufile;

import java.io.InputStream;

public interface UFILENAME
{
	public UFILENAME CreateUFilename(String filename);
	public InputStream getInputStream();
	public UFILENAME GetChangeExt(String filename);
	public String toString();
	public String GetFileExt();
	public boolean CheckFileExt(String n);
	public boolean exist();
	public boolean equals(Object src);
	public byte[] bload_malloc();
	public UFILENAME MakeFullpathFilename(String src_filename);
	public UFILENAME GetFilePath();
}
