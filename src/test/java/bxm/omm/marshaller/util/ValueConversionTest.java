/*
 * Pins down the value conversions of BytesUtil, OmmBinder, CastUtil and Utils. The annotations on
 * Fields supply fill, alignment and format to BytesUtil through desc, and read feeds a UTF-8
 * string in as a stream. The cases show which classes each helper parses or formats, how padding
 * and grouping separators are stripped, and which inputs end in an exception.
 */
package bxm.omm.marshaller.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import bxm.omm.annotation.BxmOmm_Field;
import bxm.omm.format.wrapper.BigDecimalFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.BigIntegerFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.DateFormattedWrapper;
import bxm.omm.format.wrapper.IntegerFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.LongFormattedCurrencyWrapper;
import bxm.omm.sample.Messages.Customer;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ValueConversionTest {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Fields is never instantiated; its fields exist only to carry annotations. numbers has no
	 * annotation and serves the generic-type and null-annotation checks.
	 */
	static class Fields {
		@BxmOmm_Field(fill = "0", align = "right")
		Object zeros;
		@BxmOmm_Field(align = "left")
		Object left;
		@BxmOmm_Field(format = "#,##0.00")
		Object money;
		@BxmOmm_Field(format = "yyyy-MM-dd")
		Object day;
		List<Integer> numbers;
	}

	/**
	 * Returns the BxmOmm_Field of the named field, or null for numbers, which has no annotation.
	 */
	private static BxmOmm_Field desc(String field) throws Exception {
		return Utils.getFieldInfoAnnotation(Fields.class.getDeclaredField(field));
	}

	/**
	 * Builds the expected dates with the same yyyyMMdd parse that the samples use.
	 */
	private static Date date(String yyyyMMdd) throws Exception {
		return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd);
	}

	private static Object read(Class<?> c, String text, String field) throws Exception {
		byte[] bytes = text.getBytes(UTF_8);
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		// Every class except char[] gets the byte count as length. For char[] the length is 1, yet
		// the six bytes of its input must all be consumed.
		Object value = BytesUtil.getObject(c, null, in, c == char[].class ? 1 : bytes.length, desc(field), UTF_8);
		// The stream must end up empty, so each reader consumes exactly the length it was given
		// and no more.
		assertEquals(text + " read whole", 0, in.available());
		return value;
	}

	@Test
	public void bytesUtilReadsEachSupportedClassFromAStream() throws Exception {
		// The zeros field is filled with 0 and right-aligned, so leading zeros are stripped before
		// parsing: "00012" gives 12 for short and for Integer alike.
		assertEquals((short) 12, read(short.class, "00012", "zeros"));
		assertEquals(12, read(Integer.class, "00012", "zeros"));
		assertEquals(12345L, read(long.class, "0012345", "zeros"));
		assertEquals(1.5f, read(Float.class, "001.5", "zeros"));
		assertEquals(2.25d, read(double.class, "002.25", "zeros"));
		assertEquals(new BigDecimal("1234.50"), read(BigDecimal.class, "0001234.50", "zeros"));
		assertEquals(new BigInteger("99"), read(BigInteger.class, "00099", "zeros"));
		// The left field is left-aligned, so trailing spaces are dropped: "7  " becomes the byte 7
		// and "ab  " becomes "ab".
		assertEquals((byte) 7, read(Byte.class, "7  ", "left"));
		assertEquals(true, read(boolean.class, "true ", "left"));
		assertEquals('x', read(Character.class, "x  ", "left"));
		assertEquals("ab", read(String.class, "ab  ", "left"));
		// assertEquals calls Date.equals, which requires a Date, so reading the date wrapper class
		// yields a Date parsed with the yyyy-MM-dd format.
		assertEquals(date("20241217"), read(DateFormattedWrapper.class, "2024-12-17", "day"));
		// With the #,##0.00 format, "1,234.56" becomes 1234 for the Integer wrapper, which drops
		// the fraction rather than rounding, while the BigDecimal wrapper keeps 1234.56.
		assertEquals(1234, read(IntegerFormattedCurrencyWrapper.class, "1,234.56", "money"));
		assertEquals(new BigDecimal("1234.56"), read(BigDecimalFormattedCurrencyWrapper.class, "1,234.56", "money"));
		assertEquals(new BigInteger("1234"), read(BigIntegerFormattedCurrencyWrapper.class, "1,234", "money"));
		assertArrayEquals("AB".getBytes(UTF_8), (byte[]) read(byte[].class, "AB", "left"));
		// With length 1, the six bytes "    65" are all consumed and yield the one char whose code
		// is 65.
		assertArrayEquals(new char[] { 'A' }, (char[]) read(char[].class, "    65", "left"));
		// Object is not a supported class and ends in an exception, while a null class ends in
		// NullPointerException.
		assertThrows(Exception.class, () -> read(Object.class, "x", "left"));
		assertThrows(NullPointerException.class, () -> read(null, "x", "left"));
	}

	@Test
	public void bytesUtilReadsFromAByteBuffer() throws Exception {
		// The buffer holds four consecutive fields: "1,234" (5 bytes), "2024-12-17" (10), five
		// spaces (5) and "000ab" (5). Each call reads from the current position and moves past its
		// own length.
		ByteBuffer buffer = ByteBuffer.wrap("1,2342024-12-17     000ab".getBytes(UTF_8));
		assertEquals(new BigInteger("1234"), BytesUtil.getCurrencyFormattedWrapperValue(BigIntegerFormattedCurrencyWrapper.class, buffer, 5, desc("money"), UTF_8));
		assertEquals(date("20241217"), BytesUtil.getDateValue(buffer, 10, desc("day"), UTF_8));
		// Five spaces read as a date wrapper give null rather than an exception.
		assertNull(BytesUtil.getDateFormattedWrapperValue(buffer, 5, desc("day"), UTF_8));
		// Read with the zeros descriptor, "000ab" loses its leading zeros and gives "ab".
		assertEquals("ab", BytesUtil.getStringValue(buffer, 5, desc("zeros"), UTF_8));
	}

	@Test
	public void bytesUtilConcatAndCopyOf() {
		byte[] a = { 1, 2, 3, 4 };
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, BytesUtil.concat(a, new byte[] { 5 }));
		// Concatenating with null returns the very same array, not a copy.
		assertSame(a, BytesUtil.concat(a, null));
		// copyOf treats the start as inclusive and the end as exclusive, so indices 2 to 3 of
		// {1,2,3,4} give {3}.
		assertArrayEquals(new byte[] { 3 }, BytesUtil.copyOf(a, 2, 3));
		assertArrayEquals(a, BytesUtil.copyOf(a, 0, 4));
		assertEquals("origin.length < endIndex", assertThrows(IndexOutOfBoundsException.class, () -> BytesUtil.copyOf(a, 2, 5)).getMessage());
		// An empty range with start equal to end is refused too, not returned as an empty array.
		assertEquals("startIndex >= endIndex", assertThrows(IndexOutOfBoundsException.class, () -> BytesUtil.copyOf(a, 3, 3)).getMessage());
	}

	@Test
	public void ommBinderParsesAndFormatsWithAndWithoutAFormat() throws Exception {
		// With the currency type and #,##0, "1,234" parses to 1234, and the Integer wrapper class
		// also yields a plain Integer.
		assertEquals(Integer.valueOf(1234), OmmBinder.getObject(Integer.class, "1,234", "currency", "#,##0", null));
		assertEquals(Integer.valueOf(1234), OmmBinder.getObject(IntegerFormattedCurrencyWrapper.class, "1,234", "currency", "#,##0", null));
		// Without a format the grouped text "1,234" gives 0 for int, not 1234.
		assertEquals(Integer.valueOf(0), OmmBinder.getObject(int.class, "1,234", null, null, null));
		assertEquals(new BigDecimal("1234.50"), OmmBinder.getObject(BigDecimal.class, "1,234.50", "currency", "#,##0.00", null));
		assertEquals(BigInteger.valueOf(1234), OmmBinder.getObject(BigInteger.class, "1,234.00", "currency", "#,##0.00", null));
		assertEquals(date("20241217"), OmmBinder.getObject(Date.class, "2024-12-17", "date", "yyyy-MM-dd", null));
		// With no format given, the date wrapper still parses "20241217" to that date.
		assertEquals(date("20241217"), OmmBinder.getObject(DateFormattedWrapper.class, "20241217", null, null, null));
		assertEquals(Boolean.TRUE, OmmBinder.getObject(boolean.class, "TRUE", null, null, null));
		assertEquals("a b", OmmBinder.getObject(String.class, "a b", null, null, null));
		assertThrows(IllegalArgumentException.class, () -> OmmBinder.getObject(Object.class, "x", null, null, null));
		// An empty string for Integer is refused, unlike the unparsed grouped text for int above.
		assertThrows(IllegalArgumentException.class, () -> OmmBinder.getObject(Integer.class, "", null, null, null));

		// Formatting is the reverse direction: the currency type adds grouping, no format gives
		// plain digits, wrappers format their value, and dates are written in the requested
		// pattern.
		assertEquals("1,234,567", OmmBinder.makeFormattedString(1234567, "currency", "#,##0"));
		assertEquals("1234567", OmmBinder.makeFormattedString(1234567L, null, null));
		assertEquals("1,234", OmmBinder.makeFormattedString(new IntegerFormattedCurrencyWrapper(1234), "currency", "#,##0"));
		assertEquals("99", OmmBinder.makeFormattedString(new LongFormattedCurrencyWrapper(99L), null, null));
		assertEquals("2024-12-17", OmmBinder.makeFormattedString(date("20241217"), "date", "yyyy-MM-dd"));
		// The wrapper built from "20241217" with yyyyMMdd is written out again as 2024/12/17.
		assertEquals("2024/12/17", OmmBinder.makeFormattedString(new DateFormattedWrapper("yyyyMMdd", "20241217"), "date", "yyyy/MM/dd"));
		assertEquals("", OmmBinder.makeFormattedString(new Object(), null, null));
		// A plain Object formats to an empty string, but null is refused with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> OmmBinder.makeFormattedString(null, null, null));
	}

	@Test
	public void castUtilAndUtils() throws Exception {
		// cast strips grouping commas, keeps the minus sign and accepts exponent notation, so
		// "1.5E3" gives 1500.0.
		assertEquals(Integer.valueOf(1234), CastUtil.cast(int.class, "1,234"));
		assertEquals(new BigDecimal("-1234.50"), CastUtil.cast(BigDecimal.class, "-1,234.50"));
		assertEquals(Integer.valueOf(-1234), CastUtil.cast(int.class, "-1,234"));
		assertEquals(Double.valueOf(1500), CastUtil.cast(double.class, "1.5E3"));
		// Boolean and String input is trimmed, so " a " gives "a".
		assertEquals(Boolean.TRUE, CastUtil.cast(Boolean.class, " true "));
		assertEquals("a", CastUtil.cast(String.class, " a "));
		assertThrows(Exception.class, () -> CastUtil.cast(Object.class, "x"));
		assertThrows(NullPointerException.class, () -> CastUtil.cast(Integer.class, null));
		assertEquals(Integer.class, CastUtil.getPrimitiveWrapper(int.class));
		// decodeString undoes encodeString for text that contains a comma, a double quote and a
		// single quote.
		assertEquals("a,\"b'", CastUtil.decodeString(CastUtil.encodeString("a,\"b'")));

		// getComponentType passes through every array level, so int[][] gives int.
		assertEquals(int.class, Utils.getComponentType(int[][].class));
		assertTrue(Utils.isIOmmObject(Customer.class));
		assertTrue(Utils.isFldMarshalAvailableList(new ArrayList<Object>()));
		assertArrayEquals(new Class<?>[] { Integer.class }, Utils.getArgumentClassFromType(Fields.class.getDeclaredField("numbers").getGenericType()));
		assertNull(Utils.getFieldInfoAnnotation(Fields.class.getDeclaredField("numbers")));
		assertTrue(Utils.isListType(List.class, ArrayList.class));
		// isListType returns false for Iterable even though ArrayList implements it, and it throws
		// NullPointerException for a null first class.
		assertFalse(Utils.isListType(Iterable.class, ArrayList.class));
		assertThrows(NullPointerException.class, () -> Utils.isListType(null, ArrayList.class));
	}
}
