/*
 * Holds a mutable two-component float vector with the same paired design as FVECTOR. The void
 * methods overwrite this object's x and y, while the Get methods return a fresh FVECTOR2 and leave
 * this unchanged. It adds a scalar 2D cross product and GetRotate, which derives an angle from
 * that product. Conversion to FVECTOR or FVECTOR4 fills z with 0, and FVECTOR4 also gets w = 1.
 */
package sio29.ulib.umat;

/**
2次元ベクトルクラス
*/
public class FVECTOR2
{
	// 各成分
	public float x,y;


	// コンストラクタ

		/** 0 で初期化 */
	public FVECTOR2(){}
	public FVECTOR2(float xx,float yy){ x=xx; y=yy; }
	public FVECTOR2(FVECTOR2 n){ x=n.x; y=n.y; }
	/**
	 * Only indices 0 and 1 are read, so a shorter array throws ArrayIndexOutOfBoundsException and
	 * extra elements are ignored.
	 */
	public FVECTOR2(float[] n){ x=n[0]; y=n[1]; }



	// 代入系


	public void Set (float xx,float yy){ x=xx; y=yy; }
	public void Set (FVECTOR2 n){ x=n.x; y=n.y; }
	public void Set (float[] n){ x=n[0]; y=n[1]; }


	// Float


	public FVECTOR ToFVEC3() {
		FVECTOR n=new FVECTOR();
		n.x= x; n.y= y; n.z= 0.0f;
		return n;
	}
	public FVECTOR4 ToFVEC4() {
		FVECTOR4 n=new FVECTOR4();
		n.x= x; n.y= y; n.z= 0.0f; n.w= 1.0f;
		return n;
	}

	public void SetFloat(int i,float n)
	{
		// Indices other than 0 and 1 are silently ignored, and GetFloat returns 0 for them.
		switch(i){
			case 0: x=n; break;
			case 1: y=n; break;
		}
	}
	public float GetFloat(int i)
	{
		switch(i)
		{
			case 0: return x;
			case 1: return y;
		}
		return 0.0f;
	}

	public float[] ToFloat()
	{
		float[] n= new float[2];
		n[0]= x; n[1]= y;
		return n;
	}

	public FVECTOR2 Copy(){ return new FVECTOR2(x,y); }
	public void Zero(){ x=0.0f; y=0.0f; }

		// 新しく設定
	public static FVECTOR2 GetZero(){
		FVECTOR2 n= new FVECTOR2();
		n.x= 0.0f; n.y= 0.0f;
		return n;
	}



	// 数学系


	public FVECTOR2 GetAdd(FVECTOR2 p2)	// たし算で元の値が変化せず　新しく作ろうとします
	{
		FVECTOR2 v=new FVECTOR2();
		v.x= x + p2.x;
		v.y= y + p2.y;
		return v;
	}
	public FVECTOR2 GetSub(FVECTOR2 p2)	// ひき算　新しく作ろうとします
	{
		FVECTOR2 v=new FVECTOR2();
		v.x= x - p2.x;
		v.y= y - p2.y;
		return v;
	}
	public FVECTOR2 GetMul(FVECTOR2 p2)	// かけ算　新しく作ろうとします
	{
		FVECTOR2 v=new FVECTOR2();
		v.x= x * p2.x;
		v.y= y * p2.y;
		return v;
	}
	public FVECTOR2 GetDiv(FVECTOR2 p2)	// わり算　新しく作ろうとします
	{
		FVECTOR2 v=new FVECTOR2();
		v.x= x / p2.x;
		v.y= y / p2.y;
		return v;
	}

	public FVECTOR2 GetScale(float scl)	// 拡縮　新しく作ろうとします
	{
		FVECTOR2 v=new FVECTOR2();
		v.x= x * scl;
		v.y= y * scl;
		return v;
	}

	public FVECTOR2 GetNeg()			// 符号反転　新しく作ろうとします
	{
		FVECTOR2 v=new FVECTOR2();
		v.x= -x;v.y= -y;
		return v;
	}

	public void Add(FVECTOR2 p2){ x+=p2.x; y+=p2.y; }
	public void Sub(FVECTOR2 p2){ x-=p2.x; y-=p2.y; }
	public void Mul(FVECTOR2 p2){ x*=p2.x; y*=p2.y; }
	public void Div(FVECTOR2 p2){ x/=p2.x; y/=p2.y; }

	public void Scale(float scl){ x*=scl; y*=scl; }

	public void Neg(){ x=-x; y=-y; }



	public float Dot(FVECTOR2 p2)					// 内積　> 正 同じ向き　/　負 逆向き
	{
		final float r= (x*p2.x) + (y*p2.y);
		return r;
	}

	public float Cross(FVECTOR2 v)
	{
		// This is the z component of the 3D cross product of (x,y,0) and (v.x,v.y,0): (1,0) cross
		// (0,1) is 1, and the sign shows which side of this vector v lies on.
		return ( x * v.y ) - ( y * v.x );
	}

	public float  Length2()			// 長さの２乗
		{ return x*x + y*y; }

	public float  Length()			// 長さ（値の大きさ）
		{ return (float)Math.sqrt( x*x + y*y ); }


	public float Distance(FVECTOR2  n)
	{
		// The difference is computed inline instead of through GetSub, so no temporary vector is
		// allocated.
		final float xx= x-n.x;
		final float yy= y-n.y;
		return (float)Math.sqrt( xx*xx + yy*yy );
	}

	/**
	 * min is tested before max, so when min exceeds max the result is max.
	 */
	private static float CLAMP( float n, float min, float max ) { if(n<min) n= min; if(n>max) n= max; return n; }
	private static float MIN( float n1, float n2 ) { return (n1<n2)?n1:n2; }
	private static float MAX( float n1, float n2 ) { return (n1>n2)?n1:n2; }


	/** 各要素を最小値から最大値の間に制限する */
	public void Clamp(FVECTOR2 min,FVECTOR2 max)
	{
		x= CLAMP( x, min.x, max.x );
		y= CLAMP( y, min.y, max.y );
	}
	/** 各要素を最小値から最大値の間に制限する */
	public FVECTOR2 GetClamp(FVECTOR2 min,FVECTOR2 max)
	{
		FVECTOR2 n=new FVECTOR2();
		n.x= CLAMP( x, min.x, max.x );
		n.y= CLAMP( y, min.y, max.y );
		return n;
	}

	/** 各要素の最小値を求める */
	public void Min( FVECTOR2 n1,FVECTOR2 n2 )
	{
		// This object's own values are ignored, and it may be passed as n1 or n2 because each
		// component is read before it is written.
		x= MIN( n1.x, n2.x );
		y= MIN( n1.y, n2.y );
	}
	/** 各要素の最小値を求める */
	public FVECTOR2 GetMin(FVECTOR2 n2)
	{
		FVECTOR2 n=new FVECTOR2();
		n.x= MIN( x, n2.x );
		n.y= MIN( y, n2.y );
		return n;
	}

	/** 各要素の最大値を求める */
	public void Max( FVECTOR2 n1,FVECTOR2 n2 )
	{
		x= MAX( n1.x, n2.x );
		y= MAX( n1.y, n2.y );
	}
	/** 各要素の最大値を求める */
	public FVECTOR2 Max(FVECTOR2 n2)
	{
		FVECTOR2 n=new FVECTOR2();
		n.x= MAX( x, n2.x );
		n.y= MAX( y, n2.y );
		return n;
	}


	/** 正規化 */
	public void Normalize()
	{
		// A zero vector gives 1/0 = Infinity, and 0*Infinity then makes both components NaN.
		float scl= 1.0f / (float)Math.sqrt( x*x + y*y );
		x *= scl;
		y *= scl;
	}

	/** 正規化 新しく作る*/
	public FVECTOR2 GetNormalize()
	{
		FVECTOR2 n=new FVECTOR2();

		float scl= 1.0f / (float)Math.sqrt( x*x + y*y );
		n.x= x * scl;
		n.y= y * scl;

		return n;
	}


	/** 線形補間　per 0.0〜1.0 / それ以外は外挿補間*/
	public void Inter(FVECTOR2 src,FVECTOR2 dst,float per)
	{
		float per0=1.0f-per;
		float per1=per;
		// Each component reads src and dst before writing, so this may be passed as src or dst,
		// and per=0.5 gives the midpoint.
		x= (( src.x * per0 ) + ( dst.x * per1 ) );
		y= (( src.y * per0 ) + ( dst.y * per1 ) );
	}

	/** 線形補間　per 0.0〜1.0 / それ以外は外挿補間*/
	public static FVECTOR2 GetInter(final FVECTOR2 src,final FVECTOR2 dst,float per){
		float per0=1.0f-per;
		float per1=per;
		float x= (( src.x * per0 ) + ( dst.x * per1 ) );
		float y= (( src.y * per0 ) + ( dst.y * per1 ) );
		return new FVECTOR2(x, y);
	}

public float GetRotate(FVECTOR2 v)
	{
		// Only unit vectors give a true angle. Cross is then the sine of the angle from this to v,
		// and asin returns its negation in -pi/2 to pi/2, so this=(1,0) and v=(0,1) give asin(-1)
		// = -pi/2. Angles beyond 90 degrees fold back, and a Cross magnitude above 1 yields NaN.
		float r= (float)Math.asin( -Cross(v) );
		return r;
	}


	/** スプライン補間　t 1.0 - 0.0 / それ以外は外挿補間 "p1"から"p2"で 0.0 ~ 1.0 になる */
	public static FVECTOR2 GetSpline(FVECTOR2 p0,FVECTOR2 p1,FVECTOR2 p2,FVECTOR2 p3,float t)
	{
		final float t2	= t*t;
		final float t3	= t2*t;

		// 補間係数を計算します
		final float k0=  (-0.5f*t3) +  (          t2) + (-0.5f*t);
		final float k1=  ( 1.5f*t3) + (-2.5f*t2     ) +  (1.0f  );
		final float k2=  (-1.5f*t3) + ( 2.0f*t2     ) + ( 0.5f*t);
		final float k3=  ( 0.5f*t3) + (-0.5f*t2     );

		// 結合・合算します
		return p0.GetScale(k0).GetAdd(p1.GetScale(k1)).GetAdd(p2.GetScale(k2)).GetAdd(p3.GetScale(k3));
	}


	@Override
	public String toString(){
		// Java's default float formatting is used, so the vector (1,2.5) prints as (1.0,2.5).
		return "(" + x + "," + y + ")";
	}
}
