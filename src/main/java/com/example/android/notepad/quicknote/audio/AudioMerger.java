/*
 * Merging runs in two passes. First, readInfo walks each take's RIFF chunks to find its PCM format
 * fields and where its audio bytes sit. Writing starts only when every take parses and matches the
 * first one's channels, rate and sample size. The second pass writes a fresh header sized for the
 * summed data, then copyData streams each take's data region into the output through one shared
 * buffer. WavInfo carries each take's format and data position from the first pass to the second,
 * and the little-endian helpers read and write the header fields.
 */
package com.example.android.notepad.quicknote.audio;

import android.content.Context;

import app.log.HwNotePadLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins recorded takes (the recorder's PCM WAV files) into one new WAV file: one header, then the
 * audio data of each take in order. The takes themselves are left alone.
 */
public final class AudioMerger {
    private static final String TAG = "AudioMerger";

    /**
     * The written header is the plain PCM layout: RIFF and WAVE tags, a 16-byte fmt chunk and the
     * data chunk header, so the audio starts at byte 44.
     */
    private static final int HEADER_SIZE = 44;

    /**
     * Format code of uncompressed PCM in the fmt chunk; readInfo rejects takes with any other
     * code.
     */
    private static final int PCM_FORMAT = 1;

    private static final int BUFFER_SIZE = 8192;

    private AudioMerger() {
    }

    /**
     * Join the takes into a new file beside the first one.
     *
     * @param context context, for a folder when the first take has none
     * @param parts the takes, as File or path String, in playing order
     * @return the path of the joined file, or an empty string when the takes cannot be joined (then
     *         no file is written)
     */
    public static String mergeAudioFiles(Context context, List<?> parts) {
        // Items that are neither File nor String are dropped, so a list holding only such items
        // counts as no takes.
        List<File> files = toFiles(parts);
        if (files.isEmpty()) {
            HwNotePadLog.warn(TAG, "mergeAudioFiles: no takes");
            return "";
        }
        List<WavInfo> infos = new ArrayList<>(files.size());
        long totalData = 0;
        for (File file : files) {
            WavInfo info = readInfo(file);
            // Every take is compared with the first, so one unreadable or mismatched take aborts
            // before any output file is created.
            if (info == null || (!infos.isEmpty() && !infos.get(0).sameFormat(info))) {
                HwNotePadLog.warn(TAG, "mergeAudioFiles: take is not a matching PCM wav");
                return "";
            }
            infos.add(info);
            totalData += info.dataSize;
        }
        File dir = files.get(0).getParentFile();
        // A bare file name has no parent, so the cache folder is used; if the context is also
        // null, dir stays null and the name resolves against the working directory.
        if (dir == null && context != null) {
            dir = context.getCacheDir();
        }
        File out = new File(dir, "merged_" + System.currentTimeMillis() + ".wav");
        try (OutputStream os = new FileOutputStream(out)) {
            // The header comes first and must already hold the summed data size, which is why all
            // takes are measured before anything is written.
            os.write(header(infos.get(0), totalData));
            byte[] buffer = new byte[BUFFER_SIZE];
            for (int i = 0; i < files.size(); i++) {
                copyData(files.get(i), infos.get(i), os, buffer);
            }
            os.flush();
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "mergeAudioFiles IOException");
            // A half-written file would not be a valid merge, so it is removed before the empty
            // result is returned.
            if (out.exists() && !out.delete()) {
                HwNotePadLog.warn(TAG, "mergeAudioFiles: partial file not deleted");
            }
            return "";
        }
        return out.getPath();
    }

    private static List<File> toFiles(List<?> parts) {
        List<File> files = new ArrayList<>();
        if (parts == null) {
            return files;
        }
        for (Object part : parts) {
            if (part instanceof File) {
                files.add((File) part);
            } else if (part instanceof String) {
                files.add(new File((String) part));
            }
        }
        return files;
    }

    /**
     * Returns null for a missing file, a file that is not RIFF/WAVE, a non-PCM format, a data
     * chunk met before any fmt chunk, a file with no data chunk, or a read error.
     */
    private static WavInfo readInfo(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] id = new byte[4];
            raf.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                return null;
            }
            // Skips the RIFF size field; the chunk walk relies on the real file length instead.
            raf.skipBytes(4);
            raf.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) {
                return null;
            }
            WavInfo info = new WavInfo();
            boolean hasFormat = false;
            // Each pass needs room for a full 8-byte chunk header: four id letters and a
            // little-endian size.
            while (raf.getFilePointer() + 8 <= raf.length()) {
                raf.readFully(id);
                String chunk = new String(id, "US-ASCII");
                // The size is unsigned 32-bit; the mask keeps sizes of 2 GiB and above from
                // turning negative.
                long size = readIntLe(raf) & 0xFFFFFFFFL;
                long start = raf.getFilePointer();
                if ("fmt ".equals(chunk)) {
                    info.format = readShortLe(raf);
                    info.channels = readShortLe(raf);
                    info.sampleRate = readIntLe(raf);
                    // Skips the byte rate (4 bytes) and block align (2 bytes), which header()
                    // recomputes from the other fields.
                    raf.skipBytes(6);
                    info.bitsPerSample = readShortLe(raf);
                    hasFormat = true;
                } else if ("data".equals(chunk)) {
                    info.dataOffset = start;
                    // For example, a 1044-byte take whose data chunk starts at 44 and claims size
                    // 0 gets dataOffset 44 and dataSize 1000; a claimed size past the file end is
                    // clipped the same way.
                    long remaining = raf.length() - start;
                    // A take whose header was not finished holds 0 here: all that follows is data.
                    info.dataSize = (size == 0 || size > remaining) ? remaining : size;
                    return hasFormat && info.format == PCM_FORMAT ? info : null;
                }
                // Chunks are padded to even length, so after a 5-byte chunk the next header starts
                // at start + 6; seeking from start also skips any fmt bytes beyond the 16 read.
                raf.seek(start + size + (size & 1));
            }
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "readInfo IOException");
        }
        return null;
    }

    private static void copyData(File file, WavInfo info, OutputStream os, byte[] buffer) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            long skipped = 0;
            while (skipped < info.dataOffset) {
                // InputStream.skip may skip fewer bytes than asked, so it is repeated; a result of
                // 0 or less is treated as failure so the loop cannot spin forever.
                long n = in.skip(info.dataOffset - skipped);
                if (n <= 0) {
                    throw new IOException("skip failed");
                }
                skipped += n;
            }
            long left = info.dataSize;
            while (left > 0) {
                // The cast cannot overflow because the length is at most the buffer size of 8192.
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read == -1) {
                    break;
                }
                os.write(buffer, 0, read);
                left -= read;
            }
        }
    }

    private static byte[] header(WavInfo info, long dataSize) {
        // For example, 2 channels of 16-bit samples at 44100 Hz give blockAlign 4 and byteRate
        // 176400.
        int blockAlign = info.channels * info.bitsPerSample / 8;
        long byteRate = (long) info.sampleRate * blockAlign;
        byte[] h = new byte[HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        // The RIFF size counts everything after its own field: the 36 remaining header bytes plus
        // the data.
        putIntLe(h, 4, dataSize + HEADER_SIZE - 8);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putIntLe(h, 16, 16);
        putShortLe(h, 20, PCM_FORMAT);
        putShortLe(h, 22, info.channels);
        putIntLe(h, 24, info.sampleRate);
        putIntLe(h, 28, byteRate);
        putShortLe(h, 32, blockAlign);
        putShortLe(h, 34, info.bitsPerSample);
        putAscii(h, 36, "data");
        putIntLe(h, 40, dataSize);
        return h;
    }

    /**
     * RandomAccessFile.read gives 0 to 255, or -1 at end of file, so the OR of the four values is
     * negative only when one of them is -1. The result is a signed int, so callers mask it when it
     * holds an unsigned size.
     */
    private static int readIntLe(RandomAccessFile raf) throws IOException {
        int b0 = raf.read();
        int b1 = raf.read();
        int b2 = raf.read();
        int b3 = raf.read();
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new IOException("unexpected end of file");
        }
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    private static int readShortLe(RandomAccessFile raf) throws IOException {
        int b0 = raf.read();
        int b1 = raf.read();
        if ((b0 | b1) < 0) {
            throw new IOException("unexpected end of file");
        }
        return b0 | (b1 << 8);
    }

    private static void putAscii(byte[] target, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            target[offset + i] = (byte) text.charAt(i);
        }
    }

    /**
     * Writes the low four bytes of the value, least significant first.
     */
    private static void putIntLe(byte[] target, int offset, long value) {
        for (int i = 0; i < 4; i++) {
            target[offset + i] = (byte) ((value >> (8 * i)) & 0xFF);
        }
    }

    private static void putShortLe(byte[] target, int offset, int value) {
        target[offset] = (byte) (value & 0xFF);
        target[offset + 1] = (byte) ((value >> 8) & 0xFF);
    }

    /** Format and data position of one take. */
    private static final class WavInfo {
        int format;

        int channels;

        int sampleRate;

        int bitsPerSample;

        /**
         * Byte position in the take where its samples begin, just after the data chunk header.
         */
        long dataOffset;

        /**
         * Number of audio bytes to copy, already clipped to the file's end.
         */
        long dataSize;

        /**
         * The format code is not compared because readInfo only returns PCM takes.
         */
        boolean sameFormat(WavInfo other) {
            return channels == other.channels && sampleRate == other.sampleRate
                    && bitsPerSample == other.bitsPerSample;
        }
    }
}
