/*
 * Receives each filled horizontal span in image coordinates, both ends inclusive.
 */
package sio29.ulib.painttool;

/* 線をひく */

public interface PaintLineDrawer
{
    void DrawLine(int x1,int x2,int y);
}
