/*
 * Integer spinner with a fixed size and no digit grouping. Focus on the spinner is sent on to its
 * text field, where the whole number is selected so that typing replaces it. Each constructor sets
 * min as both the lower bound and the initial value, and the default range is 0 to
 * Integer.MAX_VALUE with step 1. SetMinMax and SetDelta later change that same model.
 */
package sio29.ulib.udlg;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntValField extends JSpinner
{
	public static int WIDTH = 80;
	public static int HEIGHT = 22;

	public IntValField()
	{
		super(new SpinnerNumberModel(0,0,Integer.MAX_VALUE,1));

		Init();
	}

	public IntValField(int min,int max)
	{
		super(new SpinnerNumberModel(min,min,max,1));

		Init();
	}

	public IntValField(int min,int max,int delta)
	{
		super(new SpinnerNumberModel(min,min,max,delta));

		Init();
	}

	/*
	 * 初期化
	 */
	private void Init()
	{
		// 数値の区切り表示をしないようにする
		((JSpinner.NumberEditor)getEditor()).getFormat().setGroupingUsed(false);

		Dimension size = new Dimension(WIDTH,HEIGHT);
		setMinimumSize(size);
		setMaximumSize(size);

		// エディタ内のテキストフィールドを取得
		final JFormattedTextField tf = ((JSpinner.NumberEditor)getEditor()).getTextField();

		// テキストフィールドがフォーカスを得た時は全選択
		tf.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				// Selection is put off to the event queue so it runs after the current focus event
				// has been handled, and the text field is looked up again when it runs.
				EventQueue.invokeLater
				(
					new Runnable()
					{
						public void run()
						{
							final JFormattedTextField tf =
									((JSpinner.NumberEditor)getEditor()).getTextField();

							tf.selectAll();
						}
					}
				);
			}

			@Override
			public void focusLost(FocusEvent e)
			{
			}
		});

		// 自身がフォーカスを得たらテキストフィールドへ移す
		addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				final JFormattedTextField tf =
						((JSpinner.NumberEditor)getEditor()).getTextField();

				// Hands focus to the editor's text field, which sets off the select-all listener
				// above.
				tf.requestFocusInWindow();
			}

			@Override
			public void focusLost(FocusEvent e)
			{
			}
		});
	}

	void PrintFocusListener()
	{
		JFormattedTextField tf = ((JSpinner.NumberEditor)getEditor()).getTextField();

		FocusListener[] ls = tf.getFocusListeners();

		for(int i = 0;i < ls.length;i++)
		{
			// Prints each focus listener of the text field to standard output, with its index and
			// class name.
			System.out.println("ls[" + i + "]:" + (ls[i] == this) + " : " + ls[i].getClass().getName());
		}
	}
	
	/*
	 * 値設定
	 */
	public void SetVal(int n)
	{
		super.setValue(n);
	}

	/*
	 * 値取得
	 */
	public int GetVal()
	{
		return (Integer)(super.getValue());
	}

	/*
	 * 最小値、最大値の設定
	 */
	public void SetMinMax(int min,int max)
	{
		// Reversed bounds are swapped, so (10, 0) sets the range 0 to 10.
		if(min > max)
		{
			int t = min;
			min = max;
			max = t;
		}

		SpinnerNumberModel model = (SpinnerNumberModel)getModel();

		model.setMinimum(min);
		model.setMaximum(max);

		setModel(model);
	}

	// 微小変化量	
	public void SetDelta(int n)
	{
		SpinnerNumberModel model =
			(SpinnerNumberModel)getModel();

		model.setStepSize(n);

		setModel(model);
	}
}
