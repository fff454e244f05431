/*
 * Builds annotated classes with OmmInstanceCreator. In the default type, createInstance leaves
 * fields unset. With FILL_EMPTY_OBJECT and an array count of 2, strings become empty, numbers
 * become 0, dates are set, and nested messages are filled too. Each list receives two filled
 * elements, whether the field started as null (Unfilled) or as an empty list (Sheet).
 */
package bxm.omm.marshaller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import bxm.omm.annotation.BxmOmm_Field;
import bxm.omm.root.IOmmObject;
import bxm.omm.sample.Message;
import bxm.omm.sample.Messages.Customer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class OmmInstanceCreatorTest {

	public static class Sheet extends Message implements IOmmObject {
		@BxmOmm_Field(length = 5)
		String title;
		@BxmOmm_Field(length = 3)
		Integer pages;
		@BxmOmm_Field(length = 8, format = "yyyyMMdd", formatType = "date")
		Date created;
		@BxmOmm_Field
		Customer owner = new Customer();
		/**
		 * Both this arrayReference and setArrayGenCount are 2, so the list size of 2 asserted
		 * below does not show which of them decides it.
		 */
		@BxmOmm_Field(arrayReference = "2")
		List<Row> rows = new ArrayList<Row>();
	}

	public static class Row extends Message implements IOmmObject {
		@BxmOmm_Field(length = 4)
		String cell;
		@BxmOmm_Field(length = 3, arrayReference = "2")
		List<Integer> values = new ArrayList<Integer>();
	}

	/**
	 * With no initializers, the creator itself has to construct the Customer and the list rather
	 * than filling objects that already exist.
	 */
	public static class Unfilled extends Message implements IOmmObject {
		@BxmOmm_Field
		Customer owner;
		@BxmOmm_Field(arrayReference = "2")
		List<Row> rows;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fillEmptyObjectSetsDefaultsAndAddsListElements() throws Exception {
		OmmInstanceCreator creator = new OmmInstanceCreator();
		// Before setType is called, nothing is filled, so title stays null.
		assertNull(creator.createInstance(Sheet.class).get("title"));

		creator.setType(OmmInstanceCreator.Type.FILL_EMPTY_OBJECT);
		creator.setArrayGenCount(2);
		Sheet sheet = creator.createInstance(Sheet.class);
		assertEquals("", sheet.get("title"));
		assertEquals(0, sheet.get("pages"));
		assertNotNull(sheet.get("created"));
		assertEquals("", ((Customer) sheet.get("owner")).get("name"));
		List<Row> rows = (List<Row>) sheet.get("rows");
		assertEquals(2, rows.size());
		for (Row row : rows) {
			assertEquals("", row.get("cell"));
			// Each Row's Integer list is also filled with two zeros, so filling reaches lists
			// nested inside list elements.
			assertEquals(Arrays.asList(0, 0), row.get("values"));
		}
		Unfilled unfilled = creator.createInstance(Unfilled.class);
		assertEquals("", ((Customer) unfilled.get("owner")).get("name"));
		assertEquals(2, ((List<Row>) unfilled.get("rows")).size());
	}
}
