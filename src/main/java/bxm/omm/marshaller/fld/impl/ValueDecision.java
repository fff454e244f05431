/*
 * Holds one int choice, picked from two constants, for how an empty string value is to be treated.
 * It starts as STRING_EMPTY_VALUE_IS_EMPTY_STRING.
 */
package bxm.omm.marshaller.fld.impl;

public class ValueDecision {
	public static final int STRING_EMPTY_VALUE_IS_NULL = 0;
	public static final int STRING_EMPTY_VALUE_IS_EMPTY_STRING = 1;

	private int stringEmptyValue = STRING_EMPTY_VALUE_IS_EMPTY_STRING;

	/**
	 * @return the stringEmptyValue
	 */
	public int getStringEmptyValue() {
		return stringEmptyValue;
	}

	/**
	 * @param stringEmptyValue the stringEmptyValue to set
	 */
	public void setStringEmptyValue(int stringEmptyValue) {
		// Any int is accepted; nothing here limits it to the two constants.
		this.stringEmptyValue = stringEmptyValue;
	}

}
