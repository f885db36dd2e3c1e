package com.example.android.notepad.quicknote.recorder;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import app.config.NotePadUtils;


import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.quicknote.QuickNoteRecorderController;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.ThreadPoolManager2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.log.HwNotePadLog;
/**
 * WavFileHelper
 */
public class WavFileHelper {
    /**
     * The class holds a single 10,000,000-byte in-memory PCM buffer that is periodically appended
     * to a 44-byte-header WAV file. writtenBytes counts the bytes not yet flushed.
     */
    public static final int STATUS_OK = 0;

    private static final String TAG = "b";
    private static final Object lock = new Object();
    private static final long SAVE_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(5);
    private static WavFileHelper instance;

    private int writtenBytes = 0;
    private byte[] buffer = new byte[10000000];
    private int sampleRate = 16000;

    private WavFileHelper() {

    }

    public static synchronized WavFileHelper getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new WavFileHelper();
            }
            return instance;
        }
    }

    /**
     * createFileName.
     *
     * @param fileUUID fileUUID
     * @return fileName
     */
    public static String createFileName(String fileUUID) {
        String uuid = TextUtils.isEmpty(fileUUID) ? NotesUtils.generateUuidString() : fileUUID;
        return System.currentTimeMillis() + "_quicknote_record_" + uuid + ".wav";
    }

    /**
     * getFilePath.
     *
     * @param context context
     * @param fileName fileName
     * @return String
     */
    public static String getFilePath(Context context, String fileName) {
        return NotePadUtils.createRecordFilePath(context, fileName, ".wav");
    }

    /**
     * getUuidFromFileName.
     *
     * @param fileName fileName
     * @return String
     */
    public static String getUuidFromFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // The name is split on underscores and dots, and the second-to-last part is taken. For
        // example, "123_quicknote_record_abc.wav" yields "abc". A UUID containing underscores
        // would therefore be truncated.
        String[] list = fileName.split("_|\\.");
        if (list.length >= 2) {
            return list[list.length - 2];
        } else {
            return null;
        }
    }

    /**
     * hasEnoughStorage
     * @param context Context
     * @return boolean
     */
    public static boolean hasEnoughStorage(Context context) {
        if (context == null) {
            return false;
        }
        try {
            File file = context.getCacheDir();
            StatFs stat = new StatFs(file.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // 104857600 bytes is 100 MiB of free space in the cache directory. A StatFs failure is
            // treated as not enough storage.
            return availableBlocks * blockSize >= 104857600L;
        } catch (IllegalArgumentException er) {
            return false;
        }
    }

    /**
     * Creates the file and writes a header sized from writtenBytes. If the file already exists,
     * createNewFile fails and nothing is written.
     */
    private void createWavFile(File outputFile) {
        try {
            if (!outputFile.createNewFile()) {
                HwNotePadLog.error(TAG, "create new file failed");
                return;
            }
        } catch (IOException er) {
            HwNotePadLog.error(TAG, "create wav file exception");
            return;
        }

        try (OutputStream os = new FileOutputStream(outputFile)) {
            // The byte rate is 2 * sampleRate, which matches 16-bit mono: 16000 Hz gives 32000
            // bytes per second.
            writeWavHeader(os, writtenBytes, sampleRate, 1,
                    2L * sampleRate);
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "Exception while write wave header");
        }
    }

    /**
     * Rewrites the RIFF and data sizes from the real file length, so the header stays valid after
     * each append. For example, a 32044-byte file gets data = 32000 and RIFF = 32036.
     */
    private void updateWavHeader(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            long fileLength = file.length();
            long chunkSize = fileLength - 44;
            long totalSize = chunkSize + 36;

            raf.seek(4);
            raf.write((byte) (totalSize & 0xFF));
            raf.write((byte) ((totalSize >> 8) & 0xFF));
            raf.write((byte) ((totalSize >> 16) & 0xFF));
            raf.write((byte) ((totalSize >> 24) & 0xFF));

            raf.seek(40);
            raf.write((byte) (chunkSize & 0xFF));
            raf.write((byte) ((chunkSize >> 8) & 0xFF));
            raf.write((byte) ((chunkSize >> 16) & 0xFF));
            raf.write((byte) ((chunkSize >> 24) & 0xFF));
        }
    }

    /**
     * This is the canonical 44-byte PCM WAV header with little-endian fields. The block align at
     * byte 32 is channela * 2, matching 16-bit samples.
     */
    private static OutputStream writeWavHeader(OutputStream out, long totalAudioLength,
            long sampleRate, int channela, long byteRateParam) throws IOException {
        byte[] header = new byte[44];
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalAudioLength + 36 & 0xFF);
        header[5] = (byte) ((totalAudioLength + 36 >> 8) & 0xFF);
        header[6] = (byte) ((totalAudioLength + 36 >> 16) & 0xFF);
        header[7] = (byte) ((totalAudioLength + 36 >> 24) & 0xFF);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;
        header[21] = 0;
        header[22] = (byte) channela;
        header[23] = 0;
        header[24] = (byte) (sampleRate & 0xFF);
        header[25] = (byte) ((sampleRate >> 8) & 0xFF);
        header[26] = (byte) ((sampleRate >> 16) & 0xFF);
        header[27] = (byte) ((sampleRate >> 24) & 0xFF);
        header[28] = (byte) (byteRateParam & 0xFF);
        header[29] = (byte) ((byteRateParam >> 8) & 0xFF);
        header[30] = (byte) ((byteRateParam >> 16) & 0xFF);
        header[31] = (byte) ((byteRateParam >> 24) & 0xFF);
        header[32] = (byte) (channela * 2);
        header[33] = 0;
        header[34] = 16;
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalAudioLength & 0xFF);
        header[41] = (byte) ((totalAudioLength >> 8) & 0xFF);
        header[42] = (byte) ((totalAudioLength >> 16) & 0xFF);
        header[43] = (byte) ((totalAudioLength >> 24) & 0xFF);
        out.write(header, 0, 44);
        return out;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * setSampleRate.
     *
     * @param sampleRate sampleRate
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * 1.prepare db filePath if need to search
     * 2.prepare auido file
     *
     * @param context context
     * @param fileName fileName
     * @return File
     */
    public File getRecordFile(Context context, String fileName) {
        // A path already stored in the database for this UUID prefix takes precedence, so the
        // recording continues that file. Otherwise the path is derived from fileName.
        String path = NotesDataHelper.getInstance(context).queryAudioUrlByPrefixUuid(fileName);
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
        } else if (!TextUtils.isEmpty(getFilePath(context, fileName))) {
            file = new File(getFilePath(context, fileName));
        }

        if (file != null && !file.exists()) {
            createWavFile(file);
        }

        return file;
    }

    public void reset() {
        writtenBytes = 0;
        // A new 10 MB array is allocated on every reset.
        buffer = new byte[10000000];
    }

    public void saveToFile(File outputFile, boolean forceSave) {
        if (outputFile == null || !outputFile.isFile()) {
            HwNotePadLog.error(TAG, "invalid file");
            return;
        }

        if (!outputFile.exists()) {
            createWavFile(outputFile);
        }

        if (writtenBytes == 0) {
            return;
        }
        // Appends are throttled by the file's modification time: without forceSave, a write
        // happens only if more than 5 seconds have passed since the last write. The buffer is
        // emptied only after a successful write and header update.
        if (forceSave || (System.currentTimeMillis() - outputFile.lastModified() > SAVE_INTERVAL_MILLIS)) {
            try (OutputStream os = new FileOutputStream(outputFile, true);
                 BufferedOutputStream bos = new BufferedOutputStream(os)) {
                bos.write(buffer, 0, writtenBytes);
                bos.flush();
                updateWavHeader(outputFile);
                writtenBytes = 0;
            } catch (IOException er) {
                HwNotePadLog.error(TAG, "write data failed");
            }
        }
    }

    /**
     * appendBuffer.
     *
     * @param frame        source buffer
     * @param writeIndex   start offset in frame
     * @param readByteSize is the number of bytes read
     */
    public void appendBuffer(byte[] frame, int writeIndex, int readByteSize) {

        if (buffer == null) {
            HwNotePadLog.error(TAG, "mBuffer is null, please startToWrite firstly");
            return;
        }

        // Bytes beyond the 10,000,000-byte capacity are silently dropped until the next save
        // empties the buffer.
        for (int i = 0; i < readByteSize && writtenBytes < 10000000; i++) {
            buffer[writtenBytes++] = frame[i + writeIndex];
        }

    }

    /**
     * Callback interface for RMS calculation results.
     */
    public interface RmsCallback {
        /**
     * onRmsCalculated
     * @param rmsList The ArrayList of RMS values (returned as short integers).
     */
        void onRmsCalculated(ArrayList<Short> rmsList);
    }

    /**
     * Asynchronously calculates the Root Mean Square (RMS) values for each frame in the specified WAV audio file.
     * The audio file must be a mono, 16-bit PCM format WAV file.
     * An internal thread pool is used to process a 1280-byte audio frame in each loop iteration.
     * Each frame calculates an RMS value, which is added to a list.
     * This method offloads the calculation task to an internal background thread pool to prevent blocking the main thread.
     *
     * @param path The path to the WAV file.
     * @param callback The callback interface used to return the calculated RMS value list asynchronously.
     */
    public static void calculateWavRmsAsync(String path, RmsCallback callback) {
        // 1. Check if the file exists first - exit immediately if it does not exist.
        if (!QuickNoteRecorderController.fileExists(path)) {
            return;
        }

        // 2. Execute the calculation task on a background thread (using the internal thread pool)
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Initialize the ArrayList to an empty list
                ArrayList<Short> rmsList = new ArrayList<>(50);

                File file = new File(path);
                RandomAccessFile raf = null;

                // WAV file header size, typically 44 bytes
                final int HEADER_SIZE = 44;
                // Define the desired frame length in bytes (e.g., 1280 bytes/frame)
                final int DEFAULT_FRAME_LENGTH = 1280;
                final int BYTES_PER_SAMPLE = 2; // 16-bit mono (2 bytes per sample)

                try {
                    raf = new RandomAccessFile(file, "r");

                    // Skip the header bytes
                    raf.seek(HEADER_SIZE);

                    byte[] buffer = new byte[DEFAULT_FRAME_LENGTH];
                    int bytesRead;

                    // Loop to read audio data
                    while ((bytesRead = raf.read(buffer)) != -1) {
                        double sum = 0;

                        // 3.1 Calculate the square sum (sum of x_i^2) for the current frame
                        for (int i = 0; i < bytesRead; i += BYTES_PER_SAMPLE) {
                            // Decode signed 16-bit short integer (little-endian default)
                            short sample = (short) ((buffer[i + 1] & 0xFF) << 8 | (buffer[i] & 0xFF));
                            sum += (double) sample * sample;
                        }

                        // 3.2 Calculate RMS: sqrt(1/N * sum(x_i^2))
                        double rms = 0;
                        // Each 1280-byte frame is 640 samples. Because RMS is computed per frame
                        // and cast to short, a full-scale signal (about 32767) still fits in the
                        // result.
                        if (bytesRead > 0) {
                            // sumSquares / N (Mean Square)
                            double meanSquare = sum / (bytesRead / (double) BYTES_PER_SAMPLE);
                            rms = Math.sqrt(meanSquare);
                        }

                        // Add the RMS value, truncated to a short, to the list
                        rmsList.add((short) rms);
                    }

                } catch (FileNotFoundException e) {
                    HwNotePadLog.error(TAG, "calculateWavRmsAsync, FileNotFoundException.");
                } catch (IOException e) {
                    HwNotePadLog.error(TAG, "calculateWavRmsAsync, IOException.");
                } finally {
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                            HwNotePadLog.error(TAG, "calculateWavRmsAsync, finally IOException.");
                        }
                    }
                }

                // 4. Return the result to the caller via the callback interface after calculation is complete (background thread).
                if (callback != null) {
                    callback.onRmsCalculated(rmsList);
                }
            }
        });
    }
}
