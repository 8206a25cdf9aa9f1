/*
 * A spinner for a single float, held as a Double in a number model that starts at 0, ranges from 0
 * to Double.MAX_VALUE and steps by 0.1. Setters widen float to double and GetVal narrows the value
 * back.
 */
package sio29.ulib.udlg;

import java.awt.Dimension;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class FloatValField extends JSpinner
{
	public static int WIDTH = 80;
	public static int HEIGHT = 22;

	public FloatValField()
	{
		super();

		updateUI();

		setModel(
			new SpinnerNumberModel(0.0,0.0,Double.MAX_VALUE,0.1)
		);

		((NumberEditor)getEditor()).getFormat().setGroupingUsed(false);

		// Fixes the size at WIDTH by HEIGHT; grouping was turned off just above, so 1234.5 shows
		// without a separator.
		Dimension size = new Dimension(WIDTH,HEIGHT);
		setMinimumSize(size);
		setMaximumSize(size);
	}

	/*
	 * 値設定
	 */
	public void SetVal(float n)
	{
		super.setValue((double)n);
	}

	/*
	 * 値取得
	 */
	public float GetVal()
	{
		return (float)((Double)(super.getValue())).doubleValue();
	}

	/*
	 * 最小値、最大値の設定
	 */
	public void SetMinMax(float min,float max)
	{
		if(min > max)
		{
			float t = min;
			min = max;
			max = t;
		}

		SpinnerNumberModel model = (SpinnerNumberModel)getModel();

		model.setMinimum((double)min);
		model.setMaximum((double)max);

		setModel(model);
	}

	// 微小変化量	
	public void SetDelta(float n)
	{
		SpinnerNumberModel model = (SpinnerNumberModel)getModel();

		model.setStepSize((double)n);

		setModel(model);
	}
}
