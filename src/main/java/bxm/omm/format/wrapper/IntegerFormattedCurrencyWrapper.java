package bxm.omm.format.wrapper;

/**
 * An Integer value of a field written in a currency format.
 */
public class IntegerFormattedCurrencyWrapper {

	private final Integer value;

	public IntegerFormattedCurrencyWrapper(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
