/*
 * Fixed locale codes that LanguageUtil accepts only when the feature switch is off.
 */
package com.huawei.hiai.asr.util;

import java.util.HashSet;

final class ForeignLocaleSet extends HashSet<String> {
    {
        add("en_GB");
        add("es_ES");
        add("fr_FR");
        add("de_DE");
        add("it_IT");
        add("ar_SA");
        add("pl_PL");
        add("ms_MY");
    }
}
