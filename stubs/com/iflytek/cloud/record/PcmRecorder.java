// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves: records 16-bit mono PCM from the microphone
// and hands it on in buffers of the given interval.
package com.iflytek.cloud.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.cloud.SpeechError;

public class PcmRecorder {

    public interface PcmRecordListener {

        void onRecordStarted(boolean success);

        void onRecordReleased();

        void onError(SpeechError error);

        void onRecordBuffer(byte[] buffer, int offset, int length);
    }

    private final int sampleRate;
    private final int intervalMs;
    private volatile boolean stopped;

    public PcmRecorder(int sampleRate, int intervalMs) {
        this.sampleRate = sampleRate;
        this.intervalMs = intervalMs;
    }

    public void startRecording(final PcmRecordListener listener) throws SpeechError {
        final byte[] buffer = new byte[sampleRate * intervalMs / 1000 * 2];
        int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, buffer.length * 4));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new SpeechError(20006, "fail to start recording");
        }
        record.startRecording();
        listener.onRecordStarted(true);
        new Thread("PcmRecorder") {
            @Override
            public void run() {
                while (!stopped) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        listener.onRecordBuffer(buffer, 0, read);
                    } else if (read == 0) {
                        // nothing recorded yet: wait one interval
                        try {
                            Thread.sleep(intervalMs);
                        } catch (InterruptedException e) {
                            break;
                        }
                    } else {
                        listener.onError(new SpeechError(20006, "fail to record"));
                        break;
                    }
                }
                record.stop();
                record.release();
                listener.onRecordReleased();
            }
        }.start();
    }

    public void stopRecord(boolean release) {
        stopped = true;
    }
}
