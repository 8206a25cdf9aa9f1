/*
 * Lays out dim FloatValField spinners in one row so a vector of floats can be edited as a unit.
 * SetVal and GetVal copy arrays to and from the spinners. SetMinMax and SetDelta apply one range
 * and step to every spinner, and setEnabled switches them together. An edit in any spinner is
 * passed on to this component's own listeners, except while SetVal is writing, when set_flg holds
 * the forwarding back.
 */
package sio29.ulib.udlg;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//
// N個のFloatValFieldクラス
//	addChangeListener()でチェンジリスナー設定
//	sendChangeListener()：変化をそれぞれのリスナーに通知
//

public class FloatNValField extends JComponent
{
	int dim;
	FloatValField[]	dl_val = null;

	/**
	 * True only inside SetVal, so values written by code do not reach listeners as if they were
	 * user edits.
	 */
	boolean	set_flg = false;

	public FloatNValField(int _dim)
	{
		dim = _dim;

		// 幅設定
		int width = dim * FloatValField.WIDTH;
		int height= FloatValField.HEIGHT;
		// Width is one spinner width per element, so dim 3 gives 240 by 22 with the default sizes.
		setMinimumSize(new Dimension(width,height));
		setMaximumSize(new Dimension(width,height));

		setLayout(new GridLayout(1,dim));
		dl_val = new FloatValField[dim];

		for(int i = 0;i < dim;i++)
		{
			dl_val[i] = new FloatValField();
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

	public void SetVal(float[] val)
	{
		set_flg = true;

		for(int i = 0;i < dim;i++)
		{
			// Missing elements become 0 and extra ones are ignored, so dim 3 with {1,2} sets 1, 2,
			// 0.
			float n = 0;
			if(i < val.length)n = val[i];

			dl_val[i].SetVal(n);
		}

		set_flg = false;
	}

	public float[] GetVal()
	{
		float[] val = new float[dim];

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
	public void SetMinMax(float min,float max)
	{
		// Reversed bounds are swapped, so (5, 1) sets every spinner to the range 1 to 5.
		if(min > max)
		{
			float t = min;
			min = max;
			max = t;
		}

		for(int i = 0;i < dim;i++)
		{
			SpinnerNumberModel model =
				(SpinnerNumberModel)dl_val[i].getModel();

			model.setMinimum((double)min);
			model.setMaximum((double)max);

			dl_val[i].setModel(model);
		}
	}

	// 微小変化量	
	public void SetDelta(float n)
	{
		for(int i = 0;i < dim;i++)
		{
			SpinnerNumberModel model =
				(SpinnerNumberModel)dl_val[i].getModel();

			model.setStepSize((double)n);

			dl_val[i].setModel(model);
		}
	}


	ArrayList<ChangeListener> listener = new ArrayList<ChangeListener>();

	// このオブジェクトに検知したい変化があった場合listenerに通知
	public void addChangeListener(ChangeListener n)
	{
		listener.add(n);
	}

	//変化をそれぞれのリスナーに通知
	public void sendChangeListener()
	{
		// Each non-null listener gets its own event, whose source is this component rather than
		// the inner spinner.
		for(int i = 0;i < listener.size();i++)
		{
			ChangeListener l = listener.get(i);
			if(l != null)
			{
				ChangeEvent ev = new ChangeEvent(this);
				l.stateChanged(ev);
			}
		}
	}
}
