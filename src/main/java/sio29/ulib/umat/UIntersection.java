package sio29.ulib.umat;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Ray intersections. The ray is ro + t*rd (rd need not be of length 1) and a hit counts for t >= 0
 * only. Each method returns true on a hit and puts the nearest such t in t[0] (tuv.x for the
 * triangle).
 */
public class UIntersection {

	private static final float EPS = 1e-7f;

	//--- 光線と三角形: tuv = (t, u, v), 交点は v0 + u*(v1-v0) + v*(v2-v0)
	public static boolean IntersectionRayTriTUV(
		FVECTOR tuv,
			FVECTOR ro,  FVECTOR rd,
			FVECTOR v0,  FVECTOR v1,  FVECTOR v2)
	{
		FVECTOR e1 = v1.GetSub(v0);
		FVECTOR e2 = v2.GetSub(v0);
		FVECTOR p = rd.GetCross(e2);
		float det = e1.Dot(p);
		if (Math.abs(det) < EPS) return false;		// 平行
		FVECTOR s = ro.GetSub(v0);
		float u = s.Dot(p) / det;
		if (u < 0.0f || u > 1.0f) return false;
		FVECTOR q = s.GetCross(e1);
		float v = rd.Dot(q) / det;
		if (v < 0.0f || u + v > 1.0f) return false;
		float t = e2.Dot(q) / det;
		if (t < 0.0f) return false;
		tuv.Set(t, u, v);
		return true;
	}
	
	//--- 光線と球
	public static boolean IntersectRaySphere(
			float[] t,
			FVECTOR ro,  FVECTOR rd,
			FVECTOR pos, float r )
	{
		FVECTOR o = ro.GetSub(pos);
		return Nearest(t, Roots(o.Dot(o) - r * r, 2.0 * o.Dot(rd), rd.Dot(rd)));
	}
	
	//--- 光線と立方体: 中心 cen、辺の半分 r
	public static boolean IntersectRayBox(
			float[]  t,
			FVECTOR ro,  FVECTOR rd,
			FVECTOR cen, float r )
	{
		return IntersectRayBox(t, ro, rd, cen, new FVECTOR(r * 2.0f, r * 2.0f, r * 2.0f));
	}

	//--- 光線と直方体(軸並行): 中心 cen、size は各軸の辺の長さ(ライブラリの size は IRECT の w,h
	//    や UVIEWPROJ.SetSize と同じく全幅)
	public static boolean IntersectRayBox(
			float[]  t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR cen, FVECTOR size )
	{
		float tnear = -Float.MAX_VALUE, tfar = Float.MAX_VALUE;
		for (int i = 0; i < 3; i++) {
			float o = ro.GetFloat(i) - cen.GetFloat(i);
			float d = rd.GetFloat(i);
			float h = size.GetFloat(i) * 0.5f;
			if (Math.abs(d) < EPS) {
				if (o < -h || o > h) return false;
				continue;
			}
			float t1 = (-h - o) / d, t2 = (h - o) / d;
			tnear = Math.max(tnear, Math.min(t1, t2));
			tfar = Math.min(tfar, Math.max(t1, t2));
		}
		if (tnear > tfar) return false;
		return Nearest(t, new double[]{tnear, tfar});
	}

	//--- 光線と円錐台(ふた付き): 軸 pos1→pos2、半径 pos1 で r1、pos2 で r2
	public static boolean IntersectRayCone(
			float[]  t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR pos1,FVECTOR pos2, float r1, float r2 )
	{
		FVECTOR n = pos2.GetSub(pos1).GetNormalize();
		ArrayList<Double> list = ConeSide(ro, rd, pos1, pos2, r1, r2);
		float[] tc = new float[1];
		if (IntersectRayCircle(tc, ro, rd, pos1, n, 0.0f, r1)) list.add((double)tc[0]);
		if (IntersectRayCircle(tc, ro, rd, pos2, n, 0.0f, r2)) list.add((double)tc[0]);
		return Nearest(t, list);
	}

	//--- 光線と円柱(ふた付き)
	public static boolean IntersectRayCylinder(
			float[]  t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR pos1, FVECTOR pos2,
			float r )
	{
		return IntersectRayCone(t, ro, rd, pos1, pos2, r, r);
	}
	
	//--- 光線とカプセル: 円柱 pos1→pos2 の両端に半球
	public static boolean IntersectRayCapsule(
			float[]  t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR pos1, FVECTOR pos2,
			float r )
	{
		FVECTOR axis = pos2.GetSub(pos1);
		float len = axis.Length();
		ArrayList<Double> list = ConeSide(ro, rd, pos1, pos2, r, r);
		// 球は外側の半分だけ(近い方の交点が外れても遠い方を見る)
		for (FVECTOR p : new FVECTOR[]{pos1, pos2}) {
			FVECTOR o = ro.GetSub(p);
			for (double tt : Roots(o.Dot(o) - r * r, 2.0 * o.Dot(rd), rd.Dot(rd))) {
				float h = Height(ro, rd, (float)tt, pos1, axis, len);
				if (p == pos1 ? h <= 0.0f : h >= len) list.add(tt);
			}
		}
		return Nearest(t, list);
	}

	//--- 光線とトーラス: 中心 pos、軸 dir、輪の半径 r1、管の半径 r2 (tの4次方程式)
	public static boolean IntersectRayTorus(
			float[]  t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR pos, FVECTOR dir,
			float r1, float r2 )
	{
		FVECTOR a = dir.GetNormalize();
		FVECTOR o = ro.GetSub(pos);
		// (|p|^2 + R^2 - r^2)^2 = 4R^2 (|p|^2 - (p.a)^2),  p = o + t*rd
		double al = rd.Dot(rd), be = 2.0 * o.Dot(rd), ga = o.Dot(o);
		double de = rd.Dot(a), ep = o.Dot(a);
		double R2 = (double)r1 * r1, K = ga + R2 - (double)r2 * r2;
		return Nearest(t, Roots(
			K * K - 4.0 * R2 * (ga - ep * ep),
			2.0 * be * K - 4.0 * R2 * (be - 2.0 * de * ep),
			be * be + 2.0 * al * K - 4.0 * R2 * (al - de * de),
			2.0 * al * be,
			al * al));
	}
	
	//--- 光線と平面: pos を通り法線 dir
	public static boolean IntersectRayPlanePosDir(
			float[]  t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR pos, FVECTOR dir )
	{
		float d = rd.Dot(dir);
		if (Math.abs(d) < EPS) return false;		// 平行
		return Nearest(t, new double[]{pos.GetSub(ro).Dot(dir) / d});
	}

	//--- 光線と平面: a*x + b*y + c*z + d = 0
	public static boolean IntersectRayPlane(
			float[] t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR4 plane )
	{
		FVECTOR n = plane.ToFVEC3();
		float d = rd.Dot(n);
		if (Math.abs(d) < EPS) return false;		// 平行
		return Nearest(t, new double[]{-(ro.Dot(n) + plane.w) / d});
	}

	//--- 光線とリング: pos を通り法線 dir の平面上、半径 r1 から r2 の間 (r1 が 0 なら円盤)
	public static boolean IntersectRayCircle(
			float[]  t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR pos, FVECTOR dir,
			float r1, float r2 )
	{
		float[] tp = new float[1];
		if (!IntersectRayPlanePosDir(tp, ro, rd, pos, dir)) return false;
		float len = ro.GetAdd(rd.GetScale(tp[0])).Distance(pos);
		if (len < r1 || len > r2) return false;
		t[0] = tp[0];
		return true;
	}

	//--- 円錐台の側面 (0 <= 高さ <= 軸の長さ)
	private static ArrayList<Double> ConeSide(FVECTOR ro, FVECTOR rd, FVECTOR pos1, FVECTOR pos2, float r1, float r2)
	{
		FVECTOR axis = pos2.GetSub(pos1);
		float len = axis.Length();
		FVECTOR a = axis.GetScale(1.0f / len);
		FVECTOR o = ro.GetSub(pos1);
		double oa = o.Dot(a), da = rd.Dot(a), k = (r2 - r1) / len;
		FVECTOR op = o.GetSub(a.GetScale((float)oa));
		FVECTOR dp = rd.GetSub(a.GetScale((float)da));
		double rr = r1 + k * oa;
		ArrayList<Double> list = new ArrayList<Double>();
		for (double tt : Roots(op.Dot(op) - rr * rr, 2.0 * (op.Dot(dp) - k * da * rr), dp.Dot(dp) - k * k * da * da)) {
			double h = oa + tt * da;
			if (h >= 0.0 && h <= len) list.add(tt);
		}
		return list;
	}

	private static float Height(FVECTOR ro, FVECTOR rd, float t, FVECTOR pos1, FVECTOR axis, float len)
	{
		return ro.GetAdd(rd.GetScale(t)).GetSub(pos1).Dot(axis) / len;
	}

	private static boolean Nearest(float[] t, ArrayList<Double> list)
	{
		double[] a = new double[list.size()];
		for (int i = 0; i < a.length; i++) a[i] = list.get(i);
		return Nearest(t, a);
	}

	//--- 0以上で一番小さい t
	private static boolean Nearest(float[] t, double[] list)
	{
		double best = Double.MAX_VALUE;
		for (double tt : list) if (tt >= 0.0 && tt < best) best = tt;
		if (best == Double.MAX_VALUE) return false;
		t[0] = (float)best;
		return true;
	}

	/**
	 * Real roots of c[0] + c[1]*t + c[2]*t^2 + ...: the roots of the derivative split the line into
	 * monotone pieces, and each piece with a change of sign is bisected.
	 */
	static double[] Roots(double... c)
	{
		int n = c.length - 1;
		double top = 0.0;
		for (double v : c) top = Math.max(top, Math.abs(v));
		while (n > 0 && Math.abs(c[n]) <= top * 1e-12) n--;
		if (n == 0) return new double[0];
		if (n == 1) return new double[]{-c[0] / c[1]};
		double[] d = new double[n];
		for (int i = 0; i < n; i++) d[i] = (i + 1) * c[i + 1];
		double bound = 1.0;
		for (int i = 0; i < n; i++) bound = Math.max(bound, 1.0 + Math.abs(c[i] / c[n]));
		double[] crit = Roots(d);
		Arrays.sort(crit);
		double[] pts = new double[crit.length + 2];
		pts[0] = -bound;
		System.arraycopy(crit, 0, pts, 1, crit.length);
		pts[pts.length - 1] = bound;
		ArrayList<Double> list = new ArrayList<Double>();
		for (int i = 0; i + 1 < pts.length; i++) {
			double lo = pts[i], hi = pts[i + 1];
			double flo = Poly(c, n, lo), fhi = Poly(c, n, hi);
			if (flo == 0.0) { list.add(lo); continue; }
			if (flo * fhi > 0.0) continue;
			for (int k = 0; k < 200 && lo < hi; k++) {
				double mid = (lo + hi) * 0.5;
				if (mid == lo || mid == hi) break;
				if (Poly(c, n, mid) * flo > 0.0) lo = mid; else hi = mid;
			}
			list.add((lo + hi) * 0.5);
		}
		double[] a = new double[list.size()];
		for (int i = 0; i < a.length; i++) a[i] = list.get(i);
		return a;
	}

	private static double Poly(double[] c, int n, double x)
	{
		double v = 0.0;
		for (int i = n; i >= 0; i--) v = v * x + c[i];
		return v;
	}
}
