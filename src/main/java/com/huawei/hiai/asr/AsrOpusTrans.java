package com.huawei.hiai.asr;

/**
 * Opus transcoder for asr.
 *
 *
 */
public class AsrOpusTrans {
    private static volatile AsrOpusTrans instance = null;

    // One frame pcm has 640 short values (1280 bytes), and we firstly separate these 640 short values
    // into two halves of 320 short values (640 bytes each):
    // frame_1[0..319] and frame_2[320..639]; these two halves are encoded by opus
    // separately and then concatenated behind a 4-byte length.
    private static final int PCM_PER_FRAME_SIZE = 1280;
    private static final int PCM_PER_HALF_FRAME_SIZE = PCM_PER_FRAME_SIZE / 2;

    static {
        // A load failure is only logged, so later native calls will throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("opus");
        } catch (UnsatisfiedLinkError e) {
            AsrLog.e("AsrOpusTrans", "loadLibrary err");
        }
    }

    /**
     * Constructor.
     */
    protected AsrOpusTrans() {
    }

    /**
     * concat two array of byte behind a 4-byte big-endian length of both arrays
     *
     * @param bytesTop byte array which will be placed on top
     * @param bytesBottom byte array which will be placed on bottom
     * @return a new byte array of the length, bytesTop and bytesBottom
     */
    private byte[] concat(byte[] bytesTop, byte[] bytesBottom) {
        if (bytesTop == null || bytesTop.length == 0 || bytesBottom == null
                || bytesBottom.length == 0) {
            return new byte[0];
        }

        // The header counts only the payload, not its own 4 bytes.
        byte[] byteLen = toBytes(bytesTop.length + bytesBottom.length);
        byte[][] allBytes = new byte[][] {byteLen, bytesTop, bytesBottom};
        int allByteLen = byteLen.length + bytesTop.length + bytesBottom.length;

        byte[] mergedBuffer = new byte[allByteLen];
        int offset = 0;
        for (int index = 0; index < allBytes.length; ++index) {
            byte[] b = allBytes[index];
            System.arraycopy(b, 0, mergedBuffer, offset, b.length);
            offset += b.length;
        }
        return mergedBuffer;
    }

    /**
     * get a instance of AsrOpusTrans
     *
     * @return the AsrOpusTrans instance
     */
    public static AsrOpusTrans getInstance() {
        // Double-checked locking relies on the volatile field so the instance is fully built
        // before other threads see it.
        if (instance == null) {
            synchronized (AsrOpusTrans.class) {
                if (instance == null) {
                    instance = new AsrOpusTrans();
                }
            }
        }
        return instance;
    }

    /**
     * start opus transcoder
     *
     * @return int, 0 success other fail
     */
    public synchronized int init() {
        int ret = -1;
        ret = nativeOpusInit();
        return ret;
    }

    /**
     * encode data
     *
     * @param data the data which will be opus trans
     * @return the result of encode
     */
    public synchronized byte[] encode(byte[] data) {
        // Only exactly one 1280-byte frame is accepted; other sizes yield an empty array and not
        // an error.
        if (data == null || data.length != PCM_PER_FRAME_SIZE) {
            return new byte[0];
        }

        // A defensive copy is handed to native code.
        byte[] dataList = new byte[PCM_PER_FRAME_SIZE];
        System.arraycopy(data, 0, dataList, 0, PCM_PER_FRAME_SIZE);

        return nativeOpusEnc(dataList);
    }

    /**
     * encode the data by half a PCM frame separately to get a opus frame and concat them
     * as returned result
     *
     * @param data byte array which will be encoded
     * @return byte array with half frame
     */
    public synchronized byte[] encodeHalves(byte[] data) {
        // Each 640-byte half is encoded separately; the halves are bytes 0..639 and 640..1279 of
        // the frame.
        byte[] top = new byte[PCM_PER_HALF_FRAME_SIZE];
        byte[] bottom = new byte[PCM_PER_HALF_FRAME_SIZE];
        if (data == null || data.length != PCM_PER_FRAME_SIZE) {
            return new byte[0];
        }
        System.arraycopy(data, 0, top, 0, PCM_PER_HALF_FRAME_SIZE);
        System.arraycopy(data, PCM_PER_HALF_FRAME_SIZE, bottom, 0, PCM_PER_HALF_FRAME_SIZE);
        return concat(nativeOpusEnc(top), nativeOpusEnc(bottom));
    }

    /**
     * stop opus trans
     *
     * @return opus destroy result
     */
    public synchronized int destroy() {
        int ret = -1;
        ret = nativeOpusDestroy();
        return ret;
    }

    /**
     * Convert int to bytes.
     *
     * @param value Target for convertion.
     * @return byte[] Converted int to bytes.
     */
    private byte[] toBytes(int value) {
        byte[] result = new byte[4];
        int byteOffsetLen = 24;
        int intToHex = 0xff;
        // Big-endian: the most significant byte comes first, e.g. 78 becomes 00 00 00 4E.
        result[0] = (byte) ((value >> byteOffsetLen) & intToHex);
        result[1] = (byte) ((value >> 16) & intToHex); // 16 fixed for byteOffset16
        result[2] = (byte) ((value >> 8) & intToHex); // 8 fixed for byteOffset8
        result[3] = (byte) (value & intToHex);
        return result;
    }

    private native int nativeOpusInit();

    private native byte[] nativeOpusEnc(byte[] data);

    private native int nativeOpusDestroy();
}
