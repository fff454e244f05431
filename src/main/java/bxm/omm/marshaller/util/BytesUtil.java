/*
 * Decodes fixed-width text fields, read from an InputStream or a ByteBuffer, into Java values. The
 * fill, align and format settings of a BxmOmm_Field annotation drive the decoding. getObject picks
 * a decoder from the target class. Each decoder consumes its field's bytes, turns filler padding
 * into spaces through refineValue, trims, and then parses. Most numeric decoders fall back to a
 * default when parsing fails, while the date and BigDecimal decoders let errors escape. Every read
 * advances the shared stream or buffer, so fields must be decoded in record order. Two byte-array
 * helpers, concat and copyOf, sit alongside the decoders.
 */
package bxm.omm.marshaller.util;

import bxm.common.util.StringUtils;
import bxm.omm.annotation.BxmOmm_Field;
import bxm.omm.format.wrapper.BigDecimalFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.BigIntegerFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.DateFormattedWrapper;
import bxm.omm.format.wrapper.DoubleFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.FloatFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.IntegerFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.LongFormattedCurrencyWrapper;
import bxm.omm.marshaller.constants.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds no state; the only effect a call has is on the position of the stream or buffer passed in.
 */
public class BytesUtil {
	
	/**
	 * Dispatches on the exact class object, so subclasses of a listed type are not matched. For
	 * every type except char[], size is the field width in bytes. Text results come from
	 * getStringValue and are trimmed again here. Any class not listed ends in the generic
	 * Exception at the end of the chain.
	 */
	public static Object getObject(Class<?> c, Class<?>[] typeArgument, InputStream buffer, int size, BxmOmm_Field fieldDesc, Charset charSet) throws Exception{
		if(c == null){
			throw new NullPointerException("Class<?> c is null.");
		}
		if(buffer == null){
			throw new NullPointerException("The buffer value is null.");	
		}
		// A primitive and its wrapper share one decoder, so an int field and an Integer field
		// decode alike and both get 0 on a blank field.
		if(c == short.class || c == Short.class)
			return makeShort(buffer, size, fieldDesc, charSet);
		else if(c == int.class || c == Integer.class)
			return makeInteger(buffer, size, fieldDesc, charSet);
		else if(c == long.class || c == Long.class)
			return makeLong(buffer, size, fieldDesc, charSet);
		else if(c == float.class || c == Float.class)
			return makeFloat(buffer, size, fieldDesc, charSet);
		else if(c == double.class || c == Double.class)
			return makeDouble(buffer, size, fieldDesc, charSet);
		else if(c == BigDecimal.class){
			return makeBigDecimal(buffer, size, fieldDesc, charSet);
		}
		else if(c == BigInteger.class)
			return makeBigInteger(buffer, size, fieldDesc, charSet);
		else if(c == byte.class || c == Byte.class)
			return makeByte(buffer, size, fieldDesc, charSet);
		else if(c == boolean.class || c == Boolean.class)
			return makeBoolean(buffer, size, fieldDesc, charSet);
		else if(c == char.class || c == Character.class)
			return makeCharacter(buffer, size, fieldDesc, charSet);
		else if(c == String.class)
			return BytesUtil.getStringValue(buffer, size, fieldDesc, charSet).trim();
		else if(c == DateFormattedWrapper.class){
			return getDateFormattedWrapperValue(buffer, size, fieldDesc, charSet);	
		}
		else if(isSurportCurrencyType(c)){
			return getCurrencyFormattedWrapperValue(c, buffer, size, fieldDesc, charSet);	
		}else if(c == byte[].class){
			// Raw bytes are taken as they are, with no filler handling and no charset decoding.
			return BytesUtil.getBLOB(size, buffer);
		}else if(c == char[].class){
			// Here size counts characters rather than bytes; each character takes 6 bytes, so size
			// 3 consumes 18 bytes from the stream.
			return BytesUtil.getCLOB(size, buffer, charSet);
		}
		else{
			throw new Exception("'"+c.getName()+"' is not supported to class cast.");
		}
	}
	
	
	/**
	 * Copies count bytes straight from the stream, one read() per byte.
	 */
	public static byte[] getBLOB(int count, InputStream buffer) throws Exception{
		byte[] bTemp = new byte[count];
		
		for (int i = 0; i < count; i++) {
			bTemp[i] = (byte)buffer.read();
		}
		
		return bTemp;
	}
	
	
	public static char[] getCLOB(int count, InputStream buffer, Charset charSet) throws Exception{
		
		char[] cTemp = new char[count];
		
		// each character is stored as its numeric code in a 6-byte text field
		for (int i = 0; i < count; i++) {
			byte[] bTemp = new byte[6];
			for (int j = 0; j < 6; j++) {
				bTemp[j] = (byte)buffer.read();
			}
			String value = new String(bTemp, charSet).trim();
			// A blank slot becomes '\0'. A slot holding "    65" trims to "65" and becomes 'A'.
			// Text that is not numeric throws NumberFormatException out of the method.
			cTemp[i] = StringUtils.isEmpty(value) ? '\0' : (char)Integer.parseInt(value) ;
		}
		
		return cTemp;
	}
	
	/**
	 * Padding byte defaults to a space. When the annotation gives a fill string, its first byte in
	 * the platform default charset is used instead, so a multi-byte fill character contributes
	 * only its leading byte.
	 */
	private static byte getFiller(BxmOmm_Field fieldDesc){
		byte filler = ' ';
		
		String fill = fieldDesc.fill();
		
		if(StringUtils.isEmpty(fill)){		
		} else {
			filler = fill.getBytes()[0];
		}
		
		return filler;
	}
	
	/**
	 * Takes exactly size bytes from the buffer's current position, which throws
	 * BufferUnderflowException if fewer remain. With "left" alignment, filler bytes at the end are
	 * turned into spaces, scanning back to the first byte that is not filler. With "right"
	 * alignment, the scan starts at the front. Example: fill "0", right alignment, bytes "000120"
	 * become "   120", which callers trim to "120". The inner 0 stays because the scan stops at
	 * '1'. Any other align value leaves the bytes unchanged.
	 */
	private static byte[] refineValue(ByteBuffer bb, int size, BxmOmm_Field fieldDesc) {
		
		byte[] bytes = new byte[size];
		bb.get(bytes);
		byte filler = getFiller(fieldDesc);
		String align = fieldDesc.align();
		
		if("left".equals(align)){
			for (int i = size-1; i >= 0; i--) {
				if(bytes[i] == filler){
					bytes[i] = ' ';
				} else {
					break;
				}
			}
		} else if("right".equals(align)){
			for (int i = 0; i < size; i++) {
				if(bytes[i] == filler){
					bytes[i] = ' ';
				} else {
					break;
				}
			}
			
		}
		
		return bytes;
	}
	
	public static String getStringValue(ByteBuffer bb, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		
		return new String(refineValue(bb, size, fieldDesc), charSet).trim();
	}
	
	/**
	 * A blank field yields null, and an empty format means "yyyyMMdd". A non-matching text
	 * surfaces as a RuntimeException wrapping the ParseException, not as a null.
	 */
	public static Date getDateValue(ByteBuffer bb, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		String formattedText = new String(refineValue(bb, size, fieldDesc), charSet).trim();
		String format = fieldDesc.format();
		
		if(formattedText == null || "".equals(formattedText)){
			return null;
		}
		
		if("".equals(format)){
			format = "yyyyMMdd";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			return sdf.parse(formattedText);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Unlike getDateValue, this applies no blank check or default format here; the raw format and
	 * trimmed text go to DateFormattedWrapper, and its getDate result is returned.
	 */
	public static Date getDateFormattedWrapperValue(ByteBuffer bb, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		String formattedText = new String(refineValue(bb, size, fieldDesc), charSet).trim();
		String format = fieldDesc.format();
		
		DateFormattedWrapper dfw = new DateFormattedWrapper(format, formattedText);
		
		return dfw.getDate();
	}
	
	/**
	 * Any failure, including an unknown wrapper class, is printed and null is returned.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getCurrencyFormattedWrapperValue(Class<?> c, ByteBuffer bb, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		try {
			String formattedText = new String(refineValue(bb, size, fieldDesc), charSet).trim();
			String format = fieldDesc.format();
			
			if("".equals(formattedText))
				return null;

			DecimalFormat df = new DecimalFormat(format);
			// With BigDecimal parsing on, n is a BigDecimal, so toString below gives the exact
			// decimal text with no binary rounding.
			df.setParseBigDecimal(true);
			Number n = df.parse(formattedText);
			df.parse(formattedText);
			
			// The narrowing conversions truncate. With format "#,##0.00" and text "1,234.56", n is
			// 1234.56, so the Integer and Long wrappers get 1234.
			if(c == IntegerFormattedCurrencyWrapper.class){
				return (T)Integer.valueOf(n.intValue());
			}else if(c == LongFormattedCurrencyWrapper.class){
				return (T)Long.valueOf(n.longValue());
			}else if(c == FloatFormattedCurrencyWrapper.class){
				return (T)Float.valueOf(n.floatValue());
			}else if(c == DoubleFormattedCurrencyWrapper.class){
				return (T)Double.valueOf(n.doubleValue());
			}else if(c == BigDecimalFormattedCurrencyWrapper.class){
				return (T)(new BigDecimal(n.toString()));
			}else if(c == BigIntegerFormattedCurrencyWrapper.class){
				return (T)(new BigInteger(n.toString()));
			}else{
				throw new Exception("'"+c+"' is not supported to class cast.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Lists the six currency wrapper classes that getObject sends to
	 * getCurrencyFormattedWrapperValue.
	 */
	public static boolean isSurportCurrencyType(Class<?> c){
		if(c == FloatFormattedCurrencyWrapper.class
			||	c == IntegerFormattedCurrencyWrapper.class 
			||  c == DoubleFormattedCurrencyWrapper.class
			||  c == LongFormattedCurrencyWrapper.class
			||  c == BigDecimalFormattedCurrencyWrapper.class
			||  c == BigIntegerFormattedCurrencyWrapper.class)
			return true;
		else
			return false;
	}
	
	/**
	 * If either array is null or empty, the other array is returned as the same object rather than
	 * a copy, so the result can alias an input. If both are null, the result is null.
	 */
	public static byte[] concat(byte[] origin, byte[] append) {
		if(append == null || append.length == 0){
			return origin;
		}
		if(origin == null || origin.length == 0){
			return append;
		}
		
		int len = (origin == null ? 0 : origin.length) + (append == null ? 0 : append.length);
		byte[] concated = new byte[len];

		int offset = 0;

		for (int i = 0; i < origin.length; i++,offset++) {
			concated[offset] = origin[i];
		}

		for (int i = 0; i < append.length; i++,offset++) {
			concated[offset] = append[i];
		}
		
		return concated;
	}

	/**
	 * end is exclusive: copyOf(a, 2, 4) returns a[2], a[3], and copyOf(a, 2, 3) returns a[2].
	 */
	public static byte[] copyOf(byte[] origin, int start, int end) throws IndexOutOfBoundsException {
		// A null or empty source gives null before any index check.
		if(origin == null || origin.length==0){
			return null;
		}
		if(start >= end){
			throw new IndexOutOfBoundsException("startIndex >= endIndex");
		}
		if(origin.length < start){
			throw new IndexOutOfBoundsException("origin.length < start");
		}
		if(origin.length < end){
			throw new IndexOutOfBoundsException("origin.length < endIndex");
		}
		if(origin.length < end-start){
			throw new IndexOutOfBoundsException("origin.length < (endIndex-startIndex)");
		}
		
		byte[] newBytes = new byte[end-start];
		for(int i = start, count=0; i < end; i++, count++){
			newBytes[count] = origin[i];
		}
		return newBytes;
	}
	
	/**
	 * Same result as the ByteBuffer overload, reading from the stream.
	 */
	public static String getStringValue(InputStream buffer, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		return new String(refineValue(buffer, size, fieldDesc), charSet).trim();
	}
	
	/**
	 * Reads one byte per read() call. When a read throws IOException, the trace is printed, that
	 * slot keeps 0, and reading goes on, so the field still consumes size positions. Padding is
	 * handled as in the ByteBuffer overload.
	 */
	private static byte[] refineValue(InputStream buffer, int size, BxmOmm_Field fieldDesc) {
		
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			try {
				bytes[i] = (byte) buffer.read();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		byte filler = getFiller(fieldDesc);
		String align = fieldDesc.align();
		
		if("left".equals(align)){
			for (int i = size-1; i >= 0; i--) {
				if(bytes[i] == filler){
					bytes[i] = ' ';
				} else {
					break;
				}
			}
		} else if("right".equals(align)){
			for (int i = 0; i < size; i++) {
				if(bytes[i] == filler){
					bytes[i] = ' ';
				} else {
					break;
				}
			}
			
		}
		
		return bytes;
	}
	
	
	private static Boolean makeBoolean(InputStream buffer, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		try{			
			// Boolean.valueOf does not throw on a String: only "true" in any case yields true, so
			// blank or other text yields false.
			return Boolean.valueOf(getStringValue(buffer, size, fieldDesc, charSet));
		}catch(Exception e){
		}
		return false;
	}
	
	
	/**
	 * Every make* method here that catches exceptions reads all size bytes before parsing. A blank
	 * field trims to "", which valueOf rejects, so the caller gets the default and the stream
	 * stays aligned to the next field.
	 */
	private static Byte makeByte(InputStream buffer, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		try{
			return Byte.valueOf(getStringValue(buffer, size, fieldDesc, charSet));
		}catch(Exception e){
		}
		return 0;
	}
	
	
	private static Character makeCharacter(InputStream buffer, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		try{
			// The string is already trimmed, so an all-blank field has no first character. The
			// resulting ArrayIndexOutOfBoundsException is caught and the default character
			// returned.
			return getStringValue(buffer, size, fieldDesc, charSet).trim().toCharArray()[0];
		}catch(Exception e){
		}
		return Constants.DefaultValue.CHARACTER;
	}
	
	
	private static Short makeShort(InputStream inputStream, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		try{
			return Short.valueOf(getStringValue(inputStream, size, fieldDesc, charSet));
		}catch(Exception e){
		}
		return 0;
	}

	private static Integer makeInteger(InputStream inputStream, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		try{
			return Integer.valueOf(getStringValue(inputStream, size, fieldDesc, charSet));
		}catch(Exception e){
		}
		
		return 0;
	}
	private static Long makeLong(InputStream inputStream, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		try{
			return Long.valueOf(getStringValue(inputStream, size, fieldDesc, charSet));
		}catch(Exception e){
		}
		return 0L;
	}

	private static Float makeFloat(InputStream inputStream, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		try{
			return Float.valueOf(getStringValue(inputStream, size, fieldDesc, charSet));
		}catch(Exception e){
		}
		return 0F;
	}
	
	private static Double makeDouble(InputStream inputStream, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		try{
			return Double.valueOf(getStringValue(inputStream, size, fieldDesc, charSet));
		}catch(Exception e){
		}
		return 0D;
	}
	
	private static BigInteger makeBigInteger(InputStream inputStream, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		try{
			return new BigInteger(getStringValue(inputStream, size, fieldDesc, charSet));
		}catch(Exception e){
		}
		return Constants.DefaultValue.BIGINTEGER;
	}
	
	private static BigDecimal makeBigDecimal(InputStream inputStream, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		String value = getStringValue(inputStream, size, fieldDesc, charSet);
		
		// This decoder has no catch. A blank field becomes zero, but non-numeric text throws
		// NumberFormatException up to getObject's caller.
		BigDecimal bd = new BigDecimal((value.trim().length() == 0)?"0":value);
		
		return bd;
		
	}
	
	/**
	 * Same rules as the ByteBuffer overload: a blank field gives null, the default format is
	 * "yyyyMMdd", and a parse failure is wrapped in RuntimeException.
	 */
	public static Date getDateValue(InputStream buffer, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		String formattedText = new String(refineValue(buffer, size, fieldDesc), charSet).trim();
		String format = fieldDesc.format();
		
		if(formattedText == null || "".equals(formattedText)){
			return null;
		}
		
		if("".equals(format)){
			format = "yyyyMMdd";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			return sdf.parse(formattedText);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Hands the raw format and trimmed text to DateFormattedWrapper, the same as the ByteBuffer
	 * overload.
	 */
	public static Date getDateFormattedWrapperValue(InputStream buffer, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		String formattedText = new String(refineValue(buffer, size, fieldDesc), charSet).trim();
		String format = fieldDesc.format();
		
		DateFormattedWrapper dfw = new DateFormattedWrapper(format, formattedText);
		
		return dfw.getDate();
	}
	
	/**
	 * Same as the ByteBuffer overload. For BigIntegerFormattedCurrencyWrapper, BigInteger(String)
	 * throws on a fractional value, which then yields null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getCurrencyFormattedWrapperValue(Class<?> c, InputStream buffer, int size, BxmOmm_Field fieldDesc, Charset charSet) {
		try {
			String formattedText = new String(refineValue(buffer, size, fieldDesc), charSet).trim();
			String format = fieldDesc.format();
			
			if("".equals(formattedText))
				return null;

			DecimalFormat df = new DecimalFormat(format);
			df.setParseBigDecimal(true);
			// DecimalFormat parses from the start of the text. Text it cannot parse throws
			// ParseException, which the catch below turns into a printed trace and null.
			Number n = df.parse(formattedText);
			df.parse(formattedText);
			
			if(c == IntegerFormattedCurrencyWrapper.class){
				return (T)Integer.valueOf(n.intValue());
			}else if(c == LongFormattedCurrencyWrapper.class){
				return (T)Long.valueOf(n.longValue());
			}else if(c == FloatFormattedCurrencyWrapper.class){
				return (T)Float.valueOf(n.floatValue());
			}else if(c == DoubleFormattedCurrencyWrapper.class){
				return (T)Double.valueOf(n.doubleValue());
			}else if(c == BigDecimalFormattedCurrencyWrapper.class){
				return (T)(new BigDecimal(n.toString()));
			}else if(c == BigIntegerFormattedCurrencyWrapper.class){
				return (T)(new BigInteger(n.toString()));
			}else{
				throw new Exception("'"+c+"' is not supported to class cast.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
