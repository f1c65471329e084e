/*
 * Robolectric tests that drive the loading screen, the endless service and the boot broadcast end
 * to end. The loading-screen test builds the activity and checks the poster in its player, the
 * notification channel and the START intent sent to EndlessService. It then advances the main
 * looper five seconds to see the activity finish and hand over to TokenActivity. The service test
 * delivers START and STOP commands directly and reads back the state that ServiceTracker keeps on
 * the application. The boot test shows that the recorded state, not the broadcast alone, decides
 * whether the service starts.
 */
package com.ralterel.pfeoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ralterel.pfeoplayer.enums.EServiceState;
import com.ralterel.pfeoplayer.service.EndlessService;
import com.ralterel.pfeoplayer.service.ServiceTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LadeSchirmUndDienstTest {
    /**
     * Application returned by Geraet.richteEin in setUp; the notification-channel, started-service
     * and service-state checks all read through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = Geraet.richteEin(true);
    }

    @Test
    @Config(qualifiers = "land")
    public void ladeSchirmSpieltDasPosterStartetDenDienstUndOeffnetNach5SekundenTokenActivity() {
        ActivityController<LadeSchirmActivity> controller = Robolectric.buildActivity(LadeSchirmActivity.class).setup();
        LadeSchirmActivity activity = controller.get();
        StyledPlayerView poster = activity.findViewById(R.id.vvLadeSchirm);
        // The expected URI is the android.resource scheme, the package and the numeric raw
        // resource id, so the check compares ids, not file names.
        assertEquals("android.resource://com.ralterel.pfeoplayer/" + R.raw.poster_ls_bildschirm_freigeben,
                poster.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(LadeSchirmActivity.CHANNEL_ID));
        // getNextStartedService takes one entry off the shadow's record of started services, so a
        // second call would return the next start or null.
        Intent dienst = shadowOf(app).getNextStartedService();
        assertEquals(EndlessService.class.getName(), dienst.getComponent().getClassName());
        assertEquals("START", dienst.getAction());

        assertFalse(activity.isFinishing());
        // The handover is scheduled on the main looper, so nothing happens until the Robolectric
        // clock moves; idleFor runs every task due within those five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
        assertEquals(TokenActivity.class.getName(), Geraet.zuletztGestartet());
        // Mit der Activity wird auch ihr Player freigegeben
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, poster.getPlayer().getPlaybackState());
    }

    @Test
    public void dienstLaeuftMitSTARTImVordergrundUndEndetMitSTOP() {
        // create() runs onCreate and startCommand(0, 1) delivers the START intent with start id 1.
        ServiceController<EndlessService> dienst = Robolectric.buildService(EndlessService.class, new Intent().setAction("START")).create().startCommand(0, 1);
        ShadowService schatten = shadowOf(dienst.get());
        // The state is read through the application rather than the service instance.
        assertEquals(EServiceState.STARTED, ServiceTracker.getServiceState(app));
        assertEquals(LadeSchirmActivity.CHANNEL_ID, schatten.getLastForegroundNotification().getChannelId());
        assertFalse(schatten.isForegroundStopped());

        // withIntent swaps the intent on the same controller, so STOP reaches the already running
        // instance with start id 2.
        dienst.withIntent(new Intent().setAction("STOP")).startCommand(0, 2);
        assertEquals(EServiceState.STOPPED, ServiceTracker.getServiceState(app));
        // The shadow records both that the foreground notification was dropped and that the
        // service stopped itself.
        assertTrue(schatten.isForegroundStopped());
        assertTrue(schatten.isStoppedBySelf());
    }

    @Test
    public void nachDemBootStartetDerDienstNurWennErLief() {
        // No service state has been recorded after setUp, so this broadcast must not queue any
        // start.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast delivery is posted to the main looper; idle() runs it before the started
        // services are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // Recording STARTED beforehand is what turns the same broadcast into a START intent for
        // EndlessService.
        ServiceTracker.setServiceState(app, EServiceState.STARTED);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent dienst = shadowOf(app).getNextStartedService();
        assertEquals(EndlessService.class.getName(), dienst.getComponent().getClassName());
        assertEquals("START", dienst.getAction());
    }
}
