/*
 * Converts between epoch times, Date objects and pattern-based date strings, and derives
 * intervals, countdown text and orderings from them. Every method builds a fresh SimpleDateFormat
 * on each call, so no formatter state is shared between calls. Most methods turn bad input into a
 * sentinel instead of an exception: an empty string, 0 or null, depending on the method.
 * dateStrToSpecificFormat is the only one that declares ParseException to its caller.
 */
package com.ralvavik.qinaismarthome.util.datetime;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>
 * Description:日期工具类
 *  常用的日期格式yyyy/MM/dd HH:mm:ss
 *  mm有两个代表分钟MM代表月
 *  SS 代表毫秒，ss代表秒，
 */
public class DateUtil {

    /**
     * 时间格式 yyyy/MM/dd HH:mm:ss
     */
    public static String FORMAT_YMD_HMS = "yyyy/MM/dd HH:mm:ss";
    /**
     * These are dash-separated variants of FORMAT_YMD_HMS, which uses slashes.
     */
    public static String FORMAT_YMD = "yyyy-MM-dd";
    public static String FORMAT_YMD_HM = "yyyy-MM-dd HH:mm";
    public static String FORMAT_YMD_HMS_LINE = "yyyy-MM-dd HH:mm:ss";

    /**
     * 日期格式化，将毫秒值格式化为指定日期时间格式字符串
     *
     * @param millis  毫秒值
     * @param pattern 日期格式化样式
     * @return 返回一个格式化后的日期时间串
     */
    public static String format(long millis, String pattern) {
        // Negative millis (before 1970) or an empty pattern gives an empty string instead of a
        // formatted date.
        if (millis < 0 || TextUtils.isEmpty(pattern)) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date dt = new Date(millis);
        return sdf.format(dt);
    }

    /**
     * 日期格式化，将原有日期时间格式字符串格式化为另外一种日期时间格式字符串
     *
     * @param dateTime      日期时间
     * @param pre_pattern   已有日期时间格式
     * @param input_pattern 要格式化的日期时间格式
     * @return 返回一个格式化后的日期时间串
     */
    public static String format(String dateTime, String pre_pattern, String input_pattern) {
        // Only dateTime and the output pattern are checked here; the source pattern goes straight
        // to SimpleDateFormat.
        if (TextUtils.isEmpty(dateTime) || TextUtils.isEmpty(input_pattern)) {
            return "";
        }
        String resultTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat(pre_pattern, Locale.CHINA);
        SimpleDateFormat sdf2 = new SimpleDateFormat(input_pattern, Locale.CHINA);
        try {
            Date dt = sdf.parse(dateTime);
            // On a parse failure resultTime stays empty, so callers see an empty string rather
            // than an exception.
            resultTime = sdf2.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultTime;
    }

    /**
     * 日期间隔时间长度，间隔时间长度 = 间隔时间毫秒值 - 当前系统时间毫秒值
     *
     * @param dateTime    间隔时间字符串
     * @param pre_pattern 间隔时间字符串所属格式
     * @return 返回时间间隔的毫秒值
     */
    public static long getIntervalTime(String dateTime, String pre_pattern) {
        long intervalTime = 0;
        // Parsing uses the English locale, so English month or weekday names in the text match,
        // unlike the CHINA locale used by the other methods.
        DateFormat df = new SimpleDateFormat(pre_pattern, Locale.ENGLISH);
        try {
            Date date = df.parse(dateTime);
            // A positive result means dateTime is in the future and a negative one means the past;
            // a parse failure also yields 0, the same as a time equal to now.
            intervalTime = date.getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return intervalTime;
    }

    /**
     * 计算倒计时毫秒转换为00天00时00分00秒
     *
     * @param restTime 剩余时间的毫秒值
     * @return 返回时间间隔的描述信息
     */
    public static String calculateTimeBySec(long restTime) {
        // The argument is in milliseconds; a negative remainder returns null, not an empty string.
        if (restTime < 0) {
            return null;
        }
        // Each unit is what is left after subtracting the larger units, e.g. 90061000 ms is 1 day,
        // 1 hour, 1 minute and 1 second. The 24L keeps the day term in long arithmetic; the hour
        // and minute terms stay under a day and fit in an int.
        String calTime = "";
        /* 计算天 */
        int day = (int) (restTime / (24 * 60 * 60 * 1000));

        /* 计算小时 */
        int hour = (int) ((restTime - day * 24L * 60 * 60 * 1000) / (60 * 60 * 1000));

        /* 计算分钟 */
        int minute = (int) ((restTime - day * 24L * 60 * 60 * 1000 - hour * 60 * 60 * 1000)
                / (60 * 1000));

        /* 计算秒 */
        int second = (int) ((restTime - day * 24L * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - minute
                * 60 * 1000) / 1000);

        // Leading zero units are dropped but inner ones are kept: 61000 gives "1分1秒", while
        // 3600000 gives "1小时0分0秒".
        if (day < 1) {
            if (hour < 1) {
                if (minute < 1) {
                    calTime = second + "秒";
                } else {
                    calTime = minute + "分" + second + "秒";
                }
            } else {
                calTime = hour + "小时" + minute + "分" + second + "秒";
            }
        } else {
            calTime = day + "天" + hour + "小时" + minute + "分" + second + "秒";
        }
        return calTime;
    }

    /**
     * 比较两个时间大小，如果两个时间中存在空字符串，则返回0
     *
     * @param startTime   开始时间字符串
     * @param pre_pattern 开始时间格式
     * @param endTime     结束时间字符串
     * @param aft_pattern 结束时间格式
     * @return int startTime >endTime 返回 1，startTime < endTime 返回 -1，startTime == endTime 返回 0
     */
    public static int compareDates(String startTime, String pre_pattern, String endTime,
                                   String aft_pattern) {
        // All four strings must be non-empty; otherwise, and on any parse failure, 0 is returned,
        // so 0 means either equal times or times that could not be compared.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime) && !TextUtils
                .isEmpty(pre_pattern) && !TextUtils.isEmpty(aft_pattern)) {
            try {
                SimpleDateFormat sdf1 = new SimpleDateFormat(pre_pattern, Locale.CHINA);
                SimpleDateFormat sdf2 = new SimpleDateFormat(aft_pattern, Locale.CHINA);
                Date dt1 = sdf1.parse(startTime);
                Date dt2 = sdf2.parse(endTime);
                if (dt1.after(dt2)) {
                    return 1;
                } else if (dt1.before(dt2)) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (Exception exception) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 日期格式化
     *
     * @param timeStamp     时间戳（秒或毫秒）
     * @param dateFormatStr 日期格式化样式字符串
     * @return 格式化后的日期字符串
     */
    public static String dateFormat(long timeStamp, String dateFormatStr) {
        String resultTime = "";
        // Values above 9999999999 (ten digits) are read as milliseconds, and smaller ones are read
        // as seconds and scaled by 1000, e.g. 1000000000 becomes 1000000000000 ms.
        if (timeStamp > 9999999999L) {
        } else {
            timeStamp = timeStamp * 1000;
        }
        if (TextUtils.isEmpty(dateFormatStr)) {
            dateFormatStr = "yyyy-MM-dd HH:mm:ss";
        }
        Date date = new Date(timeStamp);
        // Unlike the format methods, this uses the device's default locale.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormatStr);
        resultTime = formatter.format(date);
        return resultTime;
    }

    /**
     * 日期格式字符串转换成指定格式的日期字符串
     *
     * @param dateStr          需要转换的原字符串
     * @param dateFormatSrcStr 原字符串的格式
     * @param dateFormatDesStr 转换后的格式
     * @return 转换后的日期字符串
     */
    public static String dateStrToSpecificFormat(String dateStr, String dateFormatSrcStr,
                                                 String dateFormatDesStr) throws ParseException {
        // Parse errors reach the caller as ParseException instead of becoming an empty string.
        SimpleDateFormat srcSdf = new SimpleDateFormat(dateFormatSrcStr);
        Date date = srcSdf.parse(dateStr);
        SimpleDateFormat targetSdf = new SimpleDateFormat(dateFormatDesStr);
        return targetSdf.format(date);
    }

    /**
     * 日期转换成指定格式的日期字符串
     *
     * @param date             需要转换的原日期
     * @param dateFormatDesStr 转换后的格式
     * @return 转换后的日期字符串，出错时返回空字符串
     */
    public static String dateToSpecificStr(Date date, String dateFormatDesStr) {
        String targetStr = "";
        try {
            SimpleDateFormat targetSdf = new SimpleDateFormat(dateFormatDesStr);
            // Any exception, such as one from an invalid pattern, is swallowed and leaves
            // targetStr empty.
            targetStr = targetSdf.format(date);
        } catch (Exception exception) {
        }
        return targetStr;
    }
}
