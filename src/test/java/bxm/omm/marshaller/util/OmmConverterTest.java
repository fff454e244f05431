/*
 * Round trips the sample order between object and XML through OmmConverter, and checks that
 * ommToFLD gives the same text as the OMM_FLD marshaller writing UTF-8. The round trip is then
 * repeated with a non-ASCII name under EUC-KR. A blank XML string or a null class is refused with
 * IllegalArgumentException.
 */
package bxm.omm.marshaller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import bxm.omm.marshaller.factory.BxmMarshallerFactory;
import bxm.omm.marshaller.factory.BxmMarshallerFactory.Marshaller;
import bxm.omm.sample.Messages;
import bxm.omm.sample.Messages.Order;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class OmmConverterTest {

	@Test
	public void convertsBetweenOmmXmlAndFld() throws Exception {
		OmmConverter converter = new OmmConverter();
		String xml = converter.ommToXml(Messages.order());
		assertTrue(xml, xml.contains("<name>Hong</name>"));
		assertEquals(Messages.order(), converter.xmlToOmm(Order.class, xml));

		ByteArrayOutputStream fld = new ByteArrayOutputStream();
		BxmMarshallerFactory.newInstance().getMarshaller(Marshaller.OMM_FLD).marshal(Messages.order(), fld, "UTF-8");
		// The converter's fixed-length text must equal the factory marshaller's bytes decoded as
		// UTF-8, which keeps the two paths producing the same layout.
		assertEquals(fld.toString("UTF-8"), converter.ommToFLD(Messages.order()));

		Order korean = Messages.order();
		korean.set("name", "\ud64d\uae38\ub3d9");
		// Under EUC-KR the name must still appear as characters in the returned XML string, and
		// must survive xmlToOmm given the same charset.
		xml = converter.ommToXml(korean, "EUC-KR");
		assertTrue(xml, xml.contains("<name>\ud64d\uae38\ub3d9</name>"));
		assertEquals(korean, converter.xmlToOmm(Order.class, xml, "EUC-KR"));
		assertTrue(converter.ommToFLD(korean, "EUC-KR").contains("\ud64d\uae38\ub3d9"));
	}

	@Test
	public void blankXmlOrNullClassIsRefused() {
		OmmConverter converter = new OmmConverter();
		// A string holding only whitespace counts as blank and is refused, just as a null class
		// is.
		assertThrows(IllegalArgumentException.class, () -> converter.xmlToOmm(Order.class, " \n"));
		assertThrows(IllegalArgumentException.class, () -> converter.xmlToOmm(null, "<order/>"));
	}
}
