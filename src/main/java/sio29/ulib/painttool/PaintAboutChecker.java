/*
 * Returning true ends PaintTool.Paint's fill loop before the next span.
 */
package sio29.ulib.painttool;

/*
 * 塗りつぶしを中止するか判断するインターフェース
 */
interface PaintAboutChecker
{
    boolean	CheckPaintAbout();
}
