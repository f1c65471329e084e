/*
 * Drives InternActivity against the local backend. Each test starts with fresh data and screen 7
 * saved as it is after linking, at cycle 1 and element 0. The tests cover the shown operator data
 * and playlist rows with their colours, the offline menu and start button, refreshing from the
 * server, the start button, the 20 second auto-start and logging out. Server actions answer on
 * other threads, so those tests wait with Geraet.warteAuf. Timer tests advance the main looper's
 * simulated clock instead.
 */
package com.ralterel.pfeoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.player.BildActivity;
import com.ralterel.pfeoplayer.player.pfeoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InternActivityTest {
    private Application app;
    /**
     * These are the same preferences the activity reads, so setters called before buildActivity
     * shape what it shows, and the activity's writes can be asserted here.
     */
    private SharedPrefBETREIBER infos;

    @Before
    public void setUp() throws Exception {
        app = Geraet.mitBackend();
        infos = Geraet.speichereBildschirm(null);
    }

    /**
     * The cast assumes the id belongs to a TextView.
     */
    private static String text(InternActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Creates and binds a row directly through the adapter, without the RecyclerView's own layout
     * pass, so any position can be inspected. It always passes view type 0.
     */
    private static View zeile(RecyclerView liste, int position) {
        RecyclerView.ViewHolder holder = liste.getAdapter().createViewHolder(liste, 0);
        liste.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void zeigtDatenUndPlaylistMitAusgegrautenUndAktuellenZeilen() {
        // These values describe the element being played. The Kaffee row at position 1 is then
        // expected in farbe_01.
        infos.setAktuellesElementBezeichnung("Kaffee");
        infos.setAktuellesElementDauer("15000");
        infos.setAktuellesElementVon("00:00");
        infos.setAktuellesElementBis("00:00");
        InternActivity activity = Robolectric.buildActivity(InternActivity.class).setup().get();

        assertEquals("Café am Markt GmbH", text(activity, R.id.tvBetreiberFirmenname));
        assertEquals("Café am Markt", text(activity, R.id.tvStandort));
        assertEquals("Theke", text(activity, R.id.tvBildschirm));
        assertEquals("Tagesangebot", text(activity, R.id.tvPlaylist));
        // The 1 comes from the cycle that speichereBildschirm set.
        assertEquals("1 / 2", text(activity, R.id.tvZyklen));
        // The stored version 1.0.13 is shown with the suffix "+ DEV" in this build.
        assertEquals("v. 1.0.13+ DEV", text(activity, R.id.tvVersion));
        assertEquals("10.12.2026 16:30", text(activity, R.id.tvLetzteAktualisierung));

        RecyclerView liste = activity.findViewById(R.id.rVPlaylistInhalt);
        // The stored playlist yields four rows. Positions 0, 1 and 3 are inspected below.
        assertEquals(4, liste.getAdapter().getItemCount());
        View fruehstueck = zeile(liste, 0), kaffee = zeile(liste, 1), sommer = zeile(liste, 3);
        assertEquals("Kaffee", ((TextView) kaffee.findViewById(R.id.item_bezeichnung)).getText().toString());
        assertEquals("Mo - So", ((TextView) kaffee.findViewById(R.id.item_wochentage)).getText().toString());
        assertEquals("01.06.2020 - 31.08.2020", ((TextView) sommer.findViewById(R.id.item_datum)).getText().toString());
        // There are three states: an ordinary row in farbe_02, the current element in farbe_01,
        // and the inactive Sommeraktion greyed in farbe_02_40.
        assertEquals(app.getColor(R.color.farbe_02), ((TextView) fruehstueck.findViewById(R.id.item_bezeichnung)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.farbe_01), ((TextView) kaffee.findViewById(R.id.item_bezeichnung)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.farbe_02_40), ((TextView) sommer.findViewById(R.id.item_bezeichnung)).getCurrentTextColor());
        // Eine ausgegraute Zeile, wiederverwendet für ein aktives Element
        RecyclerView.ViewHolder holder = liste.getAdapter().createViewHolder(liste, 0);
        liste.getAdapter().bindViewHolder(holder, 3);
        // Rebinding a greyed holder to row 0 must restore farbe_02. This shows that binding sets
        // the colour in every case, not only when it greys a row.
        liste.getAdapter().bindViewHolder(holder, 0);
        assertEquals(app.getColor(R.color.farbe_02), ((TextView) holder.itemView.findViewById(R.id.item_bezeichnung)).getCurrentTextColor());

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Online, the Wi-Fi icon is shown and the no-Wi-Fi icon is hidden.
        assertTrue(menu.findItem(R.id.toolbar_item_wlan).isVisible());
        assertFalse(menu.findItem(R.id.toolbar_item_wlan_aus).isVisible());
    }

    @Test
    public void ohneAnmeldungGehtEsZurTokenActivity() {
        // With the login cleared, the activity finishes and opens TokenActivity during setup.
        infos.betreiberAbmelden();
        InternActivity activity = Robolectric.buildActivity(InternActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(TokenActivity.class.getName(), Geraet.zuletztGestartet());
    }

    @Test
    public void ohneNetzZeigtDasMenuKeinWlanUndDerStartTutNichts() {
        // The device is set offline before the build, so the menu reflects it when the activity is
        // created.
        Geraet.setzeOnline(false);
        InternActivity activity = Robolectric.buildActivity(InternActivity.class).setup().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.toolbar_item_wlan_aus).isVisible());
        assertFalse(menu.findItem(R.id.toolbar_item_wlan).isVisible());
        activity.findViewById(R.id.btnStartePlayer).performClick();
        // Offline, the start button launches nothing and leaves the activity open.
        assertNull(Geraet.zuletztGestartet());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aktualisierenSpeichertDieDatenDesServersUndSetztDieZaehlerZurueck() throws Exception {
        // The counters are moved off 1 and 0, and the screen and an element are renamed in the
        // server data, so every effect of the refresh can be observed.
        infos.setAktuellerZyklus("2");
        infos.setAktuellesElement("2");
        Files.writeString(Geraet.datenDatei(), Files.readString(Geraet.datenDatei()).replace("\"Theke\"", "\"Fenster\"").replace("\"Kaffee\"", "\"Tee\""));
        InternActivity activity = Robolectric.buildActivity(InternActivity.class).setup().get();
        activity.findViewById(R.id.btnPlaylistAktualisieren).performClick();
        // The answer arrives off the main thread, so this waits on the saved screen name.
        Geraet.warteAuf(() -> infos.getGeraetBezeichnung().equals("Fenster"));
        assertEquals("1", infos.getAktuellerZyklus());
        assertEquals("0", infos.getAktuellesElement());
        // The location URL is saved as root_url + "/standorte/1".
        assertEquals(System.getProperty("pfeoplayer.root_url") + "/standorte/1", infos.getStandortURL());
        // Ein Druck genügt: die Übersicht zeigt die Antwort des Servers
        assertEquals("Fenster", text(activity, R.id.tvBildschirm));
        assertEquals("1 / 2", text(activity, R.id.tvZyklen));
        // Row 1 now reads Tee, so the list was rebuilt from the new content.
        assertEquals("Tee", ((TextView) zeile(activity.findViewById(R.id.rVPlaylistInhalt), 1).findViewById(R.id.item_bezeichnung)).getText().toString());
        assertEquals("Der Bildschirm wurde aktualisiert", ShadowToast.getTextOfLatestToast());

        // Weitere Aktualisierungen starten keine neuen Dispatcher-Threads
        long dispatcher = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        activity.findViewById(R.id.btnPlaylistAktualisieren).performClick();
        activity.findViewById(R.id.btnPlaylistAktualisieren).performClick();
        // Both counts include every NetworkDispatcher in the JVM, including those from earlier
        // tests, so only the difference matters.
        assertEquals(dispatcher, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }

    @Test
    public void aktualisierenMeldetAbWennDerServerDenBildschirmNichtMehrKennt() throws Exception {
        // Replaces the quoted value "a1b2c" in the server data with null. The refresh is then
        // expected to log the screen out.
        Files.writeString(Geraet.datenDatei(), Files.readString(Geraet.datenDatei()).replace("\"a1b2c\"", "null"));
        InternActivity activity = Robolectric.buildActivity(InternActivity.class).setup().get();
        activity.findViewById(R.id.btnPlaylistAktualisieren).performClick();
        Geraet.warteAuf(() -> !infos.istEingelogt());
        // Logging out also opens TokenActivity.
        assertEquals(TokenActivity.class.getName(), Geraet.zuletztGestartet());
    }

    @Test
    public void startKnopfOeffnetDenPlayerDesAktuellenElements() {
        InternActivity activity = Robolectric.buildActivity(InternActivity.class).setup().get();
        activity.findViewById(R.id.btnStartePlayer).performClick();
        // Element 0 of the stored playlist opens BildActivity.
        assertEquals(BildActivity.class.getName(), Geraet.zuletztGestartet());
        assertEquals("bild", infos.getAktuellesElementTyp());
        // The source is root_url + "/standorte/1/inhalte/" followed by the relative path from the
        // playlist row.
        assertEquals(System.getProperty("pfeoplayer.root_url") + "/standorte/1/inhalte/bilder/fruehstueck.png", infos.getAktuellesElementQuelle());
        assertEquals("10000", infos.getAktuellesElementDauer());
        assertEquals("3", infos.getPlaylistInhaltGroesse());

        // Ein gespeichertes Element hinter den aktiven beginnt wieder beim ersten
        infos.setAktuellesElement("3");
        Robolectric.buildActivity(InternActivity.class).setup().get().findViewById(R.id.btnStartePlayer).performClick();
        assertEquals(BildActivity.class.getName(), Geraet.zuletztGestartet());
        // The wrap to element 0 is saved in the preferences, not only used for the launch.
        assertEquals("0", infos.getAktuellesElement());
    }

    @Test
    public void startetNach20SekundenVonSelbstUndOhneAktivesElementDenWarteschirm() throws Exception {
        // A header row plus one Sommeraktion row that is not active. The auto-start should then
        // open pfeoActivity rather than a player.
        Geraet.speichereBildschirm("[[\"Kopf\"],[\"Sommeraktion\",\"bilder/sommer.png\",\"10\",\"00:00\",\"00:00\",\"1111111\",\"01.06.2020\",\"31.08.2020\"]]");
        InternActivity activity = Robolectric.buildActivity(InternActivity.class).setup().get();
        // Nothing is launched after 19 s, and the launch comes with the 20th second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertNull(Geraet.zuletztGestartet());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(pfeoActivity.class.getName(), Geraet.zuletztGestartet());
        // The activity finishes itself after the automatic start.
        assertTrue(activity.isFinishing());

        // Ohne finish() zerstört, etwa beim Drehen, startet sie nichts mehr
        Robolectric.buildActivity(InternActivity.class).setup().destroy();
        // A full 20 s pass with no launch from the destroyed activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(Geraet.zuletztGestartet());
    }

    @Test
    public void abmeldenHebtDieVerknuepfungAufOderZeigtDieAblehnung() throws Exception {
        InternActivity activity = Robolectric.buildActivity(InternActivity.class).setup().get();
        // With an id of 99, the server rejects the logout.
        infos.setBildschirmId("99");
        shadowOf(activity).clickMenuItem(R.id.toolbar_item_abmelden);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two dialogs mean the confirmation plus the rejection message.
        Geraet.warteAuf(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertTrue(Geraet.texte(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Der Bildschirm ist nicht bekannt oder nicht verknüpft."));
        // After the rejection the login is kept.
        assertTrue(infos.istEingelogt());

        infos.setBildschirmId("7");
        shadowOf(activity).clickMenuItem(R.id.toolbar_item_abmelden);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Geraet.warteAuf(() -> !infos.istEingelogt());
        assertEquals(TokenActivity.class.getName(), Geraet.zuletztGestartet());
        // The successful logout also removed the value "a1b2c" from the server data.
        assertFalse(Files.readString(Geraet.datenDatei()).contains("\"a1b2c\""));
    }
}
