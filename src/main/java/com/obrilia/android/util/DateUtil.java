/*
 * Converts between Date values and strings in a few fixed patterns, and does calendar arithmetic:
 * same-day checks, month and day differences, adding months or days, leap years and millisecond
 * gaps. The shared static SimpleDateFormat instances hold mutable state, so each one is locked
 * with synchronized while it formats or parses, while methods that build their own formatter need
 * no lock. Many methods return an empty string, null or zero for a null argument instead of
 * throwing. The JVM's default time zone and locale apply throughout.
 */
package com.obrilia.android.util;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期转换类
 * 
 * yyyy-MM-dd yyyyMMdd yyyy-MM-dd HH:mm:ss
 * 
 */
public class DateUtil {
	
	/** "yyyy-MM-dd HH:mm:ss" */
	private final static DateFormat ymdhmsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** "yyyyMMddHHmm" */
	private final static DateFormat ymdhmFormat = new SimpleDateFormat("yyyyMMddHHmm");
	
	/** "yyyy-MM-dd" */
	private final static DateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");

	/** "HH:mm:ss" */
	private final static DateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss");
	
	/** "HH:mm" */
	private final static DateFormat hmFormat = new SimpleDateFormat("HH:mm");

	/** "yyyyMM" */
	private final static DateFormat ymdFormat2 = new SimpleDateFormat("yyyyMM");

	/** "yyyyMMdd" */
	private final static DateFormat ymdFormat3 = new SimpleDateFormat("yyyyMMdd");

	/**
	 * ymdhmsFormat
	 * 
	 * @param date
	 * @return String
	 */
	public final static String simpleFormat(Date date) {
		if (date == null)
			return "";
		synchronized (ymdhmsFormat) { return ymdhmsFormat.format(date); }
	}

	public final static String dtSimpleFormat(Date date) {
		if (date == null)
			return "";
		synchronized (ymdFormat) { return ymdFormat.format(date); }
	}

	public final static String ymdhmFormat(Date date) {
		if (date == null)
			return "";
		synchronized (ymdhmFormat) { return ymdhmFormat.format(date); }
	}

	/**
	 * ymdFormat2
	 * 
	 * @param date
	 * @return String
	 */
	public final static String dtSimpleFormat2(Date date) {
		if (date == null)
			return "";
		synchronized (ymdFormat2) { return ymdFormat2.format(date); }
	}

	/**
	 * ymdFormat
	 * 
	 * @param str
	 * @return Date
	 * @throws ParseException
	 */
	public final static Date string2Date(String str) throws ParseException {
		if (str == null)
			return null;
		// DateFormat.parse(String) reads from the start of the text and ignores trailing
		// characters, so a full date-time string parses to local midnight of that day; text with
		// no leading date throws ParseException.
		synchronized (ymdFormat) { return ymdFormat.parse(str); }
	}

	/**
	 * 获得当前系统时间
	 * 
	 */
	public final static String getCurDateYmd() {
		Date date = new Date();
		synchronized (ymdFormat3) { return ymdFormat3.format(date); }
	}

	/**
	 * ymdhmsFormat
	 * 
	 * @param str
	 * @return Date
	 * @throws ParseException
	 */
	public final static Date string2DateTime(String str) throws ParseException {
		if (str == null)
			return null;
		synchronized (ymdhmsFormat) { return ymdhmsFormat.parse(str); }
	}

	/**
	 * ymdFormat
	 * 
	 * @param str
	 * @return Long
	 * @throws ParseException
	 */
	public final static Long string2DateLong(String str) throws ParseException {
		// A null string gives null here, not zero; otherwise the result is epoch milliseconds at
		// local midnight.
		Date date = string2Date(str);
		if (date == null)
			return null;
		return new Long(date.getTime());
	}

	/**
	 * "HH:mm:ss"
	 * 
	 * @param date
	 * @return String
	 */
	public final static String hmsFormat(Date date) {
		if (date == null)
			return "";
		synchronized (hmsFormat) { return hmsFormat.format(date); }
	}

	/**
	 * "HH:mm"
	 * 
	 * @param date
	 * @return String
	 */
	public final static String hmFormat(Date date) {
		if (date == null)
			return "";
		synchronized (hmFormat) { return hmFormat.format(date); }
	}

	/**
	 * 日期 去 毫秒的数
	 */
	public static String getSystemDate() {
		synchronized (ymdFormat) { return ymdFormat.format(new Date()).toString(); }
	}
	
	/**
	 * 获取当前年
	 */
	public static String getSystemDateYear() {
		// A new formatter is built on each call, so no lock is taken.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
		return simpleDateFormat.format(new Date()).toString();
	}

	/**
	 * 日期+时间 去 毫秒的数
	 */
	public static String getSystemDateall() {
		synchronized (ymdhmsFormat) { return ymdhmsFormat.format(new Date()).toString(); }
	}

	/**
	 * 判断是否为同一天
	 * 
	 * @param Date
	 *          ,Date
	 */
	public static boolean isSameDay(Date date, Date date2) {
		if (date == null || date2 == null)
			return false;
		Calendar calendar = GregorianCalendar.getInstance();
		Calendar calendar2 = GregorianCalendar.getInstance();
		// Both instants are read in the default time zone, so two times hours apart on the same
		// local day match even if their UTC days differ.
		calendar.setTime(date);
		calendar2.setTime(date2);
		// Compare Years
		if (calendar.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR))
			return false;
		// Compare Months
		if (calendar.get(Calendar.MONTH) != calendar2.get(Calendar.MONTH))
			return false;
		// Compare Days of Month
		if (calendar.get(Calendar.DAY_OF_MONTH) != calendar2
				.get(Calendar.DAY_OF_MONTH))
			return false;
		return true;
	}

	/**
	 * 判断时间大小
	 * 
	 * @param Date
	 *          ,Date
	 */
	public static int compareDate(Date date, Date date2, int type) {
		Calendar calendar = GregorianCalendar.getInstance();
		Calendar calendar2 = GregorianCalendar.getInstance();
		calendar.setTime(date);
		calendar2.setTime(date2);
		// Compare Month
		if (type == Calendar.MONTH) {

			// Counts calendar months and ignores the day. For example, month index 0 of year Y+1
			// against index 11 of year Y gives (Y+1)*12+0 - (Y*12+11) = 1; the result is positive
			// when date is the later one.
			return calendar.get(Calendar.YEAR)*12 + calendar.get(Calendar.MONTH) - (calendar2.get(Calendar.YEAR)*12 + calendar2.get(Calendar.MONTH));

		} else if (type == Calendar.DAY_OF_YEAR) {//compare Day, rounded up
			// 3.6E06 is milliseconds per hour, and dividing by 24 gives fractional days. For
			// example, a 36-hour gap gives 1.5, which rounds up to 2, while -1.5 gives -1.
			int days = getResutlTime((calendar.getTimeInMillis() - calendar2.getTimeInMillis()) / 3.6E06 / 24.0);
			return days;
		} else {
			// Any type other than MONTH or DAY_OF_YEAR throws.
			throw new UnsupportedOperationException("Not yet implemented.");
		}
	}

	/**
	 * 把计算得到的小数向上取整 4.0 --- 4 4.1 --- 5 4.8 --- 5
	 */
	public static int getResutlTime(double time) {
		double resutlTime = 0.0;
		// Takes the integer part from the text of the double, up to the '.'. For example, 4.1
		// gives "4", the fraction 0.1 is positive, and 5.1 is cast to 5. For -1.5, minData is -1,
		// so the difference -0.5 is not positive and the cast gives -1.
		double minData = Integer.parseInt(String.valueOf(time).substring(0, String.valueOf(time).indexOf(".")));
		if ((time - minData) > 0) {
			resutlTime = time + 1;
		} else {
			resutlTime = time;
		}
		int temp = (int) resutlTime;
		return temp;
	}

	/**
	 * 增加日期月份
	 * 
	 * @param Date
	 * @return Date
	 */
	public static Date addDateMonth(Date date, BigDecimal monthsToAdd) {
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		// m starts as the one-based month; fractions of monthsToAdd are dropped by intValue().
		int m = calendar.get(Calendar.MONTH) + 1;
		int y = 0;
		// Amounts above 12 are split into years and remaining months. For example, 26 gives y = 2
		// and m = 2, while exactly 12 takes the else branch and adds 12 months.
		if (monthsToAdd.intValue() > 12) {
			y = monthsToAdd.intValue() / 12;
			m = monthsToAdd.intValue() % 12;
			if (m > 12) {
				m = m - 12;
				y++;
			}
		} else {
			// Amounts of 12 or less are added as months.
			m = monthsToAdd.intValue();
		}
		// Calendar.add clamps the day of month when the target month is shorter, so adding one
		// month to the 31st lands on that month's last day.
		calendar.add(Calendar.YEAR, y);
		calendar.add(Calendar.MONTH,m);		
		return calendar.getTime();
	}

	/**
	 * 增加日期天数
	 * 
	 * @param Date
	 * @return Date
	 */
	public static Date addDateDay(Date date, int daysToAdd) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Negative values subtract days, and add carries across month and year boundaries.
		calendar.add(Calendar.DAY_OF_MONTH, daysToAdd);
		return calendar.getTime();
	}

	/**
	 * 
	 * 闰年
	 * 
	 * @param n 年份
	 * @return 是否闰年
	 */
	public static boolean CheckLeap(int n) {
		// Gregorian rule: n = 1900 gives false and n = 2000 gives true.
		if ((n % 4 == 0 && n % 100 != 0) || n % 400 == 0)
			return true;
		else
			return false;
	}

	// 去字符串中的 '-' 符号
	public static String Delete(String date) {
		// Joins the trimmed text before the first '-', between the first and second, and after the
		// second. For example, "12 - 34 - 56" gives "123456". Hyphens after the second stay in the
		// tail, and with fewer than two hyphens indexOf returns -1 and substring throws.
		String newDate = "";
		int i = 0;
		for (int j = 0; j < 2; j++) {
			int temp = date.indexOf("-", i);
			newDate += date.substring(i, temp).trim();
			i = temp + 1;
			if (j == 1) {
				newDate += date.substring(i).trim();
			}
		}
		return newDate;
	}

	/**
	 * 格式化日期
	 * 
	 * @param date
	 * @param dateString
	 * @return
	 */
	public static String formatDate(Date date, String dateString) {
		if (date == null || dateString == null)
			return null;
		// The caller's pattern builds a new formatter on each call; an invalid pattern makes the
		// constructor throw IllegalArgumentException.
		DateFormat format = new SimpleDateFormat(dateString);
		return format.format(date);
	}
	
	/**
	 * 根据日期返回:yyyy-MM-dd格式的时间
	 * 
	 * @param date
	 * @return String
	 */
	public static String getTimeYMD(Date date) {
		if(date == null) return "";
		synchronized (ymdFormat) { return ymdFormat.format(date); }
	}
	public static Long getTimesBetweenNow(Date date){
		if(date == null) return 0L;
		// Now minus date, so a date in the past gives a positive number of milliseconds.
		return getTimesBetween(new Date(), date);
	}
	public static Long getTimesBetween(Date date1,Date date2){
		if(date1 == null || date2 == null)
			return 0L;
		return date1.getTime()-date2.getTime();
	}
	public static int getDaysBetween(long time){
		if(time<=0){
			return 0;
		}else{
			// 1000*60*60*24 = 86,400,000 ms per day, which still fits in an int. Integer division
			// truncates, so 1.9 days gives 1.
			return Integer.parseInt(String.valueOf((Long)(time/(1000*60*60*24))));
		}
	}
	
	public static void main(String[] args){
		Date newDate=new Date();
		System.out.println("nowDate=="+getCurDateYmd());
		System.out.println("newDate=="+newDate);
		
		System.out.println("");
		
        // nowDate is the same reference as newDate, so the two lines below print identical text.
        java.util.Date nowDate = newDate;
		
		System.out.println("nowDate=="+nowDate);
		System.out.println("newDate=="+newDate);
	}
}
