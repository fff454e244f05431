package bxm.omm.format.wrapper;

/**
 * A Double value of a field written in a currency format.
 */
public class DoubleFormattedCurrencyWrapper {

	private final Double value;

	public DoubleFormattedCurrencyWrapper(Double value) {
		this.value = value;
	}

	public Double getValue() {
		return value;
	}
}
