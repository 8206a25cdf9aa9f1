/*
 * Holds a 2D affine transform as a 3x2 float array: rows 0 and 1 are the images of the x and y
 * axes and row 2 is the translation, so Apply maps (x,y) to x*m[0] + y*m[1] + m[2]. Static
 * factories build translation, clockwise rotation, scale, pivot and triangle-to-UV matrices, and
 * GetMul composes them so that the receiver is applied first and the argument second. Most
 * Get-prefixed methods build a new object. Set, Rot, Scale, Inverse, Translate and similar methods
 * overwrite m in place, often by calling a Get method and copying its result back through Set. The
 * UnMatrix methods split a matrix back into position, scale and rotation for the two scaling
 * orders.
 */
package sio29.ulib.umat;

//2次元平面行列クラス。回転は時計回り。
//6float

public class FMATRIX32 {
  /**
   * The first index picks an entry: 0 and 1 are the basis rows that multiply x and y, and 2 is the
   * translation. The second index picks the x or y component.
   */
  public float m[][]; //m00,mRC R=Column,C=Row
  /**
   * Tolerance on the sine in GetRot2VecMatrix; below it, with a positive cosine, no rotation is
   * applied.
   */
  private static final float DELTA = (float)0.0002;
  /**
   * Single-precision machine epsilon. UnRotate uses 16 times it as the cutoff for a column too
   * short to give an angle.
   */
  private static final float FLT_EPSILON = (float)0.0000001192092895507812;

  //########################################################################################################
  //##Class

  public FMATRIX32() {
    m = new float[3][2];
  }
  public FMATRIX32(float m00,float m01,float m10,float m11,float m20,float m21) {
    m = new float[3][2];
    Set(m00,m01,m10,m11,m20,m21);
  }
  public FMATRIX32(float m_[][]) {
    m = new float[3][2];
    Set(m_);
  }
  public FMATRIX32(float m_[]) { //打ち間違えるな…
    m = new float[3][2];
    Set(m_);
  }
  public FMATRIX32(FMATRIX32 n) {
    m = new float[3][2];
    Set(n);
  }

  //########################################################################################################
  //##Base

  public void Set(FMATRIX32 mt2) {
    m[0][0] = mt2.m[0][0];
    m[0][1] = mt2.m[0][1];
    m[1][0] = mt2.m[1][0];
    m[1][1] = mt2.m[1][1];
    m[2][0] = mt2.m[2][0];
    m[2][1] = mt2.m[2][1];
  }
  public void Set(float m_[][]) {
    m[0][0] = m_[0][0];
    m[0][1] = m_[0][1];
    m[1][0] = m_[1][0];
    m[1][1] = m_[1][1];
    m[2][0] = m_[2][0];
    m[2][1] = m_[2][1];
  }
  /**
   * Reads six values in the order m00, m01, m10, m11, m20, m21, the same order ToFloat writes, so
   * the two round-trip.
   */
  public void Set(float m_[]) {
    m[0][0] = m_[0];
    m[0][1] = m_[1];
    m[1][0] = m_[2];
    m[1][1] = m_[3];
    m[2][0] = m_[4];
    m[2][1] = m_[5];
  }
  public void Set(float m00,float m01,float m10,float m11,float m20,float m21) {
    m[0][0] = m00;
    m[0][1] = m01;
    m[1][0] = m10;
    m[1][1] = m11;
    m[2][0] = m20;
    m[2][1] = m21;
  }
  /**
   * Compares all six entries exactly with !=, so -0.0 matches 0.0 and a matrix holding NaN is not
   * equal even to itself.
   */
  public boolean equals(Object obj) {
    if(obj==null) return false;
    if(!(obj instanceof FMATRIX32)) return false;
    FMATRIX32 m2 = (FMATRIX32)obj;
    if(this.m[0][0]!=m2.m[0][0]) return false;
    if(this.m[0][1]!=m2.m[0][1]) return false;
    if(this.m[1][0]!=m2.m[1][0]) return false;
    if(this.m[1][1]!=m2.m[1][1]) return false;
    if(this.m[2][0]!=m2.m[2][0]) return false;
    if(this.m[2][1]!=m2.m[2][1]) return false;
    return true;
  }
  public int hashCode() {
    // + 0.0f folds -0.0 into 0.0, which equals treats as the same.
    int h = 0;
    for(int i = 0; i < 3; i++) for(int j = 0; j < 2; j++) h = h * 31 + Float.hashCode(m[i][j] + 0.0f);
    return h;
  }
  public float[] ToFloat() {
    float m2[] = new float[6];
    m2[0] = m[0][0];
    m2[1] = m[0][1];
    m2[2] = m[1][0];
    m2[3] = m[1][1];
    m2[4] = m[2][0];
    m2[5] = m[2][1];
    return m2;
  }
  public float[][] ToFloat32() {
    float m2[][] = new float[3][2];
    m2[0][0] = m[0][0];
    m2[0][1] = m[0][1];
    m2[1][0] = m[1][0];
    m2[1][1] = m[1][1];
    m2[2][0] = m[2][0];
    m2[2][1] = m[2][1];
    return m2;
  }
  public FMATRIX32 Copy() {
    return new FMATRIX32(m);
  }
  public void Identity() {
    m[0][0] = 1; m[0][1] = 0;
    m[1][0] = 0; m[1][1] = 1; 
    m[2][0] = 0; m[2][1] = 0;
  }
  public void Zero() {
    m[0][0] = 0; m[0][1] = 0; 
    m[1][0] = 0; m[1][1] = 0; 
    m[2][0] = 0; m[2][1] = 0; 
  }
  public static FMATRIX32 GetIdentity() {
    FMATRIX32 mt = new FMATRIX32();
    mt.m[0][0] = 1; mt.m[0][1] = 0;
    mt.m[1][0] = 0; mt.m[1][1] = 1; 
    mt.m[2][0] = 0; mt.m[2][1] = 0;
    return mt;
  }
  public static FMATRIX32 GetZero() {
    FMATRIX32 mt = new FMATRIX32();
    mt.m[0][0] = 0; mt.m[0][1] = 0;
    mt.m[1][0] = 0; mt.m[1][1] = 0; 
    mt.m[2][0] = 0; mt.m[2][1] = 0; 
    return mt;
  }
  /**
   * All twelve values are read into locals before any write, so swapping a matrix with itself
   * leaves it unchanged.
   */
  public void Swap(FMATRIX32 mt) {
    float a00=m[0][0],a01=m[0][1],a10=m[1][0],a11=m[1][1],a20=m[2][0],a21=m[2][1];
    float b00=mt.m[0][0],b01=mt.m[0][1],b10=mt.m[1][0],b11=mt.m[1][1],b20=mt.m[2][0],b21=mt.m[2][1];
    m[0][0] = b00; m[0][1] = b01; m[1][0] = b10; m[1][1] = b11; m[2][0] = b20; m[2][1] = b21; 
    mt.m[0][0] = a00; mt.m[0][1] = a01; mt.m[1][0] = a10; mt.m[1][1] = a11; mt.m[2][0] = a20; mt.m[2][1] = a21; 
  }

  //########################################################################################################
  //##Helper
  
  public FMATRIX32 GetMul(FMATRIX32 m1) {
    FMATRIX32 m2 = new FMATRIX32();
    float x,y,z;
    x=m1.m[0][0]; y=m1.m[1][0]; z=m1.m[2][0];
    m2.m[0][0] = m[0][0]*x + m[0][1]*y;
    m2.m[1][0] = m[1][0]*x + m[1][1]*y;
    m2.m[2][0] = m[2][0]*x + m[2][1]*y + z;
    x=m1.m[0][1]; y=m1.m[1][1]; z=m1.m[2][1];
    m2.m[0][1] = m[0][0]*x + m[0][1]*y;
    m2.m[1][1] = m[1][0]*x + m[1][1]*y;
    m2.m[2][1] = m[2][0]*x + m[2][1]*y + z;
    return m2;
  }
  public FMATRIX32 GetAdd(FMATRIX32 m1) {
    FMATRIX32 m2 = new FMATRIX32();
    m2.m[0][0] = m[0][0] + m1.m[0][0];
    m2.m[0][1] = m[0][1] + m1.m[0][1];
    m2.m[1][0] = m[1][0] + m1.m[1][0];
    m2.m[1][1] = m[1][1] + m1.m[1][1];
    m2.m[2][0] = m[2][0] + m1.m[2][0];
    m2.m[2][1] = m[2][1] + m1.m[2][1];
    return m2;
  }
  public FMATRIX32 GetSub(FMATRIX32 m1) {
    FMATRIX32 m2 = new FMATRIX32();
    m2.m[0][0] = m[0][0] - m1.m[0][0];
    m2.m[0][1] = m[0][1] - m1.m[0][1];
    m2.m[1][0] = m[1][0] - m1.m[1][0];
    m2.m[1][1] = m[1][1] - m1.m[1][1];
    m2.m[2][0] = m[2][0] - m1.m[2][0];
    m2.m[2][1] = m[2][1] - m1.m[2][1];
    return m2;
  }
  /**
   * Uses the row-vector convention: x scales row 0, y scales row 1, and row 2 is added. Example:
   * with rows (2,0),(0,2),(5,0), the point (1,1) becomes (7,2).
   */
  public FVECTOR2 Apply(FVECTOR2 v) {
    FVECTOR2 v2 = new FVECTOR2();
    float x,y;
    x=v.x; y=v.y;
    v2.x = x*m[0][0] + y*m[1][0] + m[2][0];
    v2.y = x*m[0][1] + y*m[1][1] + m[2][1];
    return v2;
  }
  
  /**
   * Here i selects a whole entry of m (0, 1 or 2), so "column" means the x,y pair stored at m[i].
   * An i outside 0..2 throws ArrayIndexOutOfBoundsException.
   */
  public void SetCol(int i,FVECTOR2 v) {
    m[i][0] = v.x;
    m[i][1] = v.y;
  }
  public FVECTOR2 GetCol(int i) {
    FVECTOR2 v = new FVECTOR2();
    v.x = m[i][0];
    v.y = m[i][1];
    return v;
  }
  public void SetColV2(int i, FVECTOR2 v) {
    SetCol(i,v);
  }
  public FVECTOR2 GetColV2(int i) {
    return GetCol(i);
  }

  /**
   * Writes component i (0 or 1) of all three entries, taking x, y and z from v; the z value lands
   * in the translation row.
   */
  public void SetRow(int i,FVECTOR v) {
    m[0][i] = v.x;
    m[1][i] = v.y;
    m[2][i] = v.z;
  }
  public FVECTOR GetRow(int i) {
    FVECTOR v = new FVECTOR();
    v.x = m[0][i];
    v.y = m[1][i];
    v.z = m[2][i];
    return v;
  }
  public void SetRowV2(int i,FVECTOR2 v) {
    m[0][i] = v.x;
    m[1][i] = v.y;
  }
  public FVECTOR2 GetRowV2(int i) {
    FVECTOR2 v = new FVECTOR2();
    v.x = m[0][i];
    v.y = m[1][i];
    return v;
  }

  public FVECTOR2 GetTrans() {
    FVECTOR2 v = new FVECTOR2();
    v.x = m[2][0];
    v.y = m[2][1];
    return v;
  }
  /**
   * Returns this so calls can be chained.
   */
  public FMATRIX32 SetTrans(FVECTOR2 v) {
    m[2][0] = v.x;
    m[2][1] = v.y;
    return this;
  }

  public static FMATRIX32 GetTransMatrix(FVECTOR2 v) {
    FMATRIX32 mt = new FMATRIX32();
    mt.m[0][0] = 1; mt.m[0][1] = 0;
    mt.m[1][0] = 0; mt.m[1][1] = 1; 
    mt.m[2][0] = v.x; mt.m[2][1] = v.y;
    return mt;
  }
  /**
   * With c=cos r and s=sin r, the point (1,0) maps to (c,-s); for r = pi/2 that is (0,-1).
   */
  public static FMATRIX32 GetRotCSMatrix(float c,float s) {
    FMATRIX32 mt = new FMATRIX32();
    mt.m[0][0] = c; mt.m[0][1] = -s; //時計回りの回転行列
    mt.m[1][0] = s; mt.m[1][1] = c;
    mt.m[2][0] = 0; mt.m[2][1] = 0; 
    return mt;
  }
  /**
   * Takes s from the cross product of the negated v1 with v2 and c from the dot product. No
   * normalization is done here, so the entries form a pure rotation only when s*s + c*c = 1.
   */
  public static FMATRIX32 GetRot2VecMatrix(FVECTOR2 v1,FVECTOR2 v2) {
    float s,c;
    s = v1.GetNeg().Cross(v2);
    //外積でsinを得る
    c = v1.Dot(v2);
    // The c > 0 test keeps opposite vectors (c near -1, s near 0) from collapsing to identity;
    // they fall through to a 180-degree matrix.
    if(Math.abs(s) < DELTA && c > 0) return FMATRIX32.GetIdentity(); //ほとんど回す必要なし
    return FMATRIX32.GetRotCSMatrix(c,s);
  }
  public static FMATRIX32 GetRotMatrix(float r) {
    r = UMath.NormalAng(r);
    float s = UMath.sin(r);
    float c = UMath.cos(r);
    return FMATRIX32.GetRotCSMatrix(c,s);
  }
  public static FMATRIX32 GetScaleMatrix(FVECTOR2 scl) {
    FMATRIX32 mt = new FMATRIX32();
    mt.m[0][0] = scl.x; mt.m[0][1] = 0;
    mt.m[1][0] = 0; mt.m[1][1] = scl.y;
    mt.m[2][0] = 0; mt.m[2][1] = 0; 
    return mt;
  }
  
  public static FMATRIX32 GetScaleMatrix(float scl) {
    return FMATRIX32.GetScaleMatrix(new FVECTOR2(scl,scl));
  }
  /**
   * Moves the origin by v measured in the matrix's own axes, so the new translation is Apply(v).
   * Example: rows (2,0),(0,2),(1,1) and v=(1,0) give translation (3,1).
   */
  public void Translate(FVECTOR2 v) {
    float x,y;
    x=v.x; y=v.y;
    float x2,y2;
    x2 = x*m[0][0] + y*m[1][0] + m[2][0];
    y2 = x*m[0][1] + y*m[1][1] + m[2][1];
    m[2][0] = x2;
    m[2][1] = y2;
  }
  /**
   * Copies only the 2x2 linear part; the translation row of this is kept.
   */
  public void SetRotateOnly(FMATRIX32 mt) {
    this.m[0][0] = mt.m[0][0];
    this.m[0][1] = mt.m[0][1];
    this.m[1][0] = mt.m[1][0];
    this.m[1][1] = mt.m[1][1];
  }
  public FMATRIX32 GetRotateOnly() {
    FMATRIX32 mt = new FMATRIX32();
    mt.m[0][0] = m[0][0];
    mt.m[0][1] = m[0][1];
    mt.m[1][0] = m[1][0];
    mt.m[1][1] = m[1][1];
    mt.m[2][0] = 0; mt.m[2][1] = 0; 
    return mt;
  }
  /**
   * Left-multiplies the linear part by the GetRotCSMatrix rotation, so the rotation acts on points
   * before the existing transform. The translation row is copied unchanged, unlike GetScale.
   */
  public FMATRIX32 GetRot(float r) {
    r = UMath.NormalAng(r);
    float s = UMath.sin(r);
    float c = UMath.cos(r);
    float m00,m01,m10,m11;
    m00 = c*m[0][0] - s*m[1][0];
    m01 = c*m[0][1] - s*m[1][1];
    m10 = s*m[0][0] + c*m[1][0];
    m11 = s*m[0][1] + c*m[1][1];
    FMATRIX32 mt = new FMATRIX32();
    mt.m[0][0]=m00;mt.m[0][1]=m01;
    mt.m[1][0]=m10;mt.m[1][1]=m11;
    mt.m[2][0]=m[2][0];mt.m[2][1]=m[2][1];
    return mt;
  }
  public void Rot(float r) {
    Set(GetRot(r));
  }
  /**
   * GetMul puts the scale after this, so the translation row is scaled too: translation (1,1)
   * scaled by 2 becomes (2,2).
   */
  public FMATRIX32 GetScale(FVECTOR2 scl) {
    return GetMul(GetScaleMatrix(scl));
  }
  public FMATRIX32 GetScale(float scl) {
    return GetMul(GetScaleMatrix(scl));
  }
  public void Scale(FVECTOR2 scl) {
    Set(GetScale(scl));
  }
  public void Scale(float scl) {
    Set(GetScale(scl));
  }
  /**
   * Applies only the 2x2 part and leaves out translation, which suits directions rather than
   * points.
   */
  public FVECTOR2 RotVector(FVECTOR2 v) {
    FVECTOR2 v2 = new FVECTOR2();
    float x,y;
    x=v.x; y=v.y;
    v2.x = x*m[0][0] + y*m[1][0];
    v2.y = x*m[0][1] + y*m[1][1];
    return v2;
  }
  public FVECTOR2 RotNormal(FVECTOR2 v) {
    FVECTOR2 v2 = new FVECTOR2();
    float x,y;
    x=v.x; y=v.y;
    v2.x = x*m[0][0] + y*m[1][0];
    v2.y = x*m[0][1] + y*m[1][1];
    v2.Normalize();
    return v2;
  }
  
  //########################################################################################################
  //##Advanced

  public void Transpose(FMATRIX32 mt1) {
    FMATRIX32 mt2 = new FMATRIX32();
    float m00,m01,m10,m11;
    m00 = mt1.m[0][0]; m01 = mt1.m[0][1]; m10 = mt1.m[1][0]; m11 = mt1.m[1][1]; 
    m[0][0] = m00; m[0][1] = m10; m[1][0] = m01; m[1][1] = m11; m[2][0] = 0; m[2][1] = 0; 
  }
  public FMATRIX32 GetTranspose() {
    FMATRIX32 mt2 = new FMATRIX32();
    mt2.m[0][0] = m[0][0];mt2.m[0][1] = m[1][0]; 
    mt2.m[1][0] = m[0][1];mt2.m[1][1] = m[1][1]; 
    mt2.m[2][0] = 0;mt2.m[2][1] = 0; 
    return mt2;
  }
  public void Inverse() {
    Set(GetInverse());
  }
  /**
   * Inverts the 2x2 part as the adjugate over the determinant, then sets the translation to minus
   * the old translation pushed through that inverse. Example: rows (2,0),(0,2),(4,6) give d=4 and
   * inverse rows (0.5,0),(0,0.5),(-2,-3), which map (4,6) back to (0,0).
   */
  public FMATRIX32 GetInverse() {
    float d;
    d = m[0][0]*m[1][1] - m[0][1]*m[1][0]; //2x2の行列式（関数速度考慮）
    // The test fails only when d is zero (of either sign) or NaN.
    if(0 < d || d < -0) { //d==0ではつらい
      //ok
    }else{
      // Returns the receiver itself, not a copy. Inverse therefore leaves a singular matrix
      // unchanged, and a caller that changes the result changes this matrix.
      return this; //むりなら
    }
    float dd;
    float m00,m01,m10,m11;
    float m20,m21;
    dd = 1 / d;
    m00 = +m[1][1] * dd;
    m11 = +m[0][0] * dd;
    m10 = -m[1][0] * dd;
    m01 = -m[0][1] * dd;
    m20 = -(m00 * m[2][0] + m10 * m[2][1]); // -(R * v)より
    m21 = -(m01 * m[2][0] + m11 * m[2][1]);
    FMATRIX32 mt2 = new FMATRIX32();
    mt2.m[0][0] = m00;
    mt2.m[1][1] = m11;
    mt2.m[1][0] = m10;
    mt2.m[0][1] = m01;
    mt2.m[2][0] = m20;
    mt2.m[2][1] = m21;
    return mt2;
  }
  //三角形の位置→UVへの変換行列を求める
  public static FMATRIX32 GetFromTriPosUVMatrix(FVECTOR2 pos1, FVECTOR2 pos2, FVECTOR2 pos3, FVECTOR2 uv1, FVECTOR2 uv2, FVECTOR2 uv3) {
    FMATRIX32 mt = new FMATRIX32();
    //pos3,uv3を基準とした差分
    float x1 = pos1.x - pos3.x;
    float y1 = pos1.y - pos3.y;
    float x2 = pos2.x - pos3.x;
    float y2 = pos2.y - pos3.y;
    float u1 = uv1.x - uv3.x;
    float v1 = uv1.y - uv3.y;
    float u2 = uv2.x - uv3.x;
    float v2 = uv2.y - uv3.y;
    float tx = pos3.x;
    float ty = pos3.y;
    float tu = uv3.x;
    float tv = uv3.y;
    float dd = x1*y2 - x2*y1;
    // The 0.0001 bound is absolute, in squared position units: legs of 0.005 give dd = 0.000025
    // and an identity result.
    if(dd < 0.0001f && dd > -0.0001f) { //三角形がつぶれているなら単位行列
      mt.m[0][0] = 1; mt.m[0][1] = 0;
      mt.m[1][0] = 0; mt.m[1][1] = 1;
      mt.m[2][0] = 0; mt.m[2][1] = 0;
    }else{
      float A = (u1*y2 - u2*y1) / dd;
      float B = (v1*y2 - v2*y1) / dd;
      float C = (u2*x1 - u1*x2) / dd;
      float D = (v2*x1 - v1*x2) / dd;
      float E = -(A*tx + C*ty - tu);
      float F1 = -(B*tx + D*ty - tv);
      mt.m[0][0] = A; mt.m[0][1] = B;
      mt.m[1][0] = C; mt.m[1][1] = D;
      mt.m[2][0] = E; mt.m[2][1] = F1;
    }
    return mt;
  }
  /**
   * Composes translate by -pivot, then rot, then translate by pivot, in that applied order, so rot
   * acts around pivot and pivot itself stays fixed.
   */
  public static FMATRIX32 GetRotPivotMatrix(FVECTOR2 pivot,FMATRIX32 rot) {
    FMATRIX32 mt1 = GetTransMatrix(pivot.GetNeg());
    FMATRIX32 mt2 = GetTransMatrix(pivot);
    return mt1.GetMul(rot).GetMul(mt2);
  }
  /**
   * The pivot rotation is applied before this transform.
   */
  public FMATRIX32 GetMulPivot(FVECTOR2 pivot,FMATRIX32 rot) {
    FMATRIX32 mt = GetRotPivotMatrix(pivot,rot);
    return mt.GetMul(this);
  }
  public static FMATRIX32 GetRotPivotRMatrix(FVECTOR2 pivot,float r) {
    FMATRIX32 rot = GetRotMatrix(r);
    return GetRotPivotMatrix(pivot,rot);
  }
  public FMATRIX32 GetMulPivotR(FVECTOR2 pivot,float r) {
    FMATRIX32 mt = GetRotPivotRMatrix(pivot,r);
    return mt.GetMul(this);
  }

  /**
   * Copies rot and scales its rows, so scale acts before rotation. The translation row is replaced
   * by pos, not combined with it.
   */
  public static FMATRIX32 GetTRSMMatrix(FVECTOR2 pos,FMATRIX32 rot,FVECTOR2 scl) {
    FMATRIX32 mt = rot.Copy();
    mt.m[0][0] *= scl.x;
    mt.m[0][1] *= scl.x;
    mt.m[1][0] *= scl.y;
    mt.m[1][1] *= scl.y;
    mt.m[2][0] = pos.x;
    mt.m[2][1] = pos.y;
    return mt;
  }
  public static FMATRIX32 GetTRSMatrix(FVECTOR2 pos,float rot,FVECTOR2 scl) {
    FMATRIX32 mt = GetRotMatrix(rot);
    return GetTRSMMatrix(pos,mt,scl);
  }
  /**
   * Takes scale from the lengths of the columns (m00,m10) and (m01,m11) and rotation from those
   * columns normalized. That is the split for a scale applied after rotation; UnMatrixTRSM uses
   * rows instead, to undo GetTRSMMatrix. Lengths are never negative, so a negative scale comes
   * back positive with its sign left in the rotation. Any out parameter may be null to skip it.
   */
  public void UnMatrixM(FVECTOR2 _pos,FVECTOR2 _scl,FMATRIX32 _rot) {
    FVECTOR2 pos = new FVECTOR2();
    pos.x = m[2][0];
    pos.y = m[2][1];
    FVECTOR2 sx = new FVECTOR2(),
            sy = new FVECTOR2();
    sx.x = m[0][0];
    sx.y = m[1][0];
    sy.x = m[0][1];
    sy.y = m[1][1];
    FVECTOR2 scl = new FVECTOR2();
    scl.x = sx.Length();
    scl.y = sy.Length();
    sx.Normalize();
    sy.Normalize();
    FMATRIX32 rot = new FMATRIX32();
    rot.m[0][0] = sx.x;
    rot.m[1][0] = sx.y;
    rot.m[0][1] = sy.x;
    rot.m[1][1] = sy.y;
    rot.m[2][0] = 0;
    rot.m[2][1] = 0;
    if(_pos!=null) _pos.Set(pos);
    if(_scl!=null) _scl.Set(scl);
    if(_rot!=null) _rot.Set(rot);
  }
  /**
   * For a matrix from GetRotCSMatrix(c,s), m10 is s and m00 is c, so atan2 returns the angle
   * within -pi..pi. Example: r=pi/2 gives m00=0, m10=1 and atan2 = pi/2.
   */
  public float UnRotate() {
    float d = (float) Math.sqrt(m[1][0] * m[1][0] + m[0][0] * m[0][0]);
    float r;
    if(d > FLT_EPSILON*16){
        r = (float)Math.atan2( m[1][0], m[0][0] );
    }else{
        // When the first column is nearly zero, the angle is read from the second column, where
        // -m01 is s and m11 is c.
        r = (float)Math.atan2( -m[0][1], m[1][1] );
    }
    return r;
  }
  public float UnMatrix(FVECTOR2 _pos,FVECTOR2 _scl) {
    FMATRIX32 rot = new FMATRIX32();
    UnMatrixM(_pos,_scl,rot);
    return rot.UnRotate();
  }
  /**
   * Gets scale from row lengths, matching GetTRSMMatrix: GetTRSMatrix(pos, 0, (2,3)) has rows
   * (2,0),(0,3) and yields scl (2,3) with an identity rotation.
   */
  public void UnMatrixTRSM(FVECTOR2 _pos,FMATRIX32 _rot,FVECTOR2 _scl) {
    FVECTOR2 pos = new FVECTOR2();
    pos.x = m[2][0];
    pos.y = m[2][1];
    FVECTOR2 sx = new FVECTOR2(),
      sy = new FVECTOR2();
    sx.x = m[0][0];
    sx.y = m[0][1];
    sy.x = m[1][0];
    sy.y = m[1][1];
    FVECTOR2 scl = new FVECTOR2();
    scl.x = sx.Length();
    scl.y = sy.Length();
    sx.Normalize();
    sy.Normalize();
    FMATRIX32 rot = new FMATRIX32();
    rot.m[0][0] = sx.x;
    rot.m[0][1] = sx.y;
    rot.m[1][0] = sy.x;
    rot.m[1][1] = sy.y;
    rot.m[2][0] = 0;
    rot.m[2][1] = 0;
    if(_pos!=null) _pos.Set(pos);
    if(_scl!=null) _scl.Set(scl);
    if(_rot!=null) _rot.Set(rot);
  }
  public float UnMatrixTRS(FVECTOR2 _pos,FVECTOR2 _scl) {
    FMATRIX32 rot = new FMATRIX32();
    UnMatrixTRSM(_pos,rot,_scl);
    return rot.UnRotate();
  }

  public String toString() {
    return toString("");
  }
  /**
   * Prints three lines, one per entry of m, each prefixed by name and its index.
   */
  public String toString(String name) {
    return name+"[0]("+m[0][0]+","+m[0][1]+")\n"+name+"[1]("+m[1][0]+","+m[1][1]+")\n"+name+"[2]("+m[2][0]+","+m[2][1]+")\n";
  }

}
