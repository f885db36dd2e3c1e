/*
 * Draws a keyword in the theme's primary text color, fake bold and without underline, resolving
 * that color from the context's theme on every draw.
 */
package com.huawei.haf.common.utils.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.util.TypedValue;

import androidx.annotation.NonNull;

class KeywordBoldSpan extends CharacterStyle {

    final Context context;

    KeywordBoldSpan(Context context) {
        this.context = context;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        if (ds == null) {
            return;
        }
        final TypedValue attributeValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, attributeValue, true);
        // The attribute must reference a color resource, since its resource id, not an inline
        // value, is looked up.
        final int attributeColor = attributeValue.resourceId;
        int color = context.getResources().getColor(attributeColor);
        ds.setColor(color);
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
    }
}
