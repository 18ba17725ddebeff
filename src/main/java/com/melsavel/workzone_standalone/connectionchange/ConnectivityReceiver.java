/*
 * Handles system connectivity-change broadcasts. Each matching broadcast passes the current
 * connected state to a listener and is logged. When the device is online, Repository and
 * SharedPreferencesHelper are given the context, and CheckingDataViewModel loads checking data if
 * GlobalConstants.sendDataToServer() allows it. NetworkSchedulerService builds the receiver with
 * itself as listener and registers it while its job runs.
 */
package com.melsavel.workzone_standalone.connectionchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.melsavel.workzone_standalone.GlobalConstants;
import com.melsavel.workzone_standalone.SharedPreferencesHelper;
import com.melsavel.workzone_standalone.files.FilesLogHelper;
import com.melsavel.workzone_standalone.repository.Repository;
import com.melsavel.workzone_standalone.viewmodel.CheckingDataViewModel;

public class ConnectivityReceiver extends BroadcastReceiver {
    private final String TAG = ConnectivityReceiver.class.getSimpleName();
    /**
     * Only the package constructor sets this. After the public constructor it stays null until
     * onReceive puts in a fallback.
     */
    private ConnectivityReceiverListener mConnectivityReceiverListener;

    /**
     * Lets the platform create the receiver without a listener. onReceive then supplies one that
     * only logs.
     */
    public ConnectivityReceiver() {
    }

    ConnectivityReceiver(ConnectivityReceiverListener connectivityReceiverListener){
        mConnectivityReceiverListener = connectivityReceiverListener;
        Log.d(TAG, "constructor");
        writeLogToFile("constructor");
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Broadcasts with any other action, or with no action, are ignored, and nothing is logged
        // for them.
        if(intent.getAction() != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            // The fallback keeps the call below from hitting null. Once set, it stays for every
            // later broadcast to this instance.
            if(mConnectivityReceiverListener == null)
                mConnectivityReceiverListener = isConnected -> Log.d(TAG, "NOT IMPLEMENTED RECEIVER!!!");
            // The listener gets this class's own isConnected result, which counts a connecting
            // network as connected.
            mConnectivityReceiverListener.onNetworkConnectionChanged(isConnected(context));
            Log.d(TAG, "onReceive");
            writeLogToFile("onReceive");
            // This is a separate check through Connectivity, not the isConnected result already
            // passed to the listener.
            if (Connectivity.isConnected(context)) {
                // Repository and SharedPreferencesHelper get the context first, ahead of the load
                // that may follow.
                Repository.getInstance().init(context);
                SharedPreferencesHelper.getInstance().setContext(context);
                if(GlobalConstants.sendDataToServer()) {
                    CheckingDataViewModel.getInstance().loadCheckingDatas();
                }
            }
        }
    }

    /**
     * Returns false when the ConnectivityManager service or the active network is null. Returns
     * true for a network that is connected or still connecting.
     */
    static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    private void writeLogToFile(String message){
        FilesLogHelper.append(TAG, message);
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
