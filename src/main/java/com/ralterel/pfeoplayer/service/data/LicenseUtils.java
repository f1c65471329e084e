/*
 * Mirrors the GUID held in the mySettings preferences into GUID.txt in the app's files directory
 * and later checks that both still match. storeLicenseStatusInFile writes or removes the file.
 * readLicenseStatusFromFile compares the file content with the current preference, so a status is
 * only confirmed after a store call made with the same GUID.
 */
package com.ralterel.pfeoplayer.service.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LicenseUtils {

    private static final String PREFS_NAME = "mySettings";
    private static final String GUID_KEY = "GUID";
    private static final String FILE_NAME = "GUID.txt";
    private static final String TAG = "LicenseUtils";

    public static void storeLicenseStatusInFile(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String GUID = prefs.getString(GUID_KEY, "");
        File file = new File(context.getFilesDir(), FILE_NAME);

        // Check if GUID is valid and not empty
        if (GUID != null && !GUID.isEmpty()) {
            // FileOutputStream truncates an existing file, so the file holds exactly the current
            // GUID as UTF-8 bytes; write errors are only logged.
            try (OutputStream os = new FileOutputStream(file)) {
                os.write(GUID.getBytes(StandardCharsets.UTF_8));
                Log.d(TAG, "GUID stored successfully.");
            } catch (Exception e) {
                Log.e(TAG, "Error writing GUID to file: " + e.getMessage());
            }
        } else {
            // Delete the file if GUID is invalid or empty
            if (file.exists()) {
                // Removing the file means a later read cannot confirm a GUID stored earlier.
                if (file.delete()) {
                    Log.d(TAG, "GUID file deleted successfully.");
                } else {
                    Log.e(TAG, "Error deleting GUID file.");
                }
            }
        }
    }

    public static boolean readLicenseStatusFromFile(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String GUID = prefs.getString(GUID_KEY, "");
        File file = new File(context.getFilesDir(), FILE_NAME);

        if (file.exists()) {
            try {
                byte[] fileData = Files.readAllBytes(file.toPath());
                String fileGUID = new String(fileData, StandardCharsets.UTF_8);
                // The comparison is exact, with no trimming: a file holding the GUID plus a
                // trailing newline does not match.
                return GUID.equals(fileGUID);
            } catch (Exception e) {
                Log.e(TAG, "Error reading GUID from file: " + e.getMessage());
            }
        }

        // A missing file and a read error both yield false.
        return false;
    }
}
