/*
 * Static helpers that load and save whole files as byte arrays and work on file names, extensions
 * and paths. The URL and UFILENAME overloads of bload_malloc pass their stream to the InputStream
 * version, which reads until end of stream. The path version reads by the known file length.
 * Failures print a message and return null or false instead of throwing. Path helpers mix platform
 * File.separatorChar rules with URL "/" rules.
 */
package sio29.ulib.ufile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ufile
{
	public static byte[] bload_malloc(String filename)
	{
		try
		{
			File file = new File(filename);
			
			if(file.isFile() == false)
			{
				System.out.println(filename + "は存在しません!!\n");
				return null;
			}
			
			long len = file.length();
			// Files shorter than 4 bytes return null without any message.
			if(len < 4){return null;}
			
			try(FileInputStream is = new FileInputStream(file))
			{
				byte adr[] = new byte[(int)len];
				// The file length is read in a single read call after a cast to int.
				is.read(adr,0,(int)len);
				return adr;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(filename + "の読み込みに失敗しました!!");
		}
		
		return null;
	}
	
	public static byte[] bload_malloc(URL url)
	{
		if(url == null){return null;}
		
		byte[] data = null;
		
		try(InputStream is = url.openStream())
		{
			data = bload_malloc(is);
		}
		catch(Exception e){}
		
		// Both an exception and null from the stream reader lead to this single message. The
		// stream is closed by try-with-resources either way.
		if(data == null)
		{
			System.out.println(url + "の読み込みに失敗しました!!");
			return null;
		}
		
		return data;
	}
	
	public static byte[] bload_malloc(UFILENAME ufilename)
	{
		if(ufilename == null){return null;}
		
		byte[] data = null;
		
		try(InputStream is = ufilename.getInputStream())
		{
			data = bload_malloc(is);
		}
		catch(Exception e){}
		
		if(data == null)
		{
			System.out.println(ufilename + "の読み込みに失敗しました!!");
			return null;
		}
		
		return data;
	}

	
	public static byte[] bload_malloc(InputStream is)
	{
		if(is == null){return null;}
		
		try
		{
			is.available();
			
			// 長さが不明なので、ブロック単位で読み込んで連結する
			byte data[] = new byte[65536];
			byte adr[] = null;
			
			// Each chunk of up to 64 KiB is appended by copying the whole array into a larger one.
			// An empty stream never allocates adr, so null is returned and callers report a
			// failure.
			while(true)
			{
				int now_size = is.read(data);
				if(now_size == -1){break;}
				
				int old_size = 0;
				if(adr != null)
				{
					old_size = adr.length;
					
					byte[] adr2 = new byte[old_size+now_size];
					
					for(int i=0;i<old_size;++i){adr2[i] = adr[i];}
					for(int i=0;i<now_size;++i){adr2[old_size+i] = data[i];}
					
					adr = adr2;
				}
				else
				{
					adr = new byte[now_size];
					
					for(int i=0;i<now_size;++i){adr[i] = data[i];}
				}
			}
			
			return adr;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	
	public static boolean bsave(URL url,byte[] data)
	{
		if(url == null){return false;}

		try
		{
			// Only URLs that convert to a File (file: URLs) can be saved. Others throw here and
			// give false.
			File file = new File(url.toURI());
			
			return bsave(file,data);
		}
		catch(Exception ex){return false;}
	}
	
	public static boolean bsave(File file,byte[] data)
	{
		if(file == null){return false;}
		if(data == null){return false;}
		
		try(FileOutputStream os = new FileOutputStream(file))
		{
			os.write(data);
			
			return true;
		}
		catch(Exception ex)
		{
			System.out.println(file + "の書き込みに失敗しました!!");
			return false;
		}
	}
	
	public static boolean bsave(UFILENAME ufilename,byte[] data)
	{
		if(ufilename == null){return false;}
		if(data == null){return false;}
		
		try
		{
			// A UFILENAME that is not a UFILENAME_URL fails this cast, which is caught, printed
			// and returns false.
			UFILENAME_URL url = (UFILENAME_URL)ufilename;
			
			File file = new File(url.GetURL().toURI());
			
			try(FileOutputStream os = new FileOutputStream(file))
			{
				os.write(data);
			}
			
			return true;
		}
		catch(Exception ex)
		{
			System.out.println(ufilename + "の書き込みに失敗しました!!");
			return false;
		}
	}


	public static String GetFileExt(String filename)
	{
		if(filename == null){return null;}
		
		// Everything after the last dot is taken. "a.tar.gz" gives "gz", a trailing dot gives "",
		// and no dot gives null.
		int i = filename.lastIndexOf(".");
		if(i<0){return null;}
		
		return filename.substring(i+1);
	}
	
	public static String SetFileExt(String filename,String ext)
	{
		String filebase = filename;
		
		int i = filename.lastIndexOf(".");
		// A dot before the last separator belongs to a folder or host, not to the file name.
		if(i < Math.max(filename.lastIndexOf('/'),filename.lastIndexOf('\\')))i = -1;
		
		// For example, "a/b.txt" with "png" or ".png" gives "a/b.png", while "my.dir/file" gives
		// "my.dir/file.png". An empty ext throws at charAt(0).
		if(i < 0)
		{
			filebase = filename;
		}
		else
		{
			filebase = filename.substring(0,i);
		}
		
		if(ext.charAt(0) != '.')
		{
			filebase = filebase + ".";
		}
		
		String new_filename = filebase + ext;
		
		return new_filename;
	}
	
	public static boolean SearchFile(String filename)
	{
		File file = new File(filename);
		
		return file.exists();
	}
	
	public static boolean SearchFile(URL url)
	{
		try
		{
			InputStream is = url.openStream();
			is.close();
			
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}
	
	/**
	 * Same trimming as DriveCurrents.GetFilePathName, but it works on the string as given without
	 * making it absolute.
	 */
	public static String GetFilePath(String dir)
	{
		int len = dir.length();
		char sp = File.separatorChar;
		
		int i0 = dir.indexOf(sp);
		int i1 = dir.lastIndexOf(sp);
		
		if(i0<0||i1<0){return dir;}
		
		if(len>2)
		{
			String last = dir.substring(i1+1);
			if(last.equals("..") == true)
			{
				dir = dir.substring(0,i1);
				i0 = dir.indexOf(sp);
				i1 = dir.lastIndexOf(sp);
				
				if(i1>0)
				{
					dir = dir.substring(0,i1);
				}
			}
			else if(last.equals(".") == true)
			{
				dir = dir.substring(0,i1);
			}
		}
		
		if(dir.charAt(dir.length()-1) == ":".charAt(0))
		{
			dir = dir + File.separator;
		}
		
		return dir;
	}
	
	public static String GetURLPath(String filename)
	{
		if(filename == null){return null;}
		int i = filename.lastIndexOf("/");
		
		if(i < 0){return null;}
		
		return filename.substring(0,i+1);
	}
	
	public static String GetURLPath(URL url)
	{
		// A null url becomes "null", which has no slash, so null is returned.
		return GetURLPath("" + url);
	}
	
	public static String GetFileBody(String filename)
	{
		if(filename == null){return null;}
		
		try
		{
			File file = new File(filename);
			
			// Gives the last name component, or null when the path is an existing directory.
			if(file.isDirectory() == true){return null;}
			
			return file.getName();
		}
		catch(Exception ex){return null;}
		
	}
	
	public static String MakeFullpathFilename(String path1,String path2)
	{
		if(path2 == null){return null;}
		if(path1 == null){return path2;}
		if(path1.length()==0){return path2;}
		
		File file = null;
		try
		{
			file = new File(path2);
			
			if(file.isAbsolute() == true){return path2;}
		}
		catch(Exception ex){return null;}
		
		try
		{
			file = new File(path1);
		}
		catch(Exception ex){return path2;}
		
		String parent = path1;
		
		// If path1 is not an existing directory, it is treated as a file and its parent is the
		// base. So "/data/scene.txt" with "tex/a.png" gives "/data/tex/a.png". A bare "scene.txt"
		// has a null parent, and path2 then resolves against the working directory.
		if(file.isDirectory() == false)
		{
			parent = file.getParent();
		}
		try
		{
			file = new File(parent,path2);
		}
		catch(Exception ex){return null;}
		
		String filename = file.getAbsolutePath();
		
		return filename;
	}
	
	public static String MakeFullpathFilenameFromURL(URL path1,String path2)
	{
		// Only the path and query part of the URL are used as the base.
		return MakeFullpathFilename(path1.getFile(),path2);
	}
	
	public static String ConnectFilePathName(String path,String name)
	{
		return MakeFullpathFilename(path,name);
	}
	
}
