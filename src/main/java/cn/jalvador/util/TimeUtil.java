package cn.jalvador.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times in the local zone. The server sends and takes date-times as "yyyy-MM-dd HH:mm:ss" and
 * reception hours as "HH:mm:ss"; chat messages carry epoch milliseconds as text.
 */
public class TimeUtil {

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Now as epoch milliseconds, the time a chat message is stored with. */
	public static long getDate() {
		return System.currentTimeMillis();
	}

	/** Now as the server's date-time, e.g. "2015-07-01 08:30:00". */
	public static String getDateTime() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/** The last-refresh label of the pull-to-refresh lists, e.g. "2015-07-01 08:30". */
	public static String getDateTimeR() {
		return format("yyyy-MM-dd HH:mm", new Date());
	}

	/** Today as month and day, e.g. "07月01日". */
	public static String getDateTimeForMonth() {
		return format("MM月dd日", new Date());
	}

	/** This year, e.g. "2015". */
	public static String getDateTimeForYear3() {
		return format("yyyy", new Date());
	}

	/**
	 * Epoch milliseconds as text, shown as: 13 "MM-dd" (curve labels), 15 "MM-dd HH:mm" (chat
	 * lists), 17 "MM-dd HH:mm" (consultation chat rows), otherwise (3) "yyyy-MM-dd HH:mm" (chat
	 * day headers, topics).
	 */
	public static String getDateConvert(String millis, int type) {
		String pattern;
		switch (type) {
		case 13:
			pattern = "MM-dd";
			break;
		case 15:
		case 17:
			pattern = "MM-dd HH:mm";
			break;
		default:
			pattern = "yyyy-MM-dd HH:mm";
		}
		return format(pattern, new Date(Long.parseLong(millis)));
	}

	/** A server date-time as epoch milliseconds; 0 if it does not parse. */
	public static long getDateTimeLong(String dateTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** An hour picked on the reception bar (0 to 24), e.g. "8:00:00", as the server's "08:00:00". */
	public static String getDateTimeM2M(String time) {
		int i = time.indexOf(':');
		return String.format("%02d", Integer.parseInt(time.substring(0, i))) + time.substring(i);
	}

	/** A server reception time, e.g. "08:00:00", as the hour "8" for the bar. */
	public static String getDateTimeM2M2(String time) {
		return String.valueOf(Integer.parseInt(time.substring(0, time.indexOf(':'))));
	}
}
