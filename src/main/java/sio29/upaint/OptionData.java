/*
 * Holds the user options and copies them to and from a Preferences node through RegOut. GetReg
 * reads each stored key using the current field value as its default, so a missing key keeps its
 * initial value. OutReg writes the same five keys. Neither method reads or writes applet_flg or
 * deletereg_flg.
 */
package sio29.upaint;

import java.util.prefs.Preferences;

import sio29.ulib.ureg.RegOut;

class OptionData
{
	boolean		applet_flg ;
	boolean		doubleboot_flg = false ;
	int			doubleboot_port = 38765 ;
	boolean		deletereg_flg = false ;
	String		font_name = "ＭＳ ゴシック" ;
	int			font_size = 14 ;
	String		lookandfeel = "Windows" ;
	
	void GetReg( String node_name )
	{
		Preferences			node ;

		node = RegOut.GetRegNode( node_name ) ;
		// When no node is returned, the fields keep their initial values.
		if( node == null ) return ;
		
		doubleboot_flg = RegOut.ReadRegBool( node, "doubleboot_flg", doubleboot_flg ) ;
		doubleboot_port = RegOut.ReadRegInt( node, "doubleboot_port", doubleboot_port ) ;
		font_name = RegOut.ReadRegStr( node, "font_name", font_name ) ;
		font_size = RegOut.ReadRegInt( node, "font_size", font_size ) ;
		lookandfeel = RegOut.ReadRegStr( node, "lookandfeel", lookandfeel ) ;
	}
	
	void OutReg( String node_name )
	{
		Preferences			node ;

		node = RegOut.GetRegNode( node_name ) ;
		// When no node is returned, nothing is written.
		if( node == null ) return ;
		
		RegOut.OutRegBool( node, "doubleboot_flg", doubleboot_flg ) ;
		RegOut.OutRegInt( node, "doubleboot_port", doubleboot_port ) ;
		RegOut.OutRegStr( node, "font_name", font_name ) ;
		RegOut.OutRegInt( node, "font_size", font_size ) ;
		RegOut.OutRegStr( node, "lookandfeel", lookandfeel ) ;
	}
}
