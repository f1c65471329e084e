package com.ralterel.pfeoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Der Teil des Geräts, den sonst Android übernimmt, für Tests und den Start unter Robolectric:
 * ANDROID_ID, Netz, Picassos Provider, das Hauptlooper-Warten und der Backend-Ersatz aus stubs/.
 */
public final class Geraet {
    public static final String ANDROID_ID = "a1b2c3d4e5f60718";

    private Geraet() {}

    /**
     * Startet stubs/backend.py einmal je JVM auf einem freien Port mit einer Kopie von stubs/daten.json
     * und richtet die App über pfeoplayer.root_url darauf; ist die Eigenschaft schon gesetzt, läuft
     * der Ersatz bereits.
     */
    public static void starteBackend() throws Exception {
        if (System.getProperty("pfeoplayer.root_url") != null) {
            return;
        }
        Path daten = Files.createTempFile("daten", ".json");
        System.setProperty("pfeoplayer.daten", daten.toString());
        setzeDatenZurueck();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process backend = new ProcessBuilder("python3", "stubs/backend.py", "--port", Integer.toString(port), "--daten", daten.toString())
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        for (int versuch = 0; ; versuch++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
                break;
            } catch (Exception e) {
                if (versuch > 50) throw e;
                Thread.sleep(100);
            }
        }
        System.setProperty("pfeoplayer.root_url", "http://127.0.0.1:" + port);
    }

    /** Backend-Ersatz mit frischen Daten und ein Gerät im Netz. */
    public static Application mitBackend() throws Exception {
        starteBackend();
        setzeDatenZurueck();
        return richteEin(true);
    }

    /** Setzt die Daten des Backend-Ersatzes auf stubs/daten.json zurück. */
    public static void setzeDatenZurueck() throws Exception {
        Files.copy(new File("stubs/daten.json").toPath(), datenDatei(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static Path datenDatei() {
        return Path.of(System.getProperty("pfeoplayer.daten"));
    }

    /**
     * Speichert Bildschirm 7 aus stubs/daten.json so, wie TokenActivity ihn nach dem Verknüpfen
     * ablegt (Zyklus 1, Element 0); inhalt ersetzt die Zeilen der Playlist, wenn angegeben.
     */
    public static SharedPrefBETREIBER speichereBildschirm(String inhalt) throws Exception {
        if (inhalt == null) {
            inhalt = new JSONObject(Files.readString(datenDatei())).getJSONArray("playlists").getJSONObject(0).getString("inhalt");
        }
        SharedPrefBETREIBER infos = new SharedPrefBETREIBER(RuntimeEnvironment.getApplication(), "BETREIBER_INFOS");
        infos.ladeDaten("1", "info@cafe-am-markt.example", "Café am Markt GmbH", "Erika Mustermann", "1", "Café am Markt",
                "Marktplatz 1, 12345 Musterstadt", System.getProperty("pfeoplayer.root_url") + "/standorte/1", "7", ANDROID_ID,
                "Theke", "Tagesangebot", inhalt, "2", "0", "1.0.13", "02.05.2024 09:00", "10.12.2026 16:30", "neutral");
        infos.setAktuellerZyklus("1");
        infos.setAktuellesElement("0");
        return infos;
    }

    /** ANDROID_ID, Netz und Picassos Provider, wie Android sie der App gibt. */
    public static Application richteEin(boolean online) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        setzeOnline(online);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ralterel.pfeoplayer.com.squareup.picasso");
        return app;
    }

    public static void setzeOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online ? nc : null);
    }

    /** Die Klasse der Activity, die die App zuletzt gestartet hat, oder null; vergisst alle gestarteten. */
    public static String zuletztGestartet() {
        List<String> gestartet = alleGestartet();
        return gestartet.isEmpty() ? null : gestartet.get(0);
    }

    /** Die Klassen aller Activities, die die App gestartet hat, die jüngste zuerst; vergisst sie. */
    public static List<String> alleGestartet() {
        List<String> gestartet = new ArrayList<>();
        // Robolectric gibt die gestarteten Intents vom jüngsten an zurück
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            gestartet.add(i.getComponent() == null ? i.toString() : i.getComponent().getClassName());
        }
        return gestartet;
    }

    /** Die Texte der sichtbaren TextViews unter der Ansicht, in Reihenfolge des Baums. */
    public static List<String> texte(View view) {
        List<String> texte = new ArrayList<>();
        sammle(view, texte);
        return texte;
    }

    private static void sammle(View view, List<String> texte) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texte.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sammle(((ViewGroup) view).getChildAt(i), texte);
            }
        }
    }

    /**
     * Lässt den Hauptlooper in kleinen Schritten laufen, bis die Bedingung gilt: Antworten von Volley
     * kommen aus anderen Threads, und Picassos Dispatcher wartet 200 ms simulierter Zeit.
     */
    public static void warteAuf(BooleanSupplier bedingung) throws InterruptedException {
        long ende = System.currentTimeMillis() + 10000;
        while (!bedingung.getAsBoolean()) {
            if (System.currentTimeMillis() > ende) {
                throw new AssertionError("Bedingung nicht erreicht");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }
}
