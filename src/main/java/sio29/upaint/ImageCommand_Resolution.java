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

/**
 * Scales the whole image to a new pixel size with a chosen interpolation, rather than moving it on
 * a larger or smaller canvas.
 */
class ImageCommand_Resolution extends ImageCommand{
	Dimension		old_size;
	Dimension		new_size;
	int				resize_locate=4;	//	サイズ変更時の基準点(0〜8の4が中央)
	boolean			scale_flg=false;	//	縦横比を維持するモード
	/**
	 * Set while one size field is written from the other, so that field's own listener returns
	 * early instead of writing back.
	 */
	boolean			set_flg=false;		//	縦横比を維持する設定時に使用
	/**
	 * Combo index: 0 point, 1 bilinear, 2 bicubic; it is kept between runs, as is scale_flg.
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
		// Reference size for the aspect ratio; both listeners always scale from it, so truncation
		// does not build up over repeated edits.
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

		IntValField		panel1=new IntValField();
		IntValField		panel2=new IntValField();
		JCheckBox		panel3=new JCheckBox();
		JComboBox<String>		panel4=new JComboBox<String>(new String[]{"ポイント","バイリニア","バイキュービック"});
		//==========================================
		panel1.SetVal(new_size.width);
		panel2.SetVal(new_size.height);
		panel3.setSelected(scale_flg);
		panel4.setSelectedIndex(interpolation_type);
		panel3.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent ev){
				scale_flg=panel3.isSelected();
				if(scale_flg){
					set_flg=true;
					// Integer arithmetic truncates: 640x480 with width 300 gives 480*300/640 =
					// 225. The width is the one typed so far.
					new_size.width=panel1.GetVal();
					new_size.height=old_size.height*new_size.width/old_size.width;
					panel2.SetVal(new_size.height);
					set_flg=false;
				}
			}
		});
		//==========================================
		panel1.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e){
				if(scale_flg==false)return;
				if(set_flg)return;
				// If SetVal on panel2 fires a change event, the panel2 listener sees set_flg and
				// returns.
				set_flg=true;
				new_size.width=panel1.GetVal();
				new_size.height=old_size.height*new_size.width/old_size.width;
				panel2.SetVal(new_size.height);
				set_flg=false;
			}
		});
		panel2.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e){
				if(scale_flg==false)return;
				if(set_flg)return;
				set_flg=true;
				new_size.height=panel2.GetVal();
				new_size.width=old_size.width*new_size.height/old_size.height;
				panel1.SetVal(new_size.width);
				set_flg=false;
			}
		});
		//==========================================
		JComponent layout[][]={
				{new JLabel("横サイズ"),panel1},
				{new JLabel("縦サイズ"),panel2},
				{new JLabel("縦横比を固定"),panel3},
				{new JLabel("補間方法"),panel4},
			};
		JComponent panel=OptionDialogBase.MakeGroupContainer(layout);
		JComponent top_panel=panel1;
		//==========================================
		if(OptionDialogBase.Open(parent,"画面サイズの変更",panel,top_panel)==false){
			return false;
		}

		// Final sizes are read from the fields, so edits made with the ratio unlocked also take
		// effect.
		new_size.width=panel1.GetVal();
		new_size.height=panel2.GetVal();
		scale_flg=panel3.isSelected();
		interpolation_type=panel4.getSelectedIndex();

		return true;
	}
}
