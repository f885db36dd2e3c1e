package com.huawei.featurelayer.featureframework;

/**
 * Stand-in for the feature framework's FeatureException: an unchecked failure to reach the
 * framework, with a cause code that {@link FeatureLoader} reads (bit 2 = download failed).
 */
public class FeatureException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Why the framework could not be reached; read directly by FeatureLoader.
     */
    public final int mCause;

    public FeatureException(int cause, String message, Throwable throwable) {
        super(message, throwable);
        mCause = cause;
    }
}
