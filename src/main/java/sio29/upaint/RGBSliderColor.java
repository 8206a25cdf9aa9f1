/*
 * Provides an "RGB" colour-chooser tab with one 0..255 slider-and-number pair per channel. Any
 * channel change notifies the registered ChangeListeners, which read the colour back through
 * getColor. setColor writes a colour into the three controls while set_flg is raised, so its own
 * updates are not reported to listeners as edits.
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

class RGBSliderColor extends JComponent implements ColorChooserBase
{
	private USliderIntVal d_r;
	private USliderIntVal d_g;
	private USliderIntVal d_b;
  public String getTabName()          
  {
    return ("RGB");
  }
  public JComponent getComponent()  
  {
    return this;
  }

	private ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();

  /**
   * True only while setColor runs; sendChangeListener returns early while it is set.
   */
  private boolean set_flg = false;
  
  public RGBSliderColor()
  {
	  d_r = new USliderIntVal(0,255,0);
	  d_g = new USliderIntVal(0,255,0);
	  d_b = new USliderIntVal(0,255,0);
				
	  d_r.addChangeListener(new ChangeListener() 
		  {
		  	public void stateChanged(ChangeEvent ev) 
		  	{
			  sendChangeListener();
		  	}
		  });
	  d_g.addChangeListener(new ChangeListener() 
	  {
		  public void stateChanged(ChangeEvent ev) 
		  {
			  sendChangeListener();
		  }
	  });
	  d_b.addChangeListener(new ChangeListener() 
	  {
		  public void stateChanged(ChangeEvent ev) 
		  {
			  sendChangeListener();
		  }
	  });					
				
	  JComponent compos[][] =
	  {
		  new JComponent[]
		  {
			  new JLabel("R"),				 	  
			  d_r.GetSlider(), 
			  d_r.GetIntVal(), 
		  },
		  new JComponent[]
		  {
			  new JLabel("G"),				 	  
			  d_g.GetSlider(), 
			  d_g.GetIntVal(), 
		  },
		  new JComponent[]
	      {
		      new JLabel("B"),				 	  
		      d_b.GetSlider(), 
		      d_b.GetIntVal(), 
	      },
	  };
				
	  // The same fixed 200x104 size is applied to both the group container and this component.
	  Dimension size = new Dimension(200,104);
	  
	  JComponent base_panel = OptionDialogBase.MakeGroupContainer(compos );
	  base_panel.setSize(size);
	  base_panel.setPreferredSize(size);
	  base_panel.setVisible(true);
	  
	  this.add(base_panel);
	  this.setSize(size);
	  this.setPreferredSize(size);
	  this.setVisible(true);
	  this.repaint();
  }
  public void setColor(Color n)
  {
	  // The alpha of n is dropped; only the red, green and blue values are copied.
	  set_flg = true;
	  int r = n.getRed();
	  int g = n.getGreen();
	  int b = n.getBlue();
	  d_r.setValue(r);
	  d_g.setValue(g);
	  d_b.setValue(b);
	  set_flg = false;
  }
  public Color getColor()
  {
    // The Color built here always has alpha 255.
    int r = d_r.getValue();
    int g = d_g.getValue();
    int b = d_b.getValue();
	
	  return new Color(r,g,b);
  }

	public void addChangeListener(ChangeListener n)
	{
		listener.add(n);
	}

	private void sendChangeListener()
	{
    // Drops any notification raised while setColor is writing the channels.
    if(set_flg)return;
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
