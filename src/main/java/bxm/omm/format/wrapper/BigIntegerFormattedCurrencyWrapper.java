/*
 * Currency field value typed as BigInteger, stored by the base class.
 */
package bxm.omm.format.wrapper;

import java.math.BigInteger;

public class BigIntegerFormattedCurrencyWrapper extends FormattedCurrencyWrapper<BigInteger> {

	public BigIntegerFormattedCurrencyWrapper(BigInteger value) {
		super(value);
	}
}
