/*
 * Records microphone audio on its own thread and keeps a loudness figure that other threads poll
 * through the volatile volume field. start opens an 8 kHz mono 16-bit AudioRecord and loops while
 * recording is set. stop clears the flag and joins the thread; the loop then exits and stops and
 * releases the recorder.
 */
package org.cocos2dx.javascript;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

//录音,计算音量
public class AudioRecorder {
    private static final int SAMPLE_RATE = 8000;

    /**
     * 当前音量, decibels from the mean square of the last samples read.
     */
    public volatile double volume = 0;

    /**
     * Volatile so the loop on the recording thread sees stop's write.
     */
    private volatile boolean recording = false;

    private Thread thread = null;

    public void start() {
        // A second start while already running does nothing, so at most one recording thread runs.
        if (recording) {
            return;
        }
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] buffer = new short[bufferSize];
                record.startRecording();
                while (recording) {
                    int read = record.read(buffer, 0, bufferSize);
                    if (read > 0) {
                        double sum = 0;
                        for (int i = 0; i < read; i++) {
                            sum += buffer[i] * buffer[i];
                        }
                        // 10·log10 of the mean square: samples all at ±1000 give
                        // 10·log10(1,000,000) = 60. An all-zero read makes the mean 0 and the
                        // value negative infinity.
                        volume = 10 * Math.log10(sum / read);
                    }
                }
                record.stop();
                record.release();
            }
        });
        thread.start();
    }

    public void stop() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it; thread is cleared
                // either way.
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }
}
