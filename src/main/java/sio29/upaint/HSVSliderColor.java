/*
 * Lets the user pick a colour with three labelled integer sliders: hue 0–360, and saturation and
 * value 0–100. OptionDialogBase.MakeGroupContainer lays them out as a grid. A change on any slider
 * is forwarded to this component's change listeners, except while setColor is writing values in.
 * getColor reads the three sliders and converts them to an RGB colour.
 */
package sio29.upaint;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sio29.ulib.udlg.OptionDialogBase;
import sio29.ulib.udlg.USliderIntVal;

// 各３つのスライダーで色を設定するタイプ。
class HSVSliderColor extends JComponent implements ColorChooserBase{
	private USliderIntVal d_h;
	private USliderIntVal d_s;
	private USliderIntVal d_v;

	private ArrayList<ChangeListener> listener = new ArrayList<>();

	/**
	 * While this is true, any slider change callbacks raised during setColor are dropped, so
	 * loading a colour does not echo back as a user edit.
	 */
	private boolean set_flg = false;	// セットフラグ
	

	public  String getTabName() {
		return "HSV";
	}

	public JComponent getComponent() {
		return this;
	}

	public HSVSliderColor() {
		// A hue of 360 becomes 1.0 in getColor, which HSB treats the same as 0 (red).
		d_h = new USliderIntVal(0,360,0);
		d_s = new USliderIntVal(0,100,0);
		d_v = new USliderIntVal(0,100,0);
		d_h.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				sendChangeListener();
			}
		});
		d_s.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				sendChangeListener();
			}
		});
		d_v.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				sendChangeListener();
			}
		});

		JComponent compos[][] = {
			{ new JLabel("H"),d_h.GetSlider(),d_h.GetIntVal() },
			{ new JLabel("S"),d_s.GetSlider(),d_s.GetIntVal() },
			{ new JLabel("V"),d_v.GetSlider(),d_v.GetIntVal() },
		};

		Dimension size = new Dimension(200,104);
		JComponent base_panel = OptionDialogBase.MakeGroupContainer(compos);
		base_panel.setSize(size);
		base_panel.setPreferredSize(size);
		base_panel.setVisible(true);
		add(base_panel);

		setSize(size);
		setPreferredSize(size);
		setVisible(true);
		repaint();
	}

	@Override
	public void setColor(Color n) {			// 値の設定
		set_flg = true;
		// The components are scaled and truncated, so pure red sets the sliders to 0, 100, 100.
		float hsv[] = Color.RGBtoHSB(n.getRed(),n.getGreen(),n.getBlue(),null);
		int h = (int)(hsv[0]*360.0f);
		int s = (int)(hsv[1]*100.0f);
		int v = (int)(hsv[2]*100.0f);
		d_h.setValue(h);
		d_s.setValue(s);
		d_v.setValue(v);
		set_flg = false;
	}

	@Override
	public Color getColor() {		// 値の取得
		int h = d_h.getValue();
		int s = d_s.getValue();
		int v = d_v.getValue();
		float hh = h/360.0f;
		float ss = s/100.0f;
		float vv = v/100.0f;
		return Color.getHSBColor(hh,ss,vv);
	}

	@Override
	public void addChangeListener(ChangeListener n) {
		listener.add(n);
	}

	private void sendChangeListener() {
		if(set_flg)return;		// セットフラグが有効の場合はスルー
		for(int i=0;i<listener.size();i++) {
			ChangeListener l = listener.get(i);
			if(l!=null) {
				ChangeEvent ev = new ChangeEvent(this);
				l.stateChanged(ev);
			}
		}
	}
}
