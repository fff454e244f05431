/*
 * Builds an OMM object from a stream or a byte array. It first creates an instance with the
 * class's no-argument constructor. It then reads the fields inherited from OMM superclasses, and
 * finally the class's own fields in the order its MarshalInfo lists them. Each value is read
 * through ObjectReader and stored with set. The single Offset advances across every field, so
 * field order must match the layout of the data.
 */
package bxm.omm.marshaller.rw.reader;

import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.marshaller.info.MarshalInfo;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.root.IOmmObject;

import java.io.InputStream;
import java.util.ArrayList;

public final class Reader {
	public static final IOmmObject read(AbsFieldReader fieldReader, Class<? extends IOmmObject> ommClass, InputStream inputStream,
			Offset offset, FieldInfoCache cache) throws Exception {
		// A null source fails at once, before any instance is created.
		if (inputStream == null) {
			throw new Exception("Reader - inputStream is null");
		}

		MarshalInfo mi = cache.get((Class) ommClass);
		ArrayList<FieldInfo> fis = mi.getFis();

		IOmmObject ommObject = ommClass.newInstance();

		// Superclass fields are read before this class's own fields. For C extends B extends A,
		// the order is A's fields, then B's, then C's.
		superTypeRead(fieldReader, ommObject, ommClass, cache, inputStream, offset);

		for (FieldInfo fi : fis) {
			Object readObj = ObjectReader.read(
					fieldReader,
					ommObject,
					fi.getType(),
					fi.getArgumentClasses(),
					fi.getTypeValue(),
					offset,
					inputStream,
					fi,
					cache);
			// Storing each value right after it is read lets a later array field look up its count
			// by name from an earlier field.
			ommObject.set(fi.getFieldName(), readObj);
		}

		return ommObject;
	}

	/**
	 * Recurses up the superclass chain first and stops at the first ancestor that is not an
	 * IOmmObject. As a result, the topmost ancestor's fields are read before any others.
	 */
	private static final void superTypeRead(AbsFieldReader reader, IOmmObject obj, Class<? extends IOmmObject> ommClass, FieldInfoCache cache,
			InputStream inputStream, Offset offset) throws Exception {
		Class superClass = ommClass.getSuperclass();
		if (!IOmmObject.class.isAssignableFrom(superClass)) {
			return;
		}
		superTypeRead(reader, obj, superClass, cache, inputStream, offset);

		MarshalInfo mi = cache.get(superClass);
		ArrayList<FieldInfo> fis = mi.getFis();

		for (FieldInfo fi : fis) {
			Object readObj = ObjectReader.read(reader, obj, fi.getType(), fi.getArgumentClasses(), fi.getTypeValue(), offset, inputStream, fi, cache);
			obj.set(fi.getFieldName(), readObj);
		}
	}
			
	/**
	 * The byte-array form follows the same order as the stream form.
	 */
	public static final IOmmObject read(AbsFieldReader fieldReader, Class<? extends IOmmObject> ommClass, byte[] bytes, Offset offset, FieldInfoCache cache) throws Exception {
		if (bytes == null) {
			throw new Exception("Reader - bytes is null");
		}

		MarshalInfo mi = cache.get((Class) ommClass);
		ArrayList<FieldInfo> fis = mi.getFis();

		IOmmObject ommObject = ommClass.newInstance();

		superTypeRead(fieldReader, ommObject, ommClass, cache, bytes, offset);

		for (FieldInfo fi : fis) {
			Object readObj = ObjectReader.read(
					fieldReader,
					ommObject,
					fi.getType(),
					fi.getArgumentClasses(),
					fi.getTypeValue(),
					offset,
					bytes,
					fi,
					cache);
			ommObject.set(fi.getFieldName(), readObj);
		}

		return ommObject;
	}
	
	private static final void superTypeRead(AbsFieldReader fieldReader, IOmmObject obj, Class<? extends IOmmObject> ommClass, FieldInfoCache cache, byte[] buffer,
			Offset offset) throws Exception {
		Class superClass = ommClass.getSuperclass();
		if (!IOmmObject.class.isAssignableFrom(superClass)) {
			return;
		}
		superTypeRead(fieldReader, obj, superClass, cache, buffer, offset);

		MarshalInfo mi = cache.get(superClass);
		ArrayList<FieldInfo> fis = mi.getFis();

		for (FieldInfo fi : fis) {
			Object readObj = ObjectReader.read(fieldReader, obj, fi.getType(), fi.getArgumentClasses(), fi.getTypeValue(), offset, buffer, fi, cache);
			obj.set(fi.getFieldName(), readObj);
		}
	}
}
