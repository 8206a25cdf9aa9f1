/*
 * Side panel listing the current VRAM's layers, with a row of buttons (new, delete, other) above a
 * scrolling JList drawn by LayerListCellRenderer. Selecting a row makes that layer current.
 * Pressing in the first or second icon column toggles the layer's visibility or editability.
 * Buttons and the popup menu opened by "other" all send action commands to actionPerformed, which
 * forwards them to upaint. MakeList rebuilds the model from vram.layerlist and reselects the
 * current layer.
 */
package sio29.upaint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//	レイヤー一覧のパネル
class LayerPanelEx extends JComponent implements ActionListener{
	private static final long serialVersionUID = 8531245739641223373L;
	int width=200;
	int height=100;
	int max_height=800;
	final upaint     p_upaint;
	JList<VRAM_Layer>         list;
	JScrollPane           sc;
	DefaultListModel <VRAM_Layer>   model=null;
	JPopupMenu				popupmenu;
	JButton					bt_other;

	public LayerPanelEx(upaint p_upaint){
		this.setLayout(new BorderLayout());
		this.p_upaint=p_upaint;
		setSize(new Dimension(width,height));
		setVisible(true);
		//=====================
		model=new DefaultListModel <VRAM_Layer>();
		list =new JList<VRAM_Layer>();
		sc=new JScrollPane(list);
		list.ensureIndexIsVisible(list.getSelectedIndex());
		list.setCellRenderer(new LayerListCellRenderer());
		list.setModel(model);
	    list.addListSelectionListener(new ListSelectionListener() {
			@Override
	        public void valueChanged(ListSelectionEvent e){
				// 選択されたIndex値を取得
				int index=list.getSelectedIndex();

				// The index is -1 when the selection is cleared, for example by model.clear in
				// MakeList.
				if(index<0)return;
				if(index>=model.getSize())return;
				Object obj=model.getElementAt(index);
				if(obj!=null){
					VRAM_Layer item=(VRAM_Layer)obj;
					VRAM vram=p_upaint.GetCurrentVram();
					// MakeList's setSelectedIndex also lands here, setting the same layer as
					// current again.
					vram.SetCurrentLayer(item);
				}
	        }
	    });
		list.addMouseListener(new MouseListener(){
			@Override
			public void mousePressed(MouseEvent e){
				Point p=e.getPoint();
				// Picks the row nearest the press point, so a press below the last row acts on the
				// last row.
				int index=list.locationToIndex(p);
				Object obj=model.getElementAt(index);
				VRAM_Layer item=(VRAM_Layer)obj;
				// p.x is relative to the list, so the columns match the renderer's label
				// positions.
				int type=LayerListCellRenderer.GetType(p.x);
				switch(type){
				case 0:
					// Visibility changes the composite, so the mix is rebuilt and copied to the
					// display before the canvas repaints.
					item.show_flg=!item.show_flg;
					{
						VRAM vram=p_upaint.GetCurrentVram();
						vram.MakeMixVram();
						vram.CopyDispVram();
						vram.SetNowVram1();
					}
					p_upaint.UpdatePaintPanel();
					break;
				case 1:
					// Editability changes only the row's icon, so only the list is repainted.
					item.edit_flg=!item.edit_flg;
					break;
				default:
					break;
				}
				// Repaints the list so the renderer redraws the toggled icon.
				list.repaint();
			}
			@Override
			public void mouseEntered(MouseEvent e){
			}
			@Override
			public void mouseExited(MouseEvent e){
				
			}
			@Override
			public void mouseClicked(MouseEvent e){
			}
			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
		// Filled once the list and model exist. Later rebuilds go through the public MakeList.
		MakeList();
		//=====================
		//	ボタン
		{
			JPanel p=new JPanel();
			p.setMaximumSize(new Dimension(width,24));
			JButton bt_new =new JButton("新規");
			JButton bt_del =new JButton("削除");
			bt_other =new JButton("その他");
			bt_new.addActionListener(this);
			bt_del.addActionListener(this);
			bt_other.addActionListener(this);
			bt_new.setActionCommand("new");
			bt_del.setActionCommand("delete");
			bt_other.setActionCommand("other");
			p.add(bt_new);
			p.add(bt_del);
			p.add(bt_other);
			add(p,BorderLayout.NORTH);
		}
		//=====================
		add(sc,BorderLayout.CENTER);
		//=====================
		popupmenu=new JPopupMenu();
		{
			JMenuItem menu_setting=new JMenuItem("設定(S)");
			menu_setting.setMnemonic('S');
			menu_setting.setActionCommand("setting");
			menu_setting.addActionListener(this);
			popupmenu.add(menu_setting);
		}
		popupmenu.addSeparator();
		{
			JMenuItem   menu_copylayer=new JMenuItem("カレントレイヤーのコピー");
			menu_copylayer.setActionCommand("copylayer");
			menu_copylayer.addActionListener(this);
			popupmenu.add(menu_copylayer);
		}
		{
			JMenuItem   menu_downlayer=new JMenuItem("カレントレイヤーを下へ");
			menu_downlayer.setActionCommand("downlayer");
			menu_downlayer.addActionListener(this);
			popupmenu.add(menu_downlayer);
		}
		{
			JMenuItem   menu_uplayer=new JMenuItem("カレントレイヤーを上へ");
			menu_uplayer.setActionCommand("uplayer");
			menu_uplayer.addActionListener(this);
			popupmenu.add(menu_uplayer);
		}
		{
			JMenuItem   menu_mixlayer=new JMenuItem("レイヤーの合成");
			menu_mixlayer.setActionCommand("mixlayer");
			menu_mixlayer.addActionListener(this);
			popupmenu.add(menu_mixlayer);
		}
		{
			JMenuItem   menu_mixshowlayer=new JMenuItem("表示レイヤーの合成");
			menu_mixshowlayer.setActionCommand("mixshowlayer");
			menu_mixshowlayer.addActionListener(this);
			popupmenu.add(menu_mixshowlayer);
		}
		list.repaint();
		sc.repaint();
		repaint();
	}
	@Override
	public void actionPerformed(ActionEvent ev){
		String act=ev.getActionCommand();
		// Commands not matched here are ignored.
		if(act.equals("new")){
			p_upaint.NewLayer();
		}
		else if(act.equals("delete")){
			p_upaint.DeleteCurrentLayer();
		}
		else if(act.equals("copylayer")){
			p_upaint.CopyCurrentLayer();
		}
		else if(act.equals("mixlayer")){
			p_upaint.MixLayer();
		}
		else if(act.equals("mixshowlayer")){
			p_upaint.MixShowLayer();
		}
		else if(act.equals("uplayer")){
			p_upaint.UpCurrentLayer();
		}
		else if(act.equals("downlayer")){
			p_upaint.DownCurrentLayer();
		}
		else if(act.equals("other")){
			// Opens the popup beside the right edge of the "other" button, aligned with its top.
			popupmenu.show(bt_other,bt_other.getSize().width,0);
		}
		else if(act.equals("setting")){
			p_upaint.LayerSetting();
		}
	}
	public void MakeList(){
		// Returns early if the model has not been created yet.
		if(model==null)return;
		//	リストの更新
		model.clear();

		VRAM vram=p_upaint.GetCurrentVram();
		for(int i=0;i<vram.layerlist.size();i++){
			VRAM_Layer layer=vram.layerlist.get(i);
			model.addElement(layer);
		}
		// Reselects the current layer after the rebuild, which the clear had deselected.
		if(vram.layerlist.isEmpty()==false){
			if(vram.current_layer!=null){
				int index=vram.layerlist.indexOf(vram.current_layer);
				list.setSelectedIndex(index);
			}
		}
	}

}
