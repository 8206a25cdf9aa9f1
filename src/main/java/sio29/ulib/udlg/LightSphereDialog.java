/*
 * Shows a lit sphere where the user drags with the left button to pick a light direction. Paint
 * renders the sphere through MakeLightImage into a cached image and reuses it until a setter,
 * setEnabled or a size change clears it. Mouse presses, drags and releases map the pointer through
 * GetSphR and GetPickDir to a new light_dir, then notify each registered ChangeListener. The
 * setters redraw but never notify. The reverse flag is used only when picking, where it flips the
 * depth sign of the chosen direction.
 */
package sio29.ulib.udlg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sio29.ulib.umat.FVECTOR;

/* ライトマップ指定ダイアログ */
public class LightSphereDialog extends JComponent implements  MouseListener,  MouseMotionListener
{
	/**
	 * Direction the light travels. The shading dots its negation with the surface normal, so a
	 * direction picked at a sphere point lights that point most strongly.
	 */
	FVECTOR light_dir;
	Color light_col;
	/**
	 * Added to every sphere pixel per channel after the diffuse term, before clamping at 255.
	 */
	Color ambient;

	/**
	 * When set, GetPickDir mirrors picked directions through the screen plane by negating their z.
	 */
	boolean reverse;
	/**
	 * Cached render, where null means rebuild on the next paint. Every setter and setEnabled clear
	 * it through setRedraw, and paint rebuilds it when the size has changed.
	 */
	BufferedImage image;

/* ChangeLIstener関係 */
	ArrayList<ChangeListener>listener=new ArrayList<ChangeListener>();


/* このダイアログとコンポーネントの大きさ */
	public LightSphereDialog(Dimension sz)
	{
		setPreferredSize(sz);

		setSize(sz);
		setMaximumSize(sz);

		reverse=false;
		// The default is the (1,1,1) diagonal, passed through Normalize because the shading loop
		// treats the light vector as unit length.
		light_dir=new FVECTOR((float)1.0,(float)1.0,(float)1.0);
		light_dir.Normalize();

		light_col=new Color(255,255,255);
		// Ambient starts at 51 per channel, so the unlit side of the sphere shows dark grey rather
		// than black.
		ambient=new Color(51,51,51);
		
		addMouseListener(this);
		addMouseMotionListener(this);
	}


	/////////////////////////////////////////////////////////////////
	// 球の半径を計算

	static public float  GetSphR(Dimension sz)
	{
		// The radius is half the shorter side minus 2, which keeps the sphere inside the one-pixel
		// frame; for example, 100x80 gives 80/2-2 = 38.
		float w=sz.width;
		float h=sz.height;
		float r=w;
		if(r>h) r=h;
		r=(r/2)-2;

		return r;
	}


	/////////////////////////////////////////////////////////////////
	// ChangeListenerを追加

	public void addChangeListener(ChangeListener n)
	{
		listener.add(n);
	}

	// ChangeListenerを呼び出す

	public void sendChangeListener()
	{
		// Each non-null listener gets its own ChangeEvent with this component as source, and a
		// listener added twice is called twice.
		for(int i=0;i<listener.size();i++)
		{
			ChangeListener l=listener.get(i);
			if(l!=null)
			{
				ChangeEvent ev=new ChangeEvent(this);
				l.stateChanged(ev);
			}
		}
	}

	//////////////////////////////////////////////////////////////
	// 再表示

	public void setRedraw()
	{
		image=null;
		repaint();
	}

	public void setEnabled(boolean n)
	{
		super.setEnabled(n);
		setRedraw();
	}

	///////////////////////////////////////////////////////////////
	//図を描く

	public void paint(Graphics gg)
	{
		Graphics2D g=(Graphics2D)gg;


		// The current size and enabled state are baked into the image, which is built again when
		// the size changes (setEnabled drops it).
		if(image==null || image.getWidth()!=getWidth() || image.getHeight()!=getHeight()){
			Dimension size=getSize();
           	float sph_r=GetSphR(size);
	 		image=MakeLightImage(size,light_dir,light_col,ambient,sph_r,isEnabled());
		}

		g.drawImage(image, 0,0, null);	// 描く
	}

	//////////////////////////////////////////////////////////////
	// カメラの反転

	public boolean getReverse(){ return reverse;}
	public void setReverse(boolean n)
	{
		reverse=n;
		setRedraw();
	}

	//////////////////////////////////////////////////////////////
	// 環境光

	public Color getAmbient(){ return ambient;}
	public void setAmbient(Color col)
	{
		ambient=col;
		setRedraw();
	}

	//////////////////////////////////////////////////////////////
	// ライトカラー

	public Color getLightCol(){ return light_col;}
	public void setLightCol(Color col)
	{
		light_col=col;
		setRedraw();
	}

	//////////////////////////////////////////////////////////////
	//ライトの向き

	public FVECTOR getLightDir(){ return light_dir.Copy();}
	public void setLightDir(FVECTOR n)
	{
		light_dir=n.Copy();
		setRedraw();
	}

	/////////////////////////////////////////////////////////////////
	// ライトを当てた球の画像を作る(球の外は市松模様)

	public static BufferedImage MakeLightImage(Dimension sz,FVECTOR light_dir,Color light_col,Color ambient,float sph_r,boolean enabled)
	{
		// When enabled, the area outside the sphere is a black and mid-grey checkerboard; when
		// disabled, it uses a closer pair of greys.
		int []back_col;
		if(enabled)
		{
			back_col=new int[]{ 0xff000000,0xff808080 };
		}
		else
		{
			back_col=new int[]{ 0xff404040,0xff606060 };
		}

		int mx=sz.width;
		int my=sz.height;
		int dst[]=new int[mx*my];


		int cx=mx/2;
		int cy=my/2;

		int mmy=my-2;
		int mmx=mx-2;

		float sph_r2=sph_r * sph_r;// r^2

		float sph_r_inv=(float)1.0/sph_r;
		// Dividing by the radius folds normal normalisation into the light vector: a sphere point
		// (x,y,z) has length sph_r, so the dot product in the loop is the cosine between the unit
		// normal and the reversed light.
		float ldx=-light_dir.x*sph_r_inv;		// 正規化と逆転
		float ldy=-light_dir.y*sph_r_inv;
		float ldz=-light_dir.z*sph_r_inv;

		float lcx=light_col.getRed();
		float lcy=light_col.getGreen();
		float lcz=light_col.getBlue();

		float acx=ambient.getRed();
		float acy=ambient.getGreen();
		float acz=ambient.getBlue();

		int i,j,dst_index;	// i−>y(縦) j−>x(横)

		float y,x,z,yyr2,y2,z2,x2,y_ldy;

		float ccx,ccy,ccz;
		float scl;

		int r,g,b;

		// Both checker counters count down from 16 and flip a colour bit at zero, giving 16-pixel
		// squares. Each row restarts from col_xor_y, so the pattern alternates in 16-row bands.
		int col_index_y=16;
		int col_xor_y=0;

		for(i=0;i<mmy;i++)
		{
			dst_index=mx*i;
			y=i-cy;
			y2=y*y;
			yyr2=sph_r2 - y2;

			int col_index_x=16;
			int col_xor_x=col_xor_y;

			for(j=0;j<mmx;j++)
			{
				// Screen x is negated here just as in GetPickDir, so drawing and picking share the
				// same mirrored x axis.
				x=-(j-cx);
				x2=x*x;
				z2=yyr2 - x2;

				y_ldy=y*ldy;// 変化しない場所

				// A negative z2 means x²+y² exceeds r², so the pixel lies outside the sphere and
				// gets the checker colour.
				if((float)0.0 > z2 )
				{
					if(col_xor_x==0)
						dst [dst_index] = back_col[0];
					else
						dst [dst_index] = back_col[1];

				}
				else
				{
					z=(float)Math.sqrt(z2);
					scl=x*ldx + y_ldy +z* ldz;	//法線と方向の内積を求める
					if(scl<(float)0.0) scl=(float)0.0;// 光が弱いの処理

					// This is the Lambert term plus ambient. For example, red 255, scl 0.5 and
					// ambient 51 give 127.5+51 = 178.5, which is stored as 178.
					ccx= (lcx* scl) + acx;	// RGBを計算
					ccy= (lcy* scl) + acy;
					ccz= (lcz* scl) + acz;

					if(ccx >255.0) ccx=(float)255.0;
					if(ccy >255.0) ccy=(float)255.0;
					if(ccz >255.0) ccz=(float)255.0;

					// ccx (red) goes into b and ccz (blue) into r, so the packing below puts red
					// in bits 16-23 and blue in bits 0-7, as TYPE_INT_RGB reads them.
					r=(int)ccz;
					g=(int)ccy;
					b=(int)ccx;

					dst[dst_index] =0xff000000 | (b<<16) | (g<<8) | r;

				}

				dst_index++;

				col_index_x--;
				if(col_index_x<=0)
				{
					col_index_x=16;
					col_xor_x ^=1;
				}
			}

			col_index_y--;
			if(col_index_y <=0)
			{
				col_index_y =16;
				col_xor_y ^=1;
			}
		}

		// 外枠を書く
		int cc=0xff000000;
		// The frame is drawn after the loop, so it overwrites the outermost rows and columns.
		int dst_index0=0;				// 上端の行
		int dst_index1=mx* ( my-1);		// 下端の行

		for(j=0;j<mx;j++)
		{
			dst [dst_index0]=cc;
			dst [dst_index1]=cc;

			dst_index0++;
			dst_index1++;
		}

		dst_index0=0;
		dst_index1=mx-1;

		for(i=0;i<my;i++)
		{
			dst [dst_index0]=cc;
			dst [dst_index1]=cc;

			dst_index0+=mx;
			dst_index1+=mx;
		}

		BufferedImage image=new BufferedImage(mx,my,BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, mx, my, dst, 0, mx);

		return image;
	}


	////////////////////////////////////////////////////////////////
	// クリックした座標が向いている方向を計算する

	public static FVECTOR GetPickDir(Dimension sz, float sph_r,boolean reverse,Point umouse)
	{
		// Pick座標変換
		int mx=sz.width;		// 座標ボタンの大きさ
		int my=sz.height;

		int cx=mx/2;
		int cy=my/2;

		float x=umouse.x;
		float y=umouse.y;
		x=-(x-cx);		// 中心座標取り出し
		y=y-cy;

		// A point beyond the sphere is pulled onto the rim along the same ray, so dragging outside
		// still yields a direction, with z = 0.
		float r=(float)Math.sqrt(x*x+y*y);	// 外の場合は境界線まで移動

		if( r > sph_r)
		{
			x= (sph_r*x)/r;		// 半径に合わせる
			y= (sph_r*y)/r;
			r=  sph_r;
		}

		// Example with size 100x100 and radius 48: a click at (50,50) gives normal (0,0,1) and
		// returns (0,0,-1). A click at (150,50) clamps to x=-48 and returns (1,0,0).
		float z=(float)Math.sqrt(sph_r*sph_r-r*r);
		FVECTOR n=new FVECTOR(x,y,z);// 球面上の点の法線
		n.Normalize();

		if(reverse) n.z=-n.z;
		// The normal is negated so the light travels toward the picked point. MakeLightImage
		// negates it again, which makes that point the brightest.
		n=n.GetNeg();

		return n;
	}




	///////////////////////////////////////////////////////////////////////////////
	// クリック座標を指定してライトの向きを設定する
	void SetMouseLightDir(MouseEvent e)
	{
		int x=e.getX();
		int y=e.getY();

		Dimension size=getSize();
		float sph_r=GetSphR(size);

		// The result is assigned directly without going through setLightDir's Copy; GetPickDir
		// builds a new vector on each call.
		light_dir=GetPickDir(size,sph_r,reverse,new Point(x,y));

		setRedraw();
	}



	///////////////////////////////////////////////////////////////////
	//左ボタンを押し続けているかフラグ

	private boolean drag_flg=false;

	@Override
	public void mouseClicked(MouseEvent e) {;}

	@Override
	public void mousePressed(MouseEvent e) {
		if(!isEnabled()) return;

		int bt=e.getButton();
		if(bt==MouseEvent.BUTTON1){
			drag_flg=true;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if(!isEnabled()) return;

		int bt=e.getButton();
		if(bt==MouseEvent.BUTTON1){
          	drag_flg=false;
			// Release also applies the final position, so a click without movement still sets the
			// light.
			SetMouseLightDir(e);
			sendChangeListener();

		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {;}

	@Override
	public void mouseExited(MouseEvent e) {;}

	@Override
	public void mouseDragged(MouseEvent e) {
		if(!isEnabled()) return;

		if(drag_flg){
			SetMouseLightDir(e);
			sendChangeListener();
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {;}


} // class LightSphereDialog
