/*
 * Dumps the sample order with the OMM_TO_STRING_L1 marshaller and checks that the text contains
 * each expected fragment. The whole output is not compared, so the fields that fall outside the
 * fragments (code, total, balance, orderDate, itemCount) are left unchecked.
 */
package bxm.omm.marshaller.string;

import static org.junit.Assert.assertTrue;

import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.factory.BxmMarshallerFactory;
import bxm.omm.marshaller.factory.BxmMarshallerFactory.Marshaller;
import bxm.omm.sample.Messages;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class FieldToStringMarshallerTest {

	@Test
	@SuppressWarnings("deprecation")
	public void dumpsFieldsNestedObjectsAndListItems() throws Exception {
		IBxmMarshaller m = BxmMarshallerFactory.newInstance().getMarshaller(Marshaller.OMM_TO_STRING_L1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.marshal(Messages.order(), out);
		String text = out.toString("UTF-8");
		// Each scalar line gives the field name, its annotated length in parentheses and its
		// value, such as name(10) for Order and name(8) for Customer. Nested messages open with
		// their class name and close with a bracket, and list elements show (0) after a count
		// line.
		String[] parts = {
				"[bxm.omm.sample.Messages$Order:\n\ttxId(6): TX01\n\tname(10): Hong\n\tcount(3): 3\n",
				"\tamount(10): 1234.50\n",
				"[bxm.omm.sample.Messages$Customer:\n\tname(8): Kim\n\tage(3): 41\n]",
				"\titems: array count : 2(items)\n",
				"\titems[0](0): [bxm.omm.sample.Messages$Item:\n\tsku(4): A1\n\tqty(4): 5\n]\n",
				"\titems[1](0): [bxm.omm.sample.Messages$Item:\n\tsku(4): B22\n\tqty(4): 120\n]\n]" };
		// Each fragment is checked separately, and the full text is used as the failure message so
		// a mismatch shows the whole dump.
		for (String part : parts) {
			assertTrue(text, text.contains(part));
		}
	}
}
