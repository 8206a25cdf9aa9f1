/*
 * Gradient tool. A press starts a drag, each drag event previews a gradient on the display buffer,
 * and release paints it on the current layer through the CommandBase draw helpers. The gradient
 * runs from the current color at the drag rectangle's top-left to the background color at its
 * bottom-right.
 */
package sio29.upaint;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;

import javax.swing.JComponent;

import sio29.ulib.umouse.UMOUSE;

/***************************************************************************************/
/***************************************************************************************/
/* Gradation設定 */
/***************************************************************************************/
/***************************************************************************************/
class DrawCommand_DrawGradation extends DrawCommand {

    DrawCommand_DrawGradation(upaint _p_upaint) {
        p_upaint = _p_upaint;
    }

    public String GetName() {
        return "DrawGradation";
    }

    /*
     * 
     * クリックされたときの処理を記述します
     */
    public void mousePressed(MouseEvent e, UMOUSE mouse, JComponent parent) {
        DefaultMousePressed(e, mouse, parent);
        pressed_flg = true;
    }

    /*
     * 
     * ドラッグされたときの処理を記述します
     */
    public void mouseDragged(MouseEvent e, UMOUSE mouse, JComponent parent) {
        // Drag and release are ignored unless a press set pressed_flg. Release clears it, so a
        // second release does nothing.
        if (pressed_flg == false) return;
        // 初期化
        Graphics2D vg2 = PreMouseDraggedDraw();
        Rectangle rect = GetNowRect(mouse);
        Draw(vg2, rect);
        PostMouseDraggedDraw(mouse, parent);
    }

    /*
     * 
     * リリースされたときの処理を記述します
     */
    public void mouseReleased(MouseEvent e, UMOUSE mouse, JComponent parent) {
        if (pressed_flg == false) return;
        pressed_flg = false;
        // データ取得
        Graphics2D vg = PreMouseReleasedDraw();
        Rectangle rect = GetNowRect(mouse);
        Draw(vg, rect);
        PostMouseReleasedDraw(mouse, parent);
    }

    /*
     * 
     * アイコンの読み込み
     */
    public void LoadIcon(ImageObserver observer) {
        MakeIcon(observer, "data/grade.png");
    }

    /*********************************************************************/
    /* 描画 */
    /*********************************************************************/
    public void Draw(Graphics2D vg, Rectangle rect) {
        VRAM vram = GetVram();
        Color col1 = p_upaint.GetNowColor();
        Color col2 = p_upaint.GetBackColor();

        int x1 = rect.x;
        int y1 = rect.y;
        // The end point lies one past the inclusive rectangle: for x=10 and width 5, the gradient
        // ends at x=15.
        int x2 = x1 + rect.width;
        int y2 = y1 + rect.height;
        // Non-cyclic, so the colors hold at col1 and col2 beyond the two points, giving flat color
        // outside the rectangle.
        GradientPaint gradient1 = new GradientPaint(x1, y1, col1, x2, y2, col2,
                false);
        vg.setPaint(gradient1);
        // The fill covers the whole VRAM, limited only by the clip that the Pre helpers set.
        vg.fillRect(0, 0, vram.width, vram.height);
    }
};
