/*
 * Runs one MediaPlayer inside an Android service. Clients bind to it through MusicBinder, and
 * notification buttons reach it by sending action intents back through onStartCommand. A client
 * sets the source with setpreInfo and calls playSong, which resets the player and prepares it
 * asynchronously. onPrepared then takes audio focus, starts playback and begins the one-second
 * progress loop in SeekProgress, which feeds the progressUpdaing listener. Once the custom
 * notification with id 101 has been shown, play, pause and stop refresh it, and taps on it are
 * forwarded to the notificationAction listener, while audio focus changes pause or duck the same
 * player.
 */
package ir.teldavex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;

public class PlayerService extends Service implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Read once when the class is first loaded, so Alarmio.context must already be set by then;
     * each notification action string is this package name plus a suffix such as .action.play.
     */
    private static final String packagename = Alarmio.context.getPackageName();
    /**
     * Set by onAudioFocusChange to whether playback was running at the moment focus was lost.
     */
    boolean wasPlaying = true;
    /**
     * Last percentage computed by SeekProgress, between 0 and 100 while the position stays within
     * the duration.
     */
    int cur_progress = 0;
    private MediaPlayer mediaPlayer;
    private String songUri;
    private Handler handler;
    private progressUpdaing progressUpdaing;
    private notificationAction notificationAction;
    private RemoteViews NotificationView;
    private AudioManager mAudioManager;
    private boolean enableNotification = false;
    private String ntf_title, ntf_artist;
    private Bitmap ntf_cover;
    /**
     * Becomes true only inside showNotification, so until it has been called once play, pause and
     * stop post nothing, even with enableNotification on.
     */
    private boolean notificationActive = false;
    /**
     * Zero means unset: no background image is applied, and the launcher icon is used as the small
     * icon.
     */
    private int notificationBackground=0;
    private int notificationSmallIcon=0;
    private boolean enableNotificationButtons =true;
    private Notification.Builder notification;


    /**
     * True from onPrepared until the next reset; the play action uses it to choose between
     * toggling the loaded track and loading it through playSong.
     */
    private boolean isPlayerPrepared=false;
    /**
     * Handles the actions sent by the notification's PendingIntents, plus an END action; a null
     * intent, as the system delivers after a sticky restart, returns without work.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null)
            return START_STICKY_COMPATIBILITY;
        // The player is toggled first; the listener hears the resulting state only when a track is
        // already prepared, otherwise the track at songUri is loaded afresh and onPrepared starts
        // it.
        if (intent.getAction().equals(packagename + ".action.play")) {
            playPause();
            if (isPlayerPrepared) {
                if (notificationAction!=null)
                    if (isPlaying())
                        notificationAction.notificationPlayPaused(true);
                    else notificationAction.notificationPlayPaused(false);
            } else {
                playSong();
            }
        } else if (intent.getAction().equals(packagename + ".action.stopforeground")) {
            // Close pauses rather than releases, so the loaded track can resume later; the
            // notification is removed by its fixed id 101.
            pause();
            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(101);
            if (notificationAction!=null)
                notificationAction.notificationStop();
        } else if (intent.getAction().equals(packagename + ".action.bodyclick")) {
            if (notificationAction!=null){
                // Collapses the notification shade before the tap is handed to the listener.
                this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                notificationAction.notificationClicked();
            }

        } else if (intent.getAction().equals(packagename + ".action.next")) {
            if (notificationAction!=null)
                notificationAction.notificationNext();
        } else if (intent.getAction().equals(packagename + ".action.prev")) {
            if (notificationAction!=null)
                notificationAction.notificationPrev();
        }else if (intent.getAction().equals("END")) {
                pause();
        }

        // START_STICKY asks the system to recreate the service after it is killed, in which case
        // onStartCommand may get a null intent.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Focus is requested at creation and again whenever playback starts, since a permanent
        // loss gives it up.
        mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // The player is created once per service instance and reused; reset returns it to idle
        // between tracks instead of a new player being built.
        mediaPlayer = new MediaPlayer();

        initMusicPlayer();


    }


    /**
     * Hands bound clients this same service instance, on which they then call the public methods
     * directly.
     */
    private final IBinder musicBind = new MusicBinder();

    @Override
    public IBinder onBind(Intent arg0) {
        System.out.println("Service Connected!");
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        System.out.println("Service Disconnected");
        // Returning false means onRebind is not called when a client binds again.
        return false;
    }

    public class MusicBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:

                // Lost focus for an unbounded amount of time: pause playback and
                // give up audio focus
                if (isPlaying())
                    wasPlaying = true;
                else
                    wasPlaying = false;
                // Pause keeps the position; focus is given up, so it has to be requested again,
                // which start, playPause and onPrepared do.
                mediaPlayer.pause();
                mAudioManager.abandonAudioFocus(this);

                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (isPlaying()) {
                    wasPlaying = true;
                } else {
                    wasPlaying = false;
                }
                mediaPlayer.pause();

                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level; only this player is lowered, not the device volume
                mediaPlayer.setVolume(0.2f, 0.2f);

                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Restores full volume after ducking; playback paused by a loss is not resumed
                // here.
                mediaPlayer.setVolume(1f, 1f);

                break;
        }

    }

    @Override
    public void onDestroy() {
        // Gives back what onCreate and playback took: the progress loop, the player with its wake
        // lock, and audio focus.
        reset();
        // release has to come after reset, because a released MediaPlayer cannot be used again.
        release();
        mAudioManager.abandonAudioFocus(this);
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app from recents clears the notification, which FLAG_ONGOING_EVENT
        // otherwise keeps from being swiped away.
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(101);
        super.onTaskRemoved(rootIntent);
    }

    private void initMusicPlayer() {
        // A partial wake lock is held while playing, so the CPU keeps decoding with the screen
        // off.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnPreparedListener(this);
        // The service itself receives prepare, completion and error callbacks; no buffering
        // listener is registered, so onBufferingUpdate is not called from here.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion; reset leaves the player idle and not prepared, so the next play action
        // goes through playSong.
        reset();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Focus is asked for before starting, because a permanent loss will have abandoned it.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mediaPlayer.start();

        try {
            // Starts the progress loop; if setting it up throws, the player is reset to idle.
            this.SeekProgress();
        } catch (Exception e) {
            mediaPlayer.reset();
        }

        // The notification is refreshed only when notifications are enabled and it has already
        // been shown once.
        if (enableNotification && notificationActive)
            this.showNotification();

        isPlayerPrepared = true;

    }


    /**
     * Same sequence as onPrepared but for a player that is already prepared; isPlayerPrepared is
     * left as it is.
     */
    public void start() {
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mediaPlayer.start();
        try {
            this.SeekProgress();
        } catch (Exception e) {
            mediaPlayer.reset();
        }

        if (enableNotification && notificationActive)
            this.showNotification();

    }

    /**
     * After stop the player must be prepared again before it can start; the listener is told
     * through notificationStop.
     */
    public void stop() {
        mediaPlayer.stop();

        if (enableNotification && notificationActive)
            this.showNotification();
        if (notificationAction!=null)
            notificationAction.notificationStop();
    }

    public void pause() {
        mediaPlayer.pause();

        if (enableNotification && notificationActive)
            this.showNotification();
    }


    /**
     * After this call the MediaPlayer cannot be used again; onDestroy calls it after reset.
     */
    public void release() {
        mediaPlayer.release();
    }

    public void reset() {
        mediaPlayer.reset();
        // An idle player must be loaded again, so the play action goes back to playSong.
        isPlayerPrepared = false;
        try {
            // handler stays null until SeekProgress first runs; the catch covers that case, and
            // otherwise any pending progress update is dropped.
            handler.removeCallbacksAndMessages(null);

        } catch (Exception e) {

        }
    }

    public void prepateAsync() {
        mediaPlayer.prepareAsync();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void playSong() {

        try {
            // Stops the running progress loop and reports progress 0 before the new track loads; a
            // null handler is absorbed by the catch.
            handler.removeCallbacksAndMessages(null);
            if (progressUpdaing != null)
                progressUpdaing.publishUpdate(true, 0);
        } catch (Exception e) {
        }

        // reset returns the player to idle, the only state in which setDataSource is accepted.
        reset();

        try {
            // songUri must have been set through setpreInfo; a parse or source failure is logged,
            // after which prepareAsync also fails and is swallowed, leaving the player idle.
            Uri uri = Uri.parse(songUri);

            mediaPlayer.setDataSource(getApplicationContext(), uri);

        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting data source", e);
        }

        try {
            // Returns at once; onPrepared starts playback when loading completes.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
        }

    }

    public void setpreInfo(String songUri) {
        this.songUri = songUri;

    }

    public String getUri() {
        return songUri;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Toggles according to the player's live state; starting again requests focus and restarts the
     * progress loop.
     */
    public void playPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.start();

            try {
                SeekProgress();

            } catch (Exception e) {
                mediaPlayer.reset();
            }
        }

        if (enableNotification && notificationActive)
            this.showNotification();
    }

    /**
     * progress is a percentage, and the duration is divided by 100 in integer math first: a 12345
     * ms track at progress 50 gives 12345 / 100 = 123, then 123 * 50 = 6150 ms.
     */
    public void setProgress(int progress) {
        int totalDuration = mediaPlayer.getDuration();
        int currentPosition = totalDuration / 100 * progress;
        mediaPlayer.seekTo(currentPosition);
    }

    // Computes the playback progress in percent and reschedules itself every second while playing
    private int SeekProgress() {

        // One handler is kept, and its pending update is dropped before the next is posted, so a
        // single loop runs and reset and playSong stop it.
        if (handler == null)
            handler = new Handler();
        handler.removeCallbacksAndMessages(null);
        cur_progress = 0;
        try {

            // Position over duration, scaled to percent: 30000 ms into a 120000 ms track gives
            // 0.25 * 100 = 25.
            cur_progress = (int) (((float) mediaPlayer.getCurrentPosition() / (float) mediaPlayer.getDuration()) * 100);

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Each tick reschedules itself through SeekProgress only while playing, so a
                    // pause ends the loop until start, playPause or onPrepared begins it again;
                    // the listener gets the value just recomputed.
                    if (mediaPlayer.isPlaying()) {
                        SeekProgress();
                        if (progressUpdaing != null) {
                            progressUpdaing.publishUpdate(true, cur_progress);
                        }

                    }
                }
            };
            handler.postDelayed(r, 1000);
        } catch (Exception e) {
        }
        return cur_progress;
    }


    public void setUpdateListner(progressUpdaing prog) {
        this.progressUpdaing = prog;

    }

    public void setNotificationAction(notificationAction notificationAction) {
        this.notificationAction = notificationAction;
    }

    public void setupNotificationInfo(String ntf_title, String ntf_artist, Bitmap ntf_cover) {
        this.ntf_title = ntf_title;
        this.ntf_artist = ntf_artist;
        this.ntf_cover = ntf_cover;

    }

    public void hideNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(101);

    }

    public void showNotification() {
        // A new RemoteViews and builder are made on every call, so each refresh replaces the whole
        // notification under id 101.
        NotificationView = new RemoteViews(getPackageName(), R.layout.notification_player);

        Intent openintent = new Intent(this, PlayerService.class);
        openintent.setAction(packagename + ".action.bodyclick");
        openintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All five PendingIntents use request code 0 but differ in action, so the system keeps
        // them apart; each one routes a tap back into onStartCommand.
        PendingIntent openPendingintent = PendingIntent.getService(this, 0, openintent, 0);

        Intent playintent = new Intent(this, PlayerService.class);
        playintent.setAction(packagename + ".action.play");
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playintent, 0);

        Intent exitintent = new Intent(this, PlayerService.class);
        exitintent.setAction(packagename + ".action.stopforeground");
        PendingIntent exitPendingIntent = PendingIntent.getService(this, 0, exitintent, 0);

        Intent nextintent = new Intent(this, PlayerService.class);
        nextintent.setAction(packagename + ".action.next");
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextintent, 0);

        Intent previntent = new Intent(this, PlayerService.class);
        previntent.setAction(packagename + ".action.prev");
        PendingIntent prevPendingIntent = PendingIntent.getService(this, 0, previntent, 0);

        // Disabled buttons are made invisible rather than gone, so they still take up their space
        // in the layout.
        if (enableNotificationButtons) {
            NotificationView.setOnClickPendingIntent(R.id.notification_button_next, nextPendingIntent);
            NotificationView.setOnClickPendingIntent(R.id.notification_button_prev, prevPendingIntent);
        } else {
            NotificationView.setViewVisibility(R.id.notification_button_next, View.INVISIBLE);
            NotificationView.setViewVisibility(R.id.notification_button_prev, View.INVISIBLE);
        }


        NotificationView.setImageViewResource(R.id.notification_button_play, R.drawable.icons_pause);
        NotificationView.setOnClickPendingIntent(R.id.notification_button_play, playPendingIntent);
        NotificationView.setOnClickPendingIntent(R.id.notification_button_close, exitPendingIntent);
        NotificationView.setOnClickPendingIntent(R.id.container_note, openPendingintent);

        NotificationView.setTextViewText(R.id.notification_track_name, ntf_title);
        NotificationView.setTextViewText(R.id.notification_artist_name, ntf_artist);

        NotificationView.setImageViewBitmap(R.id.notification_album_art, ntf_cover);
        if (notificationBackground!=0)
            NotificationView.setImageViewResource(R.id.notificationbg,notificationBackground);

        // set player state in notification
        if (isPlaying())
            NotificationView.setImageViewResource(R.id.notification_button_play, R.drawable.icons_pause);
        else
            NotificationView.setImageViewResource(R.id.notification_button_play, R.drawable.icons_play);

        int icon = notificationSmallIcon!=0 ? notificationSmallIcon:R.mipmap.ic_launcher;
        notification = new Notification.Builder(this).setSmallIcon(icon);

        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


        // Notification channels exist from Android 8.0 on; low importance with no sound keeps each
        // refresh of the notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_02",
                    "هشدار قبل از وقت شرعی", importance);
            notificationChannel.setDescription("نمایش هشدار قبل از وقت شرعی در نوتیفیکیشن");
            notificationChannel.setSound(null,null);
            mNotificationManager.createNotificationChannel(notificationChannel);
            notification.setChannelId("my_channel_02");
        }

        notification.setContent(NotificationView);
        Notification mNotification = notification.build();
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away; the close button,
        // hideNotification or removing the task clears it.
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(101, mNotification);
        notificationActive = true;

    }


    public void enableNotification(boolean enable) {
        this.enableNotification = enable;
    }

    /**
     * Receives the current percent once per second while playing, and 0 when playSong starts a new
     * track; the first argument is true in every call here.
     */
    public interface progressUpdaing {
        void publishUpdate(boolean feedbacked, int progress);
    }

    /**
     * Callbacks for taps on the notification; each call is skipped while no listener is set.
     */
    public interface notificationAction {
        void notificationClicked();

        void notificationNext();

        void notificationPrev();
        void notificationPlayPaused(boolean isPlaying);

        void notificationStop();
    }

    public void setNotificationBackground(int resid){
        this.notificationBackground =resid;
    }

    public void setNotificationIcon(int icon){
        this.notificationSmallIcon =icon;
    }

    public void enablePrevNextNotificationButton(boolean enable){
        this.enableNotificationButtons=enable;
    }

}
