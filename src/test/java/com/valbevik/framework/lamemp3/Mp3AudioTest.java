package com.valbevik.framework.lamemp3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.miverix.teacher.ServerSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A recording stops by itself at the longest time set, as an MP3 file of that length. */
@RunWith(RobolectricTestRunner.class)
public class Mp3AudioTest {

    @Test
    public void recordingStopsAtTheLongestTimeWithAnMp3OfThatLength() throws Exception {
        final List<String> events = new ArrayList<>();
        Mp3Audio audio = new Mp3Audio(RuntimeEnvironment.getApplication(), new AudioListener() {
            public void onDuration(int duration) {
            }

            public void onError(String error) {
                events.add(error);
            }

            public void onRecorderStart() {
                events.add("start");
            }

            public void onRecorderStop() {
                events.add("stop");
            }

            public void onPlayStart() {
            }

            public void onPlayStop() {
            }
        });
        audio.setMp3MaxTimers(2);
        audio.startRecorder();
        ServerSupport.waitUntil(() -> events.contains("stop"));
        assertEquals("[start, stop]", events.toString());
        assertEquals(2000, audio.getMaxDuration());
        // The file's MPEG audio frames (the leading Info/Xing frame holds no audio) play for the
        // longest time plus the encoder's delay and padding of a few frames.
        double ms = playTime(audio.getFile());
        assertTrue(ms + " ms", ms >= 2000 && ms < 2250);
    }

    private static final int[] RATES = {44100, 48000, 32000};
    private static final int[] KBPS1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] KBPS2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    /** Walks the Layer III frames of an MPEG-1 or MPEG-2 file and sums their play time. */
    private static double playTime(File file) throws Exception {
        byte[] b = Files.readAllBytes(file.toPath());
        double ms = 0;
        int pos = 0;
        while (pos < b.length) {
            int h = (b[pos] & 0xff) << 24 | (b[pos + 1] & 0xff) << 16 | (b[pos + 2] & 0xff) << 8 | b[pos + 3] & 0xff;
            assertEquals("frame header at " + pos, 0x7FF9, h >>> 17 & 0x7FFB);
            boolean mpeg1 = (h >>> 19 & 1) == 1;
            int rate = RATES[h >>> 10 & 3] / (mpeg1 ? 1 : 2);
            int kbps = (mpeg1 ? KBPS1 : KBPS2)[h >>> 12 & 15];
            int length = (mpeg1 ? 144 : 72) * kbps * 1000 / rate + (h >>> 9 & 1);
            String body = new String(b, pos + 4, Math.min(40, length - 4), "ISO-8859-1");
            if (!body.contains("Info") && !body.contains("Xing")) {
                ms += (mpeg1 ? 1152 : 576) * 1000.0 / rate;
            }
            pos += length;
        }
        assertEquals(b.length, pos);
        return ms;
    }
}
