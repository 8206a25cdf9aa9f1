/*
 * Base class for the paint tools. Each subclass gives its name and overrides the three mouse
 * handlers. Almost every helper here forwards to the shared upaint instance in p_upaint for
 * coordinates, colors, pen settings, modifier keys, dirty rectangles and undo. A drag preview is
 * drawn by calling PreMouseDraggedDraw, drawing on the Graphics2D it returns, then calling
 * PostMouseDraggedDraw. A release is committed the same way through PreMouseReleasedDraw and
 * PostMouseReleasedDraw. The static helpers turn two mouse points into inclusive rectangles, and
 * BoundVramRect clips a rectangle to the VRAM.
 */
package sio29.upaint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import sio29.ulib.umat.IVECTOR2;
import sio29.ulib.umouse.UMOUSE;

abstract class CommandBase {

    public abstract String GetName();

    public void mousePressed(MouseEvent e, UMOUSE mouse, JComponent parent) {}

    public void mouseReleased(MouseEvent e, UMOUSE mouse, JComponent parent) {}

    public void mouseDragged(MouseEvent e, UMOUSE mouse, JComponent parent) {}

    /**
     * The owning application. It stays null until a subclass constructor assigns it, and every
     * forwarding method below dereferences it, so it must be set before any handler or helper
     * runs.
     */
    upaint p_upaint = null;

    /***************************************************************************************/
    /* 座標系の操作 */
    public Point Screen2World(Point pos) {
        return p_upaint.Screen2World(pos);
    }

    public Point Screen2World(IVECTOR2 pos) {
        // The IVECTOR2 is turned into a Point so both overloads share the same screen-to-world
        // conversion.
        return p_upaint.Screen2World(new Point(pos.x, pos.y));
    }

    public static Point IVEC2_Point(IVECTOR2 pos) {
        return new Point(pos.x, pos.y);
    }

    /***************************************************************************************/
    /*  色関連 */
    public Color GetDrawPenColor() {
        return p_upaint.GetDrawPenColor();
    }

    public void SetNowColor(Color n) {
        p_upaint.SetNowColor(n);
    }

    /***************************************************************************************/
    /*  描画機能 */
    public VRAM GetVram() {
        return p_upaint.GetCurrentVram();
    }

    /***************************************************************************************/
    /*  インフォメーション */
    public void SetInfo(String m) {
        p_upaint.SetInfo(m);
    }

    /***************************************************************************************/
    /*  ペン関連 */
    public float GetTabletDelta() {
        return p_upaint.GetTabletDelta();
    }

    public boolean GetTabletEraser() {
        return p_upaint.GetTabletEraser();
    }

    public boolean CheckAltKey() {
        return p_upaint.CheckAltKey();
    }

    public boolean CheckShiftKey() {
        return p_upaint.CheckShiftKey();
    }

    public boolean CheckCtrlKey() {
        return p_upaint.CheckCtrlKey();
    }

    public Composite GetDrawComposite() {
        return p_upaint.GetDrawComposite();
    }

    public float GetDrawPenSize() {
        return p_upaint.GetDrawPenSize();
    }

    public float GetDrawPenAlpha() {
        return p_upaint.GetDrawPenAlpha();
    }

    public void SpoitNowColor(MouseEvent e, UMOUSE mouse, JComponent parent) {
        // Eyedropper: the mouse position is converted to world coordinates, and the pixel read
        // there from the current VRAM becomes the current color.
        VRAM vram = GetVram();
        Point pos1 = Screen2World(mouse.pos);
        Color col = vram.GetColor(pos1);
        SetNowColor(col);
    }

    public void CalcDrawPenType() {
        p_upaint.CalcDrawPenType();
    }

    public void DefaultMousePressed(MouseEvent e, UMOUSE mouse,
            JComponent parent) {
        // Each stroke starts by clearing any pending move image and recomputing the pen type. With
        // Alt held, the press only picks a color.
        p_upaint.DeleteMoveImage();
        CalcDrawPenType();

        // スポイト
        if (CheckAltKey() == true) {
            SpoitNowColor(e, mouse, parent);
            return;
        }

    }

    /***************************************************************************************/
    /*  Undo関連 */
    void PreUpdateUndo() {
        p_upaint.PreUpdateUndo();
    }

    public void UpdateUndo() {
        p_upaint.UpdateUndo();
    }

    public void UpdateUndoDartyRect() {
        p_upaint.UpdateUndoDartyRect();
    }

    public Rectangle GetUndoDartyRect() {
        return p_upaint.GetUndoDartyRect();
    }

    boolean GetDrawPenTablet() {
        return p_upaint.GetDrawPenTablet();
    }

    /***************************************************************************************/
    /*  ダーティ関連 */
    public void InitDartyRect() {
        p_upaint.InitDartyRect();
    }

    public void AddDartyRect(Rectangle rect) {
        p_upaint.AddDartyRect(rect);
    }

    public void AddDartyRect(Rectangle rect, int size) {
        p_upaint.AddDartyRect(rect, size);
    }

    public void AddDartyRect(Point pos1, Point pos2, int size) {
        p_upaint.AddDartyRect(pos1, pos2, size);
    }

    public void AddDartyRect(Point pos1, Point pos2, float size) {
        // The float pen size becomes an int margin by adding one and truncating, so 2.5 gives 3
        // and 0.4 gives 1.
        p_upaint.AddDartyRect(pos1, pos2, (int) (size + 1));
    }

    public Rectangle GetDartyRect() {
        return p_upaint.GetDartyRect();
    }

    /***************************************************************************************/
    /*  プロトタイプの為の関数 */

    /* [0]が現在位置、[1]が開始位置を取得 */
    public Point[] GetNowPos(UMOUSE mouse) {
        // Both points are in world coordinates. Index 0 is the current mouse position and index 1
        // is where the drag began.
        Point[] pos = new Point[2];
        pos[0] = Screen2World(mouse.pos);
        pos[1] = Screen2World(mouse.start_pos);
        return pos;
    }

    /* 現在のマウス開始位置から現在位置までの矩形を取得 */
    public Rectangle GetNowRect(UMOUSE mouse) {
        Point[] pos = GetNowPos(mouse);
        return GetPoint2Rect(pos);
    }

    /* Point2Rectangle */
    public static Rectangle GetPoint2Rect(Point[] pos) {
        // The rectangle includes both corners, hence the +1. If MinPos gives (1,5) and MaxPos
        // gives (3,9), the result is x=1, y=5, width 3, height 5. Equal points give a 1x1
        // rectangle.
        Point min = UPaintTool.MinPos(pos[0], pos[1]);
        Point max = UPaintTool.MaxPos(pos[0], pos[1]);
        Rectangle rect = new Rectangle(min.x, min.y, max.x - min.x + 1, max.y
                - min.y + 1);
        return rect;
    }

    /* Point2Rectangle(余白付き) */
    public static Rectangle GetPointSize2Rect(Point[] pos, int size) {
        Rectangle rect = GetPoint2Rect(pos);

        // Half the size, rounded up, is added on every side. Size 5 gives w=3, so width and height
        // each grow by 6. Size 1 adds 1 per side and size 0 adds nothing.
        int w = (size + 1) / 2;
        rect.x -= w;
        rect.y -= w;
        rect.width += w * 2;
        rect.height += w * 2;
        return rect;
    }

    /* 矩形をVRAMのサイズ内に収める */
    public Rectangle BoundVramRect(Rectangle rect) {
        VRAM vram = GetVram();
        int width = vram.width;
        int height = vram.height;

        int x1 = rect.x;
        int y1 = rect.y;
        // Converts to inclusive end coordinates so the checks below compare pixel indices with
        // width-1 and height-1.
        int x2 = x1 + rect.width - 1;
        int y2 = y1 + rect.height - 1;

        // A rectangle lying wholly outside the VRAM yields null, which callers must check for.
        if (x2 < 0) return null;
        if (y2 < 0) return null;
        if (x1 > width - 1) return null;
        if (y1 > height - 1) return null;

        // Otherwise each edge is clamped into range. On a 100x80 VRAM, (-5,10,20,10) has x2=14 and
        // becomes (0,10,15,10).
        if (x1 < 0) {
            x1 = 0;
        }
        if (y1 < 0) {
            y1 = 0;
        }

        if (x2 > width - 1) {
            x2 = width - 1;
        }
        if (y2 > height - 1) {
            y2 = height - 1;
        }
        return new Rectangle(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
    }

    /*
     * mouseDraggedの描画のテンプレプロトタイプ関数
     */
    public Graphics2D PreMouseDraggedDraw() {
        VRAM vram = GetVram();
        Color col = GetDrawPenColor();

        // Each drag event first calls CopyDispVram, then sets up the display graphics with the
        // same clip, composite, pen width and pen color that the release path uses on the layer.
        vram.CopyDispVram();
        Graphics2D vg2 = vram.GetDispGraphics();

        vram.SetClipShape(vg2);
        vg2.setComposite(GetDrawComposite());

        vg2.setStroke(new BasicStroke(GetDrawPenSize()));
        vg2.setColor(col);

        return vg2;
    }

    public void PostMouseDraggedDraw(UMOUSE mouse, JComponent parent) {
        VRAM vram = GetVram();
        // Shows the display buffer, repaints, and writes the tool name with both world positions
        // to the info line, such as DrawGradation(10,20),(3,4).
        vram.SetNowVramDisp();

        parent.repaint();

        // TODO サイズ、色の表示
        Point[] pos = GetNowPos(mouse);
        SetInfo(GetName() + "(" + pos[0].x + "," + pos[0].y + "),(" + pos[1].x
                + "," + pos[1].y + ")");
    }

    /*
     * mouseReleasedの描画のテンプレプロトタイプ関数
     */
    public Graphics2D PreMouseReleasedDraw() {
        VRAM vram = GetVram();
        // On release the shape goes onto the current layer's graphics rather than the display
        // copy.
        Graphics2D vg = vram.GetCurrentDrawGraphics();
        vram.SetClipShape(vg);

        // DartyRectの初期化
        InitDartyRect();
        PreUpdateUndo();

        float size = GetDrawPenSize();
        Color col = GetDrawPenColor();

        vg.setComposite(GetDrawComposite());
        vg.setStroke(new BasicStroke(size));
        vg.setColor(col);

        return vg;
    }

    public void PostMouseReleasedDraw(UMOUSE mouse, JComponent parent) {
        VRAM vram = GetVram();
        // Rebuilds the mixed image and switches the shown buffer before repainting, then refreshes
        // the current layer's small image.
        vram.MakeMixVram();
        vram.SetNowVram1();

        // 再描画
        parent.repaint();

        vram.MakeCurrentLayerSmallImage();

        // ダーティ矩形の拡張
        Point[] pos = GetNowPos(mouse);
        float size = GetDrawPenSize();
        AddDartyRect(pos[0], pos[1], size);

        p_upaint.UpdateLayerPanel();

        // Undo
        UpdateUndoDartyRect();
    }

    public void RepaintPaintPanelRect(Rectangle rect) {
        p_upaint.RepaintPaintPanelRect(rect);
    }

};
