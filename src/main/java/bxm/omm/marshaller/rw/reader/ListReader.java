/*
 * Reads a list field by reading its elements as an array through ArrayReader and copying them, in
 * order, into a new ArrayList. The count, the element type and the shared Offset work exactly as
 * they do for arrays. The result is cast unchecked to the caller's type T.
 */
package bxm.omm.marshaller.rw.reader;

import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.root.IOmmObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ListReader {
	private ListReader() {}
	public static final <T,E> T read(AbsFieldReader reader, IOmmObject ommObject, Class<E> elementClass, int elementClassTypeValue, Offset offset, InputStream inputStream, 
			FieldInfo fi, FieldInfoCache cache) throws Exception {
		E[] elements = ArrayReader.read(reader, ommObject, elementClass, elementClassTypeValue, offset, inputStream, fi, cache);
		// Passes a null array through as a null list instead of failing in the loop.
		if(elements == null) {
			return null;
		}
		List<E> list = new ArrayList<>();
		for(E e : elements) {
			list.add(e);
		}
		return (T) list;
	}
	
	/**
	 * Same steps as the stream overload, using the byte-array path of ArrayReader.
	 */
	public static final <T,E> T read(AbsFieldReader reader, IOmmObject ommObject, Class<E> elementClass, int elementClassTypeValue, Offset offset, byte[] bytes, 
			FieldInfo fi, FieldInfoCache cache) throws Exception {
		E[] elements = ArrayReader.read(reader, ommObject, elementClass, elementClassTypeValue, offset, bytes, fi, cache);
		if(elements == null) {
			return null;
		}
		List<E> list = new ArrayList<>();
		for(E e : elements) {
			list.add(e);
		}
		return (T) list;
	}
}
