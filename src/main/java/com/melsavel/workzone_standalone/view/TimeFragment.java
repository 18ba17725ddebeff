/*
 * Dialog for the work schedule: start and end times, work weekdays and a switch that turns the
 * background services on or off. On creation it loads every value from SharedPreferencesHelper,
 * and each change is written back to those preferences before alarms and services are re-armed
 * through AlarmManagerSingleton and ServicesHelper. Time changes go through TimePickerFragment,
 * whose OK callback stores both times. While the switch is off, the labels are greyed, the weekday
 * picker is covered by an overlay, and taps on the time views are ignored.
 */
package com.melsavel.workzone_standalone.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dpro.widgets.WeekdaysPicker;
import com.melsavel.workzone_standalone.GlobalConstants;
import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.ServicesHelper;
import com.melsavel.workzone_standalone.SharedPreferencesHelper;
import com.melsavel.workzone_standalone.alarm_manager.AlarmManagerSingleton;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;

import java.util.ArrayList;
import java.util.List;

public class TimeFragment extends DialogFragment {

    @BindView(R.id.startTimeTextView)
    TextView startTimeTextView;
    @BindView(R.id.startTimeValue)
    TextView startTimeValue;
    @BindView(R.id.endTimeTextView)
    TextView endTimeTextView;
    @BindView(R.id.endTimeValue)
    TextView endTimeValue;
    @BindView(R.id.workSwitch)
    Switch enableWorkTime;
    @BindView(R.id.weekdays)
    WeekdaysPicker weekdaysPicker;
    @BindView(R.id.weekdaysDarkOverlay)
    View weekdaysDarkOverlay;
    @BindView(R.id.switchLabel)
    TextView switchLabel;

    /**
     * Used as the source name for entries written through RoomLogsHelper.
     */
    private final String TAG = "TimeFragment";

    public TimeFragment() {
    }

    private List<Integer> selectedDaysFromPicker = new ArrayList<>();

    /**
     * Applies the active or inactive look: white text, gradient track and no overlay when active;
     * slate text, slate track and the dark overlay shown over the weekday picker otherwise.
     */
    private void grayLabels(boolean active) {
        int textColor;
        if (active) {
            textColor = getResources().getColor(R.color.colorWhite);
            enableWorkTime.setTrackResource(R.drawable.gradient);
            weekdaysDarkOverlay.setVisibility(View.GONE);
        } else {
            textColor = getResources().getColor(R.color.slate);
            enableWorkTime.setTrackResource(R.drawable.full_round_slate);
            weekdaysDarkOverlay.setVisibility(View.VISIBLE);
        }
        startTimeTextView.setTextColor(textColor);
        startTimeValue.setTextColor(textColor);
        endTimeTextView.setTextColor(textColor);
        endTimeValue.setTextColor(textColor);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time, container, false);
        // The transparent background lets the layout's own shape show. requestFeature is only
        // allowed before the dialog gets its content, which is why it runs here rather than after
        // the view is returned.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }


        // Binding has to happen before any annotated field is read below.
        ButterKnife.bind(this, view);

        List<Integer> workDays = SharedPreferencesHelper.getInstance().getWorkDays();

        weekdaysPicker.setSelectedDays(workDays);
        startTimeValue.setText(SharedPreferencesHelper.getInstance().getStartTime().toString());
        endTimeValue.setText(SharedPreferencesHelper.getInstance().getEndTime().toString());
        enableWorkTime.setChecked(SharedPreferencesHelper.getInstance().getServicesEnabled());
        grayLabels(enableWorkTime.isChecked());

        // Label text and alignment swap with the switch: checked shows the work_time_off string at
        // the start edge, unchecked shows the work_time_on string at the end edge.
        if (enableWorkTime.isChecked()) switchLabelOff();
        else switchLabelOn();

        weekdaysPicker.setEditable(enableWorkTime.isChecked());

        // services switch
        enableWorkTime.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesHelper.getInstance().setServicesEnabled(isChecked);

            // enabling/disabling  fields
            weekdaysPicker.setEnabled(isChecked);
            weekdaysPicker.setEditable(isChecked);
            grayLabels(isChecked);

            // enabling/disabling alarms
            if (isChecked) {
                RoomLogsHelper.insert(TAG, "Enabled services");
                AlarmManagerSingleton.getInstance(getContext()).setAlarms();
                ServicesHelper.startServices(getContext());

                ServicesHelper.enableBootReceiver(getContext());
                switchLabelOff();
            } else {
                RoomLogsHelper.insert(TAG, "Disabled services");
                AlarmManagerSingleton.getInstance(getContext()).cancelAlarms();
                ServicesHelper.stopServices(getContext());
                ServicesHelper.disableBootReceiver(getContext());

                switchLabelOn();
            }
        });

        // A weekday change saves the new set, re-arms both the start and end alarms and starts the
        // services.
        weekdaysPicker.setOnWeekdaysChangeListener((view1, weekday, selectedDays) -> {
            selectedDaysFromPicker = selectedDays;
            SharedPreferencesHelper.getInstance().setWorkDays(selectedDays);
            AlarmManagerSingleton.getInstance(getContext()).setStartAlarm();
            AlarmManagerSingleton.getInstance(getContext()).setEndAlarm();
            ServicesHelper.startServices(getContext());
        });
        // All four time views open the same picker, which edits start and end together, and only
        // while the switch is on.
        startTimeTextView.setOnClickListener(click -> {
            if (enableWorkTime.isChecked()) {
                initializeTimePicker();
            }
        });
        startTimeValue.setOnClickListener(click -> {
            if (enableWorkTime.isChecked()) {
                initializeTimePicker();
            }
        });
        endTimeTextView.setOnClickListener(click -> {
            if (enableWorkTime.isChecked()) {
                initializeTimePicker();
            }
        });
        endTimeValue.setOnClickListener(click -> {
            if (enableWorkTime.isChecked()) {
                initializeTimePicker();
            }
        });


        return view;
    }

    private void switchLabelOff(){
        switchLabel.setText(getResources().getString(R.string.work_time_off));
        switchLabel.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
    }
    private void switchLabelOn(){
        switchLabel.setText(getResources().getString(R.string.work_time_on));
        switchLabel.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);

    }


    private void initializeTimePicker() {
        final TimePickerFragment timePickerFragment = new TimePickerFragment();

        // Each time is saved just before its alarm is re-armed, so each alarm is set from the
        // freshly stored value; services start after both are in place.
        timePickerFragment.setHandler((startTime, endTime) -> {

            SharedPreferencesHelper.getInstance().setEndTime(endTime);
            AlarmManagerSingleton.getInstance(getContext()).setEndAlarm();
            endTimeValue.setText(endTime.toString());

            SharedPreferencesHelper.getInstance().setStartTime(startTime);
            AlarmManagerSingleton.getInstance(getContext()).setStartAlarm();
            ServicesHelper.startServices(getContext());
            startTimeValue.setText(startTime.toString());
        });

        // Any picker still registered under the same tag is removed in the same transaction, and
        // the back stack entry lets Back close the new one. show with a transaction commits it.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(GlobalConstants.timePickerFragmentTag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        timePickerFragment.show(ft, GlobalConstants.timePickerFragmentTag);


    }


}
