/*
 * Checks that the factory caches one marshaller per type, that a system property switches which
 * instance OMM_FLD returns, and that a null type is refused.
 */
package bxm.omm.marshaller.factory;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bxm.omm.marshaller.factory.BxmMarshallerFactory.Marshaller;
import bxm.omm.marshaller.fld.impl.OmmFldMarshaller;
import bxm.omm.marshaller.fld.impl.OmmFldMarshaller2;

import org.junit.After;
import org.junit.Test;

public class BxmMarshallerFactoryTest {

	private static final String NO_MANIPULATE = "bxm.omm.marshaller.fld.nomanipulate";

	/**
	 * Clears the switch after each test so that the OMM_FLD default holds for the next one.
	 */
	@After
	public void clearSwitch() {
		System.clearProperty(NO_MANIPULATE);
	}

	@Test
	public void handsOutOneCachedInstancePerType() {
		BxmMarshallerFactory factory = BxmMarshallerFactory.newInstance();
		for (Marshaller type : Marshaller.values()) {
			assertSame(type.name(), factory.getMarshaller(type), factory.getMarshaller(type));
		}
		assertTrue(factory.getMarshaller(Marshaller.OMM_FLD) instanceof OmmFldMarshaller);
		assertNotSame(factory.getMarshaller(Marshaller.OMM_FLD), factory.getMarshaller(Marshaller.OMM_FLD_OLD));
	}

	@Test
	public void noManipulateSwitchHandsOutTheSecondFldMarshaller() {
		BxmMarshallerFactory factory = BxmMarshallerFactory.newInstance();
		// "TRUE" turns the switch on, and OMM_FLD then returns the very OMM_FLD_NO_MANIPULATE
		// instance; "yes" does not count as true, and because the property is read on each call,
		// OMM_FLD goes back to OmmFldMarshaller.
		System.setProperty(NO_MANIPULATE, "TRUE");
		assertSame(factory.getMarshaller(Marshaller.OMM_FLD_NO_MANIPULATE), factory.getMarshaller(Marshaller.OMM_FLD));
		assertTrue(factory.getMarshaller(Marshaller.OMM_FLD) instanceof OmmFldMarshaller2);
		System.setProperty(NO_MANIPULATE, "yes");
		assertTrue(factory.getMarshaller(Marshaller.OMM_FLD) instanceof OmmFldMarshaller);
	}

	@Test
	public void refusesNullType() {
		try {
			BxmMarshallerFactory.newInstance().getMarshaller(null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
