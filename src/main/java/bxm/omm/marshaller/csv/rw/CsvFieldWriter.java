/*
 * Writes one object field at a time as delimited CSV bytes, encoded with the writer's charset.
 * write picks a conversion from typeValue, turns the value into text, and passes it through
 * refineString for quoting. The delimiter-taking writeBuffer overloads then put the delimiter in
 * front of every field except the first. The count field is shared across calls, so resetCount
 * must run before each record starts or the record begins with a stray delimiter.
 */
package bxm.omm.marshaller.csv.rw;

import bxm.common.util.StringUtils;
import bxm.omm.marshaller.constants.Constants;
import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.rw.writer.AbsFieldWriter;
import bxm.omm.root.IOmmObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * csv형식으로 출력하는 writer
 */
public class CsvFieldWriter extends AbsFieldWriter {

    /**
     * Separates fields, and its presence inside a value makes refineString wrap that value in
     * double quotes.
     */
    final char delim;

    /**
     * 
     * @param delim char형의 delimeters
     * @param charsetName 캐릭터셋 명
     */
    public CsvFieldWriter(char delim, String charsetName) {
        super(charsetName);
        this.delim = delim;

    }

    /**
     * Standalone demo: encodes a sample string holding a double quote and a comma in UTF32, copies
     * it byte by byte, then decodes and prints it to check the round trip.
     */
    public static void main(String[] args) {
        try {
            String text = "\"호부호형을, 허락하노라";

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(text.getBytes("UTF32"));

            System.out.println(baos.toString());
            baos.close();

            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            int readByte = 0;
            while ((readByte = bais.read()) != -1) {
                baos2.write(readByte);
            }

            System.out.println(">>c:" + new String(baos2.toByteArray(), "UTF32"));

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Number of fields written since the last reset; the delimiter-taking writeBuffer reads and
     * increments it to decide whether a leading delimiter is needed.
     */
    int count = 0;

    /**
     * Call at the start of each record so its first field gets no leading delimiter.
     */
    public void resetCount() {
        count = 0; 
    }

    @Override
    public void write(IOmmObject omm, Object value, int typeValue, OutputStream target,
            FieldInfo fi, HashMap<String, Integer> arrayReferenceValueMap) throws Exception {

        // A null object or value still writes an empty field, so the following columns keep their
        // positions.
        if (omm != null && value != null) {

            switch (typeValue) {
                case FieldInfo.TYPE_STRING:
                    writeBuffer(target, refineString((String) value), delim);
                    break;
                case FieldInfo.TYPE_BIGDECIMAL:
                case FieldInfo.TYPE_BIGINTEGER:
                case FieldInfo.TYPE_INTEGER:
                case FieldInfo.TYPE_LONG:
                case FieldInfo.TYPE_FLOAT:
                case FieldInfo.TYPE_DOUBLE:
                case FieldInfo.TYPE_SHORT:
                    writeBuffer(target, refineString(value.toString()), delim);
                    break;
                case FieldInfo.TYPE_BOOLEAN:
                    writeBuffer(target, refineString(String.valueOf(((Boolean) value).booleanValue())), delim);
                    break;
                case FieldInfo.TYPE_CHARACTER:
                    writeBuffer(target, refineString(String.valueOf(((Character) value).charValue())), delim);
                    break;
                case FieldInfo.TYPE_BYTE:
                    writeBuffer(target, refineString(String.valueOf(((Byte) value).byteValue())), delim);
                    break;
                // Plain dates go through writeDate and are not quoted, unlike TYPE_DATE_WRAPPER
                // below, which uses the field's own formatting and refineString.
                case FieldInfo.TYPE_DATE:
                    writeDate(target, fi, (Date) value, delim);
                    break;
                case FieldInfo.TYPE_DATE_WRAPPER:
                    Date date = (Date) value;
                    writeBuffer(target, refineString(fi.getFormattedString(date)), delim);
                    break;

                case FieldInfo.TYPE_BIGDECIMAL_WRAPPER:

                    writeBuffer(target, refineString(fi.getFormattedString((BigDecimal) value)), delim);
                    break;
                case FieldInfo.TYPE_BIGINTEGER_WRAPPER:
                    writeBuffer(target, refineString(fi.getFormattedString((BigInteger) value)), delim);
                    break;
                case FieldInfo.TYPE_DOUBLE_WRAPPER:
                    writeBuffer(target, refineString(fi.getFormattedString((Double) value)), delim);
                    break;
                case FieldInfo.TYPE_FLOAT_WRAPPER:
                    writeBuffer(target, refineString(fi.getFormattedString((Float) value)), delim);
                    break;
                case FieldInfo.TYPE_INTEGER_WRAPPER:
                    writeBuffer(target, refineString(fi.getFormattedString((Integer) value)), delim);
                    break;
                case FieldInfo.TYPE_LONG_WRAPPER:
                    writeBuffer(target, refineString(fi.getFormattedString((Long) value)), delim);
                    break;
                // Byte arrays are written as raw bytes, with no charset conversion and no quoting.
                case FieldInfo.TYPE_BYTE_ARRAY:
                    writeBuffer(target, (byte[]) value, delim);
                    break;
                case FieldInfo.TYPE_CHARACTER_ARRAY:

                    // The field is one delimited value: each char as a decimal code point, the
                    // codes delimited between themselves. E.g. "AB" with delim ',' gives
                    // <clob>65,66</clob>.
                    writeBuffer(target, "<clob>", delim);
                    char[] temp = (char[]) value;
                    int arrayLen = temp.length;

                    // The codes use the two-argument writeBuffer, which neither adds a field
                    // delimiter nor advances count, so the whole clob counts as the single field
                    // opened by "<clob>".
                    for (int i = 0; i < arrayLen; i++) {
                        if (i > 0) {
                            target.write(delim);
                        }
                        writeBuffer(target, String.valueOf((int) temp[i]));
                    }
                    writeBuffer(target, "</clob>");

                    break;

                default:
                    throw new Exception("Undefined class : " + typeValue);

            }
        } else {
            writeBuffer(target, "", delim);
        }

    }

    /**
     * Follows CSV quoting: each double quote is doubled, and the value is wrapped in quotes if it
     * holds a quote, the delimiter, a tab or a newline. With delim ',', a,b becomes "a,b" and a"b
     * becomes "a""b"; null becomes an empty string.
     */
    private String refineString(String original) {
        if (original == null)
            return "";
        StringBuilder sb = new StringBuilder();

        boolean wrapDbQuot = false;

        for (int i = 0; i < original.length(); i++) {

            char currChar = original.charAt(i);
            if (currChar == delim || currChar == '\t' || currChar == '\n') {
                wrapDbQuot = true;
            } else if (currChar == Constants.DB_QUOT) {
                // Appended before currChar itself, which is what doubles the quote.
                sb.append(Constants.DB_QUOT);
                wrapDbQuot = true;
            }

            sb.append(currChar);
        }
        if (wrapDbQuot) {
            sb.insert(0, Constants.DB_QUOT);
            sb.append(Constants.DB_QUOT);
        }

        return sb.toString();
    }

    /**
     * Falls back to the pattern yyyyMMdd when the field has no format, and builds a new
     * SimpleDateFormat on each call.
     */
    private void writeDate(OutputStream target, FieldInfo fi, Date date, char delim)
            throws Exception {
        String format = fi.getFormat();
        if (StringUtils.isEmpty(format)) {
            format = "yyyyMMdd";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);

        writeBuffer(target, sdf.format(date), delim);
    }

    /**
     * These two overloads write bytes with no delimiter and leave count unchanged, for pieces
     * inside a field that is already open.
     */
    private void writeBuffer(OutputStream target, String value) throws IOException {
        // Encoded with the writer's charset, the one its reader decodes with.
        byte[] bb = ((value == null) ? "" : value).getBytes(getCharset());
        writeBuffer(target, bb);
    }

    private void writeBuffer(OutputStream target, byte[] value) throws IOException {
        int len = value.length;
        for (int i = 0; i < len; i++) {
            target.write(value[i]);
        }
    }

    private void writeBuffer(OutputStream target, String value, char delim) throws IOException {
        byte[] bb = ((value == null) ? "" : value).getBytes(getCharset());
        writeBuffer(target, bb, delim);
    }

    /**
     * The first call after a reset sees count 0 and writes no delimiter; each later call writes
     * one first. Three fields a, b, c with delim ',' give a,b,c.
     */
    private void writeBuffer(OutputStream target, byte[] value, char delim) throws IOException {

        int len = value.length;
        if (count++ > 0) {
            target.write(delim);
        }

        for (int i = 0; i < len; i++) {
            target.write(value[i]);
        }
    }

}
