/*
 * Makes buttons whose face is a text label drawn into an image icon of a fixed size, rather than
 * normal button text.
 */
package sio29.ulib.udlg;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;

public class SmallButton
{
	public static Icon getStringIcon(String m,int width,int height){
		BufferedImage	image = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		Graphics	g = image.getGraphics();
		g.setColor(Color.BLACK);
		// Text is drawn in black with its baseline at y=14 on a transparent image. Text beyond
		// width or height is cut off.
		g.drawString(m,0,14);
		ImageIcon icon = new ImageIcon(image);
		return	icon;
	}
	
	public static JButton getSmallJButton(String m,int width,int height){
		Icon icon = getStringIcon(m,width,height);
		return	new JButton(icon);
	}

	public static JToggleButton getSmallJToggleButton(String m,int width,int height){
		Icon icon = getStringIcon(m,width,height);
		return	new JToggleButton(icon);
	}
}
