package bxm.common.util;

public abstract class ClassUtils {

	/**
	 * "a.b.C" becomes "a/b/C", the path of the class's resources on the class path.
	 */
	public static String convertClassNameToResourcePath(String className) {
		return className.replace('.', '/');
	}

	/**
	 * True when a value of rhsType can be assigned to lhsType.
	 */
	public static boolean isAssignable(Class<?> lhsType, Class<?> rhsType) {
		return lhsType.isAssignableFrom(rhsType);
	}
}
