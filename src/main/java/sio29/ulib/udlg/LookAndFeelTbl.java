/*
 * One installed look and feel, pairing its class name (name) with its display name (short_name).
 */
package sio29.ulib.udlg;

// LookAndFeelの一覧

public class LookAndFeelTbl 
{
	public String name;
	public String short_name;
	
	public LookAndFeelTbl(){}

	public LookAndFeelTbl(String short_name,String name)
	{
		this.short_name= short_name;
		this.name=name;
	}

}
