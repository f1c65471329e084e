/*
 * Persists operator, location, device and playback state as strings in one private
 * SharedPreferences file whose name the caller supplies. The long ladeDaten stores the login flag
 * together with all profile values in a single commit, istEingelogt reads that flag back, and
 * betreiberAbmelden wipes the whole file. Between those, single-key setters record the running
 * playlist position and element details, each committing at once through the one editor made in
 * the constructor. Getters return an empty string for any missing key, and toString writes a
 * summary of those values to the log.
 */
package com.ralterel.pfeoplayer.klassen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

/**
 * The editor is taken in the constructor but committed only inside later methods, a pattern the
 * CommitPrefEdits lint check would otherwise report.
 */
@SuppressLint("CommitPrefEdits")
public class SharedPrefBETREIBER {

    /**
     * Tag for every log line written by toString and betreiberAbmelden.
     */
    private static final String LOG_TAG = "INFO";
    /**
     * Used only by the constructor to open the preferences file.
     */
    private Context mContext;
    /**
     * Each value is the actual key in the preferences file, so changing one leaves data saved
     * under the old key unread and its getter returns an empty string.
     */
    private static final String IST_ANGEMELDET =                   "IST_ANGEMELDET";
    private static final String BETREIBER_ID =                     "betreiberID";
    private static final String BETREIBER_EMAIL =                  "betreiberEmail";
    private static final String BETREIBER_FIRMENNAME =             "betreiberFirmenname";
    private static final String BETREIBER_NAME =                   "betreiberName";
    private static final String STANDORT_ID =                      "standortID";
    private static final String STANDORT_NAME =                    "standortName";
    private static final String STANDORT_ADRESSE =                 "standortAdresse";
    private static final String STANDORT_URL =                     "standortURL";
    private static final String BILDSCHIRM_ID =                    "bildschirmID";
    private static final String GERAET_ID =                        "geraetID";
    private static final String GERAET_BEZEICHNUNG =               "geraetBezeichnung";
    private static final String GERAET_PLAYLIST =                  "geraetPlaylist";
    private static final String PLAYLIST_INHALT =                  "playlistInhalt";
    private static final String GERAET_ZYKLEN =                    "geraetZyklen";
    private static final String GERAET_WERBEBILDSCHIRM =           "geraetWerbebildschirm";
    private static final String GERAET_VERSION =                   "geraetVersion";
    private static final String GERAET_ERSTELLT_AM =               "erstellt_am";
    private static final String GERAET_GEAENDERT_AM =              "geaendert_am";
    private static final String GERAET_AUSRICHTUNG =               "geraetAusrichtung";
    /**
     * The keys from here through AKTUELLES_ELEMENT_TYP are written only by single setters, never
     * by the long ladeDaten, so a fresh profile load keeps them while betreiberAbmelden removes
     * them.
     */
    private static final String AKTUELLER_ZYKLUS =                 "aktuellerZyklus";
    private static final String PLAYLIST_INHALT_GROESSE =          "playlistInhaltGroesse";
    private static final String AKTUELLES_ELEMENT =                "aktuellesElement";
    private static final String AKTUELLES_ELEMENT_BEZEICHNUNG =    "aktuellesElementBezeichnung";
    private static final String AKTUELLES_ELEMENT_QUELLE =         "aktuellesElementQuelle";
    private static final String AKTUELLES_ELEMENT_DAUER =          "aktuellesElementDauer";
    private static final String AKTUELLES_ELEMENT_VON =            "aktuellesElementVon";
    private static final String AKTUELLES_ELEMENT_BIS =            "aktuellesElementBis";
    private static final String AKTUELLES_ELEMENT_TYP =            "aktuellesElementTyp";
    /**
     * Holds the formatted text produced by setLetzteAktualisierung, not a raw time value.
     */
    private static final String LETZTE_AKTUALISIERUNG =            "letzteAktualisierung";
    /**
     * The stored key is einblenden rather than the constant's name, so renaming the constant alone
     * still reads the same stored value.
     */
    private static final String PLAYSTORE_HINWEIS =                "einblenden";
    private SharedPreferences mPreferences;
    /**
     * One editor serves every write; since each method commits right after its puts, no change
     * stays pending between calls.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Opens the file named sharedPrefFile in MODE_PRIVATE; instances built with the same name read
     * and write the same data.
     */
    public SharedPrefBETREIBER(Context context, String sharedPrefFile) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();}

    /**
     * Writes the login flag plus all nineteen arguments under their keys and commits them
     * together, so a reader sees either the previous set or the complete new one. Passing null for
     * an argument removes that key, after which its getter returns an empty string.
     */
    public void ladeDaten(
            String betreiberID,
            String betreiberEmail,
            String betreiberFirmenname,
            String betreiberName,
            String standortID,
            String standortName,
            String standortAdresse,
            String standortURL,
            String bildschirmID,
            String geraetID,
            String geraetBezeichnung,
            String geraetPlaylist,
            String playlistInhalt,
            String geraetZyklen,
            String geraetWerbebildschirm,
            String geraetVersion,
            String erstelltAm,
            String geaendertAm,
            String geraetAusrichtung)
    {
        // istEingelogt compares against exactly this text, so both must change together.
        mEditor.putString(IST_ANGEMELDET, "TRUE");
        mEditor.putString(BETREIBER_ID, betreiberID);
        mEditor.putString(BETREIBER_EMAIL, betreiberEmail);
        mEditor.putString(BETREIBER_FIRMENNAME, betreiberFirmenname);
        mEditor.putString(BETREIBER_NAME, betreiberName);
        mEditor.putString(STANDORT_ID, standortID);
        mEditor.putString(STANDORT_NAME, standortName);
        mEditor.putString(STANDORT_ADRESSE, standortAdresse);
        mEditor.putString(STANDORT_URL, standortURL);
        mEditor.putString(BILDSCHIRM_ID, bildschirmID);
        mEditor.putString(GERAET_ID, geraetID);
        mEditor.putString(GERAET_BEZEICHNUNG, geraetBezeichnung);
        mEditor.putString(GERAET_PLAYLIST, geraetPlaylist);
        mEditor.putString(PLAYLIST_INHALT, playlistInhalt);
        mEditor.putString(GERAET_ZYKLEN, geraetZyklen);
        mEditor.putString(GERAET_WERBEBILDSCHIRM, geraetWerbebildschirm);
        mEditor.putString(GERAET_VERSION, geraetVersion);
        mEditor.putString(GERAET_ERSTELLT_AM, erstelltAm);
        mEditor.putString(GERAET_GEAENDERT_AM, geaendertAm);
        mEditor.putString(GERAET_AUSRICHTUNG, geraetAusrichtung);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        mEditor.commit();}

    /**
     * Stores only the device ID, exactly like setGeraetId, and leaves the login flag and every
     * other key untouched.
     */
    public void ladeDaten(String geraetID)
    {
        mEditor.putString(GERAET_ID, geraetID);
        mEditor.commit();}

    /**
     * True only when the stored flag equals TRUE; a missing key reads as an empty string, so a
     * fresh or cleared file yields false.
     */
    public boolean istEingelogt(){if(Objects.equals(mPreferences.getString(IST_ANGEMELDET, ""), "TRUE"))
    { return true; }
    else
    { return false; }}

    /**
     * Each setter puts one key and commits it immediately, so a run of setters costs one
     * synchronous write per call.
     */
    public void setBildschirmId(String bildschirmID) {
        mEditor.putString(BILDSCHIRM_ID, bildschirmID);
        mEditor.commit();}

    /**
     * toString prints this value and getGeraetZyklen side by side, for example 2 and 5 as 2 / 5.
     */
    public void setAktuellerZyklus(String aktuellerZyklus) {
        mEditor.putString(AKTUELLER_ZYKLUS, aktuellerZyklus);
        mEditor.commit();}

        public void setGeraetVersion(String geraetVersion) {
        mEditor.putString(GERAET_VERSION, geraetVersion);
        mEditor.commit();}

    /**
     * Replaces the value the long ladeDaten stored under the same key.
     */
    public void setAktuellerPlaylistInhalt(String aktuellerPlaylistInhalt) {
        mEditor.putString(PLAYLIST_INHALT, aktuellerPlaylistInhalt);
        mEditor.commit();}

    /**
     * Printed in toString after the one-based element number, so a stored element 0 with size 4
     * logs 1 / 4.
     */
    public void setPlaylistInhaltGroesse(String playlistInhaltGroesse) {
        mEditor.putString(PLAYLIST_INHALT_GROESSE, playlistInhaltGroesse);
        mEditor.commit();}

    /**
     * Must hold decimal digits or be empty, since toString parses it with Integer.parseInt and
     * non-numeric text makes that call throw NumberFormatException.
     */
    public void setAktuellesElement(String element) {
        mEditor.putString(AKTUELLES_ELEMENT, element);
        mEditor.commit();}

    public void setAktuellesElementQuelle (String elementQuelle) {
        mEditor.putString(AKTUELLES_ELEMENT_QUELLE, elementQuelle);
        mEditor.commit();}

    public void setAktuellesElementBezeichnung (String elementBezeichnung) {
        mEditor.putString(AKTUELLES_ELEMENT_BEZEICHNUNG, elementBezeichnung);
        mEditor.commit();}

    /**
     * toString logs only the leading digits of this text, chosen by its length.
     */
    public void setAktuellesElementDauer (String elementDauer) {
        mEditor.putString(AKTUELLES_ELEMENT_DAUER, elementDauer);
        mEditor.commit();}

    /**
     * toString prints this value, then the current time, then the value from
     * setAktuellesElementBis.
     */
    public void setAktuellesElementVon (String elementVon) {
        mEditor.putString(AKTUELLES_ELEMENT_VON, elementVon);
        mEditor.commit();}
    public void setAktuellesElementBis (String elementBis) {
        mEditor.putString(AKTUELLES_ELEMENT_BIS, elementBis);
        mEditor.commit();}

    public void setAktuellesElementTyp (String elementTyp) {
        mEditor.putString(AKTUELLES_ELEMENT_TYP, elementTyp);
        mEditor.commit();}

    /**
     * Same effect as the one-argument ladeDaten.
     */
    public void setGeraetId(String geraetID) {
        mEditor.putString(GERAET_ID, geraetID);
        mEditor.commit();}

    public void setGeraetZyklen(String geraetZyklen) {
        mEditor.putString(GERAET_ZYKLEN, geraetZyklen);
        mEditor.commit();}

    /**
     * Stores the current moment as text with day, month and four-digit year, a literal separator '
     * - ', then 24-hour hour and minute, using the default locale and time zone.
     */
    public void setLetzteAktualisierung(){
        String pattern = "dd.MM.yyyy' - 'HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Calendar cl = Calendar.getInstance();
        String zeitStempel = simpleDateFormat.format(cl.getTime());
        mEditor.putString(LETZTE_AKTUALISIERUNG, zeitStempel);
        mEditor.commit();}

    /**
     * Only this method writes the value; betreiberAbmelden removes it like every other key.
     */
    public void setPlaystoreHinweis(String playstoreHinweis){
        mEditor.putString(PLAYSTORE_HINWEIS, playstoreHinweis);
        mEditor.commit();}


    /**
     * Like every getter below, returns an empty string when the key is absent, including after
     * betreiberAbmelden; operator and location values are written only by the long ladeDaten.
     */
    public String getBetreiberId() {
        return mPreferences.getString(BETREIBER_ID, "");}

    public String getBetreiberEmail() {
        return mPreferences.getString(BETREIBER_EMAIL, "");}

    public String getBetreiberFirmenname() {
        return mPreferences.getString(BETREIBER_FIRMENNAME, "");}

    public String getBetreiberName() {
        return mPreferences.getString(BETREIBER_NAME, "");}

    public String getStandortId() {
        return mPreferences.getString(STANDORT_ID, "");}

    public String getStandortName() {
        return mPreferences.getString(STANDORT_NAME, "");}

    public String getStandortAdresse() {
        return mPreferences.getString(STANDORT_ADRESSE, "");}

    public String getStandortURL() {
        return mPreferences.getString(STANDORT_URL, "");}

    public String getBildschirmID() {
        return mPreferences.getString(BILDSCHIRM_ID, "");}

    public String getGeraetId() {
        return mPreferences.getString(GERAET_ID, "");}

    public String getGeraetBezeichnung() {
        return mPreferences.getString(GERAET_BEZEICHNUNG, "");}

    public String getGeraetPlaylist() {
        return mPreferences.getString(GERAET_PLAYLIST, "");}

    public String getPlaylistInhalt() {
        return mPreferences.getString(PLAYLIST_INHALT, "");}

    public String getGeraetZyklen() {
        return mPreferences.getString(GERAET_ZYKLEN, "");}

    public String getGeraetWerbebildschirm() {
        return mPreferences.getString(GERAET_WERBEBILDSCHIRM, "");}

    public String getGeraetVersion() {
        return mPreferences.getString(GERAET_VERSION, "");}

    public String getGeraetErstelltAm() {
        return mPreferences.getString(GERAET_ERSTELLT_AM, "");}

    public String getGeraetGeaendertAm() {
        return mPreferences.getString(GERAET_GEAENDERT_AM, "");}

    public String getAktuellerZyklus() {
        return mPreferences.getString(AKTUELLER_ZYKLUS, "");}

    public String getPlaylistInhaltGroesse() {
        return mPreferences.getString(PLAYLIST_INHALT_GROESSE, "");}

    public String getAktuellesElement() {
        return mPreferences.getString(AKTUELLES_ELEMENT, "");}

    public String getAktuellesElementBezeichnung() {
        return mPreferences.getString(AKTUELLES_ELEMENT_BEZEICHNUNG, "");}

    public String getAktuellesElementQuelle() {
        return mPreferences.getString(AKTUELLES_ELEMENT_QUELLE, "");}

    public String getAktuellesElementDauer() {
        return mPreferences.getString(AKTUELLES_ELEMENT_DAUER, "");}

    public String getAktuellesElementVon() {
        return mPreferences.getString(AKTUELLES_ELEMENT_VON, "");}

    public String getAktuellesElementBis() {
        return mPreferences.getString(AKTUELLES_ELEMENT_BIS, "");}

    public String getAktuellesElementTyp() {
        return mPreferences.getString(AKTUELLES_ELEMENT_TYP, "");}

    public String getLetzteAktualisierung() {
        return mPreferences.getString(LETZTE_AKTUALISIERUNG, "");}

    public String getPlaystoreHinweis() {
        return mPreferences.getString(PLAYSTORE_HINWEIS, "");}

    /**
     * The orientation is written only by the long ladeDaten, as there is no single setter for it,
     * so it changes only with a full profile load.
     */
    public String getGeraetAusrichtung() {
        return mPreferences.getString(GERAET_AUSRICHTUNG, "");}

    /**
     * Writes the summary to the log as a side effect and returns Object's default string, so any
     * string concatenation or logging of this object also emits these lines.
     */
    @Override
    public String toString() {
        // The clock is read once here and reused for the time shown in the window line.
        Calendar cal = Calendar.getInstance();SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // The index is shown plus one, so a stored 0 prints 1 / size. While no current element is
        // stored, 0 is printed.
        Integer intAktuellesElement = getAktuellesElement().isEmpty() ? 0 : Integer.parseInt(getAktuellesElement()) + 1;
        Log.i(LOG_TAG, "             STANDORT  [ " + getStandortName() + " ]");
        Log.i(LOG_TAG, "           BILDSCHIRM  [ " + getGeraetBezeichnung() + " ]");
        Log.i(LOG_TAG, "             PLAYLIST  [ " + getGeraetPlaylist() + " ]");
        // Empty stored values still print, leaving just the separator, for instance ' / ' before
        // anything is stored.
        Log.i(LOG_TAG, "         GERÄT ZYKLEN  " + getAktuellerZyklus() + " / " + getGeraetZyklen());
        Log.i(LOG_TAG, "ELEMENTE PRO PLAYLIST  " + intAktuellesElement + " / " + getPlaylistInhaltGroesse());

          Log.i(LOG_TAG, "   AKTUELLELS ELEMENT  - - - - - - -");
        Log.i(LOG_TAG, "          bezeichnung  " + getAktuellesElementBezeichnung());
        Log.i(LOG_TAG, "               quelle  " + getAktuellesElementQuelle());
            // Dauer in Millisekunden, angezeigt werden nur die Sekundenstellen
            if(getAktuellesElementDauer().length() == 4){Log.i(LOG_TAG, "                dauer  " + getAktuellesElementDauer().substring(0,1) + " Sek." );}
            // Four characters such as 5000 log 5 Sek., five such as 12000 log 12 Sek.
            if(getAktuellesElementDauer().length() == 5){Log.i(LOG_TAG, "                dauer  " + getAktuellesElementDauer().substring(0,2) + " Sek." );}
            // Six or more characters keep only the first three, so 123456 logs 123; under four
            // characters, such as 999 or an empty value, no duration line is written.
            if(getAktuellesElementDauer().length()  > 5){Log.i(LOG_TAG, "                dauer  " + getAktuellesElementDauer().substring(0,3) + " Sek." );}
        Log.i(LOG_TAG, "                  typ  " + getAktuellesElementTyp());
        // Places the current time between the stored start and end, so the log shows where now
        // falls in the element's window.
        Log.i(LOG_TAG, "          zeitfenster  " + getAktuellesElementVon() + " - " + sdf.format(cal.getTime()) + " - " + getAktuellesElementBis());
        return super.toString();}

    /**
     * clear drops every key in this file, not only the login flag, so playback state, the device
     * ID and the einblenden value vanish too and istEingelogt returns false.
     */
    public void betreiberAbmelden() {mEditor.clear();
                                      mEditor.commit();
                                      Log.i(LOG_TAG,"spBETREIBER_INFOS - betreiberAbmelden");}
}
