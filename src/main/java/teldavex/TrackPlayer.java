/*
 * Plays a queue of tracks one after another through the shared Alarmio.mp player: it takes the
 * head track, sets the music stream volume from it, and on completion releases the player, removes
 * the head and calls playTrack again. Listener codes are 2 for a null list, 3 for an empty one and
 * 1 once the queue is used up; the volume returns to volumeinit at the end only if the last track
 * set one.
 */
package teldavex;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.cls.Track;

import java.io.IOException;
import java.util.ArrayList;

public class TrackPlayer {
    ArrayList<Track> tracks;
    private OnEventListener mOnEventListener;
    int volumeinit;

    public TrackPlayer(ArrayList<Track> tracks, int volumeinit) {
        // The list is kept by reference and emptied as tracks finish, so the caller's list ends up
        // empty.
        this.tracks = tracks;
        this.volumeinit = volumeinit;
    }

    public interface OnEventListener {
        public void onEvent(int state);
    }

    public void setOnEventListener(OnEventListener e) {
        mOnEventListener = e;
    }


    public void playTrack() {

        if (tracks == null) {
            if (mOnEventListener != null)
                mOnEventListener.onEvent(2);
            return;
        }
        if (tracks.size() == 0) {
            if (mOnEventListener != null)
                mOnEventListener.onEvent(3);
            return;
        }


        AudioManager amanager = (AudioManager) Alarmio.context.getSystemService(Context.AUDIO_SERVICE);
        // A vol of -1 leaves the stream volume as it is.
        int currentvolume= tracks.get(0).vol;
        if (currentvolume!=-1)
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, currentvolume, 0);



        if (tracks.get(0).res.contains("content://"))
        {
            Alarmio.mp  = new MediaPlayer();
            Uri au=Uri.parse(tracks.get(0).res);
            try {
                Alarmio.mp.setDataSource(Alarmio.context,au);
                Alarmio.mp.setLooping(false);
                Alarmio.mp.prepare();
            } catch (IOException e)
            {
                e.printStackTrace();
                // A track that cannot be opened is skipped as if it had finished.
                Alarmio.mp.release();
                tracks.remove(0);
                if (tracks.size() > 0)
                    playTrack();
                else {
                    if (currentvolume!=-1)amanager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeinit, 0);
                    if (mOnEventListener != null)
                        mOnEventListener.onEvent(1);
                }
                return;
            }

        }

       else
        Alarmio.mp = MediaPlayer
                .create(
                        Alarmio.context,
                        Alarmio.context.getResources().getIdentifier(tracks.get(0).res, "raw",
                                Alarmio.context.getPackageName()));

        Alarmio.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {


                player.release();
                tracks.remove(0);
                if (tracks.size() == 0) {

                    if (currentvolume!=-1)amanager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeinit, 0);

                    if (mOnEventListener != null)
                        mOnEventListener.onEvent(1);

                }

                else
                    playTrack();
            }
        });
        // Only the head track is started here; the next one begins from onCompletion.
        Alarmio.mp.start();
    }

}
