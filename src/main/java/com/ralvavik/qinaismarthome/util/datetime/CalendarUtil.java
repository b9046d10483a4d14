/*
 * Maps a point in time, a calendar date or a 0–6 index to a Chinese weekday name; each getDay
 * overload returns an empty string when no case matches.
 */
package com.ralvavik.qinaismarthome.util.datetime;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {
	
	/**
	 * The argument is epoch milliseconds, and the weekday follows the device's default time zone.
	 */
	public static String getDay(Long minus){
		Date d = new Date(minus);
		String week = "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		int intWeek = calendar.get(Calendar.DAY_OF_WEEK);
		switch (intWeek) {
			case Calendar.MONDAY:
				week = "星期一";
				break;
			case Calendar.TUESDAY:
				week = "星期二";
				break;
			case Calendar.WEDNESDAY:
				week = "星期三";
				break;
			case Calendar.THURSDAY:
				week = "星期四";
				break;
			case Calendar.FRIDAY:
				week = "星期五";
				break;
			case Calendar.SATURDAY:
				week = "星期六";
				break;
			case Calendar.SUNDAY:
				week = "星期日";
				break;
		}
		return week;
	}
	
	public static String getDay(int year, int month, int day){
		String week="";
		Calendar calendar = Calendar.getInstance(); 
    	// Month is zero-based as in Calendar, so 0 is January; the other fields keep the values
    	// from the current time.
    	calendar.set(year, month, day);
    	int intWeek = calendar.get(Calendar.DAY_OF_WEEK);
    	switch (intWeek) {
			case Calendar.MONDAY:
				week = "星期一";
				break;
			case Calendar.TUESDAY:
				week = "星期二";
				break;
			case Calendar.WEDNESDAY:
				week = "星期三";
				break;
			case Calendar.THURSDAY:
				week = "星期四";
				break;
			case Calendar.FRIDAY:
				week = "星期五";
				break;
			case Calendar.SATURDAY:
				week = "星期六";
				break;
			case Calendar.SUNDAY:
				week = "星期日";
				break;
		}
		return week;
	}

	
	/**
	 * Here 0 is Monday and 6 is Sunday, unlike DAY_OF_WEEK, where Sunday is 1.
	 */
	public static String getDay(int code){
		String week="";
    	switch (code) {
			case 0:
				week = "星期一";
				break;
			case 1:
				week = "星期二";
				break;
			case 2:
				week = "星期三";
				break;
			case 3:
				week = "星期四";
				break;
			case 4:
				week = "星期五";
				break;
			case 5:
				week = "星期六";
				break;
			case 6:
				week = "星期日";
				break;
		}
		return week;
	}
}
