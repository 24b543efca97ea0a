/*
 * Provides a list row that shows a formatted timestamp. The label is computed once in the
 * constructor, in the app's current language or English when none is set. bindAdView only copies
 * the label into the time_split view cached by createView, so the text stays fixed for the life of
 * the item.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.WrapperListItem;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeSplitChatItem extends WrapperListItem {

    private String timeText;

    public TimeSplitChatItem(long time) {
        timeText = formatTime(time);

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.list_item_time_split;
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
        TextView time = (TextView) holder.getView2(R.id.time_split);
        time.setText(timeText);
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        holder.cacheView(view, R.id.time_split);
        return view;
    }

    /**
     * Picks a format by distance from the start of today. A time at or after today's start shows
     * only the time. A time within the 24 hours before that gets the yesterday string plus the
     * time. An older time shows the weekday and time when fewer than 6 whole days back, otherwise
     * the full date. A time 3.5 days before today's start gives days = 3, so it uses the weekday
     * form.
     */
    private static String formatTime(long time) {
        String currentLanguage = LanguageManager.getInstance().getCurrentLanguage();
        Locale locale;
        if (TextUtils.isEmpty(currentLanguage)) {
            locale = Locale.ENGLISH;
        } else {
            locale = new Locale(currentLanguage);
        }

        Date date = new Date(time);
        Date today = AppUtils.getDayStart(new Date());// 今天
        Context appContext = CocoApplication.getAppContext();
        long diffTime = date.getTime() - today.getTime();
        if (diffTime >= 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", locale);
            return sdf.format(date);
        } else {
            // 24 * 3600 * 1000 is 86,400,000, which fits in an int and is widened when added to
            // the long difference.
            if (diffTime + 24 * 3600 * 1000 >= 0) {
                // The leading space separates the time from the yesterday string it is appended
                // to.
                SimpleDateFormat sdf = new SimpleDateFormat(" h:mm a", locale);
                return appContext.getString(R.string.yesterday) + sdf.format(date);
            } else {
                long nd = 1000 * 24 * 60 * 60;
                // Integer division truncates: 6.9 days before today's start gives 6, which is not
                // below 6, so the full date format is used.
                long days = -diffTime / nd;
                if (days < 6) {
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE h:mm a", locale);
                    return sdf.format(date);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mm a", locale);
                    return sdf.format(date);
                }

            }
        }
    }
}
