package bxm.omm.marshaller.rw.reader;

import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.marshaller.rw.AbsCharsetDelegate;
import bxm.omm.root.IOmmObject;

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
}
