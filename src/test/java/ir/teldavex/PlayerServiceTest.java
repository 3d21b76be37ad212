/*
 * Tests PlayerService through a Robolectric ServiceController. The first test binds to get the
 * service, plays a content URI whose media info is registered with the shadow player, toggles
 * playback by sending the play action as start commands, and then closes it from the
 * notification's close button. The second test checks that audio-focus ducking changes only the
 * player's own volume and leaves the device's music stream alone.
 */
package ir.teldavex;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;

import ir.teldavex.SayClock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    @Test
    public void playsTheUriTogglesOnPlayAndTheCloseActionDropsTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String song = "content://media/external/audio/media/7";
        // Registers a 60-second clip for that exact URI, so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class).create();
        // The binder hands back the same service the controller drives, so start commands and
        // direct calls act on one player.
        PlayerService player = ((PlayerService.MusicBinder) controller.get().onBind(new Intent())).getService();

        player.setpreInfo(song);
        player.playSong();
        // Playback begins only once the main looper runs, so isPlaying is still false right after
        // playSong.
        assertFalse(player.isPlaying());
        shadowOf(getMainLooper()).idle();
        assertTrue(player.isPlaying());

        Intent play = new Intent(app.getPackageName() + ".action.play");
        // Each play action toggles playback: the first one pauses and the second one resumes.
        controller.withIntent(play).startCommand(0, 1);
        assertFalse(player.isPlaying());
        controller.withIntent(play).startCommand(0, 2);
        assertTrue(player.isPlaying());

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);
        player.showNotification();
        Notification shown = notifications.getNotification(101);
        // the host drops a notification whose channel does not exist (API 26 on)
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        // Inflating the notification's RemoteViews yields real buttons, and a click sends the
        // intent the button carries.
        View controls = shown.contentView.apply(app, null);
        controls.findViewById(R.id.notification_button_close).performClick();
        // The close button reaches the service as a started-service intent, which is then fed back
        // as a start command.
        Intent close = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName() + ".action.stopforeground", close.getAction());
        controller.withIntent(close).startCommand(0, 3);
        assertNull(notifications.getNotification(101));
        assertFalse(player.isPlaying());
    }

    @Test
    public void duckingLowersThePlayerAndLeavesTheDeviceVolume() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The device's music volume is set to 9 first, so the last assertion can show that ducking
        // never touched it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();

        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking is read from the shadow player's left-channel volume, which must drop below
        // full.
        assertTrue(shadowOf(player.getMediaPlayer()).getLeftVolume() < 1f);
        // Regaining focus must restore the volume to exactly 1.0.
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(player.getMediaPlayer()).getLeftVolume(), 0f);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
