/*
 * Plays the device's default ringtone in a loop on the ring stream while vibrating repeatedly,
 * through one shared instance. startAlarm and stopAlarm share the mediaPlayer and vibrator fields,
 * and isPlaying reports only whether mediaPlayer is set. Calling startAlarm again while playing
 * leaves the player running but issues the vibration pattern again.
 */
package com.cylalia.lib_core.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.cylalia.lib_core.MyApp;

public class AlarmPlayer {

    private static AlarmPlayer instance;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private Context context;

    /**
     * Takes the application context from MyApp, so no activity is kept alive by this object;
     * MyApp.getInstance() must already be set.
     */
    public AlarmPlayer() {
        context = MyApp.getInstance().getApplicationContext();
    }

    public static AlarmPlayer getInstance() {
        if (instance == null) {
            synchronized (AlarmPlayer.class) {
                if (instance == null) {
                    instance = new AlarmPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * True from a successful startAlarm until stopAlarm; vibration alone does not count as
     * playing.
     */
    public boolean isPlaying() {
        return mediaPlayer != null;
    }

    public void startAlarm() {
        try {
            // Skips setup when a player exists, so repeated calls never stack a second looping
            // sound.
            if (mediaPlayer == null) {
                Uri alarmSound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(context, alarmSound);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setLooping(true);
                // prepare() is synchronous; if any step throws, the catch releases and clears the
                // player so isPlaying stays false and a later call can retry.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        // Vibration is started even when the sound setup failed above.
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (vibrator != null) {
            // First value is the initial delay, then on/off times: wait 1000 ms, vibrate 1000 ms,
            // pause 1000 ms, vibrate 1000 ms; repeat index 0 loops this 4-second cycle until
            // cancel().
            long[] pattern = {1000, 1000, 1000, 1000};
            vibrator.vibrate(pattern, 0);
        }
    }

    /**
     * Each part is stopped only if it was started; clearing vibrator makes the next startAlarm
     * fetch the system service again.
     */
    public void stopAlarm() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
