package sio29.ulib.umat;

/**
 * Every method here returns false for any input and writes nothing into t or tuv, so callers
 * always get a miss.
 */
public class UIntersection {

	public static boolean IntersectionRayTriTUV(
		FVECTOR tuv,
			FVECTOR ro,  FVECTOR rd,
			FVECTOR v0,  FVECTOR v1,  FVECTOR v2)
	{

		return false;
	}
	
	//--- 光線と球
	public static boolean IntersectRaySphere(
			float[] t,
			FVECTOR ro,  FVECTOR rd,
			FVECTOR pos, float r )
	{
		return false;
	}
	
	public static boolean IntersectRayBox(
			float[]  t,
			FVECTOR ro,  FVECTOR rd,
			FVECTOR cen, float r )
	{
		return false;
	}

	public static boolean IntersectRayBox(
			float[]  t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR cen, FVECTOR size )
	{
		return  false;
	}

	public static boolean IntersectRayCone(
			float[]  t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR pos1,FVECTOR pos2, float r1, float r2 )
	{
		return false;
	}

	public static boolean IntersectRayCylinder(
			float[]  t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR pos1, FVECTOR pos2,
			float r )
	{
		return false;
	}
	
	public static boolean IntersectRayCapsule(
			float[]  t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR pos1, FVECTOR pos2,
			float r )
	{
		return false;
	}

	public static boolean IntersectRayTorus(
			float[]  t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR pos, FVECTOR dir,
			float r1, float r2 )
	{
		return false;
	}
	
	public static boolean IntersectRayPlanePosDir(
			float[]  t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR pos, FVECTOR dir )
	{
		return false;
	}

	public static boolean IntersectRayPlane(
			float[] t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR4 plane )
	{
		return false;
	}

	public static boolean IntersectRayCircle(
			float[]  t,
			FVECTOR ro, FVECTOR rd,
			FVECTOR pos, FVECTOR dir,
			float r1, float r2 )
	{
		return false;
	}

}
