/*
 * Static lookups that fetch a group from the AnalyticsManager singleton by group id, then an item
 * in it by key, and read one field. Getters take one of two paths: findEntry stops at the
 * ConfigItem, while findConfig goes one step further to the item's ConfigValue, so the path
 * decides which object supplies the field. Each getter falls back when the group, item or value is
 * missing: an empty string for text, 7 for getLevel, 10 for getCount, false for the boolean checks
 * except isAllowed, which gives true. Nothing is kept between calls, so each call repeats the
 * whole lookup.
 */
package app.config;

import analytics.sdk.core.store.AnalyticsManager;
import analytics.sdk.core.store.ConfigGroup;
import analytics.sdk.core.store.ConfigItem;
import analytics.sdk.core.store.ConfigValue;

/**
 * Provides static access to configuration values looked up by group id and key.
 * Each getter returns a default when the group or the entry is missing.
 */
public abstract class ConfigFacade {

    /**
     * Goes through findConfig, so a present item whose getConfigValue returns null also yields the
     * empty string.
     */
    public static String getValue(String groupId, String key) {
        ConfigValue config = findConfig(groupId, key);
        return config != null ? config.getValue() : "";
    }

    public static String getAltValue(String groupId, String key) {
        ConfigItem item = findEntry(groupId, key);
        return item != null ? item.getAltValue() : "";
    }

    public static String getRawValue(String groupId, String key) {
        ConfigValue config = findConfig(groupId, key);
        return config != null ? config.getRawValue() : "";
    }

    public static String getAltRawValue(String groupId, String key) {
        ConfigItem item = findEntry(groupId, key);
        return item != null ? item.getAltRawValue() : "";
    }

    public static String getSummary(String groupId, String key) {
        ConfigValue config = findConfig(groupId, key);
        return config != null ? config.getSummary() : "";
    }

    public static String getDetail(String groupId, String key) {
        ConfigItem item = findEntry(groupId, key);
        return item != null ? item.getDetail() : "";
    }

    public static String getHint(String groupId, String key) {
        ConfigValue config = findConfig(groupId, key);
        return config != null ? config.getHint() : "";
    }

    public static String getCaption(String groupId, String key) {
        ConfigItem item = findEntry(groupId, key);
        return item != null ? item.getCaption() : "";
    }

    public static String getTitle(String groupId, String key) {
        ConfigItem item = findEntry(groupId, key);
        return item != null ? item.getTitle() : "";
    }

    /**
     * Repeats the findEntry lookup inline; a missing group and a missing item both give false.
     */
    public static boolean isEnabled(String groupId, String key) {
        ConfigGroup group = AnalyticsManager.getInstance().getConfigGroup(groupId);
        if (group != null) {
            ConfigItem item = group.getConfigItem(key);
            return item != null && item.isEnabled();
        }
        return false;
    }

    public static String getLabel(String groupId, String key) {
        ConfigItem item = findEntry(groupId, key);
        return item != null ? item.getLabel() : "";
    }

    /**
     * A missing group or item yields 7, so callers cannot tell a stored 7 from an absent entry.
     */
    public static int getLevel(String groupId, String key) {
        ConfigItem item = findEntry(groupId, key);
        return item != null ? item.getLevel() : 7;
    }

    public static boolean isActive(String groupId, String key) {
        ConfigValue config = findConfig(groupId, key);
        return config != null && config.isActive();
    }

    public static int getCount(String groupId, String key) {
        ConfigItem item = findEntry(groupId, key);
        // As with getLevel, the fallback 10 looks the same to callers as a stored 10.
        return item != null ? item.getCount() : 10;
    }

    public static boolean isVisible(String groupId, String key) {
        ConfigValue config = findConfig(groupId, key);
        return config != null && config.isVisible();
    }

    public static boolean isReady(String groupId, String key) {
        ConfigValue config = findConfig(groupId, key);
        return config != null && config.isReady();
    }

    /**
     * The default is inverted here: an absent group or item counts as allowed, and only an item
     * whose isAllowed returns false denies.
     */
    public static boolean isAllowed(String groupId, String key) {
        ConfigItem item = findEntry(groupId, key);
        return item == null || item.isAllowed();
    }

    /**
     * Returns the ConfigItem itself, or null when either the group or the key is absent; the
     * getters that read fields off the item use it.
     */
    private static ConfigItem findEntry(String groupId, String key) {
        ConfigGroup group = AnalyticsManager.getInstance().getConfigGroup(groupId);
        return group != null ? group.getConfigItem(key) : null;
    }

    public static boolean isFlagged(String groupId, String key) {
        ConfigValue config = findConfig(groupId, key);
        return config != null && config.isFlagged();
    }

    /**
     * Returns null when the group or the item is absent, and otherwise whatever getConfigValue
     * gives, which every caller null-checks.
     */
    private static ConfigValue findConfig(String groupId, String key) {
        ConfigGroup group = AnalyticsManager.getInstance().getConfigGroup(groupId);
        if (group != null) {
            ConfigItem item = group.getConfigItem(key);
            if (item != null) {
                return item.getConfigValue();
            }
        }
        return null;
    }
}
