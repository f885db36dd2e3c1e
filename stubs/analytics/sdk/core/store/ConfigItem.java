package analytics.sdk.core.store;

/**
 * Stand-in for the analytics SDK's ConfigItem: one configuration entry (texts, numbers, switches
 * and its {@link ConfigValue}), held as given.
 */
public class ConfigItem {
    public static final int ENABLED = 1;

    public static final int ALLOWED = 2;

    public static final int MCC_MNC_ENABLED = 4;

    private final String mTitle;

    private final String mCaption;

    private final String mDetail;

    private final String mLabel;

    private final String mAltValue;

    private final String mAltRawValue;

    private final int mLevel;

    private final int mCount;

    private final int mFlags;

    private final ConfigValue mConfigValue;

    /**
     * Texts are title, caption, detail, label, alternative value and alternative raw value, in
     * that order.
     */
    public ConfigItem(String[] texts, int level, int count, int flags, ConfigValue configValue) {
        String[] values = texts == null ? new String[0] : texts;
        mTitle = textAt(values, 0);
        mCaption = textAt(values, 1);
        mDetail = textAt(values, 2);
        mLabel = textAt(values, 3);
        mAltValue = textAt(values, 4);
        mAltRawValue = textAt(values, 5);
        mLevel = level;
        mCount = count;
        mFlags = flags;
        mConfigValue = configValue;
    }

    private static String textAt(String[] values, int index) {
        return index < values.length && values[index] != null ? values[index] : "";
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCaption() {
        return mCaption;
    }

    public String getDetail() {
        return mDetail;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getAltValue() {
        return mAltValue;
    }

    public String getAltRawValue() {
        return mAltRawValue;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getCount() {
        return mCount;
    }

    public boolean isEnabled() {
        return (mFlags & ENABLED) != 0;
    }

    public boolean isAllowed() {
        return (mFlags & ALLOWED) != 0;
    }

    public boolean isMccMncEnabled() {
        return (mFlags & MCC_MNC_ENABLED) != 0;
    }

    public ConfigValue getConfigValue() {
        return mConfigValue;
    }
}
