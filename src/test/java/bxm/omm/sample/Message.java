/*
 * Gives the sample messages field access by name and value equality, both working by reflection
 * over the runtime class and each superclass above it, stopping before Message. get and set find
 * the field through one shared lookup. equals, toString and the accessors all use that same walk.
 */
package bxm.omm.sample;

import java.lang.reflect.Field;
import java.util.Objects;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Test base of the sample messages: get and set by field name through reflection, and equality
 * over every field. It does not implement IOmmObject itself, so the marshallers stop their
 * superclass walk here.
 */
@XmlTransient
public abstract class Message {

	/**
	 * Wraps the checked IllegalAccessException, which cannot occur once the field is made
	 * accessible, in an unchecked one so callers need no throws clause.
	 */
	public Object get(String fieldName) {
		try {
			return field(fieldName).get(this);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void set(String fieldName, Object value) {
		try {
			field(fieldName).set(this, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Searches from the runtime class upward, so a subclass field hides a superclass field with
	 * the same name. A name found nowhere throws IllegalArgumentException.
	 */
	private Field field(String name) {
		for (Class<?> c = getClass(); c != Message.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				// Opens the package-private sample fields to reflective get and set.
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new IllegalArgumentException(name);
	}

	@Override
	public boolean equals(Object o) {
		// Requires the exact same class, so an Order never equals a Header with the same txId.
		if (o == null || o.getClass() != getClass()) return false;
		for (Class<?> c = getClass(); c != Message.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// deepEquals compares the char[] and byte[] fields by content. Nested messages and
				// list elements fall back to this same equals.
				if (!Objects.deepEquals(get(f.getName()), ((Message) o).get(f.getName()))) return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes by class alone, which stays consistent with equals because equal objects always
		// share a class.
		return getClass().hashCode();
	}

	@Override
	public String toString() {
		// Lists the fields from the runtime class upward, each written as name=value followed by a
		// space.
		StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
		for (Class<?> c = getClass(); c != Message.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				sb.append(f.getName()).append('=').append(get(f.getName())).append(' ');
			}
		}
		return sb.append('}').toString();
	}
}
