/*
 * Dialog for choosing a work start and end time on a circular SleepTimePicker. It loads both
 * WorkTime values from SharedPreferencesHelper, puts them on the picker and then, on every picker
 * change, updates the time labels, writes the new hours and minutes into those same WorkTime
 * objects and shows the span between them. OK closes the dialog and passes the two objects to the
 * handler set with setHandler. Without a handler, OK only dismisses.
 */
package com.melsavel.workzone_standalone.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsci.sleep.timepicker.SleepTimePicker;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.SharedPreferencesHelper;
import com.melsavel.workzone_standalone.model.WorkTime;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.threeten.bp.Duration;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;

public class TimePickerFragment extends DialogFragment {

    @BindView(R.id.timePicker)
    SleepTimePicker timePicker;

    @BindView(R.id.tvStartTime)
    TextView tvStartTime;

    @BindView(R.id.tvEndTime)
    TextView tvEndTime;


    @BindView(R.id.tvHours)
    TextView tvHours;

    @BindView(R.id.tvMins)
    TextView tvMins;

    @BindView(R.id.llMins)
    LinearLayout llMins;

    @BindView(R.id.timePickerOkBtn)
    Button timePickerOkBtn;

    private WorkTime startTime;
    private WorkTime endTime;
    private static final String TAG = "TimePickerFragment";
    private TimePickerHandler handler;


    public TimePickerFragment() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // threetenbp needs its time-zone data loaded before LocalDate.now is used in handleUpdate.
        AndroidThreeTen.init(getActivity());


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_picker, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }


        // These objects are modified in place by handleUpdate and are the ones handed to the
        // handler on OK.
        startTime = SharedPreferencesHelper.getInstance().getStartTime();
        endTime = SharedPreferencesHelper.getInstance().getEndTime();


        ButterKnife.bind(this, view);
        timePicker.setListener(getListener());

        // The picker's current times keep their other fields, and only hour and minute take the
        // stored values. handleUpdate is then called directly so labels, duration and colour show
        // the stored times at once.
        LocalTime bedTime = timePicker.getBedTime().withHour(startTime.getHour()).withMinute(startTime.getMinute());
        LocalTime wakeTime = timePicker.getWakeTime().withHour(endTime.getHour()).withMinute(endTime.getMinute());
        timePicker.setTime(bedTime, wakeTime);
        handleUpdate(bedTime, wakeTime);

        if (timePickerOkBtn != null) {
            timePickerOkBtn.setOnClickListener(click -> {
                dismiss();
                // The handler receives the WorkTime objects as last set by handleUpdate.
                if (handler != null) handler.okButtonClick(startTime, endTime);
            });
        }


        return view;
    }


    /**
     * The picker expects a Kotlin function returning Unit, which is why handleUpdate has Unit as
     * its return type.
     */
    private Function2<? super LocalTime, ? super LocalTime, Unit> getListener() {
        return (bedTime, wakeTime) -> handleUpdate(bedTime, wakeTime);
    }

    private Unit handleUpdate(LocalTime left, LocalTime right) {
        DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.US);
        tvStartTime.setText(left.format(timeFormatter));
        tvEndTime.setText(right.format(timeFormatter));

        startTime.setTime(left.getHour(), left.getMinute());
        endTime.setTime(right.getHour(), right.getMinute());

        // Both times are placed on today's date; if the start is later, the end moves to the next
        // day so an overnight span comes out positive. Example: 22:00 to 06:00 gives 8 hours 0
        // minutes.
        LocalDateTime sleepTime = left.atDate(LocalDate.now());
        LocalDateTime wakeTime = right.atDate(LocalDate.now());

        if (sleepTime.isAfter(wakeTime)) wakeTime = wakeTime.plusDays(1);

        Duration duration = Duration.between(sleepTime, wakeTime);

        long hours = duration.toHours();
        // Only the minutes past whole hours remain: 7 h 45 min is 465 minutes, and 465 % 60 = 45.
        long minutes = duration.toMinutes() % 60;

        // Spans up to 11 h 58 min use the grayBackground colour; 11 h 59 min and anything from 12
        // h up use colorPrimary.
        if (hours < 11) shouldBeGreen();
        else if (hours == 11) {
            if (minutes > 58) shouldBeBlue();
            else shouldBeGreen();
        } else shouldBeBlue();

        tvHours.setText(String.valueOf(hours));
        tvMins.setText(String.valueOf(minutes));


        // The minutes row is hidden when the span is a whole number of hours.
        if (minutes > 0)
            llMins.setVisibility(View.VISIBLE);
        else
            llMins.setVisibility(View.GONE);

        return null;
    }

    private void shouldBeGreen() {
        timePicker.setProgressBackgroundColor(getResources().getColor(R.color.grayBackground));
    }

    private void shouldBeBlue() {
        timePicker.setProgressBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "onDismiss");
    }


    public void setHandler(TimePickerHandler handler) {
        this.handler = handler;
    }

    interface TimePickerHandler {
        void okButtonClick(WorkTime startTime, WorkTime endTime);
    }


}
