/*
 * Wraps a LAME encoder from jump3r for 16-bit mono PCM at a fixed sample rate and bit rate. The
 * constructor links the library's modules and sets the parameters. Call encode for each block,
 * then flush once at the end, then close to free the encoder.
 */
package com.valbevik.framework.lamemp3;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * 16 位单声道 PCM 转 MP3（纯 Java 的 LAME：jump3r）。
 * jump3r 的 LameEncoder 要用 javax.sound（Android 上没有），所以这里直接装配 LAME 的各个模块。
 */
class Mp3Encoder {

    private final Lame lame;
    private final LameGlobalFlags gfp;

    /**
     * @param sampleRate 采样率
     * @param bitRate    码率（kbps）
     */
    Mp3Encoder(int sampleRate, int bitRate) {
        lame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();

        lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);

        gfp = lame.lame_init();
        gfp.num_channels = 1;
        gfp.in_samplerate = sampleRate;
        gfp.out_samplerate = sampleRate;
        gfp.mode = MPEGMode.MONO;
        gfp.brate = bitRate;
        // Quality 7, on LAME's scale from 0 (slowest, best) to 9 (fastest), leans toward speed.
        gfp.quality = 7;
        id3.id3tag_init(gfp);
        gfp.write_id3tag_automatic = false;
        lame.lame_init_params(gfp);
    }

    /**
     * 编码一段采样，返回写进 mp3 的字节数
     */
    int encode(short[] pcm, int count, byte[] mp3) {
        // LAME takes 32-bit samples: the 16-bit value goes into the high half. Mono feeds the
        // same samples as left and right.
        int[] samples = new int[count];
        for (int i = 0; i < count; i++) {
            // For example 1000 becomes 65536000 and -1 becomes -65536, so the sign is kept.
            samples[i] = pcm[i] << 16;
        }
        // The same array goes in as both channels; the result is the byte count written, or a
        // negative LAME error code.
        return lame.lame_encode_buffer_int(gfp, samples, samples, count, mp3, 0, mp3.length);
    }

    /**
     * 写出剩下的帧，返回字节数
     */
    int flush(byte[] mp3) {
        // Call once after the last encode and before close.
        return lame.lame_encode_flush(gfp, mp3, 0, mp3.length);
    }

    void close() {
        lame.lame_close(gfp);
    }

    /**
     * 编码 count 个采样时 mp3 缓冲区要的大小（LAME 的估算：1.25 倍加 7200）
     */
    static int mp3BufferSize(int count) {
        // For the recorder's 1600-sample reads this gives 1.25 × 1600 + 7200 = 9200 bytes.
        return (int) (1.25 * count + 7200);
    }
}
