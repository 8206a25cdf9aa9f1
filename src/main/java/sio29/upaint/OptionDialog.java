/*
 * Modal options dialog. Open builds two tabs of label and field rows, loads every field from opt,
 * and on confirm returns a new OptionData built from the widgets, or null on cancel. In applet
 * mode the font rows and the double-boot and registry rows are disabled, but they are still shown
 * and still read back into the result. Both tab panels are widened to at least 320 pixels. The
 * returned object leaves applet_flg at Java's default false, so it is not carried over from opt.
 */
package sio29.upaint;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import sio29.ulib.udlg.FontSelectField;
import sio29.ulib.udlg.IntValField;
import sio29.ulib.udlg.LookAndFeelSelectField;
import sio29.ulib.udlg.OptionDialogBase;

class OptionDialog
{
	static public OptionData Open( Component parent, OptionData opt )
	{
		boolean			applet_flg ;
		OptionData		new_opt ;
		String			title ;
		JTabbedPane		tab ;
		JCheckBox		doubleboot_check, deletereg_check ;
		IntValField		doubleboot_port_field, font_size_field ;
		FontSelectField		font_name_field ;
		LookAndFeelSelectField	lookandfeel_field ;
		JComponent		basic_panel, color_panel, top_panel ;
		JComponent[][]	basic_compos, font_compos ;
		int					width ;
		
		applet_flg = opt.applet_flg ;
		title = "オプション" ;
		doubleboot_check = new JCheckBox() ;
		doubleboot_port_field = new IntValField() ;
		deletereg_check = new JCheckBox() ;
		font_name_field = new FontSelectField() ;
		font_size_field = new IntValField() ;
		lookandfeel_field = new LookAndFeelSelectField() ;
		
		tab = new JTabbedPane() ;
		
		font_compos = new JComponent[][]{
			{ new JLabel("フォント選択"), font_name_field },
			{ new JLabel("フォントサイズ"), font_size_field }
		} ;
		basic_compos = new JComponent[][]{
			{ new JLabel("二重起動禁止"), doubleboot_check },
			{ new JLabel("使用ポート"), doubleboot_port_field },
			{ new JLabel("終了時レジストリ削除"), deletereg_check },
			{ new JLabel("ルックアンドフィール"), lookandfeel_field }
		} ;

		// The look-and-feel row stays enabled in applet mode; every other row is disabled.
		if( applet_flg )
		{
			OptionDialogBase.EnabledGroupContainer( font_compos, font_name_field, false ) ;
			OptionDialogBase.EnabledGroupContainer( font_compos, font_size_field, false ) ;
			OptionDialogBase.EnabledGroupContainer( basic_compos, doubleboot_check, false ) ;
			OptionDialogBase.EnabledGroupContainer( basic_compos, doubleboot_port_field, false ) ;
			OptionDialogBase.EnabledGroupContainer( basic_compos, deletereg_check, false ) ;
		}
		// Minimum preferred width, in pixels, for both tab panels.
		width = 320 ;
		
		color_panel = OptionDialogBase.MakeGroupContainer( font_compos ) ;
		basic_panel = OptionDialogBase.MakeGroupContainer( basic_compos ) ;
		ResizePanelWidth( color_panel, width ) ;
		ResizePanelWidth( basic_panel, width ) ;
		// The double-boot checkbox is passed as the top component, even though it is disabled in
		// applet mode.
		top_panel = doubleboot_check ;
		
		// 内部データ→GUI設定
		doubleboot_check.setSelected( opt.doubleboot_flg ) ;
		doubleboot_port_field.SetVal( opt.doubleboot_port ) ;
		deletereg_check.setSelected( opt.deletereg_flg ) ;
		font_name_field.setSelectFontName( opt.font_name ) ;
		font_size_field.SetVal( opt.font_size ) ;
		lookandfeel_field.setSelectLookAndFeelName( opt.lookandfeel ) ;
		// ダイアログオープン
		tab.add( "色設定", color_panel ) ;
		tab.add( "基本設定", basic_panel ) ;
		if( OptionDialogBase.Open( parent, title, tab, top_panel ) == false )
		{
			return null ;
		}
		// GUI値→内部データ設定
		new_opt = new OptionData() ;
		new_opt.doubleboot_flg = doubleboot_check.isSelected() ;
		new_opt.doubleboot_port = doubleboot_port_field.GetVal() ;
		new_opt.deletereg_flg = deletereg_check.isSelected() ;
		new_opt.font_name = font_name_field.getSelectFontName() ;
		new_opt.font_size = font_size_field.GetVal() ;
		new_opt.lookandfeel = lookandfeel_field.getSelectLookAndFeelName() ;
		
		return new_opt ;
	}
	
	/**
	 * Only ever widens a panel and keeps its preferred height. For example, a preferred width of
	 * 250 becomes 320, while a width of 400 stays 400.
	 */
	private static void ResizePanelWidth( JComponent panel, int width )
	{
		Dimension		size ;

		size = panel.getPreferredSize() ;
		
		if( size.width < width ) size.width = width ;

		panel.setPreferredSize( size ) ;
	}
}
