/*
 * A JSlider that always installs USliderUI on construction, passing along its background color. It
 * also sets a blue foreground and turns tick marks and labels off, whichever constructor is used.
 */
package sio29.ulib.udlg;

import java.awt.Color;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

public class USlider extends JSlider
{
	// Constructors
    public USlider () {
        super();
        InitSub();
    }
    public USlider (BoundedRangeModel brm) {
        super(brm);
        InitSub();
    }
    public USlider (int min, int max) {
        super(min, max);
        InitSub();
    }
    public USlider (int min, int max, int value) {
        super(min, max, value);
        InitSub();
    }
    
    private void InitSub()
    {
        USliderUI	ui = new USliderUI(this);
        // The UI clears the whole slider with backcol, so the component's background is copied
        // over before the UI is installed.
        ui.backcol = getBackground();
        setUI(ui);
        setForeground(Color.BLUE);
        setPaintLabels(false);
        setPaintTicks(false);
    }
}
