/*
 * Null check that throws IllegalArgumentException with a fixed message on null.
 */
package bxm.common.util;

public abstract class Assert {

	public static void notNull(Object object) {
		if (object == null) {
			throw new IllegalArgumentException("[Assertion failed] - this argument is required; it must not be null");
		}
	}
}
