/*
 * Edits one layer's settings in a modal dialog. It fills the fields from opt, shows the dialog,
 * and on OK returns a new LayerOptionData built from the fields, or null on cancel.
 */
package sio29.upaint;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import sio29.ulib.udlg.IntValField;
import sio29.ulib.udlg.OptionDialogBase;

class LayerOptionDialog{
	static public LayerOptionData Open(Component parent,LayerOptionData opt){
		String title="新規サイズ";
		// The combo lists every BlendingMode constant in declaration order.
		BlendComposite.BlendingMode[]	bm=BlendComposite.BlendingMode.values();

		JTextField		name_field;
		JComboBox<BlendComposite.BlendingMode>		blend_combo;
		IntValField		alpha_field;
		JCheckBox		use_alpha_check;

		name_field =new JTextField();
		blend_combo =new JComboBox<BlendComposite.BlendingMode>(bm);
		alpha_field =new IntValField();
		use_alpha_check =new JCheckBox();

		JComponent[][] compos2={
				{new JLabel("名前")            ,name_field},
				{new JLabel("合成")            ,blend_combo},
				{new JLabel("アルファ")        ,alpha_field},
				{new JLabel("アルファ使用")    ,use_alpha_check},
			};
		JComponent base_panel=OptionDialogBase.MakeGroupContainer(compos2);
		JComponent top_panel=name_field;

		// The fields are filled after the panel is built. Only their values depend on opt.
		name_field.setText(opt.name);
		blend_combo.setSelectedItem(opt.blend_mode);
		alpha_field.SetVal(opt.alpha);
		use_alpha_check.setSelected(opt.use_alpha);

		boolean m=OptionDialogBase.Open(parent,title,base_panel,top_panel);
		if(m==false)return null;

		// A fresh object is built, so opt itself is never changed and the caller still holds the
		// previous settings.
		LayerOptionData new_opt=new LayerOptionData();
		new_opt.name=name_field.getText();
		new_opt.blend_mode=(BlendComposite.BlendingMode)blend_combo.getSelectedItem();
		new_opt.alpha=alpha_field.GetVal();
		new_opt.use_alpha=use_alpha_check.isSelected();
		return new_opt;
	}
}
