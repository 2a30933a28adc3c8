package com.cylalia.lib_core.tool;

import android.speech.tts.TextToSpeech;

import java.util.List;
import java.util.Locale;

/**
 * Speaks sport announcements (countdown, distance, time) with the system's text to speech; the
 * parts of an announcement are spoken as one sentence.
 */
public class VoiceBroadcaster {

    private static VoiceBroadcaster instance;

    private TextToSpeech textToSpeech;
    private boolean ready;

    private VoiceBroadcaster() {
        textToSpeech = new TextToSpeech(AppUtils.app, status -> {
            ready = status == TextToSpeech.SUCCESS;
            if (ready) {
                textToSpeech.setLanguage(Locale.getDefault());
            }
        });
    }

    public static synchronized VoiceBroadcaster getInstance() {
        if (instance == null) {
            instance = new VoiceBroadcaster();
        }
        return instance;
    }

    public void play(List<String> parts) {
        if (!ready || parts == null || parts.isEmpty()) {
            return;
        }
        textToSpeech.speak(String.join("", parts), TextToSpeech.QUEUE_ADD, null, "sport");
    }

    public void speak(List<String> parts) {
        play(parts);
    }
}
