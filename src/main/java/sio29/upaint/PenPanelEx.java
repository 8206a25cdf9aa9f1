/*
 * Stacks the pen settings panel above the preset pen grid in a vertical BoxLayout and links the
 * two. Picking a preset copies its size into upaint.pen_size and moves the settings panel's size
 * slider to match. The component also keeps its own ChangeListener list, filled by
 * addChangeListener and walked by sendChangeListener.
 */
package sio29.upaint;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//////////////////////////////////////////////////
// ペンパネル
//////////////////////////////////////////////////
class PenPanelEx extends JComponent implements ActionListener
{
	private static final long serialVersionUID = 8531245739641223373L;
	int width = 200;
	int height = 202;
	public upaint p_upaint = null;

	private ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();

	public PenPanelEx(upaint p_upaint)
	{
		this.p_upaint = p_upaint;
		this.setSize(new Dimension(width,height));
		this.setPreferredSize(new Dimension(width,height));
	    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	    
	    final PenInfoPanel peninfopanel = new PenInfoPanel(p_upaint);
	    final PenList penlistpanel = new PenList(null);
	
	    penlistpanel.addChangeListener(new ChangeListener() 
	    {
	      // Only the size is taken from the preset; alpha and the other pen settings keep their
	      // current values.
	      public void stateChanged(ChangeEvent ev) 
	      {
	        PenInfo peninfo = penlistpanel.getNowPenInfo();
	        p_upaint.pen_size = peninfo.size;
	        peninfopanel.setPenSize(peninfo.size);
	      }
	    });
	    
		this.add(peninfopanel);
		this.add(penlistpanel);
		this.setVisible(true);
		this.repaint();
	}

	public void actionPerformed(ActionEvent ev)
	{
	} 
	public void addChangeListener(ChangeListener n)
	{
		listener.add(n);
	}
	private void sendChangeListener()
	{
		for(int i = 0 ; i < listener.size() ; i++)
		{ 
			ChangeListener l = listener.get(i);
			if(l != null)
			{
				ChangeEvent ev = new ChangeEvent( this );
				l.stateChanged(ev);
			}
		}
	}
}
