/*
 * Turns durations and timestamps into short display strings for chat messages, and parses or
 * produces "yyyy-MM-dd HH:mm:ss" text. Every method is static and stands alone: each builds its
 * own Calendar or SimpleDateFormat, except isToday, which goes through getDateFormat. Because
 * getDateFormat holds one formatter per thread, isToday can be called from several threads without
 * sharing a formatter. The Chinese date patterns matter to msToStr, which splits formatted text on
 * the characters 年, 月 and 日.
 */
package com.evrenor.mistudy.controller.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renvelia.androidbase.utils.DateUtils;
import com.evrenor.mistudy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatTimeUtils {

    private static final String TAG = "ChatTimeUtils";

    public static final String ACCURATE_SECOND_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String MONTH_FORMAT = "MM/dd";
    private static final String YEAR_FORMAT  = "yyyy/MM/dd";
    private static final String DAY_DATE_FORMAT  = "MM月dd日 HH:mm";
    private static final String TIME_FORMAT  = "HH:mm";
    private static final String YEAR_DATE_FORMAT = "yyyy年MM月dd日 HH:mm";
    /**
     * Holds one SimpleDateFormat per thread, filled lazily by getDateFormat, because a single
     * SimpleDateFormat instance is not thread-safe.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<>();

    /**
     * 5 * 60 * 1000 = 300000 ms, the window used by compareTwoTime.
     */
    private static final long FIVE_MINUTES_MS = 5 * 60 * 1000;
    private static final int MIN_INTERVAL = 30 * 1000;
    private static final long DAY_MS = 24 * 3600 * 1000;
    /**
     * The L suffix makes the product long: 365 * 24 * 3600 * 1000 is 31,536,000,000, which would
     * overflow int. DAY_MS is 86,400,000, which still fits in int arithmetic.
     */
    private static final long YEAR_MS = 365L * 24 * 3600 * 1000;

    /**
     * 根据毫秒数，转换语音时长
     * @param ms
     * @return
     */
    public static String transDuration2Str(int ms){
        // Zero gives an empty string, so nothing is shown for a message with no recorded length.
        if(ms == 0){
            return "";
        }

        int time = ms/1000;
        // Anything under one second rounds up to 1'' rather than showing 0''. For example, 400 ms
        // gives time 0 and returns 1''.
        if(time <= 0){
            return "1''";
        }

        // Up to and including 60 seconds shows seconds only, so 60000 ms gives 60''.
        if(time <=60){
            return time + "''";
        }

        // Above 60 seconds shows minutes and the remaining seconds. For example, 125000 ms gives
        // time 125 and returns 2'5''.
        return time/60 + "'" + time%60 + "''";
    }

    /**
     * 将时间转换为文字
     * @param mDate
     * @return
     */
    public static String transDate2Str(Context mContext, Date mDate){
        if(null == mDate || null == mContext){
            return "";
        }

        Calendar nowCalendar = Calendar.getInstance();
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(mDate);

        // Picks the coarsest format that still tells the date apart from now. A different year
        // gets the full date; the same year but a different month or week gets month/day; within
        // the current week it shows a time, prefixed by yesterday or a weekday name when the day
        // differs.
        if(targetCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR)){
            return DateUtils.date2Str(targetCalendar, YEAR_FORMAT);
        }

        if(targetCalendar.get(Calendar.MONTH) != nowCalendar.get(Calendar.MONTH)
                || targetCalendar.get(Calendar.WEEK_OF_YEAR) != nowCalendar.get(Calendar.WEEK_OF_YEAR)){
            return DateUtils.date2Str(targetCalendar, MONTH_FORMAT);
        }

        String timeStr = DateUtils.date2Str(targetCalendar, TIME_FORMAT);

        // Only a day-of-month difference of exactly 1 counts as yesterday. Both dates are already
        // in the same month and week here, so no month wrap needs handling.
        if(1 == (nowCalendar.get(Calendar.DAY_OF_MONTH)
                - targetCalendar.get(Calendar.DAY_OF_MONTH))){
            return mContext.getResources().getString(R.string.yesterday) + " " + timeStr;
        }

        // This branch is any other day in the current week, earlier or later, and gets the
        // localized weekday name plus HH:mm.
        if(targetCalendar.get(Calendar.DAY_OF_MONTH) != nowCalendar.get(Calendar.DAY_OF_MONTH)){
            String dayOfWeekStr = "";
            switch(targetCalendar.get(Calendar.DAY_OF_WEEK)){
                case Calendar.SUNDAY:
                    dayOfWeekStr = mContext.getResources().getString(R.string.sunday);
                    break;
                case Calendar.MONDAY:
                    dayOfWeekStr = mContext.getResources().getString(R.string.monday);
                    break;
                case Calendar.TUESDAY:
                    dayOfWeekStr = mContext.getResources().getString(R.string.tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    dayOfWeekStr = mContext.getResources().getString(R.string.wednesday);
                    break;
                case Calendar.THURSDAY:
                    dayOfWeekStr = mContext.getResources().getString(R.string.thursday);
                    break;
                case Calendar.FRIDAY:
                    dayOfWeekStr = mContext.getResources().getString(R.string.friday);
                    break;
                case Calendar.SATURDAY:
                    dayOfWeekStr = mContext.getResources().getString(R.string.saturday);
                    break;
                default:
                    return "";
            }

            return dayOfWeekStr + " " + timeStr;
        }

        return timeStr;
    }

    /**
     * 根据传入秒数，转换当前最合适的显示文字
     * @param ms
     * @return
     */
    public static String msToStr(long ms){
        // The argument is multiplied by 1000 below, so it is read as seconds since the epoch. The
        // formatter uses the default locale and is built on each call.
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat(YEAR_DATE_FORMAT);
        long now = System.currentTimeMillis();
        String strNow = sdf.format(new Date(now));
        // Splitting on 年, 月 and 日 gives four pieces: year, month, day, and " HH:mm" with its
        // leading space. The check on length greater than 3 depends on exactly this split.
        String[] strNowArray = strNow.split("[年月日]");
        long time = ms;
        if (time < 0) {
            return "";
        }
        String dataStr = sdf.format(new Date(time * 1000));
        String[] str = dataStr.split("[年月日]");
        if (str != null && str.length > 0) {
            if (strNowArray.length == str.length && str.length > 3) {
                if (!strNowArray[0].equals(str[0])) {
                    result = new StringBuffer().append(dataStr).toString();//返回完整时间 YEAR_DATE_FORMAT
                } else if (!strNowArray[1].equals(str[1]) || !strNowArray[2].equals(str[2])) {
                    // Same year but a different month or day: everything after 年 is returned, i.e.
                    // "MM月dd日 HH:mm".
                    String[] str1 = dataStr.split("[年]");
                    if (str1 != null && str1.length > 0) {
                        result = str1[1];//返回"月日时分"
                    }
                } else if (strNowArray[0].equals(str[0])) {
                    // Reached only when year, month and day all match. It returns the time piece,
                    // which still starts with a space.
                    result = str[3];//只返回时间
                }
            }
        }
        return result;
    }



    /**
     * True when the two millisecond timestamps are strictly less than five minutes apart, in
     * either order. For example, 299999 ms apart gives true and 300000 ms gives false.
     */
    public static boolean compareTwoTime(long time1, long time2) {
        long relTime = time1 - time2;
        return Math.abs(relTime) < FIVE_MINUTES_MS;
    }

    /**
     * Null or empty text returns false. Any other text must match ACCURATE_SECOND_DATE_FORMAT, or
     * parse throws ParseException to the caller.
     */
    public static boolean isToday(String startTime) throws ParseException {
        if (TextUtils.isEmpty(startTime)) {
            return false;
        }
        Calendar current = Calendar.getInstance();
        current.setTime(new Date(System.currentTimeMillis()));
        Calendar start = Calendar.getInstance();
        start.setTime(getDateFormat().parse(startTime));
        int currentDay = current.get(Calendar.DAY_OF_YEAR);
        int startDay = start.get(Calendar.DAY_OF_YEAR);
        int currentYear = current.get(Calendar.YEAR);
        int startYear = start.get(Calendar.YEAR);
        // Compares year and day-of-year, so the same calendar day in a different year is not
        // today.
        if (currentYear == startYear && startDay - currentDay == 0) {
            return true;
        }
        return false;
    }

    public static SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            // Created once per thread with Locale.CHINA and reused afterwards. Callers share that
            // thread's instance, so they should not change its pattern or time zone.
            DateLocal.set(new SimpleDateFormat(ACCURATE_SECOND_DATE_FORMAT, Locale.CHINA));
        }
        return DateLocal.get();
    }

    public static String getCurTime() {
        // Uses the default locale and a fresh formatter on every call, unlike getDateFormat.
        SimpleDateFormat dateFormat = new SimpleDateFormat(ACCURATE_SECOND_DATE_FORMAT);
        Date date = new Date(System.currentTimeMillis());
        return dateFormat.format(date);
    }

}
