/*
 * Abstract hook that maps a file name string to a UFILENAME.
 */
package sio29.ulib.ufile;

public abstract class GETUFILENAMEPROC
{
	public abstract UFILENAME GetUFILENAME(String filename);
}
