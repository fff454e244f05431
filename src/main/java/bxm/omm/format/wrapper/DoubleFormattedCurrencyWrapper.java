/*
 * Currency field value typed as Double, stored by the base class.
 */
package bxm.omm.format.wrapper;

public class DoubleFormattedCurrencyWrapper extends FormattedCurrencyWrapper<Double> {

	public DoubleFormattedCurrencyWrapper(Double value) {
		super(value);
	}
}
