/*
 * Date subclass that reads and writes its time as text in the pattern yyyy-MM-dd HH:mm:ss, parsed
 * and formatted with a US locale in the default time zone.
 */
package cn.zenrevik.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 以 "yyyy-MM-dd HH:mm:ss" 文本存取的时间
 */
public class KwDate extends Date {

	private static final long serialVersionUID = 1L;

	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public KwDate() {
		super();
	}

	public KwDate(long millis) {
		super(millis);
	}

	/**
	 * 文本格式不对时取当前时间
	 */
	public KwDate(String dateTime) {
		// super() sets the current time first, so null text, or text that fails to parse, leaves
		// the moment of construction in place.
		super();
		if (dateTime != null) {
			try {
				// The input is trimmed, and DateFormat.parse ignores any text after a valid match.
				setTime(new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(dateTime.trim()).getTime());
			} catch (ParseException e) {
			}
		}
	}

	public String toDateTimeString() {
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(this);
	}
}
