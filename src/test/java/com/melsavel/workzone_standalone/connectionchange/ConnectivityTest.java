/*
 * Checks connectivity handling. Starting the services schedules a persisted job with id 0 for
 * NetworkSchedulerService on any network. While the job runs it registers one CONNECTIVITY_ACTION
 * receiver and removes it when stopped, and stopping the services cancels the job. A second test
 * feeds broadcasts to ConnectivityReceiver and records what it tells its listener.
 */
package com.melsavel.workzone_standalone.connectionchange;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melsavel.workzone_standalone.AppTestBase;
import com.melsavel.workzone_standalone.ServicesHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConnectivityTest extends AppTestBase {

    @Test
    public void scheduledJobListensToConnectivityWhileItRuns() {
        grantPermissions();
        workAllDay();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ServicesHelper.startServices(app);
        JobInfo job = scheduler.getPendingJob(0);
        assertEquals(NetworkSchedulerService.class.getName(), job.getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        assertTrue(job.isPersisted());

        NetworkSchedulerService service = Robolectric.buildService(NetworkSchedulerService.class).create().get();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // A return of true means the job keeps running after onStartJob returns, and this is when
        // the receiver is registered.
        assertTrue(service.onStartJob(null));
        assertEquals(1, shadowOf(app).getReceiversForIntent(change).size());
        app.sendBroadcast(change);
        settle(10);
        // Stopping twice must not throw, and it leaves no receiver behind.
        service.onStopJob(null);
        service.onStopJob(null);
        assertEquals(0, shadowOf(app).getReceiversForIntent(change).size());

        ServicesHelper.stopServices(app);
        assertEquals(null, scheduler.getPendingJob(0));
    }

    @Test
    public void receiverToldItsListenerWhetherTheActiveNetworkIsConnected() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Boolean> told = new ArrayList<>();
        ConnectivityReceiver receiver = new ConnectivityReceiver(told::add);
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric's default active network is connected, so the first broadcast reports true.
        assertTrue(Connectivity.isConnected(app));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Only CONNECTIVITY_ACTION is reported and the other action adds nothing, so the listener
        // hears true and then false.
        receiver.onReceive(app, new Intent("another_action"));
        assertFalse(Connectivity.isConnected(app));
        assertEquals(2, told.size());
        assertTrue(told.get(0));
        assertFalse(told.get(1));
    }
}
