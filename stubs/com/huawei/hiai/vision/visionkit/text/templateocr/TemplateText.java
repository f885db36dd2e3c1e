package com.huawei.hiai.vision.visionkit.text.templateocr;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.text.Card;

/**
 * Stand-in for the vision SDK's template OCR result: a card whose fields come from a caller's template.
 */
public class TemplateText extends Card {
    /**
     * Reads the result from a Bundle.
     *
     * @param bundle bundle, may be null
     * @return the result
     */
    public static TemplateText fromBundle(Bundle bundle) {
        return fill(new TemplateText(), bundle);
    }
}
