/*
 * Changes the canvas size of the current image without scaling its pixels. ExecAct seeds new_size
 * with the image's current size and resets the anchor to 4, then opens the dialog. Only if the
 * dialog is confirmed does it resize the VRAM around the chosen anchor, filling any new area with
 * the background colour. The change sits between PreUpdateUndo and UpdateUndo so it can be undone,
 * and the panels are refreshed afterwards.
 */
package sio29.upaint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

import sio29.ulib.udlg.IntValField;
import sio29.ulib.udlg.OptionDialogBase;

class ImageCommand_Resize extends ImageCommand{
	Dimension		new_size;
	int				resize_locate=4;	//	サイズ変更時の基準点(0〜8の4が中央)
	ImageCommand_Resize(upaint p_upaint){
		this.p_upaint=p_upaint;
	}

	@Override
	public String GetName() {
		return "ResizeImage";
	}
	@Override
	public String GetMenuString() {
		return "画像サイズの変更";
	}
	@Override
	public void ExecAct() {
		VRAM vram=GetVram();
		// Reset on every run, so the dialog always opens with the current size and the centre
		// anchor rather than the last values entered.
		new_size=new Dimension(vram.width,vram.height);
		resize_locate=4;
		boolean m=OpenDialog(p_upaint);
		if(!m){
			return;
		}

		// The moving image is dropped before the undo snapshot, so the snapshot and the resize
		// both see the same layer contents.
		p_upaint.DeleteMoveImage();
		p_upaint.PreUpdateUndo();
		Color back_col=p_upaint.GetBackColor();
		vram.ResizeImageLocate(new_size,resize_locate,back_col);
		vram.Repaint();
		p_upaint.UpdateUndo();
		p_upaint.UpdatePaintPanel();
		p_upaint.UpdateLayerPanel();
		p_upaint.paintpanel.Resize();	//画面サイズを合わせる
	}

	public boolean OpenDialog(Component parent){
		String title="画面サイズの変更";

		IntValField		width_field=new IntValField();
		IntValField		height_field=new IntValField();
		ResizeLocateRedio		locate_radio=new ResizeLocateRedio(resize_locate);
		//==========================================
		width_field.SetVal(new_size.width);
		height_field.SetVal(new_size.height);
		//==========================================
		JComponent layout[][]={
				{new JLabel("横サイズ"),width_field},
				{new JLabel("縦サイズ"),height_field},
				{new JLabel("位置"),locate_radio},
			};
		JComponent panel=OptionDialogBase.MakeGroupContainer(layout);
		JComponent top_panel=width_field;
		//==========================================
		if(OptionDialogBase.Open(parent,title,panel,top_panel)==false){
			return false;
		}

		resize_locate=locate_radio.GetVal();

		new_size.width=width_field.GetVal();
		new_size.height=height_field.GetVal();
		return true;
	}



	/**
	 * Nine radio buttons in a 3x3 grid, filled row by row, so index i sits at row i/3, column i%3.
	 * For example, index 5 is the right button of the middle row.
	 */
	class ResizeLocateRedio extends JComponent{
		String[] locate_m={"左上","上","右上","左","中心","右","左下","下","右下"};
		JRadioButton		button[];
		ButtonGroup		group;
		ResizeLocateRedio(int init){
			this.setLayout(new GridLayout(3,3));
			button=new JRadioButton[9];
			group=new ButtonGroup();
			for(int i=0;i<9;i++){
				button[i]=new JRadioButton(locate_m[i]);
				button[i].setBorder(new EtchedBorder(EtchedBorder.LOWERED));
				group.add(button[i]);
				this.add(button[i]);
			}
			// init must be in 0..8, or the array access throws.
			button[init].setSelected(true);
		}
		/**
		 * Returns the index of the selected button, or -1 if none is selected.
		 */
		int GetVal(){
			for(int i=0;i<button.length;i++){
				if(button[i].isSelected()){
					return i;
				}
			}
			return -1;
		}
	}
}
