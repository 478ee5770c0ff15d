/*
 * Formats dates as compact digit strings, builds a Date from separate date and time strings, and
 * shifts instants by a fixed eight-hour offset between the UTC and PEK forms. combDate relies on
 * Utils.isEmpty for its blank checks and on Utils.getInt to parse numbers.
 */
package cn.draleto.fixm.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DateUtils {
	/**
	 * Fourteen digits, e.g. 20:20:00 on 8 Sep 1998 formats as 19980908202000. The fulldateformat
	 * below adds three millisecond digits.
	 */
	public static final SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
	private static final SimpleDateFormat fulldateformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	public static String getFullDate(Date time){
		return fulldateformat.format(time);
	}

	public static String formatDate(Date date) {
		if(date == null){
			return "";
		}
		return dateformat.format(date);
	}
	
	
	/**
	 * 日期时间组合函数
	 * @param date 日期
	 * @param datesplit 日期的分隔符
	 * @param time 时间
	 * @param timesplit 时间分隔符
	 * @return 组合好的Date
	 */
	public static Date combDate(String date, String datesplit, String time, String timesplit) {
		// A blank or whitespace-only date or time gives null. Blank separators fall back to "-"
		// and ":".
		if (Utils.isEmpty(date) || Utils.isEmpty(time)) {
			return null;
		}
		String dsplit = "-";
		String tsplit = ":";
		if (!Utils.isEmpty(datesplit)) {
			dsplit = datesplit;
		}

		if (!Utils.isEmpty(timesplit)) {
			tsplit = timesplit;
		}

		// 分隔符按原文拆分，不作正则
		String[] darr = date.split(Pattern.quote(dsplit));
		String[] tarr = time.split(Pattern.quote(tsplit));
		int year,month,day;
		int hour,minute,second = 0;
		
		// Two date parts are read as month and day, and three as year, month and day. Any other
		// count returns null, and a non-numeric part becomes -1 through Utils.getInt.
		if (darr.length == 2) {
			//如果是月日，补上年份
			year = Calendar.getInstance().get(Calendar.YEAR);
			month = Utils.getInt(darr[0]);
			day = Utils.getInt(darr[1]);
		} else {
			if (darr.length == 3) {
				year = Utils.getInt(darr[0]);
				month = Utils.getInt(darr[1]);
				day = Utils.getInt(darr[2]);

			} else {
				return null;
			}
		}
		
		// Two time parts leave seconds at 0. Any count other than two or three returns null.
		if (tarr.length == 2) {
			second = 0;
			hour = Utils.getInt(tarr[0]);
			minute = Utils.getInt(tarr[1]);
		} else {
			if (tarr.length == 3) {
				hour = Utils.getInt(tarr[0]);
				minute = Utils.getInt(tarr[1]);
				second = Utils.getInt(tarr[2]);
			} else {
				return null;
			}
		}
		
		// Example: "1998-09-08" with "20:20" gives year 1998, month index 8, day 8 and 20:20:00 in
		// the default time zone.
		Calendar cal = Calendar.getInstance();
		// Calendar 的月份从 0 开始
		cal.set(year, month - 1, day, hour, minute, second);
		return cal.getTime();
	}
	
	public static Date genUTCDate(){
		TimeZone zone = TimeZone.getTimeZone("GMT+00:00");
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(zone);
		return cal.getTime();
	}

	public static Date convertUTC2PEK(Date date){
		if(date != null){
			long l = date.getTime();
			// 8 * 60 * 60 * 1000 is 28,800,000 ms, which fits in an int. A null input yields the
			// current time instead.
			l = l + 8 * 60 * 60 * 1000;
			return new Date(l);
		}
		return new Date();
	}
	public static Date convertPEK2UTC(Date date){
		if(date != null){
			long l = date.getTime();
			// Subtracts the same 28,800,000 ms, so applying convertUTC2PEK and then this method
			// returns the original instant.
			l = l - 8 * 60 * 60 * 1000;
			return new Date(l);
		}
		return new Date();
	}
	public static Date genPEKDate(){
		TimeZone zone = TimeZone.getTimeZone("GMT+08:00");
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(zone);
		return cal.getTime();
	}
	public static void main(String[] args) {
		System.out.println(genPEKDate());
		System.out.println(convertPEK2UTC(new Date()));

		System.out.println(convertUTC2PEK(new Date()));

	
		System.out.println(genUTCDate());
		
		System.out.println(formatDate(new Date()));
		System.out.println(combDate("1998-09-08", "-", "20:20", ":"));
	}
	
}
