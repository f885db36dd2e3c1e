/*
 * Lists the speech recognition language choices in a fixed order, which the code indexes by
 * ordinal. Each constant holds either a single language code or a "source → target" pair. The
 * helpers split an entry into source and target codes and map the three translation pairs to
 * localized labels.
 */
package com.huawei.android.notepad.asr;

import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;

public enum AsrSupportLanguage {
    AUTO(""),
    ZH("zh"),
    EN("en"),
    JA("ja"),
    KO("ko"),
    ZH_EN("zh \u2192 en"),
    EN_ZH("en \u2192 zh"),
    JA_ZH("ja \u2192 zh");
    
    private final String name;

    AsrSupportLanguage(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Always returns two parts, source and target. Index 0 gives two empty strings. A single code
     * is repeated on both sides, so index 1 turns "zh" into "zh → zh" and then ["zh", "zh"]. Index
     * 5 gives ["zh", "en"]. Negative or out-of-range indices fall back to AUTO, whose empty name
     * becomes " → " and splits into two empty strings. The limit of -1 keeps those trailing empty
     * parts.
     */
    public static String[] splitLanguageNames(int index) {
        if (index == 0) {
            return new String[]{"", ""};
        }
        AsrSupportLanguage[] values = values();
        String name = AUTO.getName();
        if (index >= 0 && index < values.length) {
            name = values[index].getName();
        }
        if (!name.contains(" \u2192 ")) {
            name = name + " \u2192 " + name;
        }
        return name.split(" \u2192 ", -1);
    }

    /**
     * The index must be a valid ordinal, or values()[index] throws. The string hash picks a branch
     * and equals confirms it, as in a switch on strings. The sentinel 65535 matches none of the
     * cases 0 to 2, so any name that is not a translation pair returns currentName unchanged.
     */
    public static String getLocalizedName(int index, String currentName) {
        String name = values()[index].getName();
        char c = 65535;
        int hashCode = name.hashCode();
        if (hashCode != -1646218811) {
            if (hashCode != -1416590957) {
                if (hashCode == -130658391 && name.equals("zh \u2192 en")) {
                    c = 0;
                }
            } else if (name.equals("en \u2192 zh")) {
                c = 1;
            }
        } else if (name.equals("ja \u2192 zh")) {
            c = 2;
        }
        if (c == 0) {
            return BaseApplication.getAppContext().getString(R.string.zh_to_en);
        }
        if (c != 1) {
            return c != 2 ? currentName : BaseApplication.getAppContext().getString(R.string.ja_to_zh);
        }
        return BaseApplication.getAppContext().getString(R.string.en_to_zh);
    }
}
