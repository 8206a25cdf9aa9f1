/*
 * Lets the user pick a colour on a hue ring drawn around a saturation/value triangle, and holds
 * the choice as integer H 0–359, S 0–100 and V 0–100 in hsv. The geometry (centre, inner and outer
 * ring radii, triangle vertices) is computed once from the component size on the first paint or
 * mouse event and then reused. A press decides whether the following drag edits hue (between the
 * radii) or S and V (inside the triangle). Drags update hsv and repaint, and change listeners are
 * notified only on release. setColor and getColor convert between this state and an RGB Color.
 */
package sio29.upaint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sio29.ulib.umat.UMath;

class HSVCircleColor extends JComponent implements MouseListener,MouseMotionListener,ColorChooserBase{
	private int hsv[] = new int[3];
	private ArrayList<ChangeListener> listener = new ArrayList<>();
	private Point circle_center;
	private int circle_r1;
	private int circle_r2;
	private Point tri_pos[] = new Point[3];
	/**
	 * Ring thickness as a fraction of the outer radius, so the inner radius is 75% of the outer
	 * one.
	 */
	private static final float circle_w_per = 0.25f;
	/**
	 * Set once the geometry has been computed; nothing in the class clears it.
	 */
	private boolean calc_flg = false;
	private boolean h_in_flg = false;
	private boolean sv_in_flg = false;
	/**
	 * Raised during setColor; sendChangeListener does nothing while it is set.
	 */
	private boolean set_flg = false;
	private boolean draw_str_flg = true;

	public  String getTabName() {
		return "Circle";
	}

	@Override
	public JComponent getComponent(){
		return this;
	}

	public HSVCircleColor() {
		Dimension size = new Dimension(200,96);
		setSize(size);
		setPreferredSize(size);
		setVisible(true);
		repaint();
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * With r the angle from UMath.DEG_ANG(n), the vector (sin r, -cos r) points straight up for r
	 * = 0 and turns clockwise on screen as r grows, because screen y increases downward.
	 */
	private static float[] GetDegVec(int n) {		// 角度からベクトルに変換
		float r = UMath.DEG_ANG(n);
		float t[] = new float[2];
		t[0] = (float)Math.sin(r);
		t[1] = (float)-Math.cos(r);
		return t;
	}

	/**
	 * Example for the default 200x96 size: centre (100,48), r2 = 96/2-1 = 47, r1 = (int)(47*0.75)
	 * = 35. The triangle vertices sit on the inner circle at 0, 120 and 240 degrees, so vertex 0
	 * is the top apex, vertex 1 is lower right and vertex 2 is lower left.
	 */
	private void CalcCirclsTriPos() {
		if(calc_flg)return;
		Dimension size = getSize();
		int width = size.width;
		int height = size.height;
		int cx = width/2;
		int cy = height/2;
		circle_center = new Point(cx,cy);
		int r2 = width;
		if(r2 > height)r2 = height;
		r2 = r2/2-1;
		int r1 = (int)(r2*(1.0f-circle_w_per));
		circle_r1 = r1;
		circle_r2 = r2;

		for(int i=0;i<3;i++) {
			float t[] = GetDegVec(i*120);		// 角度からベクトルに変換
			int x = (int)(t[0]*r1) + cx;
			int y = (int)(t[1]*r1) + cy;
			tri_pos[i] = new Point(x,y);
		}

		calc_flg = true;
	}

	@Override
	public void paint(Graphics _g) {
		Graphics2D g = (Graphics2D)_g;
		CalcCirclsTriPos();
		Dimension size  = getSize();
		int width = size.width;
		int height = size.height;
		// This is the hue opposite the current one; the S/V marker uses it so that the marker
		// contrasts with the triangle.
		float neg_h = ((hsv[0]+180)%360)/360.0f;

		int cx = circle_center.x;
		int cy = circle_center.y;
		int r1 = circle_r1;
		int r2 = circle_r2;
		int r3 = (r1+r2)/2;		// 色推移の円

		// 三角形を作る
		int tpx[] = new int[3];
		int tpy[] = new int[3];
		for(int i=0;i<3;i++) {
			tpx[i] = tri_pos[i].x;
			tpy[i] = tri_pos[i].y;
		}

		g.setColor(Color.GRAY.brighter());

		// The 8-pixel grey outlines are drawn first, and the ring and triangle painted afterwards
		// cover part of each stroke, leaving a border around them.
		g.setStroke(new BasicStroke(8.0f));
		g.drawOval(cx-r2,cy-r2,r2*2,r2*2);
		g.drawOval(cx-r1,cy-r1,r1*2,r1*2);
		g.drawPolygon(tpx, tpy, 3);
		g.setStroke(new BasicStroke(1.0f));

		// 三角の描画
		int hh = Math.abs(tpy[1]-tpy[0])+1;
		int dx1 = tpx[1]-tpx[0];
		int dx2 = tpx[2]-tpx[0];
		float h = hsv[0]/360.0f;
		for(int i=0;i<hh;i++) {
			int y = i+tpy[0];
			int x1 = dx1*i/hh + tpx[0];
			int x2 = dx2*i/hh + tpx[0];
			// Each row is one value; saturation runs from 1 at the vertex-1 edge to 0 at the
			// vertex-2 edge, as in SV2Pos.
			float p0 = i/(float)hh;
			float s1 = 1.0f;
			float v1 = p0;
			float s2 = 0.0f;
			float v2 = p0;
			Color c1 = Color.getHSBColor(h,s1,v1);
			Color c2 = Color.getHSBColor(h,s2,v2);
			g.setPaint(new GradientPaint(x1,y,c1,x2,y,c2));
			g.drawLine(x1,y,x2,y);
		}


		// カラーサークルの描画
		int rpx[] = new int[4];
		int rpy[] = new int[4];
		// 最初のベクトル
		float t[] = GetDegVec(0);
		rpx[0] = (int)(t[0]*r1) + cx;
		rpy[0] = (int)(t[1]*r1) + cy;
		rpx[1] = (int)(t[0]*r2) + cx;
		rpy[1] = (int)(t[1]*r2) + cy;
		for(int i=0;i<360;i++) {
			t = GetDegVec(i+1);
			rpx[3] = (int)(t[0]*r1) + cx;
			rpy[3] = (int)(t[1]*r1) + cy;
			rpx[2] = (int)(t[0]*r2) + cx;
			rpy[2] = (int)(t[1]*r2) + cy;
			// Quad i spans i to i+1 degrees and takes hue i/360 at full saturation and value.
			g.setColor(Color.getHSBColor(i/360.0f,1.0f,1.0f));		// 色設定
			g.fillPolygon(rpx, rpy, 4);

			rpx[0] = rpx[3];
			rpy[0] = rpy[3];
			rpx[1] = rpx[2];
			rpy[1] = rpy[2];
		}

		// Hポイントの描画
		float t1[] = GetDegVec(hsv[0]);
		int tr = 3;
		// The hue marker sits on the mid radius r3, halfway through the ring's thickness.
		int tx = (int)(t1[0]*r3)+cx;
		int ty = (int)(t1[1]*r3)+cy;
		g.setColor(Color.BLACK);
		g.drawOval(tx-tr,ty-tr,tr*2,tr*2);

		// SVポイントの描画
		int tr1 = 3;
		Point t2 = SV2Pos(hsv[1],hsv[2]);
		int tx1 = t2.x;
		int ty1 = t2.y;
		g.setColor(Color.getHSBColor(neg_h,1.0f,1.0f));
		g.drawOval(tx1-tr1,ty1-tr1,tr1*2,tr1*2);

		if(draw_str_flg) {
			g.setColor(Color.BLACK);
			String mh = "H:"+hsv[0];
			String ms = "S:"+hsv[1];
			String mv = "V:"+hsv[2];
			// The three labels stack up from the bottom-right corner, 16 pixels apart.
			g.drawString(mh,width-40,height-32-2);
			g.drawString(ms,width-40,height-16-2);
			g.drawString(mv,width-40,height-0-2);
		}
	}

	// s,vを位置に変換
	private Point SV2Pos(int s,int v) {
		// The row follows v, from 0 at the apex to 100 at the bottom edge. Within that row, s runs
		// from 0 at the edge toward vertex 2 to 100 at the edge toward vertex 1. For example, s =
		// 50 and v = 100 land midway along the bottom edge.
		float sp = s/100.0f;
		float vp = v/100.0f;
		int y0 = tri_pos[0].y;
		int y1 = tri_pos[1].y;
		int ty = (int)((y1-y0)*vp+y0);
		int x0 = (int)((tri_pos[2].x-tri_pos[0].x)*vp)+tri_pos[0].x;
		int x1 = (int)((tri_pos[1].x-tri_pos[0].x)*vp)+tri_pos[0].x;
		int tx = (int)((x1-x0)*sp+x0);
		return new Point(tx,ty);
	}

	// 位置をSVに変換
	private int[] Pos2SV(Point pos) {
		// Inverts SV2Pos and clamps both results to 0..100, so a drag outside the triangle still
		// yields valid values. On the apex row x0 equals x1, so the float division gives ±Infinity
		// or NaN. Clamping turns the infinities into 100 or 0, and NaN casts to 0.
		int sv[] = new int[2];
		int x = pos.x;
		int y = pos.y;
		int y0 = tri_pos[0].y;
		int y1 = tri_pos[1].y;
		float vp = (y-y0)/(float)Math.abs(y1-y0);		// vを算出

		if(vp<0.0f)vp = 0;
		if(vp>1.0f)vp = 1.0f;
		int v = (int)(vp*100);
		int x0 = (int)((tri_pos[2].x-tri_pos[0].x)*vp)+tri_pos[0].x;
		int x1 = (int)((tri_pos[1].x-tri_pos[0].x)*vp)+tri_pos[0].x;

		float sp = (x-x0)/(float)Math.abs(x1-x0);
		if(sp<0.0f)sp = 0;
		if(sp>1.0f)sp = 1.0f;
		int s = (int)(sp*100);
		sv[0] = s;
		sv[1] = v;

		return sv;
	}

	// 三角の中に入っているかどうか
	private static boolean InsideTriangle(Point tri[],Point pos) {
		// A point counts as inside when the sign UMath.NormalClip gives is the same for all three
		// edges, so either vertex winding works. A zero result for any edge counts as outside.
		int x = pos.x;
		int y = pos.y;

		int dx0 = tri[0].x;
		int dy0 = tri[0].y;
		int dx1 = tri[1].x;
		int dy1 = tri[1].y;
		int dx2 = tri[2].x;
		int dy2 = tri[2].y;

		float n0 = UMath.NormalClip(dx0,dy0,dx1,dy1,x,y);
		float n1 = UMath.NormalClip(dx1,dy1,dx2,dy2,x,y);
		float n2 = UMath.NormalClip(dx2,dy2,dx0,dy0,x,y);

		if(n0<0.0f && n1<0.0f && n2<0.0f)return true;
		if(n0>0.0f && n1>0.0f && n2>0.0f)return true;

		return false;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		CalcCirclsTriPos();
		int x = e.getX();
		int y = e.getY();
		int dx = x-circle_center.x;
		int dy = y-circle_center.y;
		int len = (int)Math.sqrt(dx*dx+dy*dy);
		// These are strict comparisons, so a press whose truncated distance equals either radius
		// falls through to the triangle test.
		if(len>circle_r1 && len<circle_r2) {		// 色の選択
			h_in_flg = true;
		}else{
			if(InsideTriangle(tri_pos,new Point(x,y))) {
				sv_in_flg = true;
			}
		}
		// The pressed point itself picks the colour, as a drag does.
		mouseDragged(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {
		CalcCirclsTriPos();
		// Listeners hear one change per gesture, on release, and not on each drag step. Clearing
		// both flags makes the next press choose its mode afresh.
		if(h_in_flg) {
			sendChangeListener();
		}else
		if(sv_in_flg) {
			sendChangeListener();
		}
		h_in_flg = false;
		sv_in_flg = false;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		CalcCirclsTriPos();
		if(h_in_flg) {
			int x = e.getX();
			int y = e.getY();
			int dx = x-circle_center.x;
			int dy = y-circle_center.y;
			int len2 = dx*dx+dy*dy;
			// Points whose squared distance from the centre is under 10 (about 3 pixels) give no
			// reliable direction and are ignored.
			if(len2<10)return;
			float len = (float)Math.sqrt(len2);
			float xx = dx/len;
			float yy = dy/len;
			// atan2 of (dx, -dy) measures the angle clockwise from straight up, matching the
			// direction GetDegVec uses. A negative result is wrapped by adding 360, so the hue
			// stays in 0..359.
			float t = UMath.ANG_DEG((float)Math.atan2(xx,-yy));
			if(t<0.0f)t += 360.0f;
			hsv[0] = (int)t;
			repaint();
		}else
		if(sv_in_flg) {
			int x = e.getX();
			int y = e.getY();
			int sv[] = Pos2SV(new Point(x,y));
			hsv[1] = sv[0];
			hsv[2] = sv[1];
			repaint();
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		
	}

	@Override
	public void setColor(Color n) {			// 値の設定
		set_flg = true;
		// RGBtoHSB returns components in 0..1, which are scaled and truncated here. Pure red gives
		// 0, 100, 100, and grey (128,128,128) gives 0, 0, 50.
		float hsv[] = Color.RGBtoHSB(n.getRed(),n.getGreen(),n.getBlue(),null);
		int h = (int)(hsv[0]*360.0f);
		int s = (int)(hsv[1]*100.0f);
		int v = (int)(hsv[2]*100.0f);
		this.hsv[0] = h;
		this.hsv[1] = s;
		this.hsv[2] = v;
		set_flg = false;
		repaint();
	}

	@Override
	public Color getColor() {		// 値の取得
		int h = hsv[0];
		int s = hsv[1];
		int v = hsv[2];
		float hh = h/360.0f;
		float ss = s/100.0f;
		float vv = v/100.0f;
		return Color.getHSBColor(hh,ss,vv);
	}

	@Override
	public void addChangeListener(ChangeListener n) {
		listener.add(n);
	}

	/**
	 * A fresh ChangeEvent with this component as its source is built for each listener; null
	 * entries are skipped.
	 */
	private void sendChangeListener() {
		if(set_flg)return;
		for(int i=0;i<listener.size();i++) {
			ChangeListener l = listener.get(i);
			if(l!=null) {
				ChangeEvent ev = new ChangeEvent(this);
				l.stateChanged(ev);
			}
		}
	}
}
