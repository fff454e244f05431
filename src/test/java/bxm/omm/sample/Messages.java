/*
 * Declares the annotated sample messages and a builder for the full sample order. Order extends
 * Header, so it inherits txId; it also holds a nested Customer and a list of Items whose size
 * comes from itemCount. Each BxmOmm_Field gives width, padding, alignment or format for
 * fixed-length output, and the JAXB annotations map every field to an XML element. Lob places
 * char[] and byte[] fields between two strings.
 */
package bxm.omm.sample;

import bxm.omm.annotation.BxmOmm_Field;
import bxm.omm.root.IOmmObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The sample messages of the tests and of the README example.
 */
public class Messages {

	/**
	 * Header has no root element of its own. Because JAXB writes superclass fields first, txId
	 * comes first inside an Order.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Header extends Message implements IOmmObject {
		@BxmOmm_Field(length = 6, align = "left")
		String txId;
	}

	/**
	 * The default root element name is taken from the class name, which gives the order element
	 * the tests look for.
	 */
	@XmlRootElement
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Order extends Header {
		@BxmOmm_Field(length = 10, align = "left")
		String name;
		@BxmOmm_Field(length = 3)
		int count;
		@BxmOmm_Field(length = 5, fill = "0")
		Integer code;
		@BxmOmm_Field(length = 8)
		long total;
		@BxmOmm_Field(length = 7, fill = "0")
		Long balance;
		/**
		 * amount is 10 wide with 2 decimals and zero fill, as for the sample value 1234.50.
		 */
		@BxmOmm_Field(length = 10, decimal = 2, fill = "0")
		BigDecimal amount;
		/**
		 * The date is written in yyyyMMdd form, which is exactly the 8 characters of the length.
		 */
		@BxmOmm_Field(length = 8, format = "yyyyMMdd", formatType = "date")
		Date orderDate;
		@BxmOmm_Field
		Customer customer;
		@BxmOmm_Field(length = 2, fill = "0")
		int itemCount;
		/**
		 * Names itemCount rather than giving a number, so order() must keep itemCount equal to the
		 * list size.
		 */
		@BxmOmm_Field(arrayReference = "itemCount")
		List<Item> items;

		/**
		 * A count named by arrayReference is read through its public getter.
		 */
		public int getItemCount() {
			return itemCount;
		}
	}

	@XmlRootElement
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Customer extends Message implements IOmmObject {
		@BxmOmm_Field(length = 8, align = "left")
		String name;
		@BxmOmm_Field(length = 3, fill = "0")
		int age;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Item extends Message implements IOmmObject {
		@BxmOmm_Field(length = 4, align = "left")
		String sku;
		@BxmOmm_Field(length = 4, fill = "0")
		Integer qty;

		/**
		 * The public no-argument constructor lets a new Item be created without arguments, while
		 * the two-argument one is used by order().
		 */
		public Item() {
		}

		Item(String sku, Integer qty) {
			this.sku = sku;
			this.qty = qty;
		}
	}

	/**
	 * A message with a char[] (CLOB) and a byte[] (BLOB) field between two others.
	 */
	public static class Lob extends Message implements IOmmObject {
		@BxmOmm_Field(length = 4, align = "left")
		String head;
		@BxmOmm_Field(length = 3)
		char[] text;
		@BxmOmm_Field(length = 4)
		byte[] data;
		@BxmOmm_Field(length = 4, align = "left")
		String tail;
	}

	/**
	 * text is copied into a new char array, but data is stored as the very array passed in.
	 */
	public static Lob lob(String head, String text, byte[] data, String tail) {
		Lob l = new Lob();
		l.head = head;
		l.text = text.toCharArray();
		l.data = data;
		l.tail = tail;
		return l;
	}

	/**
	 * An order with every field set, two items and a negative balance.
	 */
	public static Order order() throws Exception {
		// Every field is set so that each annotated width and each conversion path is exercised by
		// the tests.
		Order o = new Order();
		o.txId = "TX01";
		o.name = "Hong";
		o.count = 3;
		o.code = 42;
		o.total = 1234567L;
		o.balance = -12345L;
		o.amount = new BigDecimal("1234.50");
		// The date is parsed in the default time zone, the same way the tests build their expected
		// dates.
		o.orderDate = new SimpleDateFormat("yyyyMMdd").parse("20241217");
		o.customer = new Customer();
		o.customer.name = "Kim";
		o.customer.age = 41;
		o.itemCount = 2;
		// Two items, matching the itemCount of 2 set just above.
		o.items = new ArrayList<Item>(Arrays.asList(new Item("A1", 5), new Item("B22", 120)));
		return o;
	}
}
