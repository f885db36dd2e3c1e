package com.huawei.notepad.asr.base.data;

import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.resource.ResourceIds;
import app.common.util2.CommonUtils;

/**
 * Languages supported by ASR, including translation pairs.
 */
public enum AsrSupportLanguage {
    /**
     * The ordinal is used as an index by the static methods, so the order of constants must not
     * change. AUTO has ordinal 0.
     */
    AUTO(""),
    ZH("zh"),
    EN("en"),
    JA("ja"),
    KO("ko"),
    /**
     * Translation pairs join the source and destination codes with " → ". splitLanguagePair
     * depends on this separator.
     */
    ZH_EN("zh \u2192 en"),
    EN_ZH("en \u2192 zh"),
    JA_ZH("ja \u2192 zh");

    private final String name;

    AsrSupportLanguage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Obtains the display name for the language at the given index.
     *
     * @param index activtyDstInnerLanguage
     * @param oral name returned when the language is not a translation pair
     * @return name to be displayed.
     */
    public static String getDisplayName(int index, String oral) {
        // An index outside 0 to 7 throws ArrayIndexOutOfBoundsException, because the index is not
        // range-checked here.
        AsrSupportLanguage[] values = AsrSupportLanguage.values();
        String temName = values[index].getName();
        switch (temName) {
            case "zh \u2192 en":
                return BaseApplication.getAppContext().getString(ResourceIds.zh_to_en);
            case "en \u2192 zh":
                return BaseApplication.getAppContext().getString(ResourceIds.en_to_zh);
            case "ja \u2192 zh":
                return BaseApplication.getAppContext().getString(ResourceIds.ja_to_zh);
            default:
                return oral;
        }
    }

    /**
     * Splits the language at the given index into source and destination languages.
     *
     * @param index activtyDstInnerLanguage
     * @return splited two strings.
     */
    public static String[] splitLanguagePair(int index) {
        // Index 0, which is AUTO, gives two empty strings.
        if (index == 0) {
            return new String[] {"", ""};
        }
        AsrSupportLanguage[] values = AsrSupportLanguage.values();
        String temName;
        temName = AUTO.getName();
        // For an out-of-range index, temName stays AUTO's name, which is then doubled and split.
        if (index >= 0 && index < values.length) {
            temName = values[index].getName();
        }
        // In the single-language recording mode, the source language is also the destination language.
        if (!temName.contains(" \u2192 ")) {
            temName = CommonUtils.concatThreeStrings(temName, " \u2192 ", temName);
        }
        // For example, index 5 "zh → en" gives ["zh", "en"], and index 2 "en" becomes "en → en",
        // which gives ["en", "en"].
        return temName.split(" \u2192 ");
    }
}
