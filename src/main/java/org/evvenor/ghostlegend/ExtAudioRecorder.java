/*
 * startRecording empties the target file, writes 44 zero bytes, starts the microphone and hands
 * one buffer to a new thread that loops in record. That thread appends raw samples and raises the
 * peak in mMaxAmplitude. stopRecording clears mRecording, joins the thread and releases the
 * microphone, then writes the real WAV header over the zeros, closes the file and calls the
 * listener. mRecording and mFailed are volatile and mMaxAmplitude is atomic because both the
 * worker thread and the caller's thread use them.
 */
package org.evvenor.ghostlegend;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Records the microphone (16-bit PCM, mono) on a thread of its own into a WAV file, and reports
 * each finished recording to its listener: status 0 when the file was written, 1 otherwise.
 */
public class ExtAudioRecorder {
    public interface AudioRecorderEventListener {
        void onRecordResult(int status, String strFilepath, String strFilename);
    }

    private static final String TAG = "ExtAudioRecorder";
    /**
     * 8000 mono 16-bit samples a second, so one second of audio is 16000 bytes; wavHeader uses
     * SAMPLE_RATE * 2 as that byte rate.
     */
    private static final int SAMPLE_RATE = 8000;
    private static final int HEADER_SIZE = 44;

    private final AudioRecorderEventListener mListener;
    private String mFilePath = "";
    /**
     * Stays non-null from startRecording until stopRecording reports, even when the start failed,
     * so that file still gets its status-1 callback.
     */
    private String mFileName;
    private AudioRecord mAudioRecord;
    private RandomAccessFile mFile;
    private Thread mThread;
    private volatile boolean mRecording;
    private volatile boolean mFailed;
    /**
     * Only the worker thread writes this. stopRecording reads it after join, which makes the final
     * count visible without volatile.
     */
    private int mPayloadSize;
    private final AtomicInteger mMaxAmplitude = new AtomicInteger();

    public ExtAudioRecorder(AudioRecorderEventListener listener) {
        mListener = listener;
    }

    public void setFilePath(String strPath) {
        mFilePath = strPath;
    }

    public void startRecording(String strFilename) {
        if (mFileName != null) {
            stopRecording();
        }
        mFileName = strFilename;
        mFailed = false;
        mPayloadSize = 0;
        mMaxAmplitude.set(0);
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            mFile = new RandomAccessFile(new File(mFilePath, strFilename), "rw");
            // Cuts off a longer file left under the same name, so no old bytes trail the new data.
            mFile.setLength(0);
            mFile.write(new byte[HEADER_SIZE]);
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // The AudioRecord constructor reports an unusable microphone through its state rather
            // than by throwing; throwing here sends it down the same failure path.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("microphone not available");
            }
            mAudioRecord.startRecording();
        } catch (Exception e) {
            Log.e(TAG, "cannot start recording " + strFilename, e);
            // No thread starts and mRecording stays false, so getAmplitude gives 0. The next
            // stopRecording closes the file with its zeroed header and reports 1.
            mFailed = true;
            return;
        }
        mRecording = true;
        final byte[] buffer = new byte[bufferSize];
        mThread = new Thread(new Runnable() {
            public void run() {
                record(buffer);
            }
        });
        mThread.start();
    }

    private void record(byte[] buffer) {
        try {
            while (mRecording) {
                // Blocks until the buffer is filled. mRecording is checked only between reads, so
                // a stop waits for at most one buffer.
                int read = mAudioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    throw new IOException("microphone read error " + read);
                }
                mFile.write(buffer, 0, read);
                mPayloadSize += read;
                int max = 0;
                // Samples are little-endian: the low byte is taken unsigned and the high byte is
                // shifted with its sign, and a trailing odd byte is skipped. Example: bytes 0x2E,
                // 0xFB give 0xFB2E, which is -1234, so the magnitude is 1234.
                for (int i = 0; i + 1 < read; i += 2) {
                    max = Math.max(max, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
                }
                mMaxAmplitude.accumulateAndGet(max, Math::max);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot record " + mFileName, e);
            mFailed = true;
        }
    }

    public void stopRecording() {
        if (mFileName == null) {
            return;
        }
        mRecording = false;
        if (mThread != null) {
            try {
                // Joining before stop and release keeps the worker from reading a released
                // AudioRecord, and it fixes mPayloadSize before the header uses it.
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
        if (mAudioRecord != null) {
            if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.stop();
            }
            mAudioRecord.release();
            mAudioRecord = null;
        }
        if (mFile != null) {
            try {
                if (!mFailed) {
                    mFile.seek(0);
                    mFile.write(wavHeader(mPayloadSize));
                }
                mFile.close();
            } catch (IOException e) {
                Log.e(TAG, "cannot finish " + mFileName, e);
                mFailed = true;
            }
            mFile = null;
        }
        // mFileName is cleared before the callback, so a listener that starts a new recording does
        // not stop this one a second time.
        String filename = mFileName;
        mFileName = null;
        mListener.onRecordResult(mFailed ? 1 : 0, mFilePath, filename);
    }

    /** The highest sample magnitude read since the previous call; 0 when nothing is recording. */
    public int getAmplitude() {
        return mRecording ? mMaxAmplitude.getAndSet(0) : 0;
    }

    /**
     * Example for 16000 data bytes: RIFF size 36 + 16000 = 16036 (the file length minus 8), a
     * 16-byte fmt chunk, format 1 (PCM), 1 channel, 8000 Hz, 16000 bytes/s, block align 2, 16
     * bits, data size 16000.
     */
    private static byte[] wavHeader(int payloadSize) {
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + payloadSize).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        header.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(payloadSize);
        return header.array();
    }
}
