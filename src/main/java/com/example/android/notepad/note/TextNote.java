/*
 * Keeps the text of one note element and mirrors it into a NoteTextView. Until createView runs,
 * the text, the selection and any requests are held in fields and replayed once the view exists.
 * After that, getText and getPosition read back from the view, and getOriginalText copies that
 * text into originalText. applyText is the one path that writes text into the view, and it adds a
 * TipsSpan link over the preset text while the callback reports dragging. Programmatic writes to
 * the view are bracketed by disable() and enable().
 */
package com.example.android.notepad.note;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.util2.CommonUtils;

import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.example.android.notepad.ui.NoteTextView;
import com.example.android.notepad.ui.SpandTextView;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.data.PresetNotesHelper;
import com.huawei.android.notepad.richedit.ForegroudColorSearchSpan;
import com.huawei.android.notepad.utils.TipsAppUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.log.HwNotePadLog;
/**
 * Text(Content) note.
 */
public class TextNote extends NoteElement {
    /**
     * Set when setEditable(true) arrives before a view exists; createView then calls
     * setEditable(true) and clears it. setEditable(false) also clears it.
     */
    protected boolean pendingLinkable = false;

    /**
     * Search keyword passed to onTextSave while no view existed. createView replays it only when
     * it is non-empty.
     */
    protected String pendingText = null;

    /**
     * Records that the soft keyboard has been shown once. After that, phones in portrait skip
     * further shows, while tablets and landscape phones show it on every call.
     */
    private boolean keyboardShown = false;

    /**
     * Construct a TextNote with a text content
     *
     * @param type    Note type
     * @param text    Text note
     * @param manager UndoRedoTaskManager
     */
    public TextNote(Type type, CharSequence text, UndoRedoTaskManager manager) {
        super(type, text, manager);
        HwNotePadLog.info("TextNote", "checkContentFontSize");
        // Non-empty text is stored as a SpannableStringBuilder. Null or empty text is passed
        // through unchanged, so the stored text may still be null.
        if (!TextUtils.isEmpty(text)) {
            if (text instanceof SpannableStringBuilder) {
                text = (SpannableStringBuilder) text;
            } else {
                text = new SpannableStringBuilder(text);
            }
        }
        // No view exists yet, so setText only assigns text and originalText here.
        setText(text);
    }

    private static class TipsSpan extends ClickableSpan {
        /**
         * Holds the context weakly; once the context has been collected, a click on the span does
         * nothing.
         */
        private final WeakReference<Context> contextRef;
        TipsSpan(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onClick(View widget) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            TipsAppUtils.jumpToHwTispsApp(context);
        }
    }

    private void applyText(EditText textView, CharSequence text) {
        // A null view or null text is logged and ignored, and the view's text is left as it was.
        if (textView == null || text == null) {
            HwNotePadLog.error("TextNote", "Set click text param is null.");
            return;
        }
        String notesText = text.toString();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        NoteElementCallback callback = getTextWatcher().getListener();
        boolean isDragging = false;
        boolean isReadOnlyMode = false;
        // Without a callback both flags stay false, so the view receives only a plain spannable
        // copy of the text.
        if (callback != null) {
            isDragging = callback.isDragging();
            isReadOnlyMode = callback.isReadOnlyMode();
        }
        Context context = textView.getContext();

        // All preset handling happens only while dragging. Otherwise the view simply receives a
        // fresh SpannableStringBuilder of the text.
        if (isDragging && context != null) {
            Locale locale = context.getResources().getConfiguration().locale;
            String presetString = PresetNotesHelper.getPresetString(context, R.string.preset_know);
            if (!PresetNotesHelper.isLocaleSupported(context, locale)) {
                HwNotePadLog.error("TextNote", "Change locale failed.");
            }
            // The view is hidden when the tips app is missing and the text contains the preset
            // string. The link below is still attached.
            if (!TipsAppUtils.isTipsAppInstalled(context) && notesText.contains(presetString)) {
                // the tip app is not installed. the view is gone for this preset.
                textView.setVisibility(View.GONE);
            }
            if (textView instanceof SpandTextView && isReadOnlyMode) {
                makeNonEditable(textView);
            }
            // Only the last occurrence of the preset gets the link. For example, a 6-character
            // text ending in a 4-character preset gives index 2 and a span from 2 to 6.
            int index = notesText.lastIndexOf(presetString);
            if (index >= 0 && index + presetString.length() <= notesText.length()) {
                // display the click link for show tips.
                textView.setClickable(true);
                spannableString.setSpan(new TipsSpan(context), index, index + presetString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
    }

    @Override
    public void onNoteCleared() {
        // Puts the caret at the end of the current text; for example, a 12-character text gives
        // the selection 12 to 12.
        setPosition(getOriginalText().length(), getOriginalText().length());
    }

    @Override
    public boolean isDraggable() {
        // Mode defaults to 1 when no listener is attached. Only mode 3 refuses focus before any
        // focus request is made.
        int mode = 1;
        if (getTextWatcher() != null && getTextWatcher().getListener() != null) {
            mode = getTextWatcher().getListener().getEditMode();
        }
        // no focus is taken in edit mode 3
        if (mode == 3) {
            return false;
        }
        boolean hasFocus = false;
        boolean requestRet = false;
        if (displayView != null) {
            // Requesting focus is a side effect of this query. The value returned is the outcome
            // of the request, not hasFocus.
            requestRet = displayView.requestFocus();
        }
        if (displayView != null) {
            hasFocus = displayView.isFocused();
        }

        if (requestRet || hasFocus) {
            HwNotePadLog.info("TextNote", "hasFocus or requestFocus suc");
            // displayView is non-null here, because both flags can only become true when it
            // exists.
            boolean isTablet = DeviceUtil.isTablet(displayView.getContext());
            boolean isLandscapePhone = DeviceUtil.isLandscapePhone(displayView.getContext());
            // The keyboard is shown the first time on any device, and again on every call on
            // tablets and landscape phones.
            if (!this.keyboardShown || isTablet || isLandscapePhone) {
                this.keyboardShown = true;
                NotesUtils.showSoftInput(displayView);
            }
        }
        return requestRet;
    }

    @Override
    public boolean isInteractive() {
        NoteElementCallback callback = getTextWatcher().getListener();
        if (callback != null) {
            // The checks run in order: an undoable change, editing in mode 2, mode 2 or 3, or a
            // voice-button click. Each one makes the element non-interactive before any focus is
            // requested.
            if (callback.canUndo()) {
                return false;
            }
            int editMode = callback.getEditMode();
            if (callback.isEditing() && editMode == 2) {
                return false;
            }
            if ((editMode == 3
                    || editMode == 2
                    || HwAIAgent.getInstance().isClickingVoiceButton())) {
                return false;
            }
        }
        // Otherwise the result is whatever isDraggable returns, including its focus request and a
        // possible keyboard show.
        return isDraggable();
    }

    @Override
    public void setEditable(boolean isEditable) {
        // displayView is cast to NoteTextView here and to SpandTextView below.
        NoteTextView textEditor = (NoteTextView) displayView;
        // A false request always drops a pending linkable request, even when the view is present.
        if (!isEditable) {
            this.pendingLinkable = isEditable;
        }
        // Work is done only on a view with non-empty text. A view with empty text ignores the
        // request, apart from the pending flag above.
        if (textEditor != null
                && !TextUtils.isEmpty(textEditor.getText())) {
            disable();
            ((SpandTextView) textEditor).setLinkeable(isEditable);
            NoteElementCallback callback = getTextWatcher().getListener();
            if (callback != null) {
                // An unmodified note is made non-editable whatever isEditable says.
                if (!callback.isModified()) {
                    makeNonEditable(textEditor);
                }
            }
            if (callback != null) {
                if (callback.isDragging()) {
                    ((SpandTextView) textEditor).disableLinks();
                }
            }
            // While dragging and becoming editable, the text is re-applied so that applyText can
            // attach the TipsSpan link.
            if (callback != null && callback.isDragging() && isEditable) {
                applyText(textEditor, textEditor.getText());
            }
            enable();
        } else if (textEditor == null && isEditable) {
            this.pendingLinkable = isEditable;
        }
    }

    @Override
    public final void setText(CharSequence text) {
        // The view shows an empty string for null, but the fields keep null.
        CharSequence shownText = text == null ? "" : text;
        if (displayView != null) {
            disable();
            applyText((EditText) displayView, shownText);
            enable();
        }
        this.originalText = text;
        this.text = text;
    }

    @Override
    public void setPosition(int start, int end) {
        EditText editText = (EditText) displayView;
        // The requested selection is stored even without a view. It is clamped against the text
        // when the view exists, either now or when createView runs.
        position[0] = start;
        position[1] = end;
        if (editText != null) {
            NotesUtils.clampRange(position, getText());
            HwNotePadLog.info("TextNote",
                    CommonUtils.newBuilderFrom("setCurrentSelection===== ")
                            .append(position[0]).append("----").append(position[1]).toString());
            editText.setSelection(position[0], position[1]);
        }
    }

    public EditText getEditText() {
        EditText editText = null;
        // Returns null before createView has run, or when displayView is not an EditText.
        if (displayView instanceof EditText) {
            editText = (EditText) displayView;
        }
        return editText;
    }

    @Override
    public void onTextSave(String keyWord) {
        // Without a view the keyword is stored, and createView replays it if it is non-empty.
        if (null == displayView) {
            this.pendingText = keyWord;
            return;
        }
        EditText currentEditText = (EditText) displayView;
        disable();
        // Refreshes position from the current selection so that the selection can be restored at
        // the end, after the text changes.
        getPosition();
        // An empty keyword clears search highlighting: ForegroudColorSearchSpan spans are removed
        // when the original text is a SpannableStringBuilder, and then the text is re-applied.
        if (TextUtils.isEmpty(keyWord)) {
            CharSequence originText = getOriginalText();
            if (!TextUtils.isEmpty(originText) && originText instanceof SpannableStringBuilder) {
                TabSpanHelper.removeSpansOfType((SpannableStringBuilder)originText, ForegroudColorSearchSpan.class);
            }
            applyText(currentEditText, getOriginalText());
        } else {
            int color = NotepadUtils.getHighlightColor(currentEditText.getContext());
            // A highlight color of 0 falls back to the theme's emui_text_highlight color.
            if (color == 0) {
                color = NotepadUtils.getThemeColor(currentEditText
                        .getContext(), R.color.emui_text_highlight);
            }
            // Highlighting is applied to the object that getOriginalText returns, which with a
            // view present is the view's current text. applyText is not called on this path.
            NotesUtils.highlightInBuilder(getOriginalText(), keyWord, color);
        }
        currentEditText.setSelection(this.position[0], this.position[1]);
        enable();
    }

    @Override
    protected View createView(Context context) {
        // With no context no view is built, and displayView stays as it was.
        if (context == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        NoteTextView editText = (NoteTextView) inflater.inflate(R.layout.layout_text_element, null, false);
        bindDragListener(editText);
        bindSelectionListener(editText);
        String spannableString = text == null ? "" : text.toString();
        // In right-to-left layouts, each ideographic space (U+3000) is shown as an ASCII space.
        if (NotesUtils.isRtlLayoutDirection() && spannableString.contains(String.valueOf('　') )) {
            applyText(editText, spannableString.replace('　', ' '));
        } else {
            applyText(editText, text);
        }
        getText();

        // displayView is assigned before the pending requests are replayed, because setEditable
        // and onTextSave act on the view only when one exists.
        displayView = editText;
        if (pendingLinkable) {
            setEditable(true);
            pendingLinkable = false;
        }
        if (!TextUtils.isEmpty(pendingText)) {
            onTextSave(pendingText);
            pendingText = null;
        }
        // A selection stored while no view existed is clamped to the new text before it is
        // applied.
        NotesUtils.clampRange(position, getText());
        editText.setSelection(position[0], position[1]);
        attachListeners(editText);
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    @Override
    public CharSequence getText() {
        // With a view, the field is refreshed from it and null becomes an empty string. Without a
        // view, the stored text is returned, and it may be null.
        if (displayView != null) {
            CharSequence text = ((TextView) displayView).getText();
            if (text == null) {
                text = "";
            }
            this.text = text;
        }
        return this.text;
    }

    @Override
    public int[] getPosition() {
        EditText editText = (EditText) displayView;
        if (editText != null) {
            position[0] = editText.getSelectionStart();
            position[1] = editText.getSelectionEnd();
        }
        NotesUtils.clampRange(position, getText());
        // Returns a new array, so callers cannot change the stored position through it.
        return new int[]{position[0], position[1]};
    }

    @Override
    public CharSequence getOriginalText() {
        // Each call replaces originalText with the current text, so the value set in the
        // constructor or in setText lasts only until the next read.
        originalText = getText();
        return originalText;
    }
}
