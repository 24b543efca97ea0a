/*
 * Turns a past timestamp in milliseconds into a localized "N units ago" string, measured against
 * SessionManager's server time, stepping from minutes to hours, days, 30-day months and 12-month
 * years.
 */
package com.braranor.sollezo.utils;

import android.content.Context;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SessionManager;

public class TimeAgoFormatter
{
    public static String formatTimeAgo(final long timeStamp, final Context context) {

        String timeAgo = "";

        final long nowTime = SessionManager.getInstance().getServerTime();
        // Whole minutes, truncated; a timestamp ahead of server time gives a negative count and
        // falls into the first branch.
        final int timeAgoInMinute = (int) ((nowTime - timeStamp) / 60000);

        // Each level's singular string covers a count of 1; at the minute level it also covers 0
        // and below.
        if ( timeAgoInMinute <= 1) {
            timeAgo = context.getString(R.string.moments_min_ago, "1");
        }
        else if ( timeAgoInMinute <= 59) {
            timeAgo = context.getString(R.string.moments_mins_ago, ""+timeAgoInMinute);
        }
        else {
            // Each unit is the previous one, truncated: 150 minutes is 2 hours, 119 minutes is 1
            // hour, 45 days is 1 month, and 400 days is 13 months and so 1 year.
            int timeAgoInHour = (int)timeAgoInMinute / 60;
            if ( timeAgoInHour <= 1){
                timeAgo = context.getString(R.string.moments_hour_ago, "1");
            }
            else if ( timeAgoInHour <= 23 ) {
                timeAgo = context.getString(R.string.moments_hours_ago, ""+timeAgoInHour);
            }
            else {
                int timeAgoInDay = timeAgoInHour / 24;
                if ( timeAgoInDay <= 1){
                    timeAgo = context.getString(R.string.moments_day_ago, "1");
                }
                else if ( timeAgoInDay <= 30 ) {
                    timeAgo = context.getString(R.string.moments_days_ago, ""+timeAgoInDay);
                }
                else {
                    int timeAgoInMonth = timeAgoInDay / 30;
                    if ( timeAgoInMonth <= 1){
                        timeAgo = context.getString(R.string.moments_month_ago, "1");
                    }
                    else if ( timeAgoInMonth <= 12 ) {
                        timeAgo = context.getString(R.string.moments_months_ago, ""+timeAgoInMonth);
                    }
                    else {
                        int timeAgoInYear = timeAgoInMonth / 12;
                        if ( timeAgoInYear <= 1){
                            timeAgo = context.getString(R.string.moments_year_ago, "1");
                        }
                        else {
                            timeAgo = context.getString(R.string.moments_years_ago, ""+timeAgoInYear);
                        }
                    }
                }
            }
        }

        return timeAgo;
    }
}
