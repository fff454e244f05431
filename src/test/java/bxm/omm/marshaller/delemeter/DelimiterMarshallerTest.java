/*
 * Round-trips sample messages through the delimiter marshaller, checking the exact text and the
 * read-back message for the default comma, delimiters given as Character, String or bytes, an
 * EUC-KR charset, clob and blob fields, and values that end in part of a multi-byte delimiter.
 */
package bxm.omm.marshaller.delemeter;

import static org.junit.Assert.assertArrayEquals;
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

public class DelimiterMarshallerTest {

	private static final String ORDER_TEXT = "TX01,Hong,3,42,1234567,-12345,1234.50,20241217,Kim,41,2,A1,5,B22,120";

	/**
	 * Decodes the written bytes with the same charset they were encoded in, so the text compared
	 * is what that charset produced.
	 */
	private static String marshal(IBxmMarshaller m, Order o, String charset) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.marshal(o, out, charset);
		return out.toString(charset);
	}

	private static Order unmarshal(IBxmMarshaller m, String text, String charset) throws Exception {
		return m.unmarshal(Order.class, new ByteArrayInputStream(text.getBytes(charset)), charset);
	}

	@Test
	public void roundTrip() throws Exception {
		IBxmMarshaller m = BxmMarshallerFactory.newInstance().getMarshaller(Marshaller.OMM_DELIMITER);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.marshal(Messages.order(), out);
		assertEquals(ORDER_TEXT, out.toString("UTF-8"));
		assertEquals(Messages.order(), m.unmarshal(Order.class, new ByteArrayInputStream(out.toByteArray())));
	}

	@Test
	public void delimiterPropertyTakesCharacterStringOrBytes() throws Exception {
		IBxmMarshaller m = BxmMarshallerFactory.newInstance().getMarshaller(Marshaller.OMM_DELIMITER);
		// Each form is stored as bytes: getProperty returns the UTF-8 bytes of "|", "||" or "##",
		// and the written text is the comma form with each comma replaced by that delimiter.
		Object[] delimiters = { '|', "||", "##".getBytes("UTF-8") };
		String[] texts = { "|", "||", "##" };
		for (int i = 0; i < delimiters.length; i++) {
			m.setProperty(DelimiterProperties.DELIMITER, delimiters[i]);
			assertArrayEquals(texts[i].getBytes("UTF-8"), (byte[]) m.getProperty(DelimiterProperties.DELIMITER));
			String text = marshal(m, Messages.order(), "UTF-8");
			assertEquals(ORDER_TEXT.replace(",", texts[i]), text);
			assertEquals(Messages.order(), unmarshal(m, text, "UTF-8"));
		}
		// An Integer is not one of the accepted forms, so setting it throws PropertyException.
		assertThrows(PropertyException.class, () -> m.setProperty(DelimiterProperties.DELIMITER, 7));
	}

	@Test
	public void charsetArgumentEncodesValues() throws Exception {
		IBxmMarshaller m = BxmMarshallerFactory.newInstance().getMarshaller(Marshaller.OMM_DELIMITER);
		Order korean = Messages.order();
		korean.set("name", "\ud64d\uae38\ub3d9");
		String text = marshal(m, korean, "EUC-KR");
		assertEquals(ORDER_TEXT.replace("Hong", "\ud64d\uae38\ub3d9"), text);
		assertEquals(korean, unmarshal(m, text, "EUC-KR"));
	}

	@Test
	public void clobAndBlobFieldsRoundTrip() throws Exception {
		IBxmMarshaller m = BxmMarshallerFactory.newInstance().getMarshaller(Marshaller.OMM_DELIMITER);
		Lob lob = Messages.lob("ab", "AB", "xyz".getBytes("UTF-8"), "end");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.marshal(lob, out, "UTF-8");
		// This is the same text the CSV marshaller gives for this record: the clob as its
		// character codes inside <clob> tags and the blob bytes as they are.
		assertEquals("ab,<clob>65,66</clob>,xyz,end", out.toString("UTF-8"));
		assertEquals(lob, m.unmarshal(Lob.class, new ByteArrayInputStream(out.toByteArray()), "UTF-8"));
	}

	@Test
	public void valuesEndingInTheDelimitersFirstByteAndByteFF() throws Exception {
		IBxmMarshaller m = BxmMarshallerFactory.newInstance().getMarshaller(Marshaller.OMM_DELIMITER);
		// With delimiter ",;", the values "ab," and "end," end in its first byte, the clob is
		// empty and the blob holds 0xFF, which is -1 as a Java byte; reading back equal values
		// shows that none of these ends a value early or is lost.
		m.setProperty(DelimiterProperties.DELIMITER, ",;");
		Lob lob = Messages.lob("ab,", "", new byte[] { 'x', (byte) 0xFF, 'y' }, "end,");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.marshal(lob, out, "UTF-8");
		assertEquals(lob, m.unmarshal(Lob.class, new ByteArrayInputStream(out.toByteArray()), "UTF-8"));
	}
}
