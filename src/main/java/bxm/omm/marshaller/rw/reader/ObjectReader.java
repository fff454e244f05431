/*
 * Reads one field value by dispatching on its type value. Nested OMM objects go to
 * OmmObjectReader, which starts a full object read. Lists go to ListReader with the first generic
 * type argument and the first argument type value. Every other type goes to the charset-aware
 * field reader. Both overloads share the Offset across all reads, so the order of calls must match
 * the order of the data.
 */
package bxm.omm.marshaller.rw.reader;

import bxm.omm.marshaller.fld.exception.FieldMarshalException;
import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.root.IOmmObject;

import java.io.InputStream;

public class ObjectReader {
	public static final <T> T read(
			AbsFieldReader fieldReader,
			IOmmObject obj, 
			Class<T> type, 
			Class<?>[] typeArgument,
			int typeValue, 
			Offset offset, 
			InputStream inputStream,
			FieldInfo fi, 
			FieldInfoCache cache) throws Exception {
		
		// 40: nested OMM object, 30: list
		if (typeValue == FieldInfo.TYPE_OMM) {
			return (T) OmmObjectReader.read(fieldReader, type, offset, inputStream, fi, cache);
		} else if (typeValue == FieldInfo.TYPE_LIST) {
			// With no type arguments the element class is null, but the first argument type value
			// is still taken from the field info.
			return ListReader.read(fieldReader, obj, typeArgument == null ? null : typeArgument[0], 
					fi.getArgumentTypeValue()[0], offset, inputStream, fi, cache);
		}
		
		// Only the scalar path is wrapped here. Exceptions from nested object or list reads reach
		// the caller unchanged.
		try {
			Object result = fieldReader.read(obj, type, typeValue, inputStream, offset, fi);
			return (T) result;
		} catch (Exception e) {
			// For example, a parse failure on field "age" of class Foo becomes "Class: Foo, Field:
			// age - java.lang.NumberFormatException : " followed by the original message, if there
			// is one.
			throw new FieldMarshalException("Class: " + obj.getClass().getName() + ", Field: " + fi.getFieldName() + 
					" - " + e.getClass().getName() + (e.getMessage() != null ? " : " + e.getMessage() : ""));
		}
	}
	
	public static final <T> T read(
			AbsFieldReader fieldReader,
			IOmmObject obj, 
			Class<T> type, 
			Class<?>[] typeArgument,
			int typeValue, 
			Offset offset, 
			byte[] bytes,
			FieldInfo fi,
			FieldInfoCache cache) throws Exception {
		
		// 40: nested OMM object, 30: list
		if (typeValue == FieldInfo.TYPE_OMM) {
			// The byte-array overload dispatches the same way as the stream one.
			return (T) OmmObjectReader.read(fieldReader, type, offset, bytes, fi, cache);
		} else if (typeValue == FieldInfo.TYPE_LIST) {
			return ListReader.read(fieldReader, obj, typeArgument == null ? null : typeArgument[0], 
					fi.getArgumentTypeValue()[0], offset, bytes, fi, cache);
		}
		
		try {
			Object result = fieldReader.read(obj, type, typeValue, bytes, offset, fi);
			return (T) result;
		} catch (Exception e) {
			throw new FieldMarshalException("Class: " + obj.getClass().getName() + ", Field: " + fi.getFieldName() + 
					" - " + e.getClass().getName() + (e.getMessage() != null ? " : " + e.getMessage() : ""));
		}
	}
}
