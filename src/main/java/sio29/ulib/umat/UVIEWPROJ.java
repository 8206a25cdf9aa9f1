/*
 * Holds a camera as a view matrix vmt, a projection matrix pmt and a viewport size mx by my, and
 * edits them in place for zoom, orbit, pan, preset directions and perspective/orthographic
 * toggling. Every mode-dependent method tests pmt.m[2][3]: non-zero means perspective, zero means
 * orthographic, and the horizontal scale and the screen offset are stored differently in each
 * mode. Key handlers scale raw input and pass it to a Sub method, which calls the Set method that
 * writes the matrices. Static helpers build or take apart view and projection matrices, and
 * UnProjMatrix reads back the cells MakeProjMatrix writes.
 */
package sio29.ulib.umat;

public class UVIEWPROJ
{

	/*! @class UVIEWPROJ
	 @brief ビュー＆プロジェクション行列
	*/

	public int mx, my;				//< ビューポートの横、縦サイズ
	public FMATRIX vmt;					//< ビュー行列
	public FMATRIX pmt;					//< プロジェクション行列

	/**
	 * Defaults written by SetDef; GetDefView and GetDefProj return these shared static objects
	 * themselves, the same instances for every UVIEWPROJ.
	 */
	private static final FMATRIX def_vmt = new FMATRIX(
		0.866025f,	-0.250000f,	-0.433013f,	0.000000f,
		0.000000f,	0.866025f,	-0.500000f,	0.000000f,
		-0.500000f,	-0.433013f,	-0.750000f,	0.000000f,
		-0.000034f,	0.000049f,	1500.000000f,	1.000000f
    );

	static final FMATRIX def_pmt = new FMATRIX(
		 6.643952f,	 0.000000f,	 0.000000f,	 0.000000f,
		 0.000000f,	 7.612032f,	 0.000000f,	 0.000000f,
		 0.000000f,	 0.000000f,	 1.000000f,	 1.000000f,
		 0.000000f,	 0.000000f,	-225.000000f,	 1.000000f
    );

	// 回転行列の要素がゼロとみなす閾値
	private static final float DELTA = 0.0002f;

	/**
	 * Calls Copy on both matrices so the new instance does not share the vmt or pmt references of
	 * src.
	 */
	public UVIEWPROJ(UVIEWPROJ src) {
		mx = src.mx;
		my = src.my;

		vmt = src.vmt.Copy();
		pmt = src.pmt.Copy();
	}

	/**
	 * Starts from a 256x256 viewport; the matrices are allocated first because SetDef writes into
	 * them with Set.
	 */
	public UVIEWPROJ() {
		mx = 256;
		my = 256;

        vmt = new FMATRIX();
        pmt = new FMATRIX();

		SetDef();
	}

	public UVIEWPROJ Copy() {
		return new UVIEWPROJ(this);
	}

	//! ビュー＆プロジェクション行列のデフォルトセット
	public void SetDef()
	{
		vmt.Set(def_vmt);
		pmt.Set(def_pmt);
	}

	//! ビュー＆プロジェクション行列のデフォルト取得
	public FMATRIX GetDefView() { return def_vmt; }
	public FMATRIX GetDefProj() { return def_pmt; }

	//! サイズをセット
	public void SetSize(int _mx, int _my) {
		mx = _mx;
		my = _my;
	}
	public void SetWidth(int n) { mx = n; }
	public void SetHeight(int n) { my = n; }

	//! サイズを取得
	public int GetWidth() { return mx; }
	public int GetHeight() { return my; }

	//! アスペクト比を取得
	public float GetAspect() {
		// Float division of width by height, e.g. 512x256 gives 2.0; a zero height yields Infinity
		// or NaN rather than an exception.
		return (float)mx / my;
	}

	//! 原点からの距離を取得
	public float GetDist() {
		// Z translation of the view matrix, the same cell the zoom, aspect, pan and toggle code
		// use as the camera distance.
		return vmt.m[3][2];
	}

	// 平行投影カメラ[true]かパースカメラ[false]かを取得
	public boolean GetOrtho() {
        // Orthographic exactly when pmt.m[2][3] is zero, the same test every mode-dependent method
        // here uses.
        if (pmt.m[2][3] != 0.0f) {
            return false;
        } else {
            return true;
        }
	}

	//! ビュー＆プロジェクション行列をセット
	public void SetViewProj(FMATRIX _vmt, FMATRIX _pmt)
	{
		// Unlike SetView and SetProj, which Set into the existing objects, this replaces the
		// references, so a matrix obtained earlier from GetView or GetProj no longer follows later
		// edits.
		vmt = _vmt.Copy();
		pmt = _pmt.Copy();
	}


	//! ビュー行列をセット
	public void SetView(FMATRIX n) { vmt.Set(n); }
	//! プロジェクション行列をセット
	public void SetProj(FMATRIX n) { pmt.Set(n);  }

	//! ビュー行列を取得
	public FMATRIX GetView() { return vmt; }
	//! プロジェクション行列を取得
	public FMATRIX GetProj() { return pmt; }
	//! ビュー＆プロジェクション行列を取得
	public FMATRIX GetViewProj() {
		return (vmt.GetMul(pmt));
	}
	//! カメラの位置を返す
	public FVECTOR GetCameraPos() {
        // Works on a copy so inverting leaves vmt untouched; the translation of the inverted view
        // matrix is the camera position.
        FMATRIX mt = vmt.Copy();
        mt.Inverse();
        return mt.GetTrans();
	}
	//! カメラの回転行列をセット
	public void SetCameraRotate(FMATRIX mt)
	{
		vmt.SetRotate(mt);
	}

	//! アスペクトに応じたプロジェクション行列の作り直し(距離が変わった時)
	public void CalcCameraAspect()
    {
		float fov_w, fov_h;
		float ap = GetAspect();
		float dist = vmt.m[3][2];

        // Perspective stores the horizontal scale directly, orthographic stores it divided by
        // dist, so it is multiplied by dist here and divided again on write; e.g. with m[0][0]=2
        // on a 512x256 viewport, m[1][1] becomes 4.
        if (pmt.m[2][3] != 0.0f) {
            fov_w = pmt.m[0][0];
        } else {
            fov_w = pmt.m[0][0] * dist;
        }
        fov_h = fov_w * ap;	// 縦FOV

        if (pmt.m[2][3] != 0.0f) {
            pmt.m[0][0] = fov_w;
            pmt.m[1][1] = fov_h;
        } else {
            pmt.m[0][0] = fov_w / dist;
            pmt.m[1][1] = fov_h / dist;
        }
	}

	//! アスペクトに応じたプロジェクション行列の作り直し(ウインドウサイズが変わった時)
	public void ReCalcProjAspect()
    {
		float ap = GetAspect();

		/* ウインドウの横長が変化(アスペクトが変化)した時の処理

		 （アスペクトが変化した時、実際の距離は変化していないが、プロジェクション内部では
		   一緒に変化(手抜き)していると思い込むことにする。よって、距離％をかける必要があるかも）
		 */
		pmt.m[1][1] = pmt.m[0][0] * ap;
	}

	////////////////////////////////////////////////////////////////////////
	//	ズーム処理

    public final static float DEF_ZOOM_ADD = 1.12f;		// 1タッチのズーム段階
    public final static float DEF_ROT_SCALE = 8.0f;	// １タッチの回転数
    public final static float DEF_TRS_SCALE = 8.0f;	// １タッチの平行移動量

	//! ズーム処理(キーボードの+ -キーとかに応じた処理)
	public boolean MoveCameraZoomKey(int flg, float addz)
    {
		// -1 , 0 , +1
		if (flg == 0)
			return false;

        // For flg=-1 and addz=1.12, zz=-1.12, which MoveCameraZoomSub turns into a factor of
        // 1/1.12, about 0.893; flg=+1 gives 1.12, so opposite keys cancel.
        float zz = (float) flg * addz;
        return MoveCameraZoomSub(zz);
	}
	//! ズーム処理下位(オーバーライドしなくてもいい)
	public boolean MoveCameraZoomSub(float zz)
    {
        // Rejecting values within 0.01 of zero also keeps 1/|zz| below finite.
        if (Math.abs(zz) < 0.01f) {
			return false;		// ズーム量が少なすぎる
        }

        float zoom = 0.0f;
        if (zz < 0) {
            zoom = 1.0f / Math.abs(zz);
        } else if (zz > 0) {
            zoom = Math.abs(zz);
        }

		// ズーム処理
        return SetCameraZoom(zoom);
	}

	//! ズーム処理の下請け
	public boolean SetCameraZoom(float zoom)
	{
        if (Math.abs(zoom) < 0.0001f) {
            return false;
        }

        // Net effect in either mode: m[0][0] is multiplied by zoom and m[1][1] becomes the new
        // m[0][0] times the aspect. Example: perspective m[0][0]=6.643952 with zoom 1.12 becomes
        // about 7.441, and on a 256x256 viewport m[1][1] becomes the same.
        float dist = vmt.m[3][2];

        float fov_w;

		// 水平FOVを算出
        if (pmt.m[2][3] != 0.0f) {
            fov_w = pmt.m[0][0];
        } else {
            fov_w = pmt.m[0][0] * dist;
        }

		// 水平FOVを変化
        fov_w *= zoom;

		// 垂直FOVを計算
		float ap = GetAspect();
        float fov_h = fov_w * ap;

		// プロジェクション行列をセット
        if (pmt.m[2][3] != 0.0f) {
            pmt.m[0][0] = fov_w;
            pmt.m[1][1] = fov_h;
        } else {
            pmt.m[0][0] = fov_w / dist;
            pmt.m[1][1] = fov_h / dist;
        }

		return true;
	}

	////////////////////////////////////////////////////////////////////////
	// 回転処理
	//	ピッチ(PITCH=x軸に対する回転。±90度)
	//	ヘッド(HEAD=世界のy軸に対する回転。制限なし)
	// 	バンク(BANG=カメラのz軸に対する回転)

	// ビュー行列 → ピッチ＆ヘッド＆ロール変換
    public static FVECTOR MatrixToPitchHeadBank(FMATRIX mt)
    {
    	float rotz;
        // Bank comes from row 1's x and y; when both are within DELTA of zero atan2 has no usable
        // direction, so bank is taken as 0.
        if (Math.abs(mt.m[1][0]) < DELTA && Math.abs(mt.m[1][1]) < DELTA) {
            rotz = 0.0f;
        } else {
            rotz = (float) Math.atan2(-mt.m[1][0], mt.m[1][1]);
        }

        // Multiplying by a Z rotation of the bank angle strips bank out, leaving heading and pitch
        // to be read with two atan2 calls.
        FMATRIX mt1 = FMATRIX.GetRotZMatrix(rotz);
        FMATRIX mt2 = mt.GetMul(mt1);

        float head = (float)Math.atan2(mt2.m[2][0], mt2.m[0][0]);
        float pitch = (float)Math.atan2(-mt2.m[1][2], mt2.m[1][1]);

        // Packed as x=pitch, y=head, z=bank, the layout SetCameraRotateXY unpacks.
        return new FVECTOR(pitch, head, rotz);
    }

	// ピッチ＆ヘッド＆ロール → ビュー行列変換
    public static FMATRIX PitchHeadBankToMatrix(float pitch, float head, float rotz)
    {
        FMATRIX mt = new FMATRIX();

        mt.Identity();
        // Applies head, then pitch, then bank; for a pure rotation the transpose that follows is
        // its inverse, giving the view-side orientation.
        mt.RotY(head);
        mt.RotX(pitch);
        mt.RotZ(rotz);
        mt.Transpose();

		// カメラ方向は、Z- が正面になってるので、Z+が正面になおす
        mt.Scale(new FVECTOR(1.0f, 1.0f, -1.0f));

        return mt;
    }

	// Y軸を垂直にする(ジンバルと同様の動作)
    public static FMATRIX CalcYAxisVertical(FMATRIX mt)
    {
        FMATRIX mt2 = new FMATRIX();

		mt2.Identity();

        FVECTOR xd = mt.GetRowV3(0);
        FVECTOR zd = mt.GetRowV3(2);

        // Zeroing the y of the X row keeps the sideways axis horizontal; the new Y row is that
        // axis crossed with the old Z row, and its y is clamped at zero so it does not point
        // downward.
        xd.y = 0.0f;		// y→0
        xd.Normalize();

        FVECTOR yd = xd.GetCross(zd);

        if (yd.y < 0.0f) yd.y = 0.0f; // ひっくり返った（毎回無条件にy0にしたほうがいいかも）

        yd.Normalize();

        // Z is rebuilt from the new X and Y so the three rows stay perpendicular; mt2 starts as
        // identity, so the result carries no translation.
        zd = yd.GetCross(xd);

        zd.Normalize();

        mt2.SetRowV3(0, xd);
        mt2.SetRowV3(1, yd);
        mt2.SetRowV3(2, zd);

        return mt2;
    }


	// Y軸を垂直にする(ジンバルと同様の動作)
    public void CalcYAxisVerticalViewMatrix()
    {
        // Only the levelled rotation is handed to vmt.SetRotate.
        FMATRIX mt = CalcYAxisVertical(vmt);
        vmt.SetRotate(mt);
    }

	//! カメラ回転処理
	//! @param x : 左右に動かしたピクセル数（２倍にも使える）
	//! @param y : 上下に動かしたピクセル数（２倍にも使える）
	//! @param scl : 動かすピクセル量を何倍にするか（通常は１）
	public boolean MoveCameraRotateKey(int x, int y, float scl, FVECTOR pivot)
    {
		// No movement returns false before any matrix work; otherwise the deltas times scl go to
		// MoveCameraRotateSub.
		if (x == 0 && y == 0)
			return false;

        float ex = (float) x;
        float ey = (float) y;

        ex *= scl;
        ey *= scl;

        return MoveCameraRotateSub(ex, ey, pivot);
	}

	//! カメラ回転処理下位(オーバーライドしなくてもいい)
	public boolean MoveCameraRotateSub(float ex, float ey, FVECTOR pivot)
    {
		// 移動量(度) → xy回転量へ

		// 横回転
        float ang_y = UMath.DEG_ANG(ex);

		// 縦回転（もしくはアラウンド回転）
        float ang_x = UMath.DEG_ANG(ey);

        // Horizontal motion becomes heading (y angle) and vertical motion pitch (x angle), each
        // passed through UMath.DEG_ANG as a degree amount.
        return SetCameraRotateXY(ang_x, ang_y,pivot);
	}

	//! カメラ回転XY座標系のセット
	public boolean SetCameraRotateXY(float ang_x, float ang_y ,FVECTOR pivot)
	{
        // Both angles under 0.001 count as no rotation; returns false and vmt is unchanged.
        if (Math.abs(ang_x) < 0.001f && Math.abs(ang_y) < 0.001f) {
			return false;
        }

		// ビュー行列 → ピッチ＆ヘッド＆ロール変換
        FVECTOR rv = MatrixToPitchHeadBank(vmt);

        float rx = rv.x;
        float ry = rv.y;
        float rz = rv.z;

		// ピッチ(PITCH=x軸に対する回転。±90度)
		rx += ang_x;

		// Pitch is clamped to ±90 degrees so the camera cannot pass straight over the top or
		// bottom; heading is unbounded and bank carries over unchanged.
		if (rx < UMath.DEG_ANG(-90.0f)) rx = UMath.DEG_ANG(-90.0f);
        if (rx > UMath.DEG_ANG(90.0f)) rx = UMath.DEG_ANG(90.0f);

		// ヘッド(HEAD=世界のy軸に対する回転。制限なし)
		ry += ang_y;

		// バンク(BANG=カメラのz軸に対する回転。そのまま)

		// カメラ回転の作り直し
        FMATRIX mt = PitchHeadBankToMatrix(rx, ry, rz);

		// カメラの原点を変える（回転が追加された分、カメラの位置をずらすのがポイント）

		// ずれる分を作る   [old]   * [new] * rinv = 新しいベクトル
		// ピボットポイントを作る
        FMATRIX old_mt = vmt.GetRotate();
        // For a rotation the transpose is the inverse, so mt_r = new times old inverse is the
        // rotation added by this step.
        FMATRIX old_mt_inv = old_mt.GetTranspose();

        // The shift is mt_r applied to -pivot plus pivot, i.e. a rotation about pivot; vmt_t must
        // be computed through the old vmt, before SetRotate replaces the rotation.
        FMATRIX mt_r = mt.GetMul(old_mt_inv);

		// ズレ分を適用した場合 [old_pos]→[new_pos]    p'(new_pos) = (vec * rinv)ml  + trns(pivot)
        FVECTOR mt_r_t = mt_r.Apply(pivot.GetNeg()).GetAdd(pivot);        // v * omt - pivot ml + pivot

		// カメラ座標を変換
        FVECTOR vmt_t = vmt.Apply(mt_r_t);

		// カメラの回転、カメラ座標を一気にセット
        vmt.SetRotate(mt);
        vmt.SetTrans(vmt_t);
		return true;
	}

	////////////////////////////////////////////////////////////////////////
	//	平行移動処理

	//! 平行移動処理
	//! @param x:左右に動かしたピクセル数（２倍にも使える）
	//! @param y:上下に動かしたピクセル数（２倍にも使える）
	//! @param type:[0:平行移動][1:画面端を基点にする]
	public boolean MoveCameraTransKey(int x, int y, int type, float scl)
    {
		// Any non-zero type shifts the projection centre instead of moving the camera.
		if (x == 0 && y == 0)
			return false;

		float ex = (float)x;
		float ey = (float)y;

		ex *= scl;
		ey *= scl;

		return MoveCameraTransSub(ex, ey, type);
	}

	//! 平行移動処理下位(オーバーライドしなくてもいい)
	public boolean MoveCameraTransSub(float ex, float ey, int type)
    {
        return SetCameraTrans(ex, ey, type);
    }

    //! 平行移動処理下位 本体
	public boolean SetCameraTrans(float ex, float ey, int type)
	{
        // Both deltas under 0.001 return false; CalcCameraAspect then resyncs m[1][1] with the
        // aspect, since scly divides by it.
        if (Math.abs(ex) < 0.001f && Math.abs(ey) < 0.001f) {
			return false;
        }

		// アスペクトに応じたプロジェクション行列の作り直し(距離が変わった時)
		CalcCameraAspect();

        if (type == 0) {
            /* 平行移動処理

             基点、画角(FOV)などによって、１ピクセル移動での変化量が変わるので
             完全にびったり移動させるのは非常に厄介。

             ピンポイントで動かす方法も考えうるが、複雑なので一部のみの対応とする。
             */

			// 一番近い、いくつか計算要素を作っておく
            float zlen = Math.abs(vmt.m[3][2]);		// カメラ距離
            // World units per pixel: the visible width at depth zlen is 2*zlen/m[0][0] spread over
            // mx pixels. With the defaults (zlen 1500, mx 256, m[0][0] 6.643952) one pixel is
            // about 1.764 units.
            float sclx = (zlen * 2.0f / ((float)mx * pmt.m[0][0]));	// 横をいじる
            float scly = (zlen * 2.0f / ((float)my * pmt.m[1][1]));	// 縦をいじる

			// Orthographic mode scales both factors further by a constant times m[2][2].
			if (pmt.m[2][3] == 0.0f)
			{
				// 平行
				float scl2 = 12.566371f * pmt.m[2][2];
				sclx *= scl2;
				scly *= scl2;
			}

			// 移動分を加算する（見た目のy方向とカメラのy向き方向が逆）
            float add_x = (ex * sclx);
            float add_y = (-ey * scly);

			// カメラを平行移動
			vmt.m[3][0] += add_x;
			// Panning moves the view translation x and y directly, sliding the camera in its own
			// screen plane.
			vmt.m[3][1] += add_y;

		} else {

			// 画面基準の平行移動
            float sclx = (2.0f / (float)mx);	// 横をいじる
            // Works in normalized screen units at 2/mx per pixel, so dragging across the full
            // width moves the centre by 2.
            float scly = (2.0f / (float)my);	// 縦をいじる

			// 移動分を加算する（見た目のy方向とカメラのy向き方向が逆）
            float add_x = (ex * sclx);
            float add_y = (-ey * scly);

            // The offset goes where each mode keeps it, as in MakeProjMatrix and
            // SetCameraResetCenter: row 2 for perspective, row 3 for orthographic.
            if (pmt.m[2][3] != 0.0f) {
                // パース
                pmt.m[2][0] += add_x;
                pmt.m[2][1] += add_y;
            } else {
                // 平行
                pmt.m[3][0] += add_x;
                pmt.m[3][1] += add_y;
            }
		}
		return true;
    }


	////////////////////////////////////////////////////////////////////////
	//	正面・左・右・上・下カメラ

	// カメラ, ビューセット
	public void SetCameraFront()
    {
		// Each preset starts from a zero matrix and sets only signed unit entries, then hands it
		// to vmt.SetRotate through SetCameraRotate; Front keeps X and Y and negates Z.
		FMATRIX mt = FMATRIX.GetZero();

		mt.m[0][0] = 1.0f;
        mt.m[1][1] = 1.0f;
        mt.m[2][2] = -1.0f;

		SetCameraRotate(mt);
	}
	public void SetCameraBack()
    {
		FMATRIX mt = FMATRIX.GetZero();

		mt.m[0][0] = -1.0f;
        mt.m[1][1] = 1.0f;
        mt.m[2][2] = 1.0f;

		SetCameraRotate(mt);
	}
	public void SetCameraLeft()
    {
		FMATRIX mt = FMATRIX.GetZero();

		// Left and Right swap the X and Z axes, with sign -1 for Left and +1 for Right.
		mt.m[0][2] = -1.0f;
        mt.m[1][1] = 1.0f;
        mt.m[2][0] = -1.0f;

		SetCameraRotate(mt);
	}
	public void SetCameraRight()
	{
		FMATRIX mt = FMATRIX.GetZero();

		mt.m[0][2] = 1.0f;
        mt.m[1][1] = 1.0f;
        mt.m[2][0] = 1.0f;

		SetCameraRotate(mt);
	}

	public void SetCameraTop()
    {
		FMATRIX mt = FMATRIX.GetZero();

		// Top and Bottom keep X and swap Y with Z, with sign -1 for Top and +1 for Bottom.
		mt.m[0][0] = 1.0f;
        mt.m[1][2] = -1.0f;
        mt.m[2][1] = -1.0f;

		SetCameraRotate(mt);
	}
	public void SetCameraBottom()
	{
		FMATRIX mt = FMATRIX.GetZero();

		mt.m[0][0] = 1.0f;
        mt.m[1][2] = 1.0f;
        mt.m[2][1] = 1.0f;

		SetCameraRotate(mt);
	}

	//! 画面の中心をリセット
	public void SetCameraResetCenter()
    {
        // Clears the offset in whichever cells the current mode uses, undoing SetCameraTrans with
        // a non-zero type.
        if (pmt.m[2][3] != 0.0f) {
            pmt.m[2][0] = 0.0f;
            pmt.m[2][1] = 0.0f;
        } else {
            pmt.m[3][0] = 0.0f;
            pmt.m[3][1] = 0.0f;
        }
	}

	//! パースと平行をトグル
	public void TogglePersOrtho()
    {
		// カメラ距離
        float dist = vmt.m[3][2];
        // Scales are divided or multiplied by dist, the centre moves between rows 2 and 3, and the
        // near term converts through 2*dist*dist. With dist 1500 and the default projection:
        // p1=225, p2=20000, m[2][2]=1/20000; switching back gives p1=20000, p2=225 and
        // m[3][2]=-225 again, and m[0][0] round-trips the same way.
        if (pmt.m[2][3] != 0.0f) {
            // ■平行の設定を取り出す
            float sx = pmt.m[0][0] / dist;	// 横
            float sy = pmt.m[1][1] / dist;	// 縦
            float cx = pmt.m[2][0];			// 中心X
            float cy = pmt.m[2][1];			// 中心Y

            float p1 = -pmt.m[3][2];
            float p2 = dist * dist * 2.0f / p1;

			// パース(+1) → 平行(0)
			// 視点からの位置は適当なので移動しない（ちょっと変化しているが、無視
            pmt.m[0][0] = sx;
            pmt.m[1][1] = sy;
            pmt.m[2][0] = 0.0f;
            pmt.m[2][1] = 0.0f;
            pmt.m[3][0] = cx;
            pmt.m[3][1] = cy;
            pmt.m[2][3] = 0.0f;
            pmt.m[3][2] = 0.0f;
            pmt.m[2][2] = 1.0f / p2;
        } else {
            // ■パースの設定を取り出す
            float sx = dist * pmt.m[0][0];	// 横
            float sy = dist * pmt.m[1][1];	// 縦
            float cx = pmt.m[3][0];			// 中心X
            float cy = pmt.m[3][1];			// 中心Y

            float p1 = 1.0f / pmt.m[2][2];
            float p2 = dist * dist * 2.0f / p1;

			// 平行(0) → パース(+1)
			// どちらからの距離にするかわからないので取り合えず
			// 現在のdistの２乗にしとく
            pmt.m[0][0] = sx;
            pmt.m[1][1] = sy;
            pmt.m[2][0] = cx;
            pmt.m[2][1] = cy;
            pmt.m[3][0] = 0.0f;
            pmt.m[3][1] = 0.0f;
            pmt.m[2][3] = 1.0f;
            // Perspective m[2][2] goes back to 1, as Q in MakeProjMatrix, so -m[3][2] is the near
            // distance UnProjMatrix reads.
            pmt.m[2][2] = 1.0f;
            pmt.m[3][2] = -p2;
		}
	}

	//////////////////////////////////////////////////////////////////////
	// ビュー行列ユーティリティ(ベクトル新方式)

	//! 座標、視線→ビュー行列
	//! @param pos : 視点座標
	//! @param dir : 視線ベクトル
	//! @param up : アップベクトル
	public static FMATRIX MakeViewMatrix(FVECTOR pos, FVECTOR dir, FVECTOR up)
	{
        // Z is the normalized direction, X is Z cross up and Y is X cross Z, both renormalized, so
        // up must not be parallel to dir but need not be perpendicular to it.
        FVECTOR zd = dir.GetNormalize();         // dir=正方向
        FVECTOR yd = up.GetNormalize();
        FVECTOR xd = zd.GetCross(yd);

        xd.Normalize();

		yd = xd.GetCross(zd);
        yd.Normalize();

        FMATRIX mt = FMATRIX.GetIdentity();
		// The axes go into columns, making this rotation the transpose of the camera's world
		// orientation.
		mt.m[0][2] = zd.x;
		mt.m[1][2] = zd.y;
		mt.m[2][2] = zd.z;
		mt.m[0][1] = yd.x;
		mt.m[1][1] = yd.y;
		mt.m[2][1] = yd.z;
		mt.m[0][0] = xd.x;
		mt.m[1][0] = xd.y;
		mt.m[2][0] = xd.z;

        // The translation row is each axis dotted with -pos, so pos itself maps to the view-space
        // origin.
        float x = -pos.x;
        float y = -pos.y;
        float z = -pos.z;

		// 回転ビュー行列に、平行移動行列を作用させる
		mt.m[3][0] = xd.x * x + xd.y * y + xd.z * z;
		mt.m[3][1] = yd.x * x + yd.y * y + yd.z * z;
		mt.m[3][2] = zd.x * x + zd.y * y + zd.z * z;
		return mt;
	}

	//! ビュー行列を座標、視線に分解
	//! @param pos : 視点座標保存
	//! @param dir : 視線ベクトル保存
	//! @param up : アップベクトル保存
	//! @param mt : 対象行列
	public static void UnViewMatrix(FVECTOR pos, FVECTOR dir, FVECTOR up, FMATRIX mt)
	{
		// Each output is filled in place only when non-null, and the inverse is computed only when
		// pos is wanted; dir is read from column 2 and up from column 1, the cells MakeViewMatrix
		// writes.
		if (pos != null)
		{
			FMATRIX rmt = mt.GetInverse();
			pos.x = rmt.m[3][0];
			pos.y = rmt.m[3][1];
			pos.z = rmt.m[3][2];
		}

		if (dir != null || up != null) {
            FVECTOR zd = new FVECTOR();
            zd.x = mt.m[0][2];
            zd.y = mt.m[1][2];
            zd.z = mt.m[2][2];

            zd.Normalize();

			if (dir != null)
			{
				dir.Set(zd);
			}

			if (up != null)
			{
                FVECTOR yd = new FVECTOR();
                yd.x = mt.m[0][1];
                yd.y = mt.m[1][1];
                yd.z = mt.m[2][1];

                yd.Normalize();
                yd.Normalize();

				up.Set(yd);
			}
		}
	}


	//////////////////////////////////////////////////////////////////////
	// プロジェクション行列ユーティリティ

	//! プロジェクションセットアップ
	//! @param ap 画面の縦横比
	//! @param dist
	//! @param fov
	//! @param cen
	//! @param ortho
	//! @param nearz
	//! @param farz
	public static FMATRIX MakeProjMatrix(float ap, float dist, float fov, FVECTOR2 cen, boolean ortho, float nearz, float farz)
    {
        FMATRIX pmt = FMATRIX.GetIdentity();

        float fov_w = fov;
        float fov_h = fov_w * ap;		// 縦FOV

        float Q = 1.0f;	// 適当

        // w = 1/tan(fov/2), so fov = π/2 gives w = 1; the vertical value uses fov multiplied by
        // ap.
        float w = 1.0f / (float)Math.tan(fov_w * 0.5f);
        float h = 1.0f / (float)Math.tan(fov_h * 0.5f);

        // Perspective: m[2][3]=1 marks the mode, m[2][2]=Q=1, m[3][2]=-nearz and the offset goes
        // in row 2. Orthographic: scales divided by dist, m[2][2]=1/farz, m[2][3]=0 and the offset
        // in row 3.
        if (!ortho)
        {
            pmt.m[0][0] = w;
            pmt.m[1][1] = h;
            pmt.m[2][2] = Q;
            pmt.m[3][2] = -Q * nearz;

            pmt.m[2][3] = 1.0f;

			// パースの場合、オフセットも有効
            pmt.m[2][0] = cen.x;
            pmt.m[2][1] = cen.y;
        }
        else
        {
            float n = 1.0f / farz;

            pmt.m[0][0] = w / dist;
            pmt.m[1][1] = h / dist;

            pmt.m[2][2] = n;
            pmt.m[3][2] = 0;

            pmt.m[2][3] = 0;

			// 平行の場合のオフセット
            pmt.m[3][0] = cen.x;
            pmt.m[3][1] = cen.y;
        }
        return pmt;
    }

	//! アスペクト比を取得
	public static float GetCameraAspect(int mx, int my)
    {
        // Static form of GetAspect for a given size.
        return (float) mx / my;
	}
	//! cameraの距離を取得
	public static float GetCameraDist(FMATRIX vmt)
    {
		// Static form of GetDist.
		return vmt.m[3][2];
	}

	// プロジェクション情報
    public static class Proj
    {
        public float fov;					// 「横」の見える角度（ラジアン）
        public float nearz;				// 最近接
        public float farz;					// 最遠方
        public boolean ortho;				// 平行投影モードか　false=perspective
        public FVECTOR2 cen;					// 画面の中心位置
    }

    //! プロジェクション行列情報の取得
    public static Proj UnProjMatrix(FMATRIX pmt, float dist)
    {
        // Uses a far-to-near ratio of 8/0.09, about 88.9; with the default projection this gives
        // nearz 225 and farz 20000.
        return UnProjMatrix(pmt, dist, (8.0f / 0.09f));
	}

    //! プロジェクション行列情報の取得
    public static Proj UnProjMatrix(FMATRIX pmt, float dist, float near_scale)
    {
        Proj proj = new Proj();
        proj.cen = new FVECTOR2();
		// dist: camera distance

		// 簡易計算だが、ノイズによるエラーは発生しないはず

        if (pmt.m[2][3] != 0.0f)
        {
            // Reverses MakeProjMatrix's perspective layout: fov = 2*atan(1/m[0][0]) and nearz =
            // -m[3][2]/m[2][2]. farz is not written in this layout, so it is nearz times
            // near_scale.
            proj.ortho = false;
            {
                float w = pmt.m[0][0];

				// fov(w->x->y)
                proj.fov = (float) Math.atan(1.0f / w) * 2.0f;

				// nearz
				proj.nearz = -pmt.m[3][2] / pmt.m[2][2];

				// farz
				proj.farz = proj.nearz * near_scale;

				// cenx
				proj.cen.x = pmt.m[2][0];

				// ceny
				proj.cen.y = pmt.m[2][1];
            }
        }
        else
        {
            // m[0][0] is multiplied by dist to undo MakeProjMatrix's division, farz is 1/m[2][2],
            // nearz is farz divided by near_scale, and the centre is read from row 3.
            proj.ortho = true;
            {
				// 平行の場合、距離に応じて表示サイズが変化する
                float w = pmt.m[0][0] * dist;

				// fov(w->x->y)
                proj.fov = (float) Math.atan(1.0f / w) * 2.0f;

                proj.farz = 1.0f / pmt.m[2][2];
                proj.nearz = proj.farz / near_scale;

				// cenx
				proj.cen.x = pmt.m[3][0];
				// ceny
				proj.cen.y = pmt.m[3][1];
            }
        }

        return proj;
    }

}
