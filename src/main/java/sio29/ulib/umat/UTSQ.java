/*
 * Holds a transform as translation t, scale s and rotation quaternion q. Equality and hashing
 * cover all three fields, and GetMatrix turns them into a matrix through FMATRIX.GetTSQMatrix.
 */
package sio29.ulib.umat;

// 構成
public class UTSQ
{
	public FVECTOR t;			// 平行移動
   	public FVECTOR s;			// スケール
   	public QUAT q;				// 回転

    @Override
    public boolean equals(Object obj)
    {
        // 比較するものが null の場合は false を返す
        if (obj == null) return false;

        // 型が違う場合は false を返す
        if (!(obj instanceof UTSQ)) return false;

        // UTSQ 型にキャストして各要素を比較する
        UTSQ n = (UTSQ)obj;

        if (!t.equals(n.t)) {
        	return false;
        }

        if (!s.equals(n.s)) {
        	return false;
        }

        if (!q.equals(n.q)) {
        	return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
		// XORs the three component hashes, so values equal under equals hash alike as long as each
		// component's own hashCode agrees with its equals.
		int h = 0;

		// 各要素のハッシュを合成
	    h ^= t.hashCode();
	    h ^= s.hashCode();
	    h ^= q.hashCode();

	    return h;
    }

	public UTSQ() {
		t = new FVECTOR(0.0f, 0.0f, 0.0f);
		s = new FVECTOR(1.0f, 1.0f, 1.0f);
		q = new QUAT(0.0f, 0.0f, 0.0f, 1.0f);
	}

	/**
	 * A null argument is replaced by the identity default (zero t, unit s, identity q); a non-null
	 * one is stored as the same reference, not a copy.
	 */
	public UTSQ(FVECTOR _t, FVECTOR _s, QUAT _q) {
		if (_t != null) {
			t = _t;
		} else {
			t = new FVECTOR(0.0f, 0.0f, 0.0f);
		}

		if (_s != null) {
			s = _s;
		} else {
			s = new FVECTOR(1.0f, 1.0f, 1.0f);
		}

		if (_q != null) {
			q = _q;
		} else {
			q = new QUAT(0.0f, 0.0f, 0.0f, 1.0f);
		}
	}

	public FMATRIX GetMatrix() {
		return FMATRIX.GetTSQMatrix(t, s, q);
	}

}
