/*
 * Downloads a named playlist over Volley into playlist.mpl in the files directory, and falls back
 * to an existing local copy when the request fails. A static counter tracks running load steps.
 * Each download increments it on entry and decrements it exactly once on every exit path, and it
 * logs when the count returns to zero.
 */
package com.ralterel.pfeoplayer.service.data;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralterel.pfeoplayer.BaseActivity;
import com.ralterel.pfeoplayer.klassen.URLs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PlaylistUtils  {
    private static final String SHARED_PREFS_NAME = "mySettings";
    private static final String TAG = "ProcessManager";
    /**
     * Shared by all callers and changed only inside the synchronized start and stop methods.
     */
    private static int processCounter = 0;


    public static void downloadPlayList(Context context, String PlayListToDownload) {
        File cacheFolder = context.getFilesDir();
        final File playListFile = new File(cacheFolder, "playlist.mpl");
        // The counter is raised before validation, so the early return below must also call
        // stopProcess to keep it balanced.
        startProcess("PLAYLIST");

        if (PlayListToDownload == null || PlayListToDownload.isEmpty()) {
            showToast(context, "FEHLER: Es gibt keine Playlist.");
            stopProcess("PLAYLIST");
            return;
        }

        // The playlist name is appended unchanged to the base URL and the API path.
        String listUrl = URLs.ROOT_URL + "/intern/anlagen/api/screen.php" + "playlists/" + PlayListToDownload;
        // Volley delivers both listeners on the main thread, which the toasts need.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, listUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A new FileOutputStream truncates the old playlist, so the file holds
                        // only the latest response, stored as UTF-8.
                        try (OutputStream fos = new FileOutputStream(playListFile)) {
                            fos.write(response.getBytes(StandardCharsets.UTF_8));
                            showToast(context, "INFO: Die Playlist '" + PlayListToDownload + "' wurde heruntergeladen und lokal gespeichert.");
                        } catch (Exception e) {
                            showToast(context, "FEHLER: Fehler beim Speichern der Playlist - " + e.getMessage());
                        }
                        // initPlayList and stopProcess run even when saving failed.
                        initPlayList(context);
                        stopProcess("PLAYLIST");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        showToast(context, "FEHLER: Download der Playlist '" + PlayListToDownload + "' ist gescheitert. Fehler: " + e.getMessage());
                        if (playListFile.exists()) {
                            try {
                                // readFile only proves the old copy is readable; its returned
                                // content is not used before initPlayList.
                                readFile(playListFile);
                                showToast(context, "INFO: Eine ältere lokale vorhandene Playlist wird verwendet.");
                                initPlayList(context);
                            } catch (Exception readException) {
                                showToast(context, "FEHLER: Fehler beim Lesen der lokalen Playlist - " + readException.getMessage());
                            }
                        }
                        stopProcess("PLAYLIST");
                    }
                });
        // The request is asynchronous: the method returns at once, and the counter drops only when
        // one of the listeners runs.
        BaseActivity.getRequestQueue(context).add(stringRequest);
    }

    public static synchronized void startProcess(String processName) {
        processCounter++;
        Log.d(TAG, "Prozess Start: " + processName + " Menge: " + processCounter);
    }

    /**
     * Each call must follow one startProcess. For example, two starts and two stops log completion
     * once, after the second stop.
     */
    public static synchronized void stopProcess(String processName) {
        processCounter--;
        Log.d(TAG, "Prozess Stop: " + processName + " Menge: " + processCounter);

        if (processCounter == 0) {
            Log.d(TAG, "DATA LOADER: FERTIG");

        }
    }

    /**
     * Reads the whole file as UTF-8 and is used only to check that a fallback playlist is
     * readable.
     */
    private static String readFile(File file) throws Exception {
        byte[] encoded = Files.readAllBytes(file.toPath());
        return new String(encoded, StandardCharsets.UTF_8);
    }

    private static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private static void initPlayList(Context context) {
    }

    private static void invokeCallback(String callbackName) {
    }
}
