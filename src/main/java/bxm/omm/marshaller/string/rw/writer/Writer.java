/*
 * Marshals one OMM object into formal-string text. It looks up the object's `MarshalInfo` and
 * writes a "[qualifiedName:" header. It then writes inherited fields, starting from the topmost
 * OMM ancestor, then the object's own fields, and closes with "]". Before writing fields, each
 * level collects list counts into a map keyed by reference name, so `ListWriter` can size lists.
 */
package bxm.omm.marshaller.string.rw.writer;

import bxm.common.util.StringUtils;
import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.marshaller.info.MarshalInfo;
import bxm.omm.root.IOmmObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 * 직렬화시 호출될 Writer
 * </pre>
 */
@Deprecated
public final class Writer {
    /**
     * <pre>
     * 문자열(String) Marshal
     * (formal string)
     *
     * </pre>
     * @see IOmmObject
     */
    public static void write(FieldToStringWriter writer, IOmmObject omm, FieldInfoCache cache, StringBuilder outputStream) throws Exception {
        
        MarshalInfo mi = cache.get((Class) omm.getClass());
        ArrayList<FieldInfo> fis = mi.getFis();
        HashMap<String, Integer> arrayReferenceValueMap = new HashMap<String, Integer>();

        // Object name
        outputStream.append("[").append(mi.getQualifiedName()).append(":").append("\n");

        // Super OmmObject 정보
        superTypeWrite(writer, omm, omm.getClass(), cache, outputStream);

        // 배열 단위 처리
        // a는 b배열의 갯수 정보를 가지고 있다
        // c는 d배열의 갯수 정보를 가지고 있다
        for (FieldInfo fi : fis) {
            // Only fields that name a count source with an accessor method are collected; purely
            // numeric reference names are parsed later by `ListWriter` itself.
            if(fi.getArrayRefName().length() > 0) {
                if(fi.getArrayRefMethod() != null) {
                    // The count is read through `omm.get` and must be an `Integer`, or the cast
                    // fails.
                    arrayReferenceValueMap.put(fi.getArrayRefName(), (Integer)omm.get(fi.getArrayRefName()));
                }
            }
        }

        // Writing happens in a second pass, after the map is complete, so a list declared before
        // its count field still finds its count.
        for (FieldInfo fi : fis) {
            Object value = omm.get(fi.getFieldName());
            ObjectWriter.write(writer, omm, value, fi.getTypeValue(), outputStream, cache, fi, arrayReferenceValueMap);
        }

        outputStream.append("]");
    }

    /**
     * 
     * <pre>
     * 상위 OmmObject에 대해 Marshal을 수행한다
     * </pre>
     */
    private static void superTypeWrite(FieldToStringWriter writer, IOmmObject omm, Class<?> ommClass, FieldInfoCache cache, StringBuilder outputStream) throws Exception {
        Class<?> superClass = ommClass.getSuperclass();

        // Recursing before writing puts ancestor fields first: for C extends B extends A, A's
        // fields come out, then B's, then C's.
        if(IOmmObject.class.isAssignableFrom(superClass)) {
            // 아직 상위 OmmObject가 더 남아 있는지 조사
            superTypeWrite(writer, omm, superClass, cache, outputStream);

            MarshalInfo mi = cache.get((Class) superClass);
            ArrayList<FieldInfo> fis = mi.getFis();

            // Each superclass level builds its own map from its own fields, so a list there only
            // sees counts declared at that same level.
            HashMap<String, Integer> arrayReferenceValueMap = new HashMap<String, Integer>();
            for (FieldInfo fi : fis) {

            	if(!StringUtils.isEmpty(fi.getArrayRefName())) {
                    if (fi.getArrayRefMethod() != null) {
                        // At this level the count is read by invoking the reference method
                        // reflectively, rather than by `omm.get` as in `write`.
                        arrayReferenceValueMap.put(fi.getArrayRefName(), (Integer)fi.getArrayRefMethod().invoke(omm));
                    }
                }
            }

            for (FieldInfo fi : fis) {
                ObjectWriter.write(writer, omm, omm.get(fi.getFieldName()), fi.getTypeValue(), outputStream, cache, fi, arrayReferenceValueMap);
            }

        } else { // 상위 OmmObject 없음
            return;
        }
    }
}
