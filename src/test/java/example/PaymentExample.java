/*
 * Shows a message class written by a caller. Payment implements IOmmObject with hand-written get
 * and set by field name instead of the reflection in the sample base class. main fills one Payment
 * and marshals it with the OMM_FLD marshaller in UTF-8. It prints the fixed-length text, then
 * unmarshals the bytes into a new Payment using the same charset.
 */
package example;

import bxm.omm.annotation.BxmOmm_Field;
import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.factory.BxmMarshallerFactory;
import bxm.omm.root.IOmmObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

/**
 * The README's example: a caller's message class, marshalled to a fixed-length message and read
 * back.
 */
public class PaymentExample {

	public static class Payment implements IOmmObject {
		@BxmOmm_Field(length = 10, align = "left")
		private String payer;
		@BxmOmm_Field(length = 4, fill = "0")
		private Integer count;
		@BxmOmm_Field(length = 10, decimal = 2, fill = "0")
		private BigDecimal amount;

		/**
		 * Maps each annotated field name to its field; any other name throws
		 * IllegalArgumentException.
		 */
		public Object get(String fieldName) {
			if ("payer".equals(fieldName)) return payer;
			if ("count".equals(fieldName)) return count;
			if ("amount".equals(fieldName)) return amount;
			throw new IllegalArgumentException(fieldName);
		}

		public void set(String fieldName, Object value) {
			// Casts the value to the field's type, so a value of another type, such as a Long for
			// count, throws ClassCastException.
			if ("payer".equals(fieldName)) payer = (String) value;
			else if ("count".equals(fieldName)) count = (Integer) value;
			else if ("amount".equals(fieldName)) amount = (BigDecimal) value;
			else throw new IllegalArgumentException(fieldName);
		}

		@Override
		public String toString() {
			return "Payment[payer=" + payer + ", count=" + count + ", amount=" + amount + "]";
		}
	}

	public static void main(String[] args) throws Exception {
		Payment payment = new Payment();
		payment.set("payer", "Hong");
		// The literal 3 is autoboxed to Integer, which matches the cast in set.
		payment.set("count", 3);
		payment.set("amount", new BigDecimal("1234.50"));

		IBxmMarshaller marshaller = BxmMarshallerFactory.newInstance().getMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The output is fixed-length text: payer is padded to 10 on the left side, count is
		// zero-filled to 4, and amount is zero-filled to 10 with 2 decimals.
		marshaller.marshal(payment, out, "UTF-8");
		System.out.println("marshalled:   [" + out.toString("UTF-8") + "]");

		// The same charset is passed for reading as for writing, so the bytes decode back into the
		// same characters.
		Payment back = marshaller.unmarshal(Payment.class, new ByteArrayInputStream(out.toByteArray()), "UTF-8");
		System.out.println("unmarshalled: " + back);
	}
}
