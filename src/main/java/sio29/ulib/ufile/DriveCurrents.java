/*
 * Keeps a remembered current directory for each drive letter A to Z, plus which drive is current,
 * in the manner of a DOS-style shell. The table is filled on first use through CheckInit, which
 * fills in every root and then records the process working directory. SetCurrentDir accepts only
 * "X:" paths and makes that drive current. SetCurrentDrive switches drives and falls back to the
 * drive root when the remembered directory is gone. MakeAbsoluteCurrentDir resolves relative paths
 * against this state.
 */
package sio29.ulib.ufile;

import java.io.File;
import java.util.ArrayList;

public class DriveCurrents
{
	public static final int DRIVE_MAX = 26;
	
	//システムのカレントドライブ
	private int g_current_drive = 2;
	
	//カレントディレクトのテーブル
	private ArrayList<String> g_current_dir_tbl = new ArrayList<String>();
	private boolean g_current_dir_flg = false;
	
	
	//カレントドライブの初期化
	public void InitDriveCurrents()
	{
		try{
			char _A = "A".charAt(0);
			for(int i=0;i<DRIVE_MAX;++i)
			{
				char d = (char)(i+_A);
				
				String drive_root =  "" + d + ":\\";
				// Every drive starts at its root, "A:\" to "Z:\", so the table always has
				// DRIVE_MAX entries.
				g_current_dir_tbl.add(drive_root);
			}
			
			// File(".") names the working directory, and GetFilePathName strips the trailing ".",
			// so "C:\work\." becomes "C:\work". Without an "X:" prefix SetCurrentDir ignores the
			// path and drive 2 stays current.
			File file  = new File(".");
			String current_dir = GetFilePathName(file);
			SetCurrentDir(current_dir);
		}catch(Exception ex){}
	}
	
	//ドライブの文字判定
	public static char NormalizeDriveChar(char d)
	{
		char _a = "a".charAt(0);
		char _z = "z".charAt(0);
		char _A = "A".charAt(0);
		char _Z = "Z".charAt(0);
		
		// Lower case is folded to upper case, so 'c' becomes 'C'. Any non-letter ends up returning
		// 0.
		if((_a<=d)&&(d<=_z)){d = (char)((d-_a) + _A);}
		if((_A<=d)&&(d<=_Z)){return d;}
		return 0;
	}
	
	public static int GetDriveIndex(char d)
	{
		char A_Code = "A".charAt(0);
		
		d = NormalizeDriveChar(d);
		if(d == 0){return -1;}
		
		// For example 'C' - 'A' gives 2.
		return (d - A_Code);
	}

	public static char GetDriveCharFromIndex(int index)
	{
		char _A = "A".charAt(0);
		if(index>=0&&index<DRIVE_MAX){return (char)(index+_A);}
		return 0;
	}

	
	public void SetCurrentDir(String dir)
	{
		// The path must start with a letter and a colon. The string is stored as given, so
		// "d:\data" makes index 3 current with its lower-case letter kept.
		if(dir.length()<2){return;}
		if(dir.charAt(1) != ":".charAt(0)){return;}
		int drive = GetDriveIndex(dir.charAt(0));
		if(drive<0){return;}
		
		//物理的に存在するかどうかはチェックできないけど
		
		// 設定
		CheckInit();
		g_current_drive = drive;
		g_current_dir_tbl.set(drive,dir);
	}
	
	// The table is built lazily on first use, read or write. The flag is set first, since
	// InitDriveCurrents itself calls SetCurrentDir.
	private void CheckInit()
	{
		if(g_current_dir_flg == false)
		{
			g_current_dir_flg = true;
			InitDriveCurrents();
		}
	}
	
	public String GetCurrentDir()
	{
		CheckInit();
		return g_current_dir_tbl.get(g_current_drive);
	}
	
	public boolean SetCurrentDrive(int n)
	{
		if(n<0||n>=DRIVE_MAX){return false;}
		
		CheckInit();
		int old_drive = g_current_drive;
		g_current_drive = n;
		// This reads the new drive's entry, because g_current_drive was already switched.
		String current_dir = GetCurrentDir();
		
		File file = new File(current_dir);
		if(file.isDirectory())
		{
			return true;
		}
		
		// The remembered directory no longer exists, so the root is tried and stored. If neither
		// is a directory, the old drive is restored and false is returned.
		current_dir = "" + GetDriveCharFromIndex(g_current_drive) + ":\\";
		file = new File(current_dir);
		if(file.isDirectory())
		{
			SetCurrentDir(current_dir);
			return true;
		}
		
		g_current_drive = old_drive;
		return false;
	}
	
	public static int GetCurrentDriveFromString(String drive_str)
	{
		if(drive_str == null){return -1;}
		// Only a bare "e:" is accepted, giving 4. "e:\" gives -1.
		if(drive_str.length() != 2){return -1;}
		if(drive_str.charAt(1) != ":".charAt(0)){return -1;}
		
		int drive = GetDriveIndex(drive_str.charAt(0));
		if(drive<0){return -1;}
		
		return drive;
	}
	
	
	public int GetCurrentDrive()
	{

		// There is no CheckInit here, so before any other call this returns the initial 2.
		return g_current_drive;
	}

	public String MakeAbsoluteCurrentDir(String path)
	{
		if(path == null){return null;}
		if(path.length() == 0){return null;}
		
		File file = new File(path);
		char sp = File.separatorChar;
		
		if(file.isAbsolute() == false)
		{
			String current_dir = GetCurrentDir();
			// A path starting at the separator takes only the drive part of the current dir. With
			// current "D:\work" and path "\tmp", the result is File("D:", "\tmp"). With no colon,
			// the drive part is empty.
			if(path.charAt(0) == sp)
			{
				int drive_index = current_dir.indexOf(":");
				String drive_m = "";
				if(drive_index>0)
				{
					drive_m = current_dir.substring(0,drive_index+1);
				}
				
				file = new File(drive_m,path);
			}
			else
			{
				file = new File(current_dir,path);
			}
		}
		
		// The result is null unless the resolved path is an existing directory.
		if(file.isDirectory() == false)
		{
			return null;
		}
		
		String mm = GetFilePathName(file);
		
		return mm;
	}
	
	private static String GetFilePathName(File file)
	{
		String dir = file.getAbsolutePath();
		int len = dir.length();
		char sp = File.separatorChar;
		
		int i0 = dir.indexOf(sp);
		int i1 = dir.lastIndexOf(sp);
		
		if(i0<0||i1<0){return dir;}
		
		// A trailing ".." drops two components and a trailing "." drops one. For example,
		// "C:\a\.." becomes "C:\a" and then "C:", and the check below turns that into "C:\".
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

	
}
