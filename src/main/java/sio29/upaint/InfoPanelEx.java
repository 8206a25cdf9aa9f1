/*
 * Shows a fixed 200x20 status strip holding a single label, whose text SetInfo replaces.
 */
package sio29.upaint;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

class InfoPanelEx extends JComponent implements ActionListener{
	private static final long serialVersionUID = 8531245739641223373L;
	int width=200;
	int height=20;
	JLabel		label=null;

	public InfoPanelEx(){
		setSize(new Dimension(width,height));
		setPreferredSize(new Dimension(width,height));
		setVisible(true);
		//=====================
		label=new JLabel();
		// A JComponent has no layout manager by default, so the label needs explicit bounds to
		// appear.
		label.setBounds(0, 0, width, height);
		add(label);
		//=====================
		repaint();
	}

	@Override
	public void actionPerformed(ActionEvent ev){
	}
	public void SetInfo(String m){
		label.setText(m);
	}
}
