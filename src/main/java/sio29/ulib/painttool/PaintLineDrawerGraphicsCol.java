/*
 * Draws fill spans onto a Graphics in one colour. It also grows darty_rect to bound every span
 * drawn, so a caller can repaint just that area.
 */
package sio29.ulib.painttool;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class PaintLineDrawerGraphicsCol implements PaintLineDrawer
{
    public Graphics g;
    public Color col;
    public Rectangle darty_rect;

    public PaintLineDrawerGraphicsCol()
    {
        InitDartyRect();
    }
    public PaintLineDrawerGraphicsCol(Graphics _g,Color _col)
    {
        g = _g;
        col = _col;

        InitDartyRect();
    }

    public void InitDartyRect()
    {
        int min = Integer.MIN_VALUE;
        int max = Integer.MAX_VALUE;
        
        // The negative size marks the rectangle as empty, so the first Rectangle.add gives exactly
        // that span.
        darty_rect = new Rectangle(max,max,min,min);
    }

    public void DrawLine(int x1,int x2,int y)
    {
        g.setColor(col);
        g.drawLine(x1,y,x2,y);

        // 再描画範囲を決める
        if ( x1 > x2 )
        {
            int t = x1; x1 = x2; x2 = t;
        }
        // Width counts both ends, so x1=3 and x2=5 give 3.
        int w = x2 - x1 + 1;

        darty_rect.add(new Rectangle(x1,y,w,1));
    }
}
