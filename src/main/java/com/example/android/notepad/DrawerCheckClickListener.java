/*
 * Toggles a tag row's checkbox when the whole row is tapped. FormTagAdapter uses it while TalkBack
 * is on and the checkbox itself is not clickable.
 */
package com.example.android.notepad;

import android.view.View;

public final class DrawerCheckClickListener implements View.OnClickListener {

    public final FormTagAdapter.TagViewHolder holder;

    public DrawerCheckClickListener(FormTagAdapter.TagViewHolder tagViewHolder) {

        this.holder = tagViewHolder;
    }

    public final void onClick(View view) {
        FormTagAdapter.TagViewHolder tagViewHolder = this.holder;
        tagViewHolder.checkBox.setChecked(!tagViewHolder.checkBox.isChecked());
    }
}
