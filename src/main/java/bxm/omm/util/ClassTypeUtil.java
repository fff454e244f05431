package bxm.omm.util;

import bxm.omm.marshaller.constants.Constants;
import bxm.omm.marshaller.util.CastUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ClassTypeUtil {

	/**
	 * An empty value of the class, used to pad a list shorter than its count: the
	 * Constants.DefaultValue of a primitive, a wrapper, BigDecimal or BigInteger, otherwise a new
	 * instance from the public no-argument constructor.
	 */
	public static Object getEmptyObject(Class<?> clazz) throws Exception {
		Class<?> type = CastUtil.getPrimitiveWrapper(clazz);
		if (type == Boolean.class) return Constants.DefaultValue.BOOLEAN;
		if (type == Byte.class) return Constants.DefaultValue.BYTE;
		if (type == Short.class) return Constants.DefaultValue.SHORT;
		if (type == Integer.class) return Constants.DefaultValue.INTEGER;
		if (type == Long.class) return Constants.DefaultValue.LONG;
		if (type == Double.class) return Constants.DefaultValue.DOUBLE;
		if (type == Float.class) return Constants.DefaultValue.FLOAT;
		if (type == Character.class) return Constants.DefaultValue.CHARACTER;
		if (type == BigInteger.class) return Constants.DefaultValue.BIGINTEGER;
		if (type == BigDecimal.class) return Constants.DefaultValue.BIGDECIMAL;
		return type.newInstance();
	}
}
