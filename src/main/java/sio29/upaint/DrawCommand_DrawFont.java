/*
 * Text tool. A press opens a dialog for the text and font settings and, if it is accepted, places
 * the text at the clicked world position on the current layer. Plain mode draws the string
 * straight onto the layer graphics in the current color. Path mode turns the text outline into the
 * selection shape instead. Settings chosen in the dialog are kept in fields to seed the next
 * dialog, and accepted texts go into an input history.
 */
package sio29.upaint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import sio29.ulib.udlg.FontSelectField;
import sio29.ulib.udlg.InputHistory;
import sio29.ulib.udlg.InputHistoryTextField;
import sio29.ulib.udlg.IntValField;
import sio29.ulib.udlg.OptionDialogBase;
import sio29.ulib.umouse.UMOUSE;

class DrawCommand_DrawFont extends DrawCommand {

    InputHistory hist1 = new InputHistory();

    DrawCommand_DrawFont(upaint _p_upaint) {
        p_upaint = _p_upaint;
    }

    public String GetName() {
        return "DrawFont";
    }

    /**
     * Defaults for the first dialog. OpenDialog overwrites them whenever the dialog is accepted.
     */
    String font_name = "ＭＳ ゴシック";
    int font_size = 32;
    boolean font_bold = false;
    boolean font_italic = false;
    boolean font_anti = true;
    boolean use_path = false;

    /*
     * 
     * クリックされたときの処理を記述します
     */
    public void mousePressed(MouseEvent e, UMOUSE mouse, JComponent parent) {
        // DefaultMousePressed is not called here, so there is no Alt eyedropper and no pressed
        // flag. The whole action happens on press, so drag and release do nothing.
        p_upaint.DeleteMoveImage();
        VRAM vram = GetVram();

        // データ取得
        Point pos = Screen2World(mouse.pos);

        Graphics2D g = vram.GetCurrentDrawGraphics();
        // Uses the current color rather than the pen color, set before the dialog opens.
        Color col = p_upaint.GetNowColor();
        g.setColor(col);

        String text = OpenDialog(parent);

        // A cancelled dialog returns null and leaves the layer untouched.
        if (text == null) return;
        int font_style = 0;
        // Style flags are combined: bold plus italic gives BOLD + ITALIC (1 + 2 = 3), and neither
        // leaves 0 (plain).
        if (font_bold == true) font_style = Font.BOLD;
        if (font_italic == true) font_style += Font.ITALIC;

        Font font = new Font(font_name,
            font_style,
            font_size
            );

        if (use_path == false) {
            if (font_anti == true) {
                // Antialiasing is switched on only when requested.
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            }
            g.setFont(font);
            // The click position is the start of the text baseline, not its top-left corner.
            g.drawString(text, pos.x, pos.y);
        } else {
            // The outline is translated to the click point so the path shares drawString's
            // baseline origin. No pixels are drawn in this mode.
            AffineTransform mt = new AffineTransform();
            mt.setToIdentity();
            mt.translate(pos.x, pos.y);
            // Identity transform, with antialiasing and fractional metrics on.
            FontRenderContext frc = new FontRenderContext(null, true, true);
            TextLayout layout = new TextLayout(text, font, frc);
            Shape shape = layout.getOutline(mt);

            vram.SetSelectShape(shape);
        }

        // Afterwards the layer's small image is rebuilt, and the whole paint panel and layer panel
        // are refreshed rather than a dirty rect.
        vram.MakeCurrentLayerSmallImage();

        vram.PostPaint();

        // 再描画全面
        p_upaint.UpdatePaintPanel();
        p_upaint.UpdateLayerPanel();

    }

    public void mouseDragged(MouseEvent e, UMOUSE mouse, JComponent parent) {
    }

    public void mouseReleased(MouseEvent e, UMOUSE mouse, JComponent parent) {
    }

    // 選択アイコンを読み込み、非選択アイコンを作成
    public void LoadIcon(ImageObserver observer) {
        MakeIcon(observer, "data/drawfont.png");
    }

    /*********************************************************************/
    /* Dialog */
    /*********************************************************************/
    // ダイアログ編集
    public String OpenDialog(Component parent) {
        String title = "フォント描画";

        // テキストフィールド
        InputHistoryTextField text_field = new InputHistoryTextField(hist1);
        // Each control below starts from the stored settings.
        FontSelectField font_field = new FontSelectField();
        IntValField size_field = new IntValField();
        JCheckBox bold_check = new JCheckBox();
        JCheckBox italic_check = new JCheckBox();
        JCheckBox path_check = new JCheckBox();
        JCheckBox anti_check = new JCheckBox();

        font_field.setSelectFontName(font_name);
        size_field.SetVal(font_size);
        bold_check.setSelected(font_bold);
        italic_check.setSelected(font_italic);
        path_check.setSelected(use_path);
        anti_check.setSelected(font_anti);

        // 入力
        JComponent[][] compos = {
            {
                new JLabel("検索"),
                text_field,
                },
            {
                new JLabel("フォント"),
                font_field,
                },
            {
                new JLabel("フォントサイズ"),
                size_field,
                },
            {
                new JLabel("ボールド"),
                bold_check,
                },
            {
                new JLabel("イタリック"),
                italic_check,
                },
            {
                new JLabel("パス"),
                path_check,
                },
            {
                new JLabel("アンチエイリアス"),
                anti_check,
                },

        };
        JComponent panel = OptionDialogBase.MakeGroupContainer(compos);

        JComponent top_panel = text_field;

        boolean result = OptionDialogBase.Open(parent, title, panel, top_panel);

        // On cancel the stored settings stay unchanged. On OK all of them are taken from the
        // dialog, even when the text is empty.
        if (result == false) return null;
        String value = text_field.getText();

        font_name = font_field.getSelectFontName();
        font_size = size_field.GetVal();
        font_bold = bold_check.isSelected();
        font_italic = italic_check.isSelected();
        use_path = path_check.isSelected();
        font_anti = anti_check.isSelected();

        // The accepted text is added to the history that the text field shares on later openings.
        hist1.Add(value);

        return value;
    }
};
