/*
 * A mutable rectangle of four float fields, with copying and exact value equality.
 */
package sio29.ulib.umat;

public class FRECT {
  public float x,y,w,h;

  public FRECT() {
  }
  public FRECT(float _x,float _y,float _w, float _h) {
    x = _x; y = _y; w = _w; h = _h;
  }
  public FRECT(FRECT src) {
    x = src.x; y = src.y; w = src.w; h = src.h;
  }
  public FRECT Copy() {
    return new FRECT(this);
  }

  /**
   * Compares exactly, so -0.0 equals 0.0 and a NaN field makes the rectangle unequal to itself.
   */
  public boolean equals(Object obj) {
    if(obj==null) return false;
    if(!(obj instanceof FRECT)) return false;
    FRECT n = (FRECT)obj;
    if(this.x!=n.x) return false;
    if(this.y!=n.y) return false;
    if(this.w!=n.w) return false;
    if(this.h!=n.h) return false;
    return true;
  }
  public int hashCode() {
    // + 0.0f folds -0.0 into 0.0, as equals does.
    return ((Float.hashCode(x + 0.0f) * 31 + Float.hashCode(y + 0.0f)) * 31 + Float.hashCode(w + 0.0f)) * 31 + Float.hashCode(h + 0.0f);
  }

}
