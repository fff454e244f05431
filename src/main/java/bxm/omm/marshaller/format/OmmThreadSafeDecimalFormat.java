package bxm.omm.marshaller.format;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * The {@link java.text.DecimalFormat } is not thread safe. this class is a thread safe class that wraps
 * DecimalFormat objects into a Threadlocal variable to be reused
 */
public class OmmThreadSafeDecimalFormat implements Serializable {

	private static final long serialVersionUID = -8086891274355310149L;

	private final String _format;
	
	/**
	 * Each thread keeps its own map from pattern to DecimalFormat. A formatter is therefore never
	 * used by two threads at once.
	 */
	private static final ThreadLocal<Map<String,DecimalFormat>> _dateFormats = new ThreadLocal<Map<String, DecimalFormat>>() {
		public Map<String,DecimalFormat> initialValue() {
			return new HashMap<String,DecimalFormat>();
		}
	};

	/**
	 * Returns the current thread's DecimalFormat for the given pattern, creating it on first use.
	 */
	private DecimalFormat getDecimalFormat(String format) {
		Map<String,DecimalFormat> formatters = _dateFormats.get();
		DecimalFormat formatter = formatters.get(format);
		if ( formatter == null ) {
			formatter = new DecimalFormat(format);
			// Parsing returns BigDecimal, so decimal digits come back exact rather than as Long or
			// Double.
			formatter.setParseBigDecimal(true);
			formatters.put(format, formatter);
		}
		return formatter;
	}

	/**
	 * Only the pattern is held per instance. Formatters are built lazily, one per thread and
	 * pattern.
	 */
	public OmmThreadSafeDecimalFormat(String format) {
		this._format = format;
	}

	public String format(Object number) {
		return getDecimalFormat(this._format).format(number);
	}
	
	public String format(double number) {
		return getDecimalFormat(this._format).format(number);
	}
	
	public String format(long number) {
		return getDecimalFormat(this._format).format(number);
	}

	public Number parse(String number) throws ParseException {
		return getDecimalFormat(this._format).parse(number);
	}
}
