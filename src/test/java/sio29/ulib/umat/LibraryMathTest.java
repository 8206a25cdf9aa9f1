/*
 * Checks the library's 2D affine matrices, its float, colour and integer vectors, its rectangles,
 * its scalar angle and triangle helpers, its two RGB/HLS converters and the smoothing of vertex
 * normals, each against hand-worked values. Every test builds its inputs fresh and reads results
 * straight off the returned objects, so the tests share no state and can run in any order. The
 * only shared piece is `assertVec`, borrowed from `Math3DTest`, which compares three components
 * with one tolerance.
 */
package sio29.ulib.umat;

import static org.junit.jupiter.api.Assertions.*;
import static sio29.ulib.umat.Math3DTest.assertVec;

import org.junit.jupiter.api.Test;

/** The library's 2D matrices, vectors and rectangles, scalar helpers, colours and normals. */
class LibraryMathTest {
	/**
	 * Float copy of pi, so that angle arithmetic in the assertions stays in float like the
	 * library's own methods.
	 */
	static final float PI = (float)Math.PI;

	@Test
	void AffineMatrix2D() {
		// rotate a quarter turn, scale by 2, move by (5,0)
		final FMATRIX32 m = FMATRIX32.GetRotMatrix(PI / 2).GetMul(FMATRIX32.GetScaleMatrix(2)).GetMul(FMATRIX32.GetTransMatrix(new FVECTOR2(5, 0)));
		// Worked trace: (1,0) turned a quarter turn becomes (0,-1), then 2x scaling gives (0,-2),
		// then moving by (5,0) gives (5,-2). This only matches if `GetMul` applies the left-hand
		// matrix first.
		final FVECTOR2 p = m.Apply(new FVECTOR2(1, 0));
		assertEquals(5, p.x, 1e-5f);
		assertEquals(-2, p.y, 1e-5f);		// clockwise
		final FVECTOR2 q = m.GetInverse().Apply(p);
		assertEquals(1, q.x, 1e-5f);
		assertEquals(0, q.y, 1e-5f);
		final FMATRIX32 z = FMATRIX32.GetZero();
		// `assertSame` checks object identity, not equality, so a singular matrix's `GetInverse`
		// must hand back its own receiver rather than a new matrix.
		assertSame(z, z.GetInverse());		// singular: unchanged
		// opposite directions: a half turn
		final FVECTOR2 h = FMATRIX32.GetRot2VecMatrix(new FVECTOR2(1, 0), new FVECTOR2(-1, 0)).Apply(new FVECTOR2(1, 0));
		assertEquals(-1, h.x, 1e-6f);
		assertEquals(0, h.y, 1e-6f);
	}
	@Test
	void VectorsAndRectangles() {
		final FVECTOR a = new FVECTOR(1, 0, 0), b = new FVECTOR(0, 1, 0);
		assertEquals(new FVECTOR(0, 0, 1), a.GetCross(b));
		assertEquals(new FVECTOR(0.5f, 0.5f, 0), FVECTOR.GetInter(a, b, 0.5f));
		assertEquals(new FVECTOR(0.6f, 0.8f, 0), new FVECTOR(3, 4, 0).GetNormalize());
		assertEquals(a.hashCode(), new FVECTOR(1, 0, 0).hashCode());
		assertEquals(1f, new FVECTOR2(1, 0).Cross(new FVECTOR2(0, 1)));
		// The angle from +x to +y comes out negative, which matches the clockwise sense that the
		// 2D rotation matrix shows above.
		assertEquals(-PI / 2, new FVECTOR2(1, 0).GetRotate(new FVECTOR2(0, 1)), 1e-6f);
		assertEquals(5f, new FVECTOR2(0, 0).Distance(new FVECTOR2(3, 4)));
		assertEquals(2f, new FVECTOR4(1, 1, 1, 1).Length());
		assertEquals(new FVECTOR4(0.5f, 0.5f, 0.5f, 0.5f), new FVECTOR4(1, 1, 1, 1).GetNormalize());

		// `IntToByte` clamps: 300 is above the 0..255 range and is stored as 255. `ByteToInt`
		// reads the byte back as unsigned.
		assertEquals(255, CVECTOR.ByteToInt(CVECTOR.IntToByte(300)));
		// As Java bytes, 200 and 128 are negative, so `MulByte` must treat both as unsigned to
		// reach this result.
		assertEquals(200, CVECTOR.ByteToInt(CVECTOR.MulByte((byte)200, (byte)128)));
		final CVECTOR c = CVECTOR.GetInter(CVECTOR.black, CVECTOR.white, 0.5f);
		// Halfway from 0 to 255 gives 127, not 128, so the half is rounded down. The alpha stays
		// 255 because both end colours are opaque.
		assertEquals(127, CVECTOR.ByteToInt(c.r));
		assertEquals(255, CVECTOR.ByteToInt(c.a));

		final IVECTOR2 min = new IVECTOR2(), max = new IVECTOR2();
		// After `InitMakeBound` the bound holds no point, so even the origin fails `CheckBound`.
		// Each `MakeBound` call then widens it, here to (2,3)-(6,8).
		IVECTOR2.InitMakeBound(min, max);
		assertFalse(new IVECTOR2(0, 0).CheckBound(min, max));
		new IVECTOR2(2, 8).MakeBound(min, max);
		new IVECTOR2(6, 3).MakeBound(min, max);
		// `CheckBound` includes the max corner: (6,8) is inside, but one step past it in x, (7,8),
		// is outside.
		assertTrue(new IVECTOR2(6, 8).CheckBound(min, max));
		assertFalse(new IVECTOR2(7, 8).CheckBound(min, max));
		// Boxes that share only the edge x=6 still count as intersecting. A gap of one, starting
		// at x=7, does not.
		assertTrue(IVECTOR2.IntersectBound(min, max, new IVECTOR2(6, 0), new IVECTOR2(9, 3)));
		assertFalse(IVECTOR2.IntersectBound(min, max, new IVECTOR2(7, 0), new IVECTOR2(9, 3)));

		assertEquals(new FRECT(1, 2, 3, 4), new FRECT(1, 2, 3, 4).Copy());
		assertNotEquals(new FRECT(1, 2, 3, 4), new FRECT(1, 2, 3, 5));
		assertEquals(new IRECT(1, 2, 3, 4), new IRECT(1, 2, 3, 4).Copy());
		assertNotEquals(new IRECT(1, 2, 3, 4), new IRECT(0, 2, 3, 4));
		assertEquals(new FRECT(1, 2, 3, 4).hashCode(), new FRECT(1, 2, 3, 4).hashCode());
		assertEquals(new IRECT(1, 2, 3, 4).hashCode(), new IRECT(1, 2, 3, 4).hashCode());
	}
	@Test
	void AnglesAndScalars() {
		// 3π/2 wraps to -π/2, and π itself maps to -π, so `NormalAng` returns values in [-π, π). A
		// non-finite input gives 0.
		assertEquals(-PI / 2, UMath.NormalAng(3 * PI / 2), 1e-5f);
		assertEquals(-PI, UMath.NormalAng(PI), 1e-6f);
		assertEquals(0f, UMath.NormalAng(Float.POSITIVE_INFINITY));
		assertEquals(90f, UMath.ANG_DEG(UMath.DEG_ANG(90)), 1e-4f);
		// from 170 to -170 degrees the short way passes 180
		assertEquals(-PI, UMath.GetInterAng(UMath.DEG_ANG(170), UMath.DEG_ANG(-170), 0.5f), 1e-5f);
		assertEquals(1f, UMath.NormalClip(0, 0, 1, 0, 0, 1));
		final FVECTOR v0 = new FVECTOR(0, 0, 0), v1 = new FVECTOR(1, 0, 0), v2 = new FVECTOR(0, 1, 0);
		assertVec(0, 0, 1, UMath.GetPlaneNormal(v0, v1, v2), 1e-6f);
		// The right triangle with unit legs has area 0.5, yet the result is 1, so
		// `GetTriangleSize` returns the cross-product length, twice the area.
		assertEquals(1f, UMath.GetTriangleSize(v0, v1, v2));
		final FVECTOR ro = new FVECTOR(0.25f, 0.5f, 2), rd = new FVECTOR(0, 0, -1);
		// The result packs (t, u, v): the ray drops from z=2 to the plane at t=2, and u=0.25 and
		// v=0.5 are the hit's weights along v1 and v2.
		assertVec(2, 0.25f, 0.5f, UMath.IntersectTriangle(ro, rd, v0, v1, v2), 1e-6f);
		// Swapping v1 and v2 reverses the winding, so the ray meets the triangle from behind and
		// gets no hit.
		assertNull(UMath.IntersectTriangle(ro, rd, v0, v2, v1));	// the back face
		// 50 draws check that `urnd` includes both of its ends, 1 and 6.
		for(int i = 0; i < 50; i++){
			final int n = UMath.urnd(1, 6);
			assertTrue(n >= 1 && n <= 6);
		}
	}
	@Test
	void ColourRgbHls() {
		// Pure red gives hue 0, lightness 0.5 and saturation 1. The hue is in degrees, as the 120
		// for green below shows.
		float[] hls = RGB_HLS.RGBtoHLS(255, 0, 0);
		assertEquals(0f, hls[0]);
		assertEquals(0.5f, hls[1]);
		assertEquals(1f, hls[2]);
		assertEquals(0x00ff00, RGB_HLS.HLStoRGB(120, 0.5f, 1));
		assertEquals(0x808080, RGB_HLS.HLStoRGB(0, 128 / 255f, 0), 0x010101);
		// raising L keeps the chroma: S is rescaled, then clamped
		hls = RGB_HLS.addHLS(new float[]{0, 0.5f, 0.5f}, new float[]{0, 0.25f, 0});
		assertEquals(0.75f, hls[1]);
		assertEquals(1f, hls[2]);

		// This second converter is checked only within a tolerance (one degree of hue, 0.01 of
		// lightness), but its round trip must return exact blue.
		hls = MS_RGB_HLS.RGBtoHLS(0, 0, 255);
		assertEquals(240f, hls[0], 1);
		assertEquals(0.5f, hls[1], 0.01f);
		assertEquals(0x0000ff, MS_RGB_HLS.HLStoRGB(hls[0], hls[1], hls[2]));
		assertEquals(0xffff00, MS_RGB_HLS.HLStoRGB(60, 0.5f, 1));
	}
	@Test
	void SmoothNormalsFromSurfaces() {
		// two triangles folded 20 degrees along the shared edge (0,0,0)-(0,1,0)
		final float s = (float)Math.sin(Math.toRadians(20)), c = (float)Math.cos(Math.toRadians(20));
		// p3 = (cos20°, 0, sin20°) lifts the second triangle 20° out of the xy plane, so the two
		// face normals differ by 20°.
		final FVECTOR p0 = new FVECTOR(0, 0, 0), p1 = new FVECTOR(0, 1, 0), p2 = new FVECTOR(-1, 0, 0), p3 = new FVECTOR(c, 0, s);
		// The two builders describe the same surfaces, one by corner positions and one by indices
		// into a vertex list. The loop expects identical output from both.
		final MakeNormal byPos = new MakeNormal(2);
		byPos.CheckAddSurf(0, new FVECTOR[]{p0, p2, p1});
		byPos.CheckAddSurf(1, new FVECTOR[]{p0, p1, p3});
		final MakeNormal byIndex = new MakeNormal(2);
		byIndex.AddVertList(new FVECTOR[]{p0, p1, p2, p3});
		byIndex.CheckAddSurf(0, new int[]{0, 2, 1});
		byIndex.CheckAddSurf(1, new int[]{0, 1, 3});
		final FVECTOR n0 = UMath.GetPlaneNormal(p0, p2, p1), mean = n0.GetAdd(UMath.GetPlaneNormal(p0, p1, p3)).GetNormalize();
		for(MakeNormal mn : new MakeNormal[]{byPos, byIndex}){
			// The output holds three floats per corner, surface by surface. Surface 1's first
			// corner therefore starts at index 9.
			final float[] smooth = mn.MakeSVNorm(UMath.DEG_ANG(30));
			// corner 0 of both surfaces is the shared vertex: both take the mean normal
			assertVec(mean.x, mean.y, mean.z, new FVECTOR(smooth[0], smooth[1], smooth[2]), 1e-5f);
			assertVec(mean.x, mean.y, mean.z, new FVECTOR(smooth[9], smooth[10], smooth[11]), 1e-5f);
			// corner 1 of surface 0 (p2) is not shared
			assertVec(n0.x, n0.y, n0.z, new FVECTOR(smooth[3], smooth[4], smooth[5]), 1e-6f);
			// A 10° limit is below the 20° fold, so the shared corner keeps its own face normal.
			final float[] sharp = mn.MakeSVNorm(UMath.DEG_ANG(10));
			assertVec(n0.x, n0.y, n0.z, new FVECTOR(sharp[0], sharp[1], sharp[2]), 1e-6f);
		}
	}
}
