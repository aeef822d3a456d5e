/*
 * Wraps a fixed-length byte array; zero or negative sizes throw IllegalArgumentException.
 */
package com.elveza.avemlivesdkandroid.buffer;

public class SizedByteArray {
	private byte[] data	 = null;
	private int seze	 = 0;
	public SizedByteArray(int size)
	{
		if(size <= 0)
		{
			throw new IllegalArgumentException();
		}
		seze = size;
		data = new byte[seze];
	}
}
