/*
 * Stores the service's run state as the enum constant's name in a private preferences file and
 * reads it back, with STOPPED when nothing has been saved. apply writes asynchronously. A stored
 * name that matches no constant makes valueOf throw IllegalArgumentException.
 */
package com.ralterel.pfeoplayer.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralterel.pfeoplayer.enums.EServiceState;

public class ServiceTracker {
    private static final String PREF_NAME = "ServiceStatePrefs";
    private static final String KEY = "ServiceState";

    public static void setServiceState(Context context, EServiceState state) {
        SharedPreferences sharedPrefs = getPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(KEY, state.name());
        editor.apply();
    }

    public static EServiceState getServiceState(Context context) {
        SharedPreferences sharedPrefs = getPreferences(context);
        String value = sharedPrefs.getString(KEY, EServiceState.STOPPED.name());
        return EServiceState.valueOf(value);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0);
    }
}
