package sio29.ulib.umat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Ray intersections: nearest t >= 0, misses, and the branches that they rest on. */
class UIntersectionTest {
	static final FVECTOR O = new FVECTOR(0, 0, 0);
	static final FVECTOR X = new FVECTOR(1, 0, 0), Z = new FVECTOR(0, 0, 1);
	final float[] t = new float[1];

	static FVECTOR V(float x, float y, float z) { return new FVECTOR(x, y, z); }

	@Test
	void EachShapeGivesTheNearestHit() {
		final FVECTOR ro = V(-10, 0, 0), rd = V(2, 0, 0);	// rd of length 2: t counts in its steps
		assertTrue(UIntersection.IntersectRaySphere(t, ro, rd, O, 3));
		assertEquals(3.5f, t[0], 1e-5f);
		assertTrue(UIntersection.IntersectRayBox(t, ro, rd, O, 2));
		assertEquals(4f, t[0], 1e-5f);
		assertTrue(UIntersection.IntersectRayBox(t, ro, rd, O, V(6, 1, 1)));	// full extents
		assertEquals(3.5f, t[0], 1e-5f);
		// cone frustum on the z axis, radius 4 at z=-1 and 2 at z=1: at z=0 the radius is 3
		assertTrue(UIntersection.IntersectRayCone(t, ro, rd, V(0, 0, -1), V(0, 0, 1), 4, 2));
		assertEquals(3.5f, t[0], 1e-4f);
		assertTrue(UIntersection.IntersectRayCylinder(t, ro, rd, V(0, 0, -1), V(0, 0, 1), 3));
		assertEquals(3.5f, t[0], 1e-4f);
		// capsule along x: the hemispherical end at x=-2 reaches x=-3
		assertTrue(UIntersection.IntersectRayCapsule(t, ro, rd, V(-2, 0, 0), V(2, 0, 0), 1));
		assertEquals(3.5f, t[0], 1e-4f);
		// torus around z with ring 5 and tube 1: the tube's outer side is at x=-6
		assertTrue(UIntersection.IntersectRayTorus(t, ro, rd, O, Z, 5, 1));
		assertEquals(2f, t[0], 1e-3f);
		assertTrue(UIntersection.IntersectRayPlanePosDir(t, ro, rd, V(-4, 0, 0), X));
		assertEquals(3f, t[0], 1e-5f);
		assertTrue(UIntersection.IntersectRayPlane(t, ro, rd, new FVECTOR4(1, 0, 0, 4)));	// x = -4
		assertEquals(3f, t[0], 1e-5f);
		assertTrue(UIntersection.IntersectRayCircle(t, V(1, 0, 10), V(0, 0, -1), O, Z, 0.5f, 2));
		assertEquals(10f, t[0], 1e-5f);
		final FVECTOR tuv = new FVECTOR();
		assertTrue(UIntersection.IntersectionRayTriTUV(tuv, V(0.25f, 0.5f, 5), V(0, 0, -1), O, X, V(0, 1, 0)));
		assertEquals(5f, tuv.x, 1e-5f);
		assertEquals(0.25f, tuv.y, 1e-5f);
		assertEquals(0.5f, tuv.z, 1e-5f);
	}
	@Test
	void MissesAndHitsBehindTheOrigin() {
		final FVECTOR ro = V(-10, 5, 0), rd = V(1, 0, 0);
		assertFalse(UIntersection.IntersectRaySphere(t, ro, rd, O, 3));
		assertFalse(UIntersection.IntersectRayBox(t, ro, rd, O, 2));
		assertFalse(UIntersection.IntersectRayCapsule(t, ro, rd, V(-2, 0, 0), V(2, 0, 0), 1));
		assertFalse(UIntersection.IntersectRayCone(t, V(-10, 0, 3), rd, V(0, 0, -1), V(0, 0, 1), 4, 2));
		// pointing away: every surface lies at t < 0
		final FVECTOR back = V(-1, 0, 0), from = V(-10, 0, 0);
		assertFalse(UIntersection.IntersectRaySphere(t, from, back, O, 3));
		assertFalse(UIntersection.IntersectRayBox(t, from, back, O, 2));
		assertFalse(UIntersection.IntersectRayCylinder(t, from, back, V(0, 0, -1), V(0, 0, 1), 3));
		assertFalse(UIntersection.IntersectRayTorus(t, from, back, O, Z, 5, 1));
		assertFalse(UIntersection.IntersectRayPlanePosDir(t, from, back, O, X));
		assertFalse(UIntersection.IntersectRayPlanePosDir(t, from, V(0, 1, 0), O, X));	// parallel
		assertFalse(UIntersection.IntersectionRayTriTUV(new FVECTOR(), V(0.2f, 0.2f, -5), V(0, 0, -1), O, X, V(0, 1, 0)));
	}
	@Test
	void StartingInsideHitsTheWayOut() {
		assertTrue(UIntersection.IntersectRaySphere(t, O, X, O, 3));
		assertEquals(3f, t[0], 1e-5f);
		assertTrue(UIntersection.IntersectRayBox(t, V(0.5f, 0, 0), X, O, 2));
		assertEquals(1.5f, t[0], 1e-5f);
		// along the cylinder's axis from inside: the far cap
		assertTrue(UIntersection.IntersectRayCylinder(t, O, Z, V(0, 0, -1), V(0, 0, 1), 3));
		assertEquals(1f, t[0], 1e-5f);
		// inside the capsule's cylinder part, out through the end cap at z=5; and from inside that cap
		assertTrue(UIntersection.IntersectRayCapsule(t, V(0, 0, 2), Z, O, V(0, 0, 4), 1));
		assertEquals(3f, t[0], 1e-4f);
		assertTrue(UIntersection.IntersectRayCapsule(t, V(0, 0, 4.5f), Z, O, V(0, 0, 4), 1));
		assertEquals(0.5f, t[0], 1e-4f);
	}
	@Test
	void TriangleEdgesAndBarycentrics() {
		final FVECTOR tuv = new FVECTOR(), down = V(0, 0, -1);
		final FVECTOR v0 = V(1, 1, 0), v1 = V(3, 1, 0), v2 = V(1, 5, 0);
		assertTrue(UIntersection.IntersectionRayTriTUV(tuv, V(2, 3, 1), down, v0, v1, v2));	// on the edge v1-v2
		assertEquals(0.5f, tuv.y, 1e-5f);
		assertEquals(0.5f, tuv.z, 1e-5f);
		assertTrue(UIntersection.IntersectionRayTriTUV(tuv, V(1, 1, 1), down, v0, v1, v2));	// the corner v0
		assertEquals(0f, tuv.y + tuv.z, 1e-6f);
		assertFalse(UIntersection.IntersectionRayTriTUV(tuv, V(2.1f, 3.1f, 1), down, v0, v1, v2));
		assertFalse(UIntersection.IntersectionRayTriTUV(tuv, V(0.9f, 2, 1), down, v0, v1, v2));
		assertFalse(UIntersection.IntersectionRayTriTUV(tuv, V(2, 0.9f, 1), down, v0, v1, v2));
		assertFalse(UIntersection.IntersectionRayTriTUV(tuv, V(0, 0, 1), X, v0, v1, v2));	// in its plane
	}
	@Test
	void TorusThroughItsHoleAndRingHole() {
		// along the axis, through the hole
		assertFalse(UIntersection.IntersectRayTorus(t, V(0, 0, -10), Z, O, Z, 5, 1));
		// a slanted axis: the ray along it still passes through the hole
		final FVECTOR axis = V(1, 1, 0);
		assertFalse(UIntersection.IntersectRayTorus(t, V(-10, -10, 0), axis, O, axis, 5, 1));
		// starting in the hole, crossing the far tube: its inner side at x=4
		assertTrue(UIntersection.IntersectRayTorus(t, O, X, O, Z, 5, 1));
		assertEquals(4f, t[0], 1e-3f);
		// a ring between 1 and 2 lets the ray through its centre
		assertFalse(UIntersection.IntersectRayCircle(t, V(0, 0, 5), V(0, 0, -1), O, Z, 1, 2));
		assertFalse(UIntersection.IntersectRayCircle(t, V(3, 0, 5), V(0, 0, -1), O, Z, 1, 2));
	}
}
