/*
 * A singleton wrapper over the "imhere" SharedPreferences file. It stores a token, the work start
 * and end times, a pending checking record, flags and work days. Objects are saved as Gson JSON
 * strings and read back with a fallback when missing. setContext must run before any getter or
 * setter, because it creates the preferences and the shared editor they all use. Every write calls
 * commit, which writes synchronously on the calling thread.
 */
package com.melsavel.workzone_standalone;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsavel.workzone_standalone.model.WorkTime;
import com.melsavel.workzone_standalone.model.checking.SendCheckingData;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;
import com.melsavel.workzone_standalone.utils.CalendarUtils;

import java.lang.reflect.Type;
import java.util.List;

public class SharedPreferencesHelper {

    private static final SharedPreferencesHelper ourInstance = new SharedPreferencesHelper();

    public static SharedPreferencesHelper getInstance() {
        return ourInstance;
    }

    private SharedPreferencesHelper() {
    }

    /**
     * Null until setContext runs; any use before then throws NullPointerException.
     */
    private SharedPreferences pref;
    private int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String
            PREF_NAME = "imhere";

    private static final String
            tokenKey = "checkingToken",
            startWorkTimeKey = "startWorkTimeKey",
            endWorkTimeKey = "endWorkTimeKey",
            checkingDataKey = "checkingDataKey",
            updatesRunningKey = "updatesRunningKey",
            alarmEnabled = "alarmEnabled",
            workDays = "workDays";

    /**
     * One editor is reused for all writes; each commit flushes the keys changed since the previous
     * commit.
     */
    private SharedPreferences.Editor editor;

    private final String TAG = "SharedPref";

    public void setContext(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setToken(String token) {
        editor.putString(tokenKey, token);
        editor.commit();
    }

    public String getToken() {
        return pref.getString(tokenKey, null);
    }

    public void setStartTime(WorkTime workTime) {
        Gson gson = new Gson();
        String json = gson.toJson(workTime);
        editor.putString(startWorkTimeKey, json);
        editor.commit();
    }

    public WorkTime getStartTime() {
        Gson gson = new Gson();
        String json = pref.getString(startWorkTimeKey, null);
        // A missing value yields WorkTime's default instead of null, so callers need no null
        // check.
        if (json == null) {
            return WorkTime.defaultStartTime();
        } else {
            return gson.fromJson(json, WorkTime.class);
        }
    }

    public void setEndTime(WorkTime workTime) {
        Gson gson = new Gson();
        String json = gson.toJson(workTime);
        editor.putString(endWorkTimeKey, json);
        editor.commit();
    }

    public WorkTime getEndTime() {
        Gson gson = new Gson();
        String json = pref.getString(endWorkTimeKey, null);
        if (json == null) {
            return WorkTime.defaultEndTime();
        } else {
            return gson.fromJson(json, WorkTime.class);
        }
    }

    public void saveChecking(SendCheckingData checking) {
        Gson gson = new Gson();
        String json = gson.toJson(checking);
        editor.putString(checkingDataKey, json);
        editor.commit();
    }

    public SendCheckingData getChecking() {
        Gson gson = new Gson();
        String json = pref.getString(checkingDataKey, null);
        // Unlike the work times, a missing checking record returns null.
        if (json == null) {
            return null;
        } else {
            return gson.fromJson(json, SendCheckingData.class);
        }
    }

    public void removeCheckingData() {
        editor.remove(checkingDataKey);
        editor.commit();
    }

    public boolean getUpdatesRunning() {
        return true;
    }

    public void setUpdatesRunning(boolean updatesRunning) {
        editor.putBoolean(updatesRunningKey, updatesRunning);
        editor.commit();
    }

    public void setServicesEnabled(boolean enabled) {
        editor.putBoolean(alarmEnabled, enabled);
        editor.commit();
    }

    public boolean getServicesEnabled() {
        // Defaults to true, so services count as enabled until false is saved. Each read also
        // writes a Room log entry.
        boolean enabled = pref.getBoolean(alarmEnabled, true);
        RoomLogsHelper.insert(TAG, enabled ? "Services enabled" : "Services not enabled");
        return enabled;
    }

    private final static String intervalFlag = "intervalFlag";

    public void setWorkDays(List<Integer> workingDays) {
        Gson gson = new Gson();
        String json= gson.toJson(workingDays);
        editor.putString(workDays, json);
        editor.commit();
    }

    public List<Integer> getWorkDays() {
        Gson gson = new Gson();
        String json = pref.getString(workDays, null);
        if (json == null) {
            return CalendarUtils.getDefaultWorkingDays();
        } else {
            // The TypeToken keeps the generic type so Gson builds a List of Integer; a raw List
            // type would give Double elements.
            Type intList = new TypeToken<List<Integer>>(){}.getType();
            List<Integer> data = gson.fromJson(json, intList);
            // A stored empty list or JSON null falls back to the defaults, so it acts the same as
            // no setting.
            if (data == null || data.isEmpty()) {
                return CalendarUtils.getDefaultWorkingDays();
            }
            return data;
        }
    }
}
