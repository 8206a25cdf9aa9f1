/*
 * Reads and writes settings in the user Preferences tree. Every value is stored as text: booleans
 * and numbers via toString, Point and Rectangle as comma-separated ints, and Color as its packed
 * ARGB int. Each Read function passes the encoded default to node.get, so a missing key decodes to
 * the default. Callers get a node with GetRegNode, then pair Out and Read calls that use the same
 * key and type.
 */
package sio29.ulib.ureg;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.prefs.Preferences;

/**
 * RegOut.java
 * 
 * レジストリ(レジストリ？形骸化しすぎだが。)読み込み書き出し用ユーティリティ。
 */

public class RegOut {
	// ノードを取り出す
	static public Preferences GetRegNode( String name )
	{
		Preferences root = Preferences.userRoot();
		// node() resolves the path from the user root and creates any missing node on the way.
		Preferences node = root.node( name );
		return node;
	}

	// ノードを削除する
	static public boolean DeleteRegNode( String name )
	{
		try {
			Preferences node = GetRegNode( name );
			// Any failure, including one from removeNode, is caught and reported as false.
			node.removeNode();
		} catch ( Exception ex ) {
			return false;
		}
		return true;
	}

	// Pointを文字列に変換
	static public String Point_String( Point n )
	{
		// For example Point(3,-4) becomes "3,-4", which String_Point splits back into the same
		// values.
		String m = "" + n.x + "," + n.y;
		return m;
	}

	// 文字列をPointに変換
	static public Point String_Point( String m )
	{
		String ms[] = m.split(",");
		// A wrong part count gives null, but a non-numeric part throws NumberFormatException from
		// parseInt.
		if ( ms.length != 2 ) return null;
		Point n = new Point();
		n.x = Integer.parseInt( ms[0] );
		n.y = Integer.parseInt( ms[1] );
		return n;
	}

	// Colorを文字列に変換
	static public String Color_String( Color n )
	{
		// getRGB packs alpha into the top byte, so opaque red is stored as -65536.
		String m = "" + n.getRGB();
		return m;
	}

	// 文字列をColor型に変換する
	static public Color String_Color( String m )
	{
		// The stored ARGB value keeps its alpha.
		Color n = new Color( Integer.parseInt(m), true );
		return n;
	}

	// Rectangleを文字列に変換
	static public String Rect_String( Rectangle n )
	{
		String m = "" + n.x + "," + n.y + "," + n.width + "," + n.height;
		return m;
	}

	// 文字列をRectangleに変換
	static public Rectangle String_Rect( String m )
	{
		String ms[] = m.split(",");
		// Needs exactly four parts (x, y, width, height), otherwise it returns null.
		if ( ms.length != 4 ) return null;
		Rectangle n = new Rectangle();
		n.x = Integer.parseInt( ms[0] );
		n.y = Integer.parseInt( ms[1] );
		n.width = Integer.parseInt( ms[2] );
		n.height = Integer.parseInt( ms[3] );
		return n;
	}

	// レジストリからboolを取り出す
	static public boolean ReadRegBool( Preferences node, String name, boolean def )
	{
		// parseBoolean gives true only for "true" in any letter case; any other text reads as
		// false.
		String m = node.get( name, Boolean.valueOf( def ).toString() );
		boolean n = Boolean.parseBoolean( m );
		return n;
	}

	// レジストリからintを取り出す
	static public int ReadRegInt( Preferences node, String name, int def )
	{
		String m = node.get( name, Integer.valueOf( def ).toString() );
		// A stored value that is not an integer throws NumberFormatException here.
		int n = Integer.parseInt( m );
		return n;
	}

	// レジストリからfloatを取り出す
	static public float ReadRegFloat( Preferences node, String name, float def )
	{
		String m = node.get( name, Float.valueOf( def ).toString() );
		float n = Float.parseFloat( m );
		return n;
	}

	// レジストリからstringを取り出す
	static public String ReadRegStr( Preferences node, String name, String def )
	{
		String m = node.get( name, def );
		return m;
	}

	// レジストリからPointを取り出す
	static public boolean ReadRegPoint( Preferences node, String name, Point def )
	{
		// def is both the default and the output: on success its fields are overwritten in place.
		// On false, def keeps its old values.
		String m = node.get( name, Point_String( def ));
		Point n = String_Point( m );
		if ( n != null ) {
			def.x = n.x;
			def.y = n.y;
			return true;
		}
		return false;
	}

	// レジストリからRectangleを取り出す
	static public boolean ReadRegRect( Preferences node, String name, Rectangle def )
	{
		// Works like ReadRegPoint: def is filled in place when the stored text has four parts.
		String m = node.get( name, Rect_String( def ));
		Rectangle n = String_Rect( m );
		if ( n != null ) {
			def.x = n.x;
			def.y = n.y;
			def.width = n.width;
			def.height = n.height;
			return true;
		}
		return false;
	}

	// レジストリからColorを取り出す
	static public Color ReadRegColor( Preferences node, String name, Color def )
	{
		String m = node.get( name, Color_String(def) );
		Color n = String_Color( m );
		if ( n != null ) {
			return n;
		}
		return def;
	}

	/**
	 * The Out functions return true unconditionally; put changes the node, and the Preferences API
	 * writes to the backing store on its own or on flush.
	 */
	static public boolean OutRegBool( Preferences node, String name, boolean n )
	{
		node.put( name, Boolean.valueOf( n ).toString() );
		return true;
	}

	static public boolean OutRegInt( Preferences node, String name, int n )
	{
		node.put( name, Integer.valueOf( n ).toString() );
		return true;
	}

	static public boolean OutRegFloat( Preferences node, String name, float n )
	{
		node.put( name, Float.valueOf( n ).toString() );
		return true;
	}

	static public boolean OutRegStr( Preferences node, String name, String n )
	{
		node.put( name, n );
		return true;
	}

	static public boolean OutRegPoint( Preferences node, String name, Point n )
	{
		String m = Point_String( n );
		node.put( name, m );
		return true;
	}

	static public boolean OutRegRect( Preferences node, String name, Rectangle n )
	{
		String m = Rect_String( n );
		node.put( name, m );
		return true;
	}

	static public boolean OutRegColor( Preferences node, String name, Color n )
	{
		String m = Color_String( n );
		node.put( name, m );
		return true;
	}

}
