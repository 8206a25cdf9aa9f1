/*
 * Holds a mutable three-component float vector and the arithmetic built on it. Most operations
 * come in pairs. The void form overwrites this object's fields, and the Get form leaves this
 * unchanged and returns a new FVECTOR, so callers choose between mutating and allocating.
 * Conversions to FVECTOR2, FVECTOR4 and float arrays copy the components out. GetSpline builds its
 * result by chaining Get forms, which allocates a new vector at each step.
 */
package sio29.ulib.umat;

/**
	3次元ベクトルクラス
*/
public class FVECTOR
{
	// 各成分
	public float x, y, z;



	// equals の定義

	@Override
	public boolean equals(Object obj){
		if(obj==null) return false;
		if(!(obj instanceof FVECTOR ))return false;

		FVECTOR n=(FVECTOR )obj;
		// Components are compared with !=, so a vector holding NaN is never equal even to itself,
		// while 0.0f and -0.0f compare equal.
		if(x!=n.x) return false;
		if(y!=n.y) return false;
		if(z!=n.z) return false;

		return true;
	}

	// hashCode の定義

	@Override
	public int hashCode(){
		int h=0;
		// XOR of the component hashes ignores order, so (1,2,3) and (3,2,1) get the same hash.
		// + 0.0f folds -0.0f into 0.0f, which equals treats as the same.
		h^=((Float)(x+0.0f)).hashCode();
		h^=((Float)(y+0.0f)).hashCode();
		h^=((Float)(z+0.0f)).hashCode();

		return h;
	}



	// コンストラクタ

	/** 0 で初期化 */
	public FVECTOR (){}
	public FVECTOR (float xx,float yy,float zz){ x=xx; y=yy; z=zz; }
	public FVECTOR (FVECTOR n){ x=n.x; y=n.y; z=n.z; }
	/**
	 * Only indices 0 to 2 are read, so a shorter array throws ArrayIndexOutOfBoundsException and
	 * extra elements are ignored.
	 */
	public FVECTOR (float[] n){ x=n[0]; y=n[1]; z=n[2]; }



	// 代入系


	public void Set(float xx,float yy,float zz){ x=xx; y=yy; z=zz; }
	public void Set(FVECTOR n){ x=n.x; y=n.y; z=n.z; }
	public void Set(float[] n){ x=n[0]; y=n[1]; z=n[2]; }

	// Float

	public FVECTOR2 ToFVEC2()
	{
		FVECTOR2 n=new FVECTOR2();
		n.x= x; n.y= y;
		return n;
	}

	public FVECTOR4 ToFVEC4()
	{
		FVECTOR4 n=new FVECTOR4();
		// w is set to 1, the homogeneous coordinate of a point rather than a direction.
		n.x= x; n.y= y; n.z= z; n.w= 1.0f;
		return n;
	}

	public void SetFloat(int i,float n)
	{
		// Indices outside 0 to 2 are silently ignored, matching GetFloat, which returns 0 for
		// them.
		switch(i){
			case 0: x=n; break;
			case 1: y=n; break;
			case 2: z=n; break;
		}
	}
	public float GetFloat(int i)
	{
		switch(i)
		{
			case 0: return x;
			case 1: return y;
			case 2: return z;
		}
		return 0.0f;
	}

	public float[] ToFloat()
	{
		float[] n= new float[3];
		n[0]= x; n[1]= y; n[2]= z;
		return n;
	}

	public FVECTOR Copy(){ return new FVECTOR(x,y,z); }
	public void Zero(){ x=0.0f; y=0.0f; z=0.0f; }

	public static FVECTOR GetZero()
	{
		FVECTOR n= new FVECTOR();
		n.x= 0.0f; n.y= 0.0f; n.z= 0.0f;
		return n;
	}

	public void Add(FVECTOR p2){ x+=p2.x; y+=p2.y; z+=p2.z; }
	public void Sub(FVECTOR p2){ x-=p2.x; y-=p2.y; z-=p2.z; }
	public void Mul(FVECTOR p2){ x*=p2.x; y*=p2.y; z*=p2.z; }
	/**
	 * Division is component-wise, so a zero component in p2 gives Infinity or NaN under IEEE float
	 * rules rather than an exception.
	 */
	public void Div(FVECTOR p2){ x/=p2.x; y/=p2.y; z/=p2.z; }

	public void Scale(float n)
	{
		x*= n;
		y*= n;
		z*= n;
	}




	// 数学系


	public FVECTOR GetAdd(FVECTOR p2)	// たし算で元の値が変化せず　新しく作ろうとします
	{
		FVECTOR v=new FVECTOR();
		v.x= x + p2.x;
		v.y= y + p2.y;
		v.z= z + p2.z;
		return v;
	}
	public FVECTOR GetSub(FVECTOR p2)	// ひき算　新しく作ろうとします
	{
		FVECTOR v=new FVECTOR();
		v.x= x - p2.x;
		v.y= y - p2.y;
		v.z= z - p2.z;
		return v;
	}
	public FVECTOR GetMul(FVECTOR p2)	// かけ算　新しく作ろうとします
	{
		FVECTOR v=new FVECTOR();
		v.x= x * p2.x;
		v.y= y * p2.y;
		v.z= z * p2.z;
		return v;
	}
	public FVECTOR GetDiv(FVECTOR p2)	// わり算　新しく作ろうとします
	{
		FVECTOR v=new FVECTOR();
		v.x= x / p2.x;
		v.y= y / p2.y;
		v.z= z / p2.z;
		return v;
	}

	public FVECTOR GetScale(float scl)	// 拡縮　新しく作ろうとします
	{
		FVECTOR v=new FVECTOR();
		v.x= x * scl;
		v.y= y * scl;
		v.z= z * scl;
		return v;
	}

	public FVECTOR GetNeg()			// 符号反転　新しく作ろうとします
	{
		FVECTOR v=new FVECTOR();
		v.x= -x;
		v.y= -y;
		v.z= -z;
		return v;
	}

	public float  Length2()			// 長さの２乗
		{ return x*x + y*y + z*z; }

	public float  Length()			// 長さ（値の大きさ）
		{ return (float)Math.sqrt( x*x + y*y + z*z ); }


	public float Distance(FVECTOR  n){
		// This allocates a temporary difference vector and returns the length of this minus n.
		return GetSub(n).Length();
	}

	/**
	 * min is tested before max, so when min exceeds max the result is max: CLAMP(5,3,1) first
	 * becomes 3, then 3>1 gives 1.
	 */
	private static float CLAMP( float n, float min, float max ) { if(n<min) n= min; if(n>max) n= max; return n; }
	private static float MIN( float n1, float n2 ) { return (n1<n2)?n1:n2; }
	private static float MAX( float n1, float n2 ) { return (n1>n2)?n1:n2; }


	/** 各要素を最小値から最大値の間に制限する */
	public void Clamp(FVECTOR min,FVECTOR max)
	{
		x= CLAMP( x, min.x, max.x );
		y= CLAMP( y, min.y, max.y );
		z= CLAMP( z, min.z, max.z );
	}
	/** 各要素を最小値から最大値の間に制限する */
	public FVECTOR GetClamp(FVECTOR min,FVECTOR max)
	{
		FVECTOR n=new FVECTOR();
		n.x= CLAMP( x, min.x, max.x );
		n.y= CLAMP( y, min.y, max.y );
		n.z= CLAMP( z, min.z, max.z );
		return n;
	}

	/** 各要素の最小値を求める */
	public void Min( FVECTOR n1,FVECTOR n2 )
	{
		// The result comes from n1 and n2 alone, ignoring this object's own values. This may be
		// passed as either argument, because each component is read before it is written.
		x= MIN( n1.x, n2.x );
		y= MIN( n1.y, n2.y );
		z= MIN( n1.z, n2.z );
	}
	/** 各要素の最小値を求める */
	public FVECTOR GetMin(FVECTOR n2)
	{
		FVECTOR n=new FVECTOR();
		n.x= MIN( x, n2.x );
		n.y= MIN( y, n2.y );
		n.z= MIN( z, n2.z );
		return n;
	}

	/** 各要素の最大値を求める */
	public void Max( FVECTOR n1,FVECTOR n2 )
	{
		x= MAX( n1.x, n2.x );
		y= MAX( n1.y, n2.y );
		z= MAX( n1.z, n2.z );
	}
	/** 各要素の最大値を求める */
	public FVECTOR Max(FVECTOR n2)
	{
		FVECTOR n=new FVECTOR();
		n.x= MAX( x, n2.x );
		n.y= MAX( y, n2.y );
		n.z= MAX( z, n2.z );
		return n;
	}

	/** 正規化 */
	public void Normalize()
	{
		// A zero vector gives 1/0 = Infinity here, and 0*Infinity then makes every component NaN.
		float scl= 1.0f / (float)Math.sqrt( x*x + y*y + z*z );
		x *= scl;
		y *= scl;
		z *= scl;
	}

	/** 正規化 新しく作る*/
	public FVECTOR GetNormalize()
	{
		FVECTOR n=new FVECTOR();

		float scl= 1.0f / (float)Math.sqrt( x*x + y*y + z*z );
		n.x= x * scl;
		n.y= y * scl;
		n.z= z * scl;

		return n;
	}

	/** 内積　> 正 同じ向き　/　負 逆向き */
	public float Dot( FVECTOR p2 )
	{
		return (x*p2.x) + (y*p2.y) + (z*p2.z);
	}

	/** 外積　新しいやつ */
	public FVECTOR GetCross( FVECTOR p2 )
	{
		FVECTOR v3= new FVECTOR();

		// This is the standard cross product, so (1,0,0) x (0,1,0) gives (0,0,1).
		v3.x = y*p2.z - z*p2.y;
		v3.y = z*p2.x - x*p2.z;
		v3.z = x*p2.y - y*p2.x;
		return v3;
	}



	/** 線形補間　per 0.0〜1.0 / それ以外は外挿補間*/
	public void Inter(FVECTOR src,FVECTOR dst,float per)
	{
		// The weights are 1-per and per, so per=0.25 between src 0 and dst 8 gives 0*0.75 + 8*0.25
		// = 2, and per outside 0 to 1 extrapolates. Each component reads src and dst before
		// writing, so this may be src or dst.
		float per0=1.0f-per;
		float per1=per;
		x= (( src.x * per0 ) + ( dst.x * per1 ) );
		y= (( src.y * per0 ) + ( dst.y * per1 ) );
		z= (( src.z * per0 ) + ( dst.z * per1 ) );
	}
	/** 線形補間　per 0.0〜1.0 / それ以外は外挿補間*/
	public static FVECTOR GetInter(FVECTOR src,FVECTOR dst,float per){
		float per0=1.0f-per;
		float per1=per;
		float x= (( src.x * per0 ) + ( dst.x * per1 ) );
		float y= (( src.y * per0 ) + ( dst.y * per1 ) );
		float z= (( src.z * per0 ) + ( dst.z * per1 ) );
		return new FVECTOR(x, y, z);
	}

	/** スプライン補間　t 1.0 - 0.0 / それ以外は外挿補間 "p1"から"p2"で 0.0 ~ 1.0 になる */
	public static FVECTOR GetSpline(FVECTOR p0,FVECTOR p1,FVECTOR p2,FVECTOR p3,float t)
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
		return "(" + x + "," + y + "," + z + ")";
	}
}
