package com.cylalia.lib_core.common;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * The phone's media player as the watch remote-controls it: play, pause, tracks and volume, sent
 * to whichever app is playing as media key presses.
 */
public class CameraController {

    private static CameraController instance;

    private final AudioManager audioManager;

    private CameraController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController(AppUtils.app);
        }
        return instance;
    }

    private void press(int keyCode) {
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    public void playOrPause() {
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    public void play() {
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    public void resume() {
        play();
    }

    public void pause() {
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    public void next() {
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public void nextTrack() {
        next();
    }

    public void previous() {
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public void volumeUp() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public void volumeDown() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
}
