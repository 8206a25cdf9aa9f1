/*
 * Panel that keeps one integer in sync across a slider, a numeric field and a reset button, then
 * tells registered listeners. Each input's handler copies the new value into all three through
 * setValue and then calls sendChangeListener.
 */
package sio29.upaint;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sio29.ulib.udlg.IntValField;

@SuppressWarnings("serial")
class SliderIntVal extends JPanel {
	int width_slider = 160;
	int width_num = 60;
	int width_reset = 24;
	int height = 20;
	final JSlider d_slider;
	final IntValField d_num;
	final JButton d_button;
	int reset;
	int min;
	int max;
	int num;
	ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();
	/**
	 * Re-entry guard: setValue writes back into the slider and field, and JSlider.setValue fires
	 * its own change event; while set, such nested events return at once so listeners hear one
	 * event per user action.
	 */
	boolean set_flg = false;
	public SliderIntVal(int _reset,int _min,int _max,int _num){
		reset = _reset;
		min = _min;
		max = _max;
		num = _num;
		d_slider = new JSlider(min,max,num);
		d_slider.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				if(set_flg){ return; }
				set_flg = true;
				int n = d_slider.getValue();
				setValue(n);
				sendChangeListener();
				set_flg = false;
			}

		});
		d_num = new IntValField(min,max);
		d_num.setValue(num);
		d_button = new JButton("Reset");
		d_num.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				if(set_flg){ return; }
				set_flg = true;
				int n = d_num.GetVal();
				setValue(n);
				sendChangeListener();
				set_flg = false;
			}

		});
		d_button.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent ev) {
				if(set_flg){ return; }
				set_flg = true;
				setValue(reset);
				sendChangeListener();
				set_flg = false;
			}

		});
		add(d_slider);
		add(d_num);
		add(d_button);
		d_slider.setPreferredSize(new Dimension(width_slider,height));
		d_num.setPreferredSize(new Dimension(width_num,height));
		d_button.setPreferredSize(new Dimension(width_reset,height));
	}
	/**
	 * Writes the value into num and both widgets; listeners are not told, so callers outside the
	 * handlers get a silent update.
	 */
	void setValue(int n){
		num = n;
		d_num.setValue(n);
		d_slider.setValue(n);
	}
	int getValue(){ return num; }
	public void addChangeListener(ChangeListener l){
		listener.add(l);
	}
	/**
	 * A fresh ChangeEvent with this panel as source goes to each listener in order; null entries
	 * are skipped.
	 */
	private void sendChangeListener(){
		for(int i=0;i<listener.size();i++){
			ChangeListener l = listener.get(i);
			if(l != null){
				ChangeEvent ev = new ChangeEvent(this);
				l.stateChanged(ev);
			}
		}
	}

}
