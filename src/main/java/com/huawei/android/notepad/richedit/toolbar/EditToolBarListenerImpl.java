/*
 * Routes toolbar button events to an EditorFragment held only through a weak reference. Each
 * handler asks getFragment for the fragment and, only if it is still reachable, runs a method
 * reference, a lambda or one of the Consumer classes on it. Once the fragment has been collected,
 * every handler does nothing. The bold, italic, underline and attachment handlers log the click
 * before dispatching, and getNoteType reports the editor mode of the fragment's note.
 */
package com.huawei.android.notepad.richedit.toolbar;

import app.log.HwNotePadLog;

import com.example.android.notepad.EditorFragment;
import com.example.android.notepad.note.NoteManager;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.span.NumberedListSpan;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class EditToolBarListenerImpl implements ToolBarListener {
    /**
     * Weak so this listener, which the presenter hands to both the bottom and top toolbars, does
     * not keep the fragment alive; the referent may be cleared at any time.
     */
    private final WeakReference<EditorFragment> fragmentRef;

    public EditToolBarListenerImpl(EditorFragment editorFragment) {
        // The fragment may be null, as ToolbarViewPresenter passes getFragment().orElse(null);
        // getFragment then always returns empty and every click is ignored.
        this.fragmentRef = new WeakReference<>(editorFragment);
    }

    /**
     * Empty both when the reference is null and when its referent has been cleared, so callers
     * handle the two cases the same way.
     */
    private Optional<EditorFragment> getFragment() {
        WeakReference<EditorFragment> weakReference = this.fragmentRef;
        if (weakReference == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(weakReference.get());
    }

    public void onClearStyleClick() {
        getFragment().ifPresent(EditorFragment::finishGraffitiEdit);
    }

    public void onNoteSaveClick() {
        getFragment().ifPresent(EditorFragment::enterEditMode);
    }

    public int getNoteType() {
        // Gives -2 when the fragment is gone or getNoteEditor yields null, because Optional.map
        // turns a null result into empty.
        return getFragment().map(EditorFragment::getNoteEditor).map(NoteManager::getEditorMode)
                .orElse(-2);
    }

    public void onClearFormatClick() {
        // Clears the numbered-list spans of the focused text.
        getFragment().ifPresent(RemoveSpanConsumer.INSTANCE);
    }

    /**
     * The to-do button: the selected lines get tick boxes.
     */
    public void onTodoClick() {
        getFragment().ifPresent(fragment -> fragment.applySpanClass(BulletSpan.class));
    }

    public void onNumberBulletClick() {
        // Takes the same path as onTodoClick, but passes NumberedListSpan as the span class.
        getFragment().ifPresent(fragment -> fragment.applySpanClass(NumberedListSpan.class));
    }

    public void onSquareBulletClick() {
        getFragment().ifPresent(ApplySquareBulletConsumer.INSTANCE);
    }

    /**
     * The font style panel opens in place of the keyboard.
     */
    public void onFontStyleClick() {
        getFragment().ifPresent(EditorFragment::openFontStyleLayout);
    }

    public void switchToTextEdit() {
        getFragment().ifPresent(fragment -> fragment.setGraffiti(false));
    }

    public void switchToGraffitiEdit() {
        getFragment().ifPresent(fragment -> fragment.setGraffiti(true));
    }

    /**
     * Letters, or Arabic numbering where the language is Arabic.
     */
    public void onLetterBulletClick() {
        getFragment().ifPresent(SpanStyleByLanguageConsumer.INSTANCE);
    }

    public void onAttachmentClick() {
        HwNotePadLog.info("EditToolTextStyleListenerImpl", "onAttachmentClick");
        getFragment().ifPresent(EditorFragment::addAttachment);
    }

    public void onBoldStyleClick(boolean isBold) {
        HwNotePadLog.info("EditToolTextStyleListenerImpl", "onBoldStyleClick");
        // A new BoldClickConsumer is built on each click to carry isBold into the fragment call;
        // the italic, underline, strikethrough, font, alignment and indent handlers follow the
        // same pattern.
        getFragment().ifPresent(new BoldClickConsumer(isBold));
    }

    public void onToolBarStateChanged() {
        getFragment().ifPresent(EditorFragment::showRichEditor);
    }

    public void onAlignCenterClick() {
        getFragment().ifPresent(ShowEditorModeConsumer.INSTANCE);
    }

    public void onFontChange(String fontName) {
        getFragment().ifPresent(new StringEditorConsumer(fontName));
    }

    public void onCircleBulletClick() {
        getFragment().ifPresent(ApplySpanClassConsumer.INSTANCE);
    }

    public void onHighlightClick() {
        getFragment().ifPresent(EditorFragment::enterViewMode);
    }

    public void onStrikethroughClick(boolean isStrikethrough) {
        getFragment().ifPresent(new ToggleEditorFlagConsumer(isStrikethrough));
    }

    public void onItalicStyleClick(boolean isItalic) {
        HwNotePadLog.info("EditToolTextStyleListenerImpl", "onItalicStyleClick");
        getFragment().ifPresent(new BooleanEditorConsumer(isItalic));
    }

    public void onAlignLeftClick() {
        getFragment().ifPresent(HideEditorModeConsumer.INSTANCE);
    }

    /**
     * Takes one indent off the selected lines.
     */
    public void onLeftIndentClick() {
        getFragment().ifPresent(EditorResetConsumer.INSTANCE);
    }

    public void onAlignRightClick() {
        // Alignment 2 is right; the note is flushed after.
        getFragment().ifPresent(EditModeConsumer.INSTANCE);
    }

    /**
     * Adds one indent to the selected lines, then flushes the note.
     */
    public void onRightIndentClick() {
        getFragment().ifPresent(ResetModeConsumer.INSTANCE);
    }

    public void onRefreshClick() {
        getFragment().ifPresent(EditorFragment::flushNote);
    }

    public void onAlignmentClick(int alignment) {
        // alignment and indent are forwarded with no range check here; any value reaches the
        // consumer unchanged.
        getFragment().ifPresent(new IntEditorConsumer(alignment));
    }

    public void onIndentClick(int indent) {
        getFragment().ifPresent(new SetEditorIntConsumer(indent));
    }

    public void onUnderLineClick(boolean isUnderlined) {
        HwNotePadLog.info("EditToolTextStyleListenerImpl", "onUnderLineClick");
        getFragment().ifPresent(new UnderlineClickConsumer(isUnderlined));
    }

    public void onToolBarConfigurationChanged() {
        getFragment().ifPresent(EditorFragment::refreshToolbarPanel);
    }
}
