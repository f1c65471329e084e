/*
 * Acts as the waiting and fallback screen of the player: every 10 seconds it rebuilds the list of
 * active elements from the playlist JSON in the SharedPrefBETREIBER store. When at least one
 * element is active, it stores that element's details and switches to WebActivity, VideoActivity
 * or BildActivity. A second timer, every 120 seconds, reloads the operator info through
 * getBetreiberInfos and, if logged in, resets the cycle to "1" and the element to "0". When
 * offline, both timers show a no-WLAN message in tvPfeoInfo. finish, onStop, onDestroy and
 * onBackPressed clear both handlers, and onRestart starts both timers again.
 */
package com.ralterel.pfeoplayer.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralterel.pfeoplayer.BaseActivity;
import com.ralterel.pfeoplayer.InternActivity;
import com.ralterel.pfeoplayer.R;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.klassen.model.PlaylistInhalt;
import com.ralterel.pfeoplayer.service.FileLogger;
import com.ralterel.pfeoplayer.service.ServicePFEOplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class pfeoActivity extends BaseActivity {
    // TAG für Logs
    private static final String LOG_TAG = "INFO";
    private static final String LOG_TAG_ERROR = "ERROR";

    // Flag, ob der Player aktualisiert wurde
    private final Boolean playerWurdeAktualisiert = false;

    /**
     * One handler per timer; removeCallbacksAndMessages(null) on a handler removes every pending
     * run of that timer.
     */
    private Handler mHandlerPlaylist = new Handler();
    private Handler mHandlerBildschirm = new Handler();

    // Dienste initialisieren
    private ServicePFEOplayer servicePFEOplayer = new ServicePFEOplayer();
    private FileLogger fileLogger = new FileLogger(pfeoActivity.this);

    private ConstraintLayout constraintLayout;
    private TextView tvPfeoInfo;
    private SharedPrefBETREIBER spBETREIBER_INFOS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spBETREIBER_INFOS = new SharedPrefBETREIBER(pfeoActivity.this,
                "BETREIBER_INFOS");

        // Inhalt bestimmen
        setContentView(R.layout.activity_pfeo);
        // inits() must run before addLayoutListener and before the timers, which use the layout
        // and tvPfeoInfo.
        inits();
        addLayoutListener(spBETREIBER_INFOS, constraintLayout);
        hPruefePlaylist();
        hBildschirmAktualisieren();
    }

    private void inits(){
        constraintLayout = findViewById(R.id.constraintLayout_pfeo);
        tvPfeoInfo = findViewById(R.id.tvPfeoInfo);
    }

    private void hPruefePlaylist(){
        // The runnable posts itself again in finally, so a failed check or an exception does not
        // end the 10000 ms loop.
        final Runnable runnable_pruefe_playlist = new Runnable() {

            @Override
            public void run() {
                try {
                    if (!servicePFEOplayer.mitDemInternetVerbunden(getApplicationContext())) {
                        tvPfeoInfo.setText("Es besteht keine WLAN-Verbindung!");
                    } else {
                        pruefePlaylist();
                        tvPfeoInfo.setText("");        }
                } catch (Exception e) {
                    fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(),
                            "Fehler in PfeoActivity -> hPruefePlaylist: " + e);
                } finally {
                    mHandlerPlaylist.postDelayed(this, 10000);
                }
            }
        };
        // A delay of 0 queues the first check to run right after the current main-thread work, so
        // the playlist is checked as soon as the screen opens.
        mHandlerPlaylist.postDelayed(runnable_pruefe_playlist, 0);
    }

    private void hBildschirmAktualisieren(){
        // Same self-reposting pattern as the playlist timer, with a period of 10000 * 12 = 120000
        // ms, that is two minutes.
        final Runnable runnable_bildschirm_aktualisieren = new Runnable() {
            @Override
            public void run() {
            try {
                if (!servicePFEOplayer.mitDemInternetVerbunden(getApplicationContext())) {
                    tvPfeoInfo.setText("Es besteht keine WLAN-Verbindung!");
                } else {
                    bildschirmAktualisieren(spBETREIBER_INFOS.getBildschirmID(), spBETREIBER_INFOS.getGeraetVersion(), getApplicationContext());
                    tvPfeoInfo.setText("");
                }
            } catch (Exception e) {
                fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(),
                        "Fehler in PfeoActivity -> hBildschirmAktualisieren: " + e);
            } finally {
                mHandlerBildschirm.postDelayed(this, 10000 * 12);
            }

            }
        };
        // The first refresh comes after a full two minutes, not at once, unlike the playlist
        // check.
        mHandlerBildschirm.postDelayed(runnable_bildschirm_aktualisieren, 10000 * 12);
    }

    // Playlist in SharedPrefBETREIBER_INFOS prüfen
    private void pruefePlaylist() {
        try {
            List<PlaylistInhalt> playlistInhalt = new ArrayList<>();

            JSONArray jsonArrayPlaylistInhalt = new JSONArray(spBETREIBER_INFOS.getPlaylistInhalt());

            // Elemente der Playlist durchgehen
            for (int index = 1; index < jsonArrayPlaylistInhalt.length(); index++) {
                JSONArray jsonArrayInhaltElement = jsonArrayPlaylistInhalt.getJSONArray(index);

                // Each element holds id, source, duration, von, bis, then optional wochentage,
                // datumVon and datumBis. The first five are required, and a missing one throws
                // JSONException.
                String id = jsonArrayInhaltElement.getString(0);
                String quelle = jsonArrayInhaltElement.getString(1);
                // Appending "000" turns seconds into milliseconds, for example "15" becomes
                // "15000", which the player activities parse as their delay.
                String dauer = jsonArrayInhaltElement.getString(2) + "000";
                String von = jsonArrayInhaltElement.getString(3);
                String bis = jsonArrayInhaltElement.getString(4);
                String wochentage = jsonArrayInhaltElement.optString(5, "");
                String datumVon = jsonArrayInhaltElement.optString(6, "");
                String datumBis = jsonArrayInhaltElement.optString(7, "");
                String typ = "";

                // Anhand der Quelle den Typ bestimmen und den Quellpfad richtig setzen
                if (quelle.contains("https")) {
                    typ = "web";
                } else if (quelle.contains("bilder")) {
                    typ = "bild";
                    // Image and video sources are relative paths, so they are prefixed with the
                    // location URL and "/inhalte/".
                    quelle = spBETREIBER_INFOS.getStandortURL() + "/inhalte/" + quelle;
                } else if (quelle.contains("video")) {
                    typ = "video";
                    quelle = spBETREIBER_INFOS.getStandortURL() + "/inhalte/" + quelle;
                }

                // Only elements active at this moment are added, so the stored index counts
                // positions in this filtered list, not in the JSON.
                if (ServicePFEOplayer.istElementAktiv(von, bis, wochentage, datumVon, datumBis)) {
                    playlistInhalt.add(new PlaylistInhalt(id, quelle, dauer, von, bis, typ));
                }
            }

            // A non-numeric stored index throws NumberFormatException, which the JSONException
            // catch below does not handle; the catch in the playlist timer logs it instead.
            int aktuellesElement = Integer.parseInt(spBETREIBER_INFOS.getAktuellesElement());
            int groesse = playlistInhalt.size();

            // Wenn Playlist nicht leer ist
            if (groesse != 0) {

                // Wenn das Ende der Playlist überschritten ist, von vorne beginnen
                if (aktuellesElement >= groesse) {
                    aktuellesElement = 0;
                }

                // Um Playliständerungen zu bestimmen:
                spBETREIBER_INFOS.setPlaylistInhaltGroesse(Integer.toString(groesse));

                // Informationen für die aktuelle Darstellung speichern:
                spBETREIBER_INFOS.setAktuellesElement(Integer.toString(aktuellesElement));
                // These values are what the next player activity and ServicePFEOplayer read to
                // show and advance the element.
                spBETREIBER_INFOS.setAktuellesElementBezeichnung(playlistInhalt.get(aktuellesElement).getBezeichnung());
                spBETREIBER_INFOS.setAktuellesElementQuelle(playlistInhalt.get(aktuellesElement).getQuelle());
                spBETREIBER_INFOS.setAktuellesElementDauer(playlistInhalt.get(aktuellesElement).getDauer());
                spBETREIBER_INFOS.setAktuellesElementVon(playlistInhalt.get(aktuellesElement).getVon());
                spBETREIBER_INFOS.setAktuellesElementBis(playlistInhalt.get(aktuellesElement).getBis());
                spBETREIBER_INFOS.setAktuellesElementTyp(playlistInhalt.get(aktuellesElement).getTyp());

                // Ändern der Activity, je nach Typ
                switch (playlistInhalt.get(aktuellesElement).getTyp()) {
                    case "web":
                        startActivity(new Intent(getApplicationContext(), WebActivity.class));
                        overridePendingTransition(0, 0);
                        pfeoActivity.this.finish();
                        break;

                    case "video":
                        startActivity(new Intent(getApplicationContext(), VideoActivity.class));
                        overridePendingTransition(0, 0);
                        pfeoActivity.this.finish();
                        break;

                    case "bild":
                        startActivity(new Intent(getApplicationContext(), BildActivity.class));
                        overridePendingTransition(0, 0);
                        pfeoActivity.this.finish();
                        break;
                }
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG_ERROR, "pruefePlaylist: ", e);

            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(),
                    "Fehler in pruefePlaylist: " + e);

        }
    }

    // Bildschirm aktualisieren
    private void bildschirmAktualisieren(final String bildschirmId, final String geraetVersion, final Context context) {

        spBETREIBER_INFOS = getBetreiberInfos(bildschirmId, geraetVersion, context);
        // When not logged in, the cycle and position are left unchanged.
        if(!spBETREIBER_INFOS.istEingelogt()){
            return;
        }
        // Resetting the cycle and setting the element to "0" makes the next playlist check begin
        // at the first active element.
        spBETREIBER_INFOS.setAktuellerZyklus("1");

        //Playlist von Beginn starten
        spBETREIBER_INFOS.setAktuellesElement("0");
    }

    @Override
    public void finish() {
        // Overridden so that the timers stop as soon as pruefePlaylist switches activity, rather
        // than only later in onStop or onDestroy.
        super.finish();

        try {
            //Bei finish() Timer stoppen
            mHandlerPlaylist.removeCallbacksAndMessages(null);
            mHandlerBildschirm.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in PfeoActivity -> finish: ", e);

            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(),
                    "Fehler in PfeoActivity -> finish: " + e);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Clearing again after finish() or onStop has no effect, but it ensures that no timer
            // run stays queued for a destroyed activity.
            mHandlerPlaylist.removeCallbacksAndMessages(null);
            mHandlerBildschirm.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in PfeoActivity -> onDestroy: ", e);

            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(),
                    "Fehler in PfeoActivity -> onDestroy: " + e);

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Die in onStop abgebrochenen Timer laufen wieder
        hPruefePlaylist();
        hBildschirmAktualisieren();
    }

    /**
     * Both timers are started in onCreate and again in onRestart.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {
            //Bei Inaktivität Timer abbrechen
            mHandlerPlaylist.removeCallbacksAndMessages(null);
            mHandlerBildschirm.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in PfeoActivity -> onStop: ", e);

            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(),
                    "Fehler in PfeoActivity -> onStop: " + e);

        }
    }

    // Systemnavigation-Button zurück wird gedrückt -> Timer stoppen und zur InternActivity wechseln
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            mHandlerPlaylist.removeCallbacksAndMessages(null);
            mHandlerBildschirm.removeCallbacksAndMessages(null);

            Intent intent = new Intent(this, InternActivity.class);
            // NEW_TASK with CLEAR_TASK clears the current task, so InternActivity starts with no
            // player activity beneath it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in PfeoActivity -> onBackPressed: ", e);

            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(),
                    "Fehler in PfeoActivity -> onBackPressed: " + e);

        }
    }

}
