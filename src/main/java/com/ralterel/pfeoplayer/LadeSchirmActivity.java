/*
 * Plays a bundled poster video as a splash screen, then opens TokenActivity after five seconds and
 * finishes. Before that it creates the notification channel and sends the START action to
 * EndlessService as a foreground service. The poster file depends on the current orientation. On
 * destroy, all pending handler work is dropped and the player is released, so a recreated instance
 * runs its own timer and playback.
 */
package com.ralterel.pfeoplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ralterel.pfeoplayer.enums.EActions;
import com.ralterel.pfeoplayer.enums.EServiceState;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.service.BootUpService;
import com.ralterel.pfeoplayer.service.EndlessService;
import com.ralterel.pfeoplayer.service.FileLogger;
import com.ralterel.pfeoplayer.service.ServiceTracker;

public class LadeSchirmActivity extends BaseActivity {
    private static final String LOG_TAG = "INFO";
    /**
     * Channel ID and display name for the notification channel registered in
     * createNotificationChannel.
     */
    public static final String CHANNEL_ID = "autoStartServiceChannel";
    public static final String CHANNEL_NAME = "Auto Start Service Channel";
    private StyledPlayerView vvLadeSchirm;
    private ExoPlayer exoPlayer;
    private SharedPrefBETREIBER spBETREIBER_INFOS;

    private final FileLogger fileLogger = new FileLogger(this);

    private ConstraintLayout constraintLayout;
    private final Handler mHandler = new Handler();

    //---------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spBETREIBER_INFOS = new SharedPrefBETREIBER(this, "BETREIBER_INFOS");
        setContentView(R.layout.activity_lade_schirm);
        createNotificationChannel();
        actionOnService(EActions.START);
        init();
        addLayoutListener(spBETREIBER_INFOS, constraintLayout);
        startIntentLogin();
    }

//###############################
    private void createNotificationChannel() {
        // The channel is created on every start; creating a channel with an existing ID does not
        // add a second one.
        NotificationChannel serviceChannel = new NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
        );
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(serviceChannel);
    }


    private void actionOnService(EActions action) {
        // A STOP is skipped when the tracker already reports the service as stopped; any other
        // action is sent as the intent action name.
        if (ServiceTracker.getServiceState(this) == EServiceState.STOPPED && action == EActions.STOP) {
            return;
        }
        Intent intent = new Intent(this, EndlessService.class);
        intent.setAction(action.name());
        Log.i("actionOnService", "Starting the service in >=26 Mode");

        // The service is always started with startForegroundService, whichever action is sent.
        startForegroundService(intent);
    }

    /* Used to build and start foreground service. */
    private void startBootUpService() {
        Intent intent = new Intent(this, BootUpService.class);
        intent.putExtra("inputExtra", "passing any text");
        ContextCompat.startForegroundService(this, intent);
    }

//##############################

    private void init() {
        constraintLayout = findViewById(R.id.constraintLayout_ladeschirm);
        //Player zuweisen
        vvLadeSchirm = findViewById(R.id.vvLadeSchirm);
        vvLadeSchirm.setUseController(false);
        exoPlayer = new ExoPlayer.Builder(this).build();
        vvLadeSchirm.setPlayer(exoPlayer);
        int orientation = getResources().getConfiguration().orientation;
        Log.i(LOG_TAG, this.getClass().getSimpleName() + " - inits() - orientation: " + orientation);
        String defaultVideoPath = "";
        // Landscape and portrait each pick their own poster; any other orientation value leaves
        // the path empty.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) defaultVideoPath = "android.resource://com.ralterel.pfeoplayer/" + R.raw.poster_ls_bildschirm_freigeben;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) defaultVideoPath = "android.resource://com.ralterel.pfeoplayer/" + R.raw.poster_ps_bildschirm_freigeben;
        MediaItem mediaItem = MediaItem.fromUri(defaultVideoPath);
        // Set the media item to be played.
        exoPlayer.setMediaItem(mediaItem);
        // Prepare the player.
        exoPlayer.prepare();
        // Start the playback.
        exoPlayer.setPlayWhenReady(true);
    }

    private void startIntentLogin() {
        try {
            //Nach 5 Sekunden direkt - TokenActivity starten
            mHandler.postDelayed(() -> {
                startActivity(new Intent(LadeSchirmActivity.this, TokenActivity.class));
                finish();
            }, 5000); //Ladezeit  in millisekunden
        }catch (Exception e){
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(),spBETREIBER_INFOS.getBildschirmID(), "Es ist ein Fehler in LadeSchirmActivity -> startIntentLogin aufgetreten: "+e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nach dem Drehen wartet die neu erzeugte Activity selbst und spielt ihr eigenes Poster
        mHandler.removeCallbacksAndMessages(null);
        exoPlayer.release();
    }

}
