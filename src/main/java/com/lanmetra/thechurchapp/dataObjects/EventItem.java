package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;
import com.lanmetra.util.StringUtils2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One occurrence of an event: a start, an optional end, and whether it lasts all day.
 */
public class EventItem {
	/**
	 * Accepted forms of the legacy feed's date and time texts, e.g. "2024-06-09" or "06/09/2024",
	 * and "10:30 AM" or "10:30".
	 */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd", "MM/dd/yyyy" };
	private static final String[] TIME_PATTERNS = { "h:mm a", "HH:mm" };

	@Expose public Date startDate;
	@Expose public Date endDate;
	@Expose public boolean allDay;

	/**
	 * An event without a start time lasts all day. A missing end date with an end time ends on the
	 * start day.
	 */
	public void setLegacyDatesAndTimes(String startDate, String startTime, String endDate, String endTime) {
		this.startDate = parseDateTime(startDate, startTime);
		this.allDay = !StringUtils2.hasText(startTime);
		this.endDate = parseDateTime(StringUtils2.hasText(endDate) ? endDate : (StringUtils2.hasText(endTime) ? startDate : null), endTime);
	}

	/**
	 * For example "Sunday, June 9, 2024, 10:00 AM - 12:00 PM", or only the day for an all-day
	 * event. Null without a start date.
	 */
	public String getDateDescription() {
		if (startDate == null)
			return null;

		DateFormat day = DateFormat.getDateInstance(DateFormat.FULL);
		DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
		StringBuilder text = new StringBuilder(day.format(startDate));
		if (!allDay)
			text.append(", ").append(time.format(startDate));

		if (endDate != null) {
			boolean sameDay = day.format(startDate).equals(day.format(endDate));
			if (!sameDay)
				text.append(" - ").append(day.format(endDate));
			if (!allDay)
				text.append(sameDay ? " - " : ", ").append(time.format(endDate));
		}
		return text.toString();
	}

	/**
	 * The end the calendar expects: an all-day event ends at the start of the day after its last
	 * day. Null when the event has no end.
	 */
	public Date getCalendarEndDate() {
		if (endDate == null)
			return null;
		if (!allDay)
			return endDate;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endDate);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	private static Date parseDateTime(String date, String time) {
		if (!StringUtils2.hasText(date))
			return null;

		for (String datePattern : DATE_PATTERNS) {
			if (!StringUtils2.hasText(time)) {
				Date result = parse(datePattern, date.trim());
				if (result != null)
					return result;
			} else {
				for (String timePattern : TIME_PATTERNS) {
					Date result = parse(datePattern + " " + timePattern, date.trim() + " " + time.trim());
					if (result != null)
						return result;
				}
			}
		}
		// A time in no known form leaves the day alone.
		return StringUtils2.hasText(time) ? parseDateTime(date, null) : null;
	}

	private static Date parse(String pattern, String text) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		try {
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
