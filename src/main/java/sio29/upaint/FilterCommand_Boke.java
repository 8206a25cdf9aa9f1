/*
 * Blurs the current layer with a live preview dialog. ExecAct captures the layer's pixel array
 * into image, calls InitDartyRect and PreUpdateUndo, renders a first preview, then opens the
 * dialog. Every slider or checkbox change rewrites a setting field and calls MakeImage again,
 * which always reads the captured pixels and sets a fresh result array on the layer. MakeImage
 * chooses between a box average over a square window and a fixed weight table, run either as plain
 * loops or as an Aparapi kernel with one work item per pixel. Cancel restores the captured array,
 * and OK records the affected rectangle with AddDartyRect and UpdateUndoDartyRect.
 */
package sio29.upaint;

import com.aparapi.Kernel;
import com.aparapi.Range;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sio29.ulib.udlg.OptionDialogBase;

class FilterCommand_Boke extends FilterCommand
{
	/**
	 * Upper limit of the size slider; in box mode this gives a window of 41x41 pixels.
	 */
	final static int BOKE_W_MAX = 20;

	/**
	 * Layer pixels captured at the start of ExecAct. Every preview blurs from these, so moving the
	 * slider never blurs an already blurred result, and cancel puts this array back.
	 */
	int image[];
	/**
	 * Blur size from the slider. Box mode uses a window of 2*boke_w+1 pixels per side, and table
	 * mode picks table boke_w-1, clamped to the valid range. These settings live in the object, so
	 * a later run on the same instance starts from them.
	 */
	int boke_w=1;
	boolean use_tbl = false;//テーブルを使うか、それとも全部歩くか
	boolean use_gpu = false;//gpu使うか

	/**
	 * Square weight table stored row by row as width*width entries, where base is the sum of all
	 * weights, so dividing by it leaves a flat color unchanged.
	 */
	static class GaussianTbl
	{
		int width;
		int base;
		int tbl[];

		public GaussianTbl()
		{
		}
		public GaussianTbl(int _width, int _base, int _tbl[])
		{
			width = _width;
			base = _base;
			tbl = _tbl;
		}
		/**
		 * Text dump; for the 3x3 table it gives "width(3),base(16)" followed by lines such as
		 * "tbl[0]:(1,2,1)".
		 */
		public String toString()
		{
			String m = "width(" + width + "),base(" + base + ")" + "\n";
			for(int i=0; i<width; i++)
			{
				m += "tbl[" + i + "]:(";
				for(int j=0; j<width; j++)
				{
					int n = tbl[i*width + j];
					if(j==0)
					{
						m += "" + n;
					}
					else
					{
						m += "," + n;
					}
				}
				m += ")\n";
			}
			return m;
		}
	}

	/**
	 * Each table is the outer product of a binomial row with itself, so its base is that row's sum
	 * squared: 4*4=16 here, 16*16=256 for 5x5 and 64*64 for 7x7.
	 */
	final static private int base_3x3 = 16;
	final static private int tbl_3x3[] =
	{
		1,2,1,
		2,4,2,
		1,2,1
	};

	final static private int base_5x5 = 256;
	final static private int tbl_5x5[] =
	{
		1,4,6,4,1,
		4,16,24,16,4,
		6,24,36,24,6,
		4,16,24,16,4,
		1,4,6,4,1
	};

	final static private int base_7x7 = 64*64;
	final static private int tbl_7x7[] =
	{
		1,6,15,20,15,6,1,
		6,36,90,120,90,36,6,
		15,90,225,300,225,90,15,
		20,120,300,400,300,120,20,
		15,90,225,300,225,90,15,
		6,36,90,120,90,36,6,
		1,6,15,20,15,6,1
	};
	/**
	 * Indexed by boke_w-1 in table mode: size 1 uses 3x3, size 2 uses 5x5, and any size of 3 or
	 * more uses 7x7.
	 */
	final static private GaussianTbl g_tbl[] =
	{
		new GaussianTbl(3, base_3x3, tbl_3x3),
		new GaussianTbl(5, base_5x5, tbl_5x5),
		new GaussianTbl(7, base_7x7, tbl_7x7),
	};

	FilterCommand_Boke(upaint p_upaint)
	{
		this.p_upaint = p_upaint;
	}
	@Override
	public String GetName()
	{
		return "Boke";
	}

	@Override
	public String GetMenuString()
	{
		return "ぼかし";
	}

	@Override
	public void ExecAct()
	{
		VRAM vram = GetVram();
		VRAM_Layer layer = vram.GetCurrentLayer();
		// With no current layer, nothing is captured and no undo is prepared.
		if(layer==null)return;
		image = layer.GetImage();

		// These calls run before MakeImage, because the first preview already replaces the layer's
		// pixels.
		p_upaint.DeleteMoveImage();
		p_upaint.InitDartyRect();
		p_upaint.PreUpdateUndo();

		MakeImage();

		boolean ok = OpenDialog(p_upaint);
		// Cancel puts back the captured array and repaints; AddDartyRect and UpdateUndoDartyRect
		// are skipped.
		if(ok==false)
		{
			//cancel
			layer.SetImage(image);
			vram.PostPaint();
			p_upaint.UpdatePaintPanel();
			p_upaint.UpdateLayerPanel();
			return;
		}

		// When there is no selection, the whole canvas is marked dirty; otherwise the selection's
		// bounds are.
		Rectangle rect = p_upaint.GetSelectRect();
		if(rect==null)
		{
			rect = vram.GetRect();
		}
		p_upaint.AddDartyRect(rect);

		vram.MakeCurrentLayerSmallImage();
		vram.PostPaint();

		p_upaint.UpdateUndoDartyRect();
		p_upaint.UpdatePaintPanel();
		p_upaint.UpdateLayerPanel();
	}

	/**
	 * Label of the most recent dialog, null before the first one opens. The first preview in
	 * ExecAct runs before the dialog exists, which is the case SetStatus guards against.
	 */
	JLabel status_label = null;
	public boolean OpenDialog(Component parent)
	{
		String title = "ぼかし";

		SliderIntVal size_slider = new SliderIntVal(1,1, BOKE_W_MAX, boke_w);
		JCheckBox gaussian_check = new JCheckBox();
		JCheckBox gpu_check = new JCheckBox();
		status_label = new JLabel();

		// Each change stores the new setting and redoes the whole preview before the listener
		// returns.
		size_slider.addChangeListener(
			new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					boke_w = size_slider.getValue();
					MakeImage();
				}
			}
		);
		
		gaussian_check.setSelected(use_tbl);
		gaussian_check.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					use_tbl = gaussian_check.isSelected();
					MakeImage();
				}
			}
		);

		gpu_check.setSelected(use_gpu);
		gpu_check.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					use_gpu = gpu_check.isSelected();
					MakeImage();
				}
			}
		);

		status_label.setBorder(new BevelBorder(BevelBorder.LOWERED));
		status_label.setMinimumSize(new Dimension(260,20));
		status_label.setMaximumSize(new Dimension(260,20));

		JComponent compos[][] = {
			{new JLabel("サイズ"),size_slider},
			{new JLabel("ガウシアン"),gaussian_check},
			{new JLabel("GPU"),gpu_check},
			{null,status_label},
		};
		JComponent panel = OptionDialogBase.MakeGroupContainer(compos);

		JComponent top_panel = size_slider;
		// ExecAct treats a false return as cancel.
		if(OptionDialogBase.Open(parent, title, panel, top_panel)==false)
		{
			return false;
		}
		return true;
	}

	void SetStatus(String m)
	{
		if(status_label!=null)
		{
			status_label.setText(m);
		}
	}

	void MakeImage()
	{
		VRAM vram = GetVram();
		VRAM_Layer layer = vram.GetCurrentLayer();
		if(layer==null)return;
		
		int width = vram.width;
		int height = vram.height;
		// Both buffers index pixels as width*y+x, so the captured image must hold at least
		// width*height entries.
		int size = width*height;
		int dst_image[] = new int[size];

		long start = System.currentTimeMillis();

		String ret_m = null;
		if(use_tbl==false)
		{
			if(use_gpu==false)
			{
				ret_m = MakeImageLine_NoTbl(dst_image, width, height);
			}
			else
			{
				ret_m = MakeImageLine_NoTbl_Ap(dst_image, width, height);
			}
		}
		else
		{
			// Example: boke_w 1 gives index 0, the 3x3 table; boke_w 5 gives 4, which is clamped
			// to 2, the 7x7 table.
			int tbl_index = boke_w - 1;
			if(tbl_index<0)tbl_index=0;
			if(tbl_index>g_tbl.length-1)tbl_index=g_tbl.length-1;
			GaussianTbl tbl = g_tbl[tbl_index];
			if(use_gpu==false)
			{
				ret_m = MakeImageLine_UseTbl(dst_image, width, height, tbl);
			}
			else
			{
				ret_m = MakeImageLine_UseTbl_Ap(dst_image, width, height, tbl);
			}
		}

		long stop = System.currentTimeMillis();
		long time = (stop-start);

		//ステータスラインに処理時間を書き込む
		String state_m = ret_m + ":time(" + time + "ms)";
		SetStatus( state_m );

		// A fresh array is set each time, so image always keeps the original pixels. Outside the
		// selection the original stays.
		vram.KeepOutsideSelect(dst_image, image);
		layer.SetImage(dst_image);
		vram.PostPaint();
		p_upaint.UpdatePaintPanel();
	}
	String MakeImageLine_NoTbl(int dst_image[], int width, int height)
	{
		// Example: boke_w 2 gives gw 5, goff -2 and w2 25, so each pixel averages the 5x5 block
		// centred on it.
		int gw = (boke_w*2)+1;//g(a)ussian filter width
		int goff = -(gw/2);//g(a)ussian filter offset
		int w2 = gw*gw;
		for(int i=0; i<height; i++)
		{
			for(int j=0; j<width; j++)
			{
				int tr = 0;
				int tg = 0;
				int tb = 0;
				int ta = 0;
				for(int yy=0; yy<gw; yy++)
				{
					// Coordinates outside the image clamp to the nearest edge, so border pixels
					// are counted several times; at row 0 with gw 5, rows -2 and -1 both read row
					// 0.
					int y = yy + goff + i;
					if(y<0)y=0;
					if(y>height-1)y=height-1;
					for(int xx=0; xx<gw; xx++)
					{
						int x = xx + goff + j;
						if(x<0)x=0;
						if(x>width-1)x=width-1;
						int n = image[width*y + x];
						int r = (n>>16)&0xff;
						int g = (n>>8)&0xff;
						int b = (n>>0)&0xff;
						int a = (n>>24)&0xff;
						tr += r;
						tg += g;
						tb += b;
						ta += a;
					}
				}
				// Integer division truncates. Each channel sum is at most 255*w2, so every result
				// fits back into 8 bits.
				int _r = tr / w2;
				int _g = tg / w2;
				int _b = tb / w2;
				int _a = ta / w2;
				int n = (_a<<24) | (_r<<16) | (_g<<8) | (_b<<0);
				dst_image[width*i + j] = n;
			}
		}
		return "boke[" + gw + "]:type(CPU:Avarage)";
	}
	String MakeImageLine_UseTbl(int dst_image[], int width, int height, GaussianTbl tbl)
	{
		int gw = tbl.width;//g(a)ussian filter width
		int goff = -(gw/2);//g(a)ussian filter offset
		// Weighted sums stay small: for 7x7 they reach at most 255*4096, about one million, well
		// inside int range.
		int w2 = tbl.base;
		for(int i=0; i<height; i++)
		{
			for(int j=0; j<width; j++)
			{
				int tr = 0;
				int tg = 0;
				int tb = 0;
				int ta = 0;
				for(int yy=0; yy<gw; yy++)
				{
					int y = yy + goff + i;
					if(y<0)y=0;
					if(y>height-1)y=height-1;
					for(int xx=0; xx<gw; xx++)
					{
						int x = xx + goff + j;
						if(x<0)x=0;
						if(x>width-1)x=width-1;
						int n = image[width*y + x];
						int r = (n>>16)&0xff;
						int g = (n>>8)&0xff;
						int b = (n>>0)&0xff;
						int a = (n>>24)&0xff;
						int mul = tbl.tbl[yy*gw + xx];
						tr += (r*mul);
						tg += (g*mul);
						tb += (b*mul);
						ta += (a*mul);
					}
				}
				int _r = tr / w2;
				int _g = tg / w2;
				int _b = tb / w2;
				int _a = ta / w2;
				int n = (_a<<24) | (_r<<16) | (_g<<8) | (_b<<0);
				dst_image[width*i + j] = n;
			}
		}
		return "boke[" + gw + "]:type(CPU:Gaussian)";
	}

	//NoTbl_Ap版
	String MakeImageLine_NoTbl_Ap(int dst_image[], int width, int height)
	{
		// Runs one kernel work item per pixel. The execution mode Aparapi reports for the run goes
		// into the status text, and dispose releases the kernel afterwards.
		Kernel kernel = new MakeImage_NoTbl_Kernel(image, boke_w, dst_image, width, height);
		kernel.execute(Range.create(width*height));
		String mode_m = (kernel.getExecutionMode() + "");
		kernel.dispose();
		int gw = (boke_w*2)+1;//g(a)ussian filter width
		return "boke[" + gw + "]:type(Aprapi:" + mode_m + ")";
	}
	/**
	 * Same box average as MakeImageLine_NoTbl, but each call of run computes one output pixel from
	 * its global id, and all inputs are fixed at construction.
	 */
	static class MakeImage_NoTbl_Kernel extends Kernel
	{
		final int image[];
		final int dst_image[];
		final int width;
		final int height;
		final int gw;//g(a)ussian filter width
		final int goff;//g(a)ussian filter offset
		final int w2;

		MakeImage_NoTbl_Kernel(int _image[], int _boke_w, int _dst_image[], int _width, int _height)
		{
			image = _image;
			dst_image = _dst_image;
			width = _width;
			height = _height;
			gw = (_boke_w*2)+1;//g(a)ussian filter width
			goff = -(gw/2);//g(a)ussian filter offset
			w2 = gw*gw;
		}

		@Override
		public void run()
		{
			int gid = getGlobalId();
			// The global id is a flat pixel index: with width 100, id 250 is row 2, column 50.
			int i = gid / width;
			int j = gid % width;
			int tr = 0;
			int tg = 0;
			int tb = 0;
			int ta = 0;
			for(int yy=0; yy<gw; yy++)
			{
				int y = yy + goff + i;
				if(y<0)y=0;
				if(y>height-1)y=height-1;
				for(int xx=0; xx<gw; xx++)
				{
					int x = xx + goff + j;
					if(x<0)x=0;
					if(x>width-1)x=width-1;
					int n = image[width*y + x];
					int r = (n>>16)&0xff;
					int g = (n>>8)&0xff;
					int b = (n>>0)&0xff;
					int a = (n>>24)&0xff;
					tr += r;
					tg += g;
					tb += b;
					ta += a;
				}
			}
			int _r = tr / w2;
			int _g = tg / w2;
			int _b = tb / w2;
			int _a = ta / w2;
			int n = (_a<<24) | (_r<<16) | (_g<<8) | (_b<<0);
			dst_image[width*i + j] = n;
		}
	}

	//UseTbl_Ap版
	String MakeImageLine_UseTbl_Ap(int dst_image[], int width, int height, GaussianTbl tbl)
	{
		Kernel kernel = new MakeImage_UseTbl_Kernel(image, dst_image, width, height, tbl);
		kernel.execute(Range.create(width*height));
		String mode_m = (kernel.getExecutionMode() + "");
		kernel.dispose();
		int gw = tbl.width;//g(a)ussian filter width
		return "boke[" + gw + "]:type(Aprapi:" + mode_m + ")";
	}
	static class MakeImage_UseTbl_Kernel extends Kernel
	{
		final int image[];
		final int dst_image[];
		final int width;
		final int height;
		final int gw;//g(a)ussian filter width
		final int goff;//g(a)ussian filter offset
		final int w2;
		/**
		 * Marked for Aparapi constant memory; the constructor fills it by copying the table's
		 * weights one by one.
		 */
		@Constant
		private final int[] g_tbl;

		MakeImage_UseTbl_Kernel(int _image[], int _dst_image[], int _width, int _height, GaussianTbl tbl)
		{
			image = _image;
			dst_image = _dst_image;
			width = _width;
			height = _height;
			gw = tbl.width;//g(a)ussian filter width
			goff = -(gw/2);//g(a)ussian filter offset
			w2 = tbl.base;
			g_tbl = new int[tbl.tbl.length];
			for(int i=0; i<tbl.tbl.length; i++)g_tbl[i] = tbl.tbl[i];
		}

		@Override
		public void run()
		{
			int gid = getGlobalId();
			int i = gid / width;
			int j = gid % width;
			int tr = 0;
			int tg = 0;
			int tb = 0;
			int ta = 0;
			for(int yy=0; yy<gw; yy++)
			{
				int y = yy + goff + i;
				if(y<0)y=0;
				if(y>height-1)y=height-1;
				for(int xx=0; xx<gw; xx++)
				{
					int x = xx + goff + j;
					if(x<0)x=0;
					if(x>width-1)x=width-1;
					int n = image[width*y + x];
					int r = (n>>16)&0xff;
					int g = (n>>8)&0xff;
					int b = (n>>0)&0xff;
					int a = (n>>24)&0xff;
					int mul = g_tbl[yy*gw + xx];
					tr += (r*mul);
					tg += (g*mul);
					tb += (b*mul);
					ta += (a*mul);
				}
			}
			int _r = tr / w2;
			int _g = tg / w2;
			int _b = tb / w2;
			int _a = ta / w2;
			int n = (_a<<24) | (_r<<16) | (_g<<8) | (_b<<0);
			dst_image[width*i + j] = n;
		}
	}

}
