/*
 * Sets up the one screen. The preferences helper and the repository are initialised before
 * inflation, the map fragment is hosted, and the zone list is fed from the app-wide
 * GeofenceViewModel. The bottom sheet's check action is wired to a forced transition from the last
 * GPS fix. Two receivers, registered in onCreate and removed in onDestroy, refresh the bottom
 * sheet on checking broadcasts and reload zones on insert broadcasts. Alarms and the boot receiver
 * are set only when services are enabled, and services start once the permission request returns.
 */
package com.melsavel.workzone_standalone.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melsavel.workzone_standalone.GeofenceHelper;
import com.melsavel.workzone_standalone.GlobalConstants;
import com.melsavel.workzone_standalone.PermissionsHelper;
import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.ServicesHelper;
import com.melsavel.workzone_standalone.SharedPreferencesHelper;
import com.melsavel.workzone_standalone.adapters.GeofencesAdapter;
import com.melsavel.workzone_standalone.alarm_manager.AlarmManagerSingleton;
import com.melsavel.workzone_standalone.broadcast.BroadcastConstants;
import com.melsavel.workzone_standalone.files.FilesLogHelper;
import com.melsavel.workzone_standalone.repository.Repository;
import com.melsavel.workzone_standalone.viewmodel.GeofenceViewModel;
import com.melsavel.workzone_standalone.viewmodel.MainViewModel;

/**
 * The start: the map, the zone list and the bottom sheet, joined to the services, alarms and
 * broadcasts.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult, so services start only for this request.
     */
    private static final int permissionsRequestCode = 1;

    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.sendReportButton)
    Button sendReportButton;
    @BindView(R.id.deleteLogs)
    Button deleteLogsButton;
    @BindView(R.id.header_left)
    LinearLayout setTimeButton;

    private BottomSheet bottomSheet;
    private MapFragment mapFragment;

    /**
     * bottomSheet is assigned in onCreate before this receiver is registered, so it is set
     * whenever a broadcast arrives.
     */
    private final BroadcastReceiver checkingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bottomSheet.refresh();
        }
    };

    /**
     * Reloading the shared view model updates the zone list through the observer set in onCreate.
     */
    private final BroadcastReceiver geofenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GeofenceViewModel.getInstance(getApplicationContext()).reloadGeofences();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom sheet loads today's checkings while the layout inflates.
        SharedPreferencesHelper.getInstance().setContext(this);
        Repository.getInstance().init(this);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        bottomSheet = findViewById(R.id.bottomSheet);
        // This is the same instance that the geofence receiver reloads.
        GeofenceViewModel geofenceViewModel = GeofenceViewModel.getInstance(getApplicationContext());

        // MapFragment needs the draw button before its view is created.
        mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(GlobalConstants.mapFragmentTag);
        // After a configuration change the fragment manager restores the fragment under its tag,
        // so a new one is added only on first creation; the draw button is passed in both cases.
        if (mapFragment == null) {
            mapFragment = new MapFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.mapContainer, mapFragment, GlobalConstants.mapFragmentTag).commit();
        }
        mapFragment.setDrawButton(findViewById(R.id.header_right));

        // Tapping a zone row moves the map to that zone.
        GeofencesAdapter geofencesAdapter = new GeofencesAdapter(this, geofence -> mapFragment.animateToGeofence(geofence));
        RecyclerView geofencesRecycler = findViewById(R.id.geofencesRecycler);
        geofencesRecycler.setLayoutManager(new LinearLayoutManager(this));
        geofencesRecycler.setAdapter(geofencesAdapter);
        // Each emission replaces the whole list and redraws every row.
        geofenceViewModel.getGeofencesMutableLiveData().observe(this, geofences -> {
            geofencesAdapter.setItems(geofences);
            geofencesAdapter.notifyDataSetChanged();
        });

        // The progress bar is hidden whether or not a fix exists; with no fix, nothing is checked.
        bottomSheet.setHandler(() -> {
            Location location = getLastKnownLocation();
            if (location != null) {
                GeofenceHelper.forceTransition(location, this);
            }
            bottomSheet.hideProgressBar();
        });
        // Buttons show only when the sheet is fully expanded, and they fade with the slide offset
        // in between.
        BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                bottomSheet.showButtons(newState == BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                bottomSheet.setButtonsAlpha(slideOffset);
            }
        });
        setTimeButton.setOnClickListener(v -> mapFragment.displayTimeFragment());

        // This model is scoped to the activity, unlike the geofence model.
        MainViewModel mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // loadLogData ends by posting a report file name, which opens the share chooser.
        mainViewModel.getLogsMutableLiveData().observe(this, this::shareReport);
        sendReportButton.setOnClickListener(v -> mainViewModel.loadLogData());
        // The button's listener is set even when the constant hides it.
        deleteLogsButton.setVisibility(GlobalConstants.enableDeleteLogsButton ? View.VISIBLE : View.GONE);
        deleteLogsButton.setOnClickListener(v -> mainViewModel.deleteAllLogData());
        // The frame text is set only here, so a changed start or end time shows after the activity
        // is created again.
        info.setText(getString(R.string.work_time_frame, SharedPreferencesHelper.getInstance().getStartTime(), SharedPreferencesHelper.getInstance().getEndTime()));

        // Because registration spans onCreate to onDestroy, broadcasts also arrive while the
        // activity is in the background.
        registerReceiver(checkingReceiver, new IntentFilter(BroadcastConstants.checking));
        registerReceiver(geofenceReceiver, new IntentFilter(BroadcastConstants.geofenceInserted));

        if (GlobalConstants.loadGeofenceFromJson()) {
            geofenceViewModel.reloadZoneFromJson();
        }
        // Alarms and the boot receiver are only set up when services are enabled in preferences.
        if (SharedPreferencesHelper.getInstance().getServicesEnabled()) {
            AlarmManagerSingleton.getInstance(this).setAlarms();
            ServicesHelper.enableBootReceiver(this);
        }
        // Services are started from the result callback below, not here.
        PermissionsHelper.requestPermissions(this, permissionsRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read, so services start for this request whether or not permissions
        // were granted.
        if (requestCode == permissionsRequestCode) {
            ServicesHelper.startServices(this);
        }
    }

    /**
     * The last GPS fix; null when there is none or location may not be read.
     */
    private Location getLastKnownLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // Only the GPS provider is asked, so a network fix is not used.
        return ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    private void shareReport(String fileName) {
        // The authority must match a FileProvider declared for this package, and the file must lie
        // in one of its configured paths.
        Uri report = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", FilesLogHelper.getFile(fileName));
        // The read grant lets the chosen app open the content URI.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, report)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.send_report)));
    }

    @Override
    protected void onDestroy() {
        // Both receivers are removed before super.onDestroy, matching their registration in
        // onCreate.
        unregisterReceiver(checkingReceiver);
        unregisterReceiver(geofenceReceiver);
        super.onDestroy();
    }
}
