/*
 * Builds the pen settings panel: sliders for size, alpha and strength, two pressure checkboxes and
 * a blend-mode combo. Each control writes its value straight into the matching field of the shared
 * upaint object whenever it changes. Every control starts from upaint's current value, so the
 * panel shows the existing settings when it is built. The labelled rows are laid out by
 * OptionDialogBase.MakeGroupContainer and placed at fixed bounds inside this component.
 */
package sio29.upaint;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sio29.ulib.udlg.OptionDialogBase;
import sio29.ulib.udlg.USlider;
import sio29.upaint.BlendComposite.BlendingMode;

class PenInfoPanel extends JComponent implements ActionListener
{
	private static final long serialVersionUID = 8531245739641223373L;
	/**
	 * Fixed panel size, also used as the bounds of the grouped controls.
	 */
	int width = 200;
	int height = 130;
	USlider d_size;
    USlider d_alpha;
    USlider d_alpha_pow;
    JCheckBox d_use_powscale;
    JCheckBox d_use_powalpha;
    JComboBox<BlendingMode> d_compo;
	public upaint p_upaint = null;

	private ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();

	public PenInfoPanel(upaint p_upaint)
	{
		this.p_upaint = p_upaint;
		this.setSize(new Dimension(width,height));
		this.setPreferredSize(new Dimension(width,height));
		this.setVisible(true);
										    
		{
			// 値基準のサイズ
			Dimension val_size = new Dimension(80,20);
								
			// Size runs from 1 to 100 and starts at upaint.pen_size; the alpha slider below covers
			// 0 to 255 and the strength slider 1 to 100.
			d_size = new USlider(1,100,p_upaint.pen_size);
			d_size.setMaximumSize(val_size);
			d_size.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent ev) 
					{
						p_upaint.pen_size = PenInfoPanel.this.d_size.getValue();
					}
				} );
			d_alpha = new USlider(0,255,p_upaint.pen_alpha);
			d_alpha.setMaximumSize(val_size);
			d_alpha.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent ev) 
					{
						p_upaint.pen_alpha = PenInfoPanel.this.d_alpha.getValue();
					}
				} );

			d_alpha_pow = new USlider(1,100,p_upaint.pen_alpha_pow);
			d_alpha_pow.setMaximumSize(val_size);
			d_alpha_pow.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent ev) 
					{
						p_upaint.pen_alpha_pow = PenInfoPanel.this.d_alpha_pow.getValue();
					}
				} );
											
			// A ChangeListener on a check box fires on every button-model change, such as rollover
			// or press, not only on toggling. Each call rewrites pen_use_pow with the current
			// selection, so the stored value always matches the box.
			d_use_powscale = new JCheckBox();
			d_use_powscale.setSelected(p_upaint.pen_use_pow);
			d_use_powscale.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent ev) 
					{
						p_upaint.pen_use_pow = PenInfoPanel.this.d_use_powscale.isSelected();
					}
				} );

			d_use_powalpha = new JCheckBox();
			d_use_powalpha.setSelected(p_upaint.pen_use_pow_alpha);
			d_use_powalpha.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent ev) 
					{
						p_upaint.pen_use_pow_alpha = PenInfoPanel.this.d_use_powalpha.isSelected();
					}
				} );

			{
				// The combo offers every BlendingMode value and preselects upaint's current one;
				// picking an item passes it to SetNowCompositeType.
				BlendingMode[] bm = BlendComposite.BlendingMode.values();
				d_compo = new JComboBox<BlendComposite.BlendingMode>( bm );
				d_compo.setSelectedItem(p_upaint.GetNowCompositeType());
							
				d_compo.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent ev)
						{
							BlendingMode mode = (BlendingMode)d_compo.getSelectedItem();
							p_upaint.SetNowCompositeType(mode);
						}
					});
				d_compo.setMaximumSize ( new Dimension(120,20));
			}
										
			{
						        
				// Each inner array is one row: a label followed by its control.
				JComponent[][] compos =
					{
					new JComponent[]
						{
						new JLabel("サイズ"),				 	  
						d_size, 
						},
					new JComponent[]
						{
						new JLabel("アルファ"),				 	  
						d_alpha, 
						},
					new JComponent[]
						{
						new JLabel("強さ"),				 	  
						d_alpha_pow, 
						},
					new JComponent[]
						{
						new JLabel("筆圧太さ"),				 	  
						d_use_powscale, 
						},
					new JComponent[]
						{
						new JLabel("筆圧アルファ"),			 	  
						d_use_powalpha, 
						},
					new JComponent[]
						{
						new JLabel("合成"),					 
						d_compo, 
						},
						    
					};
				JComponent comp = OptionDialogBase.MakeGroupContainer(compos );
				comp.setBounds(0, 0, width, height);
				this.add(comp);
			}
		}
		this.repaint();
	}

	public void actionPerformed(ActionEvent ev)
	{
	}

	/**
	 * Called from PenPanelEx after a preset pen is picked, so the size slider shows that pen's
	 * size.
	 */
	void setPenSize(int n)
	{
		d_size.setValue(n);
	}
}
