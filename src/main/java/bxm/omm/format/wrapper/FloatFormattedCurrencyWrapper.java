/*
 * Currency field value typed as Float, stored by the base class.
 */
package bxm.omm.format.wrapper;

public class FloatFormattedCurrencyWrapper extends FormattedCurrencyWrapper<Float> {

	public FloatFormattedCurrencyWrapper(Float value) {
		super(value);
	}
}
