package com.example.android.notepad.ui;

import app.common.util.AppUtils;

import android.text.InputFilter;
import android.text.Spanned;

import com.huawei.haf.common.utils.DeviceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NumberInputFilter — InputFilter that appends a left-to-right embedding
 * char (U+202A) when the input is digits/@ and the language is right-to-left.
 *
 * Singleton because it carries no state.
 */
public final class NumberInputFilter implements InputFilter {
    public static final NumberInputFilter INSTANCE = new NumberInputFilter();

    private NumberInputFilter() {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String inString = source.toString();
        Pattern pattern;
        if (DeviceUtils.isChineseRegion()) {
            // The pattern is compiled again on every call. Chinese region accepts any non-empty
            // run of digits and @.
            pattern = Pattern.compile("^[0-9@]+");
        } else {
            // Elsewhere only 3 to 18 digits or @ are accepted. For example "12" is returned
            // unchanged, while "123" gets the embedding char appended.
            pattern = Pattern.compile("^[0-9@]{3,18}+");
        }
        Matcher matcher = pattern.matcher(inString);
        if (matcher.matches() && AppUtils.isRtlLanguage()) {
            // The filter only acts when the language is right-to-left.
            return source + "\u202a";
        }
        // Returning null tells the framework to keep the source unchanged.
        return null;
    }
}
