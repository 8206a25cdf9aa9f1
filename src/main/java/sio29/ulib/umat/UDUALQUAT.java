/*
 * Holds a rigid transform as a dual quaternion: q[0] is the rotation and q[1] the dual part that
 * encodes translation as 0.5*t*q. QuatTrans2UDQ and QuatTrans2DQ build one from a rotation and a
 * translation. UDQ2QuatTrans and DQ2QuatTrans read those back, and DQToMatrix turns it into a 4x4
 * FMATRIX. Add, Sub, Scale and BlendAdd change this instance and return it, while the Get* methods
 * build new instances. BlendAdd accumulates a weighted sum over successive calls that begin with i
 * = 0.
 */
package sio29.ulib.umat;

public class UDUALQUAT {

	/**
	 * The no-argument constructor leaves both slots null, so they must be filled before any
	 * arithmetic.
	 */
	public QUAT[] q = new QUAT[2];
	public UDUALQUAT()
	{
	}
	
	public UDUALQUAT(  QUAT q0,  QUAT q1)
	{
		// Stores the given QUAT objects themselves rather than copies.
		q[0] = q0;
		q[1] = q1;
	}
	
	public boolean equals( final UDUALQUAT n )
	{
		 if( q[0].equals(n.q[0]) && q[1].equals(n.q[1]) )return true;
		 return false;
	}
	
	public UDUALQUAT GetNeg()
	{
		UDUALQUAT dq = new UDUALQUAT();
		dq.q[0] = q[0].GetNeg();
		dq.q[1] = q[1].GetNeg();
		return dq;
	}
	
	/**
	 * These are shared instances whose q slots can be reassigned by Identity, Zero or BlendAdd;
	 * GetIdentity and GetZero build a fresh copy instead.
	 */
	public static final UDUALQUAT identity = new UDUALQUAT(new QUAT(0,0,0,1), new QUAT(0,0,0,0));
	public static final UDUALQUAT zero     = new UDUALQUAT(new QUAT(0,0,0,0), new QUAT(0,0,0,0));

	public UDUALQUAT Add( final UDUALQUAT n )
	{
		q[0].Add(n.q[0]);
		q[1].Add(n.q[1]);
		return this;
	}
	
	public UDUALQUAT Sub( final UDUALQUAT n )
	{
		q[0].Sub(n.q[0]);
		q[1].Sub(n.q[1]);
		return this;
	}

	public UDUALQUAT Scale( float per  )
	{
		q[0].Scale(per);
		q[1].Scale(per);
		return this;
	}

	public UDUALQUAT GetAdd( final UDUALQUAT n )
	{
		UDUALQUAT dq = new UDUALQUAT();
		dq.q[0] = q[0].GetAdd(n.q[0]);
		dq.q[1] = q[1].GetAdd(n.q[1]);
		return dq;
	}

	public UDUALQUAT GetSub( final UDUALQUAT n )
	{
		UDUALQUAT dq = new UDUALQUAT();
		dq.q[0] = q[0].GetSub(n.q[0]);
		dq.q[1] = q[1].GetSub(n.q[1]);
		return dq;
	}
	
	public UDUALQUAT GetScale(  float per  )
	{
		UDUALQUAT dq = new UDUALQUAT();
		dq.q[0] = q[0].GetScale(per);
		dq.q[1] = q[1].GetScale(per);
		return dq;
	}

	public void Identity()
	{
		q[0] = new QUAT(0,0,0,1);
		q[1] = new QUAT(0,0,0,0);
	}

	public void Zero()
	{
		q[0] = new QUAT(0,0,0,0);
		q[1] = new QUAT(0,0,0,0);
	}
	
	public static UDUALQUAT GetIdentity()
	{
		UDUALQUAT dq = new UDUALQUAT();
		dq.q[0] = new QUAT(0,0,0,1);
		dq.q[1] = new QUAT(0,0,0,0);
		return dq;
	}

	public static UDUALQUAT GetZero()
	{
		UDUALQUAT dq = new UDUALQUAT();
		dq.q[0] = new QUAT(0,0,0,0);
		dq.q[1] = new QUAT(0,0,0,0);
		return dq;
	}
	
	public UDUALQUAT BlendAdd( UDUALQUAT dq, float per, QUAT dq0, int i )
	{
		// The first call (i == 0) saves dq's rotation in dq0 as the reference and overwrites this
		// with dq*per. Later calls flip the weight when the rotation points away from that
		// reference, because q and -q are the same rotation: blending q and -q at 0.5 each would
		// otherwise sum to zero. dq0 must be the same object on every call.
		if( i == 0 ) {dq0.Set(dq.q[0]); q[0] = dq.q[0].GetScale(per); q[1] = dq.q[1].GetScale(per);}
		else
		{			 if( dq0.Dot(dq.q[0]) < 0.0f )per = -per;
					 Add( dq.GetScale(per) );
		}
		return this;
	}
	
	public static UDUALQUAT QuatTrans2UDQ( final QUAT q, FVECTOR t )
	{
		 UDUALQUAT dq = new UDUALQUAT();
		 dq.q[0]  = q;
		 dq.q[1] = new QUAT();
		 // Computes 0.5*(0,t)*q. An identity rotation with t=(2,0,0) gives a dual part of w=0,
		 // x=1, y=0, z=0.
		 dq.q[1].w = -0.5f*(t.x*q.x + t.y*q.y + t.z*q.z);
		 dq.q[1].x =  0.5f*(t.x*q.w + t.y*q.z - t.z*q.y);
		 dq.q[1].y =  0.5f*(-t.x*q.z + t.y*q.w + t.z*q.x);
		 dq.q[1].z =  0.5f*(t.x*q.y - t.y*q.x + t.z*q.w);
		 return dq;
	}
	
	public static UDUALQUAT QuatTrans2DQ( final QUAT q, FVECTOR t )
	{
		 float len = (float)Math.sqrt(q.Dot(q));
		 UDUALQUAT dq = new UDUALQUAT();
		 dq.q[0]  = q;
		 dq.q[1] = new QUAT();
		 // Same as QuatTrans2UDQ with the dual part also scaled by |q|, so a unit q gives the same
		 // result.
		 dq.q[1].w = -0.5f*(t.x*q.x + t.y*q.y + t.z*q.z)*len;
		 dq.q[1].x =  0.5f*(t.x*q.w + t.y*q.z - t.z*q.y)*len;
		 dq.q[1].y =  0.5f*(-t.x*q.z + t.y*q.w + t.z*q.x)*len;
		 dq.q[1].z =  0.5f*(t.x*q.y - t.y*q.x + t.z*q.w)*len;
		 return dq;
	}

	public void UDQ2QuatTrans( QUAT q0,  FVECTOR t)
	{
		q0.Set( q[0] );
		QUAT q1 = q[1];
		// Vector part of 2*q[1]*conjugate(q[0]), valid for a unit rotation. The dual part x=1 with
		// an identity rotation gives t.x = 2.
		t.x = 2.0f * (-q1.w * q0.x + q1.x * q0.w - q1.y * q0.z + q1.z * q0.y);
		t.y = 2.0f * (-q1.w * q0.y + q1.x * q0.z + q1.y * q0.w - q1.z * q0.x);
		t.z = 2.0f * (-q1.w * q0.z - q1.x * q0.y + q1.y * q0.x + q1.z * q0.w);
	}
	
	public  void DQ2QuatTrans( QUAT q0,  FVECTOR t)
	{
		q0.Set( q[0] );
		QUAT q1 = q[1];
		// A zero rotation part makes len 0, so t and q0 come out NaN or infinite.
		float len = (float)Math.sqrt(q0.Dot(q0));
		t.x = 2.0f * (-q1.w * q0.x + q1.x * q0.w - q1.y * q0.z + q1.z * q0.y) / len;
		t.y = 2.0f * (-q1.w * q0.y + q1.x * q0.z + q1.y * q0.w - q1.z * q0.x) / len;
		t.z = 2.0f * (-q1.w * q0.z - q1.x * q0.y + q1.y * q0.x + q1.z * q0.w) / len;
		q0.Scale(1.0f/len);
	}

	 public FMATRIX GetMatrix(  )
	{
		return DQToMatrix( this );
	}
	
	public  static FMATRIX DQToMatrix( final UDUALQUAT dq )
	{
		 FMATRIX m = FMATRIX.GetIdentity();
		 final QUAT Qn = dq.q[0];
		 final QUAT Qd = dq.q[1];
		 // Dividing by |Qn|^2 lets a rotation part that is not of unit length still give a pure
		 // rotation.
		 float len2 = Qn.Dot(Qn);
		 float s = 1.f / len2;
	
		 final float x = Qn.x, y = Qn.y, z = Qn.z, w = Qn.w;
		 final float t0 = Qd.w, t1 = Qd.x, t2 = Qd.y, t3 = Qd.z;
	
		 //--- rotation
		 m.m[0][0] = s * (w * w + x * x - y * y - z * z);
		 m.m[1][0] = s * (2 * x * y - 2 * w * z);
		 m.m[2][0] = s * (2 * x * z + 2 * w * y);
	
		 m.m[0][1] = s * (2 * x * y + 2 * w * z);
		 m.m[1][1] = s * (w * w + y * y - x * x - z * z);
		 m.m[2][1] = s * (2 * y * z - 2 * w * x);
	
		 m.m[0][2] = s * (2 * x * z - 2 * w * y);
		 m.m[1][2] = s * (2 * y * z + 2 * w * x);
		 m.m[2][2] = s * (w * w + z * z - x * x - y * y);
	
		 //--- translation
		 m.m[3][0] = s * (-2 * t0 * x + 2 * w * t1 - 2 * t2 * z + 2 * y * t3);
		 m.m[3][1] = s * (-2 * t0 * y + 2 * t1 * z - 2 * x * t3 + 2 * w * t2);
		 m.m[3][2] = s * (-2 * t0 * z + 2 * x * t2 + 2 * w * t3 - 2 * t1 * y);
	
		 m.m[0][3] = 0.0f;
		 m.m[1][3] = 0.0f;
		 m.m[2][3] = 0.0f;
		 m.m[3][3] = 1.0f;
		 return m;
	}
 
	/**
	 * Uses the same rotation block as DQToMatrix, with the translation row left as GetIdentity set
	 * it.
	 */
	public static FMATRIX QuatToMatrix2( final QUAT Qn )
	{
		 FMATRIX m = FMATRIX.GetIdentity();
	
	
		 float len2 = Qn.Dot(Qn);
		 float s = 1.f / len2;
	
		 final float x = Qn.x, y = Qn.y, z = Qn.z, w = Qn.w;
	
		 //--- rotation
		 m.m[0][0] = s * (w * w + x * x - y * y - z * z);
		 m.m[1][0] = s * (2 * x * y - 2 * w * z);
		 m.m[2][0] = s * (2 * x * z + 2 * w * y);
	
		 m.m[0][1] = s * (2 * x * y + 2 * w * z);
		 m.m[1][1] = s * (w * w + y * y - x * x - z * z);
		 m.m[2][1] = s * (2 * y * z - 2 * w * x);
	
		 m.m[0][2] = s * (2 * x * z - 2 * w * y);
		 m.m[1][2] = s * (2 * y * z + 2 * w * x);
		 m.m[2][2] = s * (w * w + z * z - x * x - y * y);
		 return m;
	}

}
