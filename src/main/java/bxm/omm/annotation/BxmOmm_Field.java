package bxm.omm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes one field of a message. Each element name is also an OmmFieldInfo property, into
 * which OmmClassTypeReader copies the values written on the field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BxmOmm_Field {

	int length() default 0;

	int decimal() default 0;

	/**
	 * "left" or "right". The fixed-length marshallers treat an absent value as "right".
	 */
	String align() default "right";

	String fill() default "";

	String format() default "";

	/**
	 * "currency", "date" or "ipAddress".
	 */
	String formatType() default "";

	/**
	 * A list's element count, or the name of an int field holding it.
	 */
	String arrayReference() default "";
}
