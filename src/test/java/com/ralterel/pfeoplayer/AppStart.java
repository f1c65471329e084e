package com.ralterel.pfeoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Startet die App unter Robolectric von ihrem Launcher aus gegen den Backend-Ersatz in stubs/ und
 * übernimmt nur den Teil des Geräts: ANDROID_ID, Netz, Provider, Hauptlooper in simulierter Zeit,
 * und jede Activity, die die App startet, wird wie unter Android geöffnet. Jeder Schirm wird beim
 * Öffnen mit seinen Texten ausgegeben. Kein Test; README: mvn test -Dtest=AppStart -Dsekunden=...
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class AppStart {
    private final List<ActivityController<? extends Activity>> offen = new ArrayList<>();

    @Test
    public void starte() throws Exception {
        long sekunden = Long.getLong("sekunden", 90);
        Geraet.starteBackend();
        Geraet.richteEin(true);
        oeffne(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ralterel.pfeoplayer"), 0);
        for (long ms = 0; ms < sekunden * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            // Beendete Activities zerstört Android
            offen.removeIf(c -> c.get().isFinishing() && c.pause().stop().destroy() != null);
            // Von mehreren zugleich gestarteten öffnet Android nur die oberste; CLEAR_TASK räumt den Task
            List<Intent> gestartet = new ArrayList<>();
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                gestartet.add(0, intent);
            }
            if (gestartet.isEmpty()) {
                continue;
            }
            if (gestartet.stream().anyMatch(i -> (i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)) {
                offen.forEach(c -> c.pause().stop().destroy());
                offen.clear();
            }
            oeffne(gestartet.get(gestartet.size() - 1), ms);
        }
    }

    @SuppressWarnings("unchecked")
    private void oeffne(Intent intent, long ms) throws Exception {
        String zeit = String.format("%3d,%ds", ms / 1000, ms % 1000 / 100);
        if (!intent.getComponent().getPackageName().equals("com.ralterel.pfeoplayer")) {
            System.out.println(zeit + "  (andere App) " + intent.getComponent().getClassName());
            return;
        }
        if (!offen.isEmpty()) {
            offen.get(offen.size() - 1).pause().stop();
        }
        Class<? extends Activity> klasse = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(klasse, intent).setup();
        offen.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(zeit + "  " + klasse.getSimpleName() + "  " + String.join(" | ", Geraet.texte(controller.get().getWindow().getDecorView())));
    }
}
