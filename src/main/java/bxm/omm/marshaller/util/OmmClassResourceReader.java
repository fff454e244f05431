/*
 * Reads an input stream to its end into a byte array in 16 KB chunks, and closes the stream
 * whether or not reading succeeds.
 */
package bxm.omm.marshaller.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class OmmClassResourceReader {
	private static final int BUFFER_SIZE = 16 * 1024;

	/**
	 * Reads the whole stream into a byte array and closes the stream.
	 */
	public static byte[] readClassResource(InputStream inStream) throws IOException {
		ByteArrayOutputStream bout = null;
		try {
			bout = new ByteArrayOutputStream();
			int bLen = 0;
			byte[] record = new byte[BUFFER_SIZE];

			// The loop ends only when read returns -1; a read of zero bytes writes nothing and
			// continues.
			do {
				bLen = inStream.read(record);
				if (bLen > 0) {
					bout.write(record, 0, bLen);
				}
			}
			while (bLen != -1);

			bout.flush();	
			return bout.toByteArray();
		}
		finally {
			if (bout != null) {
				try {
					bout.close();
				}
				catch (IOException e) {
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				}
				catch (IOException e) {
				}
			}
		}
	}
}
