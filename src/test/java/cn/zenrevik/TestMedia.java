package cn.zenrevik;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Local media for play tests: the player stand-in reads a WAV header for the length.
 */
public final class TestMedia {

	private TestMedia() {
	}

	/** Silent 8 kHz mono 8-bit WAV of the given seconds; returns its path. */
	public static String writeWav(File file, int seconds) throws IOException {
		int size = 8000 * seconds;
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeBytes("RIFF");
			out.writeInt(Integer.reverseBytes(36 + size));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeInt(Integer.reverseBytes(8000));
			out.writeInt(Integer.reverseBytes(8000));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 8));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(size));
			out.write(new byte[size]);
		} finally {
			out.close();
		}
		return file.getPath();
	}
}
