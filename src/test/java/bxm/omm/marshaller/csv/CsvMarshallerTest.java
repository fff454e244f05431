/*
 * Round-trips sample messages through the CSV marshaller from the factory, checking the exact text
 * written and that reading it back gives an equal message, across the stream and byte-array
 * overloads, a changed delimiter, quoted values, a non-UTF-8 charset, and clob and blob fields.
 */
package bxm.omm.marshaller.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.IBxmMarshaller.DelimiterProperties;
import bxm.omm.marshaller.factory.BxmMarshallerFactory;
import bxm.omm.marshaller.factory.BxmMarshallerFactory.Marshaller;
import bxm.omm.sample.Messages;
import bxm.omm.sample.Messages.Lob;
import bxm.omm.sample.Messages.Order;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.PropertyException;

import org.junit.Test;

public class CsvMarshallerTest {

	/**
	 * Messages.order() as fifteen unpadded values; the fixed-length test writes the same values
	 * padded to field widths.
	 */
	private static final String ORDER_CSV = "TX01,Hong,3,42,1234567,-12345,1234.50,20241217,Kim,41,2,A1,5,B22,120";

	private static IBxmMarshaller csv() {
		return BxmMarshallerFactory.newInstance().getMarshaller(Marshaller.OMM_CSV);
	}

	private static byte[] marshal(IBxmMarshaller m, Order o, String charset) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.marshal(o, out, charset);
		return out.toByteArray();
	}

	@Test
	public void roundTrip() throws Exception {
		IBxmMarshaller m = csv();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.marshal(Messages.order(), out);
		assertEquals(ORDER_CSV, out.toString("UTF-8"));
		assertEquals(Messages.order(), m.unmarshal(Order.class, new ByteArrayInputStream(out.toByteArray())));
		assertEquals(Messages.order(), m.unmarshal(Order.class, out.toByteArray()));
	}

	@Test
	public void delimiterPropertyIsACharacter() throws Exception {
		IBxmMarshaller m = csv();
		// The CSV delimiter must be a Character: the same text given as a String is refused with
		// PropertyException.
		m.setProperty(DelimiterProperties.DELIMITER, ';');
		assertEquals(';', m.getProperty(DelimiterProperties.DELIMITER));
		byte[] bytes = marshal(m, Messages.order(), "UTF-8");
		assertEquals(ORDER_CSV.replace(',', ';'), new String(bytes, "UTF-8"));
		assertEquals(Messages.order(), m.unmarshal(Order.class, bytes, "UTF-8"));
		assertThrows(PropertyException.class, () -> m.setProperty(DelimiterProperties.DELIMITER, ";"));
	}

	@Test
	public void valuesHoldingTheDelimiterOrAQuoteAreQuoted() throws Exception {
		IBxmMarshaller m = csv();
		Order quoted = Messages.order();
		// A value holding the delimiter or a quote is wrapped in quotes with inner quotes doubled,
		// so say "hi" is written as "say ""hi""", and reading undoes both.
		quoted.set("txId", "A,B");
		quoted.set("name", "say \"hi\"");
		byte[] bytes = marshal(m, quoted, "UTF-8");
		assertEquals(ORDER_CSV.replace("TX01,Hong", "\"A,B\",\"say \"\"hi\"\"\""), new String(bytes, "UTF-8"));
		assertEquals(quoted, m.unmarshal(Order.class, bytes, "UTF-8"));
	}

	@Test
	public void charsetArgumentEncodesValues() throws Exception {
		IBxmMarshaller m = csv();
		Order korean = Messages.order();
		korean.set("name", "\ud64d\uae38\ub3d9");
		// Encoding in EUC-KR and decoding with the same charset must give the Korean name back
		// unchanged.
		byte[] bytes = marshal(m, korean, "EUC-KR");
		assertEquals(ORDER_CSV.replace("Hong", "\ud64d\uae38\ub3d9"), new String(bytes, "EUC-KR"));
		assertEquals(korean, m.unmarshal(Order.class, new ByteArrayInputStream(bytes), "EUC-KR"));
	}

	@Test
	public void clobAndBlobFieldsRoundTrip() throws Exception {
		IBxmMarshaller m = csv();
		Lob lob = Messages.lob("ab", "AB", "xyz".getBytes("UTF-8"), "end");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.marshal(lob, out, "UTF-8");
		// The clob "AB" appears as its character codes 65 and 66 inside <clob> tags, while the
		// blob bytes "xyz" are written as they are.
		assertEquals("ab,<clob>65,66</clob>,xyz,end", out.toString("UTF-8"));
		assertEquals(lob, m.unmarshal(Lob.class, new ByteArrayInputStream(out.toByteArray()), "UTF-8"));
	}
}
