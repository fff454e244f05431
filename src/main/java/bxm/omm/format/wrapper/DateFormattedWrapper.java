package bxm.omm.format.wrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date held as text in a given format, such as "20240131" in "yyyyMMdd".
 */
public class DateFormattedWrapper {

	private final String format;
	private final String text;

	public DateFormattedWrapper(String format, String text) {
		this.format = format;
		this.text = text;
	}

	/**
	 * Blank text gives null. An empty format falls back to "yyyyMMdd", as BytesUtil.getDateValue
	 * does, and text that does not parse is rethrown unchecked.
	 */
	public Date getDate() {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		String pattern = (format == null || format.length() == 0) ? "yyyyMMdd" : format;
		try {
			return new SimpleDateFormat(pattern).parse(text.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
