/*
 * Implements UFILENAME over a java.net.URL and passes string and loading work to ufile's static
 * helpers. Each derived name is rebuilt as a string and parsed into a new URL, and a malformed
 * result gives null instead of an exception. An instance made with the no-argument constructor has
 * a null url. CreateUFilename does not read that field, but most other methods do.
 */
package sio29.ulib.ufile;

import java.io.InputStream;
import java.net.URL;

public class UFILENAME_URL implements UFILENAME
{
	URL url;
	
	public UFILENAME_URL(){}
	public UFILENAME_URL(URL _url){url = _url;}

	public UFILENAME CreateUFilename(String _filename)
	{
		URL _url;
		
		try
		{
			_url = new URL(_filename);
		}
		catch(Exception ex){return null;}
		
		return new UFILENAME_URL(_url);
	}
	
	public InputStream getInputStream()
	{
		try
		{
			return url.openStream();
		}
		catch(Exception ex){return null;}
	}
	
	public UFILENAME GetChangeExt(String ext)
	{
		String new_filename = ufile.SetFileExt(url.toString(), ext);
		
		return CreateUFilename(new_filename);
	}
	
	public String toString()
	{
		return url.toString();
	}
	
	public String GetFileExt()
	{
		return ufile.GetFileExt(url.getFile());
	}
	
	public boolean CheckFileExt(String n)
	{
		String ext = GetFileExt();
		
		if(ext == null)
			return false;
		
		// The comparison ignores case, so "PNG" matches "png".
		if(ext.compareToIgnoreCase(n) == 0)
			return true;
		
		return false;
	}
	
	public boolean exist()
	{
		// The URL counts as existing only if a stream can be opened on it.
		return ufile.SearchFile(url);
	}
	
	public boolean equals(Object _src)
	{
		if(_src == null)
			return false;
		if(_src instanceof UFILENAME_URL == false)
			return false;
		
		UFILENAME_URL src = (UFILENAME_URL)_src;
		
		if(src.url == null)
			return false;
		if(url == null)
			return false;
		
		return url.equals(src.url);
	}
	
	public byte[] bload_malloc()
	{
		return ufile.bload_malloc(url);
	}
	
	public URL GetURL()
	{
		return url;
	}
	
	public UFILENAME MakeFullpathFilename(String src_filename)
	{
		String filepath = ufile.GetURLPath(url.toString());
		
		String src_filename2 = src_filename.replace("\\", "/");
		
		URL _url;
		
		try
		{
			_url = new URL(filepath + src_filename2);
		}
		catch(Exception ex){return null;}
		
		return new UFILENAME_URL(_url);
	}

	
	public UFILENAME GetFilePath()
	{
		// The trailing slash is kept, so the result names the containing directory.
		String filename = ufile.GetURLPath(url.toString());
		
		return CreateUFilename(filename);
	}
	
}
