/*
 * Reads fixed-length fields and rejects a record that ends before a field is full: both the
 * byte-array path and the stream path raise ByteLengthUnderflowException when fewer bytes remain
 * than the field needs. Every field read moves one shared Offset window forward, and each new
 * startPos is the previous endPos, so fields must be read in record order against a single Offset.
 * The numeric makers turn the padded text into numbers and map a blank field to zero. The two read
 * overrides wrap any failure in a FieldUnmarshalException that names the class and the field.
 */
package bxm.omm.marshaller.fld.rw;

import bxm.omm.marshaller.fld.exception.ByteLengthUnderflowException;
import bxm.omm.marshaller.fld.exception.FieldUnmarshalException;
import bxm.omm.marshaller.fld.impl.ValueDecision;
import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.root.IOmmObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;

/**
 * Overrides the byte, numeric and refineValue hooks of FldFieldReader, and sends both read entry
 * points through the superclass implementation inside an exception wrapper.
 */
public class FldFieldReaderLengthStrict extends FldFieldReader {

  public FldFieldReaderLengthStrict(String charset,
      ValueDecision valueDecision) {
    super(charset, valueDecision);
  }

  @Override
  protected Byte makeByte(InputStream inputStream, Offset offset, FieldInfo fi,
      Charset charset) throws Exception {
    // The byte takes exactly one position right after the previous field, so the window becomes
    // [endPos, endPos + 1) before the read. The window has already moved when the underflow below
    // is thrown.
    offset.startPos = offset.endPos;
    offset.endPos = offset.startPos + 1;
    int b = inputStream.read();
    // InputStream.read returns -1 at end of stream, so nothing was available and the field is
    // reported with a value length of 0.
    if (b == -1) {
      throw new ByteLengthUnderflowException("Field's length : 1, Value's length : 0");
    }
    return (byte) b;
  }

  @Override
  protected Short makeShort(InputStream inputStream, Offset offset,
      FieldInfo fi, Charset charset) throws Exception {
    // refineValue and trim strip the padding, and a blank field becomes 0 instead of an error.
    // Every '+' is removed before parsing, so "+123" gives 123, while a value outside the short
    // range still throws NumberFormatException.
    String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset).trim();
    if (value.length() == 0) {
      return 0;
    }
    return Short.parseShort(value.replace("+", ""));
  }

  @Override
  protected Integer makeInteger(InputStream inputStream, Offset offset,
      FieldInfo fi, Charset charset) throws Exception {
    // Same path as makeShort, but parsed into the int range.
    String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset).trim();
    if (value.length() == 0) {
      return 0;
    }
    return Integer.parseInt(value.replace("+", ""));
  }

  @Override
  protected Long makeLong(InputStream inputStream, Offset offset, FieldInfo fi,
      Charset charset) throws Exception {
    // Same path as makeShort, but parsed into the long range; a blank field gives 0L.
    String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset).trim();
    if (value.length() == 0) {
      return 0L;
    }
    return Long.parseLong(value.replace("+", ""));
  }

  @Override
  protected Float makeFloat(InputStream inputStream, Offset offset,
      FieldInfo fi, Charset charset) throws Exception {
    // The length comes from calcLength4Number rather than fi.getLength(), unlike the integer
    // makers. No '+' is removed here, because Float.parseFloat itself accepts a leading sign.
    int length = calcLength4Number(fi);
    String refined =
        refineValue(inputStream, offset, length, fi.getFill(), fi.getAlign(), charset)
            .trim();
    if (refined.length() == 0) {
      return 0.0f;
    }
    return Float.parseFloat(refined);
  }

  @Override
  protected Double makeDouble(InputStream inputStream, Offset offset,
      FieldInfo fi, Charset charset) throws Exception {
    // Same as makeFloat but yields a double; a blank field gives 0.0.
    int length = calcLength4Number(fi);
    String refined =
        refineValue(inputStream, offset, length, fi.getFill(), fi.getAlign(), charset)
            .trim();
    if (refined.length() == 0) {
      return 0.0;
    }
    return Double.parseDouble(refined);
  }

  @Override
  protected Byte makeByte(byte[] inputStream, Offset offset, FieldInfo fi,
      Charset charset) throws Exception {
    // There is no explicit length check here: if startPos is at or past the end of the array, the
    // array access throws ArrayIndexOutOfBoundsException rather than ByteLengthUnderflowException.
    offset.startPos = offset.endPos;
    offset.endPos = offset.startPos + 1;
    return inputStream[offset.startPos];
  }

  @Override
  protected Short makeShort(byte[] inputStream, Offset offset, FieldInfo fi,
      Charset charset) throws Exception {
    // Byte-array counterpart of the stream makeShort; the strict length check happens inside
    // refineValue.
    String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset).trim();
    if (value.length() == 0) {
      return 0;
    }
    return Short.parseShort(value.replace("+", ""));
  }

  @Override
  protected Integer makeInteger(byte[] inputStream, Offset offset,
      FieldInfo fi, Charset charset) throws Exception {
    // Byte-array counterpart of the stream makeInteger.
    String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset).trim();
    if (value.length() == 0) {
      return 0;
    }
    return Integer.parseInt(value.replace("+", ""));
  }

  @Override
  protected Long makeLong(byte[] inputStream, Offset offset, FieldInfo fi,
      Charset charset) throws Exception {
    // Byte-array counterpart of the stream makeLong.
    String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset).trim();
    if (value.length() == 0) {
      return 0L;
    }
    return Long.parseLong(value.replace("+", ""));
  }

  @Override
  protected Float makeFloat(byte[] inputStream, Offset offset, FieldInfo fi,
      Charset charset) throws Exception {
    // Byte-array counterpart of the stream makeFloat, using the same calcLength4Number width.
    int length = calcLength4Number(fi);
    String refined =
        refineValue(inputStream, offset, length, fi.getFill(), fi.getAlign(), charset)
            .trim();
    if (refined.length() == 0) {
      return 0.0f;
    }
    return Float.parseFloat(refined);
  }

  @Override
  protected Double makeDouble(byte[] inputStream, Offset offset,
      FieldInfo fi, Charset charset) throws Exception {
    // Byte-array counterpart of the stream makeDouble.
    int length = calcLength4Number(fi);
    String refined =
        refineValue(inputStream, offset, length, fi.getFill(), fi.getAlign(), charset)
            .trim();
    if (refined.length() == 0) {
      return 0.0;
    }
    return Double.parseDouble(refined);
  }

  @Override
  public Object read(IOmmObject omm, Class<?> c, int typeValue,
      InputStream inputStream, Offset offset, FieldInfo fi) throws Exception {
    // Any exception raised while super.read runs is replaced by a FieldUnmarshalException. Its
    // message holds the owning class name, the field name, the original exception class and its
    // message. The original exception travels only as text, not as a cause.
    try {
      return super.read(omm, c, typeValue, inputStream, offset, fi);
    } catch (Exception e) {
      throw new FieldUnmarshalException(
          "Class: " + omm.getClass().getName() + ", Field: " + fi.getFieldName() + " - "
              + e.getClass().getName() + " : " + e.getMessage());
    }
  }

  @Override
  public Object read(IOmmObject omm, Class<?> c, int typeValue,
      byte[] bytes, Offset offset, FieldInfo fi) throws Exception {
    // Byte-array counterpart of the stream wrapper above, with the same message format.
    try {
      return super.read(omm, c, typeValue, bytes, offset, fi);
    } catch (Exception e) {
      throw new FieldUnmarshalException(
          "Class: " + omm.getClass().getName() + ", Field: " + fi.getFieldName() + " - "
              + e.getClass().getName() + " : " + e.getMessage());
    }
  }

  @Override
  protected String refineValue(byte[] bytes, Offset offset, int size,
      String fill, int align, Charset charset) throws Exception {
    // Advance the window first. With endPos 10 and size 5, the field covers bytes 10 through 14
    // and endPos becomes 15. The window moves even when the check below then throws.
    offset.startPos = offset.endPos;
    offset.endPos = offset.startPos + size;
    /*
     * EOF 길이 체크
     */
    int valueLength = bytes.length - offset.startPos;
    // Strict check. With 12 bytes in total and startPos 10, valueLength is 2, so a 5-byte field
    // throws "Field's length : 5, Value's length : 2" instead of reading the short tail.
    if (size > valueLength) {
      throw new ByteLengthUnderflowException(
          "Field's length : " + size + ", Value's length : " + valueLength);
    }
    // Copy exactly size bytes out of the window, so the three-argument refineValue sees only this
    // field.
    byte[] newBytes = new byte[size];
    int i = offset.startPos, count = 0;
    while (i < offset.endPos) {
      newBytes[count] = bytes[i];
      i++;
      count++;
    }
    // The fill string is encoded with getCharset() and passed, together with the alignment, to the
    // superclass refineValue, which produces the returned String.
    byte[] filler = fill.getBytes(getCharset());
    return refineValue(newBytes, filler, align);
  }

  @Override
  protected String refineValue(InputStream inputStream, Offset offset,
      int size, String fill, int align, Charset charset) throws Exception {
    // A stream cannot be measured ahead of time, so the length is checked byte by byte while the
    // buffer fills.
    offset.startPos = offset.endPos;
    offset.endPos = offset.startPos + size;

    byte[] bytes = new byte[size];
    for (int i = 0; i < size; i++) {
      int b = inputStream.read();
      bytes[i] = (byte) b;
      // On end of stream the message reports how many bytes were read so far; for example, 3 bytes
      // of a 5-byte field gives "Field's length : 5, Value's length : 3".
      if (b == -1) {
        /*
         * 필드 길이를 채우기 전에 EOF 이면 예외 처리한다.
         */
        throw new ByteLengthUnderflowException(
            "Field's length : " + size + ", Value's length : " + i);
      }
    }
    byte[] filler = fill.getBytes(getCharset());
    return refineValue(bytes, filler, align);
  }

  @Override
  protected BigInteger makeBigInteger(InputStream inputStream, Offset offset,
      FieldInfo fi, Charset charset) throws Exception {
    // A blank field gives zero. Otherwise validateStringToNumber checks the text before any '+' is
    // removed, so a second '+' or a letter fails there with NumberFormatException.
    String val = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset).trim();
    if (val.length() == 0) {
      return new BigInteger("0");
    }
    validateStringToNumber(val);
    return new BigInteger(val.replace("+", ""));
  }

  @Override
  protected BigDecimal makeBigDecimal(InputStream inputStream, Offset offset,
      FieldInfo fi, Charset charset) throws Exception {
    // Validation runs on the possibly blank string and passes, because the loop has nothing to
    // check; a blank then maps to "0". No '+' is stripped, since the BigDecimal constructor
    // accepts a leading sign, and "12.50" keeps its scale of 2.
    int length = calcLength4Number(fi);
    String refined =
        refineValue(inputStream, offset, length, fi.getFill(), fi.getAlign(), charset)
            .trim();
    validateStringToNumber(refined);
    return new BigDecimal(refined.length() == 0 ? "0" : refined);
  }

  @Override
  protected BigInteger makeBigInteger(byte[] inputStream, Offset offset,
      FieldInfo fi, Charset charset) throws Exception {
    // Byte-array counterpart of the stream makeBigInteger.
    String val = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset).trim();
    if (val.length() == 0) {
      return new BigInteger("0");
    }
    validateStringToNumber(val);
    return new BigInteger(val.replace("+", ""));
  }

  @Override
  protected BigDecimal makeBigDecimal(byte[] inputStream, Offset offset,
      FieldInfo fi, Charset charset) throws Exception {
    // Byte-array counterpart of the stream makeBigDecimal.
    int length = calcLength4Number(fi);
    String refined =
        refineValue(inputStream, offset, length, fi.getFill(), fi.getAlign(), charset)
            .trim();
    validateStringToNumber(refined);
    return new BigDecimal(refined.length() == 0 ? "0" : refined);
  }

  /**
   * Accepts digits (Character.isDigit, so other Unicode digits count too) plus at most one '.',
   * one '-' and one '+', wherever they appear. Sign positions are not checked, so "1-2" passes
   * here and is left for the BigInteger or BigDecimal constructor to reject.
   */
  private void validateStringToNumber(String value) {
    int dotCount = 0;
    int dashCount = 0;
    int plusCount = 0;
    boolean valid = true;
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (Character.isDigit(c) == false) {
        if (c == '.') {
          if (dotCount > 0) {
            valid = false;
            break;
          }
          dotCount++;
        } else if (c == '-') {
          if (dashCount > 0) {
            valid = false;
            break;
          }
          dashCount++;
        } else if (c == '+') {
          if (plusCount > 0) {
            valid = false;
            break;
          }
          plusCount++;
        } else {
          valid = false;
          break;
        }
      }
    }
    // The message follows the form of Java's own NumberFormatException; for example, "12.3.4"
    // stops at the second dot and reports For input string: "12.3.4".
    if (valid == false) {
      throw new NumberFormatException("For input string: \"" + value + "\"");
    }
  }
}
