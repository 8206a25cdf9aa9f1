/*
 * Modal dialog for the size of a new image. Open fills two integer fields from opt.size and shows
 * them through OptionDialogBase, passing the width field as the top component. On confirm it
 * returns a new NewSizeData, and on cancel it returns null.
 */
package sio29.upaint;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;

import sio29.ulib.udlg.IntValField;
import sio29.ulib.udlg.OptionDialogBase;

class NewSizeDialog
{
	static public NewSizeData Open( Component parent, NewSizeData opt )
	{
		NewSizeData		new_opt ;
		String			title ;
		IntValField		width_field, height_field ;
		JComponent		base_panel, top_panel ;
		JComponent[][]	compos ;
		
		title = "新規サイズ" ;
		width_field = new IntValField() ;
		height_field = new IntValField() ;
		
		compos = new JComponent[][]{
			{ new JLabel("幅"), width_field },
			{ new JLabel("高さ"), height_field }
		} ;
		
		base_panel = OptionDialogBase.MakeGroupContainer( compos ) ;
		top_panel = width_field ;
		
		// 内部データ→GUI設定
		width_field.SetVal( opt.size.width ) ;
		height_field.SetVal( opt.size.height ) ;
		// ダイアログオープン
		if( OptionDialogBase.Open( parent, title, base_panel, top_panel ) == false )
		{
			return null ;
		}
		// GUI値→内部データ設定
		new_opt = new NewSizeData() ;
		new_opt.size = new Dimension() ;
		new_opt.size.width = width_field.GetVal() ;
		new_opt.size.height = height_field.GetVal() ;
		return new_opt ;
	}
}
