/*
 * Immutable value holding a device, a fingerprint string and a package name, built through the
 * nested Builder. Each setter stores one field and returns the builder for chaining, and build
 * copies all three into a new Peer. Fields never set stay null, and neither class checks the
 * values.
 */
package com.huawei.wearengine.p2p;

import com.huawei.wearengine.device.Device;

public class Peer {
    private Device mDevice;

    private String mFingerPrint;

    private String mPkgName;

    /**
     * Protected, so instances come from Builder.build or from subclasses; the fields are read
     * once, so later setter calls do not change this Peer.
     */
    protected Peer(Builder builder) {
        this.mDevice = builder.mDevice;
        this.mFingerPrint = builder.mFingerPrint;
        this.mPkgName = builder.mPkgName;
    }

    public Device getDevice() {
        return mDevice;
    }

    public String getFingerPrint() {
        return mFingerPrint;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public static class Builder {

        private Device mDevice;

        private String mFingerPrint;

        private String mPkgName;

        public Builder setDevice(Device mDevice) {
            this.mDevice = mDevice;
            return this;
        }

        public Builder setFingerPrint(String mFingerPrint) {
            this.mFingerPrint = mFingerPrint;
            return this;
        }

        public Builder setPkgName(String mPkgName) {
            this.mPkgName = mPkgName;
            return this;
        }

        public Peer build() {
            return new Peer(this);
        }
    }
}
