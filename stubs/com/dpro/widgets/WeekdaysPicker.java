package com.dpro.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for WeekdaysPicker of the com.dpro.widgets library, which the registry does not serve.
 * A row of seven day toggles, Monday first, holding Calendar.DAY_OF_WEEK values; only the members
 * that TimeFragment calls.
 */
public class WeekdaysPicker extends LinearLayout {

    public interface OnWeekdaysChangeListener {
        void onChange(View view, int clickedDayOfWeek, List<Integer> selectedDays);
    }

    private static final int[] DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    private final boolean[] selected = new boolean[DAYS.length];
    private boolean editable = true;
    private OnWeekdaysChangeListener listener;

    public WeekdaysPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < DAYS.length; i++) {
            final int index = i;
            TextView toggle = new TextView(context);
            toggle.setText(names[DAYS[i]]);
            toggle.setGravity(Gravity.CENTER);
            toggle.setPadding(0, 24, 0, 24);
            toggle.setOnClickListener(v -> onDayClicked(index));
            addView(toggle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showSelection();
    }

    public void setSelectedDays(List<Integer> days) {
        for (int i = 0; i < DAYS.length; i++) {
            selected[i] = days.contains(DAYS[i]);
        }
        showSelection();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOnWeekdaysChangeListener(OnWeekdaysChangeListener listener) {
        this.listener = listener;
    }

    private void onDayClicked(int index) {
        if (!editable) {
            return;
        }
        selected[index] = !selected[index];
        showSelection();
        if (listener != null) {
            List<Integer> days = new ArrayList<>();
            for (int i = 0; i < DAYS.length; i++) {
                if (selected[i]) days.add(DAYS[i]);
            }
            listener.onChange(this, DAYS[index], days);
        }
    }

    private void showSelection() {
        for (int i = 0; i < DAYS.length; i++) {
            TextView toggle = (TextView) getChildAt(i);
            toggle.setBackgroundColor(selected[i] ? 0xFF3F51B5 : 0xFFE0E0E0);
            toggle.setTextColor(selected[i] ? Color.WHITE : Color.DKGRAY);
        }
    }
}
