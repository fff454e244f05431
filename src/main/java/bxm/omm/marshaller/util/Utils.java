/*
 * Reflection helpers for the marshaller: they unwrap array element types, test classes against
 * IOmmObject and List, resolve the generic arguments of a declared type to classes, find a field's
 * BxmOmm_Field annotation, and compare a class with an expected type. Every method is static and
 * stateless.
 */
package bxm.omm.marshaller.util;

import bxm.omm.annotation.BxmOmm_Field;
import bxm.omm.root.IOmmObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {

	protected static Logger logger = LoggerFactory.getLogger(Utils.class);

	/**
	 * Strips every array level, so int[][] becomes int[] and then int. A class that is not an
	 * array is returned unchanged.
	 */
	public static Class<?> getComponentType(Class<?> c) {
		Class<?> type = c;
		while (true) {
			Class<?> componentType = type.getComponentType();
			if (componentType == null) {
				return type;
			}
			type = type.getComponentType();
		}
	}

	public static boolean isIOmmObject(Class<?> c) {
		return IOmmObject.class.isAssignableFrom(c);
	}

	/**
	 * Rejects null with a message before calling getClass, then defers to the Class overload.
	 */
	public static boolean isFldMarshalAvailableList(Object o) throws NullPointerException {
		if (o == null) {
			throw new NullPointerException("Object is null.");
		}
		return isFldMarshalAvailableList(o.getClass());
	}

	public static boolean isFldMarshalAvailableList(Class<?> c) throws NullPointerException {
		return List.class.isAssignableFrom(c);
	}

	/**
	 * Works recursively. For List<String> it returns {String}. For Map<String, List<Integer>> the
	 * second argument recurses to {Integer}, giving {String, Integer}. A plain Class comes back as
	 * a one-element array.
	 */
	public static Class<?>[] getArgumentClassFromType(Type type) throws NullPointerException, ClassNotFoundException {
		if (type == null) {
			throw new NullPointerException("Type is null.");
		}

		if (type instanceof Class<?>) {
			return new Class<?>[] { CastUtil.<Class<?>> typeResolve(type) };
		} else if (type instanceof ParameterizedType) {
			Type[] tArr = ((ParameterizedType) type).getActualTypeArguments();
			Class<?>[] argClasses = new Class<?>[tArr.length];

			for (int i = 0; i < tArr.length; i++) {
				Class<?>[] temp = getArgumentClassFromType(tArr[i]);

				// Any argument that is neither a Class nor a ParameterizedType (a wildcard or type
				// variable, say) makes the whole result null.
				if (temp == null) {
					return null;
				} else if (temp.length == 1) {
					argClasses[i] = temp[0];
				}
			}

			return argClasses;
		} else {
			return null;
		}
	}

	public static BxmOmm_Field getFieldInfoAnnotation(Field field) {
		Annotation[] annotations = field.getAnnotations();
		for (Annotation annotation : annotations) {
			if (annotation instanceof BxmOmm_Field) {
				return (BxmOmm_Field) annotation;
			}
		}
		return null;
	}

	/**
	 * Checks whether target is the expected class or directly implements it.
	 * @param expected : the reference class
	 * @param target : the class being compared
	 * @return true if target equals expected or lists it among its own interfaces
	 * @throws NullPointerException if expected or target is null
	 */
	public static boolean isListType(Class<?> expected, Class<?> target) throws NullPointerException {
		if (expected == null) {
			throw new NullPointerException("expected is null.");
		}
		if (target == null) {
			throw new NullPointerException("target is null.");
		}

		// Only interfaces the target itself declares are checked. A subclass of ArrayList that
		// declares no interfaces gives false for List.
		if (expected == target) {
			return true;
		}
		Class<?>[] classes = target.getInterfaces();
		for (Class<?> clazz : classes) {
			if (clazz == expected) {
				return true;
			}
		}

		return false;
	}

}
