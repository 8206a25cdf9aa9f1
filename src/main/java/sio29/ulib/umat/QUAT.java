/*
 * Holds a quaternion as public x, y, z (vector part) and w (scalar part), with arithmetic, vector
 * rotation, axis-angle and Euler conversion, and several interpolation schemes. Many operations
 * come in pairs: a void method that changes this instance, and a Get-prefixed one that returns a
 * new QUAT and leaves its operands unchanged. Interpolation is layered: GetSlerpUN does the
 * spherical blend, GetSlerp normalizes it, GetSquad nests three slerps, and GetSplineSquad feeds
 * tangents from GetSpline into GetSquad. Equality is exact per component, and DELTA serves only as
 * a near-zero threshold inside individual methods.
 */
package sio29.ulib.umat;

/**
 * 四元数計算クラス
 */
public class QUAT {
    /**
     * Near-zero threshold used by GetAxisAngleQUAT, GetInverse, GetExp, GetLog and Get2V.
     */
    private static final float DELTA = 0.0002f;
    /* Member */
    public float x,y,z,w;
    //==========================================================================
    @Override
    public boolean equals(Object obj) {
        // Because == is used, 0.0f and -0.0f count as equal, and a NaN component makes a
        // quaternion unequal even to itself.
        if ( obj == null ) return false;
        if ( !(obj instanceof QUAT) ) return false;
        QUAT n = (QUAT)obj;
        //　完全一致
        if ( x != n.x ) return false;
        if ( y != n.y ) return false;
        if ( z != n.z ) return false;
        if ( w != n.w ) return false;
        return true;
    }
    @Override
    public int hashCode() {
        // XOR of the four component hashes, so two equal components cancel; for example, x == y
        // hashes the same as x and y both zero.
        int h=0;
        // + 0.0f folds -0.0f into 0.0f, which equals treats as the same.
        h ^= Float.valueOf(x + 0.0f).hashCode();
        h ^= Float.valueOf(y + 0.0f).hashCode();
        h ^= Float.valueOf(z + 0.0f).hashCode();
        h ^= Float.valueOf(w + 0.0f).hashCode();
        return h;
    }
    //==========================================================================
    // [クラス生成]
    //==========================================================================
    public QUAT() {};
    public QUAT(QUAT n) { x=n.x; y=n.y; z=n.z; w=n.w; }
    public QUAT(float xx,float yy,float zz,float ww) { x=xx; y=yy; z=zz; w=ww; }
    /**
     * Reads elements 0 to 3 as x, y, z, w, so the array needs at least four elements.
     */
    public QUAT(float[] n) { x=n[0]; y=n[1]; z=n[2]; w=n[3]; }
    public QUAT(FVECTOR4 n) { x=n.x; y=n.y; z=n.z; w=n.w; }
    public QUAT(FVECTOR n,float w) { x=n.x; y=n.y; z=n.z; this.w=w; }
    
    //==========================================================================
    // [セッタ]
    //==========================================================================
    public void Set(QUAT n) { x=n.x; y=n.y; z=n.z; w=n.w; }
    public void Set(float xx,float yy,float zz,float ww) { x=xx; y=yy; z=zz; w=ww; }
    public void Set(float[] n) { x=n[0]; y=n[1]; z=n[2]; w=n[3]; }
    public void Set(FVECTOR4 n) { x=n.x; y=n.y; z=n.z; w=n.w; }
    public void Set(FVECTOR n,float w) { x=n.x; y=n.y; z=n.z; this.w=w; }
    public void SetV3(FVECTOR n) { x=n.x; y=n.y; z=n.z; }
    //--------------------------------------------------------------------------
    public void SetFloat(int i,float n) {
        // Indices outside 0 to 3 are ignored.
        switch (i) {
            case 0: x=n; break;
            case 1: y=n; break;
            case 2: z=n; break;
            case 3: w=n; break;
        }
    }
    //--------------------------------------------------------------------------
    public float GetFloat(int i) {
        // Indices outside 0 to 3 return 0.
        switch (i) {
            case 0: return x;
            case 1: return y;
            case 2: return z;
            case 3: return w;
        }
        return 0;
    }
    //--------------------------------------------------------------------------
    public float[] ToFloat() {
        float[] n = new float[4];
        n[0]=x; n[1]=y; n[2]=z; n[3]=w;
        return n;
    }
    //--------------------------------------------------------------------------
    public QUAT Copy() { return new QUAT(x,y,z,w); }
    //--------------------------------------------------------------------------
    public void Zero() { x=0; y=0; z=0; w=0; }
    public static QUAT GetZero() { QUAT n=new QUAT(); n.x=0; n.y=0; n.z=0; n.w=0; return n; }
    //--------------------------------------------------------------------------
    public void Identity() { x=0; y=0; z=0; w=1; }
    public static QUAT GetIdentity() { QUAT n=new QUAT(); n.x=0; n.y=0; n.z=0; n.w=1; return n; }
    //--------------------------------------------------------------------------
    public void Add(QUAT rhs) { x+=rhs.x;  y+=rhs.y;  z+=rhs.z;  w+=rhs.w; }
    public void Sub(QUAT rhs) { x-=rhs.x;  y-=rhs.y;  z-=rhs.z;  w-=rhs.w; }
    public void Scale(float n) { x*=n;  y*=n;  z*=n;  w*=n; }
    //--------------------------------------------------------------------------
    public QUAT GetAdd(QUAT rhs) {
        QUAT v = new QUAT();
        v.x=x + rhs.x; v.y=y + rhs.y; v.z=z + rhs.z; v.w=w + rhs.w;
        return v;
    }
    //--------------------------------------------------------------------------
    public QUAT GetSub(QUAT rhs) {
        QUAT v = new QUAT();
        v.x=x - rhs.x; v.y=y - rhs.y; v.z=z - rhs.z; v.w=w - rhs.w;
        return v;
    }
    //--------------------------------------------------------------------------
    public QUAT GetMul(QUAT rhs) {
        // Returns the Hamilton product rhs·this, not this·rhs; for example, this = i and rhs = j
        // gives j·i = -k. As rotations, this is applied first and rhs second.
        float x2 = x;
        float y2 = y;
        float z2 = z;
        float w2 = w;

        float x1 = rhs.x;
        float y1 = rhs.y;
        float z1 = rhs.z;
        float w1 = rhs.w;

        QUAT q = new QUAT();
        q.x = w1*x2 + x1*w2 + y1*z2 - z1*y2;
        q.y = w1*y2 + y1*w2 + z1*x2 - x1*z2;
        q.z = w1*z2 + z1*w2 + x1*y2 - y1*x2;
        q.w = w1*w2 - x1*x2 - y1*y2 - z1*z2;

        return q;
    }

    /**
     * 四元数を用いて、ベクトルを回転する
     * @param v 座標位置
     * @return  回転後の座標
     */
    public FVECTOR Apply( FVECTOR v ) {
        // Rotates v by the expansion v + 2w(q×v) + 2q×(q×v) of q·v·q*, where q is the vector part;
        // the result is a pure rotation only for a unit quaternion.
        FVECTOR q = new FVECTOR( x,y,z );
        FVECTOR cross1 = q.GetCross( v );
        FVECTOR cross2 = q.GetCross( cross1 );
        FVECTOR r = cross1.GetScale( w*2.0f ).GetAdd( v ).GetAdd( cross2.GetScale( 2.0f ) );
        return r;
    }
    //--------------------------------------------------------------------------
    public QUAT GetScale(float scl) {
        QUAT v = new QUAT();
        v.x=x * scl; v.y=y * scl; v.z=z * scl; v.w=w * scl;
        return v;
    }
    //--------------------------------------------------------------------------
    public QUAT GetNeg() {
        QUAT v = new QUAT();
        v.x=-x; v.y=-y; v.z=-z; v.w=-w;
        return v;
    }
    //--------------------------------------------------------------------------
    public void Normalize() {
        // A zero quaternion gives an infinite scale and NaN components; GetNormalize behaves the
        // same.
        float scl = 1.0f/(float)Math.sqrt( x*x + y*y + z*z + w*w );
        x*=scl;
        y*=scl;
        z*=scl;
        w*=scl;
    }
    //--------------------------------------------------------------------------
    public QUAT GetNormalize() {
        QUAT n = new QUAT();
        float scl = 1.0f/(float)Math.sqrt( x*x + y*y + z*z + w*w );
        n.x=x * scl; n.y=y * scl; n.z=z * scl; n.w=w * scl;
        return n;
    }
    //--------------------------------------------------------------------------
    public float Dot( QUAT p ) { return x*p.x + y*p.y + z*p.z + w*p.w; }
    //--------------------------------------------------------------------------
    /**
     * 軸回転による四元数に変換
     * @param n
     * @return
     */
    public static QUAT GetAxisAngleQUAT(FVECTOR4 n) {
        // The w component carries the angle in radians, which is the layout ToAxisAngle returns.
        return GetAxisAngleQUAT( new FVECTOR(n.x,n.y,n.z), n.w );
    }
    //--------------------------------------------------------------------------
    /**
     * 軸回転による四元数に変換
     * @param axis
     * @param ang
     * @return
     */
    public static QUAT GetAxisAngleQUAT(FVECTOR axis,float ang) {
        // Builds (axis·sin(ang/2), cos(ang/2)) with the axis normalized, falling back to +Z when
        // the absolute axis components sum to under DELTA; for example, axis (0,0,2) with ang π
        // gives (0,0,1, about 0).
        FVECTOR v1 = axis.Copy();
        if ( Math.abs(axis.x)+Math.abs(axis.y)+Math.abs(axis.z) < DELTA ) v1 = new FVECTOR(0,0,1);
        else v1.Normalize();
        float s = (float)Math.sin( ang/2 );
        float c = (float)Math.cos( ang/2 );
        QUAT q = new QUAT();
        q.x = v1.x*s;
        q.y = v1.y*s;
        q.z = v1.z*s;
        q.w = c;
        return q;
    }
    //--------------------------------------------------------------------------
    /**
     * X軸回転による四元数に変換
     * @param ang
     * @return
     */
    public static QUAT GetRotX(float ang) {
        // Equivalent to GetAxisAngleQUAT about X with ang in radians; for example, π/2 gives about
        // (0.7071, 0, 0, 0.7071).
        float s = (float)Math.sin(ang/2);
        float c = (float)Math.cos(ang/2);
        QUAT q = new QUAT();
        q.x = s;
        q.y = 0;
        q.z = 0;
        q.w = c;
        return q;
    }
    //--------------------------------------------------------------------------
    /**
     * Y軸回転による四元数に変換
     * @param ang
     * @return
     */
    public static QUAT GetRotY(float ang) {
        // Equivalent to GetAxisAngleQUAT about Y with ang in radians.
        float s = (float)Math.sin(ang/2);
        float c = (float)Math.cos(ang/2);
        QUAT q = new QUAT();
        q.x = 0;
        q.y = s;
        q.z = 0;
        q.w = c;
        return q;
    }
    //--------------------------------------------------------------------------
    /**
     * Z軸回転による四元数に変換
     * @param ang
     * @return
     */
    public static QUAT GetRotZ(float ang) {
        // Equivalent to GetAxisAngleQUAT about Z with ang in radians.
        float s = (float)Math.sin(ang/2);
        float c = (float)Math.cos(ang/2);
        QUAT q = new QUAT();
        q.x = 0;
        q.y = 0;
        q.z = s;
        q.w = c;
        return q;
    }
    //--------------------------------------------------------------------------
    /**
     * 回転軸ベクトル＆回転角に変換
     * @return
     */
    public FVECTOR4 ToAxisAngle() {
        // For unit quaternions this reverses GetAxisAngleQUAT. It clamps w to [-1,1] so acos stays
        // defined, divides the vector part by sin(acos w) to recover the axis, and replaces w with
        // the angle 2·acos(w). For example, (0,0,0.7071,0.7071) gives axis (0,0,1) and an angle of
        // about π/2.
        FVECTOR4 v = new FVECTOR4();
        v.x=x; v.y=y; v.z=z; v.w=w;

        if ( v.w > 1.0 ) v.w = 1.0f;
        if ( v.w < -1.0 ) v.w = -1.0f;

        // 回転角が0の場合、回転しないので回転軸は適当
        if ( v.w != 1.0f ) {
            float n = 1.0f/(float)Math.sin(Math.acos(v.w));
            v.x *= n;
            v.y *= n;
            v.z *= n;
        }
        v.w = (float)Math.acos(v.w)*2;
        return v;
    }
    //--------------------------------------------------------------------------
    /**
     * 球面線形補間を行う(結果を正規化)
     * @param q1
     * @param q2
     * @param t
     */
    public void Slerp(QUAT q1, QUAT q2, float t) {
        // q1 or q2 may be this itself, because GetSlerp builds a new QUAT before Set copies it in;
        // SlerpUN, SlerpNoInv and Squad follow the same pattern.
        Set( GetSlerp( q1, q2, t) );
    }
    //--------------------------------------------------------------------------
    /**
     * 反転を逆（反対回転）から補間を行う
     * @param q1
     * @param q2
     * @param t
     */
    public void SlerpUN(QUAT q1, QUAT q2, float t) {
        Set( GetSlerpUN( q1, q2, t) );
    }
    //--------------------------------------------------------------------------
    /**
     * 反転をここで調整せずに、別の所で調整する場合の補間を行う
     * @param q1
     * @param q2
     * @param t
     */
    public void SlerpNoInv(QUAT q1, QUAT q2, float t) {
        Set( GetSlerpNoInv( q1, q2, t) );
    }
    //--------------------------------------------------------------------------
    /**
     * 球面線形補間を行う(結果を正規化)
     * @param q1
     * @param q2
     * @param t
     */
    public static QUAT GetSlerp(QUAT q1, QUAT q2, float t) {
        QUAT q = GetSlerpUN( q1, q2, t);
        q.Normalize();
        return q;
    }
    //--------------------------------------------------------------------------
    /**
     * 反転を逆（反対回転）から補間を行う
     * @param q1
     * @param q2
     * @param t
     */
    public static QUAT GetSlerpUN(QUAT q1, QUAT q2, float t) {
        // Unnormalized slerp along the shorter path: q2 is negated when the dot product is
        // negative, since q and -q are the same rotation. The weights are sin((1-t)ω)/sin ω and
        // sin(tω)/sin ω with ω = acos(cosom). When cosom is within 0.00001 of 1, sin ω is near
        // zero, so plain linear weights 1-t and t are used instead. For example, cosom = 0 gives ω
        // = π/2, and at t = 0.5 both weights are about 0.7071.
        float scale0, scale1;
        // calc cosine
        float cosom = q1.x * q2.x + q1.y * q2.y + q1.z * q2.z + q1.w * q2.w;
        // adjust signs (if necessary)
        QUAT qq;
        if ( cosom < 0.0 ) {
            cosom = -cosom;
            qq = q2.GetNeg();
        }
        else {
            qq = q2.Copy();
        }
        // calculate coefficients
        if ( (1.0f-cosom) > 0.00001f ) {
            // standard case (slerp)
            if ( cosom>1.0f ) cosom = 1.0f;
            if ( cosom<-1.0f ) cosom = -1.0f;
            float omega = (float)Math.acos(cosom);
            float sinom = (float)Math.sin(omega);
            scale0 = (float)Math.sin((1.0f-t) * omega) / sinom;
            scale1 = (float)Math.sin(t * omega) / sinom;
        }
        else { // if we are close together just do linear interp.
            scale0 = 1.0f - t;
            scale1 = t;
        }
        QUAT q = new QUAT();
        q.x = scale0 * q1.x + scale1 * qq.x;
        q.y = scale0 * q1.y + scale1 * qq.y;
        q.z = scale0 * q1.z + scale1 * qq.z;
        q.w = scale0 * q1.w + scale1 * qq.w;
        return q;
    }
    //--------------------------------------------------------------------------
    /**
     * 反転をここで調整せずに、別の所で調整する場合の補間を行う
     * @param q1
     * @param q2
     * @param t
     */
    public static QUAT GetSlerpNoInv(QUAT q1, QUAT q2, float t) {
        // Same blend without the sign flip, so the path q1 and q2 give is kept even when it is the
        // longer one. Spherical weights are used only while cosom lies strictly between -0.95 and
        // 0.95; linear weights are used otherwise, including for nearly opposite inputs.
        float scale0, scale1;
        
        // calc cosine
        float cosom = q1.x * q2.x + q1.y * q2.y + q1.z * q2.z + q1.w * q2.w;
        QUAT qq;
        qq = q2.Copy();
        // calculate coefficients
        if ( cosom>-0.95f && cosom<0.95f ) {
            // standard case (slerp)
            float omega = (float)Math.acos(cosom);
            float sinom = (float)Math.sin(omega);
            scale0 = (float)Math.sin((1.0f-t) * omega) / sinom;
            scale1 = (float)Math.sin(t * omega) / sinom;
        }
        else { // if we are close together just do linear interp.
            scale0 = 1.0f - t;
            scale1 = t;
        }
        QUAT q = new QUAT();
        q.x = scale0 * q1.x + scale1 * qq.x;
        q.y = scale0 * q1.y + scale1 * qq.y;
        q.z = scale0 * q1.z + scale1 * qq.z;
        q.w = scale0 * q1.w + scale1 * qq.w;
        return q;
    }
    //--------------------------------------------------------------------------
    /**
     * スクワッド補間を行う
     * @param p
     * @param a
     * @param b
     * @param q
     * @param t
     */
    public void Squad(QUAT p, QUAT a, QUAT b, QUAT q, float t) {
        Set( GetSquad( p, a, b, q, t ) );
    }
    //--------------------------------------------------------------------------
    /**
     * スクワッド補間を行う
     * @param p
     * @param a
     * @param b
     * @param q
     * @param t
     */
    public static QUAT GetSquad(QUAT p, QUAT a, QUAT b, QUAT q, float t) {
        // Slerps the endpoints p to q and the inner controls a to b at t, then slerps between
        // those two with weight 2t(1-t). That weight is 0 at both ends and 0.5 at t = 0.5, so the
        // curve starts at p and ends at q.
        float k = 2.0f * (1.0f-t) * t;
        QUAT r1 = GetSlerp(p,q,t);
        QUAT r2 = GetSlerp(a,b,t);
        QUAT r = GetSlerp(r1,r2,k);
        return r;
    }
    //--------------------------------------------------------------------------
    /**
     * 逆四元数の作成
     * @return
     */
    public QUAT GetInverse() {
        // Divides the conjugate by the squared norm, so for a unit quaternion this equals
        // GetConjugate; a squared norm under DELTA returns identity instead.
        QUAT q = new QUAT();
        float n = x*x + y*y + z*z + w*w;

        if( n < DELTA ) {
            q.Identity();
        } else {
            float inv = 1.0f / n;
            q.x = - inv * x;
            q.y = - inv * y;
            q.z = - inv * z;
            q.w = inv * w;
        }
        return q;
    }
    //--------------------------------------------------------------------------
    /**
     * 共役四元数の作成
     * @return
     */
    public QUAT GetConjugate() {
        QUAT q = new QUAT();
        q.x = -x;
        q.y = -y;
        q.z = -z;
        q.w = w;
        return q;
    }
    //--------------------------------------------------------------------------
    public QUAT GetExp() {
        // Exponential of the pure quaternion formed by x, y, z; w is not read. With θ = |v| the
        // result is (v·sin θ/θ, cos θ), and for θ at or below DELTA the vector part is set to
        // zero, which avoids a near 0/0 division.
        float th = (float)Math.sqrt(x*x + y*y + z*z);
        float c = (float)Math.cos(th);
        if ( th > DELTA ) {
            float sc = (float)Math.sin(th)/th;
            return new QUAT( x*sc, y*sc, z*sc, c);
        }
        else {
            return new QUAT(0,0,0,c);
        }
    }
    //--------------------------------------------------------------------------
    public QUAT GetLog() {
        // This assumes a unit quaternion. When |w| is 1 or more, or the half angle's sine is
        // too small to divide by, it returns zero, which is treated as identity.
        if ((w < 1.0f) && (w > -1.0f)) {
            // For (sin θ·axis, cos θ) this returns (θ·axis, 0), the inverse of GetExp; for
            // example, (0,0,0.7071,0.7071) gives θ = π/4 and (0,0,0.7854,0).
            float th = (float)Math.acos(w);
            float s = (float)Math.sin(th);
            if( s > DELTA ) {
                float sc = th/s;
                return new QUAT( x*sc, y*sc, z*sc, 0);
            } else {
                return new QUAT(0,0,0,0);
            }
        }
        else {
            return new QUAT(0,0,0,0);
        }
    }
    //--------------------------------------------------------------------------
    /**
     * スプライン補間の接線算出
     * @param q0
     * @param q1
     * @param q2
     * @return
     */
    public static QUAT GetSpline( QUAT q0, QUAT q1, QUAT q2 ) {
        // Inner control point for q1 between its neighbors. Since GetMul computes rhs·this, the
        // result is exp(-(log(q0·q1*) + log(q2·q1*))/4)·q1, and using the conjugate as the inverse
        // assumes unit inputs.
        QUAT inv = q1.GetConjugate();
        QUAT a = inv.GetMul( q0 );
        QUAT b = inv.GetMul( q2 );
        QUAT c = a.GetLog().GetAdd( b.GetLog() ).GetScale( -0.25f );
        QUAT ret = q1.GetMul( c.GetExp() );
        return ret;
    }

    /**
     * スプライン補間を行う
     * @param q0
     * @param q1
     * @param q2
     * @param q3
     * @param t
     * @return
     */
    public static QUAT GetSplineSquad( QUAT q0, QUAT q1, QUAT q2, QUAT q3, float t ) {
        // Interpolates from key q1 to key q2 as t goes from 0 to 1, using q0 and q3 only to shape
        // the tangents a and b.
        QUAT a = GetSpline( q0, q1, q2 );
        QUAT b = GetSpline( q1, q2, q3 );
        QUAT ret = GetSquad( q1, a, b, q2, t );
        return ret;
    }
    //--------------------------------------------------------------------------
    /**
     * オイラー角に変換
     * @param order 回転順
     * @return
     */
    public FVECTOR GetEular(int order) {
        // Builds this quaternion's rotation matrix and passes it to FMATRIX.GetEular with the same
        // order code. Scaling by s = 2/Nq keeps the matrix a pure rotation even for a non-unit
        // quaternion, and a zero quaternion gives s = 0 and therefore the identity matrix.
        float Nq = x*x + y*y + z*z + w*w;
        float s = (Nq > 0.0f) ? (2.0f / Nq) : 0.0f;
        
        float xs = x * s;
        float ys = y * s;
        float zs = z * s;
        float wx = w * xs;
        float wy = w * ys;
        float wz = w * zs;
        float xx = x * xs;
        float xy = x * ys;
        float xz = x * zs;
        float yy = y * ys;
        float yz = y * zs;
        float zz = z * zs;

        // 回転行列に変換してオイラー角を求める
        FMATRIX mt=new FMATRIX();
        mt.m[0][0] = 1.0f - (yy + zz);
        mt.m[0][1] = xy - wz;
        mt.m[0][2] = xz + wy;
        mt.m[1][0] = xy + wz;
        mt.m[1][1] = 1.0f - (xx + zz);
        mt.m[1][2] = yz - wx;
        mt.m[2][0] = xz - wy;
        mt.m[2][1] = yz + wx;
        mt.m[2][2] = 1.0f - (xx + yy);
        mt.m[3][0] = 0.0f;
        mt.m[3][1] = 0.0f;
        mt.m[3][2] = 0.0f;
        mt.m[0][3] = 0.0f;
        mt.m[1][3] = 0.0f;
        mt.m[2][3] = 0.0f;
        mt.m[3][3] = 1.0f;
        return mt.GetEular(order);
    }
    //--------------------------------------------------------------------------
    public static QUAT Get2V( FVECTOR src, FVECTOR dst ) {
        // Shortest-arc rotation turning the direction of src into that of dst. In the general case
        // the vector part src×dst has length sin θ and w = 1 + cos θ, and normalizing these gives
        // a rotation by θ about that axis. For example, src (1,0,0) and dst (0,1,0) give
        // (0,0,1,1), which normalizes to (0,0,0.7071,0.7071), a 90-degree turn about +Z.
        FVECTOR vsrc = src.GetNormalize();
        FVECTOR vdst = dst.GetNormalize();

        // ２つのベクトルが逆方向の場合
        float iv = vdst.Dot( vsrc )+1.0f;
        float x,y,z,w;
        // Opposite directions return a 180-degree turn about the part of Y (or, for src on
        // the Y axis, of X) that is perpendicular to src.
        if ( iv < DELTA ) {
            FVECTOR axis = new FVECTOR(0,1,0).GetSub( vsrc.GetScale(vsrc.y) );
            // A zero length means src lies along ±Y, so X is used instead; checking the length
            // first keeps GetNormalize from dividing by a near-zero value.
            if ( axis.Length() < DELTA ) axis = new FVECTOR(1,0,0).GetSub( vsrc.GetScale(vsrc.x) );
            axis = axis.GetNormalize();
            x = axis.x;
            y = axis.y;
            z = axis.z;
            w = 0.0f;
            return new QUAT( x, y, z, w );
        }
        
        // ２つのベクトルが同じ方向の場合
        if ( iv>=2.0f-DELTA ) {
            x = 0;
            y = 0;
            z = 0;
            w = 1;
            return new QUAT( x, y, z, w );
        }
        
        // 通常の回転
        // 外積を回転軸とする
        FVECTOR ov = vdst.GetCross( vsrc );
        x = -ov.x;
        y = -ov.y;
        z = -ov.z;
        w = iv;

        QUAT q = new QUAT( x, y, z, w );
        q.Normalize();
        return q;
    }
    //--------------------------------------------------------------------------
    public static QUAT Get2ZD( FVECTOR n1 ) {
        // Rotation that turns the direction of n1 onto +Z.
        return Get2V( n1, new FVECTOR(0,0,1) );
    }

    //! クォータニオンの線形補間
    public static QUAT GetInter( QUAT src, QUAT dst, float per ) {
        // Normalized linear interpolation: per = 0 gives src and per = 1 gives dst. Unlike
        // GetSlerpUN it makes no sign adjustment, and a blend of nearly opposite quaternions can
        // come close to zero length before normalizing.
        QUAT q=new QUAT();
        q.x=(dst.x-src.x)*per+src.x;
        q.y=(dst.y-src.y)*per+src.y;
        q.z=(dst.z-src.z)*per+src.z;
        q.w=(dst.w-src.w)*per+src.w;
        q.Normalize();
        return q;
    }
    //--------------------------------------------------------------------------
    public FVECTOR4 ToFVEC4() { return new FVECTOR4(x,y,z,w); }
    //--------------------------------------------------------------------------
    public String toString() { return "("+x+","+y+","+z+","+w+")"; }
}
