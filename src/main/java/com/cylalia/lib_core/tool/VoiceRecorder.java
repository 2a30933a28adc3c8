package com.cylalia.lib_core.tool;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone into a file as raw PCM (16 kHz, mono, 16 bit), reporting the volume of
 * each chunk read. A recording stops after its longest duration or at stopRecording.
 */
public class VoiceRecorder {

    private static final String TAG = "VoiceRecorder";
    private static final int SAMPLE_RATE = 16000;

    /** The loudness of the last chunk, 0 (silence) to 100 (full scale). */
    public interface VolumeCallback {
        void onVolume(int volume);
    }

    /** Called once the file is complete, with its path. */
    public interface ResultCallback {
        void onResult(String path);
    }

    private volatile boolean recording;
    private Thread thread;
    private String path;

    /**
     * Starts recording into path (overwritten) for at most maxSeconds. Without the microphone (no
     * permission, or in use) nothing is recorded.
     */
    public void start(String path, int maxSeconds, VolumeCallback callback) {
        this.path = null;
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, SAMPLE_RATE / 5));
        } catch (RuntimeException e) {
            LogUtils.e(TAG, e);
            return;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            return;
        }
        this.path = path;
        recording = true;
        thread = new Thread(() -> record(audioRecord, path, (long) maxSeconds * SAMPLE_RATE * 2, callback), TAG);
        thread.start();
    }

    private void record(AudioRecord audioRecord, String path, long maxBytes, VolumeCallback callback) {
        short[] buffer = new short[SAMPLE_RATE / 10];
        byte[] bytes = new byte[buffer.length * 2];
        long written = 0;
        try (FileOutputStream out = new FileOutputStream(path)) {
            audioRecord.startRecording();
            while (recording && written < maxBytes) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    break;
                }
                int peak = 0;
                for (int i = 0; i < read; i++) {
                    peak = Math.max(peak, Math.abs((int) buffer[i]));
                    // little endian, as PCM files are read
                    bytes[2 * i] = (byte) buffer[i];
                    bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                }
                out.write(bytes, 0, read * 2);
                written += read * 2L;
                if (callback != null) {
                    callback.onVolume(Math.min(100, peak * 100 / 32767));
                }
            }
        } catch (IOException | IllegalStateException e) {
            LogUtils.e(TAG, e);
        } finally {
            recording = false;
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
        }
    }

    /** Stops the recording, then hands over the path of the file (null if none was started). */
    public void stopRecording(ResultCallback callback) {
        recording = false;
        Thread current = thread;
        if (current != null) {
            try {
                current.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (callback != null) {
            callback.onResult(path);
        }
    }
}
