/*
 * Checks and requests the location and storage permissions, plus activity recognition on Android
 * 10 and later, that the services need. checkPermissions and requestPermissions build the same
 * list, so a request covers everything the check looks at.
 */
package com.melsavel.workzone_standalone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsHelper {

    private static String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Returns true only when every permission in the list is already granted. ServicesHelper uses
     * it to decide whether to start services.
     */
    static boolean checkPermissions(Context context) {
        List<String> permissionsNotGranted = new ArrayList<>();
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (!addPermission(permissionsToRequest, permission, context)) {
                permissionsNotGranted.add(permission);
            }
        }

        // ACTIVITY_RECOGNITION became a runtime permission in API 29 (Q), so earlier versions skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!addPermission(permissionsToRequest, Manifest.permission.ACTIVITY_RECOGNITION, context)) {
                permissionsNotGranted.add("Activity Recognition");
            }
        }

        return !(permissionsToRequest.size() > 0);
    }

    private static boolean addPermission(List<String> permissionsList, String permission, Context context) {
        // Adds the permission to the list when it is not granted, so an empty list afterwards
        // means nothing is missing.
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
        return true;
    }

    /**
     * Asks for every permission that checkPermissions needs.
     */
    public static void requestPermissions(Activity activity, int requestCode) {
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list that cannot
        // take the added permission.
        List<String> permissionsToRequest = new ArrayList<>(Arrays.asList(permissions));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionsToRequest.add(Manifest.permission.ACTIVITY_RECOGNITION);
        }
        ActivityCompat.requestPermissions(activity, permissionsToRequest.toArray(new String[0]), requestCode);
    }
}
