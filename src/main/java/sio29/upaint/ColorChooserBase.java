/*
 * Contract for a color chooser tab: ColorPanelEx pushes the foreground in with setColor, listens
 * for changes and shows getComponent under getTabName.
 */
package sio29.upaint;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * 色選択画面Interface
 */
interface ColorChooserBase {
	// 色指定
	void setColor( Color n );

	Color getColor();

	String getTabName();

	void setVisible( boolean n );

	public void addChangeListener( ChangeListener listener );

	JComponent getComponent();

};
