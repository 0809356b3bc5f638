/*
 * Static helpers that turn numbers, durations and dates into display strings, look up map values
 * case-insensitively and parse key="value" attribute lists.
 */
package com.lanmetra.util;

import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.os.Build;
import android.text.format.DateUtils;

import com.lanmetra.thechurchapp.TheChurchApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {

	/**
	 * 3,600,000 ms; decides whether durations show an hour field.
	 */
	private static int HOUR_MILLIS = 1000 * 60 * 60;

	public static String formatMultiplier(float m) {
		// One decimal only when there is a fraction: 1.5 gives "1.5x", 2.0 gives "2x".
		String multString = (m % 1) > 0 ? "%1.1fx" : "%1.0fx";
		return String.format(multString, m);
	}

	public static String formatDuration(int pos, boolean isCountdown) {
		String text = "--:--";

		// Negative positions fall through to the "--:--" placeholder.
		if (pos >= 0) {
			StringBuilder sb = new StringBuilder();

			if (!isCountdown)
				sb.append("-");

			Date date = new Date(pos);

			// Hours appear only from one hour up: 3,725,000 ms gives "1:02:05", 65,000 ms gives
			// "01:05".
			String durationPattern = (pos / HOUR_MILLIS) > 0 ? "h:mm:ss"
					: "mm:ss";

			SimpleDateFormat dfm = new SimpleDateFormat(durationPattern);
			// UTC keeps the local zone offset from shifting the elapsed time.
			dfm.setTimeZone(TimeZone.getTimeZone("UTC"));

			sb.append(dfm.format(date));
			text = sb.toString();
		}

		return text;
	}

	/**
	 * Returns null below API 24, so callers need a fallback.
	 */
	public static String formatLocalizedDuration(long ms, int minUnit) {
		// Need SDK 24 to format localized duration
		if (Build.VERSION.SDK_INT < 24)
			return null;

		MeasureFormat.FormatWidth style;

		switch (minUnit) {
		case 50:
			style = MeasureFormat.FormatWidth.NARROW;
			break;
		case 40:
		case 30:
		case 20:
			style = MeasureFormat.FormatWidth.SHORT;
			break;
		case 10:
		default:
			style = MeasureFormat.FormatWidth.WIDE;
			break;
		}

		MeasureFormat measureFormat = MeasureFormat.getInstance(
				Locale.getDefault(), style);
		String duration = null;
		// From an hour up, hours and minutes are truncated and seconds dropped: 5,459,000 ms gives
		// 1 h 30 min.
		if (ms >= 3600000) {
			int h = (int) (ms / 3600000);
			int m = (int) ((ms % 3600000) / 60000);
			duration = measureFormat.formatMeasures(new Measure(h,
					MeasureUnit.HOUR), new Measure(m, MeasureUnit.MINUTE));
		} else if (ms >= 60000) {
			// Minutes round to nearest: 89,999 ms gives 1, 90,000 gives 2.
			int m = (int) ((ms + 30000) / 60000);
			duration = measureFormat.format(new Measure(m, MeasureUnit.MINUTE));
		} else {
			// Seconds round to nearest, so 59,600 ms shows as 60 seconds rather than a minute.
			int s = (int) ((ms + 500) / 1000);
			duration = measureFormat.format(new Measure(s, MeasureUnit.SECOND));
		}

		return duration;
	}

	// NOTE This method completely iterates through each key to match the string
	// portion, so don't use inside of code that loops
	public static String findValueIgnoreCase(String key,
                                             Map<String, String> map) {
		// A null map or key, or no match, yields null; with keys differing only by case, the first
		// met in the map's iteration order wins.
		if (map != null) {
			if (key != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if (key.equalsIgnoreCase(entry.getKey())) {
						return entry.getValue();
					}
				}
			}
		}

		return null;
	}

	public static boolean equalsNullable(String a, String b) {
		// True when both are null or the strings are equal.
		return (a == b) || (a != null && a.equals(b));
	}

	public static String formatDateTime(Date date, boolean abbreviate) {
		String dateTimeStr = null;

		if (date != null) {
			int flags;

			// Today shows only the time, any other day only the date.
			if (DateUtils.isToday(date.getTime())) {
				flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_TIME;
			} else {
				flags = DateUtils.FORMAT_SHOW_DATE;
			}

			if (abbreviate) {
				flags |= DateUtils.FORMAT_ABBREV_ALL;
			}

			dateTimeStr = DateUtils.formatDateTime(
					TheChurchApp.getAppContext(), date.getTime(), flags);
		}

		return dateTimeStr;
	}

	public static Map<String, String> parseAttributes(String attrs) {
		Map<String, String> comps = new HashMap<String, String>();

		if (StringUtils2.isNotEmpty(attrs)) {
			// Lazy key="value" pairs with an optional comma: a="1", b="2" gives {a=1, b=2}; a
			// repeated key keeps its last value.
			Pattern pattern = Pattern.compile("(.+?)=\"(.+?)\",?\\s*",
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(attrs);
			while (matcher.find() && matcher.groupCount() > 1) {
				comps.put(matcher.group(1), matcher.group(2));
			}
		}

		return comps;
	}
}
