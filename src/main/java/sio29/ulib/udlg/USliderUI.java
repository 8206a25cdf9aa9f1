/*
 * Draws and drives a slider as a flat bar. The filled part and a thin cursor show the value, and
 * the number is centred on top. The constructor registers the UI as mouse, motion and change
 * listener on the slider. A left-button press starts tracking, drags and the release set the value
 * from the mouse x, and each value change triggers a repaint.
 */
package sio29.ulib.udlg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.SliderUI;

class USliderUI extends SliderUI implements MouseListener,MouseMotionListener,ChangeListener
{
    JSlider slider;
    Color backcol = Color.BLACK;
    /**
     * Track colour. csrbackcol fills the part left of the value, csrcol is the cursor line, and
     * numcol is the value text.
     */
    Color barbackcol = new Color(98,98,128,255);
    Color numcol = Color.BLACK;
    Color csrbackcol = new Color(182,182,212,255);
    Color csrcol = Color.WHITE;
    boolean draw_num_flg = true;
    
    /**
     * Listeners are added here rather than in installUI, so each new instance adds another set to
     * the slider. The 8-pixel side border sets the track's inset from the edges.
     */
    public USliderUI ( JComponent _slider ) {
    	slider = (JSlider) _slider;
    	slider.addMouseListener(this);
    	slider.addMouseMotionListener(this);
    	slider.addChangeListener(this);
    	slider.setBorder(new EmptyBorder(2,8,2,8));
    }
    
    // 生成メソッド -------------------------------------------------
    public static ComponentUI createUI ( JComponent c ) {
        return new USliderUI(c);
    }
    
    public void paint ( Graphics _g, JComponent c ) {
        Graphics2D g = (Graphics2D) _g;
        
        Dimension    size = slider.getSize();
        Insets        insets = slider.getInsets();
        
        int            x = insets.left;
        int            y = insets.top;
        int            w = size.width - (insets.right + insets.left);
        int            h = size.height - (insets.top + insets.bottom);
        
        Rectangle old_rect = g.getClipBounds();
        g.setBackground(backcol);
        g.clearRect(0,0,size.width,size.height);
        
        // The frame is drawn one pixel outside the insets, so it surrounds the track without
        // covering it.
        g.setClip(x-1, y-1, w+2, h+2);
        g.setColor(Color.BLACK);
        g.drawRect(x-1, y-1, w+1, h+1);
        
        // スライダーの背景を描きます。
        g.setClip(x,y,w,h);
        g.setColor(barbackcol);
        g.fillRect(x, y, w, h);
       
        // カーソルの幅を求めます。
        int val = slider.getValue();
        int min = slider.getMinimum();
        int max = slider.getMaximum();
        // Example: min 0, max 100, value 25 and track width 80 give per 0.25 and csr_x 20. If max
        // equals min, this is 0/0, which gives NaN, and (int)NaN is 0.
        float per = (float)(val - min) / (float)(max-min);
        
        int csr_x = (int)((float)(w) * per);
        // スライダーの枠にそってバーの背景を描きます。
        g.setColor(csrbackcol);
        g.fillRect(x, y+2,csr_x,h-4);
        // ---- カーソルを描きます。
        int csr_w = 2;
        g.setColor(csrcol);
        // The cursor is 2 pixels wide, covering csr_x-1 to csr_x, and is shortened 2 pixels top
        // and bottom like the fill.
        g.fillRect(x+csr_x-1, y+2,csr_w,h-4);
        
        // スライダーの値を表示します。
        if(draw_num_flg){
        	String m = ""+val;
        	Font old_font = g.getFont();
        	Font font = new Font(old_font.getName(),Font.BOLD,12);
        	g.setFont(font);
        	FontMetrics fm = g.getFontMetrics();
        	Rectangle2D r = fm.getStringBounds(m,g);
        	g.setColor(numcol);
        	// The text is centred horizontally on the track. Vertically it uses the string height
        	// to centre the text within h.
        	g.drawString(m,x+w/2-(int)(r.getWidth()/2),y+h-2-(int)(h/2-r.getHeight()/2));
        	g.setFont(old_font);
        }
        
        g.setClip(old_rect.x,old_rect.y,old_rect.width,old_rect.height);
    }

    /**
     * paint clears the full area itself, so update skips the default background fill.
     */
    public void update( Graphics _g, JComponent c ) { paint(_g,c); }
    
    //---------------------------------------------------------------------
    // スライダーの位置をセットします。
    void SetSliderPos(MouseEvent e)
    {
    	Dimension    size = slider.getSize();
        Insets        insets = slider.getInsets();
        
        // Maps the mouse x within the track to a value. Example: width 96 with insets 8+8 gives a
        // track of 80, and x=48 gives 40/80=0.5, which is 50 for 0..100. Past either end, per
        // falls outside 0..1, and the default model clamps the value.
        int x = e.getX()-insets.left;
        float per = (float)x /(float)(size.width - (insets.left + insets.right));
        int min = slider.getMinimum();
        int max = slider.getMaximum();
        int val = (int)((max-min)*per + min);
        slider.setValue(val);
    }
    
    //---------------------------------------------------------------------
    boolean drag_flg = false;
    public void mousePressed(MouseEvent e){
    	if(e.getButton() == MouseEvent.BUTTON1){
    		drag_flg = true;
    	}
    }

    public void mouseEntered(MouseEvent e){
    }

    public void mouseExited(MouseEvent e){
    }
    
    public void mouseClicked(MouseEvent e){
    	
    }

    public void mouseReleased(MouseEvent e){
    	if(e.getButton() == MouseEvent.BUTTON1){
    		drag_flg = false;
    		// Setting the position on release as well lets a plain click jump straight to that
    		// point.
    		SetSliderPos(e);
    	}
    }
    
    public void mouseDragged(MouseEvent e) {
    	if(drag_flg){
    		SetSliderPos(e);
    	}
    }

    public void mouseMoved(MouseEvent e) {
    }
    
    //---------------------------------------------------------------------    
    public void stateChanged(ChangeEvent e) {
    	// Repaints on every value change, including changes made in code through setValue.
    	slider.repaint();
    }
}
