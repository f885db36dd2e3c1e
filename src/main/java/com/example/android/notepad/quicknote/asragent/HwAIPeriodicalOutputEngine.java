/*
 * Keeps recorded audio in a ring buffer and feeds it to HwAIAgent in 1,280-byte frames spaced 40
 * ms apart. The recorder advances the write index, and outputData cuts whole frames starting at
 * the read index. Each frame is posted as a delayed message to a handler on the ThreadUtil looper.
 * That handler passes a frame to writeAudioBytes only if the message was stamped with the start
 * status. startEngine and endEngine set that status and reset the pacing clock, so frames sent
 * after endEngine are dropped when handled.
 */
package com.example.android.notepad.quicknote.asragent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.HwNotePadLog;

import com.example.android.notepad.quicknote.recorder.QuickNoteSoundRecorder;
import com.huawei.android.notepad.scandocument.util.ThreadUtil;

import java.util.Arrays;

public class HwAIPeriodicalOutputEngine implements QuickNoteSoundRecorder.AudioEngine {
    private static final String TAG = "HwAIPeriodicalOutputEngine";

    /**
     * The buffer is ten 1,280-byte frames. It holds at most 12,799 bytes, since equal indices mean
     * empty and a full buffer would look the same.
     */
    private static final int BUFFER_SIZE = 1280 * 10;

    /**
     * build a new engine to output to AI agent
     */
    public HwAIPeriodicalOutputEngine() {
        mHandler = new AiOutputEngineHandler(ThreadUtil.getLooper());
    }

    /**
     * getHandler
     *
     * @return always null
     */
    public Handler getHandler() {
        return null;
    }

    @Override
    public void startEngine() {
        mStatus = STATUS_START;
        mNextWriteTime = DEFAULT_TIME;
        return;
    }

    @Override
    public void endEngine() {
        mStatus = STATUS_END;
        mNextWriteTime = DEFAULT_TIME;
        return;
    }

    @Override
    public int getWriteIndex() {
        return mWriteIndex;
    }

    public int getReadIndex() {
        return mReadIndex;
    }

    /**
     * Callers get a copy, so changes they make never reach the ring itself.
     */
    @Override
    public byte[] getBuffer() {
        // copy a new Buffer.
        return Arrays.copyOf(mBuffer, mBuffer.length);
    }

    /**
     * 用来记录写数据的位置
     *
     * @param writeIndex
     *            写的位置
     */

    @Override
    public void increaseWriteIndex(int writeIndex) {
        // Free space is the capacity minus the stored bytes minus the one slot kept empty. When
        // more bytes arrive than fit, the read index jumps ahead so the oldest bytes are
        // overwritten. For example, with read at 0, write at 12,000 and 1,000 new bytes, free
        // space is 799. Read then moves to 201 and write wraps to 200.
        int bufferSize = BUFFER_SIZE - getBufferSize() - 1;   // 空的buffer
        if (bufferSize < writeIndex) {
            mReadIndex = (mReadIndex + writeIndex - bufferSize) % BUFFER_SIZE;
        }
        mWriteIndex = (mWriteIndex + writeIndex) % BUFFER_SIZE;
    }

    /**
     * 用来记录读数据的位置
     *
     * @param readIndex
     *            读的位置
     */
    public void increaseReadIndex(int readIndex) {
        // Reading everything left rewinds both indices to 0. Asking for more than is stored
        // consumes only what is stored. This index is wrapped modulo BUFFER_SIZE.
        int bufferSize = getBufferSize();
        if (readIndex == bufferSize) {
            mWriteIndex = 0;
            mReadIndex = 0;
        } else if (readIndex > bufferSize) {
            mReadIndex = (mReadIndex + bufferSize) % BUFFER_SIZE;
        } else {
            mReadIndex = (mReadIndex + readIndex) % BUFFER_SIZE;
        }
    }

    private int getBufferSize() {
        // Adding BUFFER_SIZE before the modulo keeps the result non-negative after the write index
        // wraps; for example, write 200 and read 12,600 give 400.
        return (BUFFER_SIZE + mWriteIndex - mReadIndex) % BUFFER_SIZE;
    }

    /**
     * 读缓冲区的数据输出到模型中
     */
    @Override
    public void outputData() {
        // Only whole frames are sent; a tail under 1,280 bytes waits for a later call.
        while (getBufferSize() >= 1280) {
            byte[] frame = new byte[1280];
            int readIndex = getReadIndex();
            // A frame that runs past the array end is copied in two parts. For example, read index
            // 12,000 copies 800 bytes from the end and 480 from the start. Without a wrap the
            // second copy has length zero.
            int firstPart = Math.min(1280, BUFFER_SIZE - readIndex);
            System.arraycopy(mBuffer, readIndex, frame, 0, firstPart);
            System.arraycopy(mBuffer, 0, frame, firstPart, 1280 - firstPart);
            SoundFrame soundFrame = new SoundFrame(frame, 0, 1280);
            // The count never exceeds the stored size here; when it equals it, both indices reset
            // to 0.
            increaseReadIndex(1280);
            sendMessageToAiEngine(soundFrame);
        }
    }

    public void writeBuffer(byte[] inBuffer) {
        if (inBuffer == null) {
            return;
        }
        // writeBuffer copies from position 0 and leaves both indices unchanged. Input longer than
        // the buffer is cut to 12,800 bytes.
        if (inBuffer.length <= mBuffer.length) {
            System.arraycopy(inBuffer, 0, mBuffer, 0, inBuffer.length);
        } else {
            System.arraycopy(inBuffer, 0, mBuffer, 0, mBuffer.length);
        }
    }

    private void sendMessageToAiEngine(SoundFrame sound) {
        long delayTime = 0;
        // The first frame after start or end sets the clock to now, so it goes out without delay.
        if (mNextWriteTime < 0) {
            mNextWriteTime = System.currentTimeMillis();
        }
        if (mHandler == null) {
            HwNotePadLog.info(TAG, "sendMessageToAiEngine mHandler is null");
            return;
        }
        Message msg;
        msg = mHandler.obtainMessage(MSG_ON_SOUNDBUTES_GOT, sound);
        // The status is stamped when the frame is queued, so the handler judges each frame by the
        // state at send time, not when it runs.
        msg.arg1 = mStatus;
        // Frames queued in a burst are spread PERIOD ms apart. For example, three frames sent at
        // time 1,000 wait 0, 40 and 80 ms. A frame that is already past due goes at once.
        if (mNextWriteTime > System.currentTimeMillis()) {
            delayTime = mNextWriteTime - System.currentTimeMillis();
        }
        mHandler.sendMessageDelayed(msg, delayTime);
        mNextWriteTime = mNextWriteTime + PERIOD;
    }

    private long mNextWriteTime = DEFAULT_TIME;

    private static final long DEFAULT_TIME = -1;

    private static final int PERIOD = 40;

    private byte[] mBuffer = new byte[BUFFER_SIZE];

    private int mReadIndex = 0;

    private int mWriteIndex = 0;

    /**
     * This starts at STATUS_END, so frames sent before startEngine are dropped by the handler.
     */
    private int mStatus = STATUS_END;

    private static final int MSG_ON_SOUNDBUTES_GOT = 1000;

    private Handler mHandler;

    private static final int STATUS_START = 100;

    private static final int STATUS_END = 101;

    private static class AiOutputEngineHandler extends Handler {
        AiOutputEngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int msgID = message.what;
            int status = message.arg1;
            // The frame's own copied bytes are handed to the agent, not the ring buffer.
            if (msgID == MSG_ON_SOUNDBUTES_GOT && status == STATUS_START) {
                Object frameObject = message.obj;
                SoundFrame frame = (SoundFrame) frameObject;
                HwAIAgent.getInstance().writeAudioBytes(frame.mData, frame.mFrameSize);
            }
        }
    }
}
