/*
 * Shows a full-width date picker in a popup: the caller constructs it, sets a listener, calls
 * buildPicker and then showAtLocation. The tv_ok view builds a Date at midnight of the picked day,
 * passes it to the listener and closes the popup; tv_cancel only closes it. getTime formats a Date
 * as year, month and day.
 */
package com.telvetro.huatest.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.lvfq.pickerview.TimePickerView;
import com.telvetro.huatest.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A popup at the bottom with a date picker; 确定 reports the chosen day.
 */
public class TimePickerUtil {
    private Activity activity;
    // Held rather than extended: PopupWindow's showAtLocation(View) and (IBinder) overloads make
    // the caller's showAtLocation(activity.findViewById(..)) ambiguous.
    private PopupWindow popupWindow;
    /**
     * Optional; without a listener, confirming just closes the popup.
     */
    private OnTimeSelectListener listener;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public TimePickerUtil(Activity activity, TimePickerView.Type type) {
        this.activity = activity;
        // The popup stays empty until buildPicker sets its content.
        popupWindow = new PopupWindow(activity);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Builds and measures the content; the caller then shows it with showAtLocation.
     */
    public void buildPicker() {
        // Inflated without a parent, so the root's own layout params are dropped and the popup's
        // width and height set below apply instead.
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_time_picker, null);
        final DatePicker dp_date = (DatePicker) view.findViewById(R.id.dp_date);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes the hour, minute, second and millisecond that getInstance filled
                // in, so the result is midnight of the picked day in the default time zone.
                calendar.clear();
                // DatePicker months are 0-based, like Calendar's, so they pass through unchanged.
                calendar.set(dp_date.getYear(), dp_date.getMonth(), dp_date.getDayOfMonth());
                if (listener != null) {
                    listener.onTimeSelect(calendar.getTime());
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background set, lets taps outside the
        // popup and the back key close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Measuring here lets a caller read the content's measured height through getContentView
        // before showing it, for example to offset the popup.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public View getContentView() {
        return popupWindow.getContentView();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public static String getTime(Date date) {
        // Formats as a four-digit year, a two-digit month and a two-digit day joined by hyphens.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
