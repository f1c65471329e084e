/*
 * Shows the current playlist element's web page in a WebView, then after that element's stored
 * display time hands over to the activity for the next element. Its state lives in the
 * SharedPrefBETREIBER store "BETREIBER_INFOS": onCreate reads the source and duration from it and
 * posts one delayed step. That step asks ServicePFEOplayer to advance the playlist, then reads the
 * new element type to start BildActivity, VideoActivity, this activity again, or pfeoActivity when
 * offline or the stored playlist size is "0". onStop removes the pending step and onRestart posts
 * it again.
 */
package com.ralterel.pfeoplayer.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralterel.pfeoplayer.BaseActivity;
import com.ralterel.pfeoplayer.InternActivity;
import com.ralterel.pfeoplayer.R;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.service.FileLogger;
import com.ralterel.pfeoplayer.service.ServicePFEOplayer;

public class WebActivity extends BaseActivity {
    // TAG für Logs
    private static final String LOG_TAG = "INFO";
    private static final String LOG_TAG_ERROR = "ERROR";

    // Handler
    private Handler mHandler = new Handler();

    // Flag, ob der Player aktualisiert wurde
    private Boolean playerWurdeAktualisiert = false;

    // Dienste initialisieren
    private ServicePFEOplayer servicePFEOplayer = new ServicePFEOplayer();
    /**
     * Built during field initialization with this activity as context, so it exists before
     * onCreate and can be used by every catch block.
     */
    private FileLogger fileLogger = new FileLogger(WebActivity.this);

    private WebView webViewPlayer;
    private ConstraintLayout constraintLayout;
    private SharedPrefBETREIBER spBETREIBER_INFOS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be created before inits(), which reads the current element's source from this
        // store.
        spBETREIBER_INFOS = new SharedPrefBETREIBER(WebActivity.this,
                "BETREIBER_INFOS");

        Log.i(LOG_TAG, getClass().getSimpleName() + " - onCreate() - ----------------------------");
        Log.i(LOG_TAG, getClass().getSimpleName() + " - onCreate() - spBETREIBER_INFOS.toString()");
        spBETREIBER_INFOS.toString();

        // Inhalt bestimmen
        setContentView(R.layout.activity_web);

        // Order matters: inits() needs the content view set above, addLayoutListener needs the
        // layout that inits() finds, and pruefeZyklen() schedules the step last.
        inits();
        addLayoutListener(spBETREIBER_INFOS, constraintLayout);
        pruefeZyklen();
    }

    private void inits() {
        constraintLayout = findViewById(R.id.constraintLayout_web);
        webViewPlayer = findViewById(R.id.webViewPlayer);
        // The source is the full URL stored for the current element; pfeoActivity stores "https"
        // sources unchanged for the web type.
        webViewPlayer.loadUrl(spBETREIBER_INFOS.getAktuellesElementQuelle());
        webViewPlayer.setWebViewClient(new WebViewClient());


        // Aktivieren von javascript in der Webview
        WebSettings webSettings = webViewPlayer.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    private void pruefeZyklen(){
        // A false result leaves the flag as it was, so it stays false unless the service reports
        // true.
        if (servicePFEOplayer.pruefeZyklen(WebActivity.this)) {
            playerWurdeAktualisiert = true;
        }

        // The duration is a millisecond string, for example "15000" built by pfeoActivity from
        // "15" + "000". If it does not parse, the error is logged and sent, and no step is
        // scheduled.
        try {
            //Nächstes Bildschirmelement
            mHandler.postDelayed(filterePlaylistRunnable, Integer.parseInt(spBETREIBER_INFOS.getAktuellesElementDauer()));
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG_ERROR, "Fehler in " + getClass().getSimpleName() + " -> filterePlaylist(): ", e);

            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(),
                    "Fehler in " + getClass().getSimpleName() + " -> filterePlaylist():" + e.getMessage());
        }
    }

    /**
     * Kept in a field so removeCallbacks in onStop, onDestroy and onBackPressed gets the same
     * Runnable instance that was posted; a new lambda each time would not match.
     */
    private final Runnable filterePlaylistRunnable = () -> filterePlaylist();

    /**
     * Runs once per display period: when offline it goes to pfeoActivity; otherwise the service
     * advances the playlist in the store, and the newly stored type and size decide the next
     * activity.
     */
    private void filterePlaylist() {
        try {
            if (!servicePFEOplayer.mitDemInternetVerbunden(getApplicationContext())) {
                startePfeoActivity();
            } else {
                servicePFEOplayer.filterePlaylist(playerWurdeAktualisiert);
                // Stored sizes are strings, so the empty playlist is recognised by comparing with
                // "0".
                if (spBETREIBER_INFOS.getPlaylistInhaltGroesse().equals("0")) {
                    startePfeoActivity();
                } else {
                    Intent intent;
                    // The three type checks are separate ifs on the value just updated by the
                    // service; a type matching none of them starts nothing and schedules no
                    // further step.
                    if (spBETREIBER_INFOS.getAktuellesElementTyp().equals("bild")) {
                        intent = new Intent(getApplicationContext(), BildActivity.class);
                        finish();
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                    if (spBETREIBER_INFOS.getAktuellesElementTyp().equals("video")) {
                        intent = new Intent(getApplicationContext(), VideoActivity.class);
                        finish();
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                    if (spBETREIBER_INFOS.getAktuellesElementTyp().equals("web")) {
                        finish();
                        // For a second web element this activity restarts itself from its own
                        // intent, and the new instance loads the newly stored source.
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in " + getClass().getSimpleName() + " -> filterePlaylist: ", e);

            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(),
                    "Fehler in " + getClass().getSimpleName() + " -> filterePlaylist:" + e.getMessage());
        }
    }

    /**
     * Used when offline or when the playlist is empty, so that pfeoActivity can keep checking
     * until content is available.
     */
    private void startePfeoActivity() {
        try {
            Intent intent = new Intent(getApplicationContext(), pfeoActivity.class);
            finish();
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in WebActivity -> filterePlaylist: ", e);

            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(),
                    "Fehler in BilActivity -> filterePlaylist:" + e.getMessage());

        }
    }

    /**
     * Back removes the pending step and then starts InternActivity with a cleared task. Switching
     * elements only calls finish().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            // Removed before InternActivity starts so the pending step cannot fire later and
            // switch to another player activity.
            mHandler.removeCallbacks(filterePlaylistRunnable);

            Intent intent = new Intent(this, InternActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the current task, so no player activity
            // stays on the back stack under InternActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in WebActivity -> onBackPressed: ", e);

            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(),
                    "Fehler in WebActivity -> onBackPressed:" + e.getMessage());

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Der in onStop entfernte Schritt läuft wieder mit der ganzen Anzeigedauer
        try {
            mHandler.postDelayed(filterePlaylistRunnable, Integer.parseInt(spBETREIBER_INFOS.getAktuellesElementDauer()));
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG_ERROR, "Fehler in WebActivity -> onRestart: ", e);
        }
    }

    /**
     * The step removed here is posted again in onRestart when the activity returns.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {
            mHandler.removeCallbacks(filterePlaylistRunnable);
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in WebActivity -> onStop: ", e);

            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(),
                    "Fehler in WebActivity -> onStop:" + e.getMessage());

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Removing again after onStop has no effect, but it ensures that the handler does not
            // hold a step for an activity that is already destroyed.
            mHandler.removeCallbacks(filterePlaylistRunnable);
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in WebActivity -> onStop: ", e);

            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(),
                    "Fehler in WebActivity -> onStop:" + e.getMessage());

        }
    }
}
