/*
 * Shows the loading screen, then after a fixed 5 s delay runs the caller's completion callback and
 * opens InternActivity.
 */
package com.ralterel.pfeoplayer.service.data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ralterel.pfeoplayer.InternActivity;
import com.ralterel.pfeoplayer.activities.LoadingActivity;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;

public class DownloadService {
    private final Context context;
    private final SharedPrefBETREIBER spBETREIBER_INFOS;

    public DownloadService(Context context, SharedPrefBETREIBER spBETREIBER_INFOS) {
        this.context = context;
        this.spBETREIBER_INFOS = spBETREIBER_INFOS;
    }

    public void downloadPlaylist(String playlistId, Runnable onCompleteCallback) {
        // Zeige Ladebildschirm an
        Intent intent = new Intent(context, LoadingActivity.class);
        context.startActivity(intent);

        // Simulate a download process with a delay
        new Handler().postDelayed(() -> {
            // The callback runs before InternActivity is started, so its work is done by the time
            // that screen opens.
            onCompleteCallback.run();
            // Nach Abschluss des Downloads zur InternActivity navigieren
            Intent activityIntent = new Intent(context, InternActivity.class);
            context.startActivity(activityIntent);
        }, 5000); // Simulate a 5-second download
    }
}
