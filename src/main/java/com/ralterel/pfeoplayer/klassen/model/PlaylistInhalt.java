/*
 * Holds one playlist entry as plain strings: name, source, duration, daily time window, weekday,
 * date range and type. The constructors fill different subsets and leave the rest null, and only
 * the end time can be changed after construction.
 */
package com.ralterel.pfeoplayer.klassen.model;

public class PlaylistInhalt {
    private String Bezeichnung, Dauer, Von, Bis, Typ, Quelle, Wochentag, Datum_Von, Datum_Bis;

    /**
     * Takes the source first, unlike the other constructors, yet stores only the name; source,
     * duration and all schedule fields stay null for such an entry.
     */
    public PlaylistInhalt(String quelle, String bezeichnung, String dauer) {
        this.Bezeichnung = bezeichnung;
    }

    public PlaylistInhalt(String bezeichnung, String quelle, String dauer, String von, String bis, String wochentag, String datum_von, String datum_bis, String typ) {
        Bezeichnung = bezeichnung;
        Quelle = quelle;
        Dauer = dauer;
        Von = von;
        Bis = bis;
        Wochentag = wochentag;
        Datum_Von = datum_von;
        Datum_Bis = datum_bis;
        Typ = typ;
    }

    public PlaylistInhalt(String bezeichnung, String quelle, String dauer, String von, String bis, String typ) {
        Bezeichnung = bezeichnung;
        Quelle = quelle;
        Dauer = dauer;
        Von = von;
        Bis = bis;
        Typ = typ;
    }

    public PlaylistInhalt(String bezeichnung, String dauer, String von, String bis, String typ) {
        Bezeichnung = bezeichnung;
        Dauer = dauer;
        Von = von;
        Bis = bis;
        Typ = typ;
    }

    @Override
    public String toString() {
        // The list text shows only the name framed by dashes, e.g. " - Intro - " for the name
        // Intro.
        return " - " + Bezeichnung + " - ";
    }

    public String getBezeichnung() {
        return Bezeichnung;
    }


    public String getBis() {
        return Bis;
    }

    public String getDatum_Bis() {
        return Datum_Bis;
    }

    public String getDatum_Von() {
        return Datum_Von;
    }

    public String getDauer() {
        return Dauer;
    }


    public String getQuelle() {
        return Quelle;
    }

    public String getTyp() {
        return Typ;
    }

    public String getVon() {
        return Von;
    }

    public String getWochentag() {
        return Wochentag;
    }

    public void setBis(String bis) {
        Bis = bis;
    }
}
