/*
 * Unit tests of DateUtil's formatting, parsing, interval counting and day shifting, using dates
 * built from full timestamps.
 */
package com.evlelio.bst.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evlelio.bst.constants.DateConstant;

import org.junit.Test;

import java.util.Date;

public class DateUtilTest {

	/**
	 * A null pattern falls back to the full pattern yyyy-MM-dd HH:mm:ss.
	 */
	private static Date at(String text) {
		return DateUtil.formatStringToDate(text, null);
	}

	@Test
	public void formatsAndParses() {
		Date date = at("2026-12-20 18:05:09");
		// A blank pattern also gives the full pattern, and a null date gives an empty string.
		assertEquals("2026-12-20 18:05:09", DateUtil.formatDateToString(date, " "));
		assertEquals("2026年12月20日", DateUtil.formatDateToString(date, DateConstant.DAY_TIME_FORMAT_JAVA_CH));
		assertEquals("", DateUtil.formatDateToString(null, null));
		assertEquals("2026年12月20日", DateUtil.formatDateStringToString("2026-12-20", DateConstant.DAY_TIME_FORMAT_JAVA,
				DateConstant.DAY_TIME_FORMAT_JAVA_CH));
		// Text that does not match the pattern, or blank text, parses to null.
		assertNull(DateUtil.formatStringToDate("20.12.2026", DateConstant.FULL_TIME_FORMAT_JAVA));
		assertNull(DateUtil.formatStringToDate(" ", null));
		assertEquals(18, DateUtil.getHourFromDate(date));
		// A null date gives hour -1.
		assertEquals(-1, DateUtil.getHourFromDate(null));
		assertEquals("18:05", DateUtil.getTimeStr(date));
	}

	@Test
	public void countsDaysAndHours() {
		// Counts whole 24-hour periods: 18:00 on the 20th to 17:00 on the 23rd is 71 hours, so 2.
		assertEquals(2, DateUtil.getIntervalDays(at("2026-12-20 18:00:00"), at("2026-12-23 17:00:00")));
		assertEquals(-1, DateUtil.getIntervalDays(null, new Date()));
		// Counts calendar-day boundaries whatever the hours: the 20th to the 23rd is 3, and 31 Dec
		// to 2 Jan across the year end is 2; the reverse order is negative, and null gives 0.
		assertEquals(3, DateUtil.daysOfTwo(at("2026-12-20 18:00:00"), at("2026-12-23 01:00:00"), null));
		assertEquals(2, DateUtil.daysOfTwo(at("2026-12-31 18:00:00"), at("2027-01-02 01:00:00"), null));
		assertEquals(-2, DateUtil.daysOfTwo(at("2027-01-02 01:00:00"), at("2026-12-31 18:00:00"), null));
		assertEquals(0, DateUtil.daysOfTwo(null, new Date(), null));
		// Hours are truncated, so 25 h 59 min gives 25.
		assertEquals(25, DateUtil.getHoursFromLong(25 * 3600 * 1000L + 59 * 60 * 1000L));
	}

	@Test
	public void namesWeekdaysAndShiftsDays() {
		// 2026-12-20 falls on a Sunday.
		Date sunday = at("2026-12-20 18:00:00");
		assertEquals("星期日", DateUtil.getChineseDayOfWeek(sunday));
		assertEquals("星期一", DateUtil.getChineseDayOfWeek(at("2026-12-21 18:00:00")));
		assertEquals("星期六", DateUtil.getChineseDayOfWeek(at("2026-12-26 18:00:00")));
		assertEquals("2026-12-27", DateUtil.getNextSevenDaysDateStr(sunday, DateConstant.DAY_TIME_FORMAT_JAVA));
		assertEquals("2026-12-13", DateUtil.getPreviousSevenDaysDateStr(sunday, DateConstant.DAY_TIME_FORMAT_JAVA));
		// Shifting past 31 December rolls into the next year.
		assertEquals("2027-01-01", DateUtil.getNextDayDateStr(at("2026-12-31 18:00:00"), DateConstant.DAY_TIME_FORMAT_JAVA));
		// The shifted date keeps the time of day.
		assertEquals(at("2026-12-21 18:00:00"), DateUtil.getNextDayDate(sunday, null));
	}
}
