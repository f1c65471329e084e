/*
 * After the device boots, restarts the endless service with a START action, but only if
 * ServiceTracker last recorded it as STARTED. It uses startForegroundService, which Android
 * provides from API 26. Other broadcasts and other states do nothing.
 */
package com.ralterel.pfeoplayer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralterel.pfeoplayer.enums.EActions;
import com.ralterel.pfeoplayer.enums.EServiceState;

public class StartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if (ServiceTracker.getServiceState(context) == EServiceState.STARTED) {
                Intent intentService = new Intent(context, EndlessService.class);
                intentService.setAction(EActions.START.name());
                log("Starting the service in >=26 Mode from a StartReceiver");
                context.startForegroundService(intentService);
                return;
            }
        }
    }

    private void log(String message) {
        Log.i("StartReceiver", message);
    }
}
