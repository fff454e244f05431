/*
 * Formats and parses dates with a pattern fixed at construction, taking a SimpleDateFormat for
 * that pattern from a map held per thread, so no single SimpleDateFormat object is used by two
 * threads.
 */
package bxm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * SimpleDateFormat is not thread safe. Each thread keeps its own formatter per pattern, as
 * OmmThreadSafeDecimalFormat does for DecimalFormat.
 */
public class ThreadSafeSimpleDateFormat {

	private final String pattern;

	private static final ThreadLocal<Map<String, SimpleDateFormat>> dateFormats = new ThreadLocal<Map<String, SimpleDateFormat>>() {
		public Map<String, SimpleDateFormat> initialValue() {
			return new HashMap<String, SimpleDateFormat>();
		}
	};

	public ThreadSafeSimpleDateFormat(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * The static map is shared by all instances, so two instances with the same pattern on one
	 * thread reuse one formatter; the first call per thread and pattern creates it.
	 */
	private SimpleDateFormat getDateFormat() {
		Map<String, SimpleDateFormat> formatters = dateFormats.get();
		SimpleDateFormat formatter = formatters.get(pattern);
		if (formatter == null) {
			formatter = new SimpleDateFormat(pattern);
			formatters.put(pattern, formatter);
		}
		return formatter;
	}

	public String format(Date date) {
		return getDateFormat().format(date);
	}

	public Date parse(String text) throws ParseException {
		return getDateFormat().parse(text);
	}
}
