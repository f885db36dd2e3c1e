/*
 * Toolbar action that chooses a numbering span from the default locale's language. It applies
 * ArabicNumberingSpan to the EditorFragment it receives for Arabic and AlphabeticNumberingSpan for
 * every other language.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;
import com.huawei.android.notepad.richedit.span.AlphabeticNumberingSpan;
import com.huawei.android.notepad.richedit.span.ArabicNumberingSpan;

import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

public final class SpanStyleByLanguageConsumer implements Consumer {

    public static final SpanStyleByLanguageConsumer INSTANCE = new SpanStyleByLanguageConsumer();

    private SpanStyleByLanguageConsumer() {
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        EditorFragment editorFragment = (EditorFragment) obj;
        String language = Locale.getDefault().getLanguage();
        // The match ignores case, so "AR" also counts. When getLanguage returns null, the fallback
        // test on the non-null literal is false, so the alphabetic span is used.
        if (language != null ? language.equalsIgnoreCase("ar") : Objects.isNull("ar")) {
            editorFragment.applySpanClass(ArabicNumberingSpan.class);
        } else {
            editorFragment.applySpanClass(AlphabeticNumberingSpan.class);
        }
    }
}
