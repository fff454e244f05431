/*
 * Routes one field value by its type code. List codes go to `ListWriter`, OMM object codes go to
 * `OmmObjectWriter`, and every other code goes to the `FieldToStringWriter` instance, whose
 * protected `write` can be overridden to change leaf formatting. `ListWriter` and
 * `OmmObjectWriter` call back into this method, so nested structures recurse through here.
 */
package bxm.omm.marshaller.string.rw.writer;

import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.root.IOmmObject;

import java.util.HashMap;

@Deprecated
public final class ObjectWriter {

    private ObjectWriter() {}

    @SuppressWarnings("unchecked")
    public static final void write(FieldToStringWriter writer, IOmmObject omm, Object value, int typeValue, StringBuilder outputStream, FieldInfoCache cache, FieldInfo fi, HashMap<String, Integer> arrayReferenceValueMap) throws Exception {

        // ObjectType(list)
        if(typeValue == FieldInfo.TYPE_LIST) {
            ListWriter.write(writer, omm, value, outputStream, cache, fi, arrayReferenceValueMap);
        }
        // ObjectType(interface)
        else if(typeValue == FieldInfo.TYPE_OMM) {
            OmmObjectWriter.write(writer, omm, value, outputStream, cache, fi, arrayReferenceValueMap);
        }
        // Primitive Type
        else {
            // When called from `ListWriter`, `typeValue` is the element's type code while `fi`
            // still describes the list, so `FieldToStringWriter` appends only the bare value after
            // the index label.
            writer.write(omm, value, typeValue, outputStream, fi, arrayReferenceValueMap);
        }
    }
}
