/*
 * Holds an RGBA colour as four bytes that are read as unsigned 0..255 by masking with 0xff. Static
 * helpers clamp and convert channel values between int, short, byte and float in 0..1. Instance
 * methods build, blend, scale, multiply and add colours, and convert to and from float vectors
 * through their x, y, z, w fields. Methods without a Get prefix change this object in place, while
 * Get variants return a new instance.
 */
package sio29.ulib.umat;

//=====================================================================
//RGBA色ベクター（各要素byte）
//=====================================================================
public class CVECTOR 
{
	/**
	 * Channels are signed Java bytes, so 200 is stored as -56; any arithmetic must mask with 0xff
	 * first, as the helpers below do.
	 */
	public byte r,g,b,a;

	@Override
	public boolean equals(Object obj) {
		if(obj == null){
			return false;
		}
		if( ! (obj instanceof CVECTOR)){
			return false;
		}
		CVECTOR n = (CVECTOR)obj;
		if(this.r != n.r){
			return false;
		}
		if(this.g != n.g){
			return false;
		}
		if(this.b != n.b){
			return false;
		}
		if(this.a != n.a){
			return false;
		}
		return true;
	}
	@Override
	public int hashCode() {
		int hash = 0;
		// Packs the channels as ARGB, alpha in the top byte, so red (255,0,0,255) hashes to
		// 0xFFFF0000; distinct colours always get distinct hashes.
		hash = ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
		return hash;
	}
	/**
	 * Built with the int constructor, so 0xff is 255 and not a negative int; the upper-case copies
	 * are separate objects, equal by equals but not by ==.
	 */
	public final static CVECTOR black = new CVECTOR(0x00,0x00,0x00,0xff);
	public final static CVECTOR blue = new CVECTOR(0x00 , 0x00 , 0xff , 0xff);
	public final static CVECTOR red = new CVECTOR(0xff , 0x00 , 0x00 , 0xff);
	public final static CVECTOR magenta = new CVECTOR(0xff , 0x00 , 0xff , 0xff);
	public final static CVECTOR green = new CVECTOR(0x00 , 0xff , 0x00 , 0xff);
	public final static CVECTOR cyan = new CVECTOR(0x00 , 0xff , 0xff , 0xff);
	public final static CVECTOR yellow = new CVECTOR(0xff , 0xff , 0x00 , 0xff);
	public final static CVECTOR white = new CVECTOR(0xff , 0xff , 0xff , 0xff);
	public final static CVECTOR BLACK = new CVECTOR(0x00,0x00,0x00,0xff);
	public final static CVECTOR BLUE = new CVECTOR(0x00 , 0x00 , 0xff , 0xff);
	public final static CVECTOR RED = new CVECTOR(0xff , 0x00 , 0x00 , 0xff);
	public final static CVECTOR MAGENTA = new CVECTOR(0xff , 0x00 , 0xff , 0xff);
	public final static CVECTOR GREEN = new CVECTOR(0x00 , 0xff , 0x00 , 0xff);
	public final static CVECTOR CYAN = new CVECTOR(0x00 , 0xff , 0xff , 0xff);
	public final static CVECTOR YELLOW = new CVECTOR(0xff , 0xff , 0x00 , 0xff);
	public final static CVECTOR WHITE = new CVECTOR(0xff , 0xff , 0xff , 0xff);

	//int,float,byteを0〜255の範囲内に収める
	public static byte IntToByte( int n )
	{
		// Clamps to 0..255 before narrowing, so 300 becomes 255 and is stored as byte -1, while -5
		// becomes 0.
		if(n < 0){
			n = 0;
		}
		if(n > 255){
			n = 255;
		}
		return (byte)n;
	}
	
	/**
	 * Same clamp as IntToByte, so the returned short is never negative and never above 255.
	 */
	public static short IntToShort( int n )
	{
		if(n < 0){
			n = 0;
		}
		if(n > 255){
			n = 255;
		}
		return (short)n;
	}

	public static int ByteToInt( byte _n ){
		// The byte widens with sign extension, so -1 becomes int -1, and the mask then turns it
		// into 255.
		int buf = _n;
		buf &= 0xff;
		return buf;
	}
	
	public static int ShortToInt( short _n ){
		int buf = _n;
		// Keeps only the low 8 bits, so short 256 would read as 0; values from IntToShort are
		// unchanged.
		buf &= 0xff;
		return buf;
	}
	
	public static float ByteToFloat( byte n ){
		// Maps 0..255 linearly to 0.0..1.0, so 255 gives 1.0.
		return (float)(n & 0xff) / 255.0f;
	}
	
	public static float ShortToFloat( short n ){
		return (float)(n & 0xff) / 255.0f;
	}
	
	public static float IntToFloat( int n )
	{
		if(n < 0){
			n = 0;
		}
		if(n > 255){
			n = 255;
		}
		return (float)n / 255.0f;
	}

	public static byte FloatToByte( float n )
	{
		if( n < 0.0f ){
			n = 0.0f;
		}
		if( n > 1.0f ){
			n = 1.0f;
		}
		// Truncates rather than rounds, so 0.5 gives 127, and 1.0 gives 255, stored as byte -1.
		return (byte)(n * 255.0f);
	}
	
	public static short FloatToShort( float n )
	{
		if( n < 0.0f ){
			n = 0.0f;
		}
		if( n > 1.0f ){
			n = 1.0f;
		}
		return (short)(n * 255.0f);
	}
	
	public static int FloatToInt( float n )
	{
		if( n < 0.0f ){
			n = 0.0f;
		}
		if( n > 1.0f ){
			n = 1.0f;
		}
		return (int)(n * 255.0f);
	}
	
	public static byte MulByte(byte _n1 , byte _n2){
		final int n1 = _n1 & 0xff;
		final int n2 = _n2 & 0xff;
		// Shifting by 7 divides by 128, not 255, so 128 times 128 gives 128 and 255 times 255
		// gives 508; the clamp below caps that at 255.
		int n = (n1 * n2) >> 7;
		if(n > 255){
			n = 255;
		}
		return (byte)n;
	}

	public CVECTOR(){
	}	
	public CVECTOR( final CVECTOR n ){
		this.r = n.r;
		this.g = n.g;
		this.b = n.b;
		this.a = n.a;
	}
	public CVECTOR( final byte _r , final byte _g , final byte _b , final byte _a ){
		this.r = _r;
		this.g = _g;
		this.b = _b;
		this.a = _a;
	}
	public CVECTOR( final byte _r , final byte _g , final byte _b ){
		this.r = _r;
		this.g = _g;
		this.b = _b;
		// Three-channel forms default alpha to fully opaque.
		this.a = (byte)0xff;
	}
	public CVECTOR( final int _r , final int _g , final int _b , final int _a ){
		// Int forms clamp each channel to 0..255, while the byte forms above store the bytes as
		// given.
		this.r = IntToByte(_r);
		this.g = IntToByte(_g);
		this.b = IntToByte(_b);
		this.a = IntToByte(_a);
	}
	public CVECTOR( final int _r , final int _g , final int _b ){
		this.r = IntToByte(_r);
		this.g = IntToByte(_g);
		this.b = IntToByte(_b);
		this.a = (byte)0xff;
	}
	public CVECTOR( final FVECTOR n ){
		this.Set( n );
	}
	public CVECTOR( final FVECTOR4 n ){
		this.Set( n );
	}
	public void Set( final CVECTOR n ){
		r = n.r;
		g = n.g;
		b = n.b;
		a = n.a;
	}
	public void Set( final byte _r , final byte _g , final byte _b , final byte _a ){
		r = _r;
		g = _g;
		b = _b;
		a = _a;
	}
	public void Set( final byte _r , final byte _g , final byte _b ){
		r = _r;
		g = _g;
		b = _b;
		a = (byte)0xff;
	}
	public void Set( final int _r , final int _g , final int _b , final int _a ){
		this.r = IntToByte(_r);
		this.g = IntToByte(_g);
		this.b = IntToByte(_b);
		this.a = IntToByte(_a);
	}
	public void Set( final int _r , final int _g , final int _b ){
		this.r = IntToByte(_r);
		this.g = IntToByte(_g);
		this.b = IntToByte(_b);
		this.a = (byte)0xff;
	}
	public CVECTOR Copy(){
		return new CVECTOR( this.r , this.g , this.b , this.a );
	}
	public CVECTOR GetCVEC3(){
		// Copies the colour but forces alpha to opaque.
		return new CVECTOR( r , g , b , (byte)255 );
	}
	public void Set( final FVECTOR4 n ){
		// Each float component is clamped to 0..1 before scaling to 0..255.
		r = FloatToByte(n.x);
		g = FloatToByte(n.y);
		b = FloatToByte(n.z);
		a = FloatToByte(n.w);
	}
	public void Set( final FVECTOR n ){
		r = FloatToByte(n.x);
		g = FloatToByte(n.y);
		b = FloatToByte(n.z);
		a = (byte)0xff;
	}

	public static CVECTOR FromFVEC4( final FVECTOR4 n ){
		CVECTOR c;
		c = new CVECTOR();
		c.Set( n );
		return c;
	}

	public static CVECTOR FromFVEC( final FVECTOR n ){
		CVECTOR c;
		c = new CVECTOR();
		c.Set( n );
		return c;
	}

	public FVECTOR4 ToFVEC4(){
		FVECTOR4 n;
		n = new FVECTOR4();
		n.x = ByteToFloat(r);
		n.y = ByteToFloat(g);
		n.z = ByteToFloat(b);
		n.w = ByteToFloat(a);
		return n;
	}

	public FVECTOR ToFVEC(){
		FVECTOR n;
		n = new FVECTOR();
		n.x = ByteToFloat(r);
		n.y = ByteToFloat(g);
		n.z = ByteToFloat(b);
		return n;
	}

	public void Inter( final CVECTOR src , final CVECTOR dst , final float per ){
		final float per0 = 1.0f - per;
		final float per1 = per;
		// per is not clamped, so values outside 0..1 extrapolate; FloatToByte then clamps each
		// channel. With src 0, dst 255 and per 0.5 the channel becomes 127.
		r = FloatToByte(ByteToFloat(src.r) * per0 + ByteToFloat(dst.r) * per1);
		g = FloatToByte(ByteToFloat(src.g) * per0 + ByteToFloat(dst.g) * per1);
		b = FloatToByte(ByteToFloat(src.b) * per0 + ByteToFloat(dst.b) * per1);
		a = FloatToByte(ByteToFloat(src.a) * per0 + ByteToFloat(dst.a) * per1);
	}

	public static CVECTOR GetInter( final CVECTOR src , final CVECTOR dst , final float per ){
		final float per0 = 1.0f - per;
		final float per1 = per;
		// Same blend as Inter, but it clamps through FloatToInt and builds the result with the int
		// constructor.
		final int r = FloatToInt(ByteToFloat(src.r) * per0 + ByteToFloat(dst.r) * per1);
		final int g = FloatToInt(ByteToFloat(src.g) * per0 + ByteToFloat(dst.g) * per1);
		final int b = FloatToInt(ByteToFloat(src.b) * per0 + ByteToFloat(dst.b) * per1);
		final int a = FloatToInt(ByteToFloat(src.a) * per0 + ByteToFloat(dst.a) * per1);
		return new CVECTOR( r , g , b , a);
	}

	public void Scale( final float per ){
		// For 100 scaled by 2, 0.392 times 2 gives 0.784, so the channel becomes 200; 200 scaled
		// by 2 clamps to 255, and any negative per gives 0.
		r = FloatToByte(ByteToFloat(r) * per);
		g = FloatToByte(ByteToFloat(g) * per);
		b = FloatToByte(ByteToFloat(b) * per);
		a = FloatToByte(ByteToFloat(a) * per);
	}

	public CVECTOR GetScale( final float per ){
		CVECTOR n = new CVECTOR();
		n.r = FloatToByte(ByteToFloat(r) * per);
		n.g = FloatToByte(ByteToFloat(g) * per);
		n.b = FloatToByte(ByteToFloat(b) * per);
		n.a = FloatToByte(ByteToFloat(a) * per);
		return n;
	}

	public void Mul( final CVECTOR n ){
		r = MulByte(r , n.r);
		g = MulByte(g , n.g);
		b = MulByte(b , n.b);
		a = MulByte(a , n.a);
	}

	public CVECTOR GetMul( final CVECTOR n ){
		CVECTOR n2 = new CVECTOR();
		n2.r = MulByte(r , n.r);
		n2.g = MulByte(g , n.g);
		n2.b = MulByte(b , n.b);
		n2.a = MulByte(a , n.a);
		return n2;
	}

	public void Add( final CVECTOR n ){
		// Adds as unsigned values and saturates, so 200 plus 100 gives 255 instead of wrapping.
		r = IntToByte(ByteToInt(r) + ByteToInt(n.r));
		g = IntToByte(ByteToInt(g) + ByteToInt(n.g));
		b = IntToByte(ByteToInt(b) + ByteToInt(n.b));
		a = IntToByte(ByteToInt(a) + ByteToInt(n.a));
	}

	public CVECTOR GetAdd( final CVECTOR n ){
		CVECTOR n2 = new CVECTOR();
		n2.r = IntToByte(ByteToInt(r) + ByteToInt(n.r));
		n2.g = IntToByte(ByteToInt(g) + ByteToInt(n.g));
		n2.b = IntToByte(ByteToInt(b) + ByteToInt(n.b));
		n2.a = IntToByte(ByteToInt(a) + ByteToInt(n.a));
		return n2;
	}

	//Catmull-Romスプライン補間
	public static CVECTOR GetSpline(
		final CVECTOR p0 , final CVECTOR p1 , final CVECTOR p2 , final CVECTOR p3 , final float t
		){
		// The four weights always sum to 1; at t=0 only k1 is 1, which selects p1, and at t=1 only
		// k2 is 1, which selects p2.
		final float t2 = t * t;
		final float t3 = t2 * t;
			
		// k0 equals -0.5t(t-1)^2 and k3 equals 0.5t^2(t-1), so both are zero or negative for t in
		// 0..1.
		final float k0 = -0.5f * t3 + t2 - 0.5f * t;

		final float k1 = 1.5f * t3 - 2.5f * t2 + 1.0f;

		final float k2 = -1.5f * t3 + 2.0f * t2 + 0.5f * t;

		final float k3 = 0.5f * t3 - 0.5f * t2;

		// GetScale clamps negative products to 0, so the p0 and p3 terms add nothing for t in
		// 0..1; each GetAdd also saturates at 255.
		return
			p0.GetScale( k0 )
				.GetAdd( p1.GetScale( k1 ) )
				.GetAdd( p2.GetScale( k2 ) )
				.GetAdd( p3.GetScale( k3 ) );
	}

	private static byte GetHalfColSub( byte n ){
		// Adding 1 before the shift rounds halves up, so 255 gives 128, 1 gives 1 and 0 gives 0.
		return (byte) ((((n & 0xff)+1) >> 1));
	}

	public CVECTOR GetHalf(){
		CVECTOR col = new CVECTOR();
		col.r = GetHalfColSub( r );
		col.g = GetHalfColSub( g );
		col.b = GetHalfColSub( b );
		col.a = GetHalfColSub( a );
		return col;
	}

	public CVECTOR GetAlphaCol(final float per ){
		CVECTOR dst; 
		dst = this.Copy();
		// Unlike FloatToByte there is no clamp, so per is expected in 0..1; 2.0 becomes 510 and
		// narrows to 254.
		dst.a = (byte)(per*255.0f);
		return dst;
	}
	
	@Override
	public String toString() {
		final int _r = ByteToInt(r);
		final int _g = ByteToInt(g);
		final int _b = ByteToInt(b);
		final int _a = ByteToInt(a);
		
		// Prints channels as unsigned values, such as (255,0,0,255) for red.
		return "(" + _r + "," + _g + "," + _b + "," + _a + ")";
	}
}
