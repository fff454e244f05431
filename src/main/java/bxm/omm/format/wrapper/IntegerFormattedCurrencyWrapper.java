/*
 * Currency field value typed as Integer, stored by the base class.
 */
package bxm.omm.format.wrapper;

public class IntegerFormattedCurrencyWrapper extends FormattedCurrencyWrapper<Integer> {

	public IntegerFormattedCurrencyWrapper(Integer value) {
		super(value);
	}
}
