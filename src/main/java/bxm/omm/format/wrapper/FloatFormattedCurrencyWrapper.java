package bxm.omm.format.wrapper;

/**
 * A Float value of a field written in a currency format.
 */
public class FloatFormattedCurrencyWrapper {

	private final Float value;

	public FloatFormattedCurrencyWrapper(Float value) {
		this.value = value;
	}

	public Float getValue() {
		return value;
	}
}
