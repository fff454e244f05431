package bxm.omm.format.wrapper;

import java.math.BigInteger;

/**
 * A BigInteger value of a field written in a currency format.
 */
public class BigIntegerFormattedCurrencyWrapper {

	private final BigInteger value;

	public BigIntegerFormattedCurrencyWrapper(BigInteger value) {
		this.value = value;
	}

	public BigInteger getValue() {
		return value;
	}
}
