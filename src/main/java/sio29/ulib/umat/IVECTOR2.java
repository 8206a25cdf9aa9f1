/*
 * Two-component int vector for integer points and axis-aligned bounds. Get-prefixed methods return
 * a new IVECTOR2, while Add, Sub, Mul, Div, Scale, Neg and the two-argument Min and Max overwrite
 * this. The bound helpers work on pairs of min/max corners: InitMakeBound resets a pair to an
 * empty box, MakeBound widens it point by point, NormalizeBound orders the corners, and CheckBound
 * and IntersectBound test containment and overlap with the edges included.
 */
package sio29.ulib.umat;

public class IVECTOR2 {
	public int x;
	public int y;

	public IVECTOR2(){
	}

	public IVECTOR2(int xx, int yy) {
		x = xx;
		y = yy;
	}

	public IVECTOR2(IVECTOR2 src) {
		x = src.x;
		y = src.y;
	}

	public IVECTOR2(FVECTOR2 src) {
		// The int cast truncates toward zero, so 1.7 becomes 1 and -1.7 becomes -1.
		x = (int)src.x;
		y = (int)src.y;
	}

	public IVECTOR2(int[] arr) {
		x = arr[0];
		y = arr[1];
	}

	public void Set(int xx, int yy) {
		x = xx;
		y = yy;
	}

	public void Set(IVECTOR2 src) {
		x = src.x;
		y = src.y;
	}

	public void Set(FVECTOR2 src) {
		x = (int)src.x;
		y = (int)src.y;
	}

	public void Set(int[] arr) {
		x = arr[0];
		y = arr[1];
	}

	public FVECTOR2 ToFVEC2() {
		return new FVECTOR2(x,y);
	}

	/**
	 * An index other than 0 or 1 is ignored here, and GetInt returns 0 for it.
	 */
	public void SetInt(int index, int value) {
		switch (index) {
		case 0:
			x = value;
			break;
		case 1:
			y = value;
			break;
		}
	}

	public int GetInt(int index) {
		switch (index) {
		case 0:
			return x;
		case 1:
			return y;
		}
		return 0;
	}

	public int[] ToInt() {
		return new int[]{x, y};
	}

	public IVECTOR2 Copy() {
		return new IVECTOR2(x,y);
	}

	public void Zero() {
		x = 0;
		y = 0;
	}

	public static IVECTOR2 GetZero(){
		return new IVECTOR2(0,0);
	}
	// new
	public IVECTOR2 GetAdd(IVECTOR2 p2) {
		IVECTOR2 v = new IVECTOR2();
		v.x = x + p2.x;
		v.y = y + p2.y;
		return v;
	}

	public IVECTOR2 GetAdd(int _x,int _y) {
		IVECTOR2 v = new IVECTOR2();
		v.x = x + _x;
		v.y = y + _y;
		return v;
	}

	public IVECTOR2 GetAdd(int scalar) {
		IVECTOR2 v = new IVECTOR2();
		v.x = x + scalar;
		v.y = y + scalar;
		return v;
	}

	public IVECTOR2 GetSub(IVECTOR2 p2) {
		IVECTOR2 v = new IVECTOR2();
		v.x = x - p2.x;
		v.y = y - p2.y;
		return v;
	}

	public IVECTOR2 GetSub(int _x,int _y) {
		IVECTOR2 v = new IVECTOR2();
		v.x = x - _x;
		v.y = y - _y;
		return v;
	}

	public IVECTOR2 GetSub(int scalar) {
		IVECTOR2 v = new IVECTOR2();
		v.x = x - scalar;
		v.y = y - scalar;
		return v;
	}

	public IVECTOR2 GetMul(IVECTOR2 p2) {
		IVECTOR2 v = new IVECTOR2();
		v.x = x * p2.x;
		v.y = y * p2.y;
		return v;
	}

	public IVECTOR2 GetMul(int _x,int _y) {
		IVECTOR2 v = new IVECTOR2();
		v.x = x * _x;
		v.y = y * _y;
		return v;
	}

	public IVECTOR2 GetMul(int scalar) {
		IVECTOR2 v = new IVECTOR2();
		v.x = x * scalar;
		v.y = y * scalar;
		return v;
	}

	public IVECTOR2 GetMul(float scalar) {
		IVECTOR2 v = new IVECTOR2();
		// Multiplies in float, then truncates toward zero; for example (3,-3) times 0.5 gives
		// (1,-1). Ints above 2^24 may lose precision in the float step.
		v.x = (int)((float)x * scalar);
		v.y = (int)((float)y * scalar);
		return v;
	}

	public IVECTOR2 GetDiv(IVECTOR2 p2) {
		IVECTOR2 v = new IVECTOR2();
		// Integer division truncates toward zero, so -7/2 gives -3, and a zero component throws
		// ArithmeticException.
		v.x = x / p2.x;
		v.y = y / p2.y;
		return v;
	}

	public IVECTOR2 GetDiv(int _x,int _y) {
		IVECTOR2 v = new IVECTOR2();
		v.x = x / _x;
		v.y = y / _y;
		return v;
	}

	public IVECTOR2 GetDiv(int scalar) {
		IVECTOR2 v = new IVECTOR2();
		v.x = x / scalar;
		v.y = y / scalar;
		return v;
	}

	public IVECTOR2 GetDiv(float scalar) {
		IVECTOR2 v = new IVECTOR2();
		// Float division by zero does not throw: Infinity casts to Integer.MAX_VALUE, and 0/0
		// gives NaN, which casts to 0.
		v.x = (int)((float)x / scalar);
		v.y = (int)((float)y / scalar);
		return v;
	}

	public IVECTOR2 GetScale(int scl) {
		IVECTOR2 v = new IVECTOR2();
		v.x = x * scl;
		v.y = y * scl;
		return v;
	}

	public IVECTOR2 GetScale(float scl) {
		IVECTOR2 v = new IVECTOR2();
		v.x = (int)((float)x * scl);
		v.y = (int)((float)y * scl);
		return v;
	}

	public IVECTOR2 GetAnd(int mask) {
		IVECTOR2 v = new IVECTOR2();
		// The same mask applies to both components; for example mask 7 on (13,-1) gives (5,7).
		v.x = x & mask;
		v.y = y & mask;
		return v;
	}

	public IVECTOR2 GetOr(int mask) {
		IVECTOR2 v = new IVECTOR2();
		v.x = x | mask;
		v.y = y | mask;
		return v;
	}

	public IVECTOR2 GetXor(int mask) {
		IVECTOR2 v = new IVECTOR2();
		v.x = x ^ mask;
		v.y = y ^ mask;
		return v;
	}

	public IVECTOR2 GetNeg() {
		IVECTOR2 v = new IVECTOR2();
		v.x = -x;
		v.y = -y;
		return v;
	}
	public IVECTOR2 GetAbs() {
		IVECTOR2 v = new IVECTOR2();
		// Math.abs(Integer.MIN_VALUE) stays negative.
		v.x = Math.abs(x);
		v.y = Math.abs(y);
		return v;
	}

	public void Add(IVECTOR2 p2) {
		x += p2.x;
		y += p2.y;
	}

	public void Sub(IVECTOR2 p2) {
		x -= p2.x;
		y -= p2.y;
	}

	public void Mul(IVECTOR2 p2) {
		x *= p2.x;
		y *= p2.y;
	}

	public void Div(IVECTOR2 p2) {
		x /= p2.x;
		y /= p2.y;
	}

	public void Scale(int scl) {
		x *= scl;
		y *= scl;
	}

	public void Neg() {
		x = -x;
		y = -y;
	}
	
	// Information
	public int Length2() {
		// x*x overflows int once |x| exceeds 46340; Length squares in int before the square root,
		// so it overflows at the same point.
		return x * x + y * y;
	}

	public float Length() {
		return (float) Math.sqrt(x * x + y * y);
	}
	public float Distance(IVECTOR2 other){
		int xx = x - other.x;
		int yy = y - other.y;
		// The square root is truncated to int before being returned as a float, so (0,0) to (1,1)
		// gives 1.0 rather than 1.414, unlike Length.
		return (int)Math.sqrt( xx*xx + yy*yy );
	}

	private static int CLAMP(int value, int min, int max) {
		if (value < min)
			value = min;
		if (value > max)
			value = max;
		return value;
	}

	private static int MIN(int a, int b) {
		return (a < b) ? a : b;
	}

	private static int MAX(int a, int b) {
		return (a > b) ? a : b;
	}

	public void Clamp(IVECTOR2 min, IVECTOR2 max) {
		x = CLAMP(x, min.x, max.x);
		y = CLAMP(y, min.y, max.y);
	}

	public IVECTOR2 GetClamp(IVECTOR2 min, IVECTOR2 max) {
		IVECTOR2 v = new IVECTOR2();
		v.x = CLAMP(x, min.x, max.x);
		v.y = CLAMP(y, min.y, max.y);
		return v;
	}

	public void Min(IVECTOR2 a, IVECTOR2 b) {
		x = MIN(a.x, b.x);
		y = MIN(a.y, b.y);
	}

	public IVECTOR2 GetMin(IVECTOR2 other) {
		IVECTOR2 v = new IVECTOR2();
		v.x = MIN(x, other.x);
		v.y = MIN(y, other.y);
		return v;
	}

	public void Max(IVECTOR2 a, IVECTOR2 b) {
		x = MAX(a.x, b.x);
		y = MAX(a.y, b.y);
	}

	public IVECTOR2 GetMax(IVECTOR2 other) {
		IVECTOR2 v = new IVECTOR2();
		v.x = MAX(x, other.x);
		v.y = MAX(y, other.y);
		return v;
	}

	public IVECTOR2 GetClip(IVECTOR2 min,IVECTOR2 max){
		IVECTOR2 r = this.Copy();
		// Both tests read this rather than r, so when min > max the max bound wins, as in
		// GetClamp.
		if(x < min.x) r.x = min.x;
		if(y < min.y) r.y = min.y;
		if(x > max.x) r.x = max.x;
		if(y > max.y) r.y = max.y;
		return r;
	}
	// Grows min/max so that they enclose this point
	public void MakeBound(IVECTOR2 min,IVECTOR2 max){
		// Only min and max change; this is left as it is. Start from InitMakeBound so that the
		// first point sets both corners.
		if(x < min.x) min.x = x;
		if(y < min.y) min.y = y;
		if(x > max.x) max.x = x;
		if(y > max.y) max.y = y;
	}

	public static void InitMakeBound(IVECTOR2 min,IVECTOR2 max){
		// Sets an inverted 16-bit box: with min above max, every int x fails either x < min.x or x
		// > max.x, so CheckBound rejects all points until MakeBound has widened the box.
		min.x = 32767;
		min.y = 32767;
		max.x = -32768;
		max.y = -32768;		
	}

	public static void NormalizeBound(IVECTOR2 min,IVECTOR2 max){
		// Both results are computed before either Set, because updating min first would change the
		// max computation; for example min (5,1) and max (2,4) become (2,1) and (5,4).
		IVECTOR2 _min = min.GetMin(max);
		IVECTOR2 _max = min.GetMax(max);
		min.Set(_min);
		max.Set(_max);
	}

	public boolean CheckBound(IVECTOR2 min,IVECTOR2 max){
		// Points on an edge count as inside.
		if(x < min.x) return false;
		if(y < min.y) return false;
		if(x > max.x) return false;
		if(y > max.y) return false;
		return true;
	}

	public static boolean IntersectBound(IVECTOR2 min1,IVECTOR2 max1,IVECTOR2 min2,IVECTOR2 max2){
		// Boxes that touch only at an edge count as intersecting; for example max1.x 5 and min2.x
		// 5 pass the x tests.
		if(min1.x > max2.x) return false;
		if(max1.x < min2.x) return false;
		if(min1.y > max2.y) return false;
		if(max1.y < min2.y) return false;
		return true;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
