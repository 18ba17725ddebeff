package com.melsavel.workzone_standalone.connectionchange;

import android.content.Context;

public class Connectivity {

    /**
     * Answers from the active network, as ConnectivityReceiver does.
     */
    public static boolean isConnected(Context context) {
        // This only delegates, so both classes always give the same answer.
        return ConnectivityReceiver.isConnected(context);
    }
}
