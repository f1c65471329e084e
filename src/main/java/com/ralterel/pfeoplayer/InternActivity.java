/*
 * Shows a status screen for a logged-in display device and hands over to the player, either after
 * a 20-second delay or when the start button is pressed. Operator, location and device details
 * come from the "BETREIBER_INFOS" shared preferences, and the stored playlist JSON is listed in a
 * RecyclerView. starteZyklus parses the same JSON again and keeps only the rows that are active
 * now. It picks the stored current element, writes that element's data back into the preferences
 * and opens the image, video or web activity, or pfeoActivity when nothing is active. The toolbar
 * menu can unlink the screen through a POST request, which logs out and opens TokenActivity.
 */
package com.ralterel.pfeoplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.klassen.URLs;
import com.ralterel.pfeoplayer.klassen.model.PlaylistInhalt;
import com.ralterel.pfeoplayer.klassen.model.PlaylistInhaltAdapter;
import com.ralterel.pfeoplayer.player.BildActivity;
import com.ralterel.pfeoplayer.player.VideoActivity;
import com.ralterel.pfeoplayer.player.WebActivity;
import com.ralterel.pfeoplayer.player.pfeoActivity;
import com.ralterel.pfeoplayer.service.FileLogger;
import com.ralterel.pfeoplayer.service.ServicePFEOplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternActivity extends BaseActivity {
    private static final String LOG_TAG = "INFO";
    private static String mPlaylist = "";
    /**
     * Backing list of the RecyclerView; ladePlaylistInTabelle clears and refills this same list
     * object on every load.
     */
    private List<PlaylistInhalt> playlistInhalt = new ArrayList<>();
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * activity; it only carries the delayed autostart.
     */
    private Handler mHandler = new Handler();
    private RecyclerView rVPlaylistInhalt;
    private PlaylistInhaltAdapter playlistInhaltAdapter;
    private TextView tvBetreiberFirmenname, tvStandort, tvBildschirm, tvPlaylist, tvZyklen, tvVersion, tvUhrzeitAktuell, tvLetzteAktualisierung;
    private TableLayout tablePlaylist;
    private Button btnPlaylistAktualisieren, btnStartePlayer;
    private SharedPrefBETREIBER spBETREIBER_INFOS;
    private Toolbar toolbar;
    /**
     * Used for the current time text and for the connectivity checks before the player starts and
     * when the menu is styled.
     */
    private ServicePFEOplayer servicePFEOplayer = new ServicePFEOplayer();
    private int currentOrientation = -1;
    /**
     * Written by ladePlaylistInTabelle only; starteZyklus declares its own local of the same name
     * and does not touch this field.
     */
    private JSONArray aktuellePlaylist;
    /**
     * Request code passed to the immediate update flow; onActivityResult only forwards to super
     * and does not check it.
     */
    private final static Integer MY_REQUEST_CODE = 100;
    /**
     * Built at field initialisation with this activity as its context, before onCreate runs.
     */
    private final FileLogger fileLogger = new FileLogger(this);
    private ConstraintLayout constraintLayout;
    /**
     * Kept as one Runnable instance so finish() and onDestroy() can remove exactly the callback
     * that onCreate posted.
     */
    private Runnable autoStartZyklus = this::starteZyklus;
//---------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spBETREIBER_INFOS = new SharedPrefBETREIBER(this, "BETREIBER_INFOS");
        setContentView(R.layout.activity_intern);
        // The update check runs asynchronously, so the views below are set up without waiting for
        // its result.
        pruefeObNeueVersionverfuegbar();
        inits();
        // Called after inits so that constraintLayout is already looked up when the listener is
        // attached.
        addLayoutListener(spBETREIBER_INFOS, constraintLayout);
        //nachdem die App komplett geladen wurde, wird nach 20 Sekunden (20000 millisec) der Playerstart ausgeführt
        mHandler.postDelayed(autoStartZyklus, 20000);
    }
//---------------------------------------------------------------------------------------------------------
    private void inits(){
        constraintLayout = findViewById(R.id.constraintLayout_intern);
        tvStandort = findViewById(R.id.tvStandort);
        tvBildschirm = findViewById(R.id.tvBildschirm);
        tvPlaylist = findViewById(R.id.tvPlaylist);
        tvZyklen = findViewById(R.id.tvZyklen);
        tvVersion = findViewById(R.id.tvVersion);
        tvUhrzeitAktuell = findViewById(R.id.tvUhrzeitAktuell);
        tvLetzteAktualisierung = findViewById(R.id.tvLetzteAktualisierung);
        tvBetreiberFirmenname = findViewById(R.id.tvBetreiberFirmenname);
        tablePlaylist = findViewById(R.id.tablePlaylist);
        rVPlaylistInhalt = findViewById(R.id.rVPlaylistInhalt);
        btnPlaylistAktualisieren = findViewById(R.id.btnPlaylistAktualisieren);
        btnStartePlayer = findViewById(R.id.btnStartePlayer);
        spBETREIBER_INFOS = new SharedPrefBETREIBER(this, "BETREIBER_INFOS");
        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.toolbar_intern);
        toolbar.setLogo(R.drawable.logo_pfeo_player);
        setSupportActionBar(toolbar);
        //Toolbar Titel wird hier nicht benötigt, da Logo vorhanden
        getSupportActionBar().setTitle(0);

        //Ist der Betreiber nicht eingeloggt, wird diese Activity abgebrochen
        //und es wird zur TokenActivity gewechselt
        if (!spBETREIBER_INFOS.istEingelogt()) {
            startActivity(new Intent(InternActivity.this, TokenActivity.class));
            // finish() does not return from inits, so the labels and buttons below are still
            // filled in before the activity closes.
            finish();
        }

        // Fills the table from the stored JSON before the labels are set; a parse failure there is
        // only logged and does not stop the rest of inits.
        ladePlaylistInTabelle();                          //Inhalt der Playlist in der RecyclerView anzeigen

        tvUhrzeitAktuell.setText(servicePFEOplayer.getJetztStundeMinute());
        tvBetreiberFirmenname.setText(spBETREIBER_INFOS.getBetreiberFirmenname());
        tvStandort.setText(spBETREIBER_INFOS.getStandortName());
        tvBildschirm.setText(spBETREIBER_INFOS.getGeraetBezeichnung());
        tvPlaylist.setText(spBETREIBER_INFOS.getGeraetPlaylist());
        // Shows progress as current cycle over configured cycles, for example "1 / 3".
        tvZyklen.setText(spBETREIBER_INFOS.getAktuellerZyklus() + " / " + spBETREIBER_INFOS.getGeraetZyklen());
        tvVersion.setText("v. "+spBETREIBER_INFOS.getGeraetVersion() + "+ DEV");
        tvLetzteAktualisierung.setText(spBETREIBER_INFOS.getGeraetGeaendertAm());

        //---------------------------
        //Optionen für die RecyclerView
        rVPlaylistInhalt.setHasFixedSize(true);
        //use a linear layout manager
        rVPlaylistInhalt.setLayoutManager(new LinearLayoutManager(this));
        //---------------------------
        //--------------------------- Button

        btnPlaylistAktualisieren.setOnClickListener(view -> {
            // Reloads the device data through getBetreiberInfos and resets the cycle counters; the
            // views are redrawn in bildschirmAktualisiert.
            bildschirmAktualisieren(spBETREIBER_INFOS.getBildschirmID(), spBETREIBER_INFOS.getGeraetVersion(), this);
        });

        btnStartePlayer.setOnClickListener(view -> {
            // Takes the same path as the delayed autostart; if starteZyklus opens a player it
            // calls finish(), which also removes the still-pending autostart.
            starteZyklus();
        });

    }

    private void pruefeObNeueVersionverfuegbar() {
        // Creates instance of the manager.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        // Checks that the platform will allow the specified type of update.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // An update is started only when one is available and the platform allows the
            // IMMEDIATE type. No failure listener is attached, so a failed query changes nothing.
            if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                this,
                                MY_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e){
                        // A failure to launch the update flow is sent to the file logger together
                        // with the operator and screen IDs.
                        fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Es ist ein Fehler in InternActivity -> pruefeObNeueVersionverfuegbar aufgetreten:" + e);
                    }

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
    }

    private void restartApp() {
        Log.i(LOG_TAG, this.getClass().getSimpleName() + " - restartApp()");
        Intent intent = new Intent(this, LadeSchirmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the displayed rows from the stored playlist JSON, an array of arrays. Index 0 is
     * skipped, so the first inner array never appears in the table. Each row needs at least eight
     * entries, because getString throws JSONException on a missing index. That aborts the whole
     * loop, and the adapter is then left as it was.
     */
    private void ladePlaylistInTabelle() {
        try {
            playlistInhalt.clear();   //Bereinigen der Liste
            //Java Array aus JSON Array
            aktuellePlaylist = new JSONArray(spBETREIBER_INFOS.getPlaylistInhalt());
            //id, quelle, dauer, von, bis, wochentage, datumVon, datumBis
            //---------------------------
            String id, quelle, dauer, von, bis, wochentage, datumVon, datumBis, bezeichnung;
            for (int j = 1; j < aktuellePlaylist.length(); j++) {
                JSONArray aktuellePlaylistZeile = aktuellePlaylist.getJSONArray(j);
                id = aktuellePlaylistZeile.getString(0);
                quelle = aktuellePlaylistZeile.getString(1);
                dauer = aktuellePlaylistZeile.getString(2);
                von = aktuellePlaylistZeile.getString(3);
                bis = aktuellePlaylistZeile.getString(4);
                wochentage = aktuellePlaylistZeile.getString(5);
                datumVon = aktuellePlaylistZeile.getString(6);
                datumBis = aktuellePlaylistZeile.getString(7);
                //-------------------------------

                bezeichnung = "";
                if (quelle.contains("bilder")) {
                    bezeichnung = "bild";
                }
                if (quelle.contains("video")) {
                    bezeichnung = "video";
                }
                if (quelle.contains("https")) {
                    bezeichnung = "web";
                }
                //id;quelle;dauer;von;bis;wochentage;datumVon;datumBis;bezeichnung
                playlistInhalt.add(new PlaylistInhalt(id, quelle, dauer, von, bis, wochentage, datumVon, datumBis, bezeichnung));

            }

            // A new adapter over the same list is created on each load instead of notifying the
            // old one.
            playlistInhaltAdapter = new PlaylistInhaltAdapter(getApplicationContext(), playlistInhalt);
            rVPlaylistInhalt.setAdapter(playlistInhaltAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Es ist ein Fehler in InternActivity -> ladePlaylistInTabelle aufgetreten: "+e);
        }
    }

    private void bildschirmAktualisieren(String aBildschirmID, String aGeraetVersion, Context aContext) {
        // Replaces the preferences wrapper with the one returned by getBetreiberInfos, so later
        // reads in this activity go through the returned instance.
        spBETREIBER_INFOS = getBetreiberInfos(aBildschirmID, aGeraetVersion, aContext);

        //################### prüfen ob eingelogget!
        if (!spBETREIBER_INFOS.istEingelogt()) {
            // When not logged in, the cycle counters stay as they were.
            return;
        }

        //AktuellerZyklus auf 1 und AktuellesElement auf 0 zurücksetzen
        spBETREIBER_INFOS.setAktuellerZyklus("1");
        // Element 0 with cycle 1 makes the next starteZyklus begin again at the first active
        // element of the refreshed playlist.
        spBETREIBER_INFOS.setAktuellesElement("0");
        spBETREIBER_INFOS.setAktuellesElementBezeichnung("");
    }

    // Nach der gespeicherten Antwort des Servers
    @Override
    protected void bildschirmAktualisiert() {
        //------ GUI aktualisieren
        tvBildschirm.setText(spBETREIBER_INFOS.getGeraetBezeichnung());
        // Reads the values that the refresh stored, then reloads the table so the list matches the
        // new playlist JSON.
        tvPlaylist.setText(spBETREIBER_INFOS.getGeraetPlaylist());
        tvLetzteAktualisierung.setText(spBETREIBER_INFOS.getGeraetGeaendertAm());
        tvZyklen.setText(spBETREIBER_INFOS.getAktuellerZyklus() + " / " + spBETREIBER_INFOS.getGeraetZyklen());

        ladePlaylistInTabelle();
        Toast.makeText(getApplicationContext(), "Der Bildschirm wurde aktualisiert", Toast.LENGTH_LONG).show();
    }

    /**
     * Picks the playlist element to play now and opens the matching player activity. Its state
     * lives entirely in the preferences: AktuellesElement selects the index, and the element's
     * source, duration, time window and type are stored for whatever runs next.
     */
    private void starteZyklus() {
        //Prüfe, ob mit dem Internet verbunden.
        if (!servicePFEOplayer.mitDemInternetVerbunden(getApplicationContext())) {
            // Without a connection nothing happens and this screen stays open; the autostart is
            // not rescheduled.
            return;
        }
        String id, quelle, dauer, von, bis, wochentage, bezeichnung, datumVon, datumBis;
        try {
            List<PlaylistInhalt> playlistInhaltErsatzListe = new ArrayList<PlaylistInhalt>();
            JSONArray aktuellePlaylist = new JSONArray(spBETREIBER_INFOS.getPlaylistInhalt());

            for (int j = 1; j < aktuellePlaylist.length(); j++) {
                JSONArray aktuellePlaylistZeile = aktuellePlaylist.getJSONArray(j);

                id = aktuellePlaylistZeile.getString(0);
                quelle = aktuellePlaylistZeile.getString(1);
                // Appends three zeros to the stored value, which turns seconds into milliseconds
                // as a string: "10" becomes "10000".
                dauer = aktuellePlaylistZeile.getString(2) + "000";
                von = aktuellePlaylistZeile.getString(3);
                bis = aktuellePlaylistZeile.getString(4);
                // Unlike the table, weekdays and the date range fall back to "" when missing, so
                // rows with only five entries can still be played.
                wochentage = aktuellePlaylistZeile.optString(5,"");
                datumVon = aktuellePlaylistZeile.optString(6,"");
                datumBis = aktuellePlaylistZeile.optString(7,"");
                bezeichnung = "";

                // The https check comes first here, which gives the same result as the overwrite
                // order in ladePlaylistInTabelle. Only images and videos get a server prefix:
                // "bilder/a.jpg" becomes the location URL plus "/inhalte/bilder/a.jpg", while web
                // sources are used as stored.
                if(quelle.contains("https")){
                    //Daten für den Player zusammenstellen
                    bezeichnung = "web";
                }else if (quelle.contains("bilder")) {
                    bezeichnung = "bild";
                    quelle = spBETREIBER_INFOS.getStandortURL() + "/inhalte/" + quelle;
                }else if (quelle.contains("video")) {
                    bezeichnung = "video";
                    quelle = spBETREIBER_INFOS.getStandortURL() + "/inhalte/" + quelle;
                }
                // Only elements that istElementAktiv accepts for their time, weekday and date
                // window are kept, so indexes refer to the filtered list, not to the JSON.
                if(ServicePFEOplayer.istElementAktiv(von, bis, wochentage, datumVon, datumBis)) {
                    //id;quelle;dauer;von;bis; bezeichnung
                    playlistInhaltErsatzListe.add(new PlaylistInhalt(id, quelle, dauer, von, bis, bezeichnung));
                }
            }

            int gesamtGroessePlaylistInhalt = playlistInhaltErsatzListe.size();

            // AktuellesElement must be a decimal integer; parseInt throws otherwise, and only
            // JSONException is caught here.
            int aktuellesElement = Integer.parseInt(spBETREIBER_INFOS.getAktuellesElement());

            //keine aktiven Elemente: pfeoActivity anzeigen
            if (gesamtGroessePlaylistInhalt == 0) {

                // With no active element the fallback screen is shown; this branch finishes before
                // starting, unlike the player branches.
                Intent startPfeoActity = new Intent(getApplicationContext(), pfeoActivity.class);
                finish();
                startActivity(startPfeoActity);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }else {

                // Liegt das gespeicherte Element hinter den jetzt aktiven, beginnt es beim ersten
                if (aktuellesElement >= gesamtGroessePlaylistInhalt) {
                    // Example: the stored index is 4 but only 3 elements are active now, so
                    // playback restarts at 0 and that reset is persisted.
                    aktuellesElement = 0;
                    spBETREIBER_INFOS.setAktuellesElement("0");
                }
                // Stores the size of the filtered list, not of the JSON array, so the count
                // matches the indexes used above.
                spBETREIBER_INFOS.setPlaylistInhaltGroesse(Integer.toString(gesamtGroessePlaylistInhalt));
                spBETREIBER_INFOS.setAktuellesElementBezeichnung(playlistInhaltErsatzListe.get(aktuellesElement).getBezeichnung());
                spBETREIBER_INFOS.setAktuellesElementQuelle(playlistInhaltErsatzListe.get(aktuellesElement).getQuelle());
                spBETREIBER_INFOS.setAktuellesElementDauer(playlistInhaltErsatzListe.get(aktuellesElement).getDauer());
                spBETREIBER_INFOS.setAktuellesElementVon(playlistInhaltErsatzListe.get(aktuellesElement).getVon());
                spBETREIBER_INFOS.setAktuellesElementBis(playlistInhaltErsatzListe.get(aktuellesElement).getBis());
                spBETREIBER_INFOS.setAktuellesElementTyp(playlistInhaltErsatzListe.get(aktuellesElement).getTyp());
                //---
                Intent intent;
                // Dispatches on getTyp(); if it matches none of the three cases, no activity is
                // started and this screen stays open.
                switch (playlistInhaltErsatzListe.get(aktuellesElement).getTyp()) {
                    case "bild":
                        intent = new Intent(getApplicationContext(), BildActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        // finish() is called after startActivity, and the finish override also
                        // cancels the pending autostart.
                        finish();
                        break;
                    case "video":
                        intent = new Intent(getApplicationContext(), VideoActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                        break;
                    case "web":
                        intent = new Intent(getApplicationContext(), WebActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Es ist ein Fehler in InternActivity -> bildschirmAktualisieren aufgetreten: "+e);
        }
    }

    private void bildschirmVerknuepfungAufheben(String bildschirmID) {
        // Sends a form-encoded POST through Volley. A "status" of "0" in the JSON answer logs the
        // operator out and opens TokenActivity. Any other status shows the server's "nachricht" in
        // a dialog, and a network error only shows a toast.
        StringRequest request = new StringRequest(Request.Method.POST, URLs.ROOT_URL + "/intern/anlagen/api/player_bildschirm.php", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (Objects.equals(jsonObject.getString("status"), "0")) {
                    // The preferences are cleared before TokenActivity starts; this activity
                    // itself is not finished here.
                    spBETREIBER_INFOS.betreiberAbmelden();
                    startActivity(new Intent(InternActivity.this, TokenActivity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    zeigeDialog(jsonObject.getString("nachricht"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Es ist ein Fehler in InternActivity -> bildschirmVerknuepfungAufheben aufgetreten: "+e);
            }
        }, error -> Toast.makeText(getApplicationContext(), "PROBLEM\n\n" + "Besteht eine Internetverbindung?", Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("bildschirmID", bildschirmID);
                params.put("bildschirmVerknuepfungAufheben", "1");
                return params;
            }
        };
        // The request runs asynchronously on the queue from the base class; both callbacks arrive
        // later on the main thread.
        getRequestQueue(InternActivity.this).add(request);
    }

    private void zeigeDialog(String dialogText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(InternActivity.this);
        builder.setMessage(dialogText);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //-------------------------------------
    //Dialog zum Abmelden!
    private void zeigeDialogAbmelden(String dialogTitel, String dialogText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(InternActivity.this);
        builder.setTitle(dialogTitel);
        builder.setMessage(dialogText);

        // The cancel button has an empty handler; AlertDialog buttons dismiss the dialog on their
        // own.
        builder.setNegativeButton(Html.fromHtml("<font color='#D44444'><b>ABBRECHEN</b></font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
               //nix
            }
        });

        // Only the positive button starts the unlink request, so nothing leaves the device until
        // the user confirms.
        builder.setPositiveButton(Html.fromHtml("<font color='#8DC63F'><b>Verknüpfung aufheben</b></font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //#############################################
                bildschirmVerknuepfungAufheben(spBETREIBER_INFOS.getBildschirmID());
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //---------------------------------------------------------------------------------------------------------
    //Optionen - Menü - deklarieren
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_intern, menu);
        //Damit Icons im Overlay zu sehen sind
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
            m.setGroupDividerEnabled(true);
        }
        //StyleToolbar
        styleToolbarMenu(menu);
        return true;
    }
    /**
     * Shows exactly one of the two connection icons, depending on connectivity at the moment the
     * menu is built; the icon is not updated while the screen stays open.
     */
    private void styleToolbarMenu(Menu menu){
        final MenuItem itemWlan = menu.findItem(R.id.toolbar_item_wlan);
        final MenuItem itemWlanAus = menu.findItem(R.id.toolbar_item_wlan_aus);

        //Prüfe Verbindungsstatus
        if (servicePFEOplayer.mitDemInternetVerbunden(getApplicationContext())) {
            itemWlan.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            itemWlan.setVisible(true);
            itemWlanAus.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            itemWlanAus.setVisible(false);
        } else {
            itemWlan.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            itemWlan.setVisible(false);
            itemWlanAus.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            itemWlanAus.setVisible(true);
        }
    }
    //---------------------------------------------------------------------------------------------------------
    //Bei Anklicken eines Menüeintrags
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        if (item.getItemId() == R.id.toolbar_item_abmelden) {
            //Dialog zum Aufheben der Verknüpfung anzeigen
            zeigeDialogAbmelden("Verknüpfung aufheben", "\nSobald Du die Verknüpfung aufhebst, wird dieser Bildschirm\nfreigegeben und ist dann wieder frei zugänglich.\n\n");
            // Returning true marks the click as handled so the base class does not process it
            // again.
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }

    }
    //---------------------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Removing the pending autostart here stops a finished activity from opening the player 20
        // seconds after onCreate.
        mHandler.removeCallbacks(autoStartZyklus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also when destroyed without finish(), e.g. on rotation
        mHandler.removeCallbacks(autoStartZyklus);
    }

}
