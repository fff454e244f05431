package bxm.omm.marshaller.string.rw.writer;

import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.root.IOmmObject;

import java.io.IOException;
import java.util.HashMap;

/**
 * 직렬화 구현체 (형식에 맞게 변환해준다)
 */
@Deprecated
public class FieldToStringWriter {
    /**
     * When omm is null an empty string is written in place of value; typeValue and
     * arrayReferenceValueMap are not used here.
     */
    public void write(IOmmObject omm, Object value, int typeValue,
            StringBuilder sb, FieldInfo fi,
            HashMap<String, Integer> arrayReferenceValueMap) throws Exception {

        if (omm == null) {
            write(sb, fi,"");
        } else {
            write(sb, fi, value);
        }
    }

    /**
     * <pre>
     * 실제 데이터를 작성한다
     * 특정 서비스쪽에서 조정하길 원하면 이 메소드를 재정의 한다
     * </pre>
     * @param sb 출력 대상
     * @param fi FieldInfo Cache Data
     * @param value 출력할 값
     */
    protected void write(StringBuilder sb, FieldInfo fi, Object value) throws IOException{

        // typeValue 30(list)은 값만 그대로 붙인다
        if(fi.getTypeValue() == FieldInfo.TYPE_LIST) {
            // List elements arrive with the list field's FieldInfo, so only the value is appended;
            // ListWriter writes the index prefix and the line break.
            sb.append(value);
        } else {
            // A field amt of length 5 holding 7 becomes "\tamt(5): 7\n".
            sb.append("\t").append(fi.getFieldName()).append("(").append(fi.getLength()).append(")").append(":").append(" ").append(value).append("\n");
        }
    }
}
