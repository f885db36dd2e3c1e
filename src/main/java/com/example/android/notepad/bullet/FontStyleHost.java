package com.example.android.notepad.bullet;

/**
 * The view that shows the editor's text-style controls (the rich-text panel or the bottom tool
 * bar): the note manager tells it which styles, indents and alignments are on or available for the
 * current selection.
 */
public interface FontStyleHost {
    /**
     * Marks every font style control as selected or not.
     *
     * @param select true to select them all
     */
    void setFontStyleSelectAll(boolean select);

    /**
     * Marks the control of one span type (bold, italic, a list...) as selected or not.
     *
     * @param spanType the span class
     * @param select true when the selection has that style
     * @param <T> the span type
     */
    <T> void setFontStyleSelected(Class<T> spanType, boolean select);

    /**
     * Enables or disables one indent control.
     *
     * @param isLeft true for the left (decrease) indent, false for the right one
     * @param enable true to enable it
     */
    void setTabEnable(boolean isLeft, boolean enable);

    /**
     * Enables or disables both indent controls.
     *
     * @param enable true to enable them
     */
    void setTabEnableAll(boolean enable);

    /**
     * Enables or disables the alignment controls.
     *
     * @param enable true to enable them
     */
    void setGravityEnable(boolean enable);

    /**
     * Shows which alignment the current paragraph has.
     */
    void refreshGravitySelected();
}
