/*
 * Tests the activity rules of ServicePFEOplayer.istElementAktiv and how filterePlaylist steps
 * through a stored playlist. The arguments are start time, end time, a seven-character weekday
 * mask, and a first and a last date. uhr and tag build times and dates relative to the current
 * clock, so expectations follow the real time of the run. The last test checks that
 * filterePlaylist moves the element index, wraps to the start, counts cycles, and reports a
 * playlist with no active element.
 */
package com.ralterel.pfeoplayer;

import static com.ralterel.pfeoplayer.service.ServicePFEOplayer.istElementAktiv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.service.ServicePFEOplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class RegelnTest {
    /**
     * Mask with every day set; the character at index i stands for weekday i, Monday at index 0.
     */
    private static final String IMMER = "1111111";

    private static String uhr(int stunden) {
        // Offset from now in hours, formatted HH:mm; at 14:30, uhr(-1) is "13:30" and uhr(2) is
        // "16:30", and values wrap past midnight.
        return LocalTime.now().plusHours(stunden).format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    private static String tag(int tage) {
        // Offset from today in days, in the dd.MM.yyyy form the date fields use.
        return LocalDate.now().plusDays(tage).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    @Test
    public void zeitfensterAuchUeberMitternacht() {
        // Equal start and end of "00:00" counts as the whole day.
        assertTrue(istElementAktiv("00:00", "00:00", IMMER, "", ""));
        assertTrue(istElementAktiv(uhr(-1), uhr(1), IMMER, "", ""));
        assertFalse(istElementAktiv(uhr(1), uhr(2), IMMER, "", ""));
        // Fenster über Mitternacht, jetzt im Teil nach Mitternacht bzw. außerhalb
        assertTrue(istElementAktiv(uhr(2), uhr(1), IMMER, "", ""));
        // From one hour ahead round to one hour ago leaves out exactly the two hours around now.
        assertFalse(istElementAktiv(uhr(1), uhr(-1), IMMER, "", ""));
        // An unparsable start time gives false instead of an exception.
        assertFalse(istElementAktiv("abc", "00:00", IMMER, "", ""));
    }

    @Test
    public void wochentageMontagZuerst() {
        // getValue runs from 1 for Monday to 7 for Sunday, so subtracting 1 gives the mask index;
        // Wednesday is index 2.
        int heute = LocalDate.now().getDayOfWeek().getValue() - 1;
        StringBuilder nurHeute = new StringBuilder("0000000"), ausserHeute = new StringBuilder(IMMER);
        nurHeute.setCharAt(heute, '1');
        ausserHeute.setCharAt(heute, '0');
        assertTrue(istElementAktiv("00:00", "00:00", nurHeute.toString(), "", ""));
        assertFalse(istElementAktiv("00:00", "00:00", ausserHeute.toString(), "", ""));
        // Ohne die optionale Maske gilt jeder Tag
        assertTrue(istElementAktiv("00:00", "00:00", "", "", ""));
    }

    @Test
    public void datumsgrenzenSindEingeschlossenUndOffen() {
        // Both date bounds are inclusive, so a range of only today is active.
        assertTrue(istElementAktiv("00:00", "00:00", IMMER, tag(0), tag(0)));
        assertFalse(istElementAktiv("00:00", "00:00", IMMER, tag(-5), tag(-1)));
        // An empty date leaves that side open.
        assertTrue(istElementAktiv("00:00", "00:00", IMMER, tag(-1), ""));
        assertFalse(istElementAktiv("00:00", "00:00", IMMER, tag(1), ""));
        assertTrue(istElementAktiv("00:00", "00:00", IMMER, "", tag(1)));
        assertFalse(istElementAktiv("00:00", "00:00", IMMER, "", tag(-1)));
    }

    @Test
    public void filterePlaylistRuecktWeiterBeginntVonVorneUndZaehltZyklen() throws Exception {
        Geraet.starteBackend();
        SharedPrefBETREIBER infos = Geraet.speichereBildschirm(null);
        // The stored size of 3 is the bound at which filterePlaylist wraps.
        infos.setPlaylistInhaltGroesse("3");
        ServicePFEOplayer service = new ServicePFEOplayer();
        assertFalse(service.pruefeZyklen(Geraet.richteEin(true)));

        // Moving from element 0 to 1 also copies that element's name, type and source into the
        // preferences.
        assertTrue(service.filterePlaylist(false));
        assertEquals("1", infos.getAktuellesElement());
        assertEquals("Kaffee", infos.getAktuellesElementBezeichnung());
        assertEquals("video", infos.getAktuellesElementTyp());
        // With true the index stays at 1.
        assertTrue(service.filterePlaylist(true));
        assertEquals("1", infos.getAktuellesElement());
        service.filterePlaylist(false);
        assertEquals("https://example.org/", infos.getAktuellesElementQuelle());
        // Stepping past index 2 wraps to "0" and raises the cycle from "1" to "2".
        service.filterePlaylist(false);
        assertEquals("0", infos.getAktuellesElement());
        assertEquals("2", infos.getAktuellerZyklus());

        // The only entry starts an hour from now, so nothing is active: filterePlaylist returns
        // false and stores the size as "0".
        infos.setAktuellerPlaylistInhalt("[[\"Kopf\"],[\"Nacht\",\"bilder/n.png\",\"5\",\"" + uhr(1) + "\",\"" + uhr(2) + "\",\"1111111\",\"\",\"\"]]");
        assertFalse(service.filterePlaylist(false));
        assertEquals("0", infos.getPlaylistInhaltGroesse());
    }
}
