/*
 * Reads a graffiti file on a worker thread and hands the parsed strokes to the presenter it was
 * built with. It checks a length cap and the 8-byte header tag, reads the header ints after the
 * tag, then reads a per-stroke int table and the trailing float data through the file's channel.
 * The two arrays go to GraffitiPresenter.loadStrokes after actions is cleared, and message 1001 on
 * the presenter's handler reports the finished load. presenter.file must be set before the task
 * runs; the early returns and I/O failures send no message.
 */
package com.example.android.notepad.handwriting.pointmap;

import app.log.HwNotePadLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Graffiti loader thread
 */
class GraffitiLoader implements Runnable {
    /**
     * Presenter whose file is read, and whose actions, needsRescale and handler this worker thread
     * writes to.
     */
    final GraffitiPresenter presenter;
    GraffitiLoader(GraffitiPresenter presentor) {
        this.presenter = presentor;
    }

    @Override
    public void run() {
        RandomAccessFile raf = null;
        FileChannel inChannel = null;
        try {
            raf = new RandomAccessFile(presenter.file, "rw");
            long flen = raf.length();

            // Files longer than this many bytes are rejected before anything is allocated, which
            // also keeps the later (int) casts of the data length in range.
            if (flen > 1073741824L) {
                HwNotePadLog.error(GraffitiPresenter.TAG, "graffiti file is too large");
                return;
            }
            // Read flag and cache the offset
            int offset = 8;
            byte[] meta = new byte[offset];
            int flag = 0;
            // Only the two exact tags select a layout: "HWGRAFFI" (flag 0) has three header ints
            // and three table ints per stroke, while "GRAFFITI" (flag 1) has one header int and
            // two table ints per stroke. A file shorter than 8 bytes returns without logging.
            if (raf.read(meta, 0, offset) == offset) {
                String flagString = new String(meta, "utf-8");
                if (flagString.equals("HWGRAFFI")) {
                    flag = 0;
                } else if (flagString.equals("GRAFFITI")) {
                    flag = 1;
                } else {
                    HwNotePadLog.error(GraffitiPresenter.TAG, "invalid graffiti file");
                    return;
                }
            } else {
                return;
            }
            if (flag == 0) {
                // rescale flag
                if (raf.readInt() == 1) {
                    // Only an int of exactly 1 asks loadStrokes to check coordinates for
                    // rescaling; any other value clears the flag.
                    presenter.needsRescale = true;
                } else {
                    presenter.needsRescale = false;
                }
                offset = 12;
            }
            // strokeNum
            int strokeCount = raf.readInt();
            offset = offset + 4;
            if (flag == 0) {
                // skipped field
                raf.readInt();
                offset = offset + 4;
            }

            inChannel = raf.getChannel();

            int metaDataCount = flag == 0 ? 3 : 2;
            // Rejects negative counts and tables larger than what follows the header; the long
            // product keeps this check from overflowing int. Example: a HWGRAFFI file with 5
            // strokes needs 3*5*4 = 60 bytes after its 20-byte header.
            if (strokeCount < 0 || (long) metaDataCount * strokeCount * 4L > flen - offset) {
                HwNotePadLog.error(GraffitiPresenter.TAG, "invalid graffiti stroke count");
                return;
            }
            // Float data begins after the header and the table; for that 5-stroke HWGRAFFI file
            // this is 20 + 60 = 80.
            int tailOffset = offset + metaDataCount * strokeCount * 4;
            ByteBuffer metaBuffer = ByteBuffer.allocate(metaDataCount * strokeCount * 4);
            int[] metaData = new int[metaDataCount * strokeCount];
            metaBuffer.clear();
            // The channel's position follows the RandomAccessFile pointer, so this read starts
            // right after the header ints already consumed by readInt.
            inChannel.read(metaBuffer);
            metaBuffer.rewind();
            metaBuffer.asIntBuffer().get(metaData);

            // Everything from tailOffset to the end of the file is stroke floats. graffitiData is
            // sized by integer division, so 1 to 3 leftover bytes at the end are not read into it.
            ByteBuffer dataBuffer = ByteBuffer.allocate((int) (inChannel.size() - tailOffset));
            float[] graffitiData = new float[(int) (inChannel.size() - tailOffset) / 4];
            dataBuffer.clear();
            inChannel.read(dataBuffer);
            dataBuffer.rewind();
            dataBuffer.asFloatBuffer().get(graffitiData);

            // Clearing first makes loadStrokes number the new strokes from index 0.
            presenter.actions.clear();
            GraffitiPresenter.loadStrokes(presenter, graffitiData, metaData, metaDataCount);
            // Sent only after every stroke has been added, so LoadFinishHandler sees the complete
            // list.
            presenter.handler.sendEmptyMessage(1001);
        } catch (FileNotFoundException ex) {
            HwNotePadLog.error(GraffitiPresenter.TAG, "FileNotFoundException");
        } catch (IOException ex) {
            HwNotePadLog.error(GraffitiPresenter.TAG, "IOException");
        } finally {
            // The channel is closed before the file; close failures are only logged.
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (IOException ex) {
                    HwNotePadLog.error(GraffitiPresenter.TAG, "close inChannel occur error");
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ex) {
                    HwNotePadLog.error(GraffitiPresenter.TAG, "close raf occur error");
                }
            }
        }
    }
}
