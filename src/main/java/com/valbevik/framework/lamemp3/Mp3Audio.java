/*
 * Records from the microphone on a background thread, encoding each 100 ms block straight into an
 * MP3 file through Mp3Encoder. Plays audio through one MediaPlayer at a time. The recording flag
 * is shared between threads: stopRecorder clears it and waits for the thread, while reaching the
 * time limit makes the thread clear it itself. Every listener call goes through post, and each
 * player callback first checks that its player is still the current one.
 */
package com.valbevik.framework.lamemp3;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.valbevik.framework.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音和放音。
 * 录音：麦克风 16 位单声道 PCM（AudioRecord），边录边编码成 MP3（jump3r）写进文件，
 * 到了最长时间自动停止。放音：MediaPlayer 播放文件或网址。
 * 事件通过 AudioListener 在主线程回调；放音时每 200 毫秒回调一次已放的毫秒数（onDuration）。
 */
public class Mp3Audio {

    private static final int SAMPLE_RATE = 16000;
    private static final int BIT_RATE = 32;
    private static final int PROGRESS_INTERVAL = 200;

    private final Context context;
    private final AudioListener listener;
    /**
     * Main-thread handler used both for listener calls posted from the recorder thread and for the
     * progress loop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 最长录音时间（秒） */
    private int mp3MaxTimers = 60;
    private File file;
    /**
     * volatile because the recorder thread polls it in its loop while stopRecorder clears it from
     * the calling thread.
     */
    private volatile boolean recording;
    private Thread recordThread;
    /** 最近一次录音的时长（毫秒） */
    private volatile int maxDuration;

    private MediaPlayer player;
    private boolean playing;
    /** true 时 startAudio 接着放已装好的音频，不重新加载 */
    private boolean isPause;

    public Mp3Audio(Context context, AudioListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 最长录音时间（秒）
     */
    public void setMp3MaxTimers(int seconds) {
        // Read once when the recorder thread starts, so a change during a recording does not
        // affect that recording.
        this.mp3MaxTimers = seconds;
    }

    /**
     * 开始录音，录进一个新的 mp3 文件
     */
    public void startRecorder() {
        if (recording) {
            return;
        }
        File dir = new File(context.getCacheDir(), "mp3");
        dir.mkdirs();
        // Each recording gets a new millisecond-stamped name under the cache directory, so earlier
        // files are not overwritten.
        file = new File(dir, "recorder_" + System.currentTimeMillis() + ".mp3");
        // The buffer size is in bytes: 16000 samples × 2 bytes = 32000, and the larger of that and
        // the device minimum is used.
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // At least a second of audio, so a slow encode does not overrun the recorder.
        final int bufferSize = Math.max(minBuffer, SAMPLE_RATE * 2);
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            postError(context.getString(R.string.fx_w_record_error));
            return;
        }
        // startRecording can return without throwing yet not be recording, so the state is checked
        // and the native recorder is released before reporting.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            postError(context.getString(R.string.fx_w_record_error));
            return;
        }
        // Set only once the recorder is running, so a failed start leaves the object ready for
        // another startRecorder.
        recording = true;
        maxDuration = 0;
        final File target = file;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads 100 ms at a time, so stopRecorder returns at once.
                record(audioRecord, target, SAMPLE_RATE / 10);
            }
        }, "Mp3Audio-recorder");
        recordThread.start();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRecorderStart();
            }
        });
    }

    /**
     * 录音线程：读 PCM、编码、写文件，直到停止或到了最长时间
     */
    private void record(AudioRecord audioRecord, File target, int frameCount) {
        // The encoder, the stream and the AudioRecord belong to this thread, and the finally block
        // releases all three whichever way the loop ends.
        Mp3Encoder encoder = new Mp3Encoder(SAMPLE_RATE, BIT_RATE);
        short[] pcm = new short[frameCount];
        // For 1600-sample reads this is LAME's estimate 1.25 × 1600 + 7200 = 9200 bytes, used for
        // both encode and the final flush.
        byte[] mp3 = new byte[Mp3Encoder.mp3BufferSize(frameCount)];
        // With the default 60 seconds this is 60 × 16000 = 960000 samples; the long math keeps
        // large limits from overflowing int.
        long maxSamples = (long) mp3MaxTimers * SAMPLE_RATE;
        long samples = 0;
        boolean reachedMax = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            while (recording) {
                int read = audioRecord.read(pcm, 0, pcm.length);
                // Negative values are AudioRecord error codes; they leave the loop as an
                // IOException and are reported as a write error.
                if (read < 0) {
                    throw new IOException("AudioRecord.read " + read);
                }
                if (read == 0) {
                    continue;
                }
                int n = encoder.encode(pcm, read, mp3);
                out.write(mp3, 0, n);
                samples += read;
                // After 10 reads of 1600 samples: 16000 × 1000 / 16000 = 1000 ms.
                maxDuration = (int) (samples * 1000 / SAMPLE_RATE);
                // Checked after the block is written, so the file can pass the limit by part of
                // one read.
                if (samples >= maxSamples) {
                    reachedMax = true;
                    break;
                }
            }
            // Writes the frames LAME still holds; this is skipped when an IOException left the
            // loop.
            int n = encoder.flush(mp3);
            out.write(mp3, 0, n);
        } catch (IOException e) {
            postError(context.getString(R.string.fx_w_record_write_error));
        } finally {
            encoder.close();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    postError(context.getString(R.string.fx_w_record_write_error));
                }
            }
            // Stopping here, on the recorder thread, means stopRecorder's join returns only after
            // the microphone is released.
            audioRecord.stop();
            audioRecord.release();
        }
        // Only the time-limit path posts onRecorderStop here; a stop through stopRecorder posts it
        // there, so the listener hears it once.
        if (reachedMax) {
            // The recording ended by itself at the longest time.
            recording = false;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecorderStop();
                }
            });
        }
    }

    /**
     * 停止录音；返回时文件已经写完
     */
    public void stopRecorder() {
        if (recordThread == null) {
            return;
        }
        // False when the recording already ended at the time limit, which has already posted
        // onRecorderStop.
        boolean wasRecording = recording;
        recording = false;
        try {
            // Blocks the caller through the read in progress plus the flush and close, so the file
            // is complete afterwards.
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recordThread = null;
        if (wasRecording) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecorderStop();
                }
            });
        }
    }

    /**
     * 最近一次录音的文件
     */
    public File getFile() {
        return file;
    }

    /**
     * 最近一次录音的时长（毫秒）
     */
    public int getMaxDuration() {
        return maxDuration;
    }

    /**
     * 装好一个音频（本地文件）准备播放，之后 getAudioDuration 可取时长
     */
    public void initAudio(String path) {
        // Prepares synchronously, unlike startAudio, so the duration is ready when this returns; a
        // path that fails to load releases the player and posts an error.
        releasePlayer();
        player = newPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            releasePlayer();
            postError(context.getString(R.string.fx_w_play_error));
        }
    }

    /**
     * 已装好的音频的时长（毫秒）
     */
    public int getAudioDuration() {
        return player == null ? 0 : player.getDuration();
    }

    /**
     * 播放：暂停中（setPause(true) 或 pauseAudio 之后）接着放已装好的音频，否则从头加载 path（文件或网址）再放
     */
    public void startAudio(String path) {
        // Resumes the same player from where it stopped; after initAudio and setPause(true), this
        // plays the loaded file from its start.
        if (isPause && player != null) {
            isPause = false;
            player.start();
            onStarted();
            return;
        }
        releasePlayer();
        player = newPlayer();
        final MediaPlayer mp = player;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                // A pause or stop during loading clears playing, and a newer startAudio replaces
                // player, so either one keeps this stale preparation from starting.
                if (player == mp && playing) {
                    mp.start();
                    onStarted();
                }
            }
        });
        // Set before loading so isPlayer already reports true while the audio prepares.
        playing = true;
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            releasePlayer();
            postError(context.getString(R.string.fx_w_play_error));
        }
    }

    private void onStarted() {
        playing = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPlayStart();
            }
        });
        // Removing first keeps a single progress chain, since both a resume and a fresh start end
        // up here.
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    /**
     * 暂停，之后 startAudio 接着放
     */
    public void pauseAudio() {
        // A pause while still loading only clears playing, so isPause stays false and the next
        // startAudio reloads the path.
        if (player != null && player.isPlaying()) {
            player.pause();
            isPause = true;
        }
        playing = false;
        handler.removeCallbacks(progress);
    }

    /**
     * 停止播放并释放播放器
     */
    public void stopAudio() {
        releasePlayer();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPlayStop();
            }
        });
    }

    /**
     * 设为 true：下次 startAudio 接着放已装好的音频；false：下次重新加载
     */
    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }

    /**
     * 是否正在播放（包括正在加载准备播放）
     */
    public boolean isPlayer() {
        return playing;
    }

    private MediaPlayer newPlayer() {
        final MediaPlayer mp = new MediaPlayer();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (player == mp) {
                    releasePlayer();
                    // A finished track is not resumable, so the next startAudio loads from the
                    // start.
                    isPause = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPlayStop();
                        }
                    });
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (player == mp) {
                    releasePlayer();
                    postError(context.getString(R.string.fx_w_play_error));
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        return mp;
    }

    private void releasePlayer() {
        handler.removeCallbacks(progress);
        playing = false;
        if (player != null) {
            MediaPlayer mp = player;
            // Cleared before release so callbacks comparing against player see that it is gone.
            player = null;
            mp.release();
        }
    }

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself only while a player is playing, so pausing or releasing ends the
            // loop at the next tick.
            if (player != null && playing) {
                listener.onDuration(player.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private void postError(final String error) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    /**
     * 在主线程回调：已在主线程就直接调用
     */
    private void post(Runnable runnable) {
        // On the main thread the listener runs at once, before the calling method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
