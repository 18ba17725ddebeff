package com.melsavel.workzone_standalone;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.melsavel.workzone_standalone.alarm_manager.AlarmManagerSingleton;
import com.melsavel.workzone_standalone.api.NetworkHelper;
import com.melsavel.workzone_standalone.model.WorkTime;
import com.melsavel.workzone_standalone.model.geofence.GeofencePolygon;
import com.melsavel.workzone_standalone.repository.AppDatabase;
import com.melsavel.workzone_standalone.repository.CheckingEntity;
import com.melsavel.workzone_standalone.repository.GeofenceEntity;
import com.melsavel.workzone_standalone.repository.Repository;
import com.melsavel.workzone_standalone.utils.DatabaseHelper;
import com.melsavel.workzone_standalone.viewmodel.CheckingDataViewModel;
import com.melsavel.workzone_standalone.viewmodel.GeofenceViewModel;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gives every test a fresh app: the process-wide singletons (kept across tests by Robolectric's
 * class loader) are cleared and the database opened on this test's files.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** A square zone of about 110 m by 80 m. */
    protected static final double ZONE_LAT = 45.8142, ZONE_LON = 15.9820, HALF_SIDE = 0.0005;

    protected Application app;

    @Before
    public void freshApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The previous test's database is closed before its reference is dropped, so its files are
        // released.
        AppDatabase old = (AppDatabase) field(Repository.class, "database").get(Repository.getInstance());
        if (old != null) old.close();
        field(Repository.class, "database").set(Repository.getInstance(), null);
        // These names must match the private fields exactly; a rename fails every test with
        // NoSuchFieldException.
        field(GeofenceViewModel.class, "instance").set(null, null);
        field(CheckingDataViewModel.class, "instance").set(null, null);
        field(NetworkHelper.class, "instance").set(null, null);
        field(AlarmManagerSingleton.class, "ourInstance").set(null, null);
        // Same order as MainActivity: preferences get their context before the repository opens
        // the database.
        SharedPreferencesHelper.getInstance().setContext(app);
        Repository.getInstance().init(app);
    }

    /**
     * JUnit makes a new instance per test, so this holds the zone the test started with.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void switchesBack() {
        // GlobalConstants is static and outlives a test, so a flag a test turned on is reset here.
        GlobalConstants.logToDatabase = false;
        TimeZone.setDefault(timeZone);
    }

    /** Moves the default time zone so that the local time is now hour:minute. */
    protected static void localTimeNow(int hour, int minute) {
        // utcMinute counts minutes since UTC midnight. For example, UTC 22:10 is 1330 and a wanted
        // 08:00 is 480. floorMod(480 - 1330, 1440) is 590, giving GMT+09:50, because 22:10 plus
        // 9:50 is 08:00. Only positive offsets are produced.
        long utcMinute = System.currentTimeMillis() / 60_000 % (24 * 60);
        long offset = Math.floorMod(hour * 60 + minute - utcMinute, 24 * 60);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
    }

    protected static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper while background work goes on, for about the given time. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Runs the queued main-thread tasks, such as LiveData posts from background work.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each round settles for at least 5 ms, so 1000 rounds take about five seconds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            settle(5);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Database calls may not run on the main thread, which is the test's thread. */
    protected static <T> T read(Single<T> single) {
        // blockingGet waits on the test thread while the query runs on an io thread.
        return single.subscribeOn(Schedulers.io()).blockingGet();
    }

    protected static void write(Action action) {
        Completable.fromAction(action).subscribeOn(Schedulers.io()).blockingAwait();
    }

    protected static List<CheckingEntity> checkings() {
        return read(Repository.getInstance().getAllCheckings());
    }

    protected static List<GeofenceEntity> zones() {
        return read(Repository.getInstance().getAllGeofences());
    }

    protected static GeofencePolygon squareZone(String id) {
        GeofencePolygon zone = new GeofencePolygon();
        zone.setId(id);
        zone.setName("Zone " + id);
        zone.setShape(3);
        zone.setColor("#3f51b5");
        // The corners go round the square in order, NW, NE, SE, SW, each HALF_SIDE from the
        // center.
        for (double[] corner : new double[][]{{1, -1}, {1, 1}, {-1, 1}, {-1, -1}}) {
            zone.addPoint(ZONE_LAT + corner[0] * HALF_SIDE, ZONE_LON + corner[1] * HALF_SIDE);
        }
        return zone;
    }

    /**
     * Stores the zone and waits until the app's zone list holds it. The view model's first load is
     * waited for before the write, so no load that could hand the app an older copy is left
     * running.
     */
    protected void storeZone(GeofencePolygon zone) {
        GeofenceViewModel viewModel = GeofenceViewModel.getInstance(app);
        waitFor(() -> viewModel.getGeofencesMutableLiveData().getValue() != null);
        write(() -> Repository.getInstance().insertGeofenceWithoutDisposable(DatabaseHelper.convertGeofenceToEntity(zone)));
        viewModel.reloadGeofences();
        // Matched by id, since each reload builds new geofence objects.
        waitFor(() -> viewModel.getGeofences().stream().anyMatch(stored -> stored.getId().equals(zone.getId())));
    }

    private static long fixClockNanos;

    /** A GPS fix; each is 11 s after the one before, past the service's update interval. */
    protected static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // The counter is static, so it only grows, across tests too; 11 s is 11,000,000,000 ns.
        location.setElapsedRealtimeNanos(fixClockNanos += 11_000_000_000L);
        return location;
    }

    /** Services enabled, every day a work day and the whole day inside the work time frame. */
    protected static void workAllDay() {
        SharedPreferencesHelper.getInstance().setServicesEnabled(true);
        // 1 to 7 are Calendar.SUNDAY to Calendar.SATURDAY.
        SharedPreferencesHelper.getInstance().setWorkDays(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
        SharedPreferencesHelper.getInstance().setStartTime(new WorkTime(1, 0));
        SharedPreferencesHelper.getInstance().setEndTime(new WorkTime(23, 0));
    }

    protected void grantPermissions() {
        // Granted on the shadow application, so it must run before the activity or services check
        // permissions.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACTIVITY_RECOGNITION);
    }
}
