/*
 * Scanline flood fill inside the area rect. Paint first builds a one-bit-per-pixel mask of
 * fillable pixels through MakePaintArea and a PaintDotChecker. It then pops seed points from a
 * stack and widens each seed into a horizontal span. It clears that span in the mask, hands it to
 * a PaintLineDrawer, and pushes one seed per fillable run in the rows above and below. Cleared
 * bits keep a span from being found again. The loop ends when the stack empties, when the stack
 * limit is exceeded, or when a PaintAboutChecker asks to stop.
 */
package sio29.ulib.painttool;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayDeque;

public class PaintTool
{
    /**
     * Mask and seed stack for one fill, in coordinates relative to rect.
     */
    static class PaintWork
    {
        int xsize,mx,my;
        /**
         * Row-major bit mask with xsize bytes per row; the most significant bit is the leftmost
         * pixel. A set bit means fillable and not yet painted.
         */
        byte[] paint_work;
        /**
         * max_stack caps the stack size; now_stack records the largest size seen.
         */
        int max_stack,now_stack;
        ArrayDeque<Point> stack;

        PaintWork()
        {
            max_stack = 10000;
            now_stack = 0;

            stack = new ArrayDeque<Point>();
        }

        // ワーク初期化
        void AllocWork(int width,int height )
        {
            mx = width;
            my = height;

            // Bytes per row, rounded up, so a width of 10 gives 2.
            xsize = ((mx + 7) >> 3 );
            paint_work = new byte[xsize * my];


            // MakePaintArea later rewrites every byte of every row with the checker's results.
            for(int i=0;i<(xsize*my);i++)
                paint_work[i] = (byte)0xff;
        }


        // Paint通信ワークのフラグを取得する
        boolean GetPixelBound(int x,int y)
        {
            // Positions outside the area read as unfillable, which stops the edge walks in Paint
            // at the area border.
            if ( ((x >= 0) && ( y >= 0) && ( x < mx ) ) && (y < my) )
            {
                int n = paint_work[(y*xsize)+(x >> 3)] & 0xff;
                // For x=10 the byte offset is 1 and the mask is 0x80>>2 = 0x20.
                int bit = (0x80 >> (x & 7) );
                return( ( n & bit) != 0 );
            } else
                return(false);
        }

        // Paint通信ワークにフラグを描く
        void DrawLine(int left_x,int right_x,int y)
        {
            // Clears bits left_x through right_x inclusive, moving to the next byte each time the
            // mask shifts out.
            int loop_x = (right_x - left_x )+1;
            int dst_adr = ( (xsize * y) + (left_x >> 3) );
            int bit = ( (0x80 >> (left_x & 7) ));
            for(int i=0;i<loop_x;i++)
            {
                paint_work[dst_adr] &= (~bit);
                bit >>= 1;
    
                if ( bit == 0 )
                {
                    bit = 0x80;
                    dst_adr++;
                }
            }
        }

        // 指定行で塗れる区間の先頭点を探して積む
        boolean SearchLine(int left_x,int right_x,int y )
        {
            // Rows outside the area have nothing to seed, and true means the stack did not
            // overflow.
            if ( ( y < 0) || ( y >= my) )
                return(true);

            int x = left_x;
            boolean flg = false;

            // Pushes one seed per maximal run of fillable pixels. With bits 1 1 0 1 from left_x,
            // the seeds are left_x and left_x+3.
            do {
                if ( GetPixelBound(x,y) )
                {
                    if ( !flg )
                    {
                        flg = true;
                        // A failed push aborts the search, which then ends the whole fill with
                        // false.
                        if ( !PushPoint(new Point(x,y)) )
                            return(false);
                    }
                }
                else
                    flg = false;
            }
            while( ++x <= right_x);
            return(true);
        }

        // 点を記憶する
        boolean PushPoint(Point n)
        {
            int i = stack.size();

            // The size is checked before the push, so the stack can hold up to max_stack + 1
            // points.
            if ( i > max_stack )
                return(false);

            if ( i > now_stack )
                now_stack = i;

            // ArrayDeque.push adds at the head, so pops come out last in, first out.
            stack.push(n);
            return(true);
        }

        Point PopPoint()
        {
            return(stack.pop() );
        }

        boolean IsPointEmpty()
        {
            return ( stack.isEmpty() );
        }

    }


    /*
     * 塗りつぶす
     */
    // dot_checkerの判定を元に塗りつぶし可能領域のワークを作る
    static boolean MakePaintArea(PaintDotChecker dot_checker,
                                Rectangle rect,
                                Point start_pos,
                                PaintWork work) {

        // 画像から色情報を作る
        if ( dot_checker == null )
            return(false);

        // Returns false only for a null checker. The start dot must be read before the scan so the
        // checker has its reference colour.
        dot_checker.GetStartDot(start_pos.x,start_pos.y);

        
        int dst_adr = 0;
        for(int i=0;i<work.my;i++)
        {
            int n = 0;
            int bit = 0x80;
            int dst = dst_adr;

            for(int j=0;j<work.mx;j++)
            {
                boolean flg;
                // Mask cell (j, i) maps to image pixel (rect.x + j, rect.y + i).
                flg = dot_checker.CheckSameDot(rect.x + j,rect.y + i);

                if ( flg )
                {
                    n |= bit;
                }

                bit >>= 1;
                if ( bit == 0 )
                {
                    // Each group of 8 pixels is stored as one byte.
                    work.paint_work[dst] = (byte)n;
                    dst++; n = 0; bit = 0x80;
                }
            }
            // Flushes a partial last byte whose unused low bits are zero. With width 10, the
            // second byte holds pixels 8 and 9 in its top two bits.
            if ( bit != 0x80 )
            {
                work.paint_work[dst] = (byte)n;
                dst++;
            }

            dst_adr += work.xsize;
        }

        return(true);
    }


    /*
     * 実際に線を描く
     */
    static void DrawLine(PaintLineDrawer drawer,
                         Rectangle rect,
                         PaintWork work,
                         int left_x,int right_x,int y)
    {
        // 自分でも描いておく
        work.DrawLine(left_x,right_x,y);

        // 親に変えて塗りつぶし表示
        int tx1 = rect.x + left_x;
        // Work coordinates are relative to rect; the drawer receives image coordinates by adding
        // rect.x and rect.y.
        int tx2 = rect.x + right_x;
        int ty = rect.y + y;
        drawer.DrawLine(tx1,tx2,ty);

        return;

    }

    /*
     * 塗りつぶし処理
     */
    public static boolean Paint(Rectangle rect,		// 塗りつぶし範囲情報
                                Point start_pos,	// 開始位置(画像座標)
                                PaintDotChecker dot_checker,	// 色取得関数
                                PaintLineDrawer drawer)
    {
        // Same as the five-argument form, with no stop checker.
        return( Paint(rect,start_pos,dot_checker,drawer,null) );
    }

    /**
     * Returns false when the checker is null or when the seed stack exceeds its limit. An empty
     * stack or a stop request both return true.
     */
    public static boolean Paint(Rectangle rect,		// 塗りつぶし範囲情報
                                Point start_pos,	// 開始位置(画像座標)
                                PaintDotChecker dot_checker,	// 色取得関数
                                PaintLineDrawer drawer,
                                PaintAboutChecker about_checker)
    {
        // 作業ワークを作る
        PaintWork work = new PaintWork();
        // The mask covers rect only, so the fill never leaves it.
        work.AllocWork(rect.width,rect.height);

        // 塗りつぶし領域ワークを作る
        if ( MakePaintArea(dot_checker,rect,start_pos,work) == false )
        {
            System.out.println("Error");
            return(false);
        }


        // 線を描いていく
        boolean result = true;

        // Converts to mask coordinates. A start outside rect reads as unfillable and returns true
        // with nothing drawn.
        int sx = start_pos.x - rect.x;
        int sy = start_pos.y - rect.y;

        // 開始点が塗れない(エッジ色の上)なら何も塗らない
        if ( !work.GetPixelBound(sx,sy) )
            return(true);

        // 一番最初の一点を積む
        work.PushPoint(new Point(sx,sy));

        int right_x;
        int left_x;
        int x,y;
        Point pos;

        // 中断判定
        while ( (about_checker == null) || ( !about_checker.CheckPaintAbout() ) )
        {
            // pointをポップする
            pos = work.PopPoint();
            // The stack is non-empty here, because a seed is pushed before the loop and the loop
            // exits once the stack is empty.
            x = pos.x; y = pos.y;

            // 右端を探して線をひく
            right_x = x;
            // Walks right to the first unfillable or out-of-range pixel, then steps back. From x=5
            // with pixels 5 to 8 fillable, right_x ends at 8.
            do {
                right_x++;
            } while ( work.GetPixelBound(right_x,y) );
            right_x--; // 通り過ぎた分戻る

            // 左端を探して線をひく
            left_x = x;
            do {
                left_x--;
            } while ( work.GetPixelBound(left_x,y) );
            left_x++; // 通り過ぎた分戻る

            // Clearing the span in the mask is what stops SearchLine from seeding it again, and so
            // what lets the fill finish.
            DrawLine(drawer,rect,work,left_x,right_x,y);

            // 線を引き終わったら上下の行から塗れる点を捜す
            if ( work.SearchLine(left_x,right_x,y-1) == false )
            {
                result =false;
                break;
            }
            if ( work.SearchLine(left_x,right_x,y+1) == false )
            {
                result =false;
                break;
            }

            // 点ワークが空になったら抜ける
            if ( work.IsPointEmpty() )
            {
                result = true;
                break;
            }
        }

        return(result);
    }

}
