/*
 * Lets the user choose a start and end date through date picker dialogs and exposes both dates for
 * a query. The six int fields hold the dates: picker callbacks and the Calendar setters write
 * them, and the show methods redraw the two labels from them in year/MM/dd form. Callers read the
 * dates back as compact strings or Calendars. They can also check the order, the span length and
 * whether the end falls before today. The query button only notifies the query listener.
 */
package com.elveza.android.trade.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;

import java.util.Calendar;

/**
 * 香港模块查询时间选择控件
 */
public class HkTimeChooseQueryView extends LinearLayout implements View.OnClickListener {
    /**
     * 选择查询时间的 TextView
     */
    private TextView startTimeView;
    private TextView endTimeView;

    /**
     * 查询按钮
     */
    private Button queryButton;

    /**
     * Months are 0-based as in Calendar and DatePicker, and days are days of month;
     * initDefaultTimes sets all six during construction.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;

    public HkTimeChooseQueryView(Context context) {
        super(context);
        initView(context);
    }

    public HkTimeChooseQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HkTimeChooseQueryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public String getStartTimeString() {
        return formatQueryDate(startYear, startMonth, startDay);
    }

    public String getEndTimeString() {
        return formatQueryDate(endYear, endMonth, endDay);
    }

    /**
     * 格式化查询时间
     *
     * @param year  年
     * @param month 月，从0开始，到11为止
     * @param day   日
     */
    private String formatQueryDate(int year, int month, int day) {
        // Joins year, month and day with no separator; e.g. month 8 and day 5 give 0905 after the
        // year.
        return new StringBuilder().append(year).append(formatMonth(month)).append(formatDay(day)).toString();
    }

    /**
     * 格式化月份 0 + month 或 month + (empty string)
     */
    private String formatMonth(int month) {
        // Shifts the 0-based month to 1-based before padding, so 0 becomes 01 and 11 becomes 12.
        month += 1;
        return new StringBuilder().append(month < 10 ? ("0" + month) : (month + "")).toString();
    }

    /**
     * 格式化日期 0 + day 或 day + (empty string)
     */
    private String formatDay(int day) {
        // Pads single digits only: 5 becomes 05, and 17 stays 17.
        return new StringBuilder().append(day < 10 ? ("0" + day) : (day + "")).toString();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_hk_time_choose_query_layout, this, false);
        startTimeView = (TextView) view.findViewById(R.id.start_time);
        endTimeView = (TextView) view.findViewById(R.id.end_time);
        queryButton = (Button) view.findViewById(R.id.query_btn);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        addView(view);

        initDefaultTimes();
    }

    /**
     * The end date is read before shiftDays because shiftDays moves the same Calendar object back
     * in place; swapping the two calls would set both dates to seven days ago.
     */
    private void initDefaultTimes() {
        Calendar now = Calendar.getInstance();
        setEndTimeFromCalendar(now);
        setStartTimeFromCalendar(shiftDays(now, 7));
    }

    private void showStartTime() {
        startTimeView.setText(formatDisplayDate(startYear, startMonth, startDay));
    }

    private void showEndTime() {
        endTimeView.setText(formatDisplayDate(endYear, endMonth, endDay));
    }

    private String formatDisplayDate(int year, int month, int day) {
        return new StringBuilder().append(year).append("/").append(formatMonth(month)).append("/")
                .append(formatDay(day)).toString();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.start_time) {
            // The pick listener fires right after the dialog is shown, because show does not wait
            // for the user; the chosen date arrives later through the date-set callback.
            pickStartTime();
            if (onPickTimeListener != null) {
                onPickTimeListener.onStartPicked();
            }
        } else if (vid == R.id.end_time) {
            pickEndTime();
            if (onPickTimeListener != null) {
                onPickTimeListener.onEndPicked();
            }
        } else if (vid == R.id.query_btn) {
            if (onQueryListener != null) {
                onQueryListener.onQuery();
            }
        }
    }

    private void pickStartTime() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only the start fields change and nothing compares them with the end date here;
                // isTimeValid does that check.
                startYear = year;
                startMonth = monthOfYear;
                startDay = dayOfMonth;
                showStartTime();
            }
        };

        showDatePicker(startYear, startMonth, startDay, listener);
    }

    private void pickEndTime() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endYear = year;
                endMonth = monthOfYear;
                endDay = dayOfMonth;
                showEndTime();
            }
        };

        showDatePicker(endYear, endMonth, endDay, listener);
    }

    /**
     * 显示日期选择对话框
     */
    private void showDatePicker(int year, int month, int day, DatePickerDialog.OnDateSetListener listener) {
        // The dialog opens on the stored date, and the 0-based month passes straight through
        // because DatePickerDialog uses the same base.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, listener, year,
                month, day);
        dialog.show();
    }

    public interface OnQueryListener {
        public void onQuery();
    }

    public interface OnPickTimeListener {
        public void onStartPicked();

        public void onEndPicked();
    }

    private OnQueryListener onQueryListener;
    private OnPickTimeListener onPickTimeListener;

    public void setOnQueryListener(OnQueryListener onQueryListener) {
        this.onQueryListener = onQueryListener;
    }

    public void setOnPickTimeListener(OnPickTimeListener onPickTimeListener) {
        this.onPickTimeListener = onPickTimeListener;
    }

    /**
     * Starts from the current moment and overwrites only year, month and day, so the time of day
     * is the current one. Two such Calendars built back to back therefore differ by whole dates.
     */
    public Calendar getCurrentStartCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(startYear, startMonth, startDay);
        return calendar;
    }

    public void setStartTimeFromCalendar(Calendar calendar) {
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DATE);
        showStartTime();
    }

    public Calendar getCurrentEndCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(endYear, endMonth, endDay);
        return calendar;
    }

    public void setEndTimeFromCalendar(Calendar calendar) {
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DATE);
        showEndTime();
    }

    private Calendar shiftDays(Calendar calendar, int days) {
        // Subtracts days times one day of milliseconds and returns the same, mutated Calendar;
        // with 7 the result is 168 hours earlier.
        calendar.setTimeInMillis(calendar.getTimeInMillis() - days * DateUtils.DAY_IN_MILLIS);
        return calendar;
    }

    /**
     * 返回查询日期是否有效。
     */
    public boolean isTimeValid() {
        long startCalendarInMs = getCurrentStartCalendar().getTimeInMillis();
        long endCalendarInMs = getCurrentEndCalendar().getTimeInMillis();

        // Both times are truncated to whole days since the epoch by integer division, so a start
        // and end on the same day compare equal and count as valid.
        return (startCalendarInMs / DateUtils.DAY_IN_MILLIS) <= (endCalendarInMs / DateUtils.DAY_IN_MILLIS);
    }

    /**
     * 判断两个日期间隔的天数是否大于某个值。
     */
    public boolean isDatePeriodBig(int maxDayNum) {
        long startCalendarInMs = getCurrentStartCalendar().getTimeInMillis();
        long endCalendarInMs = getCurrentEndCalendar().getTimeInMillis();
        // E.g. the default seven-day range gives diff 7, which is not bigger than maxDayNum 7 but
        // is bigger than 6.
        long diff = (endCalendarInMs / DateUtils.DAY_IN_MILLIS) - (startCalendarInMs / DateUtils.DAY_IN_MILLIS);
        return diff > maxDayNum;
    }

    /**
     * 判断是否为查询历史记录。
     */
    public boolean isQueryHistory() {
        long endCalendarInMs = getCurrentEndCalendar().getTimeInMillis();
        long currentMs = Calendar.getInstance().getTimeInMillis();
        // True only when the end day number is below today's, so an end date of today is not
        // history.
        return (endCalendarInMs / DateUtils.DAY_IN_MILLIS) < (currentMs / DateUtils.DAY_IN_MILLIS);
    }
}
