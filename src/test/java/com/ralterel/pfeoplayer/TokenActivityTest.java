/*
 * Robolectric tests for TokenActivity, which shows the device's token, asks the backend substitute
 * whether it is linked, and opens InternActivity on success. A successful link fills the
 * BETREIBER_INFOS preferences with screen, device and operator data and writes the device id into
 * the backend data file. The shown token follows Settings.Secure.ANDROID_ID, so the tests change
 * that value to simulate an unknown device. The tests cover a known token, an unknown one asked
 * again after 15 seconds, a device already linked locally, and the offline dialog.
 * warteEineSekunde leaves room for late backend answers, so a duplicate start would show up in
 * alleGestartet.
 */
package com.ralterel.pfeoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TokenActivityTest {
    /**
     * Application from Geraet.mitBackend, used to change ANDROID_ID and to open the
     * BETREIBER_INFOS preferences the assertions read.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Geraet.mitBackend();
    }

    @Test
    public void bekanntesTokenVerknuepftUndOeffnetInternActivity() throws Exception {
        TokenActivity activity = Robolectric.buildActivity(TokenActivity.class).setup().get();
        assertEquals("a1b2c", ((TextView) activity.findViewById(R.id.tvToken)).getText().toString());

        // The link check answers asynchronously, so warteAuf polls until the activity has
        // finished.
        Geraet.warteAuf(activity::isFinishing);
        // Beim Start geht nur eine Anfrage hinaus: die Übersicht öffnet genau einmal
        warteEineSekunde();
        // A single entry after the extra second shows that no later answer opened InternActivity a
        // second time.
        assertEquals(List.of(InternActivity.class.getName()), Geraet.alleGestartet());
        SharedPrefBETREIBER infos = new SharedPrefBETREIBER(app, "BETREIBER_INFOS");
        assertEquals("7", infos.getBildschirmID());
        assertEquals(Geraet.ANDROID_ID, infos.getGeraetId());
        assertEquals("1.0.13", infos.getGeraetVersion());
        assertEquals("Café am Markt GmbH", infos.getBetreiberFirmenname());
        assertEquals("Tagesangebot", infos.getGeraetPlaylist());
        assertEquals("0", infos.getAktuellesElement());
        // Linking also records the device id in the backend data file.
        assertTrue(Files.readString(Geraet.datenDatei()).contains(Geraet.ANDROID_ID));
    }

    @Test
    public void unbekanntesTokenZeigtHinweisUndFragtAlle15SekundenWieder() throws Exception {
        // With this id the token becomes "zzzzz", which the backend data does not know yet.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "zzzzz0000000");
        // Ein vor dem Verknüpfen verlassener Token-Schirm fragt nicht weiter
        Robolectric.buildActivity(TokenActivity.class).setup().destroy();
        TokenActivity activity = Robolectric.buildActivity(TokenActivity.class).setup().get();
        // The hint is searched among all texts under the decor view until it appears.
        Geraet.warteAuf(() -> Geraet.texte(activity.getWindow().getDecorView()).contains("Der Bildschirm wurde noch nicht verknüpft"));
        assertNull(Geraet.zuletztGestartet());

        // Der Betreiber verknüpft den Bildschirm mit dem Token "zzzzz"
        Files.writeString(Geraet.datenDatei(), Files.readString(Geraet.datenDatei()).replace("\"a1b2c\"", "\"zzzzz\""));
        // Advancing 15 looper seconds triggers the repeated query, which now finds "zzzzz".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Geraet.warteAuf(activity::isFinishing);
        warteEineSekunde();
        assertEquals(List.of(InternActivity.class.getName()), Geraet.alleGestartet());
    }

    /** Lässt späten Antworten des Backend-Ersatzes Zeit, anzukommen. */
    private static void warteEineSekunde() throws InterruptedException {
        // Wall-clock time is used, so the full second passes regardless of the Robolectric looper
        // clock.
        long ende = System.currentTimeMillis() + 1000;
        Geraet.warteAuf(() -> System.currentTimeMillis() > ende);
    }

    @Test
    public void verknuepftesGeraetLaedtGleichDieBildschirmdaten() throws Exception {
        // Token passt nicht mehr, das Gerät ist aber schon verknüpft: es geht direkt zur Aktualisierung
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "zzzzz0000000");
        SharedPrefBETREIBER infos = new SharedPrefBETREIBER(app, "BETREIBER_INFOS");
        // A stored screen id together with the matching device id counts as already linked, so the
        // activity opens InternActivity without the token matching.
        infos.setBildschirmId("7");
        infos.setGeraetId(Geraet.ANDROID_ID);
        TokenActivity activity = Robolectric.buildActivity(TokenActivity.class).setup().get();
        Geraet.warteAuf(activity::isFinishing);
        assertEquals(InternActivity.class.getName(), Geraet.zuletztGestartet());
        assertTrue(infos.istEingelogt());
        // "Theke" comes from the backend data, showing that screen data was loaded during this
        // start.
        assertEquals("Theke", infos.getGeraetBezeichnung());
    }

    @Test
    public void ohneNetzOeffnetDerDialogDieWlanEinstellungen() {
        Geraet.setzeOnline(false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "zzzzz0000000");
        // Offline, the dialog is already showing after setup, without any looper advance.
        Robolectric.buildActivity(TokenActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the posted click handling start the WLAN settings screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.android.settings.wifi.WifiSettings", Geraet.zuletztGestartet());
    }
}
