/*
 * Looks up strings by key in the resource/string bundle, which is loaded once when the class
 * initializes.
 */
package bxm.omm.marshaller.resource;

import java.util.ResourceBundle;

public class ResourceUtils {
	private static ResourceBundle stringResource = ResourceBundle.getBundle("resource/string");
	public static String getString(String key) {
		if (stringResource != null) {
			return stringResource.getString(key);
		}
		return null;
	}
}
