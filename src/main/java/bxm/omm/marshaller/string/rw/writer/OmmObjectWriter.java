/*
 * Writes a nested OMM object by handing it to `Writer.write`, which opens its own bracketed block
 * and builds its own array count map. A null value is replaced by a freshly constructed instance,
 * so a block is still written.
 */
package bxm.omm.marshaller.string.rw.writer;

import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.root.IOmmObject;

import java.util.HashMap;

/**
 * 
 * (formalstring : nested-object)
 */
@Deprecated
public final class OmmObjectWriter {

    private OmmObjectWriter() {}

    @SuppressWarnings("unchecked")
    public static void write(FieldToStringWriter writer, IOmmObject omm, Object value, StringBuilder outputStream, FieldInfoCache cache, FieldInfo fi, HashMap<String, Integer> arrayReferenceValueMap) throws Exception {

        if(value == null) {
            /**
             * - typeValue가 30이라면 list 이기 때문에 list의 하부 타입 정보로 객체를 생성한다
             */
        	Class clazz = null;

        	// For a list element, `fi` describes the list, so the class to build is the list's
        	// first argument class rather than `fi.getType()`.
        	if(fi.getTypeValue() == FieldInfo.TYPE_LIST) {
            	clazz = fi.getArgumentClasses()[0];
            } else {
            	clazz = fi.getType();
            }

            value = clazz.newInstance();

        }
        
        Writer.write(writer, (IOmmObject)value, cache, outputStream);
    }
}
