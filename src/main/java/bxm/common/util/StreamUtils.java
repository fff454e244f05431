package bxm.common.util;

import java.io.Closeable;
import java.io.IOException;

public abstract class StreamUtils {

	/**
	 * Closes the stream if it is not null; a failure to close is ignored.
	 */
	public static void tryClose(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
		}
	}
}
