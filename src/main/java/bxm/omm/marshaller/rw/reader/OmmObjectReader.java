/*
 * Reads a nested OMM object by handing its class to Reader.read with the same Offset and cache.
 * Because of this, the nested object's fields are read inline at the current position, and the
 * Offset afterwards reflects everything that was consumed.
 */
package bxm.omm.marshaller.rw.reader;

import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.root.IOmmObject;

import java.io.InputStream;

public class OmmObjectReader {
	private OmmObjectReader() {}
	public static final <T> T read(AbsFieldReader reader, Class<T> type, Offset offset, InputStream buffer, FieldInfo fi,
			FieldInfoCache cache) throws Exception {
		IOmmObject newObj = (IOmmObject) Reader.read(reader, (Class) type, buffer, offset, cache);
		return (T) newObj;
	}

	public static final <T> T read(AbsFieldReader reader, Class<T> type, Offset offset, byte[] buffer, FieldInfo fi, FieldInfoCache cache)
			throws Exception {
		IOmmObject newObj = (IOmmObject) Reader.read(reader, (Class) type, buffer, offset, cache);
		return (T) newObj;
	}
}
