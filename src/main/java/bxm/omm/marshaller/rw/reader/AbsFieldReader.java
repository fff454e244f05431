package bxm.omm.marshaller.rw.reader;

import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.marshaller.rw.AbsCharsetDelegate;
import bxm.omm.root.IOmmObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads single fields that are neither nested objects nor lists. ObjectReader wraps anything
 * thrown here with the class and field name.
 */
public abstract class AbsFieldReader extends AbsCharsetDelegate {
	public AbsFieldReader(String charset) {
		super(charset);
	}

	public abstract Object read(IOmmObject obj, Class<?> type, int typeValue, InputStream buffer, Offset offset, FieldInfo fi) throws Exception;
	public abstract Object read(IOmmObject obj, Class<?> type, int typeValue, byte[] buffer, Offset offset, FieldInfo fi) throws Exception;

	/**
	 * Reads len bytes into b, calling read again while a stream hands out fewer, until the stream
	 * ends. Returns the count read, or -1 when the stream had ended before any byte.
	 */
	protected static int readFully(InputStream in, byte[] b, int off, int len) throws IOException {
		int count = 0;
		while (count < len) {
			int n = in.read(b, off + count, len - count);
			if (n < 0) {
				return count == 0 ? -1 : count;
			}
			count += n;
		}
		return count;
	}
}
