/*
 * Checks the phone-state receiver against a clip started through TrackPlayer. A ringing broadcast
 * must release Alarmio.mp and raise IncomingCallReciver.CallRecived, and an idle broadcast must
 * lower that flag again.
 */
package ir.teldavex;

import android.content.Intent;
import android.telephony.TelephonyManager;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.cls.Track;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import teldavex.TrackPlayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallReciverTest {

    @Test
    public void ringingStopsTheClipAndMarksTheCallUntilIdle() {
        // Every source is reported as a 100-second clip, so the track can play without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        // TrackPlayer fills the shared Alarmio.mp, which is the player the receiver is expected to
        // stop.
        new TrackPlayer(new ArrayList<>(Collections.singletonList(new Track("c10_", -1))), 0).playTrack();
        assertTrue(Alarmio.mp.isPlaying());

        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(Alarmio.mp).getState());
        assertTrue(IncomingCallReciver.CallRecived);

        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(IncomingCallReciver.CallRecived);
    }

    /**
     * Broadcasts a phone-state change and runs the main looper, so the receiver has handled it
     * before the caller asserts.
     */
    private static void phone(String state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(getMainLooper()).idle();
    }
}
