/*
 * Turns server time values into Date objects and back into display text; the values are date text
 * in several patterns or epoch milliseconds. The string formatters, the field getters and the
 * string form of getDisplayTime all go through parse. Text that parse cannot read is either
 * returned unchanged or replaced by today's date. The countdown, weekday and relative-time helpers
 * work from plain numbers and the current system clock.
 */
package com.zenbetra.benben.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具. 服务端的时间是 "yyyy-MM-dd HH:mm:ss" 这类文字或毫秒数
 */
public class DateUtil {

    /**
     * Used by the one-argument formatDate overloads.
     */
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Tried in order, and the first that parses wins. Longer patterns come first because
     * SimpleDateFormat.parse stops once the pattern is satisfied, so "yyyy-MM-dd" placed first
     * would read "2020-05-01 10:30:00" as midnight.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd"};

    /**
     * 文字(常见格式或毫秒数)转日期, 不能识别时为null
     */
    public static Date parse(String time) {
        if (TextUtils.isEmpty(time)) return null;
        String text = time.trim();
        // Text of ten or more digits only is taken as epoch milliseconds, for example
        // "1588300200000".
        if (text.matches("\\d{10,}")) return new Date(Long.parseLong(text));
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                // Strict mode rejects out-of-range fields such as month 13 instead of rolling them
                // into the next year.
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException ignored) {
            }
        }
        try {
            // Last fallback, for English month text such as "May 1, 2020".
            return new SimpleDateFormat("MMM d, yyyy", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 按pattern格式化; 不能识别的文字原样返回, null为""
     */
    public static String formatDate(String time, String pattern) {
        Date date = parse(time);
        // Unreadable text passes through unchanged so the UI still shows something.
        if (date == null) return time == null ? "" : time;
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(String time) {
        return formatDate(time, DEFAULT_PATTERN);
    }

    public static String formatDate(long millis) {
        return formatDate(millis, DEFAULT_PATTERN);
    }

    /**
     * 年月日(月从1开始)拼成 "yyyy-MM-dd"
     */
    public static String formatDate(int year, int month, int day) {
        // Fields are zero-padded, so 2020, 5, 1 gives "2020-05-01".
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 现在是否在[start, end]之间, 不能识别的一端不限制
     */
    public static boolean isNowBetween(String start, String end, String pattern) {
        long now = System.currentTimeMillis();
        Date startDate = parse(start, pattern);
        Date endDate = parse(end, pattern);
        // A null bound leaves that side open, so with only a readable start the result is true
        // from the start onward.
        return (startDate == null || now >= startDate.getTime()) && (endDate == null || now <= endDate.getTime());
    }

    /**
     * Tries the caller's pattern first and, on failure, the general parse with its pattern list.
     */
    private static Date parse(String time, String pattern) {
        if (TextUtils.isEmpty(time)) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return parse(time);
        }
    }

    public static boolean hasTimeLeft(long timeDifference) {
        return timeDifference > 0;
    }

    /**
     * 剩余秒数显示为 "HH:mm:ss", 超过一天为 "X天HH:mm:ss"
     */
    public static String formatCountDown(long seconds) {
        // Negative input is clamped so the display shows zeros rather than negative fields.
        if (seconds < 0) seconds = 0;
        long days = seconds / 86400;
        // Example: 90061 seconds is 1 day with 3661 seconds left over, giving "1天01:01:01".
        String hms = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天" + hms : hms;
    }

    public static int getYear(String time) {
        return get(time, Calendar.YEAR);
    }

    /**
     * 月份从1开始
     */
    public static int getMonth(String time) {
        // Calendar.MONTH is zero-based, with January as 0.
        return get(time, Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(String time) {
        return get(time, Calendar.DAY_OF_MONTH);
    }

    /**
     * When the text cannot be parsed, the calendar keeps the current time, so the field of today
     * is returned.
     */
    private static int get(String time, int field) {
        Date date = parse(time);
        Calendar calendar = Calendar.getInstance();
        if (date != null) calendar.setTime(date);
        return calendar.get(field);
    }

    /**
     * 某天是星期几, 星期一为0 ... 星期日为6 (月从1开始)
     */
    public static int getDayOfWeekIndex(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear resets the time fields so only the given date is used.
        calendar.clear();
        calendar.set(year, month - 1, day);
        // Calendar numbers Sunday 1 to Saturday 7. Adding 5 and taking mod 7 maps Monday (2) to 0
        // and Sunday (1) to 6.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * 相对时间: 刚刚, N分钟前, N小时前, N天前(7天内), 今年 "MM-dd", 更早 "yyyy-MM-dd"
     */
    public static String getDisplayTime(long millis) {
        // A time in the future gives a negative diff and is shown as "刚刚".
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) return "刚刚";
        if (diff < 60 * 60 * 1000L) return diff / (60 * 1000L) + "分钟前";
        // Integer division floors, so 125 minutes shows as "2小时前".
        if (diff < 24 * 60 * 60 * 1000L) return diff / (60 * 60 * 1000L) + "小时前";
        if (diff < 7 * 24 * 60 * 60 * 1000L) return diff / (24 * 60 * 60 * 1000L) + "天前";
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // The year is printed only when the time is not in the current calendar year.
        boolean sameYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return formatDate(millis, sameYear ? "MM-dd" : "yyyy-MM-dd");
    }

    public static String getDisplayTime(String time) {
        Date date = parse(time);
        return date == null ? (time == null ? "" : time) : getDisplayTime(date.getTime());
    }
}
