package com.huawei.android.notepad.richedit.toolbar;

import app.log.HwNotePadLog;

import com.example.android.notepad.EditorFragment;
import com.example.android.notepad.note.NoteManager;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * Routes toolbar button events to the editor fragment. The fragment is held weakly, and every
 * action is silently skipped once it is gone.
 */
public class EditToolBarListenerImpl implements ToolBarListener {
    private final WeakReference<EditorFragment> fragmentRef;

    public EditToolBarListenerImpl(EditorFragment editorFragment) {
        this.fragmentRef = new WeakReference<>(editorFragment);
    }

    /**
     * Empty when the fragment has been collected; a null fragment passed to the constructor also
     * gives empty.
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

    /**
     * Returns -2 when there is no fragment or no editor, which no real editor mode uses.
     */
    public int getNoteType() {
        return getFragment().map(EditorFragment::getNoteEditor).map(NoteManager::getEditorMode)
                .orElse(-2);
    }

    public void onClearFormatClick() {
        // Method names here do not always match the action performed. For example, this clears
        // numbered-list spans, and onAlignClick shows the rich editor.
        getFragment().ifPresent(RemoveSpanConsumer.INSTANCE);
    }

    public void onListClick() {
        getFragment().ifPresent(SpanStyleByLanguageConsumer.INSTANCE);
    }

    public void onAttachmentClick() {
        HwNotePadLog.info("EditToolTextStyleListenerImpl", "onAttachmentClick");
        getFragment().ifPresent(EditorFragment::addAttachment);
    }

    public void onBoldStyleClick(boolean isBold) {
        HwNotePadLog.info("EditToolTextStyleListenerImpl", "onBoldStyleClick");
        // Every style click builds a fresh consumer so that the flag value travels with that call.
        getFragment().ifPresent(new BoldClickConsumer(isBold));
    }

    public void onAlignClick() {
        getFragment().ifPresent(EditorFragment::showRichEditor);
    }

    public void onNumberedListClick() {
        getFragment().ifPresent(ShowEditorModeConsumer.INSTANCE);
    }

    public void onFontChange(String fontName) {
        getFragment().ifPresent(new StringEditorConsumer(fontName));
    }

    public void onCheckListClick() {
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

    public void onFontSizeClick() {
        getFragment().ifPresent(HideEditorModeConsumer.INSTANCE);
    }

    public void onFontColorClick() {
        getFragment().ifPresent(EditorResetConsumer.INSTANCE);
    }

    public void onTextModeClick() {
        // Sets the font size to 2 and flushes the note.
        getFragment().ifPresent(EditModeConsumer.INSTANCE);
    }

    public void onReadModeClick() {
        // Updates the note content and then flushes it.
        getFragment().ifPresent(ResetModeConsumer.INSTANCE);
    }

    public void onRefreshClick() {
        getFragment().ifPresent(EditorFragment::flushNote);
    }

    public void onQuoteClick() {
        getFragment().ifPresent(QuoteClickConsumer.INSTANCE);
    }

    public void onAlignmentClick(int alignment) {
        getFragment().ifPresent(new IntEditorConsumer(alignment));
    }

    public void onIndentClick(int indent) {
        getFragment().ifPresent(new SetEditorIntConsumer(indent));
    }

    public void onUnderLineClick(boolean isUnderlined) {
        HwNotePadLog.info("EditToolTextStyleListenerImpl", "onUnderLineClick");
        getFragment().ifPresent(new UnderlineClickConsumer(isUnderlined));
    }

    public void onDrawingClick() {
        getFragment().ifPresent(EditorFragment::refreshToolbarPanel);
    }
}
