/*
 * Shows the checkings (time entries) of one day in a list, with that day's date and the summed
 * in/out time. onViewAdded binds the child views, gets the activity's BottomSheetViewModel and
 * observes its checkings. refresh and the date picker only ask the view model to load a range;
 * every loaded list comes back through that observer to refreshData, which fills the adapter, the
 * date label and the total. The host registers a BottomSheetHandler for the checking button and
 * calls hideProgressBar when its work ends, while showButtons and setButtonsAlpha control the
 * header controls.
 */
package com.melsavel.workzone_standalone.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melsavel.workzone_standalone.CheckType;
import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.adapters.CheckingsAdapter;
import com.melsavel.workzone_standalone.repository.CheckingEntity;
import com.melsavel.workzone_standalone.utils.DateTimeUtils;
import com.melsavel.workzone_standalone.viewmodel.BottomSheetViewModel;

import java.util.Calendar;
import java.util.List;

public class BottomSheet extends ConstraintLayout {

    @BindView(R.id.bottom_sheet_button_draw)
    ImageView bottom_sheet_button_draw;

    private static final String TAG = "BottomSheet";

    @BindView(R.id.bottom_sheet_checking_button)
    FloatingActionButton checkingButton;

    @BindView(R.id.header_right)
    LinearLayout drawButton;

    @BindView(R.id.bottom_sheet_progress_bar)
    ProgressBar progressBar;

    /**
     * Shared with the activity through ViewModelProviders; stays null if the context is not a
     * FragmentActivity.
     */
    BottomSheetViewModel bottomSheetViewModel;

    @BindView(R.id.bottomSheetCurrentDate)
    TextView currentDate;
    @BindView(R.id.bottomSheetGeofencesRecycler)
    RecyclerView checkingsRecyclerView;
    private CheckingsAdapter checkingsAdapter;

    public BottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @BindView(R.id.header_left)
    LinearLayout setTimeButton;

    /**
     * While null, taps on the checking button do nothing.
     */
    private BottomSheetHandler handler;

    @BindView(R.id.bottomSheetDailyTime)
    TextView dailyTime;


    @BindView(R.id.bottom_sheet_edit_zone_text)
    TextView editZoneText;

    @BindView(R.id.setTimeIcon)
    ImageView setTimeIcon;

    @BindView(R.id.setTimeLabel)
    TextView setTimeLabel;

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // Called once per child added during inflation, so this whole setup repeats. ButterKnife
        // throws while a required child is still missing; the catch lets those early calls pass,
        // and only the fields bound before the failure are set, which is why the code below checks
        // for null.
        try {
            ButterKnife.bind(this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onViewAdded");
        try {
            bottomSheetViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(BottomSheetViewModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        if (checkingsRecyclerView != null) {
            checkingsRecyclerView.setLayoutManager(linearLayoutManager);
            checkingsAdapter = new CheckingsAdapter();
            checkingsRecyclerView.setAdapter(checkingsAdapter);
        }
        if (currentDate != null) {
            currentDate.setOnClickListener(v -> {
                showDatePicker();
            });
        }
        if (checkingButton != null) {
            checkingButton.setOnClickListener(v -> {
                if (handler != null) {
                    // Stays visible until the host calls hideProgressBar.
                    progressBar.setVisibility(View.VISIBLE);
                    handler.checkingButtonClick();
                }
            });
        }
        // Every list the view model publishes is passed to refreshData.
        if (bottomSheetViewModel != null)
            bottomSheetViewModel.getCheckingsMutableLiveData().observe((LifecycleOwner) getContext(), list -> {
                Log.d(TAG, "Loaded checkings");
                refreshData(list);
            });
        refresh();
    }

    public void showButtons(boolean display) {
        // INVISIBLE keeps the header layout in place. The two containers are also disabled, so
        // hidden controls ignore taps.
        setTimeIcon.setVisibility(display ? VISIBLE : INVISIBLE);
        setTimeLabel.setVisibility(display ? VISIBLE : INVISIBLE);
        bottom_sheet_button_draw.setVisibility(display ? VISIBLE : INVISIBLE);
        editZoneText.setVisibility(display ? VISIBLE : INVISIBLE);
        setTimeButton.setEnabled(display);
        drawButton.setEnabled(display);
    }

    private void refreshData(List<CheckingEntity> list) {
        checkingsAdapter.setItems(list);
        checkingsAdapter.notifyDataSetChanged();
        // The date label uses the first entry's time. A leading out entry is dropped so the rest
        // pairs as in/out. With fewer than two entries left, the total keeps the placeholder set
        // by refresh or the date picker.
        if (list.size() > 0) {
            currentDate.setText(DateTimeUtils.timeStampDateFromMillis(list.get(0).time));
            if(list.get(0).checkType.equals(CheckType.out)) list.remove(list.get(0));
            if (list.size() > 1) {
                long sum = 0;
                // Sum the durations of consecutive in/out pairs
                for (int i = 1; i < list.size(); i += 2) {
                    // Example: times 9:00, 12:00, 13:00 and 17:00 give (12:00 - 9:00) + (17:00 -
                    // 13:00) = 7 h. With an odd count, the last unpaired entry is left out because
                    // i stops at the last odd index.
                    sum += list.get(i).time - list.get(i - 1).time;
                }
                dailyTime.setText(DateTimeUtils.parseMillis(sum));
            }
        }
    }


    private void showDatePicker() {
        // The picker's month and Calendar.MONTH are both zero-based, so no shift is needed. The
        // total is reset before loading because refreshData only writes it when at least two
        // entries come back.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (view, year, month, dayOfMonth) -> {
            Log.d(TAG, "Date selected");

            long dayStartMillis = DateTimeUtils.getStartOfTheDayMillis(year, month, dayOfMonth);
            long dayEndMillis = DateTimeUtils.getEndOfTheDayMillis(year, month, dayOfMonth);
            currentDate.setText(DateTimeUtils.timeStampDateFromMillis(dayStartMillis));
            dailyTime.setText(getResources().getString(R.string.noDailyTime));
            if (bottomSheetViewModel != null) bottomSheetViewModel.loadCheckingsInRange(dayStartMillis, dayEndMillis);
        }, Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    public void setHandler(BottomSheetHandler handler) {
        this.handler = handler;
    }

    public void refresh() {
        if (currentDate != null) currentDate.setText(DateTimeUtils.timeStampDateFromMillis(System.currentTimeMillis()));
        if (dailyTime != null) dailyTime.setText(getResources().getString(R.string.noDailyTime));
        // The loaded list arrives later through the observer set in onViewAdded.
        if (bottomSheetViewModel != null) bottomSheetViewModel.loadTodaysCheckings();
    }

    public interface BottomSheetHandler {
        void checkingButtonClick();

    }

    public void hideProgressBar() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    /**
     * Only transparency changes; unlike showButtons, the header containers stay enabled.
     */
    public void setButtonsAlpha(float alpha) {
        setTimeIcon.setAlpha(alpha);
        setTimeLabel.setAlpha(alpha);
        bottom_sheet_button_draw.setAlpha(alpha);
        editZoneText.setAlpha(alpha);
    }
}
