package com.ralterel.pfeoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralterel.pfeoplayer.enums.EScreenOrientation;
import com.ralterel.pfeoplayer.enums.EToastLength;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.klassen.URLs;
import com.ralterel.pfeoplayer.service.FileLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basis Klasse für Activities mit gemeinsamen Hilfsmethoden
 *
 */
public class BaseActivity extends AppCompatActivity {
    private FileLogger fileLogger = new FileLogger(this);
    private String LOG_TAG_ERROR = "ERROR";
    /** One queue for the whole app, so its dispatcher threads are started only once. */
    private static RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the orientation to request: landscape, portrait, reverse portrait or reverse
     * landscape. If it already matches, the current value is returned. Returns UNSPECIFIED if
     * there is no usable value or an error occurs.
     */
    protected int getRequestedMyOrientation(SharedPrefBETREIBER infos) {
        EScreenOrientation orientation = null;
        // Sollte kein Wert vorhanden sein wird mit null weitergearbeitet
        try {
            orientation = EScreenOrientation.valueOf(infos.getGeraetAusrichtung());
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG_ERROR, "Fehler in BaseActivty -> getRequestedMyOrientation: ", e);
            fileLogger.sendLogData(infos.getBetreiberId(), infos.getBildschirmID(), "Fehler in BaseActivty -> getRequestedMyOrientation: " + orientation);
        }
        int current;
        try {
            current = getRequestedOrientation();
            if (orientation != null) {
                switch (orientation) {
                    case neutral:
                        if (current != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        }
                        break;
                    case rechts:
                        if (current != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        }
                        break;
                    case links:
                        if (current != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        }
                        break;
                    case gespiegelt:
                        if (current != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        }
                        break;
                    default:
                        fileLogger.sendLogData(infos.getBetreiberId(), infos.getBildschirmID(), "Fehler in BaseActivty -> getRequestedMyOrientation: Bildschirm konnte nicht gedreht werden. Die Orientierung hatte folgenden Wert: " + orientation);
                        showToast(this, "Fehler beim drehen des Bildschirms", EToastLength.SHORT);
                        break;
                }
                // Reached when the requested value already matches or the default branch logged
                // the problem.
                return current;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "Fehler in BaseActivty -> getRequestedMyOrientation: ", e);
            fileLogger.sendLogData(infos.getBetreiberId(), infos.getBildschirmID(), "Fehler in BaseActivty -> getRequestedMyOrientation: " + e.getMessage());
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * The listener removes itself before acting, so it runs only once. Changing the orientation
     * causes a new layout, which would otherwise call it again.
     */
    protected void addLayoutListener(SharedPrefBETREIBER infos, View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setMyOrientation(infos, view);
                } catch (Exception e) {
                    Log.e(LOG_TAG_ERROR, "Fehler in BaseActivty -> addLayoutListener: ", e);
                    fileLogger.sendLogData(infos.getBetreiberId(), infos.getBildschirmID(), "Fehler in BaseActivty -> addLayoutListener: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Reverse orientations are never requested from the system. The base orientation is set
     * instead and the view is turned by 180°. Because of this, the current value never equals a
     * reverse one, so the rotation is applied again on every call. setRotation is absolute, so it
     * stays at 180°.
     */
    protected void setMyOrientation(SharedPrefBETREIBER infos, View view) {
        int current = getRequestedOrientation();
        int requested = getRequestedMyOrientation(infos);
        // If the stored value is missing, requested is UNSPECIFIED and falls to the default
        // landscape. When nothing has been requested yet, getRequestedOrientation is also
        // UNSPECIFIED and nothing changes.
        if (current != requested) {
            switch (requested) {
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    rotateViewTouchPoints(view, 180);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    rotateViewTouchPoints(view, 180);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                default:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
            }
        }
    }

    /**
     * The pivot uses the measured size, which is 0 before the first layout. This is why it is
     * called from the global layout listener.
     */
    private void rotateViewTouchPoints(View view, float degrees) {
        view.setRotation(degrees);
        view.setPivotX(view.getWidth() / 2.0F);
        view.setPivotY(view.getHeight() / 2.0F);
    }

    /**
     * Unlike setMyOrientation, reverse portrait is requested directly from the system here.
     * Only neutral, rechts and links are applied; any other value is logged and shown as a toast.
     */
    protected void dreheBildschirm(SharedPrefBETREIBER infos) {
        EScreenOrientation orientation = null;

        // Sollte kein Wert vorhanden sein wird mit null weitergearbeitet
        try {
            orientation = EScreenOrientation.valueOf(infos.getGeraetAusrichtung());
        } catch (IllegalArgumentException e) {
            fileLogger.sendLogData(infos.getBetreiberId(), infos.getBildschirmID(), "Es ist ein Fehler aufgetreten: " + orientation);
        }
        int current = getRequestedOrientation();
        if (orientation != null) {
            switch (orientation) {
                case neutral:
                    if (current != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    break;
                case rechts:
                    if (current != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                case links:
                    if (current != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    }
                    break;
                default:
                    fileLogger.sendLogData(infos.getBetreiberId(), infos.getBildschirmID(), "Bildschirm konnte nicht gedreht werden. Die Orientierung hatte folgenden Wert: " + orientation);
                    showToast(this, "Fehler beim drehen des Bildschirms", EToastLength.SHORT);
                    break;
            }
        }
    }

    /**
     * The enum ordinal is passed as the duration. EToastLength must keep its order so that 0 is
     * Toast.LENGTH_SHORT and 1 is Toast.LENGTH_LONG.
     */
    protected static void showToast(Context context, String text, EToastLength toastLength) {
        Toast.makeText(context, text, toastLength.ordinal()).show();
    }

    /**
     * The request runs asynchronously, so the returned infos still hold the old stored values.
     * They are filled in later by the response callback, which then calls bildschirmAktualisiert.
     */
    protected SharedPrefBETREIBER getBetreiberInfos(final String bildschirmID, final String version, final Context context) {
        SharedPrefBETREIBER infos = new SharedPrefBETREIBER(context, "BETREIBER_INFOS");
        StringRequest stringRequest = new StringRequest(
            Request.Method.POST,
            URLs.URL_BILDSCHIRM,
            response -> {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Status "0" means success. Any other status signs the operator out and
                    // restarts at TokenActivity in a new, cleared task.
                    if (Objects.equals(status, "0")) {
                        JSONObject object = jsonObject.getJSONObject("sqlAntwort");
                        // Device id and version are kept from the local values and are not taken
                        // from the response.
                        infos.ladeDaten(object.getString("betreiberID"), object.getString("betreiberEmail"), object.getString("betreiberFirmenname"), object.getString("betreiberName"), object.getString("standortID"), object.getString("standortName"), object.getString("standortAdresse"), object.getString("standortURL"), object.getString("id"), infos.getGeraetId(), object.getString("geraetBezeichnung"), object.getString("geraetPlaylist"), object.getString("playlistInhalt"), object.getString("geraetZyklen"), object.getString("geraetWerbebildschirm"), infos.getGeraetVersion(), object.getString("erstellt_am"), object.getString("geaendert_am"), object.getString("geraetAusrichtung"));
                        bildschirmAktualisiert();
                    } else {
                        infos.betreiberAbmelden();
                        Intent intent = new Intent(context, TokenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Started through the given context: a ServicePFEOplayer made with new is not
                        // attached and cannot start activities itself.
                        context.startActivity(intent);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; infos keep their previous values.
                    e.printStackTrace();
                }
            }, error -> Toast.makeText(context, "PROBLEM\n\n" + "Besteht eine Internetverbindung?", Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameter = new HashMap<>();
                parameter.put("bildschirmID", bildschirmID);
                parameter.put("version", version);
                parameter.put("bildschirmAktualisieren", "1");
                return parameter;
            }
        };
        getRequestQueue(context).add(stringRequest);
        return infos;
    }

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Called after a successful answer of getBetreiberInfos has been stored. Empty here; a screen
     * that shows the stored data overrides it.
     */
    protected void bildschirmAktualisiert() {
    }
}
