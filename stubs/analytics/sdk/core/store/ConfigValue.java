package analytics.sdk.core.store;

/**
 * Stand-in for the analytics SDK's ConfigValue: the value part of a configuration item (texts and
 * switches), held as given.
 */
public class ConfigValue {
    public static final int ACTIVE = 1;

    public static final int VISIBLE = 2;

    public static final int READY = 4;

    public static final int FLAGGED = 8;

    private final String mValue;

    private final String mRawValue;

    private final String mSummary;

    private final String mHint;

    private final int mFlags;

    public ConfigValue(String value, String rawValue, String summary, String hint, int flags) {
        mValue = value;
        mRawValue = rawValue;
        mSummary = summary;
        mHint = hint;
        mFlags = flags;
    }

    public String getValue() {
        return mValue;
    }

    public String getRawValue() {
        return mRawValue;
    }

    public String getSummary() {
        return mSummary;
    }

    public String getHint() {
        return mHint;
    }

    public boolean isActive() {
        return (mFlags & ACTIVE) != 0;
    }

    public boolean isVisible() {
        return (mFlags & VISIBLE) != 0;
    }

    public boolean isReady() {
        return (mFlags & READY) != 0;
    }

    public boolean isFlagged() {
        return (mFlags & FLAGGED) != 0;
    }
}
