/*
 * Tests the player's data helpers: cache cleanup, the GUID license file, playlist storage and
 * download, starting playback, and the loading and screensaver screens. Each test starts from
 * Geraet.mitBackend, with the local backend from stubs/ reset to its original data and the device
 * online. Timer-driven steps are reached by advancing the main looper's simulated clock. Network
 * answers are awaited with Geraet.warteAuf.
 */
package com.ralterel.pfeoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralterel.pfeoplayer.activities.LoadingActivity;
import com.ralterel.pfeoplayer.activities.ScreensaverActivity;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.player.pfeoActivity;
import com.ralterel.pfeoplayer.service.data.DataLoader;
import com.ralterel.pfeoplayer.service.data.DownloadService;
import com.ralterel.pfeoplayer.service.data.LicenseUtils;
import com.ralterel.pfeoplayer.service.data.PlaylistManager;
import com.ralterel.pfeoplayer.service.data.PlaylistUtils;
import com.ralterel.pfeoplayer.service.data.StorageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DatenHelferTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Because the backend data is reset before every test, edits one test makes to the data
        // file do not leak into the next.
        app = Geraet.mitBackend();
    }

    /**
     * Creates a file whose content is its own name and backdates its modification time. For 31
     * days that is 31 * 86,400,000 = 2,678,400,000 ms. Since alterTage is a long, the product is
     * computed in long, so 400 days does not overflow.
     */
    private File datei(String name, long alterTage) throws Exception {
        File f = new File(app.getFilesDir(), name);
        Files.writeString(f.toPath(), name);
        f.setLastModified(System.currentTimeMillis() - alterTage * 24 * 60 * 60 * 1000);
        return f;
    }

    @Test
    public void cacheBehaeltPlaylistDateienUndGeschuetzteUndLoeschtAlte() throws Exception {
        // The playlist names bilder/alt_in_playlist.png, so that file counts as in use even though
        // it is 40 days old.
        Files.writeString(new File(app.getFilesDir(), "playlist.mpl").toPath(), "[[\"x\",\"bilder/alt_in_playlist.png\"]]");
        // The ages straddle the cutoff: alt.png at 31 days must go, while jung.png at 30 days
        // stays. settings.map and DeviceID.txt stay at 400 days, so those names are kept whatever
        // their age.
        File inPlaylist = datei("alt_in_playlist.png", 40), alt = datei("alt.png", 31), jung = datei("jung.png", 30),
                settings = datei("settings.map", 400), geraet = datei("DeviceID.txt", 400);
        DataLoader.clearLocalCache(app);
        assertFalse(alt.exists());
        assertTrue(inPlaylist.exists() && jung.exists() && settings.exists() && geraet.exists());
    }

    @Test
    public void lizenzDateiSpiegeltDieGuid() {
        // No GUID.txt exists yet, so the status reads as false.
        assertFalse(LicenseUtils.readLicenseStatusFromFile(app));
        app.getSharedPreferences("mySettings", 0).edit().putString("GUID", "4711-abc").commit();
        LicenseUtils.storeLicenseStatusInFile(app);
        // The status is true only while the GUID in mySettings matches what was stored. Changing
        // one character on the next lines turns it false.
        assertTrue(LicenseUtils.readLicenseStatusFromFile(app));
        app.getSharedPreferences("mySettings", 0).edit().putString("GUID", "4711-abd").commit();
        assertFalse(LicenseUtils.readLicenseStatusFromFile(app));
        app.getSharedPreferences("mySettings", 0).edit().putString("GUID", "").commit();
        LicenseUtils.storeLicenseStatusInFile(app);
        // With an empty GUID, storing removes the GUID.txt written earlier instead of writing a
        // new one.
        assertFalse(new File(app.getFilesDir(), "GUID.txt").exists());
    }

    @Test
    public void playlistOrdnerGiltAlsHeruntergeladen() {
        // Having the folder playlists/<id> is enough to count as downloaded; it needs no content.
        new File(app.getFilesDir(), "playlists/3").mkdirs();
        assertTrue(new StorageService(app).isPlaylistDownloaded("3"));
        assertFalse(new StorageService(app).isPlaylistDownloaded("4"));
    }

    @Test
    public void downloadPlayListSchreibtPlaylistMpl() throws Exception {
        File mpl = new File(app.getFilesDir(), "playlist.mpl");
        // An id the backend data does not hold is requested first. It must neither throw nor keep
        // the later request for 3 from writing playlist.mpl.
        PlaylistUtils.downloadPlayList(app, "99");
        PlaylistUtils.downloadPlayList(app, "3");
        // The download finishes off the main thread, so this polls for up to 10 s while running
        // the looper.
        Geraet.warteAuf(mpl::exists);
        assertTrue(Files.readString(mpl.toPath()).contains("bilder/fruehstueck.png"));
    }

    @Test
    public void handlePlaylistStartetDieWiedergabeUeberDenWarteschirm() throws Exception {
        SharedPrefBETREIBER infos = Geraet.speichereBildschirm(null);
        new PlaylistManager(Robolectric.buildActivity(ScreensaverActivity.class).setup().get(), infos).handlePlaylist();
        // zuletztGestartet also empties Robolectric's list of started intents, so later checks see
        // only new launches.
        assertEquals(pfeoActivity.class.getName(), Geraet.zuletztGestartet());
    }

    @Test
    public void downloadServiceZeigtDenLadeschirmUndOeffnetNach5SekundenInternActivity() {
        // A one-element array lets the lambda record the callback.
        boolean[] fertig = {false};
        ScreensaverActivity activity = Robolectric.buildActivity(ScreensaverActivity.class).setup().get();
        new DownloadService(activity, new SharedPrefBETREIBER(activity, "BETREIBER_INFOS")).downloadPlaylist("3", () -> fertig[0] = true);
        // LoadingActivity is launched at once, before any simulated time passes.
        assertEquals(LoadingActivity.class.getName(), Geraet.zuletztGestartet());
        // Once 5 simulated seconds have passed, both the callback and the launch of InternActivity
        // have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(fertig[0]);
        assertEquals(InternActivity.class.getName(), Geraet.zuletztGestartet());
    }

    @Test
    public void ladeUndSchonerSchirmOeffnen() {
        LoadingActivity laden = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After 5 s the loading screen finishes itself and opens InternActivity.
        assertTrue(laden.isFinishing());
        assertEquals(InternActivity.class.getName(), Geraet.zuletztGestartet());
        assertFalse(Robolectric.buildActivity(ScreensaverActivity.class).setup().get().isFinishing());

        // Mit Zurück vor Ablauf verlassen: kein nächster Schirm
        ActivityController<LoadingActivity> verlassen = Robolectric.buildActivity(LoadingActivity.class).setup();
        verlassen.get().onBackPressed();
        verlassen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The loading screen was left and destroyed before its 5 s ran out, so nothing is launched
        // when they pass.
        assertNull(Geraet.zuletztGestartet());
    }
}
