package analytics.sdk.core.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's ConfigGroup: a named set of configuration items, held as
 * given.
 */
public class ConfigGroup {
    private final String mId;

    private final Map<String, ConfigItem> mItems = new HashMap<>();

    public ConfigGroup(String id, Map<String, ConfigItem> items) {
        mId = id;
        if (items != null) {
            mItems.putAll(items);
        }
    }

    public String getId() {
        return mId;
    }

    /**
     * The item under this key, or null.
     */
    public ConfigItem getConfigItem(String key) {
        return mItems.get(key);
    }
}
