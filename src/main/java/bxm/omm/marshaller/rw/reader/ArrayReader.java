/*
 * Reads a repeated field: it works out how many elements to read, reads each one in turn through
 * ObjectReader, and returns them as an array. The count comes from one of two places. If the field
 * has no array reference method, its array reference name holds the count itself as a number.
 * Otherwise the count is the value of that named field on the object being filled. All elements
 * share the caller's Offset, so each read continues where the previous one stopped.
 */
package bxm.omm.marshaller.rw.reader;

import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.marshaller.util.CastUtil;
import bxm.omm.root.IOmmObject;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ArrayReader {
	public static final <T> T[] read(AbsFieldReader fieldReader, IOmmObject ommObject, Class<T> type, int typeValue, Offset offset, InputStream buffer,
			FieldInfo fi, FieldInfoCache cache) throws Exception {
		int recordCount = 0;
		
		// A literal such as "3" gives three elements. A name such as "cnt" means the cnt field
		// must already have been read and set on ommObject, so the count field has to come before
		// the array. A name that is not a number prints the stack trace and leaves the count at 0,
		// which gives an empty array.
		if(fi.getArrayRefMethod() == null) {
			try {
				recordCount = Integer.parseInt(fi.getArrayRefName());
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			recordCount = (Integer) ommObject.get(fi.getArrayRefName());
		}
		// Zero is allowed and gives an empty array; a negative count fails with the field name in
		// the message.
		checkRecordCount(recordCount, fi);
		
		List<T> elements = new ArrayList<>();
		for (int i = 0; i < recordCount; i++) {
			Class<?> elementType = type.getComponentType();
			if (elementType == null) {
				// Each element is read with the element's own type and type value and with no type
				// arguments.
				elements.add((T) ObjectReader.read(fieldReader, ommObject, type, null, typeValue, offset, buffer, fi, cache));
			} else {
				elements.add((T) ObjectReader.read(fieldReader, ommObject, type, null, typeValue, offset, buffer, fi, cache));
			}
		}
		T[] objArray = (T[]) Array.newInstance(CastUtil.getPrimitiveWrapper(type), elements.size());
		return elements.toArray(objArray);
	}

	private static void checkRecordCount(int recordCount, FieldInfo fi) throws Exception {
		if (recordCount < 0) {
			throw new Exception("ArrayReader - invalid record count " + recordCount + " for field " + fi.getFieldName());
		}
	}

	/**
	 * Same steps as the stream overload, reading from a byte array instead.
	 */
	public static final <T> T[] read(AbsFieldReader fieldReader, IOmmObject ommObject, Class<T> type, int typeValue, Offset offset, byte[] buffer,
			FieldInfo fi, FieldInfoCache cache) throws Exception {		
		int recordCount = 0;
		
		if(fi.getArrayRefMethod() == null) {
			try {
				recordCount = Integer.parseInt(fi.getArrayRefName());
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			recordCount = (Integer) ommObject.get(fi.getArrayRefName());
		}
		checkRecordCount(recordCount, fi);
		
		List<T> elements = new ArrayList<>();
		for (int i = 0; i < recordCount; i++) {
			Class<?> elementType = type.getComponentType();
			if (elementType == null) {
				elements.add((T) ObjectReader.read(fieldReader, ommObject, type, null, typeValue, offset, buffer, fi, cache));
			} else {
				elements.add((T) ObjectReader.read(fieldReader, ommObject, type, null, typeValue, offset, buffer, fi, cache));
			}
		}
		T[] objArray = (T[]) Array.newInstance(CastUtil.getPrimitiveWrapper(type), elements.size());
		return elements.toArray(objArray);
	}
}
