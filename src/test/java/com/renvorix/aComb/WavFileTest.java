/*
 * Builds WAV files in memory and checks WavFile in three cases. The PCM size and bytes come back
 * even with an extra chunk before data, and when the stream hands bytes over in pieces. Headers
 * with 8-bit samples or with 8000 or 96000 Hz rates throw WavFileException.
 */
package com.renvorix.aComb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class WavFileTest {

	/** A RIFF file with an 18-byte fmt chunk, an optional chunk before "data", and the given PCM. */
	private static ByteArrayInputStream wav(int rate, int bits, byte[] extraChunk, byte[] pcm) {
		// 46 header bytes: 12 for RIFF, size and WAVE, 26 for the fmt chunk, and 8 for the data
		// tag and length.
		ByteBuffer b = ByteBuffer.allocate(46 + extraChunk.length + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVEfmt ".getBytes()).putInt(18);
		// PCM format 1 and one channel; byte rate, for example, 44100 × 16 / 8 = 88200.
		b.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * bits / 8);
		b.putShort((short) (bits / 8)).putShort((short) bits).putShort((short) 0);
		b.put(extraChunk).put("data".getBytes()).putInt(pcm.length).put(pcm);
		return new ByteArrayInputStream(b.array());
	}

	@Test
	public void readsThePcmAfterSkippedChunks() throws Exception {
		byte[] pcm = { 1, 2, 3, 4, 5, 6 };
		byte[] list = { 'L', 'I', 'S', 'T', 4, 0, 0, 0, 9, 9, 9, 9 };
		WavFile file = new WavFile(wav(44100, 16, list, pcm), 46);
		assertEquals(6, file.getSize());
		assertArrayEquals(pcm, file.readWavPcm());
	}

	@Test
	public void readsThePcmFromAStreamThatHandsItOverInPieces() throws Exception {
		byte[] pcm = new byte[200];
		pcm[199] = 7;
		// Caps every read at 64 bytes, so the 200 bytes arrive as 64, 64, 64 and 8; the 7 in the
		// last byte exposes a short read.
		WavFile file = new WavFile(new FilterInputStream(wav(44100, 16, new byte[0], pcm)) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 64));
			}
		}, 46);
		assertArrayEquals(pcm, file.readWavPcm());
	}

	@Test
	public void rejectsUnsupportedHeaders() {
		byte[] pcm = { 1, 2 };
		assertThrows(WavFile.WavFileException.class, () -> new WavFile(wav(44100, 8, new byte[0], pcm), 46));
		assertThrows(WavFile.WavFileException.class, () -> new WavFile(wav(8000, 16, new byte[0], pcm), 46));
		assertThrows(WavFile.WavFileException.class, () -> new WavFile(wav(96000, 16, new byte[0], pcm), 46));
	}
}
