/*
 * Serialises one field of an IOmmObject into a fixed-length slot of the output stream. The text
 * form is chosen by type code, then padded or truncated to fi.getLength() bytes with the field's
 * fill string. Almost every path ends in the byte-array writeBuffer, which places the value before
 * or after the repeated filler according to the alignment. Numbers go through writeBuffer4Number,
 * where a "0" fill triggers sign-first output and decimal shaping by makeLengthForHasDecimal. A
 * single byte goes to the writeByte hook instead, which writes it raw here and which
 * FldFieldWriterDeprecated overrides to write text.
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

public class FldFieldWriter extends AbsFieldWriter {

  public FldFieldWriter(String charset) {
    super(charset);
  }

  @Override
  public void write(IOmmObject omm, Object value, int typeValue,
      OutputStream target, FieldInfo fi,
      HashMap<String, Integer> arrayReferenceValueMap) throws Exception {
    // A missing owner object still produces a full-width field of filler, so the positions of
    // later fields in the record are kept.
    if (omm == null) {
      /*
       * 오브젝트가 없으면 빈 값으로 필드를 채운다.
       */
      writeBuffer(target, fi, "");
    } else {
      switch (typeValue) {
        case FieldInfo.TYPE_BYTE:
          // A byte goes to writeByte with no padding, whatever fi.getLength() is; a null becomes
          // 0.
          writeByte(target, fi,
              value == null ? ((byte) 0) : ((Byte) value).byteValue());
          break;
        case FieldInfo.TYPE_BOOLEAN:
          // Booleans become the text "true" or "false", with null counted as false, and are then
          // padded like any string.
          writeBuffer(target, fi,
              String.valueOf(value == null ? false : ((Boolean) value).booleanValue()));
          break;
        case FieldInfo.TYPE_CHARACTER:
          writeBuffer(target, fi,
              String.valueOf(value == null ? Constants.DefaultValue.CHARACTER : ((Character) value).charValue()));
          break;
        case FieldInfo.TYPE_STRING:
          writeBuffer(target, fi, (String) value);
          break;
        case FieldInfo.TYPE_DATE:
          // Formatted with fi.getFormat(); see writeDate for the default pattern and the null
          // case.
          writeDate(target, fi, (java.util.Date) value);
          break;
        case FieldInfo.TYPE_DATE_WRAPPER: {
          if (value == null) {
            writeBuffer(target, fi, "");
          } else {
            Date date = (Date) value;
            // Formatted by fi.getFormattedString; a null wrapper date gives a field made entirely
            // of filler.
            writeBuffer(target, fi, fi.getFormattedString(date));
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
          // These types share sign, decimal and padding handling in writeBuffer4Number, and a null
          // is written as 0.
          writeBuffer4Number(target, fi, (Number) value);
          break;
        case FieldInfo.TYPE_BIGDECIMAL_WRAPPER:
          // Wrapper numbers are formatted by fi.getFormattedString and bypass writeBuffer4Number;
          // a null gives an all-filler field, because writeBuffer encodes null as empty bytes.
          writeBuffer(target, fi, value == null ? null : fi.getFormattedString((BigDecimal) value));
          break;
        case FieldInfo.TYPE_BIGINTEGER_WRAPPER:
          writeBuffer(target, fi, value == null ? null : fi.getFormattedString((BigInteger) value));
          break;
        case FieldInfo.TYPE_DOUBLE_WRAPPER:
          writeBuffer(target, fi, value == null ? null : fi.getFormattedString((Double) value));
          break;
        case FieldInfo.TYPE_FLOAT_WRAPPER:
          writeBuffer(target, fi, value == null ? null : fi.getFormattedString((Float) value));
          break;
        case FieldInfo.TYPE_INTEGER_WRAPPER:
          writeBuffer(target, fi, value == null ? null : fi.getFormattedString((Integer) value));
          break;
        case FieldInfo.TYPE_LONG_WRAPPER:
          writeBuffer(target, fi, value == null ? null : fi.getFormattedString((Long) value));
          break;
        case FieldInfo.TYPE_CHARACTER_ARRAY: {
          // Each char is written as its decimal code in its own 6-byte slot; for example, 'A'
          // becomes "65" padded to 6 with the fill. fi.getLength() counts chars, so the field
          // takes 6 * length bytes. Chars past the length are dropped, and missing ones become
          // empty slots.
          char[] temp = ((char[]) value);
          int arrayLen = (temp == null) ? 0 : temp.length;
          int min = fi.getLength() < arrayLen ? fi.getLength() : arrayLen;
          int max = fi.getLength();
          int i = 0;
          for (i = 0; i < min; i++) {
            writeBuffer(target, fi.getFill(), 6, fi.getAlign(),
                String.valueOf((int) temp[i]));
          }
          for (; i < max; i++) {
            writeBuffer(target, fi.getFill(), 6, fi.getAlign(),
                "");
          }
          break;
        }
        case FieldInfo.TYPE_BYTE_ARRAY: {
          // Raw bytes are truncated or filled to fi.getLength(), and the fill is encoded with
          // getCharset().
          writeBuffer(target, fi.getFill().getBytes(getCharset()), fi.getLength(),
              fi.getAlign(), (byte[]) value);
          break;
        }
        default:
          throw new Exception(
              "Undefined class : " + typeValue + ", fi : " + fi.getType().getName());
      }
    }
  }

  protected void writeByte(OutputStream target, FieldInfo fi, byte b)
      throws Exception {
    // The base version writes one raw byte and ignores fi, so the field takes exactly one byte.
    target.write(b);
  }

  private final void writeBuffer4Number(OutputStream target, FieldInfo fi,
      Number number) throws Exception {
    boolean hasSign = false;
    if (number != null) {
      // The sign is read through doubleValue, so only values below zero set hasSign, and a null
      // counts as unsigned.
      hasSign = (number.doubleValue() < 0.0);
    }

    int len = fi.getLength();
    int decimal = fi.getDecimal();
    int align = fi.getAlign();

    // A zero-length field writes nothing at all, not even a sign.
    if (len == 0) {
      return;
    }

    int type = FieldInfo.TYPE_UNKNOWN;
    // For list fields the element type decides the formatting, not the list type itself.
    if (fi.getTypeValue() == FieldInfo.TYPE_LIST) {
      type = fi.getArgumentTypeValue()[0];
    } else {
      type = fi.getTypeValue();
    }

    String value = null;
    // Types 4, 5, 21 and 22 keep fi.getDecimal(). They and types 10 and 19 use toPlainString so
    // no exponent appears. All other types are forced to zero decimal places.
    switch (type) {
      case FieldInfo.TYPE_FLOAT:
      case FieldInfo.TYPE_DOUBLE:
      case FieldInfo.TYPE_DOUBLE_WRAPPER:
      case FieldInfo.TYPE_FLOAT_WRAPPER:
        // Going through a BigDecimal built from toString expands exponent notation; for example,
        // the double 1.0E10 becomes "10000000000".
        value = (number == null) ? "0" : new BigDecimal(number.toString()).toPlainString();
        break;
      case FieldInfo.TYPE_BIGDECIMAL:
      case FieldInfo.TYPE_BIGDECIMAL_WRAPPER:
        value = (number == null) ? "0" : ((BigDecimal) number).toPlainString();
        break;
      default:
        decimal = 0;
        break;
    }

    if (value == null) {
      // Integer types and any type not matched above use plain toString, and a null writes "0".
      value = (number == null) ? "0" : number.toString();
    }

    if ("0".equals(fi.getFill())) { // 숫자는 부호처리가 선행 되어야 한다. 음수값 때문에 한글자씩 밀림
      // Worked case: -42, length 6, right aligned, fill "0", decimal 0. The '-' is written first,
      // len drops to 5, value becomes "42" and is padded to "00042", giving "-00042" in 6 bytes.
      if (hasSign == true) {
        len--;
        target.write("-".getBytes(getCharset()));
        value = value.replace("-", "");
      }

      // Shaping gets one position less when a sign was written, so the integer part is cut to fit
      // beside the '-'.
      value = makeLengthForHasDecimal(value, fi.getLength() - (hasSign ? 1 : 0), decimal,
          hasSign);

      String filler;
      // Left-aligned numbers are padded with spaces, because zeros after the digits would make
      // "42" read as "42000".
      if (fi.getAlign() == FieldInfo.ALIGN_LEFT) {
        filler = " ";
      } else {
        filler = fi.getFill();
      }
      byte[] byteValue = (value == null) ? "".getBytes(getCharset()) : value.getBytes(getCharset());
      byte[] byteFiller = filler.getBytes(getCharset());
      writeNumberToBuffer(target, byteFiller, len, align, byteValue, hasSign);
    } else {
      // Any other fill takes the generic path: the '-' stays inside value and no decimal shaping
      // happens. For example, -42 right aligned in 6 with fill " " gives "   -42".
      writeBuffer(target, fi.getFill(), len, align, value);
    }
  }

  protected final void writeBuffer(OutputStream target, FieldInfo fi, String value)
      throws Exception {
    int len = fi.getLength();
    // A zero-length field is skipped before any encoding.
    if (len == 0) {
      return;
    }

    writeBuffer(target, fi.getFill(), len, fi.getAlign(), value);
  }

  private final void writeBuffer(OutputStream target, String fill, int len, int align,
      String value) throws IOException {
    // A null is written as zero value bytes, giving a field made entirely of filler.
    byte[] byteValue = (value == null) ? "".getBytes(getCharset())
        : value.getBytes(getCharset());
    byte[] byteFiller = fill.getBytes(getCharset());
    writeBuffer(target, byteFiller, len, align, byteValue);
  }

  /**
   * Hook for subclasses to treat signed numbers differently; the base version ignores hasSign.
   */
  protected void writeNumberToBuffer(OutputStream target, byte[] filler,
      int len, int align, byte[] value, boolean hasSign) throws IOException {
    writeBuffer(target, filler, len, align, value);
  }

  protected void writeBuffer(OutputStream target, byte[] filler, int len,
      int align, byte[] value) throws IOException {
    // A value longer than len keeps only its first len bytes. The remaining diff positions repeat
    // the filler bytes in turn; for example, filler "ab" with diff 5 gives "ababa".
    int min = (value == null) ? 0 : ((value.length < len) ? value.length : len);
    int max = len;
    int diff = max - min;
    byte[] fills = new byte[diff];
    int fillerLength = filler.length;
    for (int i = 0; i < diff;) {
      for (int j = 0; j < fillerLength; j++) {
        if (i < diff) {
          fills[i] = filler[j];
        } else {
          break;
        }
        i++;
      }
    }

    // ALIGN_LEFT writes the value and then the fills, ALIGN_RIGHT writes the fills and then the
    // value, and any other align value writes nothing.
    if (align == FieldInfo.ALIGN_LEFT) {
      if (value != null) {
        target.write(value, 0, max - diff);
      }
      target.write(fills);
    } else if (align == FieldInfo.ALIGN_RIGHT) {
      target.write(fills);
      if (value != null) {
        target.write(value, 0, max - diff);
      }
    }
  }

  private final void writeDate(OutputStream target, FieldInfo fi, Date date)
      throws Exception {
    String format = fi.getFormat();
    // Without a format, the date is written as yyyyMMdd. A null date yields an all-filler field.
    if (format == null || format.length() == 0) {
      format = "yyyyMMdd";
    }
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    writeBuffer(target, fi, date == null ? null : sdf.format(date));
  }

  private static final String makeLengthForHasDecimal(String value, int length,
      int decimal, boolean hasSign) {
    // Works from the last '.' in value. The integer part keeps its rightmost length characters;
    // for example, "123456" with length 4 becomes "3456".
    int dotLoc = value.lastIndexOf(".");
    StringBuilder sb = new StringBuilder();
    if (dotLoc > -1) {
      String overDot = value.substring(0, dotLoc);
      int overDotLen = overDot.length();
      if (overDotLen > length) {
        int diff = overDotLen - length;
        sb.append(overDot.substring(diff));
      } else {
        sb.append(overDot);
      }
      // Fraction digits beyond decimal are cut, not rounded: "3.987" with decimal 2 gives "3.98".
      // With decimal 0 the dot and the fraction are dropped, so "3.9" becomes "3".
      if (decimal > 0) {
        sb.append('.');

        int orgDecimal = value.substring(dotLoc + 1).length();
        int min = (decimal < orgDecimal) ? decimal : orgDecimal;
        int max = decimal;

        // Example: "3.5" with length 8 and decimal 3 copies one digit, then i runs from 3 to 4
        // adding two zeros, giving "3.500".
        int start = dotLoc + 1;
        int end = start + min;
        int i;
        for (i = start; i < end; i++) {
          sb.append(value.charAt(i));
        }
        // 0 padding stops once the position in value reaches length
        end = start + max;
        for (; i < end && i < length; i++) {
          sb.append('0');
        }
      }
    } else {
      // With no dot the value is kept whole, and when decimal > 0 a dot and decimal zeros are
      // appended, so "42" with decimal 2 becomes "42.00". A result longer than the field is later
      // cut to its first len bytes by writeBuffer.
      sb.append(value);
      if (decimal > 0) {
        sb.append('.');
        for (int i = 0; i < decimal; i++) {
          sb.append('0');
        }
      }
    }

    return sb.toString();
  }

}
