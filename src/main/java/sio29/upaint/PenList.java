/*
 * Shows a grid of preset pen buttons in one ButtonGroup, so only one stays selected. Each icon is
 * a black disc of the pen's size. Clicking a button parses its index out of the "bt<n>" action
 * command, stores it in now_index and notifies the registered ChangeListeners, which read the
 * chosen preset through getNowPenInfo. The presets come from a copy of def_penlist. The grid holds
 * loop_x*loop_y = 12 buttons, so only the first twelve of the eighteen presets get one.
 */
package sio29.upaint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PenList extends JComponent implements ActionListener
{
	private static final long serialVersionUID = 8531245739641223373L;
	int width = 200;
	int height = 64;

	/**
	 * The grid is 6 columns by 2 rows of 32x32 icons.
	 */
	int loop_x = 6;
	int loop_y = 2;
	int icon_w = 32;
	int icon_h = 32;


	JRadioButton[] pen_bt;

	int now_index = 0;
	
	ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();

	PenInfo[] penlist;
	PenInfo[] def_penlist = 
		{ 
		new PenInfo(1),
		new PenInfo(2),
		new PenInfo(3),
		new PenInfo(4),
		new PenInfo(5),
		new PenInfo(8),
		new PenInfo(10),
		new PenInfo(20),
		new PenInfo(30),
		new PenInfo(50),
		new PenInfo(70),
		new PenInfo(100),
		new PenInfo(100),
		new PenInfo(100),
		new PenInfo(100),
		new PenInfo(100),
		new PenInfo(100),
		new PenInfo(100),
		};

	public PenList(PenInfo[] __penlist)
	{				    
		// Copying the array leaves def_penlist's slots as they are; the PenInfo objects themselves
		// are shared between both arrays.
		penlist = Arrays.copyOf(def_penlist, def_penlist.length);
				    
		// sx centres the grid horizontally: (200 - 32*6)/2 = 4 pixels.
		int sx = (width-(icon_w*loop_x))/2;
				    
		pen_bt = new JRadioButton[loop_x*loop_y];
		ButtonGroup group = new ButtonGroup();
							       
		for(int i = 0 ; i < loop_y ; i++)
		{
			for(int j = 0 ; j < loop_x ; j++)
			{
				int index = i*loop_x+j;
				// Skips cells beyond the preset list; here 12 cells face 18 presets, so every cell
				// is filled.
				if(index < penlist.length)
				{
					PenInfo pen = penlist[index];
					Icon icon = MakePenIcon(icon_w,icon_h,pen,false);
					Icon sel_icon = MakePenIcon(icon_w,icon_h,pen,true);
					JRadioButton bt1 = new JRadioButton(icon);
					pen_bt[index] = bt1;
					bt1.setVisible(true);
					bt1.setPreferredSize(new Dimension(icon_w,icon_h));
					bt1.setBounds(icon_w*j+sx,icon_h*i,icon_w,icon_h);
					bt1.addActionListener(this);
					// The index is encoded in the command so actionPerformed can recover it.
					bt1.setActionCommand("bt"+index);
										
					bt1.setSelectedIcon(sel_icon);					
										bt1.setHorizontalAlignment(SwingConstants.CENTER);
										bt1.setVerticalAlignment(SwingConstants.CENTER);
										this.add(bt1);
										group.add(bt1);
									}
								}
							}
							// Preselects preset 0 (size 1), matching the initial now_index.
							pen_bt[now_index].setSelected(true);

							{
									// The preferred size is exactly the grid, 192x64, not the
									// 200-wide width field.
									Dimension size = new Dimension(icon_w*loop_x,icon_h*loop_y);
									this.setPreferredSize(size);
									this.setSize(size);
									this.setVisible(true);
							}
			
}

    /**
     * Draws a w x h icon with a grey background, or white when select is true, and a centred black
     * disc of radius pen.size capped at min(w,h)/2 - 2. For 32x32 the cap is 14, so any larger
     * size draws the 14-radius disc and writes the size along the bottom in grey over a black copy
     * offset by one pixel. For example, size 50 shows a full disc and "50".
     */
    Icon MakePenIcon(int w,int h,PenInfo pen,boolean select)
		{
				BufferedImage img = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
				Graphics2D g  = (Graphics2D)img.getGraphics();
				int gap = 1;
						
								final Color fg_color = new Color(192,192,192); 
								final Color bg_color = Color.BLACK;
					
					
				if(select)
				{
					  g.setBackground(Color.WHITE);
								g.setColor(Color.BLACK);
				}
				else
				{
						g.setBackground(Color.GRAY);
								g.setColor(Color.BLACK);
				}
						g.clearRect(0,0, w,h);
						
				int max_r = w;
				int r_gap = 2;
				if(max_r > h)max_r = h;
				max_r /= 2;
				max_r -= r_gap;
				int cx = w/2;
				int cy = h/2;
				int r = pen.size;
				boolean over_flg = false;
				if(r > max_r)
				{
					r = max_r;
					over_flg = true;
				}
				g.fillOval(cx-r,cy-r,r*2,r*2);
						
				if(over_flg)
				{
						final String m = ""+pen.size;
								int str_w = g.getFontMetrics().stringWidth(m);
								int x = (w-str_w)/2;
								int y = h-2;
							g.setColor(bg_color);
						
							g.drawString(m,x+1,y+1);
			
							g.setColor(fg_color);
				g.drawString(m,x,y); 
			}
						
				g.dispose();
						Icon icon = new  ImageIcon(img);
		return icon;
	}
	
	/**
	 * Only commands starting with "bt" are handled; a suffix that fails to parse is printed and
	 * leaves now_index unchanged.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		String act = ev.getActionCommand();
		if(act.startsWith("bt"))
		{
			try
			{
				String m = act.substring(2);
				now_index = Integer.parseInt(m);
				this.sendChangeListener();
							this.repaint();
					}
					catch(Exception ex)
					{
						System.out.println("エラー:"+act);
						}
						}
				}
		
		public void addChangeListener(ChangeListener n)
		{
			listener.add(n);
		}
		/**
		 * Builds a fresh ChangeEvent for each listener and skips null entries.
		 */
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
		/**
		 * Returns the PenInfo object held in penlist itself, not a copy.
		 */
		public PenInfo getNowPenInfo()
		{
			return penlist[now_index];
		}
}
