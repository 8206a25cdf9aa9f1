/*
 * Converts colors between 8-bit RGB and HLS and offsets HLS colors. RGBtoHLS returns {h, l, s}
 * with hue in degrees [0,360) and lightness and saturation in 0..1. HLStoRGB takes those three
 * values back and packs the channels into one int as 0xRRGGBB. addHLS adds an offset to an {h, l,
 * s} array and rescales saturation through ScaleL, so the spread between the largest and smallest
 * channel stays the same when lightness moves.
 */
package sio29.ulib.umat;

public class RGB_HLS {

	//ある値に対するLを0-1に適用するための、割り算で使う数値を得る
	private static float ScaleL( final float l )
	{
		float scl;
		// The result equals 1-|2l-1|: 1 at l=0.5 and 0 at l=0 or l=1, so l=0.25 and l=0.75 both
		// give 0.5.
		if( l <= 0.5f )scl = l * 2.0f;
		else		   scl = 2.0f - 2.0f * l;
		return scl;	
	}
	
	// HLSにHLSを加算する
	public static float[] addHLS(final float[] hls, final float[] add)
	{
		float h = hls[0] + add[0];
		float l = hls[1] + add[1];
		float s = hls[2] + add[2];
		
		float old_l = hls[1];
		float old_s = hls[2];
		
		// A gray input stays gray: add[2] is ignored when the old saturation is near zero.
		if( Math.abs(old_s) < 0.0001f ) s = 0;
		else
		{
			float scl1 = ScaleL( old_l );
			float scl2 = ScaleL( l );
			// A new lightness of 0 or 1 makes the divisor zero, and such colors are black or white
			// anyway.
			if( Math.abs(scl2) < 0.0001f ) s = 0;
			else
				if( scl1 != scl2 )
				{
					// Keeps s*ScaleL(l) constant: old l=0.5 (scl1=1), new l=0.25 (scl2=0.5), s=0.4
					// becomes 0.8; anything above 1 is clamped below.
					float scl = scl1 / scl2;
					s *= scl;
				}
		}
		
		//範囲を制限
		if( l < 0 )l = 0;
		if( l > 1 )l = 1;
		if( s < 0 )s = 0;
		if( s > 1 )s = 1;
	
		return new float[]{h, l, s};
	}

	public static float[] RGBtoHLS( final int _r, final int _g, final int _b )
	{
		float h, l, s;

		// Inputs are expected in 0..255.
		float r = (float)_r/255.0f;
		float g = (float)_g/255.0f;
		float b = (float)_b/255.0f;
		
		float min = Math.min(r, Math.min(g, b) );
		float max = Math.max(r, Math.max(g, b) );

		// L(輝度)の算出
		l = (max+min)*0.5f;

		// 彩度・色相の算出
		if (min == max)
		{
			s = 0;
			h = 0;
		}
		else
		{
			// S(彩度)の算出
			if (l <= 0.5f) s = (max - min) / (max + min);
			else           s = (max - min) / (2 - max - min);
			
			h = 0;
			// delta is never zero here, because min==max took the other branch; pure red gives h=0
			// and pure green gives h=120.
			float delta = max-min;
			//色相(H)の算出
			if( r == max )h = ((g-b)/delta)*60;
			else
			if( g == max )h = ((b-r)/delta)*60+120;
			else		 h = ((r-g)/delta)*60+240;
			// The red case goes negative when b>g, e.g. r=1,g=0,b=0.5 gives -30, stored as 330.
			if( h < 0 ) h += 360;
		}

		return new float[]{h, l, s};
	}

	public static int HLStoRGB( float h, final float l, final float s )
	{
		float r,g,b,m1,m2;
		
		// m2 is the largest channel and m1 the smallest, with m1+m2 = 2l; l=0.5, s=1 gives m2=1,
		// m1=0.
		if( l <= 0.5f ) m2 = l*(1.0f+s);
						else
						 m2 = l+s-l*s;
					 
		m1 = 2.0f*l-m2;
		if( s == 0 )
		{r=g=b=l;}
		else
		{
			r = HLStoRGB_Value(m1, m2, h+120);
			g = HLStoRGB_Value(m1, m2, h);
			b = HLStoRGB_Value(m1, m2, h-120);
		}

		// Truncates rather than rounds, so 1.0 becomes 255 and 0.999 becomes 254.
		int _r = (int)( r*255.0f ) & 0xff;
		int _g = (int)( g*255.0f ) & 0xff;
		int _b = (int)( b*255.0f ) & 0xff;

		int n = (_r<<16) | (_g<<8) | _b;
		return n;
	}

	private static float HLStoRGB_Value( final float n1, final float n2, float hue )
	{
		float value;
		
		// A single wrap is enough for h in [0,360), since h+120 reaches at most 480 and h-120 at
		// least -120.
		if( hue > 360 )hue -= 360;
		else
		if( hue < 0 )hue += 360;
	
		// Rises from n1 to n2 over 0-60, stays at n2 up to 180, falls back to n1 by 240 and stays
		// at n1 to 360.
		if( hue < 60 )	   value = n1+(n2-n1)*hue/60;
		else
		if( hue < 180)     value = n2;
		else
		if( hue < 240 )	   value = n1+(n2-n1)*(240-hue)/60;
		else
						   value = n1;
		if( value < 0 )value = 0;
		else
		if( value > 1 )value = 1;
		return value;
	}

}
