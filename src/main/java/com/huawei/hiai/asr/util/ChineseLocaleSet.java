/*
 * Fixed set of locale codes that LanguageUtil accepts while the feature switch is on.
 */
package com.huawei.hiai.asr.util;

import java.util.HashSet;

final class ChineseLocaleSet extends HashSet<String> {
    {
        add("zh_CN");
    }
}
