/*
 * Checks under Robolectric that pfeoActivity turns the saved orientation name into a requested
 * screen orientation plus a rotation of its root layout. It also checks that FileLogger appends
 * lines to pfeoplayer.log and never throws, even for a Context that was never attached. Both tests
 * run with Geraet.richteEin(false), so the device is offline and no backend is started.
 */
package com.ralterel.pfeoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.player.pfeoActivity;
import com.ralterel.pfeoplayer.service.FileLogger;
import com.ralterel.pfeoplayer.service.ServicePFEOplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AusrichtungUndLoggerTest {

    @Test
    public void ausrichtungWirdAngefordertUndGespiegeltGedreht() throws Exception {
        Geraet.richteEin(false);
        // The three arrays are parallel: case i expects orientation angefordert[i] and drehung[i]
        // degrees. For example, "gespiegelt" expects 0, which is ActivityInfo's landscape
        // constant, and a 180 degree rotation. "links" expects 1, which is portrait, also turned
        // by 180.
        String[] ausrichtungen = {"neutral", "rechts", "links", "gespiegelt"};
        int[] angefordert = {0, 1, 1, 0};
        float[] drehung = {0, 0, 180, 180};
        for (int i = 0; i < ausrichtungen.length; i++) {
            // The operator preferences are rewritten before each build, so every new activity
            // reads the orientation of this round from the last argument.
            new SharedPrefBETREIBER(RuntimeEnvironment.getApplication(), "BETREIBER_INFOS").ladeDaten("1", "", "", "", "1", "", "", "", "7", Geraet.ANDROID_ID, "", "", "[]", "2", "0", "1.0.13", "", "", ausrichtungen[i]);
            pfeoActivity activity = Robolectric.buildActivity(pfeoActivity.class).setup().get();
            // Runs work that the activity posted during setup, so the rotation is in place before
            // it is read.
            shadowOf(Looper.getMainLooper()).idle();
            View wurzel = activity.findViewById(R.id.constraintLayout_pfeo);
            // The orientation name is the assertion message, so a failure names the case that
            // broke.
            assertEquals(ausrichtungen[i], angefordert[i], activity.getRequestedOrientation());
            assertEquals(ausrichtungen[i], drehung[i], wurzel.getRotation(), 0.01);
        }
    }

    @Test
    public void loggerSchreibtZeilenUndWirftNie() throws Exception {
        // Each line starts with a date and time stamp, so the checks below match only the tail of
        // the line, including the trailing newline.
        Application app = Geraet.richteEin(false);
        FileLogger logger = new FileLogger(app);
        logger.log(app, "INFO", "Playlist geladen");
        logger.sendLogData("1", "7", "Fehler beim Laden");
        String log = Files.readString(new File(app.getFilesDir(), "pfeoplayer.log").toPath());
        assertTrue(log.contains("INFO - Playlist geladen\n"));
        assertTrue(log.contains("Betreiber 1 - Bildschirm 7 - Fehler beim Laden\n"));

        // ServicePFEOplayer wird mit new erzeugt und ist nie angehängt: sein Logger darf nicht werfen
        assertFalse(new ServicePFEOplayer().mitDemInternetVerbunden(app));
        // There is no assertion here: the test passes as long as this returns. FileLogger catches
        // any exception from getFilesDir on the unattached Context and only logs a warning.
        new FileLogger(new ServicePFEOplayer()).sendLogData("1", "7", "ohne Context");
    }
}
