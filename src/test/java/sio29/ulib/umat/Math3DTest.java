/*
 * Checks the 3D view and projection camera, quaternions and their Euler angles, dual quaternions
 * and the translate-scale-rotate transform, all through the 4x4 `FMATRIX`. Camera tests start from
 * a new `UVIEWPROJ` and use its default view, so each one begins from the same pose. `assertVec`
 * and `assertMat` compare component by component within a tolerance. `assertVec` is also used by
 * `LibraryMathTest`.
 */
package sio29.ulib.umat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The 3D camera, quaternions, dual quaternions and the TSQ transform, on the 4x4 FMATRIX. */
class Math3DTest {
	/**
	 * 30 degrees in radians, the default camera's pitch and, negated, its head angle.
	 */
	static final float D30 = (float)Math.toRadians(30);

	static void assertVec(float x, float y, float z, FVECTOR v, float tol) {
		assertEquals(x, v.x, tol, "x of " + v);
		assertEquals(y, v.y, tol, "y of " + v);
		assertEquals(z, v.z, tol, "z of " + v);
	}
	static void assertMat(FMATRIX e, FMATRIX a, float tol) {
		// Compares all sixteen cells, and the failure message names the cell, e.g. "m30".
		for(int i = 0; i < 4; i++)for(int j = 0; j < 4; j++)assertEquals(e.m[i][j], a.m[i][j], tol, "m" + i + j);
	}

	@Test
	void CameraDefaultsAndPitchHeadBank() {
		final UVIEWPROJ vp = new UVIEWPROJ();
		final FMATRIX def = vp.GetDefView();
		// The default view's rotation equals pitch 30°, head -30°, bank 0. `MatrixToPitchHeadBank`
		// returns these in that order as x, y, z.
		final FMATRIX rot = UVIEWPROJ.PitchHeadBankToMatrix(D30, -D30, 0);
		assertMat(def.GetRotate(), rot, 1e-5f);
		assertVec(D30, -D30, 0, UVIEWPROJ.MatrixToPitchHeadBank(def), 1e-4f);
		assertEquals(1500f, vp.GetDist());
		assertFalse(vp.GetOrtho());
	}
	@Test
	void ViewMatrixMadeAndTakenApart() {
		final UVIEWPROJ vp = new UVIEWPROJ();
		final FVECTOR pos = new FVECTOR(), dir = new FVECTOR(), up = new FVECTOR();
		UVIEWPROJ.UnViewMatrix(pos, dir, up, vp.GetView());
		// Worked check: 649.5² + 750² + 1125² ≈ 1500², so the camera sits at the default distance
		// of 1500 from the origin, and y = 750 = 1500·sin30° matches the pitch.
		assertVec(649.5f, 750f, 1125f, pos, 0.1f);
		assertVec(649.5f, 750f, 1125f, vp.GetCameraPos(), 0.1f);
		assertMat(vp.GetView(), UVIEWPROJ.MakeViewMatrix(pos, dir, up), 0.05f);
	}
	@Test
	void ProjMatrixMadeAndTakenApartAndToggled() {
		final UVIEWPROJ vp = new UVIEWPROJ();
		// The distance 1500 must be supplied, since `UnProjMatrix` uses it alongside the matrix to
		// recover the settings.
		final UVIEWPROJ.Proj p = UVIEWPROJ.UnProjMatrix(vp.GetProj(), 1500);
		assertFalse(p.ortho);
		assertEquals(225f, p.nearz, 1e-3f);
		// the aspect scales the angle: fov_h = fov * ap
		final float ap = (float)(Math.atan(1 / 7.612032) / Math.atan(1 / 6.643952));
		final FMATRIX pmt = UVIEWPROJ.MakeProjMatrix(ap, 1500, p.fov, p.cen, p.ortho, p.nearz, p.farz);
		assertMat(vp.GetProj(), pmt, 1e-3f);
		vp.TogglePersOrtho();
		assertTrue(vp.GetOrtho());
		// Toggling twice must restore the default projection, so switching modes keeps the
		// perspective settings.
		vp.TogglePersOrtho();
		assertMat(vp.GetDefProj(), vp.GetProj(), 1e-3f);
	}
	@Test
	void CameraRotateZoomAndPan() {
		final UVIEWPROJ vp = new UVIEWPROJ();
		final FVECTOR pivot = new FVECTOR(0, 0, 0);
		final float before = vp.GetCameraPos().Length();
		// Returns true because the view changed. The zero turn below returns false.
		assertTrue(vp.SetCameraRotateXY(0, D30, pivot));
		// Turning about the pivot keeps the camera's distance from it and adds to the head angle.
		assertEquals(before, vp.GetCameraPos().Length(), 0.5f);
		// The head angle starts at -30°, and adding 30° brings it to 0.
		assertEquals(0f, UVIEWPROJ.MatrixToPitchHeadBank(vp.GetView()).y, 1e-4f);
		assertFalse(vp.SetCameraRotateXY(0, 0, pivot));

		vp.SetSize(256, 256);
		// `SetSize` comes first so that the zoom and pan steps act on a known 256x256 viewport.
		final float w = vp.GetProj().m[0][0];
		assertTrue(vp.MoveCameraZoomKey(1, UVIEWPROJ.DEF_ZOOM_ADD));
		// One zoom step multiplies the projection's x scale by `DEF_ZOOM_ADD`, and the opposite
		// step divides it back.
		assertEquals(w * UVIEWPROJ.DEF_ZOOM_ADD, vp.GetProj().m[0][0], 1e-4f);
		assertTrue(vp.MoveCameraZoomKey(-1, UVIEWPROJ.DEF_ZOOM_ADD));
		assertEquals(w, vp.GetProj().m[0][0], 1e-4f);

		final float x = vp.GetView().m[3][0];
		assertTrue(vp.MoveCameraTransKey(10, 0, 0, 1));
		// Row 3 of the view matrix holds the translation, so a sideways pan raises its x.
		assertTrue(vp.GetView().m[3][0] > x);
		assertTrue(vp.MoveCameraTransKey(0, 128, 1, 1));
		// A 128-pixel move on the 256-high view shows up as an off-centre term of -1 in the
		// projection. `SetCameraResetCenter` clears it.
		assertEquals(-1f, vp.GetProj().m[2][1], 1e-5f);
		vp.SetCameraResetCenter();
		assertEquals(0f, vp.GetProj().m[2][1]);
	}
	@Test
	void QuaternionRotationAndEulerAngles() {
		final QUAT qz = QUAT.GetRotZ((float)Math.PI / 2);
		// A quarter turn about z takes +x to +y, counter-clockwise, unlike the 2D rotation matrix.
		assertVec(0, 1, 0, qz.Apply(new FVECTOR(1, 0, 0)), 1e-6f);
		for(int o = 0; o < 6; o++)assertVec(0.5f, 0, 0, QUAT.GetRotX(0.5f).GetEular(o), 1e-5f);
		assertVec(0, 0, -0.7f, QUAT.GetRotZ(-0.7f).GetEular(3), 1e-5f);
		// opposite directions on the Y axis: a half turn that takes up onto down
		assertVec(0, -1, 0, QUAT.Get2V(new FVECTOR(0, 1, 0), new FVECTOR(0, -1, 0)).Apply(new FVECTOR(0, 1, 0)), 1e-6f);
	}
	@Test
	void EulerOrdersSplitTheirOwnProducts() {
		// Rotation matrices of the quaternions multiply as Ra*Rb*Rc for the order's axes a, b, c.
		final int tbl[][] = {{0,1,2},{0,2,1},{1,0,2},{1,2,0},{2,0,1},{2,1,0}};
		final float ang[] = {0.3f, -0.4f, 0.5f};
		for(int o = 0; o < 6; o++) {
			QUAT q = QUAT.GetIdentity();
			// Multiplies the order's last axis first, giving the quaternion product qc·qb·qa. Each
			// axis keeps its own angle from `ang`, so `GetEular` must return (0.3, -0.4, 0.5)
			// whatever the order.
			for(int n = 2; n >= 0; n--)q = q.GetMul(AxisQuat(tbl[o][n], ang[tbl[o][n]]));
			assertVec(0.3f, -0.4f, 0.5f, q.GetEular(o), 1e-4f);
		}
		// gimbal lock: the middle axis at 90 degrees puts the whole turn on the first axis
		final QUAT q = QUAT.GetRotZ(0.2f).GetMul(QUAT.GetRotY((float)Math.PI / 2));
		final FVECTOR e = q.GetEular(0);
		// The z turn of 0.2 reads back as an x angle of 0.2, with the y angle at π/2.
		assertVec(0.2f, (float)Math.PI / 2, 0, e, 1e-3f);
	}
	static QUAT AxisQuat(int axis, float a) {
		// Axis 0 is x, 1 is y, and any other value is z.
		return axis == 0 ? QUAT.GetRotX(a) : axis == 1 ? QUAT.GetRotY(a) : QUAT.GetRotZ(a);
	}
	@Test
	void SingularMatrixInverseComesBackUnchanged() {
		final FMATRIX z = FMATRIX.GetZero();
		assertSame(z, z.GetInverse());
		final FMATRIX m = UVIEWPROJ.PitchHeadBankToMatrix(0.3f, 0.2f, 0.1f);
		m.SetTrans(new FVECTOR(1, 2, 3));
		// A matrix with both rotation and translation times its inverse must give the identity,
		// which covers the translation row too.
		assertMat(FMATRIX.GetIdentity(), m.GetMul(m.GetInverse()), 1e-5f);
	}
	@Test
	void DualQuaternionTransformAndBlend() {
		final QUAT r = QUAT.GetRotZ((float)Math.PI / 2);
		final UDUALQUAT dq = UDUALQUAT.QuatTrans2UDQ(r, new FVECTOR(1, 2, 3));
		// Worked trace: (1,0,0) turned a quarter about z is (0,1,0), and moving it by (1,2,3)
		// gives (1,3,3). The rotation is applied before the translation.
		assertVec(1, 3, 3, dq.GetMatrix().Apply(new FVECTOR(1, 0, 0)), 1e-5f);
		final UDUALQUAT a = UDUALQUAT.QuatTrans2UDQ(QUAT.GetIdentity(), new FVECTOR(2, 0, 0));
		final UDUALQUAT b = UDUALQUAT.QuatTrans2UDQ(QUAT.GetIdentity(), new FVECTOR(4, 0, 0));
		// A scale of 1 gives an equal copy. It is compared again after blending to show that
		// `BlendAdd` leaves its inputs unchanged.
		final UDUALQUAT a_copy = a.GetScale(1);
		assertTrue(a.equals(a_copy));
		final UDUALQUAT blend = new UDUALQUAT();
		final QUAT dq0 = new QUAT();
		blend.BlendAdd(a, 0.5f, dq0, 0).BlendAdd(b, 0.5f, dq0, 1);
		final QUAT q = new QUAT();
		final FVECTOR t = new FVECTOR();
		blend.UDQ2QuatTrans(q, t);
		// Half of translation 2 plus half of 4 gives 3.
		assertVec(3, 0, 0, t, 1e-5f);
		assertTrue(a.equals(a_copy));
		assertFalse(a.equals(b));
	}
	@Test
	void TranslateScaleRotateTransform() {
		final QUAT q = QUAT.GetRotX(0.8f);
		final FVECTOR v = new FVECTOR(1, 2, 3), t = new FVECTOR(5, 6, 7);
		final FVECTOR e = q.Apply(v).GetAdd(t);
		final FVECTOR a = new UTSQ(t, null, q).GetMatrix().Apply(v);
		assertVec(e.x, e.y, e.z, a, 1e-5f);
		// With no rotation, (1,2,3) scaled by 2 is (2,4,6), and adding (5,6,7) gives (7,10,13).
		assertVec(7, 10, 13, new UTSQ(t, new FVECTOR(2, 2, 2), null).GetMatrix().Apply(v), 1e-6f);
	}
}
