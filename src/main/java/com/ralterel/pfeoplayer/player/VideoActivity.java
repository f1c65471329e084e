/*
 * Plays the current playlist element as a full-screen video and then hands over to the activity
 * for the next element. onCreate sets the layout, builds an ExoPlayer from the source stored in
 * BETREIBER_INFOS and posts a timer for the element's duration. The next step runs when that timer
 * fires or when playback ends, whichever comes first. That step refilters the playlist and starts
 * the image, video or web activity for the new current element, or the pfeo activity when offline
 * or when the playlist is empty. onStop releases the player and drops the timer, and onStart and
 * onRestart rebuild them.
 */
package com.ralterel.pfeoplayer.player;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ralterel.pfeoplayer.BaseActivity;
import com.ralterel.pfeoplayer.InternActivity;
import com.ralterel.pfeoplayer.R;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.service.FileLogger;
import com.ralterel.pfeoplayer.service.ServicePFEOplayer;

public class VideoActivity extends BaseActivity {
    private static final String LOG_TAG = "INFO";
    private static final String LOG_TAG_ERROR = "ERROR";
    private StyledPlayerView playerView;
    private ExoPlayer exoPlayer;
    private SharedPrefBETREIBER spBETREIBER_INFOS;
    /**
     * Created with the activity on the main thread, so the posted timer runs there and may touch
     * views and finish the activity.
     */
    private Handler mHandler = new Handler();
    private ConstraintLayout constraintLayout;
    /**
     * Set when the cycle check reports an update, and passed on to the playlist filter.
     */
    private volatile Boolean playerWurdeAktualisiert = false;
    private ServicePFEOplayer servicePFEOplayer = new ServicePFEOplayer();

    private FileLogger fileLogger = new FileLogger(this);


    //startet nach Ablauf der Abspielzeit die "nächste" Aktivity
    private Runnable filterePlaylistRunnable = () -> {
        // Kept in a field so the very same instance can be removed from the handler in onStop,
        // onDestroy and onBackPressed.
        filterePlaylist();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //bekommt spBETREIBER_INFOS
        spBETREIBER_INFOS = new SharedPrefBETREIBER(this, "BETREIBER_INFOS");

        Log.i(LOG_TAG, this.getClass().getSimpleName() + " - onCreate() - ----------------------------");
        Log.i(LOG_TAG, this.getClass().getSimpleName() + " - onCreate() - spBETREIBER_INFOS.toString()");
        spBETREIBER_INFOS.toString();

        //setzt die Content View
        setContentView(R.layout.activity_video);

        //Initialisierung der Variablen
        inits();

        //fügt einen Layout-Listener hinzu
        addLayoutListener(spBETREIBER_INFOS, constraintLayout);
        //startet die Dauer des aktuellen Elementes
        pruefeZyklen();
    }

    //Initialisiert den ExoPlayer
    private void inits() {
        // Must run before addLayoutListener in onCreate, which receives this layout.
        constraintLayout = findViewById(R.id.constraintLayout_video);
        playerView = findViewById(R.id.playerView);

        // Without the view no player is built, but pruefeZyklen still posts the timer, so the
        // playlist advances after the duration.
        if (playerView == null) {
            Log.e(LOG_TAG, "PlayerView not found");
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in VideoActivity -> inits: PlayerView not found");
        } else {
            initializePlayer();
        }
    }

    //Prüft die Zyklen und startet die "nächste" Aktivity nach der aktuellen Abspielzeit
    private void pruefeZyklen() {
        // The cycle check runs once per element, before the timer is posted.
        if (servicePFEOplayer.pruefeZyklen(this)) {
            playerWurdeAktualisiert = true;
        }

        //startet die "nächste" Aktivity nach der aktuellen Abspielzeit
        try {
            // The stored duration is taken as milliseconds, e.g. "15000" waits 15 seconds; a
            // non-numeric value posts no timer, so only the end of playback can advance.
            mHandler.postDelayed(filterePlaylistRunnable, Integer.parseInt(spBETREIBER_INFOS.getAktuellesElementDauer()));
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG_ERROR, "Fehler in " + getClass().getSimpleName() + " -> filterePlaylist(): ", e);
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in " + getClass().getSimpleName() + " -> filterePlaylist(): " + e);
        }
    }

    //Filtert die Playlist und startet die "nächste" Aktivity; ohne Internetverbindung wird die PfeoActivity gestartet
    private void filterePlaylist() {
        try {
            //startet die PfeoActivity, falls das Gerät nicht mit dem Internet verbunden ist
            if (!servicePFEOplayer.mitDemInternetVerbunden(getApplicationContext())) {
                startePfeoActivity();
                return;
            }

            //filtert Playlist
            servicePFEOplayer.filterePlaylist(playerWurdeAktualisiert);

            //Wenn die Playlist == 0, wird die PfeoActivity gestartet
            if (spBETREIBER_INFOS.getPlaylistInhaltGroesse().equals("0")) {
                startePfeoActivity();
                return;
            }

            // The type strings are compared exactly, so at most one branch runs; any other type
            // starts nothing and the activity stays open.
            if (spBETREIBER_INFOS.getAktuellesElementTyp().equals("bild")) {
                //starte BildActivity
                Intent intent = new Intent(getApplicationContext(), BildActivity.class);
                finish();
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
            if (spBETREIBER_INFOS.getAktuellesElementTyp().equals("video")) {
                //starte VideoActivity
                finish();
                // Restarts this activity with its own intent; the new instance reads the new
                // current element from the preferences and builds a fresh player.
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
            if (spBETREIBER_INFOS.getAktuellesElementTyp().equals("web")) {
                //starte WebActivity
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                finish();
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in " + getClass().getSimpleName() + " -> filterePlaylist: ", e);
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in " + getClass().getSimpleName() + " -> filterePlaylist:" + e.getMessage());
        }
    }

    /**
     * Has no try of its own; both calls come from inside the try in filterePlaylist, whose catch
     * logs any failure.
     */
    private void startePfeoActivity() {
        Intent intent = new Intent(getApplicationContext(), pfeoActivity.class);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the player already exists from inits, so this only rebuilds the one
        // released in onStop.
        if (exoPlayer == null) {
            initializePlayer();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Der in onStop entfernte Timer läuft wieder mit der ganzen Abspielzeit
        try {
            mHandler.postDelayed(filterePlaylistRunnable, Integer.parseInt(spBETREIBER_INFOS.getAktuellesElementDauer()));
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG_ERROR, "Fehler in VideoActivity -> onRestart: ", e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Removed here so the element does not switch while hidden; onRestart posts it again.
            mHandler.removeCallbacks(filterePlaylistRunnable);

            if (exoPlayer != null) {
                // Stops playback before release, and the field is then nulled so onStart knows to
                // build a new player.
                exoPlayer.setPlayWhenReady(false);
                exoPlayer.release();
                exoPlayer = null;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Fehler in VideoActivity -> onStop: ", e);
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in VideoActivity -> onStop:" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mHandler.removeCallbacks(filterePlaylistRunnable);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Fehler in VideoActivity -> onDestroy: ", e);
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in VideoActivity -> onDestroy:" + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then cancels the timer so it cannot start another
        // element, and opens InternActivity as the only activity in a new task.
        super.onBackPressed();
        try {
            mHandler.removeCallbacks(filterePlaylistRunnable);

            Intent i = new Intent(this, InternActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Fehler in VideoActivity -> onBackPressed: ", e);
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in VideoActivity -> onBackPressed:" + e.getMessage());
        }
    }

    /**
     * Called from inits, and again from onStart after onStop released the player.
     */
    private void initializePlayer() {
        try {
            // initialisiere den ExoPlayer nur, wenn er noch nicht initialisiert wurde
            if (exoPlayer == null) {
                exoPlayer = new ExoPlayer.Builder(this).build();
                playerView.setPlayer(exoPlayer);
                // No controls are shown, so only this code starts or stops playback.
                playerView.setUseController(false);
                playerView.setBackgroundColor(Color.BLACK);

                exoPlayer.addListener(new Player.Listener() {
                    @Override
                    public void onPlaybackStateChanged(int state) {
                        switch (state) {
                            case Player.STATE_BUFFERING:
                                // setze die Sichtbarkeit der PlayerView auf INVISIBLE, wenn das Video buffert
                                playerView.setVisibility(View.INVISIBLE);
                                break;
                            case Player.STATE_READY:
                                // setze die Sichtbarkeit der PlayerView auf VISIBLE, wenn das Video bereit ist
                                playerView.setVisibility(View.VISIBLE);
                                break;

                            case Player.STATE_ENDED:
                                // Das Video ist beendet, bereit, um zum nächsten Eintrag in der Playlist zu gehen
                                Log.d(LOG_TAG, "Video playback ended, moving to next item in playlist");
                                // Ending playback advances at once, even when the element's
                                // duration has not run out; the still pending timer is removed in
                                // onStop after finish.
                                filterePlaylist();
                                break;
                        }
                    }
                });

                // setze die Quelle für die Mediendatei
                String mediaUri = spBETREIBER_INFOS.getAktuellesElementQuelle();


                // Prüfen, ob die URI gültig ist
                if (mediaUri != null && !mediaUri.isEmpty()) {
                    // Erstellt ein MediaItem aus der URI
                    MediaItem mediaItem = MediaItem.fromUri(mediaUri);
                    // Playback starts by itself once prepared, because play-when-ready is set.
                    exoPlayer.setMediaItem(mediaItem);
                    exoPlayer.prepare();
                    exoPlayer.setPlayWhenReady(true);
                } else {
                    Log.e(LOG_TAG, "Media URI is invalid or empty");
                    fileLogger.sendLogData(
                            spBETREIBER_INFOS.getBetreiberId(),
                            spBETREIBER_INFOS.getBildschirmID(),
                            "Fehler in VideoActivity -> initializePlayer: Media URI is invalid or empty");
                    // An empty source closes the activity without starting a next one.
                    finish();
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Fehler in VideoActivity -> initializePlayer: ", e);
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in VideoActivity -> initializePlayer:" + e.getMessage());
        }
    }
}
