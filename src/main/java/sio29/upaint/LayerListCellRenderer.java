/*
 * Draws each row of the layer list with a single panel that is reused for every row. Its labels
 * are placed absolutely: the visibility icon at x 0 to 15, the editability icon at 16 to 31, a
 * 48-pixel thumbnail at 32, and the name from 80. GetType maps a click's x to the same columns,
 * which lets the list's mouse handler toggle the matching flag.
 */
package sio29.upaint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import sio29.ulib.udlg.ColorIcon;

class LayerListCellRenderer extends JPanel implements ListCellRenderer<Object>{
	int width=190;
	int height=48;
	JLabel	d_show;
	JLabel	d_edit;
	JLabel	d_small;
	JLabel	d_name;
	ImageIcon	show_icon;
	ImageIcon	disable_icon;
	ImageIcon	noselect_icon;

	/**
	 * Maps an x position to a column. For example, x=20 gives 1 (the edit column) and x=40 gives 2
	 * (thumbnail or name).
	 */
	public static int GetType(int x){
		if(x<16)return 0;
		if(x<32)return 1;
		return 2;
	}
	public LayerListCellRenderer(){
		show_icon=new ImageIcon(this.getClass().getResource("data/show.png"));
		disable_icon=new ImageIcon(this.getClass().getResource("data/disable.png"));
		noselect_icon=new ColorIcon(Color.GRAY.brighter(),new Dimension(16,16));
		setOpaque(true);
		// A null layout, so the setSize and setLocation calls below place the labels.
		setLayout(null);
		setPreferredSize(new Dimension(width, height));
		d_show  =new JLabel();
		d_edit  =new JLabel();
		d_small =new JLabel();
		d_name  =new JLabel();
		d_show .setOpaque(true);
		d_edit .setOpaque(true);
		d_small.setOpaque(true);
		d_name .setOpaque(true);
		this.add(d_show);
		this.add(d_edit);
		this.add(d_small);
		this.add(d_name);
		d_show .setSize(new Dimension(16,height));
		d_edit .setSize(new Dimension(16,height));
		d_small.setSize(new Dimension(48,height));
		d_name .setSize(new Dimension(width,height));
		d_show .setLocation(0,0);
		d_edit .setLocation(16,0);
		d_small.setLocation(32,0);
		d_name .setLocation(80,0);
	}
    @Override
    public Component getListCellRendererComponent(JList<?> list,Object value,int index,boolean isSelected,boolean cellHasFocus){
		// Every list value must be a VRAM_Layer, or this cast throws.
		VRAM_Layer item=(VRAM_Layer)value;
		setOpaque(true);
		d_name.setText(item.name);
		if(item.show_flg){
			d_show.setIcon(show_icon);
		}else{
			d_show.setIcon(noselect_icon);
		}
		// The disable icon marks a layer that is locked against editing. An editable layer shows
		// the plain grey square.
		if(item.edit_flg==false){
			d_edit.setIcon(disable_icon);
		}else{
			d_edit.setIcon(noselect_icon);
		}

        // A new icon wraps the layer's current thumbnail on every call, so the row reflects the
        // latest drawing.
        d_small.setIcon(new ImageIcon(item.small_image));
        Color background=Color.WHITE;

        // Focus takes precedence over selection. A focused row is one shade darker than cyan, a
        // merely selected row is two shades darker, and all others are white.
        if (cellHasFocus){
			background=Color.CYAN.darker();
        }else if (isSelected){
            background=Color.CYAN.darker().darker();
        }
		d_name.setBackground(background);
        setBackground(background);

        // The same panel is returned for every row, which is why every label is reset on each
        // call.
        return this;
    }
}
