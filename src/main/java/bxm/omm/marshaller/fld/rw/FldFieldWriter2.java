/*
 * Writes one field into a fixed-length slot, choosing its text form by type code much like
 * FldFieldWriter. The align arguments are passed along but never read, so the value bytes are
 * always written before the padding. Numbers are rendered with toString, or toPlainString for
 * BigDecimal, with no sign handling or decimal shaping. Text and byte arrays are cut or padded to
 * fi.getLength() bytes in the two writeBuffer methods, and a zero-length field is skipped before
 * the type switch.
 */
package bxm.omm.marshaller.fld.rw;

import bxm.omm.marshaller.constants.Constants;
import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.rw.writer.AbsFieldWriter;
import bxm.omm.root.IOmmObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Writes fields left aligned and padded with spaces.
 */
public class FldFieldWriter2 extends AbsFieldWriter {

  public FldFieldWriter2(String charset) {
    super(charset);
  }

  @Override
  public void write(IOmmObject omm, Object value, int typeValue,
      OutputStream target, FieldInfo fi,
      HashMap<String, Integer> arrayReferenceValueMap) throws Exception {
    // A null owner writes len spaces, or nothing when the length is 0, because writeBuffer pads
    // the empty string to the full width.
    if (omm == null) {
      /*
       * 오브젝트가 없으면 빈 값으로 필드를 채운다.
       */
      writeBuffer(target, fi.getLength(), fi.getAlign(), "");
    } else {
      // The zero-length test comes before the switch, so even TYPE_BYTE writes nothing here,
      // unlike FldFieldWriter, which still emits the raw byte.
      if (fi.getLength()==0){
        return;
      }
      switch (typeValue) {
        case FieldInfo.TYPE_BYTE:
          // A null Byte writes 0.
          writeByte(target, fi, value == null ? ((byte) 0) : (Byte) value);
          break;
        case FieldInfo.TYPE_BOOLEAN:
          // Booleans become "true" or "false", with null counted as false.
          writeBuffer(target, fi.getLength(), fi.getAlign(), String.valueOf(value == null? false : ((Boolean) value).booleanValue()));
          break;
        case FieldInfo.TYPE_CHARACTER:
          writeBuffer(target, fi.getLength(), fi.getAlign(), String.valueOf(value == null? Constants.DefaultValue.CHARACTER : ((Character) value).charValue()));
          break;
        case FieldInfo.TYPE_STRING:
          writeBuffer(target, fi.getLength(), fi.getAlign(), (String) value);
          break;
        case FieldInfo.TYPE_DATE:
          // writeDate supplies the default pattern and handles a null date.
          writeDate(target, fi, (java.util.Date) value);
          break;
        case FieldInfo.TYPE_DATE_WRAPPER:
        {
          if (value == null) {
            writeBuffer(target, fi.getLength(), fi.getAlign(), "");
          } else {
            Date date = (Date) value;
            // Formatted by fi.getFormattedString; a null date is written as a field of spaces.
            writeBuffer(target, fi.getLength(), fi.getAlign(),
                fi.getFormattedString(date));
          }
          break;
        }
        case FieldInfo.TYPE_INTEGER:
        case FieldInfo.TYPE_LONG:
        case FieldInfo.TYPE_FLOAT:
        case FieldInfo.TYPE_DOUBLE:
        case FieldInfo.TYPE_SHORT:
        case FieldInfo.TYPE_BIGDECIMAL:
        case FieldInfo.TYPE_BIGINTEGER:
          // A null number becomes "0", and a negative keeps its '-' inside the text.
          writeBuffer4Number(target, fi, (Number)value);
          break;
        case FieldInfo.TYPE_BIGDECIMAL_WRAPPER:
          // Wrapper numbers are formatted by fi.getFormattedString; a null is written as a field
          // of spaces.
          writeBuffer(target, fi.getLength(), fi.getAlign(), value == null ? null : fi.getFormattedString((BigDecimal) value));
          break;
        case FieldInfo.TYPE_BIGINTEGER_WRAPPER:
          writeBuffer(target, fi.getLength(), fi.getAlign(), value == null ? null : fi.getFormattedString((BigInteger) value));
          break;
        case FieldInfo.TYPE_DOUBLE_WRAPPER:
          writeBuffer(target, fi.getLength(), fi.getAlign(), value == null ? null : fi.getFormattedString((Double) value));
          break;
        case FieldInfo.TYPE_FLOAT_WRAPPER:
          writeBuffer(target, fi.getLength(), fi.getAlign(), value == null ? null : fi.getFormattedString((Float) value));
          break;
        case FieldInfo.TYPE_INTEGER_WRAPPER:
          writeBuffer(target, fi.getLength(), fi.getAlign(), value == null ? null : fi.getFormattedString((Integer) value));
          break;
        case FieldInfo.TYPE_LONG_WRAPPER:
          writeBuffer(target, fi.getLength(), fi.getAlign(), value == null ? null : fi.getFormattedString((Long) value));
          break;
        case FieldInfo.TYPE_BYTE_ARRAY:
            // Raw bytes are cut or space-padded to fi.getLength().
            writeBuffer(target, fi.getLength(), fi.getAlign(), (byte[])value);
            break;
        case FieldInfo.TYPE_CHARACTER_ARRAY:
        {
          // Each char becomes its decimal code in a 6-byte slot; for example, 'A' writes "65"
          // followed by four spaces. Chars past fi.getLength() are dropped, and missing ones
          // become six spaces each.
          char[] temp = ((char[])value);
          int arrayLen = (temp == null) ? 0 : temp.length;
          int min = fi.getLength() < arrayLen ? fi.getLength() : arrayLen;
          int max = fi.getLength();
          int i = 0;
          for (i = 0; i < min; i++) {
            writeBuffer(target, 6, fi.getAlign(), String.valueOf((int)temp[i]));
          }
          for (; i < max; i++) {
            writeBuffer(target, 6, fi.getAlign(), "");
          }
          break;
        }
        default :
          throw new Exception("Undefined class : " + typeValue + ", fi : " + fi.getType().getName());
      }
    }

  }

  protected void writeByte(OutputStream target, FieldInfo fi, byte b) throws Exception {
    // Writes one raw byte and ignores fi.
    target.write(b);
  }

  private final void writeBuffer4Number(OutputStream target, FieldInfo fi , Number number) throws Exception {
    int type = FieldInfo.TYPE_UNKNOWN;
    if (fi.getTypeValue() == FieldInfo.TYPE_LIST) {
      type = fi.getArgumentTypeValue()[0];
    } else { 
      type = fi.getTypeValue();
    }

    String value = null;
    // Only BigDecimal uses toPlainString, so 1E+3 becomes "1000". Every other type uses toString,
    // so the double 1.0E10 is written as "1.0E10".
    switch (type) {
      case FieldInfo.TYPE_BIGDECIMAL:
      case FieldInfo.TYPE_BIGDECIMAL_WRAPPER:{
        value = (number == null) ? "0" : (((BigDecimal)number).toPlainString());
        break;
      }
      default:
        break;
    }

    if (value == null) {
      value = (number == null) ? "0" : number.toString();
    }
    
    // The fill and decimal settings of fi are not used; the text is only cut or space-padded to
    // fi.getLength().
    writeBuffer(target, fi.getLength(), fi.getAlign(), value);
  }

  private final void writeBuffer(OutputStream target, int len, int align, String value) throws IOException {
    byte[] byteValue = (value == null) ? "".getBytes(getCharset()) : value.getBytes(getCharset());
    // min caps the copy at len bytes: "ABCDEFG" in a 4-byte field writes "ABCD", and "AB" writes
    // "AB" plus two spaces. For a null value only the len spaces are written.
    int min = (byteValue.length < len) ? byteValue.length : len;
    int max = len;
    int diff = max - min;
    byte[] fills = new byte[diff];
    for (int i = 0; i < diff; i++) {
      fills[i] = ' ';
    }

    if (value != null) {
      target.write(byteValue, 0, min);
    } 
    target.write(fills);
  }

  protected void writeBuffer(OutputStream target, int len, int align, byte[] value) throws IOException {
    // Byte-array counterpart of the string writeBuffer, with the same cut-or-pad rule and the
    // value written first.
    int min = (value == null) ? 0 : ((value.length < len) ? value.length : len);
    int max = len;
    int diff = max - min;
    byte[] fills = new byte[diff];
    for (int i = 0; i < diff; i++) {
      fills[i] = ' ';
    }

    if (value != null) {
      target.write(value, 0, max - diff);
    } 
    target.write(fills);
  }

  private final void writeDate(OutputStream target, FieldInfo fi, Date date) throws Exception {
    String format = fi.getFormat();
    // Without a format, the date is written as yyyyMMdd; a null date gives a field of spaces.
    if (format == null || format.length() == 0) {
      format = "yyyyMMdd";
    }
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    writeBuffer(target, fi.getLength(), fi.getAlign(), date == null ? null : sdf.format(date));
  }

  /**
   * Stand-alone entry point that only prints String.valueOf(-10) as "-10" and calls no writer
   * method.
   */
  public static void main(String[] args){
    int i = -10;
    String value = String.valueOf(i);
    System.out.println(">> value : " + value);

  }
}
