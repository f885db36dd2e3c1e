package com.huawei.hwddmp.sessionservice;

import android.util.Log;

import app.common.util2.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * IStream is used to parse the media stream data of the Video streaming service.
 *
 */
public class IStream {
    private static final String   TAG                   = "IStream";
    /*
     * Magic number expected at the start of each packet head.
     */
    public static final int MAGIC_NUMBER        = 0xBABEFACE;
    /**
     * Key frame, Indicates the I frame in the video stream data.
     */
    public static final int FRAME_TYPE_VEDIO_I    = 1;
    /**
     * Non-key frames, Indicates P frames in video stream data.
     */
    public static final int FRAME_TYPE_VEDIO_P    = 2;
    /**
     * Indicates that the maximum values of the frame ID and P frame are reached.
     */
    public static final int FRAME_TYPE_VEDIO_MAX  = 50;
    /**
     * Video Radio frame.
     */
    public static final int FRAME_TYPE_RADIO      = 51;
    /**
     * Maximum value of Video Radio frame.
     */
    public static final int FRAME_TYPE_RADIO_MAX  = 100;
    /**
     * Video stream data does not exist.
     */
    public static final int FRAME_TYPE_NONE       = 0;

    /**
     * Head layout: nine 4-byte little-endian ints, 9 x 4 = 36 bytes, ordered magic, bufSize,
     * extBufSize, streamId, seqNum, level, frameType, timestamp, bitrate.
     */
    public static final int PACKET_HEAD_SIZE = 36;

    /**
     * Buffer used to store streaming data
     */
    public byte[]            streamData;
    /*
     * The auxiliary data buffer store information of supplements_enhancement_info or
     * video usability information contained in video stream data.
     */
    public byte[]            streamExtData;

    /*
     * Buffer: the buffer size of streaming data.
     */
    private int              bufSize;

    /*
     * Extend_buffer: the buffer size of auxiliary data.
     */
    private int              extBufSize;

    /*
     * Stream_id: indicates the ID of the stream data.
     */
    private int              streamId;

    /*
     * Seq_num: tracks the sequence of video stream data.
     */
    private int              seqNum;

    /*
     * Level: indicates the importance of video stream data.
     */
    private int              level;

    /*
     * Frame_type: indicates the type of a video frame.
     */
    private int              frameType;

    /*
     * Timestamp of the stream data.
     */
    private int              timestamp;

    /*
     * Bitrate: indicates the average bit rate of video stream data.
     */
    private int              bitrate;

    /**
     * Buffers start null and are filled either by parseIStream or by the two-buffer constructor.
     */
    IStream() {
        this(null, null);
    }

    IStream(byte[] streamData, byte[] streamExtData) {
        this.streamData = streamData;
        this.streamExtData = streamExtData;
    }

    // copies the payload and the extended data that follow the packet head
    private int parseIStreamData(byte[] head){
        // Sizes come from the untrusted head, so negatives are rejected and the sum is computed in
        // long to avoid int overflow; e.g. bufSize 2147483000 plus 36 would wrap negative as an
        // int and pass the length check.
        if ((bufSize < 0) || (extBufSize < 0)
                || ((long) PACKET_HEAD_SIZE + bufSize + extBufSize > head.length)) {
            Log.e(TAG, "parseIStreamData: invalid buffer size");
            return  -1;
        }

        // Payload starts right after the head: with bufSize 100 it is bytes 36 to 135, and
        // extended data follows from 136.
        streamData = Arrays.copyOfRange(head, PACKET_HEAD_SIZE, PACKET_HEAD_SIZE+bufSize);
        if (streamData == null) {
            Log.e(TAG, "parseIStreamData: copy streamData fail");
            return  -1;
        }

        streamExtData = Arrays.copyOfRange(head, PACKET_HEAD_SIZE+bufSize,
                PACKET_HEAD_SIZE+bufSize+extBufSize);
        if (streamData == null) {
            Log.e(TAG, "streamExtData: copy streamData fail");
            return  -1;
        }

        return 0;
    }

    /**
     * Method called by IStream to Get stream data bitrate.
     * bitrate: indicates the average bit rate of video stream data.
     *
     * @return Frame Bitrate.
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * Method called by IStream to Get stream data frametype.
     *
     * @return Frametype.1:Key frame;Non-key frames:2,Indicates that the maximum values of the frame ID and P frame are reached:50,
     *     Video Radio frame:51,Video Radio frame Max:100, Video stream data does not exist:0.
     */
    public int getFrameType() {
        return frameType;
    }

    /**
     * Method called by IStream to Get stream data level.
     * level: indicates the importance of video stream data.
     *
     * @return List priority of video stream data.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Method called by IStream to Get seqNum of stream data.
     *
     * @return seqNum.
     */
    public int getSeqNum() {
        return seqNum;
    }

    /**
     * Method called by IStream to Get stream data streamid.
     *
     * @return streamid.
     */
    public int getStreamId() {
        return streamId;
    }

    /**
     * Method called by IStream to Get stream data timestamp.
     *
     * @return timestamp.
     */
    public int getTimestamp() {
        return timestamp;
    }

    /**
     * Method called by IStream to parse stream data.
     *
     * @param data Data of stream.
     * @return 0 if succeeded, otherwise -1.
     */
    public int parseIStream(byte[] data) {
        // The head must be parsed first because parseIStreamData depends on bufSize and extBufSize
        // set there.
        int res = parseIStreamHead(data);
        if (res < 0) {
            CommonUtils.logStringInt("parseIStreamHead: parseIStreamHead fail, ret=", res, TAG);
            return  res;
        }

        res = parseIStreamData(data);
        if (res < 0) {
            CommonUtils.logStringInt("parseIStreamData: parseIStreamHead fail, ret=", res, TAG);
        }
        return res;
    }

    // parses the 36-byte little-endian packet head
    public int parseIStreamHead(byte[] head) {
        // Rejects null or short input before wrapping, so getInt never underflows the 36-byte
        // window.
        if ((head == null) || (head.length < PACKET_HEAD_SIZE)) {
            Log.e(TAG, "parseIStreamHead: invalid parm, data=" + head);
            return -1;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(head, 0, PACKET_HEAD_SIZE);
        // Head integers are little-endian; ByteBuffer defaults to big-endian, so without this
        // every field and the magic check would be byte-swapped.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        //check MagicNumer number
        int magicNumber = byteBuffer.getInt();
        if (magicNumber != MAGIC_NUMBER) {
            CommonUtils.logStringInt("parseIStreamHead: magicNumber=", magicNumber, TAG);
            return -1;
        }

        // Fields are read in fixed order; reordering these calls changes the wire layout.
        bufSize = byteBuffer.getInt();
        extBufSize = byteBuffer.getInt();
        streamId = byteBuffer.getInt();
        seqNum = byteBuffer.getInt();
        level = byteBuffer.getInt();
        frameType = byteBuffer.getInt();
        timestamp = byteBuffer.getInt();
        bitrate = byteBuffer.getInt();

        return 0;
    }

    /**
     * Method called by IStream to Set stream data bitrate.
     * bitrate: indicates the average bit rate of video stream data.
     *
     * @param bitrate Bitrate of stream data.
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Method called by IStream to Set stream data frametype.
     *
     * @param frameType Frametype.1:Key frame;Non-key frames:2,Indicates that the maximum values of the frame ID and P frame are reached:50,
     *     Video Radio frame:51,Video Radio frame Max:100, Video stream data does not exist:0.
     */
    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    /**
     * Method called by IStream to Set stream data level.
     * level: indicates the importance of video stream data.
     *
     * @param level List priority of video stream data.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Method called by IStream to Set seqNum of stream data.
     *
     * @param seqNum SeqNum of stream data.
     */
    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    /**
     * Method called by IStream to Set stream data stream.
     *
     * @param data stream data.
     */
    public void setStreamData(byte[] data) {
        this.streamData = data;
    }

    /**
     * Method called by IStream to Set stream extend data stream.
     *
     * @param data stream data.
     */
    public void setStreamExtData(byte[] data) {
        this.streamExtData = data;
    }

    /**
     * Method called by IStream to Set streamId.
     *
     * @param streamId Id of stream data.
     */
    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    /**
     * Method called by IStream to Set timestamp.
     *
     * @param timestamp Timestamp of stream data.
     */
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

}
