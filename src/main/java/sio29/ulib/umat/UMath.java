/*
 * Float math helpers for radians angles, random scalars and vectors, triangle normals and areas, a
 * ray-triangle test, linear and Catmull-Rom interpolation, and bone roll vectors. The angle
 * variants wrap values with NormalAng and shift every key relative to one of them before
 * interpolating. This way the blend takes the short way across the ±PI seam, and the result is
 * shifted back and wrapped again.
 */
package sio29.ulib.umat;

public class UMath {
	
	public static final float DELTA = 0.0002f;
	public static final float UMATH_DELTA = 0.0002f;
	
	public static final float FLT_EPSILON = 1.19209290E-07F;//0x34000000
	public static final float FLT_MAX = 3.40282347e+38F;
	public static final float FLT_MIN = 1e-45F;
	
	public static float ANG_DEG( float f ) {return f*180/3.14159265358979323846f;}
	public static float DEG_ANG( float f ) {return f*3.14159265358979323846f/180;}
	
	//--- 角度を -PI 以上 PI 未満に正規化する
	public static float NormalAng( float ang )
	{
		// Infinity and NaN would never fall inside the range and would keep the loop running, so
		// they map to 0.
		if( Float.isInfinite(ang) )return 0;
		if( Float.isNaN(ang) )return 0;
		
		for(;;)
		{
			// Each pass moves the angle by one full turn, so 4.0 becomes -2.283 after one pass;
			// very large inputs take many passes.
			if( (ang>=-3.14159265358979323846) && (ang<3.14159265358979323846) )break;
			if( ang<-3.14159265358979323846 )ang += 3.14159265358979323846*2;
			if( ang >= 3.14159265358979323846 )ang -= 3.14159265358979323846*2;
		}
		return ang;
	}
		

	public static float AddNormalAng( float ang, float add )
	{
		return NormalAng(ang+add);
	}
	
	public static float sin( float n  )
	{
		return (float)Math.sin(n);
	}
	
	public static float cos( float n  )
	{
		return (float)Math.cos(n);
	}
	

	//--- min 以上 max 未満のランダム値を返す
	public static float urndf( float min, float max )
	{
		return (float)(Math.random() * (max-min) + min);
	}
	
	public static int urnd( int min, int max )
	{
		// Truncating a value in [min, max+1) spreads urnd(1,6) over 1 to 6.
		return (int)(Math.random() * (max-min+1) + min);
	}

	public static FVECTOR2 RndFVEC2()
	{
		float x = urndf(-1,1);
		float y = urndf(-1,1);
		FVECTOR2 n =  new FVECTOR2(x, y);
		return n;
	}
	
	public static FVECTOR RndFVEC()
	{
		float x = urndf(-1,1);
		float y = urndf(-1,1);
		float z = urndf(-1,1);
		FVECTOR n =  new FVECTOR(x, y, z);
		return n;
	}

	public static FVECTOR4 RndFVEC4()
	{
		float x = urndf(-1,1);
		float y = urndf(-1,1);
		float z = urndf(-1,1);
		float w = urndf(-1,1);
		FVECTOR4 n =  new FVECTOR4(x, y, z, w);
		return n;
	}

	public static  FVECTOR2 RndFVEC2( final  FVECTOR2 n1 )
	{
		// Each component is drawn between -n1 and +n1 of that axis.
		float x = urndf(-n1.x, n1.x);
		float y = urndf(-n1.y, n1.y);
		FVECTOR2 n =  new FVECTOR2(x, y);
		return n;
	}

	public static  FVECTOR RndFVEC( final  FVECTOR n1 )
	{
		float x = urndf(-n1.x, n1.x);
		float y = urndf(-n1.y, n1.y);
		float z = urndf(-n1.z, n1.z);
		FVECTOR n =  new FVECTOR(x, y, z);
		return n;
	}
	
	public static  FVECTOR4 RndFVEC4( final  FVECTOR4 n1 )
	{
		float x = urndf(-n1.x, n1.x);
		float y = urndf(-n1.y, n1.y);
		float z = urndf(-n1.z, n1.z);
		float w = urndf(-n1.w, n1.w);
		FVECTOR4 n =  new FVECTOR4(x, y, z, w);
		return n;
	}

	public static  FVECTOR2 RndFVEC2( final  FVECTOR2 n1, final  FVECTOR2 n2 )
	{
		float x = urndf(n1.x, n2.x);
		float y = urndf(n1.y, n2.y);
		FVECTOR2 n =  new FVECTOR2(x, y);
		return n;
	}

	public static  FVECTOR RndFVEC( final  FVECTOR n1, final  FVECTOR n2 )
	{
		float x = urndf(n1.x, n2.x);
		float y = urndf(n1.y, n2.y);
		float z = urndf(n1.z, n2.z);
		FVECTOR n =  new FVECTOR(x, y, z);
		return n;
	}
	
	public static  FVECTOR4 RndFVEC4( final  FVECTOR4 n1, final  FVECTOR4 n2 )
	{
		float x = urndf(n1.x, n2.x);
		float y = urndf(n1.y, n2.y);
		float z = urndf(n1.z, n2.z);
		float w = urndf(n1.w, n2.w);
		FVECTOR4 n =  new FVECTOR4(x, y, z, w);
		return n;
	}


	//=== 三角形の面の垂線 v1->v2 ベクトルと v2->v3 の外積
	 public static FVECTOR GetPlaneNormal( final FVECTOR v1,  final  FVECTOR v2, final FVECTOR v3 )	{
		// (0,0,0),(1,0,0),(1,1,0) gives p1=(1,0,0), p2=(0,1,0) and a normal of (0,0,1).
		FVECTOR p1 = v2.GetSub(v1);
		FVECTOR p2 = v3.GetSub(v2);
		FVECTOR n  = p1.GetCross( p2 );
		n.Normalize();
		return n;
	}

	//=== 三角形の面積の2倍(外積の長さ)
	public static float GetTriangleSize( final FVECTOR v1,  final  FVECTOR v2, final FVECTOR v3 )	{
		// The same triangle gives 1, twice its area of 0.5.
		FVECTOR p1 = v2.GetSub(v1);
		FVECTOR p2 = v3.GetSub(v2);
		FVECTOR n  = p1.GetCross( p2 );
		return (float)Math.sqrt( n.x*n.x + n.y*n.y + n.z*n.z );
	}

	//=== 線分との位置関係
	public static float NormalClip( float x0, float y0, float x1, float y1, float x2, float y2 )
	{
		// Twice the signed area of the 2D triangle; (0,0),(1,0),(0,1) gives +1, and swapping two
		// points flips the sign.
		float r = x0*y1 + x1*y2 + x2*y0 - x0*y2 - x1*y0 - x2*y1;
		return r;
	}

	//---------------------------------------- ポリゴン(三角形)とレイの交点
	public static FVECTOR IntersectTriangle(
			final FVECTOR ro, final  FVECTOR rd, final FVECTOR v0, final  FVECTOR v1, final  FVECTOR v2 )
	{
		FVECTOR e1 = v1.GetSub(v0);
		FVECTOR e2 = v2.GetSub(v0);
	    FVECTOR pvec = rd.GetCross( e2 );
	    float det = e1.Dot( pvec );

	    // det = -rd·(e1×e2), so it is positive only when the ray runs against that normal. This
	    // rejects back-facing and near-parallel triangles alike.
	    if (det < UMATH_DELTA) return null;

	    FVECTOR tvec = ro.GetSub( v0 );
	    float u = tvec.Dot( pvec );

	    // u and v are compared against det before dividing, which defers the division until the
	    // hit is certain.
	    if ((u < 0) || (u > det)) return null;

	    FVECTOR qvec = tvec.GetCross( e1 );
	    float v = rd.Dot( qvec );

	    if ((v < 0) || (u+v > det)) return null;
	    // t is not checked here, so a triangle behind ro can still be returned with a negative t.
	    float t = e2.Dot( qvec );
	    
	    //--- 0 <= u+v <= 1 なので割り算が発生。
	    float inv_det = 1 / det;
	    t *= inv_det;
	    u *= inv_det;
	    v *= inv_det;

	    FVECTOR tuv = new FVECTOR(t, u, v);
	    return tuv;
	}

	//--- 補間
	public static  float GetInter( final float from, final  float to, final float per )
	{
	    return from * (1.0f-per) + to * per;
	}

	public static  float GetInterAng( float from, float to, final float per )
	{
	    from = NormalAng(from);
	    to   = NormalAng(to);
	    float off = from;
	    // After the shift, to holds the signed shortest difference. From 3.0 to -3.0 gives
	    // to=0.283, and per 0.5 yields 3.1416, which wraps to -3.1416 and so passes through PI
	    // rather than 0.
	    from = NormalAng(from-off);
	    to   = NormalAng(to-off);
	    final float n = GetInter( from, to, per );
	    return NormalAng(n+off);
	}

	//=== スプライン補間 c0 c1 c2 c3 の変数名は難しく考えないこと
	public static float GetSpline(
			final float c0, final float c1, final float c2, final float c3, final float t)
	  {
	    float t2 = t*t;
	    float t3 = t2*t;
	    // Catmull-Rom weights: t=0 gives exactly c1 and t=1 gives exactly c2, with c0 and c3 only
	    // shaping the tangents.
	    float k0 = -0.5f*t3 + t2 - 0.5f*t;
	    float k1 = 1.5f*t3 - 2.5f*t2 + 1.0f;
	    float k2 = -1.5f*t3 + 2.0f*t2 + 0.5f*t;
	    float k3 = 0.5f*t3 - 0.5f*t2;

	    return c0*k0 + c1*k1 + c2*k2 + c3*k3;
	  }


	public static  float GetSplineAng( float c0, float c1, float c2, float c3, final float per )
	{
	    c0 = NormalAng(c0);
	    c1 = NormalAng(c1);
	    c2 = NormalAng(c2);
	    c3 = NormalAng(c3);

	    // Shifting by c1 keeps the four keys within half a turn of the segment start.
	    float off = c1;
	    c0 = NormalAng(c0-off);
	    c1 = NormalAng(c1-off);
	    c2 = NormalAng(c2-off);
	    c3 = NormalAng(c3-off);
	    final float n = GetSpline( c0, c1, c2, c3, per );
	    return NormalAng(n+off);
	}

	//--- PlusYを軸とするボーンを、ボーンに直交する roll ベクトルをもとに正規化する
	public static FVECTOR NormalizeBoneRoll(
			final  FVECTOR pivot,  final  FVECTOR target,  final  FVECTOR roll, float roll_scale  )
	{
	    FVECTOR dir = target.GetSub( pivot );
	    FVECTOR up  = roll.GetSub( pivot );

	    float len = dir.Length();
	    // The result lies at distance |target-pivot|*roll_scale from pivot.
	    float roll_len = len * roll_scale;

	    dir.Normalize();
	    up.Normalize();
	    
	    // Two cross products remove the part of up along dir. A roll point on the bone line makes
	    // xd zero before normalizing.
	    FVECTOR xd = dir.GetCross( up );
	    xd.Normalize();
	    up = xd.GetCross( dir );

	    FVECTOR new_roll = pivot.GetAdd( up.GetScale( roll_len ) );
	    return new_roll;
	}

	//--- PlusYを軸とするボーンの、ボーンに直交する roll ベクトルをつくる
	public static FVECTOR MakeBoneRoll( final  FVECTOR pivot,  final  FVECTOR target, final  float roll_scale  )
	{
	    FVECTOR dir = target.GetSub( pivot );
	    float len = dir.Length();
	    float roll_len = len * roll_scale;
	    dir.Normalize();
	    // World +Y is the up hint, so a bone lying along Y makes xd zero before normalizing.
	    FVECTOR up  = new FVECTOR( 0, 1, 0 );
	    FVECTOR xd = dir.GetCross( up );
	    xd.Normalize();
	    up = xd.GetCross( dir );
	    FVECTOR roll = pivot.GetAdd( up.GetScale(roll_len) );
	    return roll;
	}


	
}
