/*
 * Drawing tools with an icon pair. A subclass's LoadIcon calls MakeIcon with its image file, which
 * loads the selected icon through upaint and derives the unselected one from it. Subclasses set
 * pressed_flg on press and check it on drag and release.
 */
package sio29.upaint;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

public abstract class DrawCommand extends CommandBase {

    // マウスアイコン登録
    ImageIcon icon_select = null;
    ImageIcon icon_unselect = null;

    public void LoadIcon(ImageObserver observer) {
    }

    // 選択アイコンから非選択アイコンを作成
    public void MakeUnselectIcon(ImageObserver observer) {
        // Nothing is made while no selected icon is loaded.
        if (icon_select == null) return;
        // The unselected icon is built from the selected image with a translucent black, alpha 160
        // of 255.
        Color col = new Color(0, 0, 0, 160);
        Image img1 = icon_select.getImage();
        Image img2 = UPaintTool.GetScaleImage(img1, col, observer);
        icon_unselect = new ImageIcon(img2);
    }

    // 選択アイコン(icon_select）を読み込み、非選択アイコンを作成
    public void MakeIcon(ImageObserver observer, String filename) {
        icon_select = GetIconImage(filename);
        MakeUnselectIcon(observer);
    }

    // アイコンを取得
    public ImageIcon GetIconImage(String n) {
        return p_upaint.GetIconImage(n);
    }

    // マウス押下中フラグ
    boolean pressed_flg = false;
};
