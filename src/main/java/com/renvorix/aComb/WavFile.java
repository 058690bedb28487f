/*
 * Parses the header of a 16-bit PCM WAV stream, then returns its sample data. The constructor
 * reads exactly readSize header bytes, checks channels, rate and bit depth, skips the chunks
 * before the data chunk and leaves the stream at the first sample byte. readWavPcm then reads
 * getSize() bytes in one block. Every read or format failure comes out as WavFileException.
 */
package com.renvorix.aComb;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WavFile 
{

	
	public class WavFileException extends Exception {
		WavFileException(String str) {
			super(str);
		}
		WavFileException(String str, Throwable ex) {
			super(str, ex);
		}
		private static final long serialVersionUID = 1L;
	}
	
	final static int HEADER_SIZE = 46;
	private int mDataSize;
	private DataInputStream mWavStream;
	
	public WavFile(InputStream fis, int readSize) throws WavFileException 
	{
		int bits, rate, channels;
		
		mWavStream = new DataInputStream(fis);
		ByteBuffer wavBuffer = ByteBuffer.allocate(readSize);
		wavBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		try 
		{
			mWavStream.readFully(wavBuffer.array(), wavBuffer.arrayOffset(), wavBuffer.capacity());
			wavBuffer.rewind();
			
			// Offsets count from the start of the header: skipping 20 bytes lands on the format
			// field, channels follow at 22 and the rate at 24, and after the 6 skipped bytes the
			// bit depth sits at 34.
			wavBuffer.position(wavBuffer.position() + 20);
			// audio format, not checked
			wavBuffer.getShort();
			channels = wavBuffer.getShort();
			checkFormat(channels == 1 || channels == 2, "Unsupported channels: " + channels);
			rate = wavBuffer.getInt();
			checkFormat(rate<= 48000 && rate >= 11025, "Unsupported rate: " + rate);
			wavBuffer.position(wavBuffer.position() + 6);
			bits = wavBuffer.getShort();
			checkFormat(bits == 16, "Unsupported bits: " + bits);
			
			// A header longer than 44 bytes is taken to carry a 2-byte extension after the bit
			// depth, so the next chunk id starts at 38 instead of 36.
			if (readSize > 44) {
				wavBuffer.position(wavBuffer.position() + 2);
			}
			
			// skip chunks until the "data" chunk
			while (wavBuffer.getInt() != 0x61746164) {
				int size = wavBuffer.getInt();
				// Unwanted chunk bodies are read straight from the stream, then the next 8-byte
				// chunk header overwrites the start of the buffer.
				mWavStream.readFully(new byte[size]);
				
				wavBuffer.rewind();
				mWavStream.readFully(wavBuffer.array(), wavBuffer.arrayOffset(), 8);
				wavBuffer.rewind();
			}
			
			mDataSize = wavBuffer.getInt();
			
			checkFormat(mDataSize > 0, "wrong datasize: " + mDataSize);
		}
		catch (IOException ex)
		{
			throw new WavFileException("Enabled to read sample file", ex);
		}
		
	}
	
	public int getSize() 
	{
		return mDataSize;
	}
	
	public byte[] readWavPcm() throws WavFileException
	{
		byte[] pcmData;
		
		try
		{			
			pcmData = new byte[mDataSize];
			mWavStream.readFully(pcmData, 0, pcmData.length);
			return pcmData;
		}
		catch (IOException ex)
		{
			throw new WavFileException("Enabled to read wav pcm information", ex);
		}
		
	}
	
	private final void checkFormat(boolean b, String err) throws WavFileException 
	{
		if (!b) 
		{
			throw new WavFileException(err);
		}
	}
	
}
