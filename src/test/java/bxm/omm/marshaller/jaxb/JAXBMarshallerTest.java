/*
 * Exercises the JAXB marshaller from the factory by pairing each marshal target with the matching
 * unmarshal source. Each round trip must give an Order equal to the sample, compared field by
 * field through Message.equals. Other tests show that a charset argument affects only the call it
 * is passed to, while a value set with setProperty stays in force. They also show that formatted
 * output is on by default and can be switched off and on again, and that a null message or null
 * stream raises NullPointerException.
 */
package bxm.omm.marshaller.jaxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.IBxmMarshaller.JAXBProperties;
import bxm.omm.marshaller.factory.BxmMarshallerFactory;
import bxm.omm.marshaller.factory.BxmMarshallerFactory.Marshaller;
import bxm.omm.sample.Messages;
import bxm.omm.sample.Messages.Customer;
import bxm.omm.sample.Messages.Order;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.xml.bind.PropertyException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

public class JAXBMarshallerTest {

	/**
	 * Non-ASCII text, given as Unicode escapes, used to check that a chosen charset carries
	 * characters outside ASCII through marshal and unmarshal.
	 */
	private static final String KOREAN = "\ud64d\uae38\ub3d9";

	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards, so the files
	 * written below never collide between tests or runs.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each test calls this once and keeps the result, so every property set within a test acts on
	 * that one marshaller object.
	 */
	private static IBxmMarshaller jaxb() {
		return BxmMarshallerFactory.newInstance().getMarshaller(Marshaller.JAXB);
	}

	@Test
	public void marshalToEachTargetAndUnmarshalFromEachSource() throws Exception {
		IBxmMarshaller m = jaxb();
		Order order = Messages.order();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With no charset argument the bytes are UTF-8, which is why they are decoded as UTF-8
		// before the text check.
		m.marshal(order, out);
		byte[] xml = out.toByteArray();
		assertTrue(new String(xml, "UTF-8").contains("<name>Hong</name>"));
		assertEquals(order, m.unmarshal(Order.class, new ByteArrayInputStream(xml)));
		// The same bytes are read back through the byte[] overload and then through a SAX
		// InputSource, and each must rebuild an equal Order.
		assertEquals(order, m.unmarshal(Order.class, xml));
		assertEquals(order, m.unmarshal(Order.class, new InputSource(new ByteArrayInputStream(xml))));

		StringWriter writer = new StringWriter();
		m.marshal(order, writer);
		assertEquals(order, m.unmarshal(Order.class, new StringReader(writer.toString())));
		// The character output is read again through a StAX XMLStreamReader to cover the
		// stream-reader source as well as the plain Reader.
		assertEquals(order, m.unmarshal(Order.class, XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(writer.toString()))));

		File file = folder.newFile("order.xml");
		// The File target is read back twice, once as a File and once through its file: URL.
		m.marshal(order, file);
		assertEquals(order, m.unmarshal(Order.class, file));
		assertEquals(order, m.unmarshal(Order.class, file.toURI().toURL()));

		StringWriter result = new StringWriter();
		m.marshal(order, new StreamResult(result));
		assertEquals(order, m.unmarshal(Order.class, new StreamSource(new StringReader(result.toString()))));

		StringWriter events = new StringWriter();
		// The event-writer target produces text that is parsed back with an XMLEventReader, so
		// both StAX event paths are covered.
		m.marshal(order, XMLOutputFactory.newInstance().createXMLEventWriter(events));
		assertEquals(order, m.unmarshal(Order.class, XMLInputFactory.newInstance().createXMLEventReader(new StringReader(events.toString()))));
		StringWriter stream = new StringWriter();
		// Both the stream-writer marshal and the Reader unmarshal take an explicit charset here,
		// covering the three-argument overloads.
		m.marshal(order, XMLOutputFactory.newInstance().createXMLStreamWriter(stream), "UTF-8");
		assertEquals(order, m.unmarshal(Order.class, new StringReader(stream.toString()), "UTF-8"));
	}

	@Test
	public void charsetArgumentAppliesToOneCall() throws Exception {
		IBxmMarshaller m = jaxb();
		Order korean = Messages.order();
		korean.set("name", KOREAN);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The EUC-KR argument must show up both in the XML declaration and in the byte encoding,
		// since the name only decodes correctly when the bytes are read as EUC-KR.
		m.marshal(korean, out, "EUC-KR");
		String xml = out.toString("EUC-KR");
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"EUC-KR\""));
		assertTrue(xml.contains("<name>" + KOREAN + "</name>"));
		assertEquals(korean, m.unmarshal(Order.class, out.toByteArray(), "EUC-KR"));

		File file = folder.newFile("korean.xml");
		m.marshal(korean, file, "EUC-KR");
		assertTrue(new String(Files.readAllBytes(file.toPath()), "EUC-KR").contains("<name>" + KOREAN + "</name>"));

		// Marshalling again without an argument goes back to UTF-8, which proves the earlier
		// EUC-KR argument was not stored.
		out = new ByteArrayOutputStream();
		m.marshal(korean, out);
		assertTrue(out.toString("UTF-8").startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\""));
		assertTrue(out.toString("UTF-8").contains("<name>" + KOREAN + "</name>"));

		// After ENCODING is set as a property, a call that passes UTF-8 does not replace it. The
		// following call without an argument still declares EUC-KR.
		m.setProperty(IBxmMarshaller.ENCODING, "EUC-KR");
		m.marshal(korean, new ByteArrayOutputStream(), "UTF-8");
		out = new ByteArrayOutputStream();
		m.marshal(korean, out);
		assertTrue(out.toString("EUC-KR").startsWith("<?xml version=\"1.0\" encoding=\"EUC-KR\""));
	}

	@Test
	public void propertiesApplyToEveryMarshallerUntilChanged() throws Exception {
		IBxmMarshaller m = jaxb();
		// Formatting defaults to TRUE, and formatted output puts a newline plus four spaces
		// between the order element and its first child.
		assertEquals(Boolean.TRUE, m.getProperty(JAXBProperties.JAXB_FORMATTED_OUTPUT));
		StringWriter writer = new StringWriter();
		m.marshal(Messages.order(), writer);
		assertTrue(writer.toString().contains("<order>\n    <txId>"));

		// The property change survives clear(), because the next output is unformatted and
		// getProperty still returns FALSE.
		m.setProperty(JAXBProperties.JAXB_FORMATTED_OUTPUT, Boolean.FALSE);
		m.clear();
		writer = new StringWriter();
		m.marshal(Messages.order(), writer);
		assertTrue(writer.toString().contains("<order><txId>"));
		assertEquals(Boolean.FALSE, m.getProperty(JAXBProperties.JAXB_FORMATTED_OUTPUT));

		// Marshalling a Customer in between and then turning formatting back on shows that the
		// property reaches output for each message class, not one cached per class.
		m.marshal(new Customer(), new StringWriter());
		m.setProperty(JAXBProperties.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		writer = new StringWriter();
		m.marshal(Messages.order(), writer);
		assertTrue(writer.toString().contains("<order>\n    <txId>"));
		// ENCODING accepts only a String, so an Integer value is rejected with PropertyException.
		assertThrows(PropertyException.class, () -> m.setProperty(IBxmMarshaller.ENCODING, 8));
	}

	@Test
	public void nullSourceOrTargetIsRefused() {
		IBxmMarshaller m = jaxb();
		assertThrows(NullPointerException.class, () -> m.marshal(null, new ByteArrayOutputStream()));
		// The cast picks the OutputStream overload, so a null stream is refused as well as a null
		// message.
		assertThrows(NullPointerException.class, () -> m.marshal(Messages.order(), (OutputStream) null));
	}
}
