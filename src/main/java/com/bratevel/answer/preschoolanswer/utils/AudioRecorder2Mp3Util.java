/*
 * Records microphone audio as 16 kHz mono 16-bit PCM into the raw file on a background thread,
 * then encodes that file to a 32 kbps mono MP3 with the jump3r LAME port. startRecording opens the
 * AudioRecord and starts the writer thread. While that thread runs, writeRawFile posts a volume
 * level from 1 to 5 to the callback on the UI thread whenever the level changes.
 * stopRecordingAndConvertFile clears isRecording, waits for the writer to finish and close the raw
 * file, stops the recorder, and then converts on the calling thread; close releases the recorder
 * and cleanFile deletes either output.
 */
package com.bratevel.answer.preschoolanswer.utils;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.bratevel.answer.preschoolanswer.callback.ThreadCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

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
 * 录音并转换成mp3: 录音时把麦克风的PCM(16位单声道)写入raw文件, 停止后把raw文件编码成mp3文件
 */
public class AudioRecorder2Mp3Util {
    /**
     * Bit flags for cleanFile, so 3 (RAW | MP3) deletes both files.
     */
    private static final int RAW = 1;
    private static final int MP3 = 2;
    /**
     * Sample rate in Hz, used both for recording and as the encoder's input rate, so the two
     * always agree.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * MP3 bit rate in kbps, the unit LAME's brate field takes.
     */
    private static final int BIT_RATE = 32;
    /**
     * 音量等级为1到MAX_LEVEL, 与MyDialogManager的音量图片对应
     */
    private static final int MAX_LEVEL = 5;

    private Activity activity;
    private String rawPath;
    private String mp3Path;
    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * Written by the caller's thread and read by the writer loop; volatile makes the stop visible
     * to that loop.
     */
    private volatile boolean isRecording = false;
    /**
     * Volatile because the UI-thread runnable in postLevel reads it while setCallBack may replace
     * it.
     */
    private volatile ThreadCallBack callBack;

    public AudioRecorder2Mp3Util(Activity activity, String rawPath, String mp3Path) {
        this.activity = activity;
        this.rawPath = rawPath;
        this.mp3Path = mp3Path;
    }

    public void setCallBack(ThreadCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 开始录音, 在子线程中把PCM写入raw文件并回调当前音量等级
     */
    public void startRecording() {
        // Minimum buffer size in bytes; at two bytes per 16-bit sample, the writer reads
        // bufferSize / 2 shorts per pass.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // Recording starts and isRecording is set before the thread starts, so the loop's first
        // check already sees true.
        audioRecord.startRecording();
        isRecording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeRawFile(bufferSize / 2);
            }
        });
        recordThread.start();
    }

    private void writeRawFile(int size) {
        short[] buffer = new short[size];
        byte[] bytes = new byte[size * 2];
        int lastLevel = 0;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(rawPath);
            while (isRecording) {
                // Blocks until up to size samples are read; a negative count is an AudioRecord
                // error code and ends the loop.
                int read = audioRecord.read(buffer, 0, size);
                if (read < 0) {
                    break;
                }
                int max = 0;
                for (int i = 0; i < read; i++) {
                    // Stores each sample little-endian, low byte first, which is the byte order
                    // convertRawToMp3 reads back.
                    bytes[i * 2] = (byte) buffer[i];
                    bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
                    // Math.abs works on the sample widened to int, so -32768 gives 32768 rather
                    // than overflowing.
                    max = Math.max(max, Math.abs(buffer[i]));
                }
                out.write(bytes, 0, read * 2);
                // Maps the peak from 0..32768 onto levels 1..MAX_LEVEL; for example, a peak of
                // 16384 gives 1 + 16384 * 4 / 32768 = 3.
                int level = 1 + max * (MAX_LEVEL - 1) / 32768;
                // Posts only when the level changes, so a steady volume does not flood the UI
                // thread.
                if (level != lastLevel) {
                    lastLevel = level;
                    postLevel(level);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 音量在主线程回调, 因为回调里要更新对话框
     */
    private void postLevel(final int level) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the volatile field once, so the null check and the call see the same
                // callback.
                ThreadCallBack cb = callBack;
                if (cb != null) {
                    cb.onCurrentVoice(level);
                }
            }
        });
    }

    /**
     * 停止录音, 并把raw文件编码成mp3文件
     */
    public void stopRecordingAndConvertFile() {
        isRecording = false;
        try {
            // Waiting here makes sure the writer has left its loop and closed the raw file before
            // the recorder is stopped and the file is read for conversion.
            recordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioRecord.stop();
        convertRawToMp3();
    }

    private void convertRawToMp3() {
        // The jump3r modules reference each other and must all be wired with setModules before
        // lame_init.
        Lame lame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets presets = new Presets();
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
        lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        presets.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);

        LameGlobalFlags gfp = lame.lame_init();
        gfp.num_channels = 1;
        gfp.in_samplerate = SAMPLE_RATE;
        gfp.mode = MPEGMode.MONO;
        gfp.brate = BIT_RATE;
        // Writes no VBR tag frame and no automatic ID3 tag, so the file holds only the encoded
        // audio frames.
        gfp.bWriteVbrTag = false;
        gfp.write_id3tag_automatic = false;
        lame.lame_init_params(gfp);

        byte[] pcm = new byte[8192];
        int[] samples = new int[pcm.length / 2];
        // Sized by LAME's worst-case bound of 1.25 times the sample count plus 7200 bytes: 4096
        // samples give 12320 bytes.
        byte[] mp3Buffer = new byte[(int) (1.25 * samples.length) + 7200];
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(rawPath);
            out = new FileOutputStream(mp3Path);
            int filled = 0;
            int len;
            // Reads in after any carried-over byte; filled counts every byte in pcm, the carried
            // one included.
            while ((len = in.read(pcm, filled, pcm.length - filled)) != -1) {
                filled += len;
                int count = filled / 2;
                for (int i = 0; i < count; i++) {
                    // Rebuilds each signed 16-bit sample (the high byte keeps its sign) and shifts
                    // it into the top half of an int, the full scale lame_encode_buffer_int
                    // expects; for example, bytes 0x34, 0x12 give 0x12340000.
                    samples[i] = ((pcm[i * 2 + 1] << 8) | (pcm[i * 2] & 0xff)) << 16;
                }
                // The same array is passed for both channels; with num_channels set to 1, only the
                // first is encoded.
                int encoded = lame.lame_encode_buffer_int(gfp, samples, samples, count, mp3Buffer, 0, mp3Buffer.length);
                out.write(mp3Buffer, 0, encoded);
                // An odd byte count leaves half a sample, which is moved to pcm[0] so the next
                // read completes it.
                if (filled % 2 == 1) {
                    pcm[0] = pcm[filled - 1];
                    filled = 1;
                } else {
                    filled = 0;
                }
            }
            // Flushes the frames still buffered in the encoder; without this, the end of the
            // recording would be lost.
            int flushed = lame.lame_encode_flush(gfp, mp3Buffer, 0, mp3Buffer.length);
            out.write(mp3Buffer, 0, flushed);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the encoder state is freed even when reading or writing fails.
            lame.lame_close(gfp);
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除文件: RAW(1)删除raw文件, MP3(2)删除mp3文件
     */
    public void cleanFile(int cleanFlag) {
        // Each bit is tested on its own, so the flags can be combined.
        if ((cleanFlag & RAW) == RAW) {
            new File(rawPath).delete();
        }
        if ((cleanFlag & MP3) == MP3) {
            new File(mp3Path).delete();
        }
    }

    /**
     * 释放录音资源
     */
    public void close() {
        if (audioRecord != null) {
            audioRecord.release();
            // Set to null so a second close does nothing.
            audioRecord = null;
        }
    }
}
