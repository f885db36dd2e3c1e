/*
 * Tap handler bound to one folder row. It logs the row's position and asks the tag adapter to
 * toggle that folder.
 */
package com.example.android.notepad;

import android.view.View;

import app.common.util2.CommonUtils;


import java.util.Objects;

import app.log.HwNotePadLog;
public final class FolderClickListener implements View.OnClickListener {
    public final TagAdapter adapter;

    /**
     * Fixed when the listener is built, so a tap always acts on this position.
     */
    public final int position;

    @Override
    public final void onClick(View view) {
        TagAdapter tagAdapter = adapter;
        // Fails with a NullPointerException if the listener was built without an adapter.
        Objects.requireNonNull(tagAdapter);
        HwNotePadLog.info("TagAdapter", CommonUtils.concatStringInt("click folder position\uff1a ", position));
        tagAdapter.toggleFolder(position);
    }

    public FolderClickListener(TagAdapter tagAdapter, int position) {
        this.adapter = tagAdapter;
        this.position = position;
    }
}
