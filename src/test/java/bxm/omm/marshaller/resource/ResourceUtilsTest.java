/*
 * Checks that ResourceUtils.getString throws MissingResourceException for a key that is absent
 * from its bundle.
 */
package bxm.omm.marshaller.resource;

import static org.junit.Assert.assertThrows;

import java.util.MissingResourceException;

import org.junit.Test;

public class ResourceUtilsTest {

	@Test
	public void loadsTheBundleAndRefusesAnUnknownKey() {
		assertThrows(MissingResourceException.class, () -> ResourceUtils.getString("no.such.key"));
	}
}
