package com.ralterel.pfeoplayer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Vordergrund-Dienst, den LadeSchirmActivity.startBootUpService startet; er zeigt den Text aus
 * "inputExtra" in einer Benachrichtigung auf dem Kanal der App.
 */
public class BootUpService extends Service {
    private static final int NOTIFICATION_ID = 2;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, EndlessService.benachrichtigung(this, intent.getStringExtra("inputExtra")));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
