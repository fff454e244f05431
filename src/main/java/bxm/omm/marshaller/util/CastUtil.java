/*
 * Converts text to a value of a requested class, first stripping formatting characters from most
 * numeric types. Companion helpers map primitive classes to their wrappers, resolve a reflective
 * Type to a class, count array dimensions, and escape or unescape commas and quotes as entities.
 * All methods are static and share no state.
 */
package bxm.omm.marshaller.util;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Date;

public final class CastUtil {

	/**
	 * Matches on exact class identity, with each primitive and its wrapper sharing one converter.
	 * Parse errors from the converters, such as NumberFormatException, pass straight to the
	 * caller.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T cast(Class<T> c, CharSequence cs) throws Exception {
		if (c == null) {
			throw new NullPointerException("Class<?> c is null.");
		}
		if (cs == null) {
			throw new NullPointerException("The bytes value is null.");
		}
		if (c == byte.class || c == Byte.class) {
			return (T) byteCast(cs);
		} else if (c == boolean.class || c == Boolean.class) {
			return (T) booleanCast(cs);
		} else if (c == char.class || c == Character.class) {
			return (T) characterCast(cs);
		} else if (c == short.class || c == Short.class) {
			return (T) shortCast(cs);
		} else if (c == int.class || c == Integer.class) {
			return (T) integerCast(cs);
		} else if (c == long.class || c == Long.class) {
			return (T) longCast(cs);
		} else if (c == float.class || c == Float.class) {
			return (T) floatCast(cs);
		} else if (c == double.class || c == Double.class) {
			return (T) doubleCast(cs);
		} else if (c == String.class) {
			return (T) stringCast(cs);
		} else if (c == BigDecimal.class) {
			return (T) bigDecimalCast(cs);
		} else if (c == Date.class) {
			return (T) dateCast(cs);
		} else {
			throw new Exception("'" + c.getName()
					+ "' is not supported to class cast.");
		}
	}
	
	/**
	 * Keeps digits, '.', signs and an exponent mark after a digit, so grouping and currency marks
	 * are dropped: "-1,234.50" becomes "-1234.50" and "1.5E3" stays as it is.
	 */
	private static String removeSpecialCharacterForNumber(CharSequence value){
	
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if('0'<=c && c<='9'){
				sb.append(c);
			}else if(c=='.' || c=='-' || c=='+'){
				sb.append(c);
			}else if((c=='E' || c=='e') && i > 0 && Character.isDigit(value.charAt(i - 1))){
				sb.append(c);
			}
		}
		
		return sb.toString();
	}

	/**
	 * Any class that is not a primitive is returned unchanged, including void.class.
	 */
	public static Class<?> getPrimitiveWrapper(Class<?> type) {
		if (type == int.class) {
			return Integer.class;
		} else if (type == char.class) {
			return Character.class;
		} else if (type == short.class) {
			return Short.class;
		} else if (type == byte.class) {
			return Byte.class;
		} else if (type == long.class) {
			return Long.class;
		} else if (type == double.class) {
			return Double.class;
		} else if (type == boolean.class) {
			return Boolean.class;
		} else if (type == float.class) {
			return Float.class;
		} else {
			return type;
		}
	}

	/**
	 * Relies on Type.toString: a Class prints as "class …", "interface …" or a bare primitive
	 * name. Interfaces, parameterized types and any other text fall through to
	 * ClassNotFoundException.
	 */
	public static Class<?> typeResolve(Type type) throws ClassNotFoundException {

		String strType = type.toString();

		if (strType.startsWith("class")) {
			return (Class<?>) type;
		} else if (strType.startsWith("interface")) {
			// interfaces are not resolved
		} else if ("int".equals(strType)) {
			return Integer.class;
		} else if ("char".equals(strType)) {
			return Character.class;
		} else if ("short".equals(strType)) {
			return Short.class;
		} else if ("byte".equals(strType)) {
			return Byte.class;
		} else if ("long".equals(strType)) {
			return Long.class;
		} else if ("double".equals(strType)) {
			return Double.class;
		} else if ("boolean".equals(strType)) {
			return Boolean.class;
		} else if ("float".equals(strType)) {
			return Float.class;
		}

		throw new ClassNotFoundException(strType + " is unkwon class.");
	}

	/**
	 * Counts nested array levels, so int[][].class gives 2 and a non-array class gives 0.
	 */
	public static int getDimension(Class<?> type) {
		if (type == null) {
			return 0;
		} else if (type.isArray()) {
			return 1 + getDimension(type.getComponentType());
		} else {
			return 0;
		}
	}

	/**
	 * Replaces commas and both quote kinds with entity text; decodeString reverses it, so "a,b"
	 * becomes "a&sbquo;b" and back.
	 */
	public static String encodeString(String value) {
		return value.replaceAll(",", "&sbquo;").replaceAll("\"", "&quot;")
				.replaceAll("'", "&#039;");
	}

	public static String decodeString(String value) {
		return value.replaceAll("&sbquo;", ",").replaceAll("&quot;", "\"")
				.replaceAll("&#039;", "'");
	}

	private static Integer integerCast(CharSequence cs) {
		// Stripping lets "1,234" parse as 1234. Signs are kept wherever they appear, so "12-3"
		// stays as it is and throws NumberFormatException.
		return Integer.parseInt(removeSpecialCharacterForNumber(cs));
	}
	private static Character characterCast(CharSequence cs) {
		// Takes the first character without trimming, so a leading space is returned as is; an
		// empty sequence throws.
		return cs.charAt(0);
	}
	private static Boolean booleanCast(CharSequence cs) {
		return Boolean.parseBoolean(cs.toString().trim());
	}
	private static Float floatCast(CharSequence cs) {
		return Float.parseFloat(removeSpecialCharacterForNumber(cs));
	}
	private static Double doubleCast(CharSequence cs) {
		return Double.parseDouble(removeSpecialCharacterForNumber(cs));
	}
	private static Short shortCast(CharSequence cs) {
		return Short.parseShort(removeSpecialCharacterForNumber(cs));
	}
	private static Long longCast(CharSequence cs) {
		return Long.parseLong(removeSpecialCharacterForNumber(cs));
	}
	private static Byte byteCast(CharSequence cs) {
		// Unlike the other integral casts, byte text is only trimmed, so "1,2" throws
		// NumberFormatException.
		return Byte.parseByte(cs.toString().trim());
	}
	private static String stringCast(CharSequence cs) {
		return cs.toString().trim();
	}
	private static BigDecimal bigDecimalCast(CharSequence cs) {
		// Text with nothing numeric, such as "abc", strips to "" and yields null instead of an
		// exception.
		String data = removeSpecialCharacterForNumber(cs);
		if(data != null && !"".equals(data))
			return new BigDecimal(data);
		else
			return null;
	}
	private static Date dateCast(CharSequence cs) {
		return null;
	}
}
