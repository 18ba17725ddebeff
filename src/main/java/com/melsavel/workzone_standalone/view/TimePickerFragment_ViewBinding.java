/*
 * Connects the views of a TimePickerFragment layout to that fragment's fields and later clears
 * them, following ButterKnife's Unbinder contract. Each view is found by resource id under the
 * given root and cast to its field's type. unbind may run once and nulls every field it set.
 */
package com.melsavel.workzone_standalone.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.appsci.sleep.timepicker.SleepTimePicker;
import com.melsavel.workzone_standalone.R;

public class TimePickerFragment_ViewBinding implements Unbinder {
    private TimePickerFragment target;

    public TimePickerFragment_ViewBinding(TimePickerFragment target, View source) {
        this.target = target;

        target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", SleepTimePicker.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        target.tvHours = Utils.findRequiredViewAsType(source, R.id.tvHours, "field 'tvHours'", TextView.class);
        target.tvMins = Utils.findRequiredViewAsType(source, R.id.tvMins, "field 'tvMins'", TextView.class);
        target.llMins = Utils.findRequiredViewAsType(source, R.id.llMins, "field 'llMins'", LinearLayout.class);
        target.timePickerOkBtn = Utils.findRequiredViewAsType(source, R.id.timePickerOkBtn, "field 'timePickerOkBtn'", Button.class);
    }

    @Override
    public void unbind() {
        TimePickerFragment target = this.target;
        // A second unbind fails here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timePicker = null;
        target.tvStartTime = null;
        target.tvEndTime = null;
        target.tvHours = null;
        target.tvMins = null;
        target.llMins = null;
        target.timePickerOkBtn = null;
    }
}
