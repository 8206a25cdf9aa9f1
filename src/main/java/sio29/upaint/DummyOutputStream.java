/*
 * Swallows everything written to it while counting bytes: each write hands its data as text to the
 * empty Print hook, then adds one, the array length or len to size.
 */
package sio29.upaint;

import java.io.IOException;
import java.io.OutputStream;

class DummyOutputStream extends OutputStream
{
	int size = 0;

	public void Print(String m)
	{
	}
	@Override
	public void write(int b) throws IOException
	{
		Print("" + b);
		size++;
	}
	public void write(byte[] bytes) throws IOException
	{
		Print("" + (new String(bytes)));
		size += bytes.length;

	}
	public void write(byte[] b,
                     int off,
                     int len) throws IOException
	{
		Print("" + (new String(b, off, len)));
		size += len;
	}
	public int getSize()
	{
		return size;
	}

}
