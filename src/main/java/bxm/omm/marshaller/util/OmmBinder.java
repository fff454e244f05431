/*
 * Converts between strings and numbers, dates, booleans and characters in both directions, as
 * static helpers. getObject picks a private make* parser by comparing the target class, and
 * makeFormattedString picks a makeString overload by the runtime type of the value, unwrapping the
 * formatted wrapper types first. A number is parsed or printed through a DecimalFormat pattern
 * only when formatType is "currency" and a pattern is given, and a date uses a SimpleDateFormat
 * pattern only when formatType is "date". Otherwise the plain valueOf and toString forms apply.
 * The numeric, boolean and character parsers turn a failure into a zero-like default instead of
 * throwing.
 */
package bxm.omm.marshaller.util;

import bxm.common.util.StringUtils;
import bxm.omm.format.wrapper.BigDecimalFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.BigIntegerFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.DateFormattedWrapper;
import bxm.omm.format.wrapper.DoubleFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.FloatFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.IntegerFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.LongFormattedCurrencyWrapper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * String 과 Object instance 간의 타입 변환 프레임웍
 * </pre>
 */
public class OmmBinder {

    /**
     * Used only by makeInteger, to log why an integer could not be parsed before zero is returned.
     */
    private static Logger logger = LoggerFactory.getLogger(OmmBinder.class);

    /**
     * <pre>
     * 주어진 clazz 의 타입과 string을 이용하여 해당 instance를 생성 리턴함.
     * 
     * 현재 지원 되는 타입은 다음과 같음.
     * Integer, int
     * Long, long
     * Float, float
     * Double, double
     * BigDecimal
     * BigInteger
     * Date
     * Short, short
     * Byte, byte
     * Boolean, boolean
     * Character, char
     * String
     * 
     * 변환 중 실패하는 경우 기본값을 리턴하고, 위에서 정의한 기본 타입이 아닌경우 예외를 발생함.
     * </pre>
     *
     * @throws IllegalArgumentException
     *             파라미터가 잘못된 경우 발생
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(Class<T> clazz, String string, String formatType, String format,
            String charSet) throws IllegalArgumentException {
        if (clazz == null) {
            throw new IllegalArgumentException("clazz is null");
        }

        // Both checks run before dispatch, so an empty input is rejected with an exception for
        // every target class, String included, rather than mapped to a default.
        if (StringUtils.isEmpty(string)) {
            throw new IllegalArgumentException("string is null");
        }

        // Classes are matched with == against the primitive type, its box and the matching
        // formatted wrapper class; a wrapper target still gets the plain boxed value from the
        // helper, e.g. LongFormattedCurrencyWrapper.class yields a Long.
        if (clazz == Integer.TYPE || clazz == Integer.class || clazz == IntegerFormattedCurrencyWrapper.class) {
            return (T) makeInteger(string, formatType, format, charSet);
        }
        else if (clazz == Long.TYPE || clazz == Long.class || clazz == LongFormattedCurrencyWrapper.class) {
            return (T) makeLong(string, formatType, format, charSet);
        }
        else if (clazz == Float.TYPE || clazz == Float.class || clazz == FloatFormattedCurrencyWrapper.class) {
            return (T) makeFloat(string, formatType, format, charSet);
        }
        else if (clazz == Double.TYPE || clazz == Double.class || clazz == DoubleFormattedCurrencyWrapper.class) {
            return (T) makeDouble(string, formatType, format, charSet);
        }
        else if (clazz == BigDecimal.class || clazz == BigDecimalFormattedCurrencyWrapper.class) {
            return (T) makeBigDecimal(string, formatType, format, charSet);
        }
        else if (clazz == BigInteger.class || clazz == BigIntegerFormattedCurrencyWrapper.class) {
            return (T) makeBigInteger(string, formatType, format, charSet);
        }
        else if (clazz == Date.class || clazz == DateFormattedWrapper.class) {
            return (T) makeDate(string, formatType, format, charSet);
        }
        else if (clazz == Short.TYPE || clazz == Short.class) {
            // Short, Byte, Boolean and Character targets ignore formatType and format.
            return (T) makeShort(string, formatType, format, charSet);
        }
        else if (clazz == Byte.TYPE || clazz == Byte.class) {
            return (T) makeByte(string, formatType, format, charSet);
        }
        else if (clazz == Boolean.TYPE || clazz == Boolean.class) {
            return (T) makeBoolean(string, formatType, format, charSet);
        }
        else if (clazz == Character.TYPE || clazz == Character.class) {
            return (T) makeCharacter(string, formatType, format, charSet);
        }
        else if (clazz == String.class) {
            // A String target is returned exactly as given, untrimmed.
            return (T) string;
        }
        else {
            // Any other class is rejected here, including subclasses of the supported types,
            // because every branch compares with == instead of testing assignability.
            throw new IllegalArgumentException(String.format("'%s' is not supported to class cast.", clazz.getName()));
        }
    }

    /**
     * <pre>
     * 주어진 object를 formatType과 format 스펙을 이용하여 포맷된 string을 생성함.
     * 
     * 현재 지원 되는 타입은 다음과 같음.
     * Integer, int
     * Long, long
     * Float, float
     * Double, double
     * BigDecimal
     * BigInteger
     * Date
     * Short, short
     * Byte, byte
     * Boolean, boolean
     * Character, char
     * 
     * 위에서 정의한 기본 타입 또는 포맷 wrapper가 아닌경우 빈스트링("")을 리턴함.
     * </pre>
     */
    public static <T> String makeFormattedString(T object, String formatType, String format)
            throws IllegalArgumentException {
        if (object == null) {
            throw new IllegalArgumentException("object is null");
        }

        Class<?> clazz = object.getClass();
        if (clazz == Integer.TYPE || object instanceof Integer) {
            return makeString(Integer.class.cast(object), formatType, format);
        }
        else if (clazz == Long.TYPE || object instanceof Long) {
            return makeString(Long.class.cast(object), formatType, format);
        }
        else if (clazz == Float.TYPE || object instanceof Float) {
            return makeString(Float.class.cast(object), formatType, format);
        }
        else if (clazz == Double.TYPE || object instanceof Double) {
            return makeString(Double.class.cast(object), formatType, format);
        }
        else if (object instanceof BigInteger) {
            return makeString(BigInteger.class.cast(object), formatType, format);
        }
        else if (object instanceof BigDecimal) { // BigDecimal은 BigInteger 를
                                                 // 상속하지 않음.
            return makeString(BigDecimal.class.cast(object), formatType, format);
        }
        else if (object instanceof Date) {
            return makeString(Date.class.cast(object), formatType, format);
        }
        else if (object instanceof DateFormattedWrapper) {
            DateFormattedWrapper dfw = ((DateFormattedWrapper)object);
            return makeString(dfw.getDate(), formatType, format);
        }
        else if (object instanceof IntegerFormattedCurrencyWrapper) {
            IntegerFormattedCurrencyWrapper w = ((IntegerFormattedCurrencyWrapper)object);
            return makeString(w.getValue(), formatType, format);
        }
        else if (object instanceof LongFormattedCurrencyWrapper) {
            LongFormattedCurrencyWrapper w = ((LongFormattedCurrencyWrapper)object);
            return makeString(w.getValue(), formatType, format);
        }
        else if (object instanceof FloatFormattedCurrencyWrapper) {
            FloatFormattedCurrencyWrapper w = ((FloatFormattedCurrencyWrapper)object);
            return makeString(w.getValue(), formatType, format);
        }
        else if (object instanceof DoubleFormattedCurrencyWrapper) {
            DoubleFormattedCurrencyWrapper w = ((DoubleFormattedCurrencyWrapper)object);
            return makeString(w.getValue(), formatType, format);
        }
        else if (clazz == Short.TYPE || object instanceof Short) {
            // These four types ignore formatType and format and use their plain toString form,
            // e.g. true gives "true"; a String value matches no branch and also yields "".
            return Short.toString(((Short)object).shortValue());
        }
        else if (clazz == Byte.TYPE || object instanceof Byte) {
            return Byte.toString(((Byte)object).byteValue());
        }
        else if (clazz == Boolean.TYPE || object instanceof Boolean) {
            return Boolean.toString(((Boolean)object).booleanValue());
        }
        else if (clazz == Character.TYPE || object instanceof Character) {
            return Character.toString(((Character)object).charValue());
        }
        else
            return "";
    }

    /**
     * Uses the pattern only when formatType is exactly "currency" and both arguments are
     * non-empty, e.g. 1234567 with "#,##0" gives "1,234,567" in a locale that groups with commas,
     * while any other formatType gives "1234567". The Long, Float and Double overloads follow the
     * same shape.
     */
    private static String makeString(Integer val, String formatType, String format) {
        String retnStr = null;

        if (!StringUtils.isEmpty(formatType) && !StringUtils.isEmpty(format)
            && "currency".equals(formatType)) {
            // The pattern is compiled on every call, so an invalid pattern surfaces here as an
            // IllegalArgumentException from the DecimalFormat constructor.
            DecimalFormat df = new DecimalFormat(format);
            retnStr = df.format(val);
        }
        else {
            retnStr = Integer.toString(val.intValue());
        }

        return retnStr;
    }

    private static String makeString(Long val, String formatType, String format) {
        String retnStr = null;

        if (!StringUtils.isEmpty(formatType) && !StringUtils.isEmpty(format)
            && "currency".equals(formatType)) {
            DecimalFormat df = new DecimalFormat(format);
            retnStr = df.format(val);
        }
        else {
            retnStr = Long.toString(val.longValue());
        }

        return retnStr;
    }

    private static String makeString(Float val, String formatType, String format) {
        String retnStr = null;

        if (!StringUtils.isEmpty(formatType) && !StringUtils.isEmpty(format)
            && "currency".equals(formatType)) {
            DecimalFormat df = new DecimalFormat(format);
            // DecimalFormat formats a Float through its double value, so float rounding shows
            // under long patterns, e.g. 0.1f with "0.0000000000" gives "0.1000000015".
            retnStr = df.format(val);
        }
        else {
            retnStr = Float.toString(val.floatValue());
        }

        return retnStr;
    }

    private static String makeString(Double val, String formatType, String format) {
        String retnStr = null;

        if (!StringUtils.isEmpty(formatType) && !StringUtils.isEmpty(format)
            && "currency".equals(formatType)) {
            DecimalFormat df = new DecimalFormat(format);
            retnStr = df.format(val);
        }
        else {
            retnStr = Double.toString(val.doubleValue());
        }

        return retnStr;
    }

    private static String makeString(BigInteger val, String formatType, String format) {
        String retnStr = null;

        if (!StringUtils.isEmpty(formatType) && !StringUtils.isEmpty(format)
            && "currency".equals(formatType)) {
            DecimalFormat df = new DecimalFormat(format);
            // DecimalFormat formats a BigInteger without going through double, so a 20-digit value
            // keeps every digit under "#,##0".
            df.setParseBigDecimal(true);
            retnStr = df.format(val);
        }
        else {
            retnStr = val.toString();
        }

        return retnStr;
    }

    private static String makeString(BigDecimal val, String formatType, String format) {
        String retnStr = null;

        if (!StringUtils.isEmpty(formatType) && !StringUtils.isEmpty(format)
            && "currency".equals(formatType)) {
            // Digits are kept exactly and excess fraction digits are rounded HALF_EVEN, e.g.
            // 1234.567 with "#,##0.00" gives "1,234.57".
            DecimalFormat df = new DecimalFormat(format);
            df.setParseBigDecimal(true);
            retnStr = df.format(val);
        }
        else {
            // BigDecimal.toString can use exponent form, e.g. new BigDecimal("1E+3") prints
            // "1E+3".
            retnStr = val.toString();
        }

        return retnStr;
    }

    private static String makeString(Date val, String formatType, String format) {
        String retnStr = null;

        // SimpleDateFormat uses the default locale and time zone; without formatType "date" and a
        // pattern, Date.toString gives its long default form.
        if (!StringUtils.isEmpty(formatType) && !StringUtils.isEmpty(format)
            && "date".equals(formatType)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            retnStr = sdf.format(val);
        }
        else {
            retnStr = val.toString();
        }

        return retnStr;
    }

    /**
     * BigDecimal mode returns ordinary numbers as BigDecimal, so no double rounding happens during
     * parsing. parse(String) reads the longest leading number and ignores the rest, e.g.
     * "1,234abc" with "#,##0" gives 1234, and throws ParseException only when no number starts the
     * string.
     */
    private static Number parseValue(String string, String formatType, String format)
            throws ParseException {
        DecimalFormat df = new DecimalFormat(format);
        df.setParseBigDecimal(true);

        return df.parse(string);
    }

    /**
     * Without currency formatting Integer.valueOf needs a plain decimal, so "1,234" fails. Every
     * failure is logged and mapped to 0, which the caller cannot tell apart from a real zero.
     */
    private static Integer makeInteger(String string, String formatType, String format,
            String charSet) {
        try {
            if (!StringUtils.isEmpty(formatType) && !StringUtils.isEmpty(format)
                && "currency".equals(formatType)) {
                Number n = parseValue(string, formatType, format);
                // intValue drops the fraction and keeps only the low 32 bits, e.g. "1,234.9" gives
                // 1234 and 3,000,000,000 wraps to -1294967296 instead of failing.
                return n.intValue();
            }
            else {
                return Integer.valueOf(string);
            }
        }
        catch (Exception e) {
            logger.warn("Can't parse value of Integer type : {}", e.getMessage());
            return 0;
        }
    }

    /**
     * Same path as makeInteger but narrowed with longValue; a failure returns 0L without logging.
     */
    private static Long makeLong(String string, String formatType, String format, String charSet) {
        try {
            if (!StringUtils.isEmpty(formatType) && !StringUtils.isEmpty(format)
                && "currency".equals(formatType)) {
                Number n = parseValue(string, formatType, format);
                return n.longValue();
            }
            else {
                return Long.valueOf(string);
            }
        }
        catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Float.valueOf also accepts forms such as "1e3" and "NaN"; the currency path narrows with
     * floatValue, so digits beyond float precision are lost. Failures give 0.0f.
     */
    private static Float makeFloat(String string, String formatType, String format, String charSet) {
        try {
            if (!StringUtils.isEmpty(formatType) && !StringUtils.isEmpty(format)
                && "currency".equals(formatType)) {
                Number n = parseValue(string, formatType, format);
                return n.floatValue();
            }
            else {
                return Float.valueOf(string);
            }
        }
        catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * Same as makeFloat at double precision; failures give 0.0d.
     */
    private static Double makeDouble(String string, String formatType, String format,
            String charSet) {
        try {
            if (!StringUtils.isEmpty(formatType) && !StringUtils.isEmpty(format)
                && "currency".equals(formatType)) {
                Number n = parseValue(string, formatType, format);
                return n.doubleValue();
            }
            else {
                return Double.valueOf(string);
            }
        }
        catch (Exception e) {
            return 0.0d;
        }
    }

    private static BigInteger makeBigInteger(String string, String formatType, String format,
            String charSet) {
        try {
            if (!StringUtils.isEmpty(formatType) && !StringUtils.isEmpty(format)
                && "currency".equals(formatType)) {
                Number n = parseValue(string, formatType, format);
                // The fraction is dropped, so 1234.50 gives 1234.
                return new BigDecimal(n.toString()).toBigInteger();
            }
            else {
                // Only an optional sign and digits are accepted here, so "12.5" fails and yields
                // zero.
                return new BigInteger(string);
            }
        }
        catch (Exception e) {
            return new BigInteger("0");
        }
    }

    /**
     * Without currency formatting, new BigDecimal accepts plain and exponent forms such as "1.5E2"
     * but no grouping separators; failures print the stack trace and return zero.
     */
    private static BigDecimal makeBigDecimal(String string, String formatType, String format,
            String charSet) {
        try {
            if (!StringUtils.isEmpty(formatType) && !StringUtils.isEmpty(format)
                && "currency".equals(formatType)) {
                Number n = parseValue(string, formatType, format);
                // Rebuilding from the parsed number's string keeps its digits exactly rather than
                // passing through a double.
                return new BigDecimal(n.toString());
            }
            else {
                return new BigDecimal(string);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return new BigDecimal("0");
        }
    }

    /**
     * The given pattern applies only for formatType "date", otherwise the fixed eight-digit year,
     * month and day pattern; parsing and any failure are left to DateFormattedWrapper, since
     * nothing is caught here.
     */
    private static Date makeDate(String string, String formatType, String format, String charSet) {
        String refinedFormat = null;

        if (!StringUtils.isEmpty(formatType) && !StringUtils.isEmpty(format)
            && "date".equals(formatType)) {
            refinedFormat = format;
        }
        else {
            refinedFormat = "yyyyMMdd";
        }
        DateFormattedWrapper dfw = new DateFormattedWrapper(refinedFormat, string);
        return dfw.getDate();
    }

    /**
     * Any format is ignored; non-numeric or out-of-range input gives 0, e.g. "40000" exceeds the
     * short range.
     */
    private static Short makeShort(String string, String formatType, String format, String charSet) {
        try {
            return Short.valueOf(string);
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case; every other string, such as
     * "1" or "Y", gives false.
     */
    private static Boolean makeBoolean(String string, String formatType, String format,
            String charSet) {
        try {
            return Boolean.valueOf(string);
        }
        catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Out-of-range input gives 0, e.g. "300" lies outside -128 to 127.
     */
    private static Byte makeByte(String string, String formatType, String format, String charSet) {
        try {
            return Byte.valueOf(string);
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * Only the first character is kept, so "AB" gives 'A'; a failure gives a space.
     */
    private static Character makeCharacter(String string, String formatType, String format,
            String charSet) {
        try {
            return Character.valueOf(string.charAt(0));
        }
        catch (Exception e) {
            return ' ';
        }
    }
}
