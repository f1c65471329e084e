/*
 * Links this device to a screen record on the server and then hands over to InternActivity. It
 * shows the first five characters of ANDROID_ID as a token and, based on the stored device id,
 * either refreshes an already linked screen or asks the server to link one. A Handler repeats the
 * link request every 15 seconds while online. A link response with status "0" stores the screen id
 * and starts the refresh. A refresh with status "0" copies all screen data into
 * SharedPrefBETREIBER, stops polling and moves on. A WLAN dialog is offered once at start when
 * there is no connection.
 */
package com.ralterel.pfeoplayer;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.klassen.URLs;
import com.ralterel.pfeoplayer.service.FileLogger;
import com.ralterel.pfeoplayer.service.ServicePFEOplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenActivity extends BaseActivity {

private static final String LOG_TAG = "INFO";

/**
 * Shared by both response handlers and by inits(). The handlers write to it, and inits() reads it
 * to choose which request to send.
 */
private SharedPrefBETREIBER spBETREIBER_INFOS;

private ServicePFEOplayer servicePFEOplayer = new ServicePFEOplayer();

private FileLogger fileLogger = new FileLogger(this);

private Button btnVerknuepfungpruefen;

private ConstraintLayout constraintLayout;

private TextView tvToken;

/**
 * geraete_id is the full ANDROID_ID sent as G_ID, and geraete_tkn is only its first five
 * characters, shown to the user for matching.
 */
private String geraete_id, geraete_tkn, versionName;

/**
 * No looper is passed, so the poll runnable runs on the looper of the thread that creates the
 * activity, where it may touch views and preferences.
 */
private Handler mHandlerBildschirm = new Handler();

private Integer versionCode;

@Override
protected void onCreate (Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);

    // Must exist before inits(), which reads the stored device id from it.
    spBETREIBER_INFOS = new SharedPrefBETREIBER (this, "BETREIBER_INFOS");

    // Must come before inits(), because inits() looks up views in this layout.
    setContentView (R.layout.activity_token);

    inits ();

    // Placed after inits(), since constraintLayout is only assigned there.
    addLayoutListener (spBETREIBER_INFOS, constraintLayout);

    hVerknuepfeBildschirm ();

    // This check runs only once, at start. Polling still goes on and sends only while connected.
    if (!servicePFEOplayer.mitDemInternetVerbunden (getApplicationContext ()))
      {
        zeigeDialogWlan ();
      }


  }

private void inits ()
  {

    geraete_id = Settings.Secure.getString (getContentResolver (), Settings.Secure.ANDROID_ID);

    // Throws StringIndexOutOfBoundsException if the id has fewer than five characters. Example:
    // "abcdef0123" gives the token "abcde".
    geraete_tkn = geraete_id.substring (0, 5);

    versionCode = BuildConfig.VERSION_CODE;

    versionName = BuildConfig.VERSION_NAME;

    constraintLayout = findViewById (R.id.constraintLayout_token);
    tvToken = findViewById (R.id.tvToken);
    btnVerknuepfungpruefen = findViewById (R.id.btnVerknuepfungpruefen);

    tvToken.setText (geraete_tkn);

    // A stored device id longer than five characters is only written after a successful link, so
    // the stored screen id is refreshed directly. Otherwise the server is asked to link this
    // device.
    if (spBETREIBER_INFOS.getGeraetId ().length () > 5)
      {
        bildschirmAktualisieren (spBETREIBER_INFOS.getBildschirmID (), spBETREIBER_INFOS.getGeraetVersion ());
      }
    else
      {
        verknuepfeBildschirm (geraete_id, versionName);
      }

    // Sends the same request as the poll, on demand.
    btnVerknuepfungpruefen.setOnClickListener (view -> {

      verknuepfeBildschirm (geraete_id, versionName);

    });

  }

private void hVerknuepfeBildschirm ()
  {
    // inits() has already asked once, so the first run follows after 15 seconds. After that the
    // runnable reposts itself every 15 seconds until the callbacks are removed on a successful
    // refresh or when the activity is destroyed.
    mHandlerBildschirm.postDelayed (new Runnable ()
    {
    @Override
    public void run ()
      {
        Log.i (LOG_TAG, getClass ().getSimpleName () + " - " + servicePFEOplayer.getJetztDatumStundeMinuteSekunde ());
        Log.i (LOG_TAG, getClass ().getSimpleName () + " - hVerknuepfeBildschirm()");

        try
          {
            // When offline, this round is skipped, but the runnable is still rescheduled below.
            if (servicePFEOplayer.mitDemInternetVerbunden (getApplicationContext ()))
              {
                verknuepfeBildschirm (geraete_id, versionName);
              }
          }
        finally
          {
            // Kept in finally so that an exception while checking or sending does not end the
            // polling loop.
            mHandlerBildschirm.postDelayed (this, 15000);
          }
      }
    }, 15000);
  }


/**
 * Step one of two: POSTs the device id and app version with the flag verknuepfeBildschirm=1. Only
 * status "0" counts as linked, and the returned bildschirmID then feeds bildschirmAktualisieren().
 */
private void verknuepfeBildschirm (String G_ID, String version)
  {
    StringRequest volleyRequest = new StringRequest (Request.Method.POST, URLs.URL_BILDSCHIRM, new Response.Listener<String> ()
    {

    @Override
    public void onResponse (String response)
      {
        Log.i (LOG_TAG, "--- " + getClass ().getSimpleName () + " - verknuepfeBildschirm() - response: " + response);

        try
          {

            JSONObject objSQLAntwort = new JSONObject (response);

            // getString throws JSONException when "status" is missing, so such a response ends up
            // in the catch block and not in the snackbar branch.
            String status = objSQLAntwort.getString ("status");

            if (Objects.equals (status, "0"))

              {
                // The device id is stored together with the screen id, so the next start of this
                // activity takes the refresh path in inits().
                spBETREIBER_INFOS.setBildschirmId (objSQLAntwort.getString ("bildschirmID"));
                spBETREIBER_INFOS.setGeraetId (geraete_id);
                spBETREIBER_INFOS.setGeraetVersion (versionName);

                bildschirmAktualisieren (spBETREIBER_INFOS.getBildschirmID (), spBETREIBER_INFOS.getGeraetVersion ());
              }
            else
              {
                // Der Bildschirm konnte nicht verknüpft werden

                zeigeSnackbar ();
              }
          }

        catch (JSONException e)
          {
            // A malformed response is only logged. The ids passed to fileLogger are whatever is
            // stored at that moment and may still be unset on first start.
            e.printStackTrace ();

            fileLogger.sendLogData (spBETREIBER_INFOS.getBetreiberId (), spBETREIBER_INFOS.getBildschirmID (), "Es ist ein Fehler in TokenActivity -> verknuepfeBildschirm aufgetreten: " + e);
          }

      }
    }, new Response.ErrorListener ()
    {
    @Override
    public void onErrorResponse (VolleyError error)
      {

      }
    })

    {


    @Override
    protected Map<String, String> getParams () throws AuthFailureError
      {
        // Volley sends these pairs form-encoded as the POST body.
        Map<String, String> params = new HashMap<String, String> ();

        params.put ("G_ID", G_ID);
        params.put ("version", version);
        params.put ("verknuepfeBildschirm", "1");

        return params;
      }
    };

    // Polling every 15 seconds reuses the app's one queue.
    getRequestQueue (this).add (volleyRequest);
  }

/**
 * Step two: POSTs the screen id and version with bildschirmAktualisieren=1. A status other than
 * "0" is ignored, so polling, if still active, keeps retrying.
 */
private void bildschirmAktualisieren (String bildschirmID, String version)
  {
    StringRequest volleyRequest = new StringRequest (Request.Method.POST, URLs.URL_BILDSCHIRM,
      response ->
        {

        try
          {

            JSONObject objSQLAntwort = new JSONObject (response);

            String status = objSQLAntwort.getString ("status");

            if (Objects.equals (status, "0"))
              {
                // Der Bildschirm wurde erfolgreich verknüpft
                // Status: 0

                JSONObject objBildschirmDaten = objSQLAntwort.getJSONObject ("sqlAntwort");

                // All arguments are evaluated before the call, so one missing key throws first and
                // nothing is stored. The device id and version come from this device, not from the
                // response.
                spBETREIBER_INFOS.ladeDaten (objBildschirmDaten.getString ("betreiberID"),
                  objBildschirmDaten.getString ("betreiberEmail"),
                  objBildschirmDaten.getString ("betreiberFirmenname"),
                  objBildschirmDaten.getString ("betreiberName"),
                  objBildschirmDaten.getString ("standortID"),
                  objBildschirmDaten.getString ("standortName"),
                  objBildschirmDaten.getString ("standortAdresse"),
                  objBildschirmDaten.getString ("standortURL"),
                  objBildschirmDaten.getString ("id"),
                  geraete_id,
                  objBildschirmDaten.getString ("geraetBezeichnung"),
                  objBildschirmDaten.getString ("geraetPlaylist"),
                  objBildschirmDaten.getString ("playlistInhalt"),
                  objBildschirmDaten.getString ("geraetZyklen"),
                  objBildschirmDaten.getString ("geraetWerbebildschirm"),
                  versionName,
                  objBildschirmDaten.getString ("erstellt_am"),
                  objBildschirmDaten.getString ("geaendert_am"),
                  objBildschirmDaten.getString ("geraetAusrichtung")
                );

                // Every successful refresh resets the stored cycle to "1", the element to "0" and
                // the element name to empty.
                spBETREIBER_INFOS.setAktuellerZyklus ("1");
                spBETREIBER_INFOS.setAktuellesElement ("0");
                spBETREIBER_INFOS.setAktuellesElementBezeichnung ("");

                // Stops the 15-second poll before leaving. Otherwise it would keep sending
                // requests until onDestroy.
                mHandlerBildschirm.removeCallbacksAndMessages (null);

                // Weiter zur InternActivity
                Intent intent = new Intent (this, InternActivity.class);
                // Inside a lambda, this is the activity itself, so it serves as the Intent
                // context.
                startActivity (intent);
                overridePendingTransition (R.anim.slide_in_right, R.anim.slide_out_left);
                // Removes the token screen from the back stack, so Back does not return to it.
                finish ();
              }
          }

        catch (JSONException e)
          {
            e.printStackTrace ();

            fileLogger.sendLogData (spBETREIBER_INFOS.getBetreiberId (), spBETREIBER_INFOS.getBildschirmID (), "Es ist ein Fehler in TokenActivity -> bildschirmAktualisieren aufgetreten: " + e);
          }

      }, new Response.ErrorListener ()

      {

@Override
      public void onErrorResponse( VolleyError error)
    {

    // Network and server errors are only logged. The next poll retries.
    Log.i (LOG_TAG, "VolleyError: " + error);

    }
  })

  {


@Override
  protected Map<String, String> getParams ()throws AuthFailureError
    {

    Map<String, String> params = new HashMap<> ();

    params.put ("bildschirmID", bildschirmID);
    params.put ("version", version);
    params.put ("bildschirmAktualisieren", "1");

    return params;

    }
    };

    getRequestQueue (this).add (volleyRequest);

  }

private void zeigeSnackbar ()
  {
    // Used when the link request gets a status other than "0".
    Snackbar mySnackbar = Snackbar.make (findViewById (android.R.id.content), "Der Bildschirm wurde noch nicht verknüpft", Snackbar.LENGTH_LONG);
    GradientDrawable gradientDrawable = new GradientDrawable ();
    // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the
    // top corners are rounded by 16 px.
    gradientDrawable.setCornerRadii (new float[]{16.0f, 16.0f, 16.0f, 16.0f, 0, 0, 0, 0}); // Oben abgerundet, unten eckig
    gradientDrawable.setColor (getResources ().getColor (R.color.farbe_02)); // Hintergrundfarbe
    mySnackbar.getView ().setBackground (gradientDrawable);
    // Replaces LENGTH_LONG with an explicit 5000 ms.
    mySnackbar.setDuration (5000); // Schließt nach 5 Sekunden
    mySnackbar.show ();
  }

private void oeffneWlanEinstellungen ()
  {

    Intent intent = new Intent (Intent.ACTION_MAIN);
    intent.addCategory (Intent.CATEGORY_LAUNCHER);
    // Targets the system WiFi settings screen by explicit component. If that component is absent,
    // startActivity throws ActivityNotFoundException.
    intent.setComponent (new ComponentName ("com.android.settings", "com.android.settings.wifi.WifiSettings"));
    // NEW_TASK opens the settings screen in its own task.
    intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity (intent);

  }

public void zeigeDialogWlan ()
  {
    AlertDialog.Builder mAlertDialog = new AlertDialog.Builder (this);

    mAlertDialog.setTitle ("Es besteht keine Wlan-Verbindung!");
    mAlertDialog.setMessage ("Bitte öffne die WLAN-Einstellungen und wähle ein WLAN aus,\n" +
      "damit der Player sich mit den Internet verbinden kann.");


    // The button label is styled through HTML. No negative button is set, so the dialog can only
    // be left through this button or by cancelling it.
    mAlertDialog.setPositiveButton (Html.fromHtml ("<font color='#8DC63F'><b>WLAN-Einstellungen öffnen</b></font>"), (dialog, which) -> {

      oeffneWlanEinstellungen ();

    });


    mAlertDialog.create ().show ();

  }

@Override
protected void onDestroy ()
  {
    super.onDestroy ();
    // Removes the pending poll runnable so it does not fire after the activity is gone.
    mHandlerBildschirm.removeCallbacksAndMessages (null);
  }

}
