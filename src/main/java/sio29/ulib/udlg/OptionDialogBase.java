/*
 * Builds Swing forms and shows them in a modal OK/Cancel dialog. MakeGroupContainer lays out a
 * grid of components with a GroupLayout, so that cells in a column share a width and cells in a
 * row share a baseline. EnabledGroupContainer turns a whole row of that grid on or off, starting
 * from any one component in the row. Open wraps a panel in a JOptionPane dialog, optionally
 * focuses a chosen component when the window opens, and reports whether OK was pressed. The
 * JComponent and Component overloads behave the same.
 */
package sio29.ulib.udlg;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class OptionDialogBase
{
	/**
	 * The grid is indexed as compos[row][column], and the column count comes from row 0, so no row
	 * may be shorter than the first. An empty outer array throws on compos[0]. Each column becomes
	 * a parallel group in the horizontal sequence, and each row becomes a baseline-aligned
	 * parallel group in the vertical sequence. For example, a 2x2 label/field grid gives two
	 * columns and two rows. Null cells are skipped and leave gaps.
	 */
	static public void	MakeGroupContainer(Container e,JComponent[][] compos)
	{
		GroupLayout	layout = new GroupLayout(e);
		e.setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		
		int	x,y;
		int	ny = compos.length;	// 縦行
		int	nx = compos[0].length;	// 横列
		
		GroupLayout.SequentialGroup	hg = layout.createSequentialGroup();
		for(x=0;x<nx;x++){
			GroupLayout.ParallelGroup	pg = layout.createParallelGroup();
			for(y=0;y<ny;y++){
				JComponent	c = compos[y][x];
				if(c == null)continue;
				pg.addComponent(c);
			}
			hg.addGroup(pg);
		}
		layout.setHorizontalGroup(hg);
		
		GroupLayout.SequentialGroup	vg = layout.createSequentialGroup();
		for(y=0;y<ny;y++){
			GroupLayout.ParallelGroup	pg = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
			for(x=0;x<nx;x++){
				JComponent	c = compos[y][x];
				if(c == null)continue;
				pg.addComponent(c);
			}
			vg.addGroup(pg);
		}
		layout.setVerticalGroup(vg);
	}
	
	static public JComponent	MakeGroupContainer(final JComponent[][] compos)
	{
		// JComponent is abstract, so an empty anonymous subclass is needed to create a bare
		// container.
		JComponent	e = new JComponent(){};
		MakeGroupContainer(e,compos);
		return	e;
	}
	
	/**
	 * Only the first row that holds cp is changed, and every non-null cell in that row gets
	 * setEnabled(flg). If cp is absent, nothing changes.
	 */
	static public void	EnabledGroupContainer(JComponent[][] compos,JComponent cp,boolean flg)
	{
		int	x,y;
		int	ny = compos.length;	// 縦行
		int	nx = compos[0].length;	// 横列
		
		for(y=0;y<ny;y++){
			for(x=0;x<nx;x++){
				JComponent	c = compos[y][x];
				if(c == null)		continue;
				if(c == cp){
					// Reusing x here is harmless only because the method returns right after this
					// loop.
					for(x=0;x<nx;x++){
						c = compos[y][x];
						if(c == null)	continue;
						c.setEnabled(flg);
					}
					return;
				}
			}
		}
	}
	
	/**
	 * Returns true only when the OK button closed the dialog. setVisible blocks on the modal
	 * dialog, so pane.getValue is read after the user has finished.
	 */
	static public boolean Open(Component parent,String title,Component panel,
													final Component top_panel)
	{
		final JOptionPane pane = new JOptionPane(panel,
				JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION,
                null,null,null) {
			private static final long serialVersionUID = 1L;
			// The default initial selection would take focus away from top_panel.
			public void selectInitialValue() {
				// 最初にフォーカスするパネルが指定されていれば、既定の初期選択は行わない
				if(top_panel == null){
					super.selectInitialValue();
				}
			}
		};
		JDialog dialog = pane.createDialog(parent,title);
		// Focus is requested once the window is open, because a component can only take focus
		// inside a displayed window.
		dialog.addWindowListener(new WindowAdapter(){
			public void windowOpened(WindowEvent e){
				if(top_panel != null){
					top_panel.requestFocusInWindow();
				}
			}
		});
		dialog.setVisible(true);
		
		Object	selectedValue = pane.getValue();
		int index = -1;
		// Any value that is not an Integer, such as null when the window is closed, leaves index
		// at -1 and gives false.
		if(selectedValue != null && selectedValue instanceof Integer){
			index = ((Integer) selectedValue).intValue();
		}
		if(index == JOptionPane.OK_OPTION){
			return true;
		} else {
			return false;
		}
	}
	
	static public void	MakeGroupContainer(Container e,Component[][] compos)
	{
		GroupLayout	layout = new GroupLayout(e);
		e.setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		
		int	x,y;
		int	ny = compos.length;	// 縦行
		int	nx = compos[0].length;	// 横列
		
		GroupLayout.SequentialGroup	hg = layout.createSequentialGroup();
		for(x=0;x<nx;x++){
			GroupLayout.ParallelGroup	pg = layout.createParallelGroup();
			for(y=0;y<ny;y++){
				Component c = compos[y][x];
				if(c == null)continue;
				pg.addComponent(c);
			}
			hg.addGroup(pg);
		}
		layout.setHorizontalGroup(hg);
		
		GroupLayout.SequentialGroup	vg = layout.createSequentialGroup();
		for(y=0;y<ny;y++){
			GroupLayout.ParallelGroup	pg = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
			for(x=0;x<nx;x++){
				Component c = compos[y][x];
				if(c == null)continue;
				pg.addComponent(c);
			}
			vg.addGroup(pg);
		}
		layout.setVerticalGroup(vg);
	}
	
	static public Component	MakeGroupContainer(final Component[][] compos)
	{
		// Same as the JComponent overload, but uses a plain AWT Container as the host.
		Container e = new Container(){};
		MakeGroupContainer(e,compos);
		return	e;
	}
	
	static public void	EnabledGroupContainer(Component[][] compos,Component cp,boolean flg)
	{
		int	x,y;
		int	ny = compos.length;	// 縦行
		int	nx = compos[0].length;	// 横列
		
		for(y=0;y<ny;y++){
			for(x=0;x<nx;x++){
				Component c = compos[y][x];
				if(c == null)		continue;
				if(c == cp){
					for(x=0;x<nx;x++){
						c = compos[y][x];
						if(c == null)	continue;
						c.setEnabled(flg);
					}
					return;
				}
			}
		}
	}
}
