package com.ralterel.pfeoplayer.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralterel.pfeoplayer.LadeSchirmActivity;
import com.ralterel.pfeoplayer.R;
import com.ralterel.pfeoplayer.enums.EActions;
import com.ralterel.pfeoplayer.enums.EServiceState;

/**
 * Vordergrund-Dienst, der den Player am Leben hält. LadeSchirmActivity und StartReceiver starten
 * ihn mit der Aktion START oder STOP; ServiceTracker hält den Zustand fest.
 */
public class EndlessService extends Service {
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Gestartet mit startForegroundService muss der Dienst auch für STOP erst in den Vordergrund
        startForeground(NOTIFICATION_ID, benachrichtigung(this, "Der Player läuft"));
        if (intent != null && EActions.STOP.name().equals(intent.getAction())) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            ServiceTracker.setServiceState(this, EServiceState.STOPPED);
            return START_NOT_STICKY;
        }
        ServiceTracker.setServiceState(this, EServiceState.STARTED);
        return START_STICKY;
    }

    static Notification benachrichtigung(Context context, String text) {
        return new Notification.Builder(context, LadeSchirmActivity.CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setSmallIcon(R.drawable.logo_pfeo_player)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
