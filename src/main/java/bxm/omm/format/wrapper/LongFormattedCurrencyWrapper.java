package bxm.omm.format.wrapper;

/**
 * A Long value of a field written in a currency format.
 */
public class LongFormattedCurrencyWrapper {

	private final Long value;

	public LongFormattedCurrencyWrapper(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}
}
