/*
 * Holds a four-component float vector. Add, Sub, Scale, Clamp, Normalize and Inter overwrite this
 * instance, while the Get-prefixed methods and Copy build a new FVECTOR4 and leave the operands
 * untouched. Index access maps 0 to 3 onto x, y, z, w. Equality compares each float exactly, and
 * the hash agrees with it.
 */
package sio29.ulib.umat;

public class FVECTOR4 {
	public float x;
	public float y;
	public float z;
	public float w;

	@Override
	public boolean equals(Object obj) {
	    if (obj == null) {
	        return false;
	    }
	    if (!(obj instanceof FVECTOR4)) {
	        return false;
	    }
	    FVECTOR4 other = (FVECTOR4) obj;
	    // Uses primitive float comparison, so 0.0f and -0.0f count as equal, while a NaN component
	    // makes the vector unequal even to itself.
	    if (x != other.x) {
	        return false;
	    }
	    if (y != other.y) {
	        return false;
	    }
	    if (z != other.z) {
	        return false;
	    }
	    if (w != other.w) {
	        return false;
	    }
	    return true;
	}

	@Override
	public int hashCode() {
	    int h = 0;
	    // XOR ignores component order, so (1,2,0,0) and (2,1,0,0) hash alike; equals still tells
	    // them apart.
	    // + 0.0f folds -0.0f into 0.0f, which equals treats as the same.
	    h ^= Float.valueOf(x + 0.0f).hashCode();
	    h ^= Float.valueOf(y + 0.0f).hashCode();
	    h ^= Float.valueOf(z + 0.0f).hashCode();
	    h ^= Float.valueOf(w + 0.0f).hashCode();
	    return h;
	}

	public FVECTOR4(){
	}

	public FVECTOR4(float xx, float yy, float zz, float ww) {
		x = xx;
		y = yy;
		z = zz;
		w = ww;
	}

	public FVECTOR4(FVECTOR4 src) {
		x = src.x;
		y = src.y;
		z = src.z;
		w = src.w;
	}

	/**
	 * Reads only indices 0 to 3. Extra entries in a longer array are ignored, and a shorter array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public FVECTOR4(float[] arr) {
		x = arr[0];
		y = arr[1];
		z = arr[2];
		w = arr[3];
	}

	public void Set(float xx, float yy, float zz, float ww) {
		x = xx;
		y = yy;
		z = zz;
		w = ww;
	}
	public void Set(FVECTOR4 src) {
		x = src.x;
		y = src.y;
		z = src.z;
		w = src.w;
	}

	public void Set(float[] arr) {
		x = arr[0];
		y = arr[1];
		z = arr[2];
		w = arr[3];
	}

	public FVECTOR2 ToFVEC2() {
		FVECTOR2 v = new FVECTOR2();
		v.x = x;
		v.y = y;
		return v;
	}

	public FVECTOR ToFVEC3() {
		FVECTOR v = new FVECTOR();
		v.x = x;
		v.y = y;
		v.z = z;
		return v;
	}

	/**
	 * An index outside 0 to 3 matches no case, so the vector stays unchanged and no error is
	 * raised.
	 */
	public void SetFloat(int index, float value) {
		switch (index) {
		case 0:
			x = value;
			break;
		case 1:
			y = value;
			break;
		case 2:
			z = value;
			break;
		case 3:
			w = value;
			break;
		}
	}

	/**
	 * An out-of-range index falls through to return 0, which a caller cannot tell apart from a
	 * stored zero.
	 */
	public float GetFloat(int index) {
		switch (index) {
		case 0:
			return x;
		case 1:
			return y;
		case 2:
			return z;
		case 3:
			return w;
		}
		return 0;
	}

	public float[] ToFloat() {
		float[] arr = new float[4];
		arr[0] = x;
		arr[1] = y;
		arr[2] = z;
		arr[3] = w;
		return arr;
	}

	public FVECTOR4 Copy() {
		return new FVECTOR4(x,y,z,w);
	}

	public void Zero() {
		x = 0;
		y = 0;
		z = 0;
		w = 0;
	}

	public void Identity() {
		x = 0;
		y = 0;
		z = 0;
		w = 1;
	}

	public static FVECTOR4 GetZero(){
		FVECTOR4 v = new FVECTOR4();
		v.x = 0;
		v.y = 0;
		v.z = 0;
		v.w = 0;
		return v;
	}

	public static FVECTOR4 GetIdentity(){
		FVECTOR4 v = new FVECTOR4();
		v.x = 0;
		v.y = 0;
		v.z = 0;
		v.w = 1;
		return v;
	}

	public void Add(FVECTOR4 p2) {
		x += p2.x;
		y += p2.y;
		z += p2.z;
		w += p2.w;
	}

	public void Sub(FVECTOR4 p2) {
		x -= p2.x;
		y -= p2.y;
		z -= p2.z;
		w -= p2.w;
	}

	public void Scale(float scl) {
		x *= scl;
		y *= scl;
		z *= scl;
		w *= scl;
	}
	// new
	public FVECTOR4 GetAdd(FVECTOR4 p2) {
		FVECTOR4 v = new FVECTOR4();
		v.x = x + p2.x;
		v.y = y + p2.y;
		v.z = z + p2.z;
		v.w = w + p2.w;
		return v;
	}

	public FVECTOR4 GetSub(FVECTOR4 p2) {
		FVECTOR4 v = new FVECTOR4();
		v.x = x - p2.x;
		v.y = y - p2.y;
		v.z = z - p2.z;
		v.w = w - p2.w;
		return v;
	}

	public FVECTOR4 GetMul(FVECTOR4 p2) {
		FVECTOR4 v = new FVECTOR4();
		v.x = x * p2.x;
		v.y = y * p2.y;
		v.z = z * p2.z;
		v.w = w * p2.w;
		return v;
	}

	/**
	 * Float division never throws: a zero divisor component gives Infinity, or NaN when the
	 * dividend is also zero.
	 */
	public FVECTOR4 GetDiv(FVECTOR4 p2) {
		FVECTOR4 v = new FVECTOR4();
		v.x = x / p2.x;
		v.y = y / p2.y;
		v.z = z / p2.z;
		v.w = w / p2.w;
		return v;
	}

	public FVECTOR4 GetScale(float scl) {
		FVECTOR4 v = new FVECTOR4();
		v.x = x * scl;
		v.y = y * scl;
		v.z = z * scl;
		v.w = w * scl;
		return v;
	}

	public FVECTOR4 GetNeg() {
		FVECTOR4 v = new FVECTOR4();
		v.x = -x;
		v.y = -y;
		v.z = -z;
		v.w = -w;
		return v;
	}

	public float Dot(FVECTOR4 p2) {
		float r = x * p2.x + y * p2.y + z * p2.z + w * p2.w;
		return r;
	}
	// Information
	public float Length2() {
		// Skips the square root, which makes it cheaper for comparing magnitudes; for example
		// (1,2,2,0) gives 9 where Length gives 3.
		return x * x + y * y + z * z + w * w;
	}

	public float Length() {
		return (float) Math.sqrt(x * x + y * y + z * z + w * w);
	}
	public float Distance(FVECTOR4 other){
		return this.GetSub(other).Length();
	}

	/**
	 * The upper bound is applied last, so when min > max the result is max; for example value 5
	 * with min 10 and max 3 becomes 10, then 3. A NaN value fails both tests and comes back
	 * unchanged.
	 */
	private static float CLAMP(float value, float min, float max) {
		if (value < min)
			value = min;
		if (value > max)
			value = max;
		return value;
	}

	private static float MIN(float a, float b) {
		return (a < b) ? a : b;
	}

	private static float MAX(float a, float b) {
		return (a > b) ? a : b;
	}

	public void Clamp(FVECTOR4 min, FVECTOR4 max) {
		x = CLAMP(x, min.x, max.x);
		y = CLAMP(y, min.y, max.y);
		z = CLAMP(z, min.z, max.z);
		w = CLAMP(w, min.w, max.w);
	}

	public FVECTOR4 GetClamp(FVECTOR4 min, FVECTOR4 max) {
		FVECTOR4 v = new FVECTOR4();
		v.x = CLAMP(x, min.x, max.x);
		v.y = CLAMP(y, min.y, max.y);
		v.z = CLAMP(z, min.z, max.z);
		v.w = CLAMP(w, min.w, max.w);
		return v;
	}

	/**
	 * Overwrites this with the componentwise minimum of a and b; the old contents of this play no
	 * part unless this is passed as a or b.
	 */
	public void Min(FVECTOR4 a, FVECTOR4 b) {
		x = MIN(a.x, b.x);
		y = MIN(a.y, b.y);
		z = MIN(a.z, b.z);
		w = MIN(a.w, b.w);
	}

	public FVECTOR4 GetMin(FVECTOR4 other) {
		FVECTOR4 v = new FVECTOR4();
		v.x = MIN(x, other.x);
		v.y = MIN(y, other.y);
		v.z = MIN(z, other.z);
		v.w = MIN(w, other.w);
		return v;
	}

	public void Max(FVECTOR4 a, FVECTOR4 b) {
		x = MAX(a.x, b.x);
		y = MAX(a.y, b.y);
		z = MAX(a.z, b.z);
		w = MAX(a.w, b.w);
	}

	/**
	 * Unlike the two-argument Max, this overload leaves this unchanged and returns the
	 * componentwise maximum of this and other as a new vector.
	 */
	public FVECTOR4 Max(FVECTOR4 other) {
		FVECTOR4 v = new FVECTOR4();
		v.x = MAX(x, other.x);
		v.y = MAX(y, other.y);
		v.z = MAX(z, other.z);
		v.w = MAX(w, other.w);
		return v;
	}

	public void Normalize() {
		// For a zero vector this divides by zero, so scl becomes Infinity and every component
		// becomes NaN.
		float scl = 1.0f / (float)Math.sqrt(x*x + y*y + z*z + w*w);
		x *= scl;
		y *= scl;
		z *= scl;
		w *= scl;
	}

	public FVECTOR4 GetNormalize() {
		FVECTOR4 v = new FVECTOR4();
		float scl = 1.0f / (float)Math.sqrt(x*x + y*y + z*z + w*w);
		v.x = x * scl;
		v.y = y * scl;
		v.z = z * scl;
		v.w = w * scl;
		return v;
	}

	public void Inter(FVECTOR4 src,FVECTOR4 dst,float per){
		// per 0 yields src and per 1 yields dst, and values outside 0 to 1 extrapolate; for
		// example src.x 2, dst.x 6 and per 0.25 give 2*0.75 + 6*0.25 = 3. Each component reads
		// only its own src and dst fields, so passing this as src or dst still gives the expected
		// result.
		float per0 = 1.0f - per;
		float per1 = per;
		x = src.x * per0 + dst.x * per1;
		y = src.y * per0 + dst.y * per1;
		z = src.z * per0 + dst.z * per1;
		w = src.w * per0 + dst.w * per1;
	}
	public static FVECTOR4 GetInter(FVECTOR4 src,FVECTOR4 dst,float per){
		float per0 = 1.0f - per;
		float per1 = per;
		float x = src.x * per0 + dst.x * per1;
		float y = src.y * per0 + dst.y * per1;
		float z = src.z * per0 + dst.z * per1;
		float w = src.w * per0 + dst.w * per1;
		return new FVECTOR4(x,y,z,w);
	}
	// Catmull-Rom spline through v1..v2, with v0 and v3 as outer control points
	public static FVECTOR4 GetSpline(FVECTOR4 v0,FVECTOR4 v1,FVECTOR4 v2,FVECTOR4 v3,float t){
		// The four weights always sum to 1. At t=0 they are (0,1,0,0), which returns v1, and at
		// t=1 they are (0,0,1,0), which returns v2. Each GetScale and GetAdd call allocates a new
		// vector.
		float t2 = t*t;
		float t3 = t2*t;
		float k0 =       -0.5f*t3 + t2 - 0.5f*t;
		float k1 =  1.5f*t3 - 2.5f*t2          + 1.0f;
		float k2 = -1.5f*t3 + 2.0f*t2 + 0.5f*t;
		float k3 =  0.5f*t3 - 0.5f*t2;
		return v0.GetScale(k0).GetAdd(v1.GetScale(k1)).GetAdd(v2.GetScale(k2)).GetAdd(v3.GetScale(k3));
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + "," + w + ")";
	}
}
