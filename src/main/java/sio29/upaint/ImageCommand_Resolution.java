/*
 * Rescales the current image to a new pixel size using the chosen interpolation. The dialog holds
 * width and height fields, an aspect-lock checkbox and an interpolation choice. While the lock is
 * on, editing one field recomputes the other from the proportions of old_size, and set_flg stops
 * the two change listeners from triggering each other. scale_flg and interpolation_type are
 * fields, so the dialog reopens with the previous run's settings. The resample is wrapped in
 * PreUpdateUndo and UpdateUndo like other image commands.
 */
package sio29.upaint;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sio29.ulib.udlg.IntValField;
import sio29.ulib.udlg.OptionDialogBase;

class ImageCommand_Resolution extends ImageCommand{
	Dimension		old_size;
	Dimension		new_size;
	int				resize_locate=4;	//	サイズ変更時の基準点(0〜8の4が中央)
	boolean			scale_flg=false;	//	縦横比を維持するモード
	boolean			set_flg=false;		//	縦横比を維持する設定時に使用
	/**
	 * Index into the interpolation combo, 0 to 2. The default 2 selects its third entry.
	 */
	int				interpolation_type=2;
	ImageCommand_Resolution(upaint p_upaint){
		this.p_upaint=p_upaint;
	}

	@Override
	public String GetName() {
		return "ResolutionImage";
	}
	@Override
	public String GetMenuString() {
		return "画像解像度の変更";
	}
	@Override
	public void ExecAct() {
		VRAM vram=GetVram();
		// old_size stays fixed while the dialog is open and serves as the ratio base. Repeated
		// edits therefore scale from the original size, so rounding errors do not accumulate.
		old_size=new Dimension(vram.width,vram.height);
		new_size=new Dimension(vram.width,vram.height);
		resize_locate=4;
		boolean m=OpenDialog(p_upaint);
		if(!m){
			return;
		}

		p_upaint.DeleteMoveImage();
		p_upaint.PreUpdateUndo();
		vram.ResolutionImage(new_size,interpolation_type);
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
		JCheckBox		ratio_check=new JCheckBox();
		JComboBox<String>		interpolation_combo=new JComboBox<String>(new String[]{"ポイント","バイリニア","バイキュービック"});
		//==========================================
		width_field.SetVal(new_size.width);
		height_field.SetVal(new_size.height);
		ratio_check.setSelected(scale_flg);
		interpolation_combo.setSelectedIndex(interpolation_type);
		ratio_check.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent ev){
				// Turning the lock on immediately fits the height to the width, so the two fields
				// start out in proportion. Turning it off leaves both values as they are.
				scale_flg=ratio_check.isSelected();
				if(scale_flg){
					set_flg=true;
					// Integer arithmetic truncates: 640x480 with width 300 gives 480*300/640 =
					// 225. The width is the one typed so far.
					new_size.width=width_field.GetVal();
					new_size.height=old_size.height*new_size.width/old_size.width;
					height_field.SetVal(new_size.height);
					set_flg=false;
				}
			}
		});
		//==========================================
		width_field.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e){
				// With the lock off, each field is independent and new_size is only read after the
				// dialog closes.
				if(scale_flg==false)return;
				if(set_flg)return;
				// If SetVal on height_field fires a change event, the height_field listener sees
				// set_flg and returns.
				set_flg=true;
				new_size.width=width_field.GetVal();
				new_size.height=old_size.height*new_size.width/old_size.width;
				height_field.SetVal(new_size.height);
				set_flg=false;
			}
		});
		height_field.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e){
				if(scale_flg==false)return;
				if(set_flg)return;
				set_flg=true;
				new_size.height=height_field.GetVal();
				// For example, with old size 640x480 and height 240, width becomes 640*240/480 =
				// 320.
				new_size.width=old_size.width*new_size.height/old_size.height;
				width_field.SetVal(new_size.width);
				set_flg=false;
			}
		});
		//==========================================
		JComponent layout[][]={
				{new JLabel("横サイズ"),width_field},
				{new JLabel("縦サイズ"),height_field},
				{new JLabel("縦横比を固定"),ratio_check},
				{new JLabel("補間方法"),interpolation_combo},
			};
		JComponent panel=OptionDialogBase.MakeGroupContainer(layout);
		JComponent top_panel=width_field;
		//==========================================
		if(OptionDialogBase.Open(parent,title,panel,top_panel)==false){
			return false;
		}

		// The final values are read back from the fields, because the listeners write new_size
		// only while the lock is on.
		new_size.width=width_field.GetVal();
		new_size.height=height_field.GetVal();
		scale_flg=ratio_check.isSelected();
		interpolation_type=interpolation_combo.getSelectedIndex();

		return true;
	}
}
