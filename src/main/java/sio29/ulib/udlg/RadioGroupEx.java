/*
 * Groups buttons so only one is selected at a time, tracked by the index at which each was added.
 * It also forwards enable, visibility, repaint and listener calls to every member, since
 * ButtonGroup itself is not a component.
 */
package sio29.ulib.udlg;

import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

// ラジオグループを作る

public class RadioGroupEx extends ButtonGroup
{
	/**
	 * Holds the buttons in insertion order. SetIndex, GetIndex and GetButton all use these
	 * positions.
	 */
	public ArrayList<AbstractButton>	group_tbl = new ArrayList<AbstractButton>();
	
	public RadioGroupEx()
	{
	}
	
	public RadioGroupEx(AbstractButton[] n)
	{
		AddList(n);
	}
	
	public RadioGroupEx(String[] n)
	{
		AddStringList(n);
	}
	
	public RadioGroupEx(String[] n,boolean toggle_flg)
	{
		AddStringList(n,toggle_flg);
	}
	
	public void	Add(AbstractButton n)
	{
		add(n);
		group_tbl.add(n);
	}
	
	public void	AddList(AbstractButton[] n)
	{
		for(int i=0;i<n.length;i++){
			Add(n[i]);
		}
	}
	
	public void	AddString(String n)
	{
		AddString(n,false);
	}
	
	public void	AddString(String n,boolean toggle_flg)
	{
		// The flag picks JToggleButton instead of JRadioButton. Either kind still gets
		// one-at-a-time selection from the group.
		if(!toggle_flg){
			Add(new JRadioButton(n));
		} else {
			Add(new JToggleButton(n));
		}
	}
	
	public void	AddStringList(String[] n)
	{
		AddStringList(n,false);
	}
	
	public void	AddStringList(String[] n,boolean toggle_flg)
	{
		for(int i=0;i<n.length;i++){
			AddString(n[i],toggle_flg);
		}
	}
	
	public void	SetIndex(int i)
	{
		// An out-of-range index is ignored. Selecting one button makes the ButtonGroup deselect
		// the others.
		if(i < 0 || i >= group_tbl.size())return;
		group_tbl.get(i).setSelected(true);
	}
	
	public int	GetIndex()
	{
		for(int i=0;i<group_tbl.size();i++){
			if(group_tbl.get(i).isSelected() == true){
				return	i;
			}
		}
		// -1 means no button is selected yet.
		return	-1;
	}
	
	public AbstractButton	GetButton(int i)
	{
		// Unlike SetIndex, this does no range check, so a bad index throws
		// IndexOutOfBoundsException.
		return	group_tbl.get(i);
	}
	
	public JPanel	GetPanel()
	{
		// A Swing component has only one parent, so each call moves the buttons into the new panel
		// and out of any earlier one.
		JPanel	panel = new JPanel();
		for(int i=0;i<group_tbl.size();i++){
			panel.add(group_tbl.get(i));
		}
		return	panel;
	}
	
	public JPanel	GetPanel(LayoutManager layout)
	{
		JPanel	panel = new JPanel();
		panel.setLayout(layout);
		for(int i=0;i<group_tbl.size();i++){
			panel.add(group_tbl.get(i));
		}
		return	panel;
	}
	
	public void	repaint()
	{
		for(int i=0;i<group_tbl.size();i++){
			group_tbl.get(i).repaint();
		}
	}
	
	public void	setEnabled(boolean n)
	{
		for(int i=0;i<group_tbl.size();i++){
			group_tbl.get(i).setEnabled(n);
		}
	}
	
	public void	setVisible(boolean n)
	{
		for(int i=0;i<group_tbl.size();i++){
			group_tbl.get(i).setVisible(n);
		}
	}
	
	public void	addActionListener(ActionListener n)
	{
		for(int i=0;i<group_tbl.size();i++){
			group_tbl.get(i).addActionListener(n);
		}
	}
}
