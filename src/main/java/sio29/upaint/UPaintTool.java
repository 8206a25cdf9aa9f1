/*
 * Static helpers for point bounds, color text, image copying and tinting, and PNG loading and
 * saving through ImageIO. Each load or save reports failure with null or false instead of throwing
 * IOException.
 */
package sio29.upaint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class UPaintTool {
	// ポイントの最小値を算出
	public static Point MinPos(Point pos1, Point pos2){
		// Takes the smaller x and the smaller y separately: (3,8) and (5,2) give (3,2), which need
		// not be either input.
		int x,y;
		x = pos1.x;
		y = pos1.y;
		if(x > pos2.x){ x = pos2.x; }
		if(y > pos2.y){ y = pos2.y; }
		return new Point(x,y);
	}
	// ポイントの最大値を算出
	public static Point MaxPos(Point pos1, Point pos2){
		int x,y;
		x = pos1.x;
		y = pos1.y;
		if(x < pos2.x){ x = pos2.x; }
		if(y < pos2.y){ y = pos2.y; }
		return new Point(x,y);
	}
	// 色を文字に変換
	public static String ColorString(Color c){
		// Alpha is left out: opaque red gives (255,0,0).
		return "(" + c.getRed()+ "," + c.getGreen() + "," + c.getBlue() + ")";
	}
	// イメージをコピーする
	public static Image CloneImage(Image img,ImageObserver observer){
		// The image must be loaded, since getWidth returns -1 while it is not and a BufferedImage
		// cannot be built with that size.
		int w,h;
		w = img.getWidth(observer);
		h = img.getHeight(observer);
		BufferedImage img2 = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
		Graphics2D vg = (Graphics2D)img2.getGraphics();
		// Black is laid down first, so transparent parts of the source come out opaque black in
		// the copy.
		vg.setColor(Color.BLACK);
		vg.fillRect(0,0,w,h);
		vg.drawImage(img,0,0,observer);
		vg.dispose();
		return img2;
	}
	// 色を重ねてイメージをコピーする
	public static Image GetScaleImage(Image img,Color col,ImageObserver observer){
		int w,h;
		w = img.getWidth(observer);
		h = img.getHeight(observer);
		BufferedImage img2 = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
		Graphics2D vg = (Graphics2D)img2.getGraphics();
		vg.setColor(Color.BLACK);
		vg.fillRect(0,0,w,h);
		vg.drawImage(img,0,0,observer);
		// The color is drawn over the whole copy with the default source-over rule, so its alpha
		// sets how much of the image shows through; an opaque color hides it entirely.
		vg.setColor(col);
		vg.fillRect(0, 0, w, h);
		vg.dispose();
		return img2;
	}
	// ファイルから画像をロードする
    public static BufferedImage LoadImageFromFile(File file) {
    	BufferedImage img;
        try {
        	// ImageIO.read also returns null when no reader recognizes the format, so null covers
        	// both failures.
        	img = ImageIO.read(file);
        } catch (IOException e) {
        	return null;
        }
        return img;
    }
    // byteデータから画像をロードする
    public static BufferedImage LoadImageFromBytes(byte[] data){
    	BufferedImage img;
    	try {
    		InputStream in = new ByteArrayInputStream(data);
    		img = ImageIO.read(in);
    	} catch (IOException e){
    		return null;
    	}
    	return img;
    }
    public static BufferedImage LoadImageFromInputStream(InputStream in){
    	BufferedImage img;
    	try {
    		img = ImageIO.read(in);
    	} catch (IOException e){
    		return null;
    	}
    	return img;
    }
    // ファイルへ画像をPNGで保存する
    public static boolean SaveImageToFile(File file,BufferedImage img) {
    	try {
    		String format = "png";
    		// Returns false when no PNG writer is available.
    		return ImageIO.write(img, format, file);
        } catch (IOException e) {
        	return false;
        }
    }

    public static byte[] MakeSaveImageBytes(BufferedImage img){
    	try {
    		String format = "png";
    		ByteArrayOutputStream os = new ByteArrayOutputStream();
    		if(!ImageIO.write(img,format,os)){
    			return null;
    		}
    		return os.toByteArray();
        } catch (IOException e) {
        	return null;
        }
    }

}
