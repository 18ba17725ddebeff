/*
 * Connects the views of a TimeFragment layout to that fragment's fields and later clears them,
 * following ButterKnife's Unbinder contract. The constructor finds each view by resource id under
 * the given root, casting it to the field's type. The quoted field name is the description used in
 * the error when a required view is missing. unbind may run once and nulls every field it set.
 */
package com.melsavel.workzone_standalone.view;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dpro.widgets.WeekdaysPicker;
import com.melsavel.workzone_standalone.R;

public class TimeFragment_ViewBinding implements Unbinder {
    private TimeFragment target;

    public TimeFragment_ViewBinding(TimeFragment target, View source) {
        this.target = target;

        target.startTimeTextView = Utils.findRequiredViewAsType(source, R.id.startTimeTextView, "field 'startTimeTextView'", TextView.class);
        target.startTimeValue = Utils.findRequiredViewAsType(source, R.id.startTimeValue, "field 'startTimeValue'", TextView.class);
        target.endTimeTextView = Utils.findRequiredViewAsType(source, R.id.endTimeTextView, "field 'endTimeTextView'", TextView.class);
        target.endTimeValue = Utils.findRequiredViewAsType(source, R.id.endTimeValue, "field 'endTimeValue'", TextView.class);
        target.enableWorkTime = Utils.findRequiredViewAsType(source, R.id.workSwitch, "field 'enableWorkTime'", Switch.class);
        target.weekdaysPicker = Utils.findRequiredViewAsType(source, R.id.weekdays, "field 'weekdaysPicker'", WeekdaysPicker.class);
        // This field is a plain View, so the lookup needs no cast.
        target.weekdaysDarkOverlay = Utils.findRequiredView(source, R.id.weekdaysDarkOverlay, "field 'weekdaysDarkOverlay'");
        target.switchLabel = Utils.findRequiredViewAsType(source, R.id.switchLabel, "field 'switchLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        TimeFragment target = this.target;
        // A second unbind fails here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.startTimeTextView = null;
        target.startTimeValue = null;
        target.endTimeTextView = null;
        target.endTimeValue = null;
        target.enableWorkTime = null;
        target.weekdaysPicker = null;
        target.weekdaysDarkOverlay = null;
        target.switchLabel = null;
    }
}
