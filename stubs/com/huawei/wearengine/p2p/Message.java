package com.huawei.wearengine.p2p;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the wearable engine SDK's Message: either bytes (type 1) or a file (type 2).
 */
public class Message {
    /** Type of a message that carries bytes. */
    public static final int MESSAGE_TYPE_DATA = 1;

    /** Type of a message that carries a file. */
    public static final int MESSAGE_TYPE_FILE = 2;

    private final int type;
    private final byte[] data;
    private final File file;

    Message(int type, byte[] data, File file) {
        this.type = type;
        this.data = data;
        this.file = file;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data == null ? null : data.clone();
    }

    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "Message{type=" + type + ", size=" + (data == null ? 0 : data.length)
                + ", file=" + (file == null ? null : file.getName()) + "}";
    }

    /** Builds a Message from bytes or a file. */
    public static class Builder {
        private int type = MESSAGE_TYPE_DATA;
        private byte[] data;
        private File file;

        public Builder setPayload(byte[] payload) {
            this.type = MESSAGE_TYPE_DATA;
            this.data = payload == null ? null : Arrays.copyOf(payload, payload.length);
            this.file = null;
            return this;
        }

        public Builder setPayload(File payload) {
            this.type = MESSAGE_TYPE_FILE;
            this.file = payload;
            this.data = null;
            return this;
        }

        public Message build() {
            return new Message(type, data, file);
        }
    }
}
