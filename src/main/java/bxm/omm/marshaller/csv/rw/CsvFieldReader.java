package bxm.omm.marshaller.csv.rw;

import bxm.common.util.StringUtils;
import bxm.omm.marshaller.constants.Constants;
import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.marshaller.rw.reader.AbsFieldReader;
import bxm.omm.root.IOmmObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;

/**
 * csv형식으로 읽는 reader
 */
public class CsvFieldReader extends AbsFieldReader {

    /**
     * Field separator. The reader compares it byte by byte against the input, so only a value from
     * 0 to 255 can ever end a field.
     */
    final char delim;

    /**
     * 
     * @param delim char형의 delimeter
     * @param charsetName 캐릭터셋 명
     */
    public CsvFieldReader(char delim, String charsetName) {
        super(charsetName);
        this.delim = delim;

    }

    /**
     * Reads one field from the stream and converts it by typeValue. The field's trailing delimiter
     * is consumed too. c is used only in the unsupported-type message, but a null c is still
     * rejected first.
     */
    @Override
    public Object read(IOmmObject omm, Class<?> c, int typeValue, InputStream inputStream, Offset offset, FieldInfo fi) throws Exception {

        if (c == null) {
            throw new NullPointerException("Class<?> c is null.");
        }
        if (inputStream == null) {
            throw new NullPointerException("Input stream is null.");
        }

        // Types 17 and 18 both parse through the field's date format. Types 19 to 24 parse through
        // its decimal format.
        switch (typeValue) {

            case FieldInfo.TYPE_STRING:
                return makeString(inputStream, charset, delim);
            case FieldInfo.TYPE_INTEGER:
                return makeInteger(inputStream, charset, delim);
            case FieldInfo.TYPE_LONG:
                return makeLong(inputStream, charset, delim);
            case FieldInfo.TYPE_FLOAT:
                return makeFloat(inputStream, charset, delim);
            case FieldInfo.TYPE_DOUBLE:
                return makeDouble(inputStream, charset, delim);
            case FieldInfo.TYPE_SHORT:
                return makeShort(inputStream, charset, delim);
            case FieldInfo.TYPE_BIGDECIMAL:
                return makeBigDecimal(inputStream, charset, delim);
            case FieldInfo.TYPE_BIGINTEGER:
                return makeBigInteger(inputStream, charset, delim);
            case FieldInfo.TYPE_BOOLEAN:
                return makeBoolean(inputStream, charset, delim);
            case FieldInfo.TYPE_CHARACTER:
                return makeCharacter(inputStream, charset, delim);
            case FieldInfo.TYPE_BYTE:
                return makeByte(inputStream, charset, delim);
            case FieldInfo.TYPE_DATE:
            case FieldInfo.TYPE_DATE_WRAPPER:
                return getDateFormattedWrapperValue(inputStream, fi, charset, delim);

            case FieldInfo.TYPE_BIGDECIMAL_WRAPPER:
                return getCurrencyFormattedBigDecimalWrapperValue(inputStream, fi, charset, delim);
            case FieldInfo.TYPE_BIGINTEGER_WRAPPER:
                return getCurrencyFormattedBigIntegerWrapperValue(inputStream, fi, charset, delim);
            case FieldInfo.TYPE_DOUBLE_WRAPPER:
                return getCurrencyFormattedDoubleWrapperValue(inputStream, fi, charset, delim);
            case FieldInfo.TYPE_FLOAT_WRAPPER:
                return getCurrencyFormattedFloatWrapperValue(inputStream, fi, charset, delim);
            case FieldInfo.TYPE_INTEGER_WRAPPER:
                return getCurrencyFormattedIntegerWrapperValue(inputStream, fi, charset, delim);
            case FieldInfo.TYPE_LONG_WRAPPER:
                return getCurrencyFormattedLongWrapperValue(inputStream, fi, charset, delim);

            case FieldInfo.TYPE_BYTE_ARRAY:
                // The BLOB is the field's raw bytes after quote handling. Like any other field, it
                // ends at the next delimiter outside quotes.
                return makeBLOB(inputStream, fi.getLength(), delim);
            case FieldInfo.TYPE_CHARACTER_ARRAY:
                return makeCLOB(inputStream, charset, delim);
            default:
                throw new Exception("'" + c.getName() + "' is not supported to class cast.");
        }

    }

    /**
     * byte 데이타로 문자열을 생성한다. CSV는 delimeter 문자가 들어오면 문자열이 종료된 것이 된다.
     * 
     * @param inputStream inputStream
     * @param charset charset
     * @param delim delim
     * @return 생성된 문자열
     * @throws Exception 예외
     */
    private static String makeString(InputStream inputStream, Charset charset, char delim)
            throws Exception {
        // Splitting on the delimiter and removing quotes happen on bytes, before the charset
        // decodes anything.
        return new String(refineValue(inputStream, delim), charset);
    }

    /**
     * 
     * @param buffer buffer
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     */
    private static Boolean makeBoolean(InputStream buffer, Charset charset, char delim) {
        try {
            // Boolean.valueOf gives true only for "true" in any letter case. Any other text,
            // including an empty field, reads as false.
            return Boolean.valueOf(makeString(buffer, charset, delim));
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 
     * @param buffer buffer
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     */
    private static Byte makeByte(InputStream buffer, Charset charset, char delim) {
        try {
            return Byte.valueOf(makeString(buffer, charset, delim));
        }
        catch (Exception e) {
            // Text outside -128 to 127, such as "200", fails to parse and reads as 0, as does an
            // empty field.
            return (byte) 0;
        }
    }

    /**
     * 
     * @param buffer buffer
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     */
    private static Character makeCharacter(InputStream buffer, Charset charset, char delim) {
        try {
            // An empty field makes charAt throw, so it reads as 'c'. Longer text keeps only its
            // first char.
            return makeString(buffer, charset, delim).charAt(0);
        }
        catch (Exception e) {
            return Constants.DefaultValue.CHARACTER;
        }
    }

    /**
     * 
     * @param inputStream inputStream
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     */
    private static BigDecimal makeBigDecimal(InputStream inputStream, Charset charset, char delim) {
        try {
            String value = makeString(inputStream, charset, delim);
            // An empty field becomes zero here. Other unparsable text falls through to the default
            // below.
            return new BigDecimal(StringUtils.isEmpty(value) ? "0" : value);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return Constants.DefaultValue.BIGDECIMAL;
    }

    /**
     * 
     * @param inputStream inputStream
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     */
    private static Short makeShort(InputStream inputStream, Charset charset, char delim) {
        try {
            // An empty, unparsable or out-of-range field reads as 0.
            return Short.valueOf(makeString(inputStream, charset, delim));
        }
        catch (Exception e) {
            return (short) 0;
        }
    }

    /**
     * 
     * @param inputStream inputStream
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     */
    private static Integer makeInteger(InputStream inputStream, Charset charset, char delim) {
        try {
            return Integer.valueOf(makeString(inputStream, charset, delim));
        }
        catch (Exception e) {
            return 0;
        }

    }

    /**
     * 
     * @param inputStream inputStream
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     */
    private static Long makeLong(InputStream inputStream, Charset charset, char delim) {
        try {
            return Long.valueOf(makeString(inputStream, charset, delim));
        }
        catch (Exception e) {
            return 0l;
        }

    }

    /**
     * 
     * @param inputStream inputStream
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     */
    private static Float makeFloat(InputStream inputStream, Charset charset, char delim) {
        try {
            return Float.valueOf(makeString(inputStream, charset, delim));
        }
        catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * 
     * @param inputStream inputStream
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     */
    private static Double makeDouble(InputStream inputStream, Charset charset, char delim) {
        try {
            return Double.valueOf(makeString(inputStream, charset, delim));
        }
        catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * 
     * @param inputStream inputStream
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     */
    private static BigInteger makeBigInteger(InputStream inputStream, Charset charset, char delim) {
        try {
            // Unlike makeBigDecimal, an empty field is not mapped to zero here. It fails to parse
            // and takes the default.
            return new BigInteger(makeString(inputStream, charset, delim));
        }
        catch (Exception e) {
            return Constants.DefaultValue.BIGINTEGER;
        }
    }

    /**
     * 날짜 포맷된 값의 값을 생성한다.
     * 
     * @param inputStream inputStream
     * @param fi fi
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     * @throws Exception 예외
     */
    public static Date getDateFormattedWrapperValue(InputStream inputStream, FieldInfo fi, Charset charset, char delim) throws Exception {

        String formattedText = makeString(inputStream, charset, delim);
        // An empty field maps to null instead of reaching the date parser.
        if (formattedText.length() == 0) {
            return null;
        } else {
            return fi.getDateFormat().parse(formattedText);
        }
    }

    /**
     * @param inputStream inputStream
     * @param fi fi
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     * @throws Exception 예외
     */
    public static final BigDecimal getCurrencyFormattedBigDecimalWrapperValue(InputStream inputStream, FieldInfo fi, Charset charset, char delim) throws Exception {
        // An empty field gets no special handling in these currency readers. Whatever parse does
        // with it decides the result.
        String formattedText = makeString(inputStream, charset, delim);
        return new BigDecimal(fi.getDecimalFormat().parse(formattedText).toString());
    }

    /**
     * 
     * @param inputStream inputStream
     * @param fi fi
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     * @throws Exception 예외
     */
    public static final BigInteger getCurrencyFormattedBigIntegerWrapperValue(InputStream inputStream, FieldInfo fi, Charset charset, char delim) throws Exception {
        String formattedText = makeString(inputStream, charset, delim);

        return new BigInteger(fi.getDecimalFormat().parse(formattedText).toString());
    }

    /**
     * 
     * @param inputStream inputStream
     * @param fi fi
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     * @throws Exception 예외
     */
    public static final Integer getCurrencyFormattedIntegerWrapperValue(InputStream inputStream, FieldInfo fi, Charset charset, char delim) throws Exception {
        String formattedText = makeString(inputStream, charset, delim);
        // intValue drops any fraction, so a parsed 12.7 reads as 12.
        return fi.getDecimalFormat().parse(formattedText).intValue();
    }

    /**
     * 
     * @param inputStream inputStream
     * @param fi fi
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     * @throws Exception 예외
     */
    public static final Long getCurrencyFormattedLongWrapperValue(InputStream inputStream, FieldInfo fi, Charset charset, char delim) throws Exception {
        String formattedText = makeString(inputStream, charset, delim);
        return fi.getDecimalFormat().parse(formattedText).longValue();

    }

    /**
     * 
     * @param inputStream inputStream
     * @param fi fi
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     * @throws Exception 예외
     */
    public static final Float getCurrencyFormattedFloatWrapperValue(InputStream inputStream, FieldInfo fi, Charset charset, char delim) throws Exception {
        String formattedText = makeString(inputStream, charset, delim);
        return fi.getDecimalFormat().parse(formattedText).floatValue();
    }

    /**
     * 
     * @param inputStream inputStream
     * @param fi fi
     * @param charset charset
     * @param delim delim
     * @return 생성된 결과
     * @throws Exception 예외
     */
    public static final Double getCurrencyFormattedDoubleWrapperValue(InputStream inputStream, FieldInfo fi, Charset charset, char delim) throws Exception {
        String formattedText = makeString(inputStream, charset, delim);
        return fi.getDecimalFormat().parse(formattedText).doubleValue();
    }

    /**
     * delimeter를 만나면 값이 종료된 것으로 간주하고 문자열, 숫자를 파싱한다.
     * 
     * @param inputStream inputStream
     * @param delim delim
     * @return 생성된 바이트 배열 결과
     * @throws IOException 예외
     */
    private static byte[] refineValue(InputStream inputStream, char delim) throws IOException {

        // Pass one copies raw bytes up to the first delimiter found outside quotes. That delimiter
        // is consumed but not kept, so the stream is left at the next field. End of stream also
        // ends the field.
        final ByteArrayOutputStream baosTemp = new ByteArrayOutputStream();

        int val = 0;
        int quotCount = 0;
        int includeDelimCount = 0;
        boolean startWithDbQuot = false;
        int i = 0;
        int prev = -1;
        while ((val = inputStream.read()) != -1) {
            // Quotes are counted, not paired. An odd count means the current delimiter sits inside
            // a quoted value.
            if (val == Constants.DB_QUOT) {
                quotCount++;
            } else if (val == delim) {
                if (quotCount % 2 == 0) {
                    break;
                }
                includeDelimCount++;
            }
            // Marks a value whose first byte is a quote, once a second byte has been read.
            if (i == 1 && prev == Constants.DB_QUOT) {
                startWithDbQuot = true;
            }

            baosTemp.write(val);

            i++;
            prev = val;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytesTemp = baosTemp.toByteArray();

        baosTemp.close();

        int size = bytesTemp.length;

        int start = 0;
        int end = 0;
        // The first and last bytes are dropped as the outer quote pair. This happens only when the
        // value opened with a quote or held a quoted delimiter. E.g. "x,y",z yields x,y and leaves
        // z unread.
        if (includeDelimCount <= 0 && !startWithDbQuot) {
            start = 0;
            end = size;
        } else {
            start = 1;
            end = size - 1;
        }
        prev = 0;
        quotCount = 0;
        // Pass two collapses each doubled quote to one. A quote is skipped when the byte before it
        // was a quote and it is the even one in the count, so a""b becomes a"b.
        for (i = start; i < end; i++) {
            if (bytesTemp[i] == Constants.DB_QUOT) {
                quotCount++;
                if (prev == Constants.DB_QUOT && quotCount % 2 == 0) {
                    prev = bytesTemp[i];
                    continue;
                }
            }

            baos.write(bytesTemp[i]);
            prev = bytesTemp[i];
        }
        byte[] result = baos.toByteArray();
        baos.close();
        return result;
    }

    /**
     * csv 형식으로 blob 컬럼 타입 값을 생성한다.
     * 
     * @param inputStream inputStream
     * @param length length
     * @param delim delim
     * @return 생성된 byte[]
     * @throws Exception 예외
     */
    public static byte[] makeBLOB(InputStream inputStream, int length, char delim) throws Exception {
        return refineValue(inputStream, delim);
    }

    /**
     * Reads a CLOB written as <clob>, then delimiter-separated decimal code points, then </clob>.
     * Bytes before <clob> are skipped.
     */
    public static char[] makeCLOB(InputStream inputStream, Charset charset, char delim) throws Exception {
        int val = 0;
        char[] start = {'<', 'c', 'l', 'o', 'b', '>'}, end = {'<', '/', 'c', 'l', 'o', 'b', '>'};
        boolean isOpen = false;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayOutputStream temp = new ByteArrayOutputStream();
        boolean loop = true;

        // Until <clob> is matched, bytes are discarded. After that, bytes go to outStream while
        // </clob> is watched for. End of stream stops either phase.
        while (loop) {
            if (isOpen) {
                int i = 0;
                int matchCount = 0;

                for (i = 0; i < end.length; i++) {

                    val = inputStream.read();
                    if (val == -1) {
                        loop = false;
                        break;
                    }
                    if (end[i] == val) {
                        temp.write(val);
                        matchCount++;
                    } else {
                        temp.writeTo(outStream);
                        temp.reset();

                        outStream.write(val);
                        matchCount = 0;
                        i = -1;
                    }

                    if (matchCount == end.length) {
                        loop = false;
                        break;
                    }
                }
            } else {
                int i = 0;
                int matchCount = 0;
                for (i = 0; i < start.length; i++) {
                    val = inputStream.read();
                    if (val == -1) {
                        loop = false;
                        break;
                    }
                    if (start[i] == val) {
                        matchCount++;
                    } else {
                        matchCount = 0;
                        i = -1;
                    }

                    if (matchCount == start.length) {
                        isOpen = true;
                        break;
                    }
                }
            }
        }
        // Splits the captured bytes on the delimiter. The text after the last delimiter is the
        // last token.
        ByteArrayInputStream bais = new ByteArrayInputStream(outStream.toByteArray());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ArrayList<String> charTempList = new ArrayList<String>();
        while ((val = bais.read()) != -1) {

            if (val == delim) {
                charTempList.add(new String(baos.toByteArray(), charset));
                baos.reset();
            } else {
                baos.write(val);
            }
        }
        if (baos.size() > 0) {
            charTempList.add(new String(baos.toByteArray(), charset));
        }
        // The delimiter after </clob> ends the field.
        refineValue(inputStream, delim);

        char[] charList = new char[charTempList.size()];
        int i = 0;
        for (String item : charTempList) {
            // Each token is a decimal number narrowed to char, e.g. "65" gives 'A'. An empty token
            // gives char 0. A non-numeric token throws NumberFormatException.
            charList[i++] = (char) (StringUtils.isEmpty(item) ? 0 : Integer.parseInt(item));
        }
        return charList;
    }

    /**
     * The byte-array form always returns null. Only the stream form reads fields.
     */
    @Override
    public Object read(IOmmObject omm, Class<?> c, int typeValue, byte[] bytes, Offset offset, FieldInfo fi) throws Exception {
        return null;
    }

}
