/*
 * Steps through a stored playlist and evaluates schedule rules for a display player. pruefeZyklen
 * builds the operator preferences wrapper and keeps it and the context in fields, so it has to run
 * first on an instance. filterePlaylist then reads the playlist JSON from that wrapper, keeps the
 * rows active now, advances the element index and cycle counter, and stores the chosen element.
 * pruefeZyklen later compares those stored counters to decide when to reload and reset. Static
 * checks of time window, weekday mask and date range decide activity, and pruefeSzenarien sorts
 * one rule into ten flags.
 */
package com.ralterel.pfeoplayer.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.ralterel.pfeoplayer.BaseActivity;
import com.ralterel.pfeoplayer.enums.EToastLength;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.klassen.model.PlaylistInhalt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class ServicePFEOplayer extends BaseActivity {

    // Konstanten für konsistente Protokollierung
    private static final String LOG_TAG_INFO = "INFO";
    private static final String LOG_TAG_ERROR = "ERROR";

    private boolean[] booleanArray = {false, false, false, false, false, false};
    private Context mContext;
    /**
     * Operator preferences wrapper, created in pruefeZyklen and replaced in
     * bildschirmAktualisieren; filterePlaylist and the error paths read it, and it stays null
     * until pruefeZyklen has run.
     */
    private SharedPrefBETREIBER spBETREIBER_INFOS;
    private FileLogger fileLogger = new FileLogger(ServicePFEOplayer.this);

    // Prüft, ob der letzte Zyklus mit dem letzten Element erreicht ist, und aktualisiert dann den Bildschirm
    public boolean pruefeZyklen(Context context) {
        // Returns true only after the reload of the screen was requested and the counters were
        // reset, that is, when the last cycle reached its last element; every failure returns
        // false.
        try {
            mContext = context;
            spBETREIBER_INFOS = new SharedPrefBETREIBER(context, "BETREIBER_INFOS");
            // All four counters are stored as strings and parsed here, so a missing or non-numeric
            // value throws NumberFormatException and the method returns false. The element counter
            // is a zero-based index into the active list, while the cycle counter starts at 1.
            Integer aktuellerZyklus = Integer.parseInt(spBETREIBER_INFOS.getAktuellerZyklus());
            Integer geraetZyklen = Integer.parseInt(spBETREIBER_INFOS.getGeraetZyklen());
            Integer linienElement = Integer.parseInt(spBETREIBER_INFOS.getAktuellesElement());
            Integer inhaltsListeLaenge = Integer.parseInt(spBETREIBER_INFOS.getPlaylistInhaltGroesse());

            // Clamps the stored cycle to the device's cycle count, e.g. 5 stored with 3 allowed
            // becomes 3. Only the stored value changes: the local aktuellerZyklus keeps 5, so the
            // check below does not match in this call.
            if (aktuellerZyklus > geraetZyklen) {
                spBETREIBER_INFOS.setAktuellerZyklus(spBETREIBER_INFOS.getGeraetZyklen());
            }

            // equals compares the boxed cycle values by value; the element sum is an int, so the
            // second comparison unboxes. Example: 3 cycles, cycle 3, element 4 of a 5-item list
            // gives 4 + 1 == 5 and triggers the reload.
            if (aktuellerZyklus.equals(geraetZyklen) && linienElement + 1 == inhaltsListeLaenge) {
                return bildschirmAktualisieren(spBETREIBER_INFOS.getBildschirmID(), spBETREIBER_INFOS.getGeraetVersion(), context);
            }

        } catch (NumberFormatException e) {
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in " + getClass().getSimpleName() + " -> pruefeZyklen() -> Fehler beim Parsen von Integer-Werten:" + e.getMessage());
            Log.e(LOG_TAG_ERROR, "Fehler beim Parsen von Integer-Werten: " + e.getMessage());
        } catch (Exception e) {
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in " + getClass().getSimpleName() + " -> pruefeZyklen() -> Allgemeiner Fehler:" + e.getMessage());
            Log.e(LOG_TAG_ERROR, "Allgemeiner Fehler in pruefeZyklen: " + e.getMessage());
        }

        return false;
    }

    // Lädt die Betreiber-Infos neu und setzt Zyklus und Element zurück; false, wenn nichts zurückgesetzt wurde
    private boolean bildschirmAktualisieren(String bildschirmID, String geraetVersion, Context context) {
        try {
            // Replaces the wrapper held in the field with the result of getBetreiberInfos, so
            // later calls such as filterePlaylist work on the reloaded data.
            spBETREIBER_INFOS = getBetreiberInfos(bildschirmID, geraetVersion, context);

            // When istEingelogt() reports false, the counters stay unchanged and the method
            // returns false.
            if (!spBETREIBER_INFOS.istEingelogt()) {
                return false;
            }

            // Cycle counting starts at 1 and the element is a zero-based index, matching the
            // checks in pruefeZyklen and filterePlaylist.
            spBETREIBER_INFOS.setAktuellerZyklus("1");
            spBETREIBER_INFOS.setAktuellesElement("0");
            return true;
        } catch (Exception e) {
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in ServicePfeoplayer -> bildschirmAktualisieren -> Fehler beim Aktualisieren des Bildschirms: " + e.getMessage());
            Log.e(LOG_TAG_ERROR, "Fehler in ServicePfeoplayer -> Fehler beim Aktualisieren des Bildschirms: " + e.getMessage());
        }
        return false;
    }

    /**
     * Rebuilds the list of rows active right now and stores one of them as the current element.
     * With pages false the index moves on by one and wraps to 0 after the last element, raising
     * the cycle counter; with pages true the current index is kept. Returns false when no row is
     * active or on any error.
     */
    public boolean filterePlaylist(Boolean pages) {
        try {
            // Liste der aktuell aktiven Playlist-Elemente
            List<PlaylistInhalt> nurAktiv = new ArrayList<>();

            // JSON-Array erstellen
            JSONArray arr = new JSONArray(spBETREIBER_INFOS.getPlaylistInhalt());

            // In eine ArrayList von nur Aktiv Daten umwandeln
            for (int j = 1; j < arr.length(); j++) {
                try {
                    // The loop starts at index 1, so the first row of the array is never read.
                    // Indices 0 to 4 are required; getString throws for a missing one, and the
                    // catch below skips that row without stopping the others.
                    JSONArray elem = arr.getJSONArray(j);
                    String bezeichnung = elem.getString(0);
                    String quelle = elem.getString(1);
                    // Appends three zeros to the seconds text, e.g. "15" becomes "15000"; no
                    // number is parsed here.
                    String dauer = elem.getString(2) + "000"; // Sekunden in Millisekunden umwandeln
                    String von = elem.getString(3);
                    String bis = elem.getString(4);

                    // Weekday mask and date bounds are optional; an empty string means no limit in
                    // istElementAktiv.
                    String tage = elem.optString(5, ""); //5
                    String datumVon = elem.optString(6, ""); //6
                    String datumBis = elem.optString(7, ""); //7

                    String typ = "";
                    // Checked in this order, so a source containing https stays as is and is typed
                    // web even if it also contains bilder or video. Image and video paths get the
                    // location URL and /inhalte/ in front; any other source keeps its value and an
                    // empty type.
                    if (quelle.contains("https")) {
                        typ = "web";
                    } else if (quelle.contains("bilder")) {
                        quelle = spBETREIBER_INFOS.getStandortURL() + "/inhalte/" + quelle;
                        typ = "bild";
                    } else if (quelle.contains("video")) {
                        quelle = spBETREIBER_INFOS.getStandortURL() + "/inhalte/" + quelle;
                        typ = "video";
                    }

                    // Prüfen, ob Linien-Quelle aktiv ist
                    if (istElementAktiv(von, bis, tage, datumVon, datumBis)) {
                        // Only active rows enter the list, so the stored index and size count
                        // active rows, not JSON rows.
                        nurAktiv.add(new PlaylistInhalt(bezeichnung, quelle, dauer, von, bis, typ));
                    }

                } catch (JSONException e) {
                    Log.e(LOG_TAG_ERROR, "Fehler beim Verarbeiten der Playlist-Zeile: " + e.getMessage());
                }
            }

            Integer inhaltsListeLaenge = nurAktiv.size();
            Integer linienElement = Integer.parseInt(spBETREIBER_INFOS.getAktuellesElement());


            // Prüfen, ob Inhaltsliste leer ist
            if (inhaltsListeLaenge == 0) {
                // With no active row the stored size becomes 0, and the current element fields
                // keep their previous values.
                spBETREIBER_INFOS.setPlaylistInhaltGroesse("0");
                return false;
            }


            if (!pages) {
                // Example: 4 active rows and stored index 3 give 3 + 1 == 4 below, so the cycle
                // counter rises by one and the index restarts at 0. A stored index of 1 just moves
                // to 2.
                linienElement += 1;
                // haben wir alle Elemente mindesten einmal durchgearbeitet, so gehen wir auf 0 und erzeugen einen Zyklus !
                if (inhaltsListeLaenge == Integer.parseInt(spBETREIBER_INFOS.getAktuellesElement()) + 1) {
                    Integer aktuellerZyklus = Integer.parseInt(spBETREIBER_INFOS.getAktuellerZyklus()) + 1;
                    linienElement = 0;
                    spBETREIBER_INFOS.setAktuellerZyklus(aktuellerZyklus.toString());
                    spBETREIBER_INFOS.setAktuellesElement("0");
                }
            }

            // Wenn Linien Element außerhalb der Inhaltsliste liegt, dann setzen wir es auf 0
            if (linienElement >= inhaltsListeLaenge) {
                // Catches an index left over from a longer list: stored index 5 with 3 active rows
                // becomes 6, misses the wrap check above and lands here at 0 without counting a
                // cycle. With pages true an index past the end resets the same way.
                linienElement = 0;
            }


            // Writes the size and index that pruefeZyklen compares, then copies the selected row's
            // fields into the preferences.
            spBETREIBER_INFOS.setPlaylistInhaltGroesse(inhaltsListeLaenge.toString());
            spBETREIBER_INFOS.setAktuellesElement(linienElement.toString());
            spBETREIBER_INFOS.setAktuellesElementBezeichnung(nurAktiv.get(linienElement).getBezeichnung());
            spBETREIBER_INFOS.setAktuellesElementQuelle(nurAktiv.get(linienElement).getQuelle());
            spBETREIBER_INFOS.setAktuellesElementDauer(nurAktiv.get(linienElement).getDauer());
            spBETREIBER_INFOS.setAktuellesElementVon(nurAktiv.get(linienElement).getVon());
            spBETREIBER_INFOS.setAktuellesElementBis(nurAktiv.get(linienElement).getBis());
            spBETREIBER_INFOS.setAktuellesElementTyp(nurAktiv.get(linienElement).getTyp());


            return true;

        } catch (JSONException e) {
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in " + getClass().getSimpleName() + " -> filterePlaylist -> Fehler beim Filtern der Playlist " + e.getMessage());
            Log.e(LOG_TAG_ERROR, "Fehler beim Filtern der Playlist -> Allgemeiner Fehler " + e.getMessage());
        } catch (Exception e) {
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in " + getClass().getSimpleName() + " -> filterePlaylist: " + e.getMessage());
            Log.e(LOG_TAG_ERROR, "Allgemeiner Fehler im filterePlaylist: " + e.getMessage());
        }

        return false;
    }


    // prüft Zeit-, Datums- und Wochentagsbedingungen und liefert die zutreffenden Szenarien
    public boolean[] pruefeSzenarien(String linienZeitVon, String linienZeitBis, String linienDatumVon, String linienDatumBis, String linienWochenTage) {
        // This local ten-entry array shadows the six-entry field. All flags are assigned only at
        // the end, so any failure while parsing leaves every flag false.
        boolean[] booleanArray = {false, false, false, false, false, false, false, false, false, false};

        try {
            Calendar calendar = Calendar.getInstance();
            String currentDateTime = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(calendar.getTime());
            String currentDate = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(calendar.getTime());
            // Calendar numbers Sunday as 1 and Saturday as 7, e.g. Saturday gives (7 + 5) % 7 = 5.
            int currentDay = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Montag = 0, Sonntag = 6
            boolean wochentageCheck = false;
            // A mask that is not exactly seven characters long never matches here, unlike in
            // pruefeTagImBereich.
            if (linienWochenTage.length() == 7 && linienWochenTage.charAt(currentDay) == '1') {
                wochentageCheck = true;
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
            // Formatting and parsing back gives midnight today, so the date bounds below compare
            // whole days and both bounds are inclusive.
            Date currentDateObj = dateFormat.parse(currentDate);

            boolean datumImBereich = false;
            if (!linienDatumVon.isEmpty() && !linienDatumBis.isEmpty()) {
                Date startDate = dateFormat.parse(linienDatumVon);
                Date endDate = dateFormat.parse(linienDatumBis);
                datumImBereich = (currentDateObj == null || (currentDateObj.compareTo(startDate) >= 0 && currentDateObj.compareTo(endDate) <= 0));
            } else if (!linienDatumVon.isEmpty()) {
                Date startDate = dateFormat.parse(linienDatumVon);
                datumImBereich = (currentDateObj == null || currentDateObj.compareTo(startDate) >= 0);
            } else if (!linienDatumBis.isEmpty()) {
                Date endDate = dateFormat.parse(linienDatumBis);
                datumImBereich = (currentDateObj == null || currentDateObj.compareTo(endDate) <= 0);
            } else {
                datumImBereich = true;
            }

            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
            String startDateTime = currentDate + " " + linienZeitVon;
            // Both window ends are placed on today's date. A time that is empty or not in HH:mm
            // form makes parse throw, and the method then returns all flags false.
            String endDateTime = currentDate + " " + linienZeitBis;

            Date currentTime = dateTimeFormat.parse(currentDateTime);
            Date startTime = dateTimeFormat.parse(startDateTime);
            Date endTime = dateTimeFormat.parse(endDateTime);

            // An end time before the start time is moved to the next day, e.g. 22:00–06:00 ends at
            // 06:00 tomorrow. A time before the start then lies in the part after midnight and is
            // compared one day later, e.g. 05:00 as tomorrow 05:00.
            if (endTime != null && endTime.before(startTime)) {
                calendar = Calendar.getInstance();
                calendar.setTime(endTime);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                endTime = calendar.getTime();
                if (currentTime != null && currentTime.before(startTime)) {
                    calendar.setTime(currentTime);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    currentTime = calendar.getTime();
                }
            }

            // 00:00 to 00:00 means the whole day. Otherwise after and before are strict, so the
            // exact start and end minutes fall outside: for 08:00–12:00, 08:00 gives false and
            // 08:01 gives true. pruefeZeitImBereich counts both ends instead.
            boolean zeitImBereich = (linienZeitVon.equals("00:00") && linienZeitBis.equals("00:00")) ||
                    (currentTime != null && currentTime.after(startTime) && currentTime.before(endTime));

            // Flags are independent and several can be true at once. 0: no dates and a whole-day
            // window; 1: no dates, both times differ from 00:00 and now is inside; 2: no dates,
            // weekday matches, time inside; 3: only a start date, reached, time inside; 4: both
            // dates, in range, time inside.
            booleanArray[0] = linienDatumVon.isEmpty() && linienDatumBis.isEmpty() && linienZeitVon.equals("00:00") && linienZeitBis.equals("00:00");
            booleanArray[1] = linienDatumVon.isEmpty() && linienDatumBis.isEmpty() && !linienZeitVon.equals("00:00") && !linienZeitBis.equals("00:00") && zeitImBereich;
            booleanArray[2] = linienDatumVon.isEmpty() && linienDatumBis.isEmpty() && !linienWochenTage.isEmpty() && wochentageCheck && zeitImBereich;
            booleanArray[3] = !linienDatumVon.isEmpty() && linienDatumBis.isEmpty() && datumImBereich && zeitImBereich;
            booleanArray[4] = !linienDatumVon.isEmpty() && !linienDatumBis.isEmpty() && datumImBereich && zeitImBereich;
            // 5: date fits or none is set, weekday matches, time inside; 6: date fits but time
            // outside; 7: weekday and date match whatever the time; 8: like 7 with time outside;
            // 9: both dates set and in range, time ignored.
            booleanArray[5] = datumImBereich && !linienWochenTage.isEmpty() && wochentageCheck && zeitImBereich;
            booleanArray[6] = datumImBereich && !zeitImBereich;
            booleanArray[7] = !linienWochenTage.isEmpty() && wochentageCheck && datumImBereich;
            booleanArray[8] = !linienWochenTage.isEmpty() && wochentageCheck && !zeitImBereich && datumImBereich;
            booleanArray[9] = !linienDatumVon.isEmpty() && !linienDatumBis.isEmpty() && datumImBereich;


        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "pruefeSzenarien: " + e.getMessage());
            fileLogger.sendLogData(spBETREIBER_INFOS.getBetreiberId(), spBETREIBER_INFOS.getBildschirmID(), "Fehler in ServicePfeplayer -> pruefeSzenarien: " + e.getMessage());
            showToast(mContext, "FEHLER: Fehler beim Prüfen der Szenarien - Bitte Support kontaktieren.", EToastLength.LONG);
        }


        return booleanArray;
    }


    /**
     * A row is active only if time window, weekday mask and date range all fit the present moment.
     * These helpers use the default locale, while pruefeSzenarien formats with Locale.GERMANY.
     */
    public static boolean istElementAktiv(String linienZeitVon, String linienZeitBis, String linienWochenTage, String linienDatumVon, String linienDatumBis) {
        Calendar calendar = Calendar.getInstance();
        String aktuelleZeit = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.getTime());
        String aktuellesDatum = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(calendar.getTime());
        int aktuellerWochentag = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;

        boolean zeitImBereich = pruefeZeitImBereich(aktuelleZeit, linienZeitVon, linienZeitBis);
        boolean tagImBereich = pruefeTagImBereich(linienWochenTage, aktuellerWochentag);
        boolean datumImBereich = pruefeDatumImBereich(aktuellesDatum, linienDatumVon, linienDatumBis);

        return zeitImBereich && tagImBereich && datumImBereich;
    }

    /**
     * Compares times of day only, because parsing HH:mm alone puts every value on the same base
     * date. Both ends count, so 08:00–12:00 is active at 12:00. Any parse failure returns false.
     */
    private static boolean pruefeZeitImBereich(String aktuelleZeit, String linienZeitVon, String linienZeitBis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date currentTime = sdf.parse(aktuelleZeit);
            Date zeitVon = sdf.parse(linienZeitVon);
            Date zeitBis = sdf.parse(linienZeitBis);

            if (zeitVon == null || zeitBis == null) return false;

            // Without this case a 00:00–00:00 window would match only at exactly 00:00, since the
            // final check accepts just that minute.
            if (linienZeitVon.equals("00:00") && linienZeitBis.equals("00:00")) {
                return true;
            }

            // An overnight window such as 22:00–06:00 spans midnight, so both 23:00 and 05:00 count
            // as active.
            if (zeitVon.after(zeitBis)) {
                return !currentTime.before(zeitVon) || !currentTime.after(zeitBis);
            }

            return !(currentTime.before(zeitVon) || currentTime.after(zeitBis));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The index comes from the Monday-based formula in istElementAktiv. A non-empty mask shorter
     * than that index plus one throws StringIndexOutOfBoundsException, which is not caught here.
     */
    private static boolean pruefeTagImBereich(String linienWochenTage, Integer aktuellerWochentag) {
        // Expects a mask with Monday first. Without the optional mask every day counts, as an
        // empty date bound does.
        return linienWochenTage.isEmpty() || linienWochenTage.charAt(aktuellerWochentag) == '1';
    }

    /**
     * An empty bound becomes null and leaves that side open, and set bounds are inclusive, e.g.
     * with only an end date the row stays active through that whole day. An unparsable bound
     * returns false.
     */
    private static boolean pruefeDatumImBereich(String aktuellesDatum, String linienDatumVon, String linienDatumBis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            Date currentDate = sdf.parse(aktuellesDatum);

            Date datumVon = linienDatumVon.isEmpty() ? null : sdf.parse(linienDatumVon);
            Date datumBis = linienDatumBis.isEmpty() ? null : sdf.parse(linienDatumBis);

            if (datumVon != null && currentDate != null && datumBis != null) {
                return !(currentDate.before(datumVon) || currentDate.after(datumBis));
            }

            if (datumVon != null && datumBis == null) {
                return !currentDate.before(datumVon);
            }

            if (datumVon == null && datumBis != null) {
                return !currentDate.after(datumBis);
            }

            return true;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Turns a Monday-first mask into day abbreviations: "1111111" gives "Mo - So", "1010100" gives
     * "Mo, Mi, Fr", and an empty or all-zero mask gives an empty string.
     */
    public String formatWochentage(String linienWochenTage) {
        String[] wochentage = {"Mo", "Di", "Mi", "Do", "Fr", "Sa", "So"};
        StringBuilder wochenTage = new StringBuilder();

        if (linienWochenTage.equals("1111111")) {
            wochenTage = new StringBuilder("Mo - So");
        } else {
            for (int i = 0; i < linienWochenTage.length(); i++) {
                if (linienWochenTage.charAt(i) == '1') {
                    if (wochenTage.length() > 0) {
                        wochenTage.append(", ");
                    }
                    wochenTage.append(wochentage[i]);
                }
            }
        }
        return wochenTage.toString();
    }

    /**
     * Shows an open bound as "->", e.g. only a start date gives the start followed by " - ->", and
     * no dates give "->" alone.
     */
    public String formatDatum(String linienDatumVon, String linienDatumBis) {
        if (linienDatumVon.isEmpty() && linienDatumBis.isEmpty()) {
            return "->";
        } else if (linienDatumBis.isEmpty()) {
            return linienDatumVon + " - ->";
        } else if (linienDatumVon.isEmpty()) {
            return "-> - " + linienDatumBis;
        } else {
            return linienDatumVon + " - " + linienDatumBis;
        }
    }

    /**
     * True only when the active network has both the internet capability and the validated flag,
     * which the system sets once it has confirmed real internet access. Null capabilities and any
     * exception are logged and give false.
     */
    public boolean mitDemInternetVerbunden(Context context) {
        try {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(CONNECTIVITY_SERVICE);

            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (capabilities != null) {
                return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            } else {
                fileLogger.log(this, LOG_TAG_ERROR, "ServicePFEOplayer -> mitDemInternetVerbunden: " + "Netzwerk ist nicht verbunden.");
                Log.e(LOG_TAG_ERROR, "ServicePFEOplayer -> mitDemInternetVerbunden: " + "Netzwerk ist nicht verbunden.");
                return false;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG_ERROR, "mitDemInternetVerbunden: " + e.getMessage());
            fileLogger.log(this, LOG_TAG_ERROR, "Fehler in ServicePfeplayer -> mitDemInternetVerbunden: " + e.getMessage());
            return false;
        }
    }

    /**
     * Formats with the default locale and time zone on a 24-hour clock, e.g. 14:05. The two
     * methods below add the date and the seconds the same way.
     */
    public String getJetztStundeMinute() {
        Calendar calendar = Calendar.getInstance();
        return new SimpleDateFormat("HH:mm").format(calendar.getTime());
    }

    public String getJetztDatumStundeMinute() {
        Calendar calendar = Calendar.getInstance();
        return new SimpleDateFormat("dd.MM.yyyy, HH:mm").format(calendar.getTime());
    }

    public String getJetztDatumStundeMinuteSekunde() {
        Calendar calendar = Calendar.getInstance();
        return new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss").format(calendar.getTime());
    }
}
