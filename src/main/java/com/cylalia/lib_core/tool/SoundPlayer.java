/*
 * Holds a context and a MediaPlayer that is created in the constructor and routed to the music
 * audio stream.
 */
package com.cylalia.lib_core.tool;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundPlayer {
    private Context context;
    private MediaPlayer mediaPlayer;

    public SoundPlayer(Context context) {
        this.context = context;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

}
