/*
 * Decodes fixed-width fields of an FLD message into Java values, reading either from an
 * InputStream or from a byte array that holds the whole message. Each read call picks a typed
 * helper by the FieldInfo type code. Each helper takes the field's length, fill and align from
 * FieldInfo, cuts out that many bytes, strips fill bytes from one side and parses what remains.
 * The Offset acts as a cursor: every helper sets startPos to the previous endPos and moves endPos
 * past the bytes it consumes, so fields must be read in message order with one Offset per message.
 * Blank fields of the plain number types become zero, and the ValueDecision chooses whether an
 * empty string field becomes null or stays empty.
 */
package bxm.omm.marshaller.fld.rw;

import bxm.common.util.Assert;
import bxm.common.util.StringUtils;
import bxm.omm.marshaller.constants.Constants;
import bxm.omm.marshaller.fld.impl.ValueDecision;
import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.marshaller.rw.reader.AbsFieldReader;
import bxm.omm.root.IOmmObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * Extends AbsFieldReader, which supplies the inherited charset field, getCharset() and readFully
 * used below.
 */
public class FldFieldReader extends AbsFieldReader {

	/**
	 * Decides what getStringValue returns for a field that is empty after fill stripping. That
	 * choice also reaches every helper built on getStringValue, such as makeCharacter and the
	 * currency-formatted readers.
	 */
	private final ValueDecision valueDecision;

	/**
	 * Create field reader of FLD Message.
	 * @param charset charset
	 * 
	 * @param valueDecision
	 *            {@link ValueDecision} object
	 */
	public FldFieldReader(String charset, ValueDecision valueDecision) {
		// The charset name goes to the superclass; the charset field and getCharset() used for
		// decoding here come from there.
		super(charset);

		// Checked at construction because both getStringValue overloads consult valueDecision
		// whenever a field comes out empty.
		Assert.notNull(valueDecision);
		this.valueDecision = valueDecision;
	}

	/**
	 * Chooses the decoder by typeValue alone; c only names the type in the message for an
	 * unsupported code. Unlike the byte-array overload, this one rejects a null class or stream up
	 * front and reports unsupported codes with a plain Exception.
	 */
	@Override
	public Object read(IOmmObject omm, Class<?> c, int typeValue, InputStream inputStream, Offset offset, FieldInfo fi) throws Exception {
		if (c == null)
			throw new NullPointerException("Class<?> c is null.");

		if (inputStream == null)
			throw new NullPointerException("Input stream is null.");

		switch (typeValue) {
		case FieldInfo.TYPE_INTEGER:
			return makeInteger(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_LONG:
			return makeLong(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_STRING:
			return getStringValue(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_FLOAT:
			return makeFloat(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_DOUBLE:
			return makeDouble(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_BOOLEAN:
			return makeBoolean(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_BYTE:
			return makeByte(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_CHARACTER:
			return makeCharacter(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_SHORT:
			return makeShort(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_BIGINTEGER:
			return makeBigInteger(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_BIGDECIMAL:
			return makeBigDecimal(inputStream, offset, fi, charset);

		// Both date codes go through the same date-format parse and return a Date.
		case FieldInfo.TYPE_DATE:
		case FieldInfo.TYPE_DATE_WRAPPER:
			return getDateFormattedWrapperValue(inputStream, offset, fi, charset);

		// The numeric *_WRAPPER codes parse through fi.getDecimalFormat() instead of the plain
		// numeric parsers used for the codes above.
		case FieldInfo.TYPE_FLOAT_WRAPPER:
			return getCurrencyFormattedFloatWrapperValue(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_INTEGER_WRAPPER:
			return getCurrencyFormattedIntegerWrapperValue(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_BIGDECIMAL_WRAPPER:
			return getCurrencyFormattedBigDecimalWrapperValue(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_BIGINTEGER_WRAPPER:
			return getCurrencyFormattedBigIntegerWrapperValue(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_DOUBLE_WRAPPER:
			return getCurrencyFormattedDoubleWrapperValue(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_LONG_WRAPPER:
			return getCurrencyFormattedLongWrapperValue(inputStream, offset, fi, charset);

		// Byte arrays come back raw with no fill stripping; character arrays are decoded from
		// six-byte groups.
		case FieldInfo.TYPE_BYTE_ARRAY:
			return getBLOB(inputStream, offset, fi);

		case FieldInfo.TYPE_CHARACTER_ARRAY:
			return getCLOB(inputStream, offset, fi, charset);

		default:
			throw new Exception("'" + c.getName() + "' is not supported to class cast.");
		}
	}

	/**
	 * Same dispatch as the stream overload, but each helper copies its field out of the message
	 * array starting at offset.endPos. There is no null check here, and unsupported codes raise
	 * IllegalArgumentException.
	 */
	@Override
	public Object read(IOmmObject omm, Class<?> c, int typeValue, byte[] bytes, Offset offset, FieldInfo fi) throws Exception {

		switch (typeValue) {
		case FieldInfo.TYPE_INTEGER:
			return makeInteger(bytes, offset, fi, charset);

		case FieldInfo.TYPE_LONG:
			return makeLong(bytes, offset, fi, charset);

		case FieldInfo.TYPE_STRING:
			return getStringValue(bytes, offset, fi, charset);

		case FieldInfo.TYPE_FLOAT:
			return makeFloat(bytes, offset, fi, charset);

		case FieldInfo.TYPE_DOUBLE:
			return makeDouble(bytes, offset, fi, charset);

		case FieldInfo.TYPE_BOOLEAN:
			return makeBoolean(bytes, offset, fi, charset);

		case FieldInfo.TYPE_BYTE:
			return makeByte(bytes, offset, fi, charset);

		case FieldInfo.TYPE_CHARACTER:
			return makeCharacter(bytes, offset, fi, charset);

		case FieldInfo.TYPE_SHORT:
			return makeShort(bytes, offset, fi, charset);

		case FieldInfo.TYPE_BIGINTEGER:
			return makeBigInteger(bytes, offset, fi, charset);

		case FieldInfo.TYPE_BIGDECIMAL:
			return makeBigDecimal(bytes, offset, fi, charset);

		case FieldInfo.TYPE_DATE:
		case FieldInfo.TYPE_DATE_WRAPPER:
			return getDateFormattedWrapperValue(bytes, offset, fi, charset);

		case FieldInfo.TYPE_FLOAT_WRAPPER:
			return getCurrencyFormattedFloatWrapperValue(bytes, offset, fi, charset);

		case FieldInfo.TYPE_INTEGER_WRAPPER:
			return getCurrencyFormattedIntegerWrapperValue(bytes, offset, fi, charset);

		case FieldInfo.TYPE_BIGDECIMAL_WRAPPER:
			return getCurrencyFormattedBigDecimalWrapperValue(bytes, offset, fi, charset);

		case FieldInfo.TYPE_BIGINTEGER_WRAPPER:
			return getCurrencyFormattedBigIntegerWrapperValue(bytes, offset, fi, charset);

		case FieldInfo.TYPE_DOUBLE_WRAPPER:
			return getCurrencyFormattedDoubleWrapperValue(bytes, offset, fi, charset);

		case FieldInfo.TYPE_LONG_WRAPPER:
			return getCurrencyFormattedLongWrapperValue(bytes, offset, fi, charset);

		case FieldInfo.TYPE_BYTE_ARRAY:
			return getBLOB(bytes, offset, fi);

		case FieldInfo.TYPE_CHARACTER_ARRAY:
			return getCLOB(bytes, offset, fi, charset);

		default:
			throw new IllegalArgumentException("'" + c.getName() + "' is not supported to class cast.");
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//	Inner method
	//
	///////////////////////////////////////////////////////////////////////////////////////

	protected static final int calcLength4Number(FieldInfo fi) {
		// Used by the float, double and BigDecimal readers. Each path returns fi.getLength()
		// unchanged; the type lookup and switch do not alter it.
		int type = FieldInfo.TYPE_UNKNOWN;

		// repeated field: use the element type
		if (fi.getTypeValue() == FieldInfo.TYPE_LIST) {
			// For a list field, getArgumentTypeValue() must hold at least one entry or this index
			// throws.
			type = fi.getArgumentTypeValue()[0];
		} else {
			type = fi.getTypeValue();
		}

		int len = fi.getLength();
		fi.getDecimal();

		/*
		 * if offset field type is 
		 * float and decimal field. it meant to length is not fixing up decimal point.
		 */
		switch (type) {
		case FieldInfo.TYPE_FLOAT:
		case FieldInfo.TYPE_DOUBLE:
		case FieldInfo.TYPE_FLOAT_WRAPPER:
		case FieldInfo.TYPE_DOUBLE_WRAPPER:
		case FieldInfo.TYPE_BIGDECIMAL:
		case FieldInfo.TYPE_BIGDECIMAL_WRAPPER:
			return len;
		}

		return len;
	}

	/**
	 * return String Object got from inputstream.
	 * @return field length's String Object, stripped of the fill according to the align.
	 */
	public String getStringValue(InputStream inputStream, Offset offset , FieldInfo fi, Charset charset) throws Exception {
		// The result is not trimmed; only fill bytes on the aligned side are removed. With fill
		// "0", a field of two spaces stays two spaces.
		String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset);

		// Only a field stripped down to nothing reaches the ValueDecision. Under
		// STRING_EMPTY_VALUE_IS_NULL the null is handed on to callers such as makeCharacter and
		// the currency readers.
		if (value != null && value.isEmpty()) {
			switch (valueDecision.getStringEmptyValue()) {
			case ValueDecision.STRING_EMPTY_VALUE_IS_NULL:
				return null;

			default:
				return value;
			}
		}

		return value;
	}

	// align 0: strip trailing filler, align 1: strip leading filler
	protected final String refineValue(byte[] bytes, byte[] filler, int align) {
		// Strips whole filler units only, and a partial match stops the scan. With left align and
		// filler "00", "A000" loses one unit and becomes "A0".
		int size = bytes.length;
		byte[] refined = null;
		int fillerLength = filler.length;

		// Left alignment keeps the value at the start, so the scan walks backwards from the last
		// filler-sized window.
		if (align == FieldInfo.ALIGN_LEFT) {
			int matchAcc = 0;
			// an empty filler strips nothing
			boolean stop = fillerLength == 0;

			// i is the start of the window being compared and moves back one filler length per
			// full match. For "AB  " with filler " ", windows 3 and 2 match, window 1 holds 'B'
			// and stops the scan, matchAcc is 2, and the result is "AB".
			for (int i = size - fillerLength; i >= 0 && !stop; ) {
				int k = i;
				int match = 0;
				for (int j = 0; j < fillerLength && k < size; j++) {
					if (bytes[k++] != filler[j]) {
						stop = true;
						break;
					}

					if (++match == fillerLength) {
						matchAcc += match;
						i -= fillerLength;
					}
				}
			}

			// Keeps the first size - matchAcc bytes, dropping the stripped tail.
			refined = new byte[size - matchAcc];
			for (int i = 0; i < size - matchAcc; i++) {
				refined[i] = bytes[i];
			}
		} else if (align == FieldInfo.ALIGN_RIGHT) {
			int matchAcc = 0;
			// an empty filler strips nothing
			boolean stop = fillerLength == 0;

			for (int i = 0; i < size && !stop; ) {
				int match = 0;
				// i advances inside this inner loop, so the outer loop has no increment of its
				// own. A mismatch partway through a filler unit leaves that unit uncounted.
				for (int j = 0; j < fillerLength && i < size; j++) {
					if (bytes[i++] != filler[j]) {
						stop = true;
						break;
					}

					if (++match == fillerLength) {
						matchAcc += match;
					}
				}
			}

			refined = new byte[size - matchAcc];
			// Copies from index matchAcc onward, dropping the leading filler.
			for (int i = 0, j = matchAcc; i < size - matchAcc; i++, j++) {
				refined[i] = bytes[j];
			}
		}

		// Decodes with the inherited charset field, not the charset argument the helpers pass
		// along. Only ALIGN_LEFT and ALIGN_RIGHT assign refined.
		return new String(refined, charset);
	}

	protected String refineValue(InputStream inputStream, Offset offset, int size, String fill, int align, Charset charset) throws Exception {
		// The offset is advanced before any byte is read, so it has already moved if the read then
		// fails.
		offset.startPos = offset.endPos;
		offset.endPos = offset.startPos + size;
		
		// The fill string is encoded with getCharset() so it can be compared byte for byte with
		// the field.
		byte[] filler = fill.getBytes(getCharset());
		byte[] bytes = new byte[size];

		int readCount = readFully(inputStream, bytes, 0, size);

		// A stream that ends before size bytes is rejected, so a field never comes back partly
		// filled from the stream.
		if (size != readCount) {
			throw new IndexOutOfBoundsException("Not enought length - size:" + size + ", input:" + readCount);
		}

		if (readCount < 0) {
			return "";
		}

		if (readCount != size) {
			for (int i = readCount - 1; i < size; i++) {
				bytes[i] = ' ';
			}
		}

		// Fill stripping is delegated to the byte-level refineValue above.
		return refineValue(bytes, filler, align);
	}

	private final Boolean makeBoolean(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		// Fill is stripped and the text trimmed, and blank gives false. Boolean.valueOf is true
		// only for "true" in any letter case, so "Y" or "1" read as false.
		String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset).trim();

		if (value.length() == 0) {
			return false;
		}

		return Boolean.valueOf(value);
	}

	protected Byte makeByte(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		
		// Takes exactly one raw byte regardless of fi.getLength(), with no fill handling.
		offset.startPos = offset.endPos;
		offset.endPos = offset.startPos + 1;

		// At end of stream read() returns -1, which casts to the byte value -1.
		return (byte) inputStream.read();
	}

	/**
	 * Returns the first character after trimming. A blank field yields the character 'c'; read
	 * errors are thrown.
	 */
	private final Character makeCharacter(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		// getStringValue sits outside the try, so stream errors and short reads propagate. Only a
		// blank value, or null from the empty-string rule, falls back to
		// Constants.DefaultValue.CHARACTER.
		String value = getStringValue(inputStream, offset, fi, charset);
		try {
			// On an empty string toCharArray()[0] throws, and on null trim() throws; both land in
			// the catch.
			return value.trim().toCharArray()[0];
		} catch (Exception e) {
			return Constants.DefaultValue.CHARACTER;
		}
	}

	protected Short makeShort(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		// Blank gives 0. Every '+' is removed before parsing, so "+123" reads as 123, while a '-'
		// sign is kept. Text outside the short range, such as "40000", throws
		// NumberFormatException.
		String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset);

		if (value.trim().isEmpty())
			return Short.valueOf((short) 0);

		return Short.parseShort(value.trim().replace("+", ""));
	}

	protected Integer makeInteger(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		// Same scheme as makeShort over the int range. Right aligned with fill "0", "000042"
		// refines to "42" and gives 42, while "000000" refines to an empty string and gives 0.
		String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset);

		if (value.trim().isEmpty())
			return Integer.valueOf(0);

		return Integer.parseInt(value.trim().replace("+", ""));
	}

	protected Long makeLong(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		// Same as makeInteger over the long range.
		String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset);

		if (value.trim().isEmpty())
			return Long.valueOf(0L);

		return Long.parseLong(value.trim().replace("+", ""));
	}

	protected Float makeFloat(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		// Length comes from calcLength4Number, which yields fi.getLength(). Blank gives 0.0f, and
		// '+' signs are removed as in makeInteger.
		int length = calcLength4Number(fi);
		String refined = refineValue(inputStream, offset, length, fi.getFill(), fi.getAlign(), charset);
		if (refined.trim().isEmpty()) {
			return Float.valueOf(0F);
		}

		return Float.parseFloat(refined.trim().replace("+", ""));
	}

	protected Double makeDouble(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		int length = calcLength4Number(fi);
		String refined = refineValue(inputStream, offset, length, fi.getFill(), fi.getAlign(), charset);
		if (refined.trim().isEmpty()) {
			return 0D;
		}

		return Double.parseDouble(refined.trim().replace("+", ""));
	}

	protected BigInteger makeBigInteger(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		// Parses the trimmed text with no range limit, with '+' removed; blank gives zero.
		String val = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset).trim();
		if (val.trim().length() == 0) {
			return new BigInteger("0");
		}
		return new BigInteger(val.replace("+", ""));
	}

	protected BigDecimal makeBigDecimal(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		// Unlike the other number readers, this one does not remove '+'; BigDecimal accepts a
		// single leading sign itself. Blank gives 0 with scale 0, and "12.50" keeps scale 2.
		int length = calcLength4Number(fi);
		String refined= refineValue(inputStream, offset, length, fi.getFill(), fi.getAlign(), charset).trim();
		return new BigDecimal(refined.trim().length() == 0 ? "0" : refined);
	}

	public final Date getDateFormattedWrapperValue(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		// The text is not trimmed. A field stripped entirely of fill returns null; anything else,
		// spaces included, goes to fi.getDateFormat().parse.
		String formattedText = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset);

		if (formattedText.length() == 0) {
			return null;
		}

		return fi.getDateFormat().parse(formattedText);		
	}
	
	public final BigDecimal getCurrencyFormattedBigDecimalWrapperValue(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		// The text passes through getStringValue, so the empty-string rule applies first. The
		// parsed Number is rebuilt from its toString form, so a parse result of 1234.5 becomes
		// BigDecimal 1234.5.
		String formattedText = getStringValue(inputStream, offset, fi, charset);
		return new BigDecimal(fi.getDecimalFormat().parse(formattedText).toString());
	}
	
	public final BigInteger getCurrencyFormattedBigIntegerWrapperValue(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		// Built from the parsed Number's toString, so construction needs a whole-number form such
		// as 1234.
		String formattedText = getStringValue(inputStream, offset, fi, charset);
		return new BigInteger(fi.getDecimalFormat().parse(formattedText).toString());
	}
	
	public final Integer getCurrencyFormattedIntegerWrapperValue(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		String formattedText = getStringValue(inputStream, offset, fi, charset);
		// intValue() narrows the parsed Number, so a value outside the int range raises no error
		// here.
		return fi.getDecimalFormat().parse(formattedText).intValue();
	}
	
	public final Long getCurrencyFormattedLongWrapperValue(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		String formattedText = getStringValue(inputStream, offset, fi, charset);
		return fi.getDecimalFormat().parse(formattedText).longValue();
	}
	
	public final Float getCurrencyFormattedFloatWrapperValue(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		String formattedText = getStringValue(inputStream, offset, fi, charset);
		// floatValue() may round the parsed number to float precision.
		return fi.getDecimalFormat().parse(formattedText).floatValue();
	}
	
	public final Double getCurrencyFormattedDoubleWrapperValue(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		String formattedText = getStringValue(inputStream, offset, fi, charset);
		return fi.getDecimalFormat().parse(formattedText).doubleValue();
	}
	
	public final byte[] getBLOB(InputStream inputStream, Offset offset, FieldInfo fi) throws Exception{
		// Returns the bytes with no fill stripping; the offset moves by the full length before
		// reading.
		offset.startPos = offset.endPos;
		offset.endPos = offset.startPos + fi.getLength();
		byte[] bTemp = new byte[fi.getLength()];
		readFully(inputStream, bTemp, 0, fi.getLength());
		return bTemp;
	}

	public final char[] getCLOB(InputStream inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception{
		offset.startPos = offset.endPos;
		// Each character takes six bytes, so a field of length 3 spans 18 bytes and moves endPos
		// by 18.
		offset.endPos = offset.startPos + 6 * fi.getLength();
		char[] cTemp = new char[fi.getLength()];
		
		for(int i = 0; i < fi.getLength() ; i++){
			// each char is stored as a 6 byte decimal code
			byte[] bTemp = new byte[6];
			
			for(int j = 0; j < bTemp.length; j++){
				// Bytes come straight from read(); at end of stream each one becomes -1.
				bTemp[j] = (byte) inputStream.read(); 
			}
			
			/* make to string */
			String value = new String(bTemp, charset).trim();

			// The six bytes are trimmed and parsed as a decimal code point: "    65" becomes 'A',
			// and an all-blank group becomes char 0. Non-numeric text throws
			// NumberFormatException.
			cTemp[i] = StringUtils.isEmpty(value) ? 0 : (char) Integer.parseInt(value);

		}
		
		
		return cTemp;
	}

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//	BYTE ARRAY : primitive type
	//
	///////////////////////////////////////////////////////////////////////////////////////

	public final String getStringValue(byte[] bytes, Offset offset , FieldInfo fi, Charset charset) throws Exception {
		
		 			
		// Same empty-string rule as the stream overload; the field is copied from the message
		// array starting at offset.endPos.
		String value = refineValue(bytes, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset);

		if (value != null && value.isEmpty()) {
			switch (valueDecision.getStringEmptyValue()) {
			case ValueDecision.STRING_EMPTY_VALUE_IS_NULL:
				return null;

			default:
				return value;
			}
		}

		return value;
	}

	/**
	 * bytes is the whole message, and startPos and endPos index into it directly. A field at
	 * endPos 10 with size 5 copies bytes[10] through bytes[14].
	 */
	protected String refineValue(byte[] bytes, Offset offset, int size, String fill, int align, Charset charset) throws Exception {		
		
		offset.startPos = offset.endPos;
		offset.endPos = offset.startPos + size;
		
		byte[] newBytes = new byte[size];
		byte[] filler = fill.getBytes(getCharset());
		int count = 0;
		 
		try {
			
			for(int i = offset.startPos; i < offset.endPos; i++){
				newBytes[count] = bytes[i];
				count++;
			}
			
			return refineValue(newBytes, filler, align);
		} catch (Exception e) {
			// Any failure, whether from running past the end of bytes or from refining, is
			// reported as IndexOutOfBoundsException with the count of bytes copied. The offset has
			// already been advanced by then.
			throw new IndexOutOfBoundsException("a Not enought length - size:" + size + ", input:" + count);
		}
	}

	private final Boolean makeBoolean(byte[] inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset).trim();

		if (value.length() == 0) {
			return false;
		}

		return Boolean.valueOf(value);
	}

	protected Byte makeByte(byte[] inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		offset.startPos = offset.endPos;
		offset.endPos = offset.startPos + 1;
		
		// Returns the raw byte at startPos; the field's length and fill are ignored.
		return inputStream[offset.startPos];
	}

	private final Character makeCharacter(byte[] inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		// Here getStringValue is inside the try, so running past the end of bytes also yields the
		// default character instead of an exception.
		try {
			return getStringValue(inputStream, offset, fi, charset).trim().toCharArray()[0];
		} catch (Exception e) {
			return Constants.DefaultValue.CHARACTER;
		}
	}

	protected Short makeShort(byte[] inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset);

		if (value.trim().isEmpty())
			return Short.valueOf((short) 0);

		return Short.parseShort(value.trim().replace("+", ""));
	}

	protected Integer makeInteger(byte[] inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		
		String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset);
		
		if (value.trim().isEmpty())
			return Integer.valueOf(0);
		
		return Integer.parseInt(value.trim().replace("+", ""));
	}

	protected Long makeLong(byte[] inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		
		String value = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset);

		if (value.trim().isEmpty())
			return Long.valueOf(0L);

		return Long.parseLong(value.trim().replace("+", ""));
	}

	protected Float makeFloat(byte[] inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		int length = calcLength4Number(fi);
		String refined = refineValue(inputStream, offset, length, fi.getFill(), fi.getAlign(), charset);
		if (refined.trim().isEmpty()) {
			return Float.valueOf(0F);
		}

		return Float.parseFloat(refined.trim().replace("+", ""));
	}

	protected Double makeDouble(byte[] inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		int length = calcLength4Number(fi);
		
		String refined = refineValue(inputStream, offset, length, fi.getFill(), fi.getAlign(), charset);
		if (refined.trim().isEmpty()) {
			return 0D;
		}

		return Double.parseDouble(refined.trim().replace("+", ""));
	}

	protected BigInteger makeBigInteger(byte[] inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		String val = refineValue(inputStream, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset).trim();
		if (val.trim().length() == 0) {
			return new BigInteger("0");
		}
		return new BigInteger(val.replace("+", ""));
	}

	protected BigDecimal makeBigDecimal(byte[] inputStream, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		int length = calcLength4Number(fi);
		String refined= refineValue(inputStream, offset, length, fi.getFill(), fi.getAlign(), charset).trim();
		return new BigDecimal(refined.trim().length() == 0 ? "0" : refined);
	}

	public final Date getDateFormattedWrapperValue(byte[] bytes, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		// An empty result returns null as in the stream overload; the offset still moves by
		// fi.getLength().
		String formattedText = refineValue(bytes, offset, fi.getLength(), fi.getFill(), fi.getAlign(), charset);

		if (formattedText.length() == 0) {
			return null;
		}

		return fi.getDateFormat().parse(formattedText);		
	}

	public final BigDecimal getCurrencyFormattedBigDecimalWrapperValue(byte[] bytes, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		String formattedText = getStringValue(bytes, offset, fi, charset);		
		return new BigDecimal(fi.getDecimalFormat().parse(formattedText).toString());
	}
	
	public final BigInteger getCurrencyFormattedBigIntegerWrapperValue(byte[] bytes, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		String formattedText = getStringValue(bytes, offset, fi, charset);
		return new BigInteger(fi.getDecimalFormat().parse(formattedText).toString());
	}
	
	public final Integer getCurrencyFormattedIntegerWrapperValue(byte[] bytes, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		String formattedText = getStringValue(bytes, offset, fi, charset);
		return fi.getDecimalFormat().parse(formattedText).intValue();
	}
	
	public final Long getCurrencyFormattedLongWrapperValue(byte[] bytes, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		String formattedText = getStringValue(bytes, offset, fi, charset);
		return fi.getDecimalFormat().parse(formattedText).longValue();
	}
	
	public final Float getCurrencyFormattedFloatWrapperValue(byte[] bytes, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		String formattedText = getStringValue(bytes, offset, fi, charset);
		return fi.getDecimalFormat().parse(formattedText).floatValue();
	}
	
	public final Double getCurrencyFormattedDoubleWrapperValue(byte[] bytes, Offset offset, FieldInfo fi, Charset charset) throws Exception {
		String formattedText = getStringValue(bytes, offset, fi, charset);
		return fi.getDecimalFormat().parse(formattedText).doubleValue();
	}
	
	/**
	 * The next fi.getLength() bytes after offset.endPos, returned raw, filler included.
	 */
	public final byte[] getBLOB(byte[] bytes, Offset offset, FieldInfo fi) throws Exception{
		offset.startPos = offset.endPos;
		offset.endPos = offset.startPos + fi.getLength();
		
		byte[] newBytes = new byte[fi.getLength()];
		int count = 0;
		
		// Indexing past the end of bytes throws ArrayIndexOutOfBoundsException directly, without
		// the wrapping that refineValue applies.
		for(int i = offset.startPos; i < offset.endPos; i++){
			newBytes[count] = bytes[i];
			count++;
		}

		return newBytes;
	}

	/**
	 * Reads the next 6 × fi.getLength() bytes after offset.endPos and advances the offset past them.
	 */
	public final char[] getCLOB(byte[] bytes, Offset offset, FieldInfo fi, Charset charset) throws Exception{
		offset.startPos = offset.endPos;
		offset.endPos = offset.startPos + 6 * fi.getLength();
		char[] cTemp    = new char[fi.getLength()];
		// count walks the message array from startPos, while i counts characters at six bytes
		// each.
		int count  		= offset.startPos;
		
		for(int i = 0; i < fi.getLength() ; i++){
			// each char is stored as a 6 byte decimal code
			byte[] bTemp = new byte[6];
			
			for(int j = 0; j < bTemp.length; j++){
				bTemp[j] = bytes[count++]; 
			}
			
			/* make to string */
			String value = new String(bTemp, charset).trim();

			// For example, the group "000066" trims to itself and parses to 66, which is 'B'.
			cTemp[i] = StringUtils.isEmpty(value) ? 0 : (char) Integer.parseInt(value);
		}
		
		return cTemp;
	}
}
