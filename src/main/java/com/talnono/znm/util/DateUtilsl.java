/*
 * Converts between timestamps, Date objects and formatted strings for display. Most string inputs
 * are Unix timestamps in seconds: ConvertUtils.stringToLong reads them, and they are multiplied by
 * 1000 before a Date is built. Formatting uses the device's default time zone and locale. Almost
 * every method assigns a new SimpleDateFormat to the shared static sf or sf2 field just before
 * using it, so no formatter state carries over between calls. Parsing helpers print the stack
 * trace and return null or a fallback on bad input. Day-difference helpers divide millisecond gaps
 * by 86,400,000 and truncate.
 */
package com.talnono.znm.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DateUtilsl {
	/**
	 * Holds the formatter created by the latest call; each method that reads it assigns it first,
	 * so its earlier value never matters.
	 */
	private static SimpleDateFormat sf = null;
	/**
	 * Formatter for the end half of the range strings, assigned just before each use.
	 */
	private static SimpleDateFormat sf2 = null;

	/**
	 * Formats a seconds timestamp string as yyyy.MM.dd HH:mm:ss; the * 1000L makes the
	 * multiplication long, so large second counts don't overflow int.
	 */
	public static String DateToString(String s) {
		sf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		return sf.format(new Date(ConvertUtils.stringToLong(s) * 1000L));
	}
	/**
	 * Same pattern as DateToString, but takes a Date directly.
	 */
	public static String DesignerDatetoStr(Date date) {
		sf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		return sf.format(date);
	}
	/**
	 * The quoted-free " - " in the pattern is copied literally between the date and the HH:mm
	 * time.
	 */
	public static String DesignerDateToString(String s) {
		sf = new SimpleDateFormat("yyyy.MM.dd - HH:mm");
		return sf.format(new Date(ConvertUtils.stringToLong(s) * 1000L));
	}
	public static String HomeDateToString(String s) {
		sf = new SimpleDateFormat("yyyy.MM.dd");
		return sf.format(new Date(ConvertUtils.stringToLong(s) * 1000L));
	}
	public static String DatetoStr(Date date) {
		sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(date);
	}

	/**
	 * 改变日期格式
	 * 
	 * @param date
	 * @return
	 */
	public static String StrChangTime(Date date) {
		sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(date);
	}

	/**
	 * 时间戳转换为字符创
	 * 
	 * @param s
	 * @return
	 */
	public static String TimeInMillisToDate(String s) {
		// Input is a millisecond timestamp, passed to Date as is.
		Date date = new Date(ConvertUtils.stringToLong(s));
		// The same Date is formatted twice, once for the console line and once for the return
		// value.
		SimpleDateFormat s2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println("毫秒数转化后的时间为：" + s2.format(date));
		return s2.format(date);
	}
	/**
	 * 改变日期格式
	 * 
	 * @param date
	 * @return
	 */
	public static String StringChangTime(Date date) {
		sf = new SimpleDateFormat("yyyy年MM月dd日");
		return sf.format(date);
	}

	/**
	 * 得到当前日期
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		Date date = new Date();
		sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(date);
	}

	/**
	 * 返回当前时间
	 * 
	 * @return
	 */
	public static String getCurrentDateTime() {
		Date date = new Date();
		sf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sf.format(date);
	}

	/**
	 * 把当前字符串装换为当前时间完整的日期
	 * 
	 * @param date
	 * @return
	 */
	public static Date StrToDate(String date) {
		sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
		// Returns null when the text doesn't match yyyy-MM-dd HH:mm:ss, after printing the stack
		// trace.
		try {
			d = sf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 把当前字符串装换为当前时间完整的日期  时间戳
	 *
	 * @param time
	 * @return
	 */
	public static long StrToTimeInMillis(String time) {
		// The Calendar starts at the current time, so when parsing fails the method returns the
		// current time in milliseconds instead of signalling an error.
		Calendar c = Calendar.getInstance();

		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		System.out.println("时间转化后的毫秒数为：" + c.getTimeInMillis());
		return c.getTimeInMillis();
	}

	/**
	 * 把当前字符串装换为当前时间
	 * 
	 * @param date
	 * @return
	 */
	public static Date TimeStringChang(String date) {
		// Parses text in the 年/月/日 pattern; returns null on a ParseException.
		sf = new SimpleDateFormat("yyyy年MM月dd日");
		Date d = null;
		try {
			d = sf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 时间装换
	 * 
	 * @param date
	 * @return
	 */
	public static Date TimeChangStr(String date) {
		// Parses yyyy-MM-dd text; returns null on a ParseException.
		sf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			d = sf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
	// 流连时间
	/**
	 * 流连时间字符串
	 *
	 * @param startTime
	 * @param endTime
	 * @return yyyy.mm.dd - yyyy.mm.dd
	 */
	public static String getBetweenDateDotString(String startTime, String endTime) {
		String between_date = "";
		// Returns "" unless both timestamps are non-empty, so half-filled ranges produce no text.
		if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			sf = new SimpleDateFormat("yyyy.MM.dd");
			between_date = sf.format(new Date(ConvertUtils.stringToLong(startTime) * 1000L));
			// The separator is part of the second pattern, so sf2 emits " - " followed by the end
			// date in one call.
			sf2 = new SimpleDateFormat(" - yyyy.MM.dd");
			between_date += sf2.format(new Date(ConvertUtils.stringToLong(endTime) * 1000L));
		}
		return between_date;
	}
	// 流连时间
	/**
	 * 流连时间字符串
	 *
	 * @param startTime
	 * @param endTime
	 * @return yyyy-mm-dd 至 yyyy-mm-dd
	 */
	public static String getBetweenDateString(String startTime, String endTime) {
		String between_date = "";
		if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			sf = new SimpleDateFormat("yyyy-MM-dd");
			between_date = sf.format(new Date(ConvertUtils.stringToLong(startTime) * 1000L));
			// Same shape as getBetweenDateDotString, with a " 至 " separator and dash-separated
			// dates.
			sf2 = new SimpleDateFormat(" 至 yyyy-MM-dd");
			between_date += sf2.format(new Date(ConvertUtils.stringToLong(endTime) * 1000L));
		}
		return between_date;
	}
	// 流连时间
	/**
	 * 流连时间字符串
	 *
	 * @param startTime
	 * @param endTime
	 * @return yyyy.mm.dd - mm.dd
	 */
	public static String getBetweenDateString2(String startTime, String endTime) {
		String between_date = "";
		if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			sf = new SimpleDateFormat("yyyy.MM.dd");
			between_date = sf.format(new Date(ConvertUtils.stringToLong(startTime) * 1000L));
			// The end date shows only month and day, so the year is written once, for the start.
			sf2 = new SimpleDateFormat(" - MM.dd");
			between_date += sf2.format(new Date(ConvertUtils.stringToLong(endTime) * 1000L));
		}
		return between_date;
	}
	public static String getHotelBookDate(String s){
		sf = new SimpleDateFormat("MM-dd");
		return sf.format(new Date(ConvertUtils.stringToLong(s) * 1000L));
	}

	public static String getHotelBookDate2(String s){
		sf = new SimpleDateFormat("MM月dd日");
		return sf.format(new Date(ConvertUtils.stringToLong(s) * 1000L));
	}

	public static String getIntervelDateString(String startTime, String endTime) {
		String between_date = "";

		// Unlike the range methods above, this one has no empty-input check; both strings go
		// straight to ConvertUtils.stringToLong.
		sf = new SimpleDateFormat("yyyy-MM-dd");
		between_date = sf.format(new Date(ConvertUtils.stringToLong(startTime) * 1000L));
		sf2 = new SimpleDateFormat(" 至 MM-dd");
		between_date += sf2.format(new Date(ConvertUtils.stringToLong(endTime) * 1000L));
		return between_date;
	}

	public static String getIntervelTimeString(String startTime, String endTime) {
		String between_date = "";

		sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		between_date = sf.format(new Date(ConvertUtils.stringToLong(startTime) * 1000L));
		// The end contributes only "-HH:mm", so the result reads as a time span on the start date.
		sf2 = new SimpleDateFormat("-HH:mm");
		between_date += sf2.format(new Date(ConvertUtils.stringToLong(endTime) * 1000L));
		return between_date;
	}

	/**
	 * 时间范围展示样式
	 *
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static String getIntervelTimeString2(String startTime, String endTime) {
		String between_date = "";

		// Dotted-date version of getIntervelTimeString.
		sf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		between_date = sf.format(new Date(ConvertUtils.stringToLong(startTime) * 1000L));
		sf2 = new SimpleDateFormat("-HH:mm");
		between_date += sf2.format(new Date(ConvertUtils.stringToLong(endTime) * 1000L));
		return between_date;
	}

	/**
	 * 时间更换
	 * 
	 * @param date
	 * @return
	 */
	public static String getChangTime(Date date) {
		sf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		return sf.format(date);
	}

	public static String getDateToString(String s) {
		sf = new SimpleDateFormat("yyyy年MM月dd日");
		return sf.format(new Date(ConvertUtils.stringToLong(s) * 1000L));
	}

	public static String getDateToString2(String s) {
		sf = new SimpleDateFormat("yyyy.MM.dd");
		return sf.format(new Date(ConvertUtils.stringToLong(s) * 1000L));
	}

	public static String getDateToString3(String s) {
		// Produces the same output as getDateToString2.
		sf = new SimpleDateFormat("yyyy.MM.dd");
		return sf.format(new Date(ConvertUtils.stringToLong(s) * 1000L));
	}

	public static String getDateToString4(String s) {
		sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sf.format(new Date(ConvertUtils.stringToLong(s) * 1000L));
	}

	/**
	 * 时间装换：秒级时间戳转为yyyy-MM-dd，空串返回空串
	 *
	 * @param s
	 * @return
	 */
	public static String getDateToString5(String s) {
		String dateString = "";
		if (!TextUtils.isEmpty(s)) {
			sf = new SimpleDateFormat("yyyy-MM-dd");
			dateString = sf.format(new Date(ConvertUtils.stringToLong(s) * 1000L));
		}
		return dateString;
	}

	/**
	 * 时间装换：秒级时间戳转为yyyy.MM.dd HH:mm
	 *
	 * @param s
	 * @return
	 */
	public static String getDateToString6(String s) {
		sf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		return sf.format(new Date(ConvertUtils.stringToLong(s) * 1000L));
	}

	/**
	 * 通过时间秒数判断两个时间间隔的天数
	 *
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static String getDistanceTime(long date1, long date2) {
		String day = "";
		long diff;
		// Inputs are seconds; when date1 is equal to or later than date2 the gap is clamped to 0.
		if (date1 < date2) {
			diff = date2 - date1;
		} else {
			diff = 0;
		}
		// Seconds × 1000 gives milliseconds, and dividing by 86,400,000 truncates to whole days;
		// for example, a gap of 90,000 s gives 1, and 86,399 s gives 0, which returns "".
		long days = diff * 1000 / (1000 * 60 * 60 * 24);
		if (days != 0) {
			day =days+"";
		}
		return day;
	}

	/**
	 * 计算天数差值
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int daysBetween(Date date1, Date date2) {
		// Calendar是日期类，它的实例不能new出来，只能通过getInstance方法
		// 得到一个Calendar的实例；
		Calendar cal1 = Calendar.getInstance();
		// One Calendar is reused: time1 is read before setTime(date2) overwrites it.
		cal1.setTime(date1);
		long time1 = cal1.getTimeInMillis();
		cal1.setTime(date2);
		long time2 = cal1.getTimeInMillis();
		// Times of day are kept, so the count truncates toward zero; for example, 36 hours apart
		// gives 1, and date2 before date1 gives a negative count.
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		// Integer.parseInt throws NumberFormatException if the day count falls outside int range.
		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * 
	 * @param time1
	 *            First date.
	 * @param time2
	 *            Second date.
	 * @return int
	 */
	public static int getIntervelDate(String time1, String time2) {
		int between_days = 0;
		try {
			// Non-numeric input throws here, and the empty catch below turns that into a result of
			// 0.
			long timel_long = Long.parseLong(time1);
			long time2_long = Long.parseLong(time2);
			SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");

			Calendar cals = Calendar.getInstance();
			Date time1_date = new Date(timel_long * 1000);
			// Each timestamp is formatted to yyyy-MM-dd and parsed back, which drops the time of
			// day, so 23:00 on one day and 01:00 on the next count as 1 day.
			String time1_string = df2.format(time1_date);
			cals.setTime(df2.parse(time1_string));
			long time1_ = cals.getTimeInMillis();
			Date time2_date = new Date(time2_long * 1000);
			String time2_string = df2.format(time2_date);
			cals.setTime(df2.parse(time2_string));
			long time2_ = cals.getTimeInMillis();
			between_days = Integer.parseInt(String.valueOf((time2_ - time1_) / (1000 * 3600 * 24)));
		} catch (Exception e) {
		}
		return between_days;
	}

	/**
	 * 将字符串转成秒级时间戳字符串
	 *
	 * @param date
	 * @return
	 */
	public static String getStringToDate(String date ) {
		String resultDate = null;
		sf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		try {

			Date parseDate = sf.parse(date);

			// Keeps the first 10 digits of the millisecond count, which drops the last three
			// digits and gives seconds for 13-digit values; returns null if parsing fails.
			resultDate = String.valueOf(parseDate.getTime()).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return resultDate;
	}
	public static String getStringToDateTwo(String date ) {
		String resultDate = null;
		// The pattern stops at the day digits; DateFormat.parse(String) ignores any trailing text,
		// such as a final 日.
		sf = new SimpleDateFormat("yyyy年MM月dd");
		try {

			Date parseDate = sf.parse(date);

			resultDate = String.valueOf(parseDate.getTime()).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return resultDate;
	}

	/**
	 *
	 * @param time
	 * @return HH:mm
	 */
	public static String getFlightBookDate(String time){
		sf = new SimpleDateFormat("HH:mm");
		return sf.format(new Date(ConvertUtils.stringToLong(time) * 1000L));
	}
	/**
	 * 航班日期和起飞时间
	 * @param time 秒级时间戳
	 * @return MM-dd HH:mm
	 */
	public static String getFlightBookDate1(String time){
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(ConvertUtils.stringToLong(time) * 1000L));
	}
	/**
	 *
	 * @param time
	 * @return 汉字
	 */
	public static String getTrainBookDate(String time){
		sf = new SimpleDateFormat("MM-dd");
		long longDate = ConvertUtils.stringToLong(time);
		String md = sf.format(new Date(longDate * 1000L));
		// The weekday from getWeekStr is appended right after the MM-dd text, with no separator.
		return md+getWeekStr(longDate);
	}


	/**
	 * 获取日期之后的星期
	 *
	 * @param date
	 * @return 汉字
	 */
	private static String getWeek(long date) {
		Date tempDate = new Date(date * 1000L);
		Calendar cal = Calendar.getInstance(); // 获得一个日历
		cal.setTime(tempDate);
		// EEEE yields the full weekday name in the default locale, for example 星期一 under a Chinese
		// locale.
		SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
		String str = formatter.format(cal.getTime());
		return str;
	}

	/**
	 * date is a seconds timestamp; getWeek multiplies it by 1000.
	 */
	public static String getWeekStr(long date){
		String weekStr = getWeek(date);
		if ("1".equals(weekStr)) {
			weekStr = "周日";
		} else if ("2".equals(weekStr)) {
			weekStr = "周一";
		} else if ("3".equals(weekStr)) {
			weekStr = "周二";
		} else if ("4".equals(weekStr)) {
			weekStr = "周三";
		} else if ("5".equals(weekStr)) {
			weekStr = "周四";
		} else if ("6".equals(weekStr)) {
			weekStr = "周五";
		} else if ("7".equals(weekStr)) {
			weekStr = "周六";
		}
		// Rewrites 星期 to 周, so 星期一 becomes 周一; names from other locales pass through unchanged.
		return weekStr.replaceAll("星期","周");
	}

	public static List<Date> SortDate(List<Date> date, int status) {
		// Sorts the given list in place and returns that same list.
		Collections.sort(date, new Mycomparator(status));
		return date;
	}

	static class Mycomparator implements Comparator<Date> {
		private int status = 0;

		public Mycomparator(int status) {
			this.status = status;
		}

		public int compare(Date lhs, Date rhs) {
			boolean after = lhs.after(rhs);
			// With status 1, a later lhs returns 1, so dates sort ascending; any other status
			// flips the sign, so dates sort descending.
			after = (status == 1 ? after : !after);
			return after ? 1 : -1;
		}
	}


	public static String decodeUnicode(String theString) {
		char aChar;
		int len = theString.length();
		StringBuffer outBuffer = new StringBuffer(len);
		for (int x = 0; x < len;) {
			aChar = theString.charAt(x++);
			if (aChar == '\\') {
				aChar = theString.charAt(x++);
				if (aChar == 'u') {
					// Read the xxxx
					int value = 0;
					for (int i = 0; i < 4; i++) {
						aChar = theString.charAt(x++);
						switch (aChar) {
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								value = (value << 4) + aChar - '0';
								break;
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
								value = (value << 4) + 10 + aChar - 'a';
								break;
							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
								value = (value << 4) + 10 + aChar - 'A';
								break;
							default:
								// Any non-hex character among the four digits aborts the whole
								// decode.
								throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
						}
					}
					outBuffer.append((char) value);
				} else {
					// Escapes other than t, r, n and f fall through unchanged, so \\ yields one
					// backslash.
					if (aChar == 't')
						aChar = '\t';
					else if (aChar == 'r')
						aChar = '\r';
					else if (aChar == 'n')
						aChar = '\n';
					else if (aChar == 'f')
						aChar = '\f';
					outBuffer.append(aChar);
				}
			} else
				outBuffer.append(aChar);
		}
		return outBuffer.toString();
	}


	/**
	 * 计算日期间隔
	 *
	 * @param start
	 * @param end
	 * @return 相差天数
	 */
	public static int getBetweenDay(String start, String end){
		try {
			// Parses both yyyy-MM-dd strings and returns end minus start in whole days; for
			// example, two dates three days apart give 3.
			SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
			Date startDay = myFmt.parse(start);//开始时间
			Date endDay = myFmt.parse(end);//结束时间
			long startLong =  startDay.getTime();
			long endLong =  endDay.getTime();
			long intevelLong = endLong - startLong;
			return Integer.parseInt(String.valueOf(intevelLong / (1000 * 3600 * 24)));

		} catch (Exception e) {
			//不处理
		}
		// Reached when either string is null or malformed, so bad input gives 0, the same as equal
		// dates.
		return 0;
	}
}
