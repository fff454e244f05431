/*
 * Reads delimited fields: each stream call consumes one field, the bytes up to the next delimiter
 * sequence, and turns it into the Java type picked by the type code. refineValue does the
 * byte-level scan and the stream parsers build on it; most decode the bytes with the reader's
 * charset and trim them before parsing, while byte arrays come back raw. Character arrays are read
 * from a <clob>...</clob> block of delimited decimal char codes, followed by the delimiter that
 * closes the field. Because the stream is consumed in place, fields have to be read in the order
 * they were written. A second read overload sends the same type codes to byte-array overloads.
 */
package bxm.omm.marshaller.delemeter.rw;

import bxm.common.util.StreamUtils;
import bxm.common.util.StringUtils;
import bxm.omm.format.wrapper.DateFormattedWrapper;
import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.marshaller.rw.reader.AbsFieldReader;
import bxm.omm.marshaller.util.CastUtil;
import bxm.omm.root.IOmmObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DelimiterFieldReader extends AbsFieldReader {
	
	/**
	 * Byte sequence that ends a field; it is matched byte by byte against the raw input before any
	 * charset decoding.
	 */
	final byte[] delim;
	
	public DelimiterFieldReader(final byte[] delim, String charset){
		super(charset);
		this.delim = delim;
	}
	

	//// stream reading
	@Override
	public final Object read(IOmmObject omm, Class<?> c, final int typeValue,
			final InputStream inputStream, final Offset offset,
			FieldInfo fi) throws Exception {
		if(c == null) throw new NullPointerException("Class<?> c is null.");
		if(inputStream == null) throw new NullPointerException("Input stream is null.");
		
		// The type code alone picks the parser; c is used only for the null check and the
		// unsupported-type message, and omm and offset are not used here.
		switch (typeValue) {
			// Each case consumes exactly one field from the stream, leaving it positioned at the
			// start of the next field.
			case FieldInfo.TYPE_STRING :					return makeString(inputStream, this.charset, this.delim);

			case FieldInfo.TYPE_INTEGER : 				return makeInteger(inputStream, this.charset, this.delim);
			case FieldInfo.TYPE_LONG :						return makeLong(inputStream, this.charset, this.delim);
			
			case FieldInfo.TYPE_FLOAT : 					return makeFloat(inputStream, this.charset, this.delim);
			case FieldInfo.TYPE_DOUBLE : 					return makeDouble(inputStream, this.charset, this.delim);
			case FieldInfo.TYPE_BIGDECIMAL : 				return makeBigDecimal(inputStream, this.charset, this.delim);
			
			case FieldInfo.TYPE_BIGINTEGER :				return makeBigInteger(inputStream, this.charset, this.delim);
			case FieldInfo.TYPE_SHORT :					return makeShort(inputStream, this.charset, this.delim);
			case FieldInfo.TYPE_BOOLEAN : 					return makeBoolean(inputStream, this.charset, this.delim);
			case FieldInfo.TYPE_CHARACTER :				return makeCharacter(inputStream, this.charset, this.delim);
			case FieldInfo.TYPE_BYTE :					return makeByte(inputStream, this.charset, this.delim);

			
			// Both date codes go through the field's date format; an empty field reads as null.
			case FieldInfo.TYPE_DATE : 				return getDateFormattedWrapperValue(inputStream, fi, this.charset, this.delim);
			case FieldInfo.TYPE_DATE_WRAPPER : 				return getDateFormattedWrapperValue(inputStream, fi, this.charset, this.delim);
			
			case FieldInfo.TYPE_BIGDECIMAL_WRAPPER : 	return getCurrencyFormattedBigDecimalWrapperValue(inputStream, fi, this.charset, this.delim);
			case FieldInfo.TYPE_BIGINTEGER_WRAPPER :		return getCurrencyFormattedBigIntegerWrapperValue(inputStream, fi, this.charset, this.delim);

			case FieldInfo.TYPE_DOUBLE_WRAPPER : 		return getCurrencyFormattedDoubleWrapperValue(inputStream, fi, this.charset, this.delim);
			case FieldInfo.TYPE_FLOAT_WRAPPER : 			return getCurrencyFormattedFloatWrapperValue(inputStream, fi, this.charset, this.delim);
			case FieldInfo.TYPE_INTEGER_WRAPPER : 		return getCurrencyFormattedIntegerWrapperValue(inputStream, fi, this.charset, this.delim);
			case FieldInfo.TYPE_LONG_WRAPPER : 			return getCurrencyFormattedLongWrapperValue(inputStream, fi, this.charset, this.delim);
			// The field ends at the delimiter, not at fi.getLength(), which makeBLOB does not use.
			case FieldInfo.TYPE_BYTE_ARRAY :						return makeBLOB(inputStream, fi.getLength(), this.delim);
			case FieldInfo.TYPE_CHARACTER_ARRAY :						return makeCLOB(inputStream, this.charset, this.delim);
							
			default : throw new Exception("'"+c.getName()+"' is not supported to class cast.");
		}
	}
	
	/**
	 * Returns the field's bytes as they are, with no charset decoding and no trimming.
	 */
	public static byte[] makeBLOB(final InputStream inputStream, int length, final byte[] delim) throws Exception {
		
		return refineValue(inputStream, delim);
	}
	
	/**
	 * Works in two passes: first it collects the bytes between "<clob>" and "</clob>", then it
	 * splits them on the delimiter and parses each piece as a decimal char code. With delimiter
	 * "," and input "<clob>65,66</clob>,next" it returns {'A','B'} and leaves the stream at
	 * "next".
	 */
	public static char[] makeCLOB(final InputStream inputStream, final Charset charset, final byte[] delim) throws Exception   {
		
		byte val = 0;
		// The tags are ASCII, so their char values equal the byte values they are compared with.
		char[] start = "<clob>".toCharArray();
		char[] end = "</clob>".toCharArray();

		// Stays false until a complete "<clob>" has been read; every byte before it is discarded.
		boolean isOpen = false;
		
		// Holds the clob content found between the two tags.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		/**
		 * delimiter check시 buffering 용
		 */
		ByteArrayOutputStream temp = new ByteArrayOutputStream(); 

		/**
		 * 1. 처음 "<clob> 이 나오면 그 후 부터 목표 찾음.
		 * 2. "</clob>"가 나오면 이 전 까지가 실 값임
		 */
		int matchCount = 0;
		boolean loop = true;
		while (loop) {

			if( isOpen ) {	//clob start point

				/**
				 * clob 종료 tag 찾아 start, end 지점 찾음.
				 */
				matchCount=0;
				for(int i=0; i < end.length; i++) {
					
					val = (byte)inputStream.read();
					// End of input stops both scans; whatever content was already collected is
					// still split and returned.
					if(val == -1) {
						loop=false;
						break;
					}
					//in case of </clob> found
					if( end[i] == val ) {
						
						// Bytes matching the end tag are held back in temp until either the whole
						// tag or a mismatch settles whether they are content.
						temp.write(val);
						matchCount++;
					// in case of other found
					} else {
						
						// A partial end-tag match turns out to be content. The buffered bytes go
						// out before the byte that broke the match, so the original order is kept,
						// and matching starts again at the tag's first char.
						temp.writeTo(outStream);
						temp.reset();
						
						outStream.write(val);
						
						matchCount=0;
						i=-1;
					}
					
					// On a full match temp holds "</clob>" and is never copied, so the content
					// excludes the tag; temp is reset again before the split.
					if(matchCount == end.length ) {
						
						loop=false;
						break;
					}
					
				}
			} else {
				/**
				 * start tag check
				 */
				matchCount = 0;
				// A mismatch restarts the start-tag match at its first char, and the mismatching
				// byte is dropped with the rest of the prefix.
				for(int i=0; i < start.length; i++) {
					
					val = (byte)inputStream.read();
					if(val == -1) {
						loop=false;
						break;
						
					}
					//in case of <clob> found
					if( start[i] == val ) {
						
						matchCount++;
						
					// in case of other found
					} else {

						matchCount=0;
						i=-1; //start point reset
					}
					
					if(matchCount == start.length ){
						
						// The next pass of the outer loop runs the end-tag scan.
						isOpen = true;
						break;
					}
				}
			}
			
		}
		
		
		

		
		
		// Second pass: the collected content is re-read from memory, so the delimiter split cannot
		// run past "</clob>".
		ByteArrayInputStream bais = new ByteArrayInputStream(outStream.toByteArray());
		/**
		 * read clob : the collected content split on the delimiter
		 */
		ArrayList<String> charTempList = new ArrayList<String>();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		/**
		 * delimiter check시 buffering 용
		 */
		temp.reset();		
		matchCount = 0;
		
		loop = true;
		while(loop) {
		
			// i advances only on a byte that matches the delimiter; a mismatch flushes the partial
			// match into the current piece and restarts at i=0 through the outer loop.
			for(int i=0; i < delim.length;) {
				
				val = (byte)bais.read();
				if(val == -1) {
					
					loop=false;

					// the text after the last delimiter; an empty clob has none
					if(baos.size() > 0)
						charTempList.add(new String(baos.toByteArray(), charset));
					
					break;
				}
				
				//in case of delim found
				if( val == delim[i] ) {
					
					temp.write(val);
					
					matchCount++;
					
					if(matchCount == delim.length) {
						
						// A full delimiter closes the current piece even when it is empty, so
						// "65,,66" gives three pieces, the middle one empty.
						charTempList.add(new String(baos.toByteArray(), charset));
						baos.reset();
						matchCount=0;
						temp.reset();
						break;
					}
					
				// in case of other found
				} else {
					
					temp.writeTo(baos);
					baos.write(val);
					
					matchCount=0;
					temp.reset();
					break;
				}
				i++;	
			}
		}

		StreamUtils.tryClose(temp);
		StreamUtils.tryClose(baos);
		// the delimiter after "</clob>" ends the field
		refineValue(inputStream, delim);
		
		char[] charList = new char[charTempList.size()];
		int i = 0;
		for (String str : charTempList) {
			
			// Each piece is a decimal code, "65" giving 'A'; an empty piece gives char 0, and
			// non-numeric text throws NumberFormatException. The (char) cast keeps the low 16
			// bits, so 65601 also gives 'A'.
			charList[i++] = StringUtils.isEmpty(str) ? 0 : (char)Integer.parseInt(str);
		}

		return charList;
	}


	/**
	 * Trimming drops leading and trailing whitespace, so " ab " reads as "ab".
	 */
	private static String makeString(InputStream inputStream, Charset charset, final byte[] delim) throws Exception {

		return new String(refineValue(inputStream, delim), charset).trim();
	}

	/**
	 * Common base of the scalar parsers below; an empty field yields "", which the valueOf and
	 * BigInteger parsers reject with NumberFormatException.
	 */
	private static String getStringValue(final InputStream inputStream, final Charset charset, final byte[] delim) throws IOException {
		
		return new String(refineValue(inputStream, delim), charset).trim();
	}
	
	private static Boolean makeBoolean(final InputStream buffer, final Charset charset, final byte[] delim) throws Exception {
		
		// Only "true" in any letter case gives TRUE; any other text, including an empty field,
		// gives FALSE.
		return Boolean.valueOf(DelimiterFieldReader.getStringValue(buffer, charset, delim));
	}
	
	private static Byte makeByte(final InputStream buffer, final Charset charset, final byte[] delim) throws Exception {
		
		return Byte.valueOf(DelimiterFieldReader.getStringValue(buffer, charset, delim));
	}
	
	private static Character makeCharacter(final InputStream buffer, final Charset charset, final byte[] delim) throws Exception {
		
		// Takes the first char of the trimmed text, so "xy" gives 'x'; an empty field throws
		// ArrayIndexOutOfBoundsException.
		return DelimiterFieldReader.getStringValue(buffer, charset, delim).trim().toCharArray()[0];
	}
	
	private static Short makeShort(final InputStream inputStream, final Charset charset, final byte[] delim) throws Exception {
	
		// Values outside the short range, such as "40000", throw NumberFormatException.
		return Short.valueOf(getStringValue(inputStream, charset, delim));
	}
	
	private static Integer makeInteger(final InputStream inputStream, final Charset charset, final byte[] delim) throws Exception {
	
		return Integer.valueOf(getStringValue(inputStream, charset, delim));
	}

	private static Long makeLong(final InputStream inputStream, final Charset charset, final byte[] delim) throws Exception {
	
		return Long.valueOf(getStringValue(inputStream, charset, delim));
	}
	
	private static Float makeFloat(final InputStream inputStream, final Charset charset, final byte[] delim) throws Exception {
	
		return Float.valueOf(getStringValue(inputStream, charset, delim));
	}

	private static Double makeDouble(final InputStream inputStream, final Charset charset, final byte[] delim) throws Exception {
		
		return Double.valueOf(getStringValue(inputStream, charset, delim));
	}
	
	private static BigInteger makeBigInteger(final InputStream inputStream, final Charset charset, final byte[] delim) throws Exception {
	
		return new BigInteger(getStringValue(inputStream, charset, delim));
	}

	private static BigDecimal makeBigDecimal(final InputStream inputStream, final Charset charset, final byte[] delim) throws Exception {
	
		String value = getStringValue(inputStream, charset, delim);
		
		// Unlike the other numeric parsers, an empty field reads as zero here.
		return new BigDecimal( StringUtils.isEmpty(value) ? "0" : value );
	}
	
	/**
	 * Consumes bytes up to and including one delimiter and returns the bytes before it, so with
	 * delimiter "|" and input "ab|cd" it returns "ab" and leaves "cd" unread. If the input ends
	 * first, the remaining bytes are returned; at end of input it returns an empty array.
	 */
	private static byte[] refineValue(InputStream inputStream, final byte[] delim) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
				
		/**
		 * delimiter check시 buffering 용
		 */
		ByteArrayOutputStream temp = new ByteArrayOutputStream(); 

		int matchCount = 0;
		int val = 0;
		
		boolean loop = true;
		while (loop) {
		
			// i advances only on a matching byte; a mismatch breaks out, and the while loop
			// restarts the match at i=0.
			for(int i=0; i < delim.length;) {
				
				val = inputStream.read();
				if(val == -1) {
					
					loop=false;
					// bytes that partly matched the delimiter before the end are data
					temp.writeTo(baos);
					
					StreamUtils.tryClose(temp);
					StreamUtils.tryClose(baos);

					// Closing a ByteArrayOutputStream has no effect, so its bytes can still be
					// read afterwards.
					return baos.toByteArray();
				}
				
				//in case of delim found
				if( (byte)val == delim[i] ) {
					
					temp.write(val);
					
					matchCount++;
					
					// The matched delimiter bytes stay in temp and are not added to the result.
					if(matchCount == delim.length) {
						loop=false;
						break;
					}

				// in case of other found
				} else {
					
					// Example with delimiter "||" and input "a|b||": the buffered '|' and then 'b'
					// are appended, so the result is "a|b". A byte that breaks a partial match
					// may itself start the delimiter, as the second ',' of "a,,;" with ",;".
					temp.writeTo(baos);
					temp.reset();
					matchCount=0;
					if(i > 0 && (byte)val == delim[0]) {
						temp.write(val);
						matchCount=1;
						i=1;
						continue;
					}
					baos.write(val);
					break;
				}
				i++;	
			}
		}

		StreamUtils.tryClose(temp);
		StreamUtils.tryClose(baos);
		
		return baos.toByteArray();
	}

	public final static String getStringValue(final InputStream inputStream, final FieldInfo fi, final Charset charset, final byte[] delim) throws IOException {
		
		return new String(refineValue(inputStream, delim), charset).trim();
	}
	
	public static Date getDateFormattedWrapperValue(final InputStream inputStream, final FieldInfo fi, final Charset charset, final byte[] delim) throws Exception {
		
		// An empty field reads as null; any other text is parsed by the field's date format, and a
		// parse failure propagates to the caller.
		String formattedText = getStringValue(inputStream, charset, delim);
		if(formattedText.length() == 0)
			return null;
		
		return fi.getDateFormat().parse(formattedText);
	}
	
	public final static BigDecimal getCurrencyFormattedBigDecimalWrapperValue(final InputStream inputStream, final FieldInfo fi, final Charset charset, final byte[] delim) throws IOException, ParseException {
		String formattedText = getStringValue(inputStream, charset, delim);
		// The parsed Number goes through its toString, so its full digits reach BigDecimal.
		return new BigDecimal(fi.getDecimalFormat().parse(formattedText).toString());
	}
	
	public final static BigInteger getCurrencyFormattedBigIntegerWrapperValue(final InputStream inputStream, final FieldInfo fi, final Charset charset, final byte[] delim) throws IOException, ParseException {
		String formattedText = getStringValue(inputStream, charset, delim);
		// A fractional parse result gives text with a decimal point, which BigInteger rejects with
		// NumberFormatException.
		return new BigInteger(fi.getDecimalFormat().parse(formattedText).toString());
	}
	
	public final static Integer getCurrencyFormattedIntegerWrapperValue(final InputStream inputStream, final FieldInfo fi, final Charset charset, final byte[] delim) throws IOException, ParseException {
		String formattedText = getStringValue(inputStream, charset, delim);
		// intValue truncates, so a parsed 1234.56 becomes 1234.
		return Integer.valueOf( fi.getDecimalFormat().parse(formattedText).intValue() );
	}
	
	public final static Long getCurrencyFormattedLongWrapperValue(final InputStream inputStream, final FieldInfo fi, final Charset charset, final byte[] delim) throws IOException, ParseException {
		String formattedText = getStringValue(inputStream, charset, delim);
		// longValue truncates the same way, so a parsed 1234.56 becomes 1234.
		return Long.valueOf( fi.getDecimalFormat().parse(formattedText).longValue() );
	}
	
	public final static Float getCurrencyFormattedFloatWrapperValue(final InputStream inputStream, final FieldInfo fi, final Charset charset, final byte[] delim) throws IOException, ParseException {
		String formattedText = getStringValue(inputStream, charset, delim);
		return Float.valueOf( fi.getDecimalFormat().parse(formattedText).floatValue() );
	}
	
	public final static Double getCurrencyFormattedDoubleWrapperValue(final InputStream inputStream, final FieldInfo fi, final Charset charset, final byte[] delim) throws IOException, ParseException {
		String formattedText = getStringValue(inputStream, charset, delim);
		return Double.valueOf( fi.getDecimalFormat().parse(formattedText).doubleValue() );
	}
	
	
	//// byte array reading
	@Override
	public final Object read(IOmmObject omm, Class<?> c, final int typeValue,
			final byte[] bytes, final Offset offset,
			FieldInfo fi) throws Exception {
		if(c == null) throw new NullPointerException("Class<?> c is null.");
		if(bytes == null) throw new NullPointerException("Input bytes is null.");
		
		// Same type table as the stream read, but each case uses the byte-array overload of its
		// parser.
		switch (typeValue) {
			// The string case goes through getStringValue, which trims but does not pass the text
			// through CastUtil.decodeString.
			case FieldInfo.TYPE_STRING :					return getStringValue(bytes, this.charset, this.delim);

			case FieldInfo.TYPE_INTEGER : 				return makeInteger(bytes, this.charset, this.delim);
			case FieldInfo.TYPE_LONG :						return makeLong(bytes, this.charset, this.delim);
			
			case FieldInfo.TYPE_FLOAT : 					return makeFloat(bytes, this.charset, this.delim);
			case FieldInfo.TYPE_DOUBLE : 					return makeDouble(bytes, this.charset, this.delim);
			case FieldInfo.TYPE_BIGDECIMAL : 				return makeBigDecimal(bytes, this.charset, this.delim);
			
			case FieldInfo.TYPE_BIGINTEGER :				return makeBigInteger(bytes, this.charset, this.delim);
			case FieldInfo.TYPE_SHORT :					return makeShort(bytes, this.charset, this.delim);
			case FieldInfo.TYPE_BOOLEAN : 					return makeBoolean(bytes, this.charset, this.delim);
			case FieldInfo.TYPE_CHARACTER :				return makeCharacter(bytes, this.charset, this.delim);
			case FieldInfo.TYPE_BYTE :					return makeByte(bytes, this.charset, this.delim);

			
			case FieldInfo.TYPE_DATE : 				return getDateFormattedWrapperValue(bytes, fi, this.charset, this.delim);
			case FieldInfo.TYPE_DATE_WRAPPER : 				return getDateFormattedWrapperValue(bytes, fi, this.charset, this.delim);
			
			case FieldInfo.TYPE_BIGDECIMAL_WRAPPER : 	return getCurrencyFormattedBigDecimalWrapperValue(bytes, fi, this.charset, this.delim);
			case FieldInfo.TYPE_BIGINTEGER_WRAPPER :		return getCurrencyFormattedBigIntegerWrapperValue(bytes, fi, this.charset, this.delim);

			case FieldInfo.TYPE_DOUBLE_WRAPPER : 		return getCurrencyFormattedDoubleWrapperValue(bytes, fi, this.charset, this.delim);
			case FieldInfo.TYPE_FLOAT_WRAPPER : 			return getCurrencyFormattedFloatWrapperValue(bytes, fi, this.charset, this.delim);
			case FieldInfo.TYPE_INTEGER_WRAPPER : 		return getCurrencyFormattedIntegerWrapperValue(bytes, fi, this.charset, this.delim);
			case FieldInfo.TYPE_LONG_WRAPPER : 			return getCurrencyFormattedLongWrapperValue(bytes, fi, this.charset, this.delim);
			case FieldInfo.TYPE_BYTE_ARRAY :						return makeBLOB(bytes, fi.getLength(), this.delim);
			case FieldInfo.TYPE_CHARACTER_ARRAY :						return makeCLOB(bytes, fi.getLength(), this.charset, this.delim);
							
			default : throw new Exception("'"+c.getName()+"' is not supported to class cast.");
		}
	}
	
	public static byte[] makeBLOB(final byte[] bytes, int length, final byte[] delim) throws Exception {
		
		return refineValue(bytes, delim);
	}
	
	public static char[] makeCLOB(final byte[] bytes, int length, final Charset charset, final byte[] delim) throws Exception   {
		
		return null;
	}
	
	
	private static String makeString(byte[] bytes, Charset charset, final byte[] delim) throws Exception {

		String value = new String(refineValue(bytes, delim), charset).trim();
		return CastUtil.decodeString(value);
	}

	private static String getStringValue(final byte[] bytes, final Charset charset, final byte[] delim) throws IOException {
		
		return new String(refineValue(bytes, delim), charset).trim();
	}
	
	private static Boolean makeBoolean(final byte[] bytes, final Charset charset, final byte[] delim) throws Exception {
		
		return Boolean.valueOf(DelimiterFieldReader.getStringValue(bytes, charset, delim));
	}
	
	private static Byte makeByte(final byte[] bytes, final Charset charset, final byte[] delim) throws Exception {
		
		return Byte.valueOf(DelimiterFieldReader.getStringValue(bytes, charset, delim));
	}
	
	private static Character makeCharacter(final byte[] bytes, final Charset charset, final byte[] delim) throws Exception {
		
		return DelimiterFieldReader.getStringValue(bytes, charset, delim).trim().toCharArray()[0];
	}
	
	private static Short makeShort(final byte[] bytes, final Charset charset, final byte[] delim) throws Exception {
	
		return Short.valueOf(getStringValue(bytes, charset, delim));
	}
	
	private static Integer makeInteger(final byte[] bytes, final Charset charset, final byte[] delim) throws Exception {
	
		return Integer.valueOf(getStringValue(bytes, charset, delim));
	}

	private static Long makeLong(final byte[] bytes, final Charset charset, final byte[] delim) throws Exception {
	
		return Long.valueOf(getStringValue(bytes, charset, delim));
	}
	
	private static Float makeFloat(final byte[] bytes, final Charset charset, final byte[] delim) throws Exception {
	
		return Float.valueOf(getStringValue(bytes, charset, delim));
	}

	private static Double makeDouble(final byte[] bytes, final Charset charset, final byte[] delim) throws Exception {
		
		return Double.valueOf(getStringValue(bytes, charset, delim));
	}
	
	private static BigInteger makeBigInteger(final byte[] bytes, final Charset charset, final byte[] delim) throws Exception {
	
		return new BigInteger(getStringValue(bytes, charset, delim));
	}

	private static BigDecimal makeBigDecimal(final byte[] bytes, final Charset charset, final byte[] delim) throws Exception {
	
		String value = getStringValue(bytes, charset, delim);
		
		return new BigDecimal( StringUtils.isEmpty(value) ? "0" : value);
	}
	
	private static byte[] refineValue(final byte[] bytes, final byte[] delim) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int val = 0;
		
		return baos.toByteArray();
	}
	
	public static Date getDateValue(byte[] inputStream, final int size, final FieldInfo fi, Charset charset, final byte[] delim) throws Exception {
		String formattedText = new String(refineValue(inputStream, delim), charset).trim();
		String format = fi.getFormat();
		
		if ((formattedText == null) || "".equals(formattedText))
			return null;
		
		Date date = null;
		// An empty format falls back to the yyyyMMdd pattern.
		if ("".equals(format))
			format = "yyyyMMdd"	;

		SimpleDateFormat sdf	= new SimpleDateFormat(format);

		try {
			date = sdf.parse(formattedText);
		} catch (ParseException e) {
			// A parse failure surfaces unchecked, with the ParseException as its cause.
			throw new RuntimeException(e);
		}

		return date;
	}
	
	public static Date getDateFormattedWrapperValue(byte[] inputStream, final FieldInfo fi, Charset charset, final byte[] delim) throws Exception {
        String formattedText = new String(refineValue(inputStream, delim), charset).trim();
        String format = fi.getFormat();

        // Parsing, including any handling of empty text, is left to DateFormattedWrapper with the
        // field's format string.
        DateFormattedWrapper dfw = new DateFormattedWrapper(format, formattedText);
        
        return dfw.getDate();
    }
	
	/**
	 * These byte-array wrapper parsers convert the parsed Number in the same way as their stream
	 * counterparts above.
	 */
	public final static BigDecimal getCurrencyFormattedBigDecimalWrapperValue(final byte[] bytes, final FieldInfo fi, final Charset charset,final byte[] delim) throws IOException, ParseException {
		String formattedText = getStringValue(bytes, charset, delim);
		return new BigDecimal(fi.getDecimalFormat().parse(formattedText).toString());
	}
	
	public final static BigInteger getCurrencyFormattedBigIntegerWrapperValue(final byte[] bytes, final FieldInfo fi, final Charset charset, final byte[] delim) throws IOException, ParseException {
		String formattedText = getStringValue(bytes, charset, delim);
		return new BigInteger(fi.getDecimalFormat().parse(formattedText).toString());
	}
	
	public final static Integer getCurrencyFormattedIntegerWrapperValue(final byte[] bytes, final FieldInfo fi, final Charset charset, final byte[] delim) throws IOException, ParseException {
		String formattedText = getStringValue(bytes, charset, delim);
		return Integer.valueOf( fi.getDecimalFormat().parse(formattedText).intValue() );
	}
	
	public final static Long getCurrencyFormattedLongWrapperValue(final byte[] bytes, final FieldInfo fi, final Charset charset, final byte[] delim) throws IOException, ParseException {
		String formattedText = getStringValue(bytes, charset, delim);
		return Long.valueOf( fi.getDecimalFormat().parse(formattedText).longValue() );
	}
	
	public final static Float getCurrencyFormattedFloatWrapperValue(final byte[] bytes, final FieldInfo fi, final Charset charset, final byte[] delim) throws IOException, ParseException {
		String formattedText = getStringValue(bytes, charset, delim);
		return Float.valueOf( fi.getDecimalFormat().parse(formattedText).floatValue() );
	}
	
	public final static Double getCurrencyFormattedDoubleWrapperValue(final byte[] bytes, final FieldInfo fi, final Charset charset, final byte[] delim) throws IOException, ParseException {
		String formattedText = getStringValue(bytes, charset, delim);
		return Double.valueOf( fi.getDecimalFormat().parse(formattedText).doubleValue() );
	}
}
