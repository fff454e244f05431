package bxm.omm.format.wrapper;

import java.math.BigDecimal;

/**
 * A BigDecimal value of a field written in a currency format.
 */
public class BigDecimalFormattedCurrencyWrapper {

	private final BigDecimal value;

	public BigDecimalFormattedCurrencyWrapper(BigDecimal value) {
		this.value = value;
	}

	public BigDecimal getValue() {
		return value;
	}
}
