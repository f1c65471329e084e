package com.ralterel.pfeoplayer.service;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Schreibt Logzeilen in die Datei pfeoplayer.log im files-Ordner der App. Der Ordner wird erst beim
 * Schreiben ermittelt, da FileLogger schon in Feld-Initialisierern entsteht, bevor der Context
 * angehängt ist. Ein Fehler beim Schreiben geht nie an den Aufrufer weiter.
 */
public class FileLogger {
    private static final String LOG_DATEI = "pfeoplayer.log";
    private final Context mContext;

    public FileLogger(Context context) {
        mContext = context;
    }

    public void log(Context context, String tag, String text) {
        schreibe(context, tag + " - " + text);
    }

    public void sendLogData(String betreiberId, String bildschirmId, String text) {
        schreibe(mContext, "Betreiber " + betreiberId + " - Bildschirm " + bildschirmId + " - " + text);
    }

    private static void schreibe(Context context, String zeile) {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), LOG_DATEI), true)) {
            writer.write(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY).format(new Date()) + " - " + zeile + "\n");
        } catch (Exception e) {
            Log.w("FileLogger", "Logzeile konnte nicht geschrieben werden: " + e);
        }
    }
}
