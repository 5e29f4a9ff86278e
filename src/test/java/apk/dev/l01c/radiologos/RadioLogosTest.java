/*
 * Robolectric tests drive the Stream activity as the launcher would start it, tapping its play and
 * pause views and checking the status text, toasts, the ongoing notification and the shadowed
 * MediaPlayer. Each test begins from a freshly set-up activity whose stream URL has fake media
 * registered, so the shadow player can prepare it. Preparation finishes only when the main looper
 * is idled, so tests idle it after tapping play before checking playback. One test covers the ONas
 * screen's sponsor link.
 */
package apk.dev.l01c.radiologos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;
import java.io.IOException;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioLogosTest {
    private static final DataSource URL = DataSource.toDataSource("http://eu2.radioboss.fm:8225/stream");
    private final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("apk.dev.l01c.radiologos");
    private ActivityController<Stream> controller;
    private Stream stream;
    private NotificationManager notifications;

    @Before
    public void start() {
        // Registers the stream source with a 60000 ms duration and zero preparation delay, so the
        // shadow player accepts it and prepares as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(URL, new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A copy of the launcher intent keeps the shared field out of the activity's hands.
        controller = Robolectric.buildActivity(Stream.class, new Intent(launcher)).setup();
        stream = controller.get();
        notifications = stream.getSystemService(NotificationManager.class);
    }

    private String text() {
        return ((TextView) stream.findViewById(R.id.StreamText)).getText().toString();
    }

    private void tap(int id) {
        stream.findViewById(id).performClick();
    }

    /**
     * Taps play, then runs 500 ms of main-looper time so the posted preparation and start happen.
     */
    private void play() {
        tap(R.id.StreamPlay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void startsFromTheLauncher() {
        String entries = "";
        for (ResolveInfo info : stream.getPackageManager().queryIntentActivities(launcher, 0)) {
            entries += info.activityInfo.name + " ";
        }
        // Names are fully qualified, so matching the dotted suffix plus a space finds each entry
        // exactly, without matching longer class names.
        assertTrue(entries.contains(".Stream ") && entries.contains(".ONas "));
        assertNotNull(stream.getSupportActionBar());
        assertEquals("Rádio Logos", text());
        assertNotNull(notifications.getNotificationChannel("RadioLogos"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, stream.getRequestedOrientation());
    }

    @Test
    public void playsAndStops() {
        tap(R.id.StreamPlay);
        // Checked before idling: the loading text shows while the player is still preparing.
        assertEquals("Načítavam", text());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MediaPlayer player = stream.mp;
        assertTrue(player.isPlaying());
        // 781 is the id the activity posts its playback notification under.
        Notification shown = shadowOf(notifications).getNotification(781);
        assertEquals("Rádio Logos", shadowOf(shown).getContentTitle());
        assertEquals("Kliknutím vypnete stream", shadowOf(shown).getContentText());
        assertTrue(shadowOf(shown).isOngoing());
        assertEquals("RadioLogos", shown.getChannelId());
        assertEquals("Rádio Logos", text());
        assertFalse(stream.findViewById(R.id.StreamPlay).isClickable());
        assertTrue(stream.findViewById(R.id.StreamPause).isClickable());

        tap(R.id.StreamPause);
        // END means the player was released, not merely stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(stream.mp);
        assertEquals("Rádio Logos", text());
        assertTrue(stream.findViewById(R.id.StreamPlay).isClickable());
    }

    @Test
    public void checksWhatIsPlaying() {
        tap(R.id.StreamPause);
        assertEquals("Rádio nieje spustené", ShadowToast.getTextOfLatestToast());
        // This first tap is not idled, so play() taps again while the first player already exists,
        // which yields the already-playing toast.
        tap(R.id.StreamPlay);
        play();
        assertEquals("Rádio už hraje", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postsNothingWhenTheStreamFails() {
        // Makes setDataSource on the stream URL throw, so playback fails before any notification
        // is posted.
        ShadowMediaPlayer.addException(URL, new IOException("unreachable"));
        play();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void notificationEndsTheStream() throws Exception {
        play();
        MediaPlayer player = stream.mp;
        // Robolectric only records the started activity, so the test tears down the old one itself
        // and checks that destroying it released the player.
        shadowOf(notifications).getNotification(781).contentIntent.send();
        Intent opened = shadowOf(stream.getApplication()).getNextStartedActivity();
        assertEquals(Stream.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.getFlags());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        ActivityController<Stream> fresh = Robolectric.buildActivity(Stream.class, opened).setup();
        fresh.get().findViewById(R.id.StreamPlay).performClick();
        // Destroyed before idling: the later idle runs the pending preparation after destroy, and
        // the test passes as long as nothing throws.
        fresh.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void sponsorOpensInTheBrowser() {
        ONas onas = Robolectric.buildActivity(ONas.class, new Intent(launcher)).setup().get();
        onas.findViewById(R.id.sponzor).performClick();
        Intent browser = shadowOf(onas).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://sponsor.example", browser.getDataString());
    }
}
