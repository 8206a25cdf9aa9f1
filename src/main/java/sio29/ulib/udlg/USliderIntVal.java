package sio29.ulib.udlg;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class USliderIntVal
{
	USlider d_bar;
	IntValField	d_val;
	ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();
	
	/**
	 * Pairs the slider with a step-1 number field. Each side's listener copies its value to the
	 * other; a change from either side reaches the slider, whose listener alone notifies this
	 * object's listeners, once. JSlider fires only when its value actually changes, which stops
	 * the slider side from echoing forever.
	 */
	public USliderIntVal(int min,int max,int value)
	{
		d_bar = new USlider(min,max,value);
		d_val = new IntValField(min,max,1);
		d_bar.setVisible(true);
		d_val.setVisible(true);
		d_val.SetVal(value);
		// バーのサイズを決定する。
		Dimension bar_size = new Dimension(80,20);
		d_bar.setSize(bar_size);
		d_bar.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				d_val.setValue(d_bar.getValue());
				sendChangeListener();
			}
		});
		d_val.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				d_bar.setValue(d_val.GetVal());
			}
		});
	}
	
	public void setValue(int n)
	{
		d_val.SetVal(n);
		d_bar.setValue(n);
	}
	
	/**
	 * The slider value is treated as the current value.
	 */
	public int getValue()
	{
		return	d_bar.getValue();
	}
	
	public void	addChangeListener(ChangeListener n)
	{
		listener.add(n);
	}
	
	/**
	 * Each listener gets a new event whose source is this wrapper, not the slider; null entries
	 * are skipped.
	 */
	public void	sendChangeListener()
	{
		for(int i=0;i<listener.size();i++){
			ChangeListener l = listener.get(i);
			if(l != null){
				ChangeEvent	ev = new ChangeEvent(this);
				l.stateChanged(ev);
			}
		}
	}
	
	public USlider	GetSlider(){return d_bar;}
	public IntValField	GetIntVal(){return d_val;}
	
}
