/*
 * Robolectric tests for the playback cycle through the image, video and web players, run against a
 * backend substitute and a data file prepared by Geraet. Each test starts from a screen profile
 * stored in SharedPrefBETREIBER and enters the cycle through InternActivity's start button or by
 * building a player directly. Display times expire by advancing the main looper. spiele requires
 * that exactly one successor was launched before building it, and laufe runs out the display time
 * and tears the activity down once it finishes. The tests cover two cycles ending in a data
 * reload, logout of an unknown screen, and the fallback to the waiting screen pfeoActivity.
 */
package com.ralterel.pfeoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.player.BildActivity;
import com.ralterel.pfeoplayer.player.VideoActivity;
import com.ralterel.pfeoplayer.player.WebActivity;
import com.ralterel.pfeoplayer.player.pfeoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Playlist with a header row and one entry whose date range has already ended, so no element
     * is active; tests use it to force the waiting screen.
     */
    private static final String NUR_INAKTIV = "[[\"Kopf\"],[\"Sommeraktion\",\"bilder/sommer.png\",\"10\",\"00:00\",\"00:00\",\"1111111\",\"01.06.2020\",\"31.08.2020\"]]";
    /**
     * Preferences handle from speichereBildschirm; tests both read the player's progress through
     * it and write to it to preset states.
     */
    private SharedPrefBETREIBER infos;
    /**
     * Content base URL built from the pfeoplayer.root_url system property; relative sources such
     * as bilder/fruehstueck.png are expected to resolve against it.
     */
    private String inhalte;

    @Before
    public void setUp() throws Exception {
        Geraet.mitBackend();
        infos = Geraet.speichereBildschirm(null);
        inhalte = System.getProperty("pfeoplayer.root_url") + "/standorte/1/inhalte/";
    }


    /**
     * Lässt höchstens die Anzeigedauer ablaufen; sobald die Activity beendet ist, wird sie wie von
     * Android gestoppt (ein Video kann vor seiner Anzeigedauer enden).
     */
    private static void laufe(ActivityController<?> controller, int sekunden) {
        // Steps in 100 ms slices instead of one jump so the loop stops as soon as the activity
        // finishes; sekunden = 10 gives at most 100 steps.
        for (int ms = 0; ms < sekunden * 1000 && !controller.get().isFinishing(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Only a finished activity is destroyed; one still running when the time is up is left as
        // it is.
        if (controller.get().isFinishing()) {
            controller.pause().stop().destroy();
        }
    }

    /** Öffnet den Player, den die App als einzige Activity gestartet hat. */
    private <T extends Activity> ActivityController<T> spiele(Class<T> klasse) {
        // The list comparison fails if another class or more than one start was recorded.
        assertEquals(List.of(klasse.getName()), Geraet.alleGestartet());
        // The player is built with an empty Intent, so what it shows cannot come from intent
        // extras.
        return Robolectric.buildActivity(klasse, new Intent()).setup();
    }

    @Test
    public void zyklusUeberBildVideoUndWebBisZurAktualisierung() throws Exception {
        // Renaming the device from "Theke" to "Fenster" in the backend data makes the later reload
        // visible through getGeraetBezeichnung.
        Files.writeString(Geraet.datenDatei(), Files.readString(Geraet.datenDatei()).replace("\"Theke\"", "\"Fenster\""));
        // Clicking the start button launches the first player, which spiele then picks up.
        Robolectric.buildActivity(InternActivity.class).setup().get().findViewById(R.id.btnStartePlayer).performClick();

        // Two passes: the cycle counter must read "1" and then "2", and the end of the second pass
        // triggers the reload.
        for (int zyklus = 1; zyklus <= 2; zyklus++) {
            ActivityController<BildActivity> bild = spiele(BildActivity.class);
            ImageView bildView = bild.get().findViewById(R.id.ivBildActivity);
            // The image loads asynchronously, so warteAuf polls until a drawable is set before the
            // stored source is checked.
            Geraet.warteAuf(() -> bildView.getDrawable() != null);
            assertEquals(inhalte + "bilder/fruehstueck.png", infos.getAktuellesElementQuelle());
            assertEquals(Integer.toString(zyklus), infos.getAktuellerZyklus());
            // Bildschirm aus und wieder an: die Anzeigedauer läuft neu
            bild.pause().stop().restart().resume();
            laufe(bild, 10);

            ActivityController<VideoActivity> video = spiele(VideoActivity.class);
            StyledPlayerView playerView = video.get().findViewById(R.id.playerView);
            assertEquals(inhalte + "video/kaffee.mp4", playerView.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
            laufe(video, 15);

            ActivityController<WebActivity> web = spiele(WebActivity.class);
            // Unlike the image and video paths, the web source is an absolute URL and is loaded
            // unchanged.
            assertEquals("https://example.org/", shadowOf((WebView) web.get().findViewById(R.id.webViewPlayer)).getLastLoadedUrl());
            web.pause().stop().restart().resume();
            laufe(web, 20);
        }
        // Nach dem letzten Element des letzten Zyklus wurden die Daten neu geladen
        Geraet.warteAuf(() -> infos.getGeraetBezeichnung().equals("Fenster"));
        // After the reload the counters are back at cycle "1" and element "0", and the image
        // player has been started again.
        assertEquals("1", infos.getAktuellerZyklus());
        assertEquals("0", infos.getAktuellesElement());
        assertEquals(BildActivity.class.getName(), Geraet.zuletztGestartet());
    }

    @Test
    public void nachDemLetztenZyklusMeldetEinUnbekannterBildschirmAb() throws Exception {
        // Replacing the token "a1b2c" with null in the backend data makes this screen unknown
        // there.
        Files.writeString(Geraet.datenDatei(), Files.readString(Geraet.datenDatei()).replace("\"a1b2c\"", "null"));
        // Presets the last element of the last cycle with a 20000 ms display time, so the web
        // player's end reaches the end-of-cycle path at once.
        infos.setAktuellerZyklus("2");
        infos.setAktuellesElement("2");
        infos.setPlaylistInhaltGroesse("3");
        infos.setAktuellesElementDauer("20000");
        Robolectric.buildActivity(WebActivity.class).setup();
        // Logout shows up as istEingelogt turning false, after which TokenActivity is the last
        // start.
        Geraet.warteAuf(() -> !infos.istEingelogt());
        assertEquals(TokenActivity.class.getName(), Geraet.zuletztGestartet());
    }

    @Test
    public void ohneNetzOderOhneAktivesElementFolgtDerWarteschirm() throws Exception {
        Robolectric.buildActivity(InternActivity.class).setup().get().findViewById(R.id.btnStartePlayer).performClick();
        ActivityController<BildActivity> bild = spiele(BildActivity.class);
        // Going offline during the image's display time sends the cycle to pfeoActivity instead of
        // the next player.
        Geraet.setzeOnline(false);
        laufe(bild, 10);
        assertEquals(pfeoActivity.class.getName(), Geraet.zuletztGestartet());

        Geraet.setzeOnline(true);
        Robolectric.buildActivity(InternActivity.class).setup().get().findViewById(R.id.btnStartePlayer).performClick();
        bild = spiele(BildActivity.class);
        // Swapping in a playlist without an active element leads to the same waiting screen when
        // the image ends.
        infos.setAktuellerPlaylistInhalt(NUR_INAKTIV);
        laufe(bild, 10);
        assertEquals(pfeoActivity.class.getName(), Geraet.zuletztGestartet());
    }

    @Test
    public void warteschirmOeffnetDenPlayerSobaldEinElementAktivIst() throws Exception {
        Geraet.speichereBildschirm(NUR_INAKTIV);
        ActivityController<pfeoActivity> warten = Robolectric.buildActivity(pfeoActivity.class).setup();
        // With only an inactive element, the waiting screen starts nothing on setup.
        assertNull(Geraet.zuletztGestartet());
        warten.pause().stop().restart().resume();

        // An always-active web entry; within ten looper seconds the waiting screen notices it,
        // launches WebActivity and stores its source as current.
        infos.setAktuellerPlaylistInhalt("[[\"Kopf\"],[\"Speisekarte\",\"https://example.org/\",\"20\",\"00:00\",\"00:00\",\"1111111\",\"\",\"\"]]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(WebActivity.class.getName(), Geraet.zuletztGestartet());
        assertEquals("https://example.org/", infos.getAktuellesElementQuelle());

        Geraet.setzeOnline(false);
        // A waiting screen created offline shows the no-WLAN message in tvPfeoInfo.
        pfeoActivity offline = Robolectric.buildActivity(pfeoActivity.class).setup().get();
        assertEquals("Es besteht keine WLAN-Verbindung!", ((TextView) offline.findViewById(R.id.tvPfeoInfo)).getText().toString());
    }
}
