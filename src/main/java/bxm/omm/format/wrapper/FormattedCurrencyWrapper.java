package bxm.omm.format.wrapper;

/**
 * The value of a field written in a currency format. Each subclass names the value's type.
 */
public abstract class FormattedCurrencyWrapper<T> {

	private final T value;

	protected FormattedCurrencyWrapper(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}
}
