/*
 * Lazily created singleton that plays the notification sound chosen in the session settings
 * through one MediaPlayer. stop releases that player and drops the singleton, so the next
 * getInstance builds a new player. This also picks up a changed sound choice.
 */
package app.telvarix.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import app.telvarix.managers.SessionManager;

public class MediaPlayerVibrator {

    private static volatile MediaPlayerVibrator mediaPlayerVibrator;
    private MediaPlayer mediaPlayer;
    private SessionManager sessionManager;

    long pattern[] = {0L, 100L, 100L};


    private MediaPlayerVibrator(Context context) {
        this.sessionManager = new SessionManager(context);
        // The player is created once with the sound chosen at that moment. MediaPlayer.create
        // returns null on failure, which the null checks in start and stop handle.
        mediaPlayer = MediaPlayer.create(context, Uri.parse(sessionManager.getCurrentNotificationSound(context)));
    }


    public static MediaPlayerVibrator getInstance(Context context) {
        if (mediaPlayerVibrator == null) {
            mediaPlayerVibrator = new MediaPlayerVibrator(context);
        }
        return mediaPlayerVibrator;
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // A released player cannot restart, so clearing the singleton makes getInstance create a
        // new one.
        mediaPlayerVibrator = null;
    }


    public void start(boolean looping) {
        // A start call while the sound is already playing is ignored, so looping is not changed
        // mid-play.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.setLooping(looping);
            mediaPlayer.start();
        }
    }

}
