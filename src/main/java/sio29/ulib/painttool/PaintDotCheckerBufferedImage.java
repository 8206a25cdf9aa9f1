/*
 * Decides which pixels of a BufferedImage a flood fill may cover. GetStartDot records the start
 * pixel's colour unless SetPaintType has fixed an edge colour, and CheckSameDot compares each
 * pixel with that reference colour. With range 0 the test is an exact colour match; otherwise it
 * uses the summed channel distance. With type false the fill spreads over pixels that match the
 * reference; with type true it spreads over pixels that differ from the edge colour.
 */
package sio29.ulib.painttool;

import java.awt.Color;
import java.awt.image.BufferedImage;

/*
 * PaintTool.javaで使う画像の色取得クラス(BufferdImage)
 */
public class PaintDotCheckerBufferedImage implements PaintDotChecker
{
    /* クラスの画像 */
    public BufferedImage image;

    /* クラス内部変数 */
    public int col; // 開始位置の色
    /**
     * Channels are in R, G, B, A order, as Int2RGBA builds them.
     */
    public int[] col_rgba; // RGBA形式に直した開始色

    /* 塗りつぶし範囲指定 */
    public boolean type = false;
    /**
     * Zero means an exact colour match; any other value is a distance threshold for GetColDif.
     */
    public int range = 0;

    /* コンストラクタ */

    public PaintDotCheckerBufferedImage()
    {
    }
    public PaintDotCheckerBufferedImage(BufferedImage _image)
    {
        image = _image;
    }


    /* 汎用関数 */

    //int色からRGBAに変換する
    private static int[] Int2RGBA(int col)
    {
        int[] n = new int[4];
        
        // Alpha is stored last, so 0x80FF0000 gives {255,0,0,128}.
        n[0] = (col >> 16) & 0xff;
        n[1] = (col >> 8) & 0xff;
        n[2] = col & 0xff;
        n[3] = (col >> 24) & 0xff;

        return(n);
    }


    /* 色のズレ量を返す */

    private static int GetColDif(int[] c1,int[] c2)
    {
        // Sum of absolute channel differences over four channels, so the result lies between 0 and
        // 1020.
        int r = Math.abs(c1[0] - c2[0]);
        int g = Math.abs(c1[1] - c2[1]);
        int b = Math.abs(c1[2] - c2[2]);
        int a = Math.abs(c1[3] - c2[3]);

        return( r + g + b + a);
    }

    /* 画像操作 */

    private int GetCol(int x,int y)
    {
        return ( image.getRGB(x,y) );
    }


    /* 親からの操作 */

    /* PaintDotChecker 操作 */

    //塗りつぶし開始位置の座標を決定する
    public void GetStartDot(int x,int y)
    {
        // In edge mode the reference colour set by SetPaintType is kept, so the start pixel is not
        // read.
        if (type )  return;

        col = GetCol(x,y);
        col_rgba = Int2RGBA(col);
        System.out.println( "" + new Color(col));
    }


    public void SetPaintType(boolean _type,int _range,Color edge_col)
    {
        type = _type;
        range = _range;

        if ( type )
        {
            // edge_col is read only when _type is true, so it may be null in normal mode.
            col = edge_col.getRGB();
            col_rgba = Int2RGBA(col);
        }
    }


    // 色が同じか調べる(塗りつぶし範囲が決まっている時は範囲のみ見る)
    public boolean CheckSameDot(int x,int y)
    {
        int c = GetCol(x,y);

        // The exact-value comparison includes alpha, because getRGB returns ARGB.
        if ( range == 0 )	// 色のみチェック
        {
            if ( !type )
                return (c == col);
            else
                return (c != col);
        }
        else {	// 色の範囲内ならTrueを返す

            int[] c_rgba = Int2RGBA(c);
            int d = PaintDotCheckerBufferedImage.GetColDif(col_rgba,c_rgba);
            // Edge mode inverts the test, so pixels at least range away from the edge colour are
            // fillable. A distance equal to range passes in both modes.
            if ( !type )
                return(d <= range);
            else
                return(d >= range);
        }
    }


}
