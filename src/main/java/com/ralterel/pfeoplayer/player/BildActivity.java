package com.ralterel.pfeoplayer.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralterel.pfeoplayer.BaseActivity;
import com.ralterel.pfeoplayer.InternActivity;
import com.ralterel.pfeoplayer.R;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.service.FileLogger;
import com.ralterel.pfeoplayer.service.ServicePFEOplayer;
import com.squareup.picasso.Picasso;

/**
 * Shows the current image for its stored duration, then routes to the activity matching the next
 * element's type.
 */
public class BildActivity extends BaseActivity {

    private SharedPrefBETREIBER spBETREIBER_INFOS;
    private final Handler mHandler = new Handler();
    private ConstraintLayout constraintLayout;

    private ImageView ivBildActivity;
    private Boolean playerWurdeAktualisiert = false;
    private final ServicePFEOplayer servicePFEOplayer = new ServicePFEOplayer();
    private FileLogger fileLogger = new FileLogger(this);

    private final static String LOG_TAG_INFO = "INFO";
    private final static String LOG_TAG_ERROR = "ERROR";

    /**
     * A single Runnable instance is kept so removeCallbacks can cancel exactly the post made in
     * pruefeZyklen.
     */
    private final Runnable filterePlaylistRunnable = () -> {
        filterePlaylist();
    };

    /**
     * inits() must run after setContentView so findViewById finds the views, and before
     * addLayoutListener, which needs constraintLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //bekommt spBETREIBER_INFOS
        spBETREIBER_INFOS = new SharedPrefBETREIBER(this, "BETREIBER_INFOS");

        Log.i(LOG_TAG_INFO, this.getClass().getSimpleName() + " - onCreate() - ----------------------------");
        Log.i(LOG_TAG_INFO, this.getClass().getSimpleName() + " - onCreate() - spBETREIBER_INFOS.toString()");
        spBETREIBER_INFOS.toString();

        //setzt die Content View
        setContentView(R.layout.activity_bild);

        //Initialisierung der Variablen
        inits();

        //fügt einen Layout-Listener hinzu
        addLayoutListener(spBETREIBER_INFOS, constraintLayout);
        //startet die Dauer des aktuellen Elementes
        pruefeZyklen();
    }

    private void inits() {
        constraintLayout = findViewById(R.id.constraintLayout_bild);
        ivBildActivity = findViewById(R.id.ivBildActivity);
        // Picasso loads the stored source asynchronously into the view; the timer below starts
        // without waiting for the image.
        Picasso.get().load(spBETREIBER_INFOS.getAktuellesElementQuelle()).into(ivBildActivity);
    }

    //Prüft die Zyklen und startet die "nächste" Aktivity nach der aktuellen Abspielzeit
    private void pruefeZyklen() {
        if (servicePFEOplayer.pruefeZyklen(this)) {
            // The flag is kept and passed to filterePlaylist when the timer fires.
            playerWurdeAktualisiert = true;
        }

        //startet die "nächste" Aktivity nach der aktuellen Abspielzeit
        try {
            // The duration is read as milliseconds, e.g. "10000" shows the image for 10 s. A
            // non-numeric value is only logged, no timer is posted, and the activity stays on this
            // image.
            mHandler.postDelayed(filterePlaylistRunnable, Integer.parseInt(spBETREIBER_INFOS.getAktuellesElementDauer()));
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in " + getClass().getSimpleName() + " -> pruefeZyklen(): ", e);
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in " + getClass().getSimpleName() + " -> pruefeZyklen():" + e.getMessage());
        }
    }

    //Filtert die Playlist und startet die "nächste" Aktivity; ohne Internetverbindung wird die PfeoActivity gestartet
    private void filterePlaylist() {
        // Connectivity is checked first, then the playlist is filtered, and only then is the type
        // of the newly current element read.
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

            // These are separate ifs rather than else-ifs. A type other than "bild", "video" or
            // "web" starts nothing, and the activity stays open with no timer pending.
            if (spBETREIBER_INFOS.getAktuellesElementTyp().equals("bild")) {
                //starte BildActivity
                finish();
                // Relaunches BildActivity with its own intent for the next image.
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
            if (spBETREIBER_INFOS.getAktuellesElementTyp().equals("video")) {
                //starte VideoActivity
                Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
                finish();
                startActivity(intent);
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
            Log.e(LOG_TAG_ERROR, "Fehler in " + getClass().getSimpleName() + " -> filterePlaylist(): ", e);
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in " + getClass().getSimpleName() + " -> filterePlaylist():" + e.getMessage());
        }
    }

    private void startePfeoActivity() {
        try {
            Intent intent = new Intent(getApplicationContext(), pfeoActivity.class);
            finish();
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in " + getClass().getSimpleName() + " -> startePfeoActivity(): ", e);
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in " + getClass().getSimpleName() + " -> startePfeoActivity():" + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back cancels the pending timer so it cannot fire after closing, then opens InternActivity
        // in a fresh task without animation. Switching elements only calls finish().
        super.onBackPressed();
        try {
            //fliegt aus der Aktivity und startet die InternAktivity, ohne das eine animation den Übergang stört
            mHandler.removeCallbacks(filterePlaylistRunnable);
            Intent i = new Intent(this, InternActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in BildActivity -> onBackPressed: ", e);
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in BilActivity -> onBackPressed:" + e.getMessage());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Der in onStop entfernte Timer läuft wieder mit der ganzen Abspielzeit
        try {
            mHandler.postDelayed(filterePlaylistRunnable, Integer.parseInt(spBETREIBER_INFOS.getAktuellesElementDauer()));
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG_ERROR, "Fehler in BildActivity -> onRestart: ", e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // onRestart posts the timer again when the activity returns.
            mHandler.removeCallbacks(filterePlaylistRunnable);
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in BildActivity -> onStop: ", e);
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in BilActivity -> onStop:" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mHandler.removeCallbacks(filterePlaylistRunnable);
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in BildActivity -> onDestroy: ", e);
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in BilActivity -> onDestroy:" + e.getMessage());
        }
    }
}
