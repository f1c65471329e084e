/*
 * Prunes the app's internal files directory by age. Files older than a configurable number of days
 * are deleted unless their name appears in the stored playlist, and two fixed files are always
 * kept. Every step is reported to the user as a short toast, so one call can queue many toasts.
 */
package com.ralterel.pfeoplayer.service.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

public class DataLoader extends AppCompatActivity {

    // Lokaler Dateisystem clear
    public static void clearLocalCache(Context context) {
        File cacheFolder = context.getFilesDir();
        SharedPreferences ms = context.getSharedPreferences("mySettings", 0);
        // Retention comes from the FileDays long in the mySettings preferences and defaults to 30
        // days.
        Long keepDays = ms.getLong("FileDays", 30);
        final String playlistFileName = "playlist.mpl";
        File playListFile = new File(cacheFolder, playlistFileName);
        String playListStr = "";
        // If the playlist exists but cannot be read, the method returns before deleting anything,
        // so no listed file is lost. If there is no playlist file at all, no file is protected by
        // it.
        if (playListFile.exists()) {
            try {
                byte[] encoded = Files.readAllBytes(playListFile.toPath());
                playListStr = new String(encoded);
            } catch (Exception err) {
                err.printStackTrace();
                showToast(context, "Fehler beim Lesen der Playlist");
                return;
            }
        }
        showToast(context, "INFO: Lösche Files, die älter als " + keepDays + " Tage sind im Ordner '" + cacheFolder.getPath() + "' wenn Sie nicht in der Playlist sind");
        File[] files = cacheFolder.listFiles();

        // listFiles returns null on an I/O error or when the path is not a directory, and then
        // nothing is deleted.
        if (files != null) {
            for (File f : files) {
                if (!f.isFile()) {
                    continue;
                }
                // settings.map and DeviceID.txt are skipped here and kept regardless of age.
                if(f.getName().equals("settings.map")){
                    continue;
                }
                if(f.getName().equals("DeviceID.txt")){
                    continue;
                }
                long diff = new Date().getTime() - new Date(f.lastModified()).getTime();
                // Integer division truncates to whole days. With keepDays 30, a file 30.9 days old
                // yields 30 and is kept, while one 31 days old yields 31 and is deleted.
                long diffdays = diff / (24 * 60 * 60 * 1000);
                if (diffdays > keepDays) {
                    // This is a plain substring search over the whole playlist text, so a file
                    // name appearing anywhere in it keeps the file.
                    if (!playListStr.contains(f.getName())) {
                        showToast(context, "INFO: Datei '" + f.getName() + "' wird aus dem Cache Ordner gelöscht");
                        boolean deleted = f.delete();
                        if (!deleted) {
                            showToast(context, "Fehler beim Löschen der Datei '" + f.getName() + "'");
                        }
                    } else {
                        showToast(context, "INFO: Datei '" + f.getName() + "' ist überaltert, aber noch in der Playlist");
                    }
                }
            }
        }
    }

    private static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


}
