/*
 * Models one checklist line in a note, with a checked flag and its body text. The saved form puts
 * '1' (checked) or '0' (unchecked) in front of the body. Before createView inflates the checkbox
 * and text view, state lives in fields: checked, originalText, position, pendingLinkable and
 * pendingText. createView then replays any deferred link or search-highlight request. Once the
 * views exist, getOriginalText, getText and getRawText read live from the text view and checkbox
 * rather than the cached fields. The checkbox listener animates the box, strikes through and dims
 * the text, and wraps a user press in the callback's onDragStart/onEditEnd.
 */
package com.example.android.notepad.note;

import android.animation.AnimatorSet;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.common.util2.CommonUtils;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.ui.NoteTextView;
import com.example.android.notepad.ui.SpandTextView;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.ForegroudColorSearchSpan;
import com.huawei.android.notepad.views.BulletCheckBox;
import com.huawei.haf.common.utils.StringUtils;
import com.huawei.notepad.R;

import huawei.android.widget.EditText;

public class BulletElement extends NoteElement {
    /**
     * Initial state taken from the saved prefix or the constructor argument; once a checkbox
     * exists, readers use the checkbox instead.
     */
    private boolean checked = false;

    private BulletCheckBox checkBox;

    /**
     * Holds a linkable request made by setEditable before any view exists; createView applies it
     * and resets it.
     */
    private boolean pendingLinkable = false;

    /**
     * Search text passed to onTextSave before the view exists; createView replays it once and
     * clears it.
     */
    private String pendingText = null;

    private NoteTextView textView;

    /**
     * True only between onDragStart and onEditEnd while a pressed checkbox toggle is handled, so
     * getText can report the state from before the press.
     */
    private boolean userToggled = false;

    /**
     * Splits the saved form into prefix and body, e.g. "1Buy milk" gives checked true and body
     * "Buy milk". Any other input, including null or empty, leaves the body empty and checked
     * false.
     */
    public BulletElement(NoteElement.Type type, CharSequence text, UndoRedoTaskManager config) {
        super(type, text, config);
        CharSequence content = "";
        if (text == null) {
            text = "";
        }
        // The first character stores the checked state ("1" checked, "0" unchecked)
        if (text.toString().startsWith("0") || text.toString().startsWith("1")) {
            CharSequence charSequenceText = text.subSequence(0, 1);
            content = text.subSequence(1, text.length());
            this.checked = "1".equals(charSequenceText.toString());
        }
        this.originalText = content;
    }

    /**
     * Builds from an explicit flag and body. BulletSpan spans and the trailing line separator are
     * stripped from the body, then the saved form is the label plus that body, e.g. true and
     * "Eggs" give "1Eggs".
     */
    public BulletElement(boolean checked, CharSequence text) {
        super(NoteElement.Type.Bullet, new SpannableStringBuilder(text));
        TabSpanHelper.removeSpansOfType(this.originalText, BulletSpan.class);
        if (this.originalText instanceof SpannableStringBuilder) {
            StringUtils.removeTrailingLineSeparator((SpannableStringBuilder) this.originalText);
        }
        this.checked = checked;
        String label = "0";
        if (checked) {
            label = "1";
        }
        this.text = new SpannableStringBuilder(getOriginalText()).insert(0, label);
    }

    @Override
    public void onNoteCleared() {
        // Puts a collapsed caret at the end of the body.
        setPosition(getOriginalText().length(), getOriginalText().length());
    }

    @Override
    protected boolean isDeleteBlocked() {
        return false;
    }

    @Override
    public boolean isInteractive() {
        // Returns false while undo is possible or the edit mode is 2 or 3. Otherwise isDraggable
        // decides, which also requests focus and may raise the keyboard.
        NoteElement.NoteElementCallback callback = getTextWatcher().getListener();
        if (callback != null) {
            if (callback.canUndo()) {
                return false;
            }
            int mode = callback.getEditMode();
            if ((callback.isEditing() && (mode == 2)) || mode == 3 || mode == 2) {
                return false;
            }
        }
        return isDraggable();
    }

    @Override
    public boolean isDraggable() {
        // The result is only whether requestFocus succeeded, but the keyboard is also shown when
        // the view already had focus.
        boolean hasFocus = this.textView != null && this.textView.requestFocus();
        if (hasFocus || (this.textView != null && this.textView.isFocused())) {
            NotesUtils.showSoftInput(this.textView);
        }
        return hasFocus;
    }

    @Override
    public void setEditable(boolean linkeble) {
        // A false value always clears the deferred flag. A true value is stored for later only
        // when no view exists. When the view holds text, the change is applied between disable()
        // and enable().
        if (!linkeble) {
            this.pendingLinkable = linkeble;
        }
        if (this.textView != null && !TextUtils.isEmpty(this.textView.getText())) {
            SpandTextView spandText = this.textView;
            disable();
            spandText.setLinkeable(linkeble);
            enable();
        } else if (this.textView == null && linkeble) {
            this.pendingLinkable = linkeble;
        }
    }

    private void setCheckListener(final Context context) {
        // Does nothing before createView has set the checkbox.
        final CheckBox checkbox = this.checkBox;
        if (checkbox == null) {
            return;
        }
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            private AnimatorSet animatorSet;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ends any running check animation before starting the new one, so two animations
                // never play on the box at once.
                AnimatorSet animatorSet2 = this.animatorSet;
                if (animatorSet2 != null && animatorSet2.isRunning()) {
                    this.animatorSet.end();
                }
                this.animatorSet = BulletElement.this.checkBox.getCheckAnimatorSet(isChecked);
                this.animatorSet.start();
                EventReporter.reportClickBullet(context);
                NoteElement.NoteElementCallback callback = BulletElement.this.getTextWatcher().getListener();
                // In paint flags, 1 is Paint.ANTI_ALIAS_FLAG and 16 is STRIKE_THRU_TEXT_FLAG, so
                // checked lines are drawn struck through.
                int paintFlags = 1;
                // Only real presses (isPressed) are wrapped in onDragStart/onEditEnd. While
                // userToggled is true, getText inverts the checkbox so the start callback sees the
                // old state.
                if (callback != null && buttonView.isPressed()) {
                    BulletElement.this.userToggled = true;
                    callback.onDragStart();
                }
                if (isChecked) {
                    paintFlags = 16 | 1;
                    BulletElement.this.setDisplayViewAlpha(BulletElement.this.textView,
                            NotepadUtils.getAttrFloat(context, android.R.attr.disabledAlpha));
                } else {
                    BulletElement.this.setDisplayViewAlpha(BulletElement.this.textView, 1.0f);
                }
                if (BulletElement.this.textView != null) {
                    BulletElement.this.textView.setPaintFlags(paintFlags);
                }
                if (callback != null && buttonView.isPressed()) {
                    BulletElement.this.userToggled = false;
                    callback.onEditEnd();
                }
                if (callback != null) {
                    callback.isSupported();
                }
            }
        });
    }

    private void setDisplayViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Expects the saved form. Null or empty becomes "0", meaning an empty unchecked body, and
     * "0Milk" yields body "Milk". The view is updated between disable() and enable().
     */
    @Override
    public void setText(CharSequence text) {
        if (text == null || text.length() == 0) {
            text = "0";
        }
        this.originalText = text.subSequence(1, text.length());
        if (this.textView != null) {
            disable();
            this.textView.setText(this.originalText);
            enable();
        }
        this.text = text;
    }

    @Override
    public void setPosition(int startPos, int endPos) {
        EditText currentView = this.textView;
        this.position[0] = startPos;
        this.position[1] = endPos;
        if (currentView != null) {
            NotesUtils.clampRange(this.position, getOriginalText());
            currentView.setSelection(this.position[0], this.position[1]);
        }
    }

    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void onTextSave(String text) {
        // Without a view, the request is parked in pendingText for createView.
        if (this.textView == null) {
            this.pendingText = text;
            return;
        }
        disable();
        // The return value is ignored: the call copies the live selection into position before the
        // text changes, and that selection is restored below.
        getPosition();
        // Empty search text removes ForegroudColorSearchSpan highlights and reloads the body. Any
        // other text is highlighted with the theme highlight color, or the fallback theme color
        // when that reads 0.
        if (TextUtils.isEmpty(text)) {
            CharSequence sourceText = getOriginalText();
            if (!TextUtils.isEmpty(sourceText) && (sourceText instanceof SpannableStringBuilder)) {
                TabSpanHelper.removeSpansOfType((SpannableStringBuilder) sourceText, ForegroudColorSearchSpan.class);
            }
            this.textView.setText(getOriginalText());
        } else {
            int color = NotepadUtils.getHighlightColor(this.textView.getContext());
            if (color == 0) {
                color = NotepadUtils.getThemeColor(this.textView.getContext(), 33620227);
            }
            NotesUtils.highlightInBuilder(getOriginalText(), text, color);
        }
        this.textView.setSelection(this.position[0], this.position[1]);
        enable();
    }

    @Override
    protected View createView(Context context) {
        // Order matters here. The text view is filled before the checkbox is set, and setChecked
        // runs before setCheckListener, so restoring the state fires no animation, report or
        // callback. Starting and then ending the animator snaps the box straight to its final
        // look.
        View displayView = LayoutInflater.from(context).inflate(R.layout.layout_bullet_element, null, false);
        this.displayView = displayView;
        this.textView = (NoteTextView) displayView.findViewById(R.id.bullet_textview);
        bindSelectionListener(this.textView);
        bindDragListener(this.textView);
        this.textView.setText(this.originalText);
        this.checkBox = (BulletCheckBox) displayView.findViewById(R.id.bullet_checkbox);
        this.checkBox.setChecked(this.checked);
        AnimatorSet animatorSet = this.checkBox.getCheckAnimatorSet(this.checked);
        animatorSet.start();
        animatorSet.end();
        if (this.checked) {
            this.textView.setPaintFlags(16 | 1);
            setDisplayViewAlpha(this.textView, NotepadUtils.getAttrFloat(context, android.R.attr.disabledAlpha));
        }
        setCheckListener(context);
        if (isReadOnly()) {
            this.checkBox.setClickable(false);
        }
        if (this.pendingLinkable) {
            setEditable(true);
            this.pendingLinkable = false;
        }
        // Replays deferred search text; onTextSave now takes the view branch.
        if (!TextUtils.isEmpty(this.pendingText)) {
            onTextSave(this.pendingText);
            this.pendingText = null;
        }
        // The stored position may exceed the restored body, so it is clamped before being applied
        // as the selection.
        NotesUtils.clampRange(this.position, this.originalText);
        this.textView.setSelection(this.position[0], this.position[1]);
        attachListeners(this.textView);
        NoteElement.NoteElementCallback callback = getTextWatcher().getListener();
        // While dragging in read-only mode, the new text view is made non-editable.
        if (callback != null && callback.isDragging() && callback.isReadOnlyMode() && (this.textView instanceof SpandTextView)) {
            makeNonEditable(this.textView);
        }
        return displayView;
    }

    @Override
    public CharSequence getText() {
        // With views present, the saved form is rebuilt from the checkbox and live body. For body
        // "Eggs" and a checked box this gives "1Eggs", or "0Eggs" during a user toggle. The result
        // is a SpannableStringBuilder, with a plain StringBuilder if that throws.
        if (this.checkBox != null && this.textView != null) {
            String prefix = "1";
            // While a user toggle is in progress the checkbox already shows the new state
            if (!this.userToggled) {
                this.text = new StringBuilder().append(this.checkBox.isChecked() ? "1" : "0").append((Object) getOriginalText()).toString();
                if (!this.checkBox.isChecked()) {
                    prefix = "0";
                }
            } else {
                this.text = new StringBuilder().append(!this.checkBox.isChecked() ? "1" : "0").append((Object) getOriginalText()).toString();
                if (this.checkBox.isChecked()) {
                    prefix = "0";
                }
            }
            try {
                this.text = new SpannableStringBuilder(getOriginalText()).insert(0, prefix);
            } catch (Exception e) {
                this.text = new StringBuilder(getOriginalText()).insert(0, prefix);
            }
        }
        return this.text;
    }

    /**
     * Returns the text view only, not the whole inflated layout kept in displayView.
     */
    @Override
    public View getDisplayView() {
        return this.textView;
    }

    @Override
    public int[] getPosition() {
        EditText currentView = this.textView;
        if (currentView != null) {
            this.position[0] = currentView.getSelectionStart();
            this.position[1] = currentView.getSelectionEnd();
        }
        NotesUtils.clampRange(this.position, getOriginalText());
        return new int[]{this.position[0], this.position[1]};
    }

    @Override
    public CharSequence getDisplayText() {
        return getRawText();
    }

    @Override
    public CharSequence getRawText() {
        boolean drawCheckMark = this.checked;
        CheckBox checkbox = this.checkBox;
        if (checkbox != null) {
            drawCheckMark = checkbox.isChecked();
        }
        return CommonUtils.newBuilderFrom(drawCheckMark ? "\u221a " : "- ").append((Object) getOriginalText()).toString();
    }

    @Override
    public CharSequence getOriginalText() {
        EditText currentView = this.textView;
        if (currentView != null) {
            this.originalText = currentView.getText();
        }
        return this.originalText;
    }

    @Override
    public boolean isBlank() {
        return getText().toString().replaceAll("\n", "").trim().length() == 1;
    }
}
