/*
 * Writes a list field as formatted text: a header line with the list's actual size, then exactly
 * `count` entry lines, each labeled with the field name, index and field length. `count` comes
 * either from a fixed number written as the array reference name or from a value the owning object
 * put into `arrayReferenceValueMap`. Real elements fill the first min(size, count) slots, empty
 * objects from `ClassTypeUtil` fill the rest, and elements past `count` are not written. Each
 * entry goes back through `ObjectWriter` with the list's first argument type code.
 */
package bxm.omm.marshaller.string.rw.writer;

import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.root.IOmmObject;
import bxm.omm.util.ClassTypeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * (formalstring : nested)
 */
@Deprecated
public final class ListWriter {
    @SuppressWarnings("unchecked")
    public static void write(FieldToStringWriter writer, IOmmObject omm, Object value, StringBuilder outputStream,
            FieldInfoCache cache, FieldInfo fi, HashMap<String, Integer> arrayReferenceValueMap) throws Exception {
        // A null list still produces a header and padded entries: it becomes an empty `ArrayList`
        // when the declared type is `List`, otherwise a new instance of the declared type.
        if(value==null) {
        	if(fi.getType() == List.class) {
        		value = new ArrayList();
        	} else {
                value = fi.getType().newInstance();
        	}
        }

        List<Object> list = ((List<Object>) value);
        int size = list.size();

        Object[] objArray = list.toArray(new Object[size]);
        String arrayRefName = fi.getArrayRefName();
        Integer count = 0;

        if (fi.getArrayRefMethod() == null) {
            try {
                // A reference name such as "3" gives a fixed count of 3; a name that does not
                // parse leaves `count` at 0, so only the header line is written.
                count = Integer.parseInt(arrayRefName);
            } catch (Exception e) {
                // - ignore
            }
        } else {
            count = arrayReferenceValueMap.get(arrayRefName);
        }

        int len = objArray.length;
        // For example, 5 elements with count 3 gives min 3 and elements 3 and 4 are dropped; 2
        // elements with count 3 gives min 2 and slot 2 is padded.
        int min = len > count.intValue() ? count.intValue() : len;

        // 배열의 길이를 알려준다
        outputStream.append("\t").append(fi.getFieldName()).append(": ")
            .append("array count : ").append(len)
            .append("(items)").append("\n");


        for (int i=0; i<count.intValue(); i++) {

            outputStream.append("\t").append(fi.getFieldName()).append("[").append(i).append("]")
                    .append("(").append(fi.getLength()).append(")")
                    .append(": ");

            if (i < min) {
                ObjectWriter.write(writer, omm, objArray[i], fi.getArgumentTypeValue()[0], outputStream, cache, fi, arrayReferenceValueMap);
            } else {
                // 실제 요소가 모자라면 빈 객체로 채운다
                Object obj = ClassTypeUtil.getEmptyObject(fi.getArgumentClasses()[0]);
                ObjectWriter.write(writer, omm, obj, fi.getArgumentTypeValue()[0], outputStream, cache, fi, arrayReferenceValueMap);
            }

            outputStream.append("\n");

        }
    }
}
