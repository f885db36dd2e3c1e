/*
 * Click listener that asks the editor fragment to recompute which toolbar items are visible.
 */
package com.example.android.notepad;

import android.view.View;

/**
 * 点击后刷新工具栏可见性
 */
class EditorActionClickListener2 implements View.OnClickListener {
    final EditorFragment fragment;

    EditorActionClickListener2(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.refreshToolbarVisibility();
    }
}
