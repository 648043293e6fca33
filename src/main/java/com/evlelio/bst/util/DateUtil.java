/*
 * Date helpers that format and parse dates, shift them by whole days and measure day or hour gaps.
 * Every method shares one static Calendar and one static SimpleDateFormat, and each call sets the
 * calendar's time or applies a pattern before using them. formatDateStringToString chains
 * formatStringToDate and formatDateToString, so a bad input at either step ends as an empty
 * string.
 */
package com.evlelio.bst.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间类的封装
 */
public abstract class DateUtil {

	public static final String copyright = "版权所有  2013, 示例软件公司";

	public static final String SCC_REVISION = "$Revision: 86791 $";
	public static final String SCC_LAST_MODIFICATION_DATE = "$Date: 2014-05-14 10:18:58 +0800 (Wed, 14 May 2014) $";
	public static final String SCC_BRANCH = "$URL: https://svn.example/repo/trunk/util/DateUtil.java $";
	public static final String SCC_LAST_MODIFIER_NAME = "$Author: developer $";

	/**
	 * Shared by all methods. Each one sets the time before reading fields, so no state carries
	 * between calls.
	 */
	private static final Calendar calendar = Calendar.getInstance();

	/**
	 * Its pattern is replaced on every call. A blank format re-applies this default.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	/**
	 * 从Date中获取该日期的小时
	 */
	public static int getHourFromDate(Date date) {
		if (date != null) {
			calendar.clear();
			calendar.setTime(date);
			// Hour 0 to 23 in the default time zone. A null date gives -1.
			return calendar.get(Calendar.HOUR_OF_DAY);
		}
		return -1;
	}
	
	/**
	 * 获取日期时间字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String getTimeStr(Date date) {
		// The same Date fills both fields, with 24-hour time, so a quarter past nine in the
		// evening gives "21:15".
		return String.format("%tH:%tM", date, date);
	}

	/**
	 * 获取两个日期相差的天数,(基于Calendar)
	 * 
	 * @param startDate
	 *            当前日期
	 * @param endDate
	 *            结束日期
	 * @param bussinessInfo
	 *            外加的业务参考信息
	 * @return
	 */
	public static int daysOfTwo(Date startDate, Date endDate, String bussinessInfo) {
		// Counts calendar days, ignoring time of day. From day 365 of a 365-day year to day 1 of
		// the next: day1 = 365, the loop adds 365 to day2's 1, giving 366, and the result is 1.
		int day1 = 0;
		int day2 = 0;
		try {
			calendar.clear();
			calendar.setTime(startDate);
			day1 = calendar.get(Calendar.DAY_OF_YEAR);
			int year1 = calendar.get(Calendar.YEAR);
			calendar.setTime(endDate);
			day2 = calendar.get(Calendar.DAY_OF_YEAR);
			// 跨年时按年补足天数
			while (calendar.get(Calendar.YEAR) > year1) {
				calendar.add(Calendar.YEAR, -1);
				day2 += calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
			}
			while (calendar.get(Calendar.YEAR) < year1) {
				day2 -= calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
				calendar.add(Calendar.YEAR, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A null date throws inside setTime and ends here as 0.
			return 0;
		}
		return day2 - day1;
	}

	/**
	 * 获取两个日期相差的天数
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static int getIntervalDays(Date startDate, Date endDate) {
		if (startDate == null || endDate == null) {
			return -1;
		}
		// Elapsed milliseconds divided by one day, truncated toward zero: 47 hours gives 1, and an
		// end 30 hours before the start gives -1.
		return (int) ((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24));
	}

	/**
	 * 将日期格式转在字符串 ，默认为yyyy-MM-dd HH:mm:ss
	 *
	 * @param date
	 * @param format
	 * @return
	 */
	public static String formatDateToString(Date date, String format) {
		String dateStr = "";
		try {
			if (date != null) {
				// A blank or null format uses the default pattern. A pattern that applyPattern
				// rejects throws, is caught, and yields "".
				if (format == null || "".equals(format.trim())) {
					dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
					dateStr = dateFormat.format(date);
				} else {
					dateFormat.applyPattern(format);
					dateStr = dateFormat.format(date);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	/***
	 * 格式化日期
	 * 
	 * @param dateStr
	 * @param format
	 * @param targetStringFormat
	 * @return
	 */
	public static String formatDateStringToString(String dateStr, String format, String targetStringFormat) {

		// An unparseable or blank string gives a null Date, which then formats to "".
		Date formatedDate = formatStringToDate(dateStr, format);
		return formatDateToString(formatedDate, targetStringFormat);
	}

	/**
	 * 获取当前时间的星期
	 * 
	 * @return
	 */
	public static String getChineseDayOfWeek(Date date) {
		// Weekday in the default time zone, mapped to its Chinese name. There is no null check
		// here.
		calendar.setTime(date);
		if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			return "星期日";
		} else if (Calendar.MONDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			return "星期一";
		} else if (Calendar.TUESDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			return "星期二";
		} else if (Calendar.WEDNESDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			return "星期三";
		} else if (Calendar.THURSDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			return "星期四";
		} else if (Calendar.FRIDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			return "星期五";
		} else if (Calendar.SATURDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			return "星期六";
		}
		return "";
	}

	/**
	 * 获取七天后的日期
	 * 
	 * 
	 * @param currentDate
	 * @param dataformat
	 * @return
	 */
	public static String getNextSevenDaysDateStr(Date currentDate, String dataformat) {
		calendar.setTime(currentDate);

		// add rolls over month and year, so seven days after the 28th of a 30-day month is the 5th
		// of the next month.
		calendar.add(calendar.DATE, 7);// 把日期往后增加七天.整数往后推,负数往前移动
		Date newDate = calendar.getTime(); // 这个时间就是日期往后推七天的结果

		return formatDateToString(newDate, dataformat);
	}
	
	/**
	 * 获取一天后的日期
	 * 
	 * 
	 * @param currentDate
	 * @param dataformat
	 * @return
	 */
	public static String getNextDayDateStr(Date currentDate, String dataformat) {
		calendar.setTime(currentDate);

		calendar.add(calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动
		Date newDate = calendar.getTime(); // 这个时间就是日期往后推一天的结果

		return formatDateToString(newDate, dataformat);
	}
	
	
	/**
	 * 获取一天后的日期
	 * 
	 * 
	 * @param currentDate
	 * @param dataformat
	 * @return
	 */
	public static Date getNextDayDate(Date currentDate, String dataformat) {
		// Same one-day shift as getNextDayDateStr, but returns the Date itself.
		calendar.setTime(currentDate);

		calendar.add(calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动
		Date newDate = calendar.getTime(); // 这个时间就是日期往后推一天的结果

		return newDate;
	}
	
	/**
	 * 获取七天前的日期
	 * 
	 * 
	 * @param currentDate
	 * @param dataformat
	 * @return
	 */
	public static String getPreviousSevenDaysDateStr(Date currentDate, String dataformat) {
		calendar.setTime(currentDate);

		calendar.add(calendar.DATE, -7);// 把日期往前移动七天.整数往后推,负数往前移动
		Date newDate = calendar.getTime(); // 这个时间就是日期往前移动七天的结果

		return formatDateToString(newDate, dataformat);
	}

	
	public static long getHoursFromLong(long hoursLong){
		// Integer division truncates: 5,400,000 ms (1.5 hours) gives 1.
		return hoursLong/1000/60/60;
	}
	/**
	 * 将字符串转在日期
	 *
	 * @param dateStr
	 * @param format
	 * @return
	 */
	public static Date formatStringToDate(String dateStr, String format) {
		// Null or blank input gives null, and a ParseException also gives null. Parsing is lenient
		// by default, so month 13 rolls into the next year instead of failing.
		if (dateStr == null || dateStr.trim().equals("")) {
			return null;
		}
		if (format != null && !"".equals(format.trim())) {
			dateFormat.applyPattern(format);
		} else {
			dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
		}

		Date resultDate = null;
		try {
			resultDate = dateFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return resultDate;
	}

}
