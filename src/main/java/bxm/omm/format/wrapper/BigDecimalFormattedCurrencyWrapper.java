/*
 * Currency field value typed as BigDecimal, stored by the base class.
 */
package bxm.omm.format.wrapper;

import java.math.BigDecimal;

public class BigDecimalFormattedCurrencyWrapper extends FormattedCurrencyWrapper<BigDecimal> {

	public BigDecimalFormattedCurrencyWrapper(BigDecimal value) {
		super(value);
	}
}
