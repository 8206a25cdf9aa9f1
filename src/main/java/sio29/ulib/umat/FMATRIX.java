package sio29.ulib.umat;

//3次元行列クラス(4x4)。
//16float

public class FMATRIX {
  /**
   * Row vectors: a point (x,y,z) maps to x*m[0] + y*m[1] + z*m[2] + m[3]. Rows 0 to 2 are the
   * images of the axes, row 3 is the translation and m[3][3] is 1. In a projection matrix m[2][3]
   * = 1 means perspective.
   */
  public float m[][]; //m00,mRC R=Column,C=Row
  private static final float DELTA = (float)0.0002;

  //########################################################################################################
  //##Class

  public FMATRIX() {
    m = new float[4][4];
  }
  public FMATRIX(float m00,float m01,float m02,float m03,
                 float m10,float m11,float m12,float m13,
                 float m20,float m21,float m22,float m23,
                 float m30,float m31,float m32,float m33) {
    m = new float[][]{{m00,m01,m02,m03},{m10,m11,m12,m13},{m20,m21,m22,m23},{m30,m31,m32,m33}};
  }

  //########################################################################################################
  //##Base

  public void Set(FMATRIX mt2) {
    for(int i=0;i<4;i++) for(int j=0;j<4;j++) m[i][j] = mt2.m[i][j];
  }
  public FMATRIX Copy() {
    FMATRIX mt = new FMATRIX();
    mt.Set(this);
    return mt;
  }
  public void Identity() {
    for(int i=0;i<4;i++) for(int j=0;j<4;j++) m[i][j] = (i==j) ? 1 : 0;
  }
  public static FMATRIX GetIdentity() {
    FMATRIX mt = new FMATRIX();
    mt.Identity();
    return mt;
  }
  public static FMATRIX GetZero() {
    return new FMATRIX();
  }

  //########################################################################################################
  //##Helper

  public FMATRIX GetMul(FMATRIX m1) {
    // The result applies this first, then m1, as FMATRIX32.GetMul.
    FMATRIX m2 = new FMATRIX();
    for(int i=0;i<4;i++) for(int j=0;j<4;j++) {
      m2.m[i][j] = m[i][0]*m1.m[0][j] + m[i][1]*m1.m[1][j] + m[i][2]*m1.m[2][j] + m[i][3]*m1.m[3][j];
    }
    return m2;
  }
  public FVECTOR Apply(FVECTOR v) {
    // Affine: no divide by w.
    FVECTOR v2 = new FVECTOR();
    float x=v.x, y=v.y, z=v.z;
    v2.x = x*m[0][0] + y*m[1][0] + z*m[2][0] + m[3][0];
    v2.y = x*m[0][1] + y*m[1][1] + z*m[2][1] + m[3][1];
    v2.z = x*m[0][2] + y*m[1][2] + z*m[2][2] + m[3][2];
    return v2;
  }

  public void SetRowV3(int i,FVECTOR v) {
    // As FMATRIX32.SetRow, i is the second index.
    m[0][i] = v.x;
    m[1][i] = v.y;
    m[2][i] = v.z;
  }
  public FVECTOR GetRowV3(int i) {
    return new FVECTOR(m[0][i], m[1][i], m[2][i]);
  }

  public FVECTOR GetTrans() {
    return new FVECTOR(m[3][0], m[3][1], m[3][2]);
  }
  public FMATRIX SetTrans(FVECTOR v) {
    m[3][0] = v.x;
    m[3][1] = v.y;
    m[3][2] = v.z;
    return this;
  }
  public void SetRotate(FMATRIX mt) {
    // Copies only the 3x3 part and keeps this translation.
    for(int i=0;i<3;i++) for(int j=0;j<3;j++) m[i][j] = mt.m[i][j];
  }
  public FMATRIX GetRotate() {
    FMATRIX mt = GetIdentity();
    mt.SetRotate(this);
    return mt;
  }

  /**
   * Rotation about an axis (0:x 1:y 2:z), in the layout of FMATRIX32.GetRotCSMatrix: for z,
   * m00 = c, m01 = -s, m10 = s, m11 = c; x and y follow the same rule on (y,z) and (z,x).
   */
  private static FMATRIX GetRotAxisMatrix(int axis,float r) {
    int a = (axis + 1) % 3, b = (axis + 2) % 3;
    float s = (float)Math.sin(r);
    float c = (float)Math.cos(r);
    FMATRIX mt = GetIdentity();
    mt.m[a][a] = c; mt.m[a][b] = -s;
    mt.m[b][a] = s; mt.m[b][b] = c;
    return mt;
  }
  public static FMATRIX GetRotZMatrix(float r) {
    return GetRotAxisMatrix(2, r);
  }
  // The rotation acts before this matrix: this = Rot * this, as FMATRIX32.Rot.
  public void RotX(float r) {
    Set(GetRotAxisMatrix(0, r).GetMul(this));
  }
  public void RotY(float r) {
    Set(GetRotAxisMatrix(1, r).GetMul(this));
  }
  public void RotZ(float r) {
    Set(GetRotAxisMatrix(2, r).GetMul(this));
  }
  public void Scale(FVECTOR scl) {
    // Scale is applied after this matrix, so the translation is scaled too (FMATRIX32.Scale).
    for(int i=0;i<4;i++) {
      m[i][0] *= scl.x;
      m[i][1] *= scl.y;
      m[i][2] *= scl.z;
    }
  }

  /**
   * Translation, scale and rotation: rows 0 to 2 are q's rotation (UDUALQUAT.QuatToMatrix2), row i
   * scaled by s's component i, and row 3 is t. Apply gives q.Apply(v * s) + t.
   */
  public static FMATRIX GetTSQMatrix(FVECTOR t,FVECTOR s,QUAT q) {
    FMATRIX mt = UDUALQUAT.QuatToMatrix2(q);
    for(int j=0;j<3;j++) {
      mt.m[0][j] *= s.x;
      mt.m[1][j] *= s.y;
      mt.m[2][j] *= s.z;
    }
    return mt.SetTrans(t);
  }

  //########################################################################################################
  //##Advanced

  public void Transpose() {
    Set(GetTranspose());
  }
  public FMATRIX GetTranspose() {
    FMATRIX mt2 = new FMATRIX();
    for(int i=0;i<4;i++) for(int j=0;j<4;j++) mt2.m[i][j] = m[j][i];
    return mt2;
  }
  public void Inverse() {
    Set(GetInverse());
  }
  public FMATRIX GetInverse() {
    // Gauss-Jordan with partial pivoting. A singular matrix comes back unchanged, as
    // FMATRIX32.GetInverse.
    float a[][] = Copy().m;
    FMATRIX inv = GetIdentity();
    float b[][] = inv.m;
    for(int c=0;c<4;c++) {
      int p = c;
      for(int r=c+1;r<4;r++) if(Math.abs(a[r][c]) > Math.abs(a[p][c])) p = r;
      if(Math.abs(a[p][c]) < 1e-12f) return this; //むりなら
      float t[] = a[c]; a[c] = a[p]; a[p] = t;
      t = b[c]; b[c] = b[p]; b[p] = t;
      float d = 1.0f / a[c][c];
      for(int j=0;j<4;j++) { a[c][j] *= d; b[c][j] *= d; }
      for(int r=0;r<4;r++) {
        if(r == c) continue;
        float f = a[r][c];
        for(int j=0;j<4;j++) { a[r][j] -= f*a[c][j]; b[r][j] -= f*b[c][j]; }
      }
    }
    return inv;
  }

  /**
   * オイラー角に分解(ラジアン)。回転は X,Y,Z 軸の回転行列(GetRotZMatrix の並び)の積 Ra*Rb*Rc で、
   * order が軸の順 a,b,c を選ぶ: 0:XYZ 1:XZY 2:YXZ 3:YZX 4:ZXY 5:ZYX。
   * @return (x軸の角, y軸の角, z軸の角)
   */
  public FVECTOR GetEular(int order) {
    final int tbl[][] = {{0,1,2},{0,2,1},{1,0,2},{1,2,0},{2,0,1},{2,1,0}};
    int i = tbl[order][0], j = tbl[order][1], k = tbl[order][2];
    // Odd orders (XZY, YXZ, ZYX) flip the signs.
    float sg = (order == 1 || order == 2 || order == 5) ? -1.0f : 1.0f;
    float sj = sg * m[i][k];
    if(sj > 1.0f) sj = 1.0f;
    if(sj < -1.0f) sj = -1.0f;
    float ang[] = new float[3];
    ang[j] = (float)Math.asin(sj);
    if(1.0f - Math.abs(sj) > DELTA) {
      ang[i] = (float)Math.atan2(-sg*m[j][k], m[k][k]);
      ang[k] = (float)Math.atan2(-sg*m[i][j], m[i][i]);
    } else {
      // ジンバルロック: c の角を 0 とする
      ang[i] = (float)Math.atan2(sj*m[j][i], m[j][j]);
      ang[k] = 0.0f;
    }
    return new FVECTOR(ang[0], ang[1], ang[2]);
  }
}
