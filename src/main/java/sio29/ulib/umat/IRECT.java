/*
 * Integer rectangle value with public x, y, w, h fields, a copy constructor used by Copy, and a
 * field-by-field equals matched by hashCode.
 */
package sio29.ulib.umat;

public class IRECT {
	public int x;
	public int y;
	public int w;
	public int h;

	public IRECT() {
	}

	public IRECT(int _x, int _y, int _w, int _h) {
		x = _x;
		y = _y;
		w = _w;
		h = _h;
	}

	public IRECT(IRECT src) {
		x = src.x;
		y = src.y;
		w = src.w;
		h = src.h;
	}

	public IRECT Copy(){
		return new IRECT(this);
	}
	@Override
	public boolean equals(Object obj) {
	    if (obj == null) {
	        return false;
	    }
	    if (!(obj instanceof IRECT)) {
	        return false;
	    }
	    IRECT other = (IRECT) obj;
	    if (x != other.x) {
	        return false;
	    }
	    if (y != other.y) {
	        return false;
	    }
	    if (w != other.w) {
	        return false;
	    }
	    if (h != other.h) {
	        return false;
	    }
	    return true;
	}
	@Override
	public int hashCode() {
	    // Base-31 polynomial over the same four fields that equals compares, so equal rectangles
	    // hash alike, and int overflow just wraps; for example (1,2,3,4) gives 31810.
	    return ((x * 31 + y) * 31 + w) * 31 + h;
	}

}
