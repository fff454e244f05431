/*
 * Currency field value typed as Long, stored by the base class.
 */
package bxm.omm.format.wrapper;

public class LongFormattedCurrencyWrapper extends FormattedCurrencyWrapper<Long> {

	public LongFormattedCurrencyWrapper(Long value) {
		super(value);
	}
}
