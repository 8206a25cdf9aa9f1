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
	/**
	 * Shows the dialog filled from opt and returns a new object with the entered values, or null
	 * on cancel; opt itself is not changed.
	 */
	static public LayerOptionData Open(Component parent,LayerOptionData opt){
		String title="新規サイズ";
		BlendComposite.BlendingMode[]	bm=BlendComposite.BlendingMode.values();

		JTextField		panel1;
		JComboBox<BlendComposite.BlendingMode>		panel2;
		IntValField		panel3;
		JCheckBox		panel4;

		panel1 =new JTextField();
		panel2 =new JComboBox<BlendComposite.BlendingMode>(bm);
		panel3 =new IntValField();
		panel4 =new JCheckBox();

		JComponent[][] compos2={
				{new JLabel("名前")            ,panel1},
				{new JLabel("合成")            ,panel2},
				{new JLabel("アルファ")        ,panel3},
				{new JLabel("アルファ使用")    ,panel4},
			};
		JComponent base_panel=OptionDialogBase.MakeGroupContainer(compos2);
		JComponent top_panel=panel1;

		panel1.setText(opt.name);
		panel2.setSelectedItem(opt.blend_mode);
		panel3.SetVal(opt.alpha);
		panel4.setSelected(opt.use_alpha);

		boolean m=OptionDialogBase.Open(parent,title,base_panel,top_panel);
		if(m==false)return null;

		LayerOptionData new_opt=new LayerOptionData();
		new_opt.name=panel1.getText();
		// The combo holds only BlendingMode values, so the cast matches.
		new_opt.blend_mode=(BlendComposite.BlendingMode)panel2.getSelectedItem();
		new_opt.alpha=panel3.GetVal();
		new_opt.use_alpha=panel4.isSelected();
		return new_opt;
	}
}
