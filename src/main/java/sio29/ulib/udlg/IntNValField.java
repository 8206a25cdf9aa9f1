/*
 * Row of dim IntValField spinners edited as one int vector. SetVal fills them from an array and
 * GetVal reads them back, while SetMinMax, SetDelta and setEnabled apply to all of them. Any
 * spinner change is passed on to this component's listeners unless set_flg shows that SetVal is
 * writing.
 */
package sio29.ulib.udlg;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IntNValField extends JComponent
{
	int dim;
	IntValField[]	dl_val = null;

	boolean	set_flg = false;

	public IntNValField(int _dim)
	{
		dim = _dim;

		// 幅設定
		int width = dim * FloatValField.WIDTH;
		int height= FloatValField.HEIGHT;
		// Sized from the FloatValField constants, which hold the same 80 by 22 as IntValField, so
		// dim 4 gives 320 by 22.
		setMinimumSize(new Dimension(width,height));
		setMaximumSize(new Dimension(width,height));

		dl_val = new IntValField[dim];

		setLayout(new GridLayout(1,dim));

		for(int i = 0;i < dim;i++)
		{
			dl_val[i] = new IntValField();
			dl_val[i].addChangeListener
			(
				new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						if (set_flg)return;

						sendChangeListener();
					}
				}
			);

			add(dl_val[i]);
		}

		set_flg = false;
	}

	public void SetVal(int[] val)
	{
		set_flg = true;

		for(int i = 0;i < dim;i++)
		{
			// Short arrays are padded with 0, and long ones are cut to dim.
			int n = 0;
			if(i < val.length)n = val[i];

			dl_val[i].SetVal(n);
		}

		set_flg = false;
	}

	public int[] GetVal()
	{
		int[] val = new int[dim];

		for(int i = 0;i < dim;i++)
		{
			val[i] = dl_val[i].GetVal();
		}

		return val;
	}

	// コンポーネントの有効化
	@Override
	public void setEnabled(boolean n)
	{
		super.setEnabled(n);

		for(int i = 0;i < dim;i++)
		{
			if(dl_val[i] != null)
			{
				dl_val[i].setEnabled(n);
			}
		}
	}

	/*
	 * 最小値、最大値の設定
	 */
	public void SetMinMax(int min,int max)
	{
		if(min > max)
		{
			int t = min;
			min = max;
			max = t;
		}

		for(int i = 0;i < dim;i++)
		{
			SpinnerNumberModel model =
				(SpinnerNumberModel)dl_val[i].getModel();

			// The bounds are boxed as Integer, which matches the Integer values that GetVal casts
			// from.
			model.setMinimum(min);
			model.setMaximum(max);

			dl_val[i].setModel(model);
		}
	}

	// 微小変化量	
	public void SetDelta(int n)
	{
		for(int i = 0;i < dim;i++)
		{
			SpinnerNumberModel model =
				(SpinnerNumberModel)dl_val[i].getModel();

			model.setStepSize(n);

			dl_val[i].setModel(model);
		}
	}

	/*
	 * チェンジリスナー
	 */
	ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();

	public void addChangeListener(ChangeListener n)
	{
		listener.add(n);
	}

	public void sendChangeListener()
	{
		for(int i = 0;i < listener.size();i++)
		{
			ChangeListener l = listener.get(i);
			if(l != null)
			{
				// A new event is made for each listener, with this component as its source.
				ChangeEvent ev = new ChangeEvent(this);
				l.stateChanged(ev);
			}
		}
	}
}
