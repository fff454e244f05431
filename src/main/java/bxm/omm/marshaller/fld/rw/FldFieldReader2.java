/*
 * Decodes fixed-width record fields into Java values, reading either from an InputStream or from a
 * byte array, with a FieldInfo type code choosing the value type. Each read call dispatches on
 * that code to one make or get helper. Every helper first moves the shared Offset so that startPos
 * takes the old endPos and endPos lies past the field, then decodes the bytes with the inherited
 * charset. Most helpers take the width from fi.getLength(); a byte takes one byte and a char array
 * takes six per character. Fields must therefore be read in record order through one Offset.
 * Short, int, long, float and double fall back to zero on blank or bad text, big numbers only on
 * blank, and formatted types use the field's date or decimal format.
 */
package bxm.omm.marshaller.fld.rw;

import bxm.common.util.StringUtils;
import bxm.omm.marshaller.constants.Constants;
import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.marshaller.rw.reader.AbsFieldReader;
import bxm.omm.root.IOmmObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.Date;

/**
 * The charset field and readFully are inherited through AbsFieldReader; the constructor only
 * passes the charset name upward.
 */
public class FldFieldReader2 extends AbsFieldReader {

	public FldFieldReader2(final String charset) {
        super(charset);
    }

    /**
     * Rejects a null class or stream before any bytes are consumed, then picks one helper by
     * typeValue. TYPE_DATE and TYPE_DATE_WRAPPER share one parser. The class c is used only to
     * name the type in the exception thrown when no case matches, e.g. for TYPE_UNKNOWN.
     */
    @Override
    public Object read(final IOmmObject omm,
                       final Class<?> c,
                       final int typeValue,
                       final InputStream inputStream,
                       final Offset offset,
                       final FieldInfo fi) throws Exception {
    	
        if (c == null) {
            throw new NullPointerException("Class<?> c is null.");
        }
        if (inputStream == null) {
            throw new NullPointerException("Input stream is null.");
        }

        switch(typeValue) {
		case FieldInfo.TYPE_STRING: return getStringValue(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_INTEGER: return makeInteger(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_LONG: return makeLong(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_FLOAT: return makeFloat(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_DOUBLE: return makeDouble(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_SHORT: return makeShort(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_BIGDECIMAL: return makeBigDecimal(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_BIGINTEGER: return makeBigInteger(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_BOOLEAN: return makeBoolean(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_CHARACTER: return makeCharacter(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_BYTE: return makeByte(inputStream, offset, fi, charset);

		case FieldInfo.TYPE_DATE:
		case FieldInfo.TYPE_DATE_WRAPPER: return getDateFormattedWrapperValue(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_BIGDECIMAL_WRAPPER: return getCurrencyFormattedBigDecimalWrapperValue(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_BIGINTEGER_WRAPPER: return getCurrencyFormattedBigIntegerWrapperValue(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_DOUBLE_WRAPPER: return getCurrencyFormattedDoubleWrapperValue(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_FLOAT_WRAPPER: return getCurrencyFormattedFloatWrapperValue(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_INTEGER_WRAPPER: return getCurrencyFormattedIntegerWrapperValue(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_LONG_WRAPPER: return getCurrencyFormattedLongWrapperValue(inputStream, offset, fi, charset);
		case FieldInfo.TYPE_BYTE_ARRAY: return getBLOB(inputStream, offset, fi);
		case FieldInfo.TYPE_CHARACTER_ARRAY: return getCLOB(inputStream, offset, fi, charset);
		}
		throw new Exception("'" + c.getName() + "' is not supported to class cast.");
    }
    
    /**
     * Same dispatch over a byte array that holds the whole record. Unlike the stream version it
     * makes no null checks, and an unmatched type code throws IllegalArgumentException.
     */
    @Override
    public Object read(final IOmmObject omm,
    				   final Class<?> c,
    				   final int typeValue,
    				   final byte[] bytes,
    				   final Offset offset,
    				   final FieldInfo fi)
    throws IOException, ParseException {
    	switch(typeValue) {
		case FieldInfo.TYPE_STRING: return getStringValue(bytes, offset, fi, charset);
		case FieldInfo.TYPE_INTEGER: return makeInteger(bytes, offset, fi, charset);
		case FieldInfo.TYPE_LONG: return makeLong(bytes, offset, fi, charset);
		case FieldInfo.TYPE_FLOAT: return makeFloat(bytes, offset, fi, charset);
		case FieldInfo.TYPE_DOUBLE: return makeDouble(bytes, offset, fi, charset);
		case FieldInfo.TYPE_SHORT: return makeShort(bytes, offset, fi, charset);
		case FieldInfo.TYPE_BIGDECIMAL: return makeBigDecimal(bytes, offset, fi, charset);
		case FieldInfo.TYPE_BIGINTEGER: return makeBigInteger(bytes, offset, fi, charset);
		case FieldInfo.TYPE_BOOLEAN: return makeBoolean(bytes, offset, fi, charset);
		case FieldInfo.TYPE_CHARACTER: return makeCharacter(bytes, offset, fi, charset);
		case FieldInfo.TYPE_BYTE: return makeByte(bytes, offset, fi, charset);
		
		case FieldInfo.TYPE_DATE: 
		case FieldInfo.TYPE_DATE_WRAPPER: return getDateFormattedWrapperValue(bytes, offset, fi, charset);
		case FieldInfo.TYPE_BIGDECIMAL_WRAPPER: return getCurrencyFormattedBigDecimalWrapperValue(bytes, offset, fi, charset);
		case FieldInfo.TYPE_BIGINTEGER_WRAPPER: return getCurrencyFormattedBigIntegerWrapperValue(bytes, offset, fi, charset);
		case FieldInfo.TYPE_DOUBLE_WRAPPER: return getCurrencyFormattedDoubleWrapperValue(bytes, offset, fi, charset);
		case FieldInfo.TYPE_FLOAT_WRAPPER: return getCurrencyFormattedFloatWrapperValue(bytes, offset, fi, charset);
		case FieldInfo.TYPE_INTEGER_WRAPPER: return getCurrencyFormattedIntegerWrapperValue(bytes, offset, fi, charset);
		case FieldInfo.TYPE_LONG_WRAPPER: return getCurrencyFormattedLongWrapperValue(bytes, offset, fi, charset);
		case FieldInfo.TYPE_BYTE_ARRAY: return getBLOB(bytes, offset, fi);
		case FieldInfo.TYPE_CHARACTER_ARRAY: return getCLOB(bytes, offset, fi, charset);
    	}
    	throw new IllegalArgumentException("'" + c.getName() + "' is not supported to class cast.");
    }
    
    
    /**
     * For a list field the first element type from getArgumentTypeValue() selects the case,
     * otherwise the field's own type does. Every branch returns fi.getLength(), so a numeric field
     * of length 8 reads 8 bytes whether or not it has decimals.
     */
    protected final static int calcLength4Number(final FieldInfo fi) {
		int type = FieldInfo.TYPE_UNKNOWN;
		if(fi.getTypeValue() == FieldInfo.TYPE_LIST){
			type = fi.getArgumentTypeValue()[0];
		}else{
			type = fi.getTypeValue();
		}
		int len = fi.getLength();
		int dec = fi.getDecimal();
		switch(type) {
		case FieldInfo.TYPE_FLOAT:
		case FieldInfo.TYPE_DOUBLE:
		case FieldInfo.TYPE_BIGDECIMAL:
		case FieldInfo.TYPE_BIGDECIMAL_WRAPPER:
		case FieldInfo.TYPE_DOUBLE_WRAPPER:
		case FieldInfo.TYPE_FLOAT_WRAPPER:
			return len;
		default:
			return len;
		}
	}

    /**
     * Returns the decoded text with its padding; each caller decides whether to trim.
     */
    public String getStringValue(final InputStream inputStream,
                                 final Offset offset,
                                 final FieldInfo fi,
                                 final Charset charset) throws IOException{
        return refineValue(inputStream, offset, fi.getLength(), charset);
    }
    
    /**
     * Removes repeated copies of a filler byte sequence from one end of already-read bytes and
     * decodes the rest; the Offset is not touched.
     */
    protected final String refineValue(final byte[] bytes,
    								   final byte[] filler,
    								   final int align) {
		int size = bytes.length;
		byte[] refined = null;
		int fillerLength = filler.length;

		if(align == FieldInfo.ALIGN_LEFT) { // strip trailing filler
			int matchAcc = 0;
			
			// an empty filler strips nothing
			boolean stop = fillerLength == 0;
			// Walks backwards one filler width at a time from the last full slot. Each exact match
			// adds fillerLength to matchAcc, and the first mismatch stops the walk. E.g. "ABC   "
			// with a two-space filler: the slot at index 4 matches, the slot at index 2 is "C "
			// and stops, so the result is "ABC ". A field made only of filler ends with i below
			// zero and yields "", and a field shorter than the filler strips nothing.
			for(int i = (size - fillerLength); i >= 0 && !stop; ) {
				int match = 0;
				int k = i;
				for(int j = 0; j < fillerLength && k < size; ) {
					if(bytes[k++] != filler[j++]) {
						stop = true;
						break;
					}
					match++;
					if(match == fillerLength) {
						matchAcc += match;
						i -= fillerLength;
					}
				}
			}
			// Keeps the first size - matchAcc bytes, the part before the stripped filler.
			refined = new byte[size - matchAcc];
			for(int i = 0, k = 0; i < size - matchAcc; ) {
				refined[k++] = bytes[i++];
			}
		}
		else if(align == FieldInfo.ALIGN_RIGHT) { // strip leading filler
			int matchAcc = 0;
			
			// an empty filler strips nothing
			boolean stop = fillerLength == 0;
			// Walks forward one filler width at a time. A partial match cut off by the end of the
			// array is not counted. E.g. "  12" with filler " " strips two bytes and yields "12".
			// With "   " and a two-space filler, only the first two bytes go and " " remains.
			for(int i = 0; i < size && !stop; ) {
				int match = 0;
				for(int j = 0; j < fillerLength && i < size;) {
					if(bytes[i++] != filler[j++]) {
						stop = true;
						break;
					}
					match++;
					if(match == fillerLength) matchAcc += match;
				}
			}
			refined = new byte[size - matchAcc];
			// k starts after the stripped prefix, so the copy shifts the remaining bytes to index
			// 0.
			for(int i = 0, k = matchAcc; i < size - matchAcc; ) {
				refined[i++] = bytes[k++];
			}
		}
		
		return new String(refined, charset);
	}
    
    /**
     * Fields are consecutive: each starts where the previous one ended. offset advances by size
     * even when the stream returns fewer bytes. Reading goes on until size bytes have come, so only
     * a stream that ends early leaves a zero tail, which is decoded too. Only end of stream (-1)
     * yields "".
     */
    protected String refineValue(final InputStream inputStream,
    							 final Offset offset,
    							 final int size,
    							 final Charset charset)
    throws IOException {
    	offset.startPos = offset.endPos;
    	offset.endPos = offset.startPos + size;
    	byte[] bytes = new byte[size];
    	int readCount = readFully(inputStream, bytes, 0, size);
    	if(readCount < 0) 
    		return "";

    	return new String(bytes, charset);
    }



    /**
     * Blank text gives false. Otherwise Boolean.valueOf is true only for "true" in any letter
     * case, so "TRUE" gives true, and "Y" or "1" give false.
     */
    private final Boolean makeBoolean(final InputStream inputStream,
                                      final Offset offset,
                                      final FieldInfo fi,
    								  final Charset charset) throws IOException, ParseException {
        String value = getStringValue(inputStream, offset, fi, charset).trim();
        if (value.length() == 0) {
            return false;
        }
        return Boolean.valueOf(value);
    }

    /**
     * Consumes exactly one byte whatever fi.getLength() says, and returns it raw rather than
     * parsed as text. At end of stream read() returns -1, and the cast keeps that as the byte -1.
     */
    protected Byte makeByte(final InputStream inputStream,
                            final Offset offset,
                            final FieldInfo fi,
    						final Charset charset) throws IOException, ParseException {
        offset.startPos = offset.endPos;
        offset.endPos = offset.startPos + 1;
        return (byte) inputStream.read();
    }

    
    /**
     * Returns the first character after trimming. A blank field yields 'c'; a read failure is
     * thrown.
     */
    private final Character makeCharacter(final InputStream inputStream,
                                          final Offset offset,
                                          final FieldInfo fi,
    									  final Charset charset) throws IOException, ParseException {
        String value = getStringValue(inputStream, offset, fi, charset);
        try{
            return value.trim().toCharArray()[0];
        }
        catch(Exception e){
            return Constants.DefaultValue.CHARACTER;
        }
    }

    /**
     * The read stays outside the try, so I/O errors propagate. Any parse failure gives 0: blank
     * text, letters, or a value outside -32768..32767 such as "40000".
     */
    protected Short makeShort(final InputStream inputStream,
                              final Offset offset,
                              final FieldInfo fi,
    						  final Charset charset) throws IOException, ParseException {
        String value = getStringValue(inputStream, offset,fi, charset);

        try {
            return Short.parseShort(value.trim());
        }
        catch(Exception e) {
        }

        return 0;
    }

    /**
     * Same fallback as makeShort over the int range, so "2147483648" or "12.5" both give 0.
     */
    protected Integer makeInteger(final InputStream inputStream,
                                  final Offset offset,
                                  final FieldInfo fi,
    							  final Charset charset) throws IOException, ParseException {
        String value = getStringValue(inputStream, offset,fi, charset);
        try {
            return Integer.parseInt(value.trim());
        }
        catch(Exception e) {
        }

        return 0;
    }

    /**
     * Blank, fractional or out-of-range text gives 0L, while read errors still propagate.
     */
    protected Long makeLong(final InputStream inputStream,
                            final Offset offset,
                            final FieldInfo fi, final Charset charset) throws IOException, ParseException {
        String value = getStringValue(inputStream, offset,fi, charset);
        
        try {
            return Long.parseLong(value.trim());
        }
        catch(Exception e) {
        }

        return 0L;
    }

    /**
     * The width comes from calcLength4Number, which equals fi.getLength(). E.g. "  1.5E3 " parses
     * to 1500.0, and blank or unparsable text gives 0.
     */
    protected Float makeFloat(final InputStream inputStream,
                              final Offset offset,
                              final FieldInfo fi, final Charset charset) throws IOException, ParseException {
        int length = calcLength4Number(fi);
        String refined = refineValue(inputStream, offset, length, charset);
        try {
            return Float.parseFloat(refined.trim());
        }
        catch(Exception e) {
        }

        return 0f;
    }

    /**
     * Same as makeFloat at double precision, with 0 for blank or unparsable text.
     */
    protected Double makeDouble(final InputStream inputStream,
                                final Offset offset,
                                final FieldInfo fi, final Charset charset) throws IOException, ParseException {
        int length = calcLength4Number(fi);
        String refined = refineValue(inputStream, offset, length, charset);
        try {
            return Double.parseDouble(refined.trim());
        }
        catch(Exception e) {
        }

        return 0d;
    }

    /**
     * Blank text gives 0. Unlike the int parsers, text such as "12.5" or "abc" is not caught and
     * throws NumberFormatException.
     */
    protected BigInteger makeBigInteger(final InputStream inputStream,
                                        final Offset offset,
                                        final FieldInfo fi, final Charset charset) throws IOException, ParseException {
        String val = getStringValue(inputStream, offset, fi, charset).trim();

        if(val.length() == 0) {
            return new BigInteger("0");
        }
        else{
            return new BigInteger(val);
        }
    }

    /**
     * Blank text becomes "0"; text BigDecimal rejects throws NumberFormatException. The scale
     * follows the text, so " 12.50" gives 12.50 with scale 2.
     */
    protected BigDecimal makeBigDecimal(final InputStream inputStream,
                                        final Offset offset,
                                        final FieldInfo fi, final Charset charset) throws IOException, ParseException {
        int length = calcLength4Number(fi);
        String refined = refineValue(inputStream, offset, length, charset).trim();

        return new BigDecimal(refined.length() == 0 ? "0" : refined);
    }

    /**
     * A blank field, as the writer gives a null date, yields null. Other text goes to
     * fi.getDateFormat() untrimmed.
     */
    public final Date getDateFormattedWrapperValue(final InputStream inputStream,
                                                   final Offset offset,
                                                   final FieldInfo fi,
    											   final Charset charset) throws Exception {
        String formattedText = getStringValue(inputStream, offset, fi, charset);
        if (formattedText.trim().length() == 0) {
            return null;
        }

        return fi.getDateFormat().parse(formattedText);
    }

    /**
     * Unlike the make methods, there is no trim and no blank check: the field's decimal format
     * sees the padded text as it is. Its Number result is rebuilt through toString into a
     * BigDecimal.
     */
    public final BigDecimal getCurrencyFormattedBigDecimalWrapperValue(final InputStream inputStream,
                                                                       final Offset offset,
                                                                       final FieldInfo fi,
    																   final Charset charset) throws IOException, ParseException {

        String formattedText = getStringValue(inputStream,offset, fi, charset);

        return new BigDecimal(fi.getDecimalFormat().parse(formattedText).toString());
    }

    /**
     * BigInteger accepts only integer text, so a parsed Number whose toString holds a fraction or
     * exponent, e.g. "12.5", throws NumberFormatException.
     */
    public final BigInteger getCurrencyFormattedBigIntegerWrapperValue(final InputStream inputStream,
                                                                       final Offset offset,
                                                                       final FieldInfo fi,
    																   final Charset charset) throws IOException, ParseException {
        String formattedText = getStringValue(inputStream,offset, fi, charset);
        return new BigInteger(fi.getDecimalFormat().parse(formattedText).toString());
    }

    /**
     * intValue() narrows the parsed Number, which may round or truncate a fractional or wider
     * value.
     */
    public final Integer getCurrencyFormattedIntegerWrapperValue(final InputStream inputStream,
                                                                 final Offset offset,
                                                                 final FieldInfo fi,
    															 final Charset charset) throws IOException, ParseException {
        String formattedText = getStringValue(inputStream,offset, fi, charset);
        return fi.getDecimalFormat().parse(formattedText).intValue();
    }

    public final Long getCurrencyFormattedLongWrapperValue(final InputStream inputStream,
                                                           final Offset offset,
                                                           final FieldInfo fi,
    													   final Charset charset) throws IOException, ParseException {
        String formattedText = getStringValue(inputStream,offset, fi, charset);
        return fi.getDecimalFormat().parse(formattedText).longValue();
    }

    /**
     * floatValue() narrows the parsed Number to float precision, so long digit strings may lose
     * low digits.
     */
    public final Float getCurrencyFormattedFloatWrapperValue(final InputStream inputStream,
                                                             final Offset offset,
                                                             final FieldInfo fi,
    														 final Charset charset) throws IOException, ParseException {
        String formattedText = getStringValue(inputStream,offset, fi, charset);
        return fi.getDecimalFormat().parse(formattedText).floatValue();
    }

    public final Double getCurrencyFormattedDoubleWrapperValue(final InputStream inputStream,
                                                               final Offset offset,
                                                               final FieldInfo fi,
    															final Charset charset) throws IOException, ParseException {
        String formattedText = getStringValue(inputStream,offset, fi, charset);
        return fi.getDecimalFormat().parse(formattedText).doubleValue();
    }

    
    /**
     * Reads fi.getLength() raw bytes and advances offset past them. A stream that ends early
     * leaves the tail of the array zero.
     */
    public final byte[] getBLOB(final InputStream inputStream,
                                final Offset offset,
                                final FieldInfo fi) throws IOException {
        offset.startPos = offset.endPos;
        offset.endPos = offset.startPos + fi.getLength();
		byte[] bTemp = new byte[fi.getLength()];

		readFully(inputStream, bTemp, 0, fi.getLength());
		return bTemp;
    }

    // each character is encoded as a 6-byte decimal code point
    public final char[] getCLOB(final InputStream inputStream,
                                final Offset offset,
                                final FieldInfo fi,
    							final Charset charset) throws IOException {

        // Consumes 6 × fi.getLength() bytes, e.g. 60 for a 10-character field, and moves offset
        // past them. A group "    65" gives (char) 65 and a blank group gives '\0'. Non-numeric text
        // throws NumberFormatException. The char cast keeps the low 16 bits: 70000 becomes 4464.
        offset.startPos = offset.endPos;
        offset.endPos = offset.startPos + 6 * fi.getLength();
        char[] cTemp = new char[fi.getLength()];

        for (int i = 0 ; i < fi.getLength() ; i++) {
            byte[] bTemp = new byte[6];
            for(int j = 0; j < 6; j++) {
                bTemp[j] = (byte)inputStream.read();
            }
            String value = new String(bTemp, charset).trim();
            cTemp[i] = (StringUtils.isEmpty(value) ? '\0' : (char) Integer.parseInt(value));
        }
        return cTemp;
    }


    
    /**
     * Copies size bytes starting at the previous endPos. E.g. endPos 10 and size 5 copy
     * bytes[10..14] and leave endPos at 15. The text is not trimmed. If the array ends before the
     * new endPos, ArrayIndexOutOfBoundsException is thrown after offset has already moved.
     */
    protected String refineValue(final byte[] bytes,
    							 final Offset offset,
    							 final int size, 
    							 final Charset charset)
    throws IOException {
        offset.startPos = offset.endPos;
        offset.endPos = offset.startPos + size;
        byte[] newBytes = new byte[size];
        int i = offset.startPos;
        int count = 0;
        while(i < offset.endPos) {
            newBytes[count] = bytes[i];
            i++;
            count++;
        }
        return new String(newBytes, charset);
    }

    public final String getStringValue(final byte[] bytes,
                                       final Offset offset,
                                       final FieldInfo fi,
                                       final Charset charset)
    throws IOException {
    	return refineValue(bytes, offset, fi.getLength(), charset);
    }

    /**
     * Same rule as the stream version: blank is false, and only "true", ignoring case, is true.
     */
    private final Boolean makeBoolean(final byte[] inputStream,
                                      final Offset offset,
                                      final FieldInfo fi, 
                                      final Charset charset)
    throws IOException, ParseException {
        String value = getStringValue(inputStream, offset, fi, charset).trim();
        if (value.length() == 0) {
            return false;
        }
        return Boolean.valueOf(value);
    }

    /**
     * Takes the single raw byte at the old endPos, ignores fi.getLength(), and moves offset by
     * one.
     */
    protected Byte makeByte(final byte[] inputStream,
                            final Offset offset,
                            final FieldInfo fi,
                            final Charset charset)
    throws IOException, ParseException {
        offset.startPos = offset.endPos;
        offset.endPos = offset.startPos + 1;
        return inputStream[offset.startPos];
    }

    
    /**
     * Unlike the stream version, the copy itself sits inside the try. An array too short for the
     * field also yields the default character, with offset already moved past the field.
     */
    private final Character makeCharacter(final byte[] inputStream,
                                          final Offset offset,
                                          final FieldInfo fi,
    									  final Charset charset) throws IOException, ParseException {
        try{
            return getStringValue(inputStream, offset, fi, charset).trim().toCharArray()[0];
        }
        catch(Exception e){
            return Constants.DefaultValue.CHARACTER;
        }
    }

    /**
     * Same 0 fallback as the stream version. The copy is outside the try, so a short array still
     * throws.
     */
    protected Short makeShort(final byte[] inputStream,
                              final Offset offset,
                              final FieldInfo fi,
    						  final Charset charset) throws IOException, ParseException {
        String value = getStringValue(inputStream, offset,fi, charset);
        try {
            return Short.parseShort(value.trim());
        }
        catch(Exception e) {
        }
        return 0;
    }

    /**
     * Blank, non-numeric or out-of-range trimmed text gives 0.
     */
    protected Integer makeInteger(final byte[] bytes,
                                  final Offset offset,
                                  final FieldInfo fi,
                                  final Charset charset)
    throws IOException, ParseException {
        String value = getStringValue(bytes, offset, fi, charset);
        try {
            return Integer.parseInt(value.trim());
        }
        catch(Exception e) {
        }
        return 0;
    }

    protected Long makeLong(final byte[] bytes,
                            final Offset offset,
                            final FieldInfo fi,
                            final Charset charset)
    throws IOException, ParseException {
        String value = getStringValue(bytes, offset,fi, charset);
        try {
            return Long.parseLong(value.trim());
        }
        catch(Exception e) {
        }
        return 0L;
    }

    /**
     * Width from calcLength4Number, e.g. "1.5E3" gives 1500.0 and bad text gives 0.
     */
    protected Float makeFloat(final byte[] bytes,
                              final Offset offset,
                              final FieldInfo fi,
                              final Charset charset)
    throws IOException, ParseException {
        int length = calcLength4Number(fi);
        String refined = refineValue(bytes, offset, length, charset);
        try {
            return Float.parseFloat(refined.trim());
        }
        catch(Exception e) {
        }
        return 0f;
    }

    /**
     * Same as makeFloat at double precision.
     */
    protected Double makeDouble(final byte[] bytes,
				                final Offset offset,
				                final FieldInfo fi,
				                final Charset charset)
    throws IOException, ParseException {
		int length = calcLength4Number(fi);
		String refined = refineValue(bytes, offset, length, charset);
		try {
			return Double.parseDouble(refined.trim());
		}
		catch(Exception e) {
		}
		return 0d;
    }

    /**
     * Blank gives 0, and other non-integer text throws, as in the stream version.
     */
    protected BigInteger makeBigInteger(final byte[] bytes,
                                        final Offset offset,
                                        final FieldInfo fi,
                                        final Charset charset)
    throws IOException, ParseException {
        String val = getStringValue(bytes, offset, fi, charset).trim();
        if(val.length() == 0) {
            return new BigInteger("0");
        }
        else{
            return new BigInteger(val);
        }
    }

    protected BigDecimal makeBigDecimal(final byte[] bytes,
                                        final Offset offset,
                                        final FieldInfo fi,
                                        final Charset charset) 
    throws IOException, ParseException {
    	// Uses fi.getLength() directly. That is the same value calcLength4Number gives the stream
    	// version, so both versions read the same span.
    	int length = fi.getLength();
        String refined = refineValue(bytes, offset, length, charset).trim();
        return new BigDecimal(refined.length() == 0 ? "0" : refined);
    }

    /**
     * A blank field yields null. Other text is passed to fi.getDateFormat() as is.
     */
    public final Date getDateFormattedWrapperValue(final byte[] bytes,
                                         		   final Offset offset,
                                         		   final FieldInfo fi,
                                         		   final Charset charset)
    throws IOException, ParseException {
        String formattedText = getStringValue(bytes, offset, fi, charset);
        if (formattedText.trim().length() == 0) {
            return null;
        }
        return fi.getDateFormat().parse(formattedText);
    }

    /**
     * As in the stream version, the padded text goes to the decimal format untrimmed, and its
     * Number is rebuilt through toString.
     */
    public final BigDecimal getCurrencyFormattedBigDecimalWrapperValue(final byte[] bytes,
                                                             		   final Offset offset,
                                                             		   final FieldInfo fi,
                                                             		   final Charset charset) throws IOException, ParseException {
        String formattedText = getStringValue(bytes, offset, fi, charset);
        return new BigDecimal(fi.getDecimalFormat().parse(formattedText).toString());
    }

    public final BigInteger getCurrencyFormattedBigIntegerWrapperValue(final byte[] bytes,
                                                             		   final Offset offset,
                                                             		   final FieldInfo fi,
                                                             		   final Charset charset) throws IOException, ParseException {
        String formattedText = getStringValue(bytes, offset, fi, charset);
        return new BigInteger(fi.getDecimalFormat().parse(formattedText).toString());
    }

    /**
     * intValue() may round or truncate the parsed Number.
     */
    public final Integer getCurrencyFormattedIntegerWrapperValue(final byte[] bytes,
                                                       			 final Offset offset,
                                                       			 final FieldInfo fi,
                                                       			 final Charset charset) throws IOException, ParseException {
        String formattedText = getStringValue(bytes, offset, fi, charset);
        return fi.getDecimalFormat().parse(formattedText).intValue();
    }

    public final Long getCurrencyFormattedLongWrapperValue(final byte[] bytes,
                                               			   final Offset offset,
                                               			   final FieldInfo fi,
                                               			   final Charset charset) throws IOException, ParseException {
        String formattedText = getStringValue(bytes, offset, fi, charset);
        return fi.getDecimalFormat().parse(formattedText).longValue();
    }

    public final Float getCurrencyFormattedFloatWrapperValue(final byte[] bytes,
                                                 			 final Offset offset,
                                                 			 final FieldInfo fi,
                                                 			 final Charset charset) throws IOException, ParseException {
        String formattedText = getStringValue(bytes, offset, fi, charset);
        return fi.getDecimalFormat().parse(formattedText).floatValue();
    }

    /**
     * doubleValue() converts whatever Number subtype the decimal format returns.
     */
    public final Double getCurrencyFormattedDoubleWrapperValue(final byte[] bytes,
                                                   			   final Offset offset,
                                                   			   final FieldInfo fi,
                                                   			   final Charset charset) throws IOException, ParseException {
        String formattedText = getStringValue(bytes, offset, fi, charset);
        return fi.getDecimalFormat().parse(formattedText).doubleValue();
    }

    /**
     * Copies the next fi.getLength() bytes after offset.endPos and moves offset past them.
     */
    public final byte[] getBLOB(final byte[] bytes,
                       			final Offset offset,
                       			final FieldInfo fi)
    throws IOException {
        offset.startPos = offset.endPos;
        offset.endPos = offset.startPos + fi.getLength();
		byte[] newBytes = new byte[fi.getLength()];
        int i = offset.startPos;
        int count = 0;
        while(i < offset.endPos) {
            newBytes[count] = bytes[i];
            i++;
            count++;
        }
		return newBytes;
    }

    // each character is encoded as a 6-byte decimal code point
    public final char[] getCLOB(final byte[] bytes,
                     			 final Offset offset,
                     			 final FieldInfo fi,
                     			 final Charset charset)
    throws IOException {
        // Reads after offset.endPos and moves offset past the field. Each character takes 6 bytes,
        // so a 4-character field spans 24 bytes; a blank group gives '\0'.
        offset.startPos = offset.endPos;
        offset.endPos = offset.startPos + 6 * fi.getLength();
        char[] cTemp = new char[fi.getLength()];
        int i = 0;
        int count = offset.startPos;
        while(i < fi.getLength()) {
            byte[] bTemp = new byte[6];
            for(int j = 0; j < 6; j++) {
                // Reads six bytes per character straight from the array. A field that runs past
                // the end throws ArrayIndexOutOfBoundsException.
                bTemp[j] = bytes[count++];
            }
            String value = new String(bTemp, charset).trim();
            cTemp[i] = (StringUtils.isEmpty(value) ? '\0' : (char) Integer.parseInt(value));
            i++;
        }
        return cTemp;
    }

}
