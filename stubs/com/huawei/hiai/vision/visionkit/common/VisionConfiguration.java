package com.huawei.hiai.vision.visionkit.common;

import android.os.Bundle;

/**
 * Stand-in for the vision SDK's configuration base: holds the process mode and the client fields a
 * detector sends with each request, and writes them into a Bundle.
 */
public abstract class VisionConfiguration {
    /** Process mode: 0 runs the engine in the caller's process, 1 out of it. */
    protected int mProcessMode;

    protected int mAppType;

    protected String mClientPkgName;

    protected int mClientState;

    protected String mClientVersion;

    protected VisionConfiguration(Builder<?> builder) {
        mProcessMode = builder.mProcessMode;
        mAppType = builder.mAppType;
        mClientPkgName = builder.mClientPkgName;
        mClientState = builder.mClientState;
        mClientVersion = builder.mClientVersion;
    }

    public int getProcessMode() {
        return mProcessMode;
    }

    public int getAppType() {
        return mAppType;
    }

    public String getClientPkgName() {
        return mClientPkgName;
    }

    public int getClientState() {
        return mClientState;
    }

    public String getClientVersion() {
        return mClientVersion;
    }

    /**
     * Writes the common fields into a new Bundle; subclasses add their own keys.
     *
     * @return the parameters
     */
    public Bundle getParam() {
        Bundle bundle = new Bundle();
        bundle.putInt("app_type", mAppType);
        bundle.putInt("process_mode", mProcessMode);
        bundle.putString("client_pkg_name", mClientPkgName);
        bundle.putInt("client_state", mClientState);
        bundle.putString("client_version", mClientVersion);
        return bundle;
    }

    /**
     * Builder base shared by every configuration; setters return the concrete builder.
     *
     * @param <T> concrete builder type
     */
    public abstract static class Builder<T extends Builder<T>> {
        protected int mProcessMode;

        protected int mAppType;

        protected String mClientPkgName;

        protected int mClientState;

        protected String mClientVersion;

        public T setProcessMode(int processMode) {
            mProcessMode = processMode;
            return self();
        }

        public T setAppType(int appType) {
            mAppType = appType;
            return self();
        }

        public T setClientPkgName(String clientPkgName) {
            mClientPkgName = clientPkgName;
            return self();
        }

        public T setClientState(int clientState) {
            mClientState = clientState;
            return self();
        }

        public T setClientVersion(String clientVersion) {
            mClientVersion = clientVersion;
            return self();
        }

        /**
         * Builds the configuration.
         *
         * @return the configuration
         */
        public abstract VisionConfiguration build();

        /**
         * Returns this builder as its concrete type.
         *
         * @return this
         */
        protected abstract T self();
    }
}
