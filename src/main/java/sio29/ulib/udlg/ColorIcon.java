/*
 * ImageIcon showing one solid colour, painted into an RGB image of the given size. Width and
 * height must be positive, or the BufferedImage constructor throws.
 */
package sio29.ulib.udlg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/*
 * 色のみが描かれたIconクラス
 */
public class ColorIcon extends ImageIcon
{
    public ColorIcon(Color col,Dimension size)
    {
        int w = size.width;
        int h = size.height;

        BufferedImage image = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);

        Graphics2D g = (Graphics2D)image.getGraphics();
        g.setColor(col);
        g.fillRect(0,0,w,h);

        setImage(image);
    }
}
