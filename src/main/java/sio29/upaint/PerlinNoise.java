/*
 * Produces 2D value noise from summed octaves. An integer hash gives a pseudo-random value for
 * each lattice point, and SmoothedNoise1 blurs it with its eight neighbours. InterpolatedNoise_1
 * blends the four surrounding smoothed corners linearly, and PerlinNoise_2D adds several such
 * layers at doubling frequency and shrinking amplitude. All methods are static and keep no state,
 * so equal inputs always give equal outputs.
 */
package sio29.upaint;

public class PerlinNoise
{

	  static float Noise1(int x, int y) 
	  {
	    // The int multiplications wrap on overflow, which the hash relies on. Masking with
	    // 0x7fffffff makes the value non-negative, so the quotient lies in [0,2) and the result in
	    // (-1,1].
	    int n = x + y * 57;
	    n = (n << 13) ^ n;
	    return 1.0f
	      - ((n * (n * n * 15731 + 789221) + 1376312589) & 0x7fffffff) / 1073741824.0f;
	  }


	  static float Noise(float x, float y) 
	  {
	    return Noise1((int) x, (int) y);
	  }


	  /**
	   * Weights are 1/16 for each of the four corners, 1/8 for each of the four sides and 1/4 for
	   * the centre, adding up to 1.
	   */
	  static float SmoothedNoise1(float x, float y) 
	  {
	    float corners =
	      (Noise(x - 1, y - 1) + Noise(x + 1, y - 1) + Noise(x - 1, y + 1) + Noise(x + 1,
	          y + 1)) / 16.0f;
	    float sides =
	      (Noise(x - 1, y) + Noise(x + 1, y) + Noise(x, y - 1) + Noise(x, y + 1)) / 8.0f;
	    float center = Noise(x, y) / 4.0f;

	    return corners + sides + center;
	  }


	  static float Interpolate(float n1, float n2, float per) 
	  {
	    return n1 * (1.0f - per) + n2 * per;
	  }


	  static float InterpolatedNoise_1(float x, float y) 
	  {

	    // Casting truncates toward zero, so for negative input the fraction is negative too:
	    // x=-1.5 gives int_X=-1 and fractional_X=-0.5.
	    int int_X = (int) x;
	    int int_Y = (int) y;

	    float fractional_X = x - int_X;
	    float fractional_Y = y - int_Y;

	    float v1 = SmoothedNoise1(int_X, int_Y);
	    float v2 = SmoothedNoise1(int_X + 1, int_Y);
	    float v3 = SmoothedNoise1(int_X, int_Y + 1);
	    float v4 = SmoothedNoise1(int_X + 1, int_Y + 1);

	    float i1 = Interpolate(v1, v2, fractional_X);
	    float i2 = Interpolate(v3, v4, fractional_X);

	    return Interpolate(i1, i2, fractional_Y);
	  }

	  public static float PerlinNoise_2D(
	    float x, 
	    float y, 
	    float frequency, 
	    float persistence, 
	    int Number_Of_Octaves) 
	  {

	    float total = 0;
	    // Amplitude starts at persistence, not at 1: with persistence 0.5 and 3 octaves, the
	    // weights are 0.5, 0.25 and 0.125.
	    float amplitude = persistence;

	    for (int i = 0; i < Number_Of_Octaves; i++) 
	    {
	      total += InterpolatedNoise_1(x * frequency, y * frequency) * amplitude;

	      amplitude *= persistence;
	      frequency *= 2;
	    }

	    return total;

	  }
}
