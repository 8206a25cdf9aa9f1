package sio29.ulib.umat;

class MS_RGB_HLS {
	// Conversions between HLS and RGB color models.

	// Converts RGB (0-255 each) to {hue 0-360, luminance 0-1, saturation 0-1}.

	public static final int HLSMAX = 360;
	public static final int RGBMAX = 255;
	// Hue used for achromatic colors
	public static final int UNDEFINED = (HLSMAX * 2 / 3);

	public static float[] RGBtoHLS(final int R, final int G, final int B) {
		int Rdelta; // Intermediate value: % of spread from max
		int Gdelta; // Intermediate value: % of spread from max
		int Bdelta; // Intermediate value: % of spread from max
		int H; // Calculated Hue Value 0-360 cycle, 240 for undefined
		int S; // Calculated Saturation 0-360
		int L; // Calculated Luminance 0-360

		// Calculate lightness.
		final int cMax = Math.max(Math.max(R, G), B);
		final int cMin = Math.min(Math.min(R, G), B);
		// Adding RGBMAX before dividing by 2*RGBMAX rounds to nearest. Example: red (255,0,0)
		// gives (255*360 + 255)/510 = 180, so luminance 0.5.
		L = ((((cMax + cMin) * HLSMAX) + RGBMAX) / (2 * RGBMAX));
		if (cMax == cMin) {
			// r=g=b --> achromatic case
			S = 0; // Saturation
			H = UNDEFINED; // Hue
		} else {// chromatic case
			// Calculate saturation.
			if (L <= (HLSMAX / 2)) {
				S = (((cMax - cMin) * HLSMAX) + ((cMax + cMin) / 2)) / (cMax + cMin);
			} else {
				S = (((cMax - cMin) * HLSMAX) + ((2 * RGBMAX - cMax - cMin) / 2)) / (2 * RGBMAX - cMax - cMin);
			}

			// Calculate hue.
			Rdelta = (((cMax - R) * (HLSMAX / 6)) + ((cMax - cMin) / 2)) / (cMax - cMin);
			Gdelta = (((cMax - G) * (HLSMAX / 6)) + ((cMax - cMin) / 2)) / (cMax - cMin);
			Bdelta = (((cMax - B) * (HLSMAX / 6)) + ((cMax - cMin) / 2)) / (cMax - cMin);
			if (R == cMax) {
				H = Bdelta - Gdelta;
			} else if (G == cMax) {
				H = (HLSMAX / 3) + Rdelta - Bdelta;
			} else {
				H = (2 * HLSMAX / 3) + Gdelta - Rdelta;
			}
			if (H < 0) {
				H += HLSMAX;
			}
			// Only values strictly above 360 wrap, so 360 itself can be returned.
			if (H > HLSMAX) {
				H -= HLSMAX;
			}
		}
		final float[] hls = new float[3];
		// Hue is returned in 0-360 units, while L and S are scaled to 0-1.
		hls[0] = H;
		hls[1] = (float) L / (float) HLSMAX;
		hls[2] = (float) S / (float) HLSMAX;
		return hls;
	}

	// Utility routine for HLStoRGB
	public static int HueToRGB(final int m1, final int m2, int hue) {

		int retval; // Return value

		// Wraps by a single cycle only, so hue must lie in -360..720.
		if (hue < 0) {
			hue += HLSMAX;
		}

		if (hue > HLSMAX) {
			hue -= HLSMAX;
		}
		// Hue ramps from m1 to m2 over 0-60, holds m2 up to 180, ramps back down by 240, then
		// stays at m1.
		if (hue < (HLSMAX / 6)) {
			retval = (m1 + (((m2 - m1) * hue + (HLSMAX / 12)) / (HLSMAX / 6)));
		} else if (hue < (HLSMAX / 2)) {
			retval = m2;
		} else if (hue < ((HLSMAX * 2) / 3)) {
			retval = (m1 + (((m2 - m1) * (((HLSMAX * 2) / 3) - hue) + (HLSMAX / 12)) / (HLSMAX / 6)));
		} else {
			retval = m1;
		}
		return (retval);
	}

	// Converts hue (0-360, cyclic), luminance (0-1) and saturation (0-1)
	// to a packed 0xRRGGBB value.

	public static int HLStoRGB(final float h, final float l, final float s) {
		// Hue is truncated to a whole degree, and l and s are scaled to 0-360.
		int hue = (int) h;
		int lum = (int) (l * HLSMAX);
		int sat = (int) (s * HLSMAX);

		int R, G, B; // RGB component values
		int Magic1, Magic2; // calculated magic numbers

		if (sat == 0) {
			// Achromatic case
			R = G = B = (lum * RGBMAX) / HLSMAX;
		} else {
			// Chromatic case
			// Set up magic numbers
			if (lum <= (HLSMAX / 2)) {
				Magic2 = ((lum * (HLSMAX + sat)) + (HLSMAX / 2)) / HLSMAX;
			} else {
				Magic2 = lum + sat - ((lum * sat) + (HLSMAX / 2)) / HLSMAX;
			}
			Magic1 = 2 * lum - Magic2;

			// Get RGB, change units from HLSMAX to RGBMAX

			R = (HueToRGB(Magic1, Magic2, hue + (HLSMAX / 3)) * RGBMAX + (HLSMAX / 2)) / HLSMAX;
			G = (HueToRGB(Magic1, Magic2, hue) * RGBMAX + (HLSMAX / 2)) / HLSMAX;
			B = (HueToRGB(Magic1, Magic2, hue - (HLSMAX / 3)) * RGBMAX + (HLSMAX / 2)) / HLSMAX;
		}
		// Masking keeps each channel within one byte, so out-of-range results can't spill into the
		// neighbouring channel.
		R &= 0xFF;
		G &= 0xFF;
		B &= 0xFF;
		// Return Color
		final int rgb = (R << 16) | (G << 8) | B;
		return rgb;
	}

}
