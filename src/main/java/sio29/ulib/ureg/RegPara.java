/*
 * Base parameter class holding one settings node name, null by default.
 */
package sio29.ulib.ureg;

/**
* クラス基本パラメータ。
*/
public class RegPara
{
	public String node_name = null;

};
