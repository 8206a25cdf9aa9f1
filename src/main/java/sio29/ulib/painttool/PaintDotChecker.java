/*
 * Fill pixel test: record the start pixel, then classify other pixels.
 */
package sio29.ulib.painttool;

/*
 * PaintToolで使う画像の色取得のインターフェース
 */
public interface PaintDotChecker
{
    void GetStartDot(int x,int y);  /* 開始点を決定する */
    boolean CheckSameDot(int x,int y);  /* 開始点と同じ色か調べる */
}
