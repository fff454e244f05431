/*
 * Exercises the three fixed-length marshallers from the factory: exact byte layouts for a sample
 * order; round trips through the stream and byte-array unmarshal overloads; the strict length and
 * blank-to-null properties; charset handling; currency wrapper, clob, blob, date and byte fields;
 * input that arrives one byte per read; and refusal of unknown properties and unreadable classes.
 * The helpers marshal with or without a charset and check both unmarshal overloads.
 */
package bxm.omm.marshaller.fld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import bxm.omm.annotation.BxmOmm_Field;
import bxm.omm.format.wrapper.IntegerFormattedCurrencyWrapper;
import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.factory.BxmMarshallerFactory;
import bxm.omm.marshaller.factory.BxmMarshallerFactory.Marshaller;
import bxm.omm.marshaller.fld.exception.FieldMarshalException;
import bxm.omm.marshaller.fld.impl.OmmFldMarshaller;
import bxm.omm.root.IOmmObject;
import bxm.omm.sample.Messages;
import bxm.omm.sample.Messages.Customer;
import bxm.omm.sample.Message;
import bxm.omm.sample.Messages.Item;
import bxm.omm.sample.Messages.Lob;
import bxm.omm.sample.Messages.Order;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.bind.PropertyException;

import org.junit.Test;

public class FldMarshallerTest {

	/**
	 * Default FLD layout of Messages.order(): strings are left-aligned and space-padded, and
	 * numbers are right-aligned and zero-filled where the field sets a fill, with the sign ahead
	 * of the zeros, so -12345 in a seven-byte field becomes "-012345".
	 */
	private static final String ORDER_FLD = "TX01  Hong        300042 1234567-0123450001234.5020241217Kim     04102A1  0005B22 0120";

	private static IBxmMarshaller marshaller(Marshaller type) {
		return BxmMarshallerFactory.newInstance().getMarshaller(type);
	}

	/**
	 * A null charset calls the two-argument marshal, which uses the marshaller's own ENCODING
	 * setting.
	 */
	private static byte[] marshal(IBxmMarshaller m, Object o, String charset) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (charset == null) {
			m.marshal(o, out);
		} else {
			m.marshal(o, out, charset);
		}
		return out.toByteArray();
	}

	private static void assertRoundTrip(IBxmMarshaller m, Order expected, byte[] bytes) throws Exception {
		assertEquals(expected, m.unmarshal(Order.class, new ByteArrayInputStream(bytes)));
		assertEquals(expected, m.unmarshal(Order.class, bytes));
	}

	@Test
	public void fldRoundTrip() throws Exception {
		IBxmMarshaller m = marshaller(Marshaller.OMM_FLD);
		byte[] bytes = marshal(m, Messages.order(), null);
		assertEquals(ORDER_FLD, new String(bytes, "UTF-8"));
		// Marshalling without a charset and with "UTF-8" must give identical bytes.
		assertArrayEquals(bytes, marshal(m, Messages.order(), "UTF-8"));
		assertRoundTrip(m, Messages.order(), bytes);
		assertEquals(Messages.order(), m.unmarshal(Order.class, new ByteArrayInputStream(bytes), "UTF-8"));
	}

	@Test
	public void oldFldRoundTrip() throws Exception {
		IBxmMarshaller m = marshaller(Marshaller.OMM_FLD_OLD);
		byte[] bytes = marshal(m, Messages.order(), "UTF-8");
		assertEquals(ORDER_FLD, new String(bytes, "UTF-8"));
		assertRoundTrip(m, Messages.order(), bytes);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void noManipulateRoundTripKeepsStringPadding() throws Exception {
		// The no-manipulate marshaller writes numbers without zero fill, so -12345 becomes "
		// -12345", and it reads strings back with their padding, so the expected order carries the
		// trailing spaces.
		IBxmMarshaller m = marshaller(Marshaller.OMM_FLD_NO_MANIPULATE);
		byte[] bytes = marshal(m, Messages.order(), null);
		assertEquals("TX01  Hong      3  42   1234567 -12345 1234.50   20241217Kim     41 2 A1  5   B22 120 ",
				new String(bytes, "UTF-8"));
		Order expected = Messages.order();
		expected.set("txId", "TX01  ");
		expected.set("name", "Hong      ");
		((Customer) expected.get("customer")).set("name", "Kim     ");
		List<Item> items = (List<Item>) expected.get("items");
		items.get(0).set("sku", "A1  ");
		items.get(1).set("sku", "B22 ");
		assertRoundTrip(m, expected, bytes);
	}

	@Test
	public void bytesLengthStrictRefusesTooLongValues() throws Exception {
		IBxmMarshaller m = marshaller(Marshaller.OMM_FLD);
		// With strict length on, a value longer than its field fails instead of being cut: "Hong
		// Gildong" is 12 bytes against the 10-byte name field, and -1234567 needs 8 bytes against
		// 7, while -123456 fills the 7 exactly and round-trips.
		m.setProperty(OmmFldMarshaller.BYTES_LENGTH_STRICT, "true");
		assertRoundTrip(m, Messages.order(), marshal(m, Messages.order(), null));

		Order longName = Messages.order();
		longName.set("name", "Hong Gildong");
		FieldMarshalException e = assertThrows(FieldMarshalException.class, () -> marshal(m, longName, null));
		assertTrue(e.getMessage(), e.getMessage().contains("ByteLengthOverflowException"));

		Order longNegative = Messages.order();
		longNegative.set("balance", -1234567L);
		e = assertThrows(FieldMarshalException.class, () -> marshal(m, longNegative, null));
		assertTrue(e.getMessage(), e.getMessage().contains("ByteLengthOverflowException"));

		Order fittingNegative = Messages.order();
		fittingNegative.set("balance", -123456L);
		assertRoundTrip(m, fittingNegative, marshal(m, fittingNegative, null));
	}

	@Test
	public void emptyStringValueIsNullTurnsOnlyBlankStringsIntoNull() throws Exception {
		Order blank = Messages.order();
		blank.set("name", "");
		blank.set("count", 0);
		blank.set("code", 0);
		blank.set("balance", 0L);
		// Without the property, an empty name reads back as ""; with EMPTY_STRING_VALUE_IS_NULL it
		// reads as null, while zero numbers stay 0 and the untouched amount keeps its value, for
		// both strict settings and both unmarshal overloads.
		for (String strict : new String[] { "false", "true" }) {
			IBxmMarshaller m = marshaller(Marshaller.OMM_FLD);
			m.setProperty(OmmFldMarshaller.BYTES_LENGTH_STRICT, strict);
			byte[] bytes = marshal(m, blank, null);
			assertEquals("", m.unmarshal(Order.class, bytes).get("name"));

			m.setProperty(OmmFldMarshaller.EMPTY_STRING_VALUE_IS_NULL, Boolean.TRUE);
			for (Order read : new Order[] { m.unmarshal(Order.class, bytes), m.unmarshal(Order.class, new ByteArrayInputStream(bytes)) }) {
				assertNull(read.get("name"));
				assertEquals(0, read.get("count"));
				assertEquals(0, read.get("code"));
				assertEquals(0L, read.get("balance"));
				assertEquals(Messages.order().get("amount"), read.get("amount"));
			}
		}
	}

	@Test
	public void encodingPropertyAndCharsetArgumentApplyToTheCall() throws Exception {
		Order korean = Messages.order();
		korean.set("name", "\ud64d\uae38\ub3d9");

		IBxmMarshaller fld = marshaller(Marshaller.OMM_FLD);
		// The ENCODING property sets the charset used when none is passed and reads back as
		// "EUC-KR". The three Hangul characters take 2 bytes each, 6 of the 10 name bytes, leaving
		// 4 spaces, and the total length matches the ASCII layout, so widths count bytes.
		fld.setProperty(IBxmMarshaller.ENCODING, IBxmMarshaller.Charset.EUC_KR);
		assertEquals("EUC-KR", fld.getProperty(IBxmMarshaller.ENCODING));
		byte[] bytes = marshal(fld, korean, null);
		assertEquals(ORDER_FLD.length(), bytes.length);
		assertTrue(new String(bytes, "EUC-KR").contains("\ud64d\uae38\ub3d9    "));
		assertRoundTrip(fld, korean, bytes);
		assertThrows(PropertyException.class, () -> fld.setProperty(IBxmMarshaller.ENCODING, "NO-SUCH-CHARSET"));

		IBxmMarshaller noManipulate = marshaller(Marshaller.OMM_FLD_NO_MANIPULATE);
		// In UTF-8 the same name is 9 bytes and must still marshal and unmarshal without error; in
		// EUC-KR the no-manipulate reader keeps the 4 padding spaces.
		marshal(noManipulate, korean, "UTF-8");
		noManipulate.unmarshal(Order.class, new ByteArrayInputStream(marshal(noManipulate, korean, "UTF-8")), "UTF-8");
		bytes = marshal(noManipulate, korean, "EUC-KR");
		assertTrue(new String(bytes, "EUC-KR").contains("\ud64d\uae38\ub3d9    "));
		assertEquals("\ud64d\uae38\ub3d9    ", noManipulate.unmarshal(Order.class, new ByteArrayInputStream(bytes), "EUC-KR").get("name"));
		assertEquals("\ud64d\uae38\ub3d9    ", noManipulate.unmarshal(Order.class, bytes, "EUC-KR").get("name"));
	}

	@Test
	public void unknownPropertyIsRefused() {
		for (Marshaller type : new Marshaller[] { Marshaller.OMM_FLD, Marshaller.OMM_FLD_NO_MANIPULATE, Marshaller.OMM_FLD_OLD }) {
			// Both setting and reading a property name the marshaller does not know throw
			// PropertyException, for all three types.
			assertThrows(PropertyException.class, () -> marshaller(type).setProperty("noSuchProperty", "x"));
			assertThrows(PropertyException.class, () -> marshaller(type).getProperty("noSuchProperty"));
		}
	}

	/**
	 * A caller's message with a currency wrapper field: get and set carry its plain value.
	 */
	public static class Price implements IOmmObject {
		@BxmOmm_Field(length = 10, format = "#,##0", formatType = "currency")
		private IntegerFormattedCurrencyWrapper price;

		/**
		 * Price has a single field, so get and set ignore fieldName and pass the plain Integer
		 * into and out of the wrapper.
		 */
		public Object get(String fieldName) {
			return price == null ? null : price.getValue();
		}

		public void set(String fieldName, Object value) {
			price = new IntegerFormattedCurrencyWrapper((Integer) value);
		}
	}

	@Test
	public void currencyWrapperFieldRoundTrip() throws Exception {
		IBxmMarshaller m = marshaller(Marshaller.OMM_FLD);
		Price price = new Price();
		price.set("price", 1234567);
		byte[] bytes = marshal(m, price, null);
		// With format "#,##0", 1234567 is written as "1,234,567", nine bytes right-aligned in the
		// ten-byte field, and it reads back as the Integer 1234567.
		assertEquals(" 1,234,567", new String(bytes, "UTF-8"));
		assertEquals(1234567, m.unmarshal(Price.class, bytes).get("price"));
	}

	/**
	 * A stream that hands out one byte per read, as a socket may.
	 */
	private static InputStream trickle(byte[] bytes) {
		// Only the array read is overridden, capping each read at one byte, so an unmarshaller
		// that assumed one read fills a field would get short data.
		return new FilterInputStream(new ByteArrayInputStream(bytes)) {
			@Override
			public int read(byte[] b, int off, int len) throws java.io.IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		};
	}

	@Test
	public void lobFieldsAndShortReadsRoundTrip() throws Exception {
		Lob lob = Messages.lob("abcd", "ABC", "wxyz".getBytes("UTF-8"), "endx");
		// The clob "ABC" is written as its character codes 65, 66 and 67, each space-padded as in
		// "    65", between the string value and the blob bytes.
		assertEquals("abcd    65    66    67wxyzendx", new String(marshal(marshaller(Marshaller.OMM_FLD), lob, null), "UTF-8"));
		for (Marshaller type : new Marshaller[] { Marshaller.OMM_FLD, Marshaller.OMM_FLD_NO_MANIPULATE, Marshaller.OMM_FLD_OLD }) {
			IBxmMarshaller m = marshaller(type);
			byte[] bytes = marshal(m, lob, "UTF-8");
			assertEquals(type.name(), lob, m.unmarshal(Lob.class, bytes));
			assertEquals(type.name(), lob, m.unmarshal(Lob.class, trickle(bytes)));
		}
		// Strict length reading must also cope with one-byte reads.
		IBxmMarshaller strict = marshaller(Marshaller.OMM_FLD);
		strict.setProperty(OmmFldMarshaller.BYTES_LENGTH_STRICT, "true");
		assertEquals(Messages.order(), strict.unmarshal(Order.class, trickle(marshal(strict, Messages.order(), null))));
	}

	@Test
	public void nullDateIsWrittenBlankAndReadAsNull() throws Exception {
		Order noDate = Messages.order();
		noDate.set("orderDate", null);
		IBxmMarshaller fld = marshaller(Marshaller.OMM_FLD);
		byte[] bytes = marshal(fld, noDate, null);
		// A null date is written as eight spaces and read back as null, with or without
		// EMPTY_STRING_VALUE_IS_NULL and in no-manipulate mode.
		assertEquals(ORDER_FLD.replace("20241217", "        "), new String(bytes, "UTF-8"));
		assertRoundTrip(fld, noDate, bytes);
		fld.setProperty(OmmFldMarshaller.EMPTY_STRING_VALUE_IS_NULL, Boolean.TRUE);
		assertRoundTrip(fld, noDate, bytes);
		IBxmMarshaller noManipulate = marshaller(Marshaller.OMM_FLD_NO_MANIPULATE);
		assertNull(noManipulate.unmarshal(Order.class, marshal(noManipulate, noDate, null)).get("orderDate"));
	}

	public static class Measure extends Message implements IOmmObject {
		@BxmOmm_Field(length = 12, decimal = 2, fill = "0")
		double size;
		@BxmOmm_Field(length = 1)
		Byte flag;
	}

	@Test
	public void largeDoubleWithoutExponentAndNullByte() throws Exception {
		IBxmMarshaller m = marshaller(Marshaller.OMM_FLD);
		Measure measure = new Measure();
		measure.set("size", 12345678.5);
		byte[] bytes = marshal(m, measure, null);
		// 12345678.5 with two decimals and fill "0" gives "012345678.50" in 12 bytes, plain digits
		// where Double.toString would give "1.23456785E7". The null Byte is written as one 0 byte
		// and read back as 0, so flag is set to 0 before comparing.
		assertEquals("012345678.50\0", new String(bytes, "UTF-8"));
		measure.set("flag", (byte) 0);
		assertEquals(measure, m.unmarshal(Measure.class, bytes));
		measure.set("flag", null);
		bytes = marshal(marshaller(Marshaller.OMM_FLD_NO_MANIPULATE), measure, null);
		assertEquals(0, bytes[bytes.length - 1]);
	}

	/**
	 * Its lambda puts an invokedynamic constant in the class file, which the class reader cannot
	 * parse.
	 */
	public static class WithLambda extends Message implements IOmmObject {
		@BxmOmm_Field(length = 4)
		String name = "abcd";
		Runnable task = () -> { };
	}

	@Test
	public void unreadableClassFileIsAnError() {
		// Only that some exception is thrown is checked.
		assertThrows(Exception.class, () -> marshal(marshaller(Marshaller.OMM_FLD), new WithLambda(), null));
	}
}
