package com.lorrilix.client.chat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the length of an AMR-NB voice clip from its frames: each frame holds 20 ms, and its
 * header byte tells the frame's size.
 */
public class CalculateRecordTime {

	// frame sizes without the header byte, by mode
	private static final int[] FRAME_SIZES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * @return the length in milliseconds
	 */
	public long getAmrDuration(File file) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			long length = raf.length();
			long pos = 6; // "#!AMR\n"
			long frames = 0;
			while (pos < length) {
				raf.seek(pos);
				int mode = (raf.read() >> 3) & 0x0f;
				pos += FRAME_SIZES[mode] + 1;
				frames++;
			}
			return frames * 20;
		} finally {
			raf.close();
		}
	}
}
