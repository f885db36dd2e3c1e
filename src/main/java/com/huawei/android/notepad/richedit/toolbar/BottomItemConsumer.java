/*
 * Toolbar action that looks up the colour resource id at the stored index in the owner's outer
 * view and passes it to onAlignmentClick on the EditToolBarListenerImpl it receives.
 */
package com.huawei.android.notepad.richedit.toolbar;

import java.util.function.Consumer;

public final class BottomItemConsumer implements Consumer {

    public final BottomToolBarView.FontColorClickListener owner;
    public final int index;

    public BottomItemConsumer(BottomToolBarView.FontColorClickListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object listener) {
        // The index is applied only when accept runs, so an index outside colorResIds throws
        // ArrayIndexOutOfBoundsException then, not at construction.
        BottomToolBarView.FontColorClickListener owner = this.owner;
        int index = this.index;
        ((EditToolBarListenerImpl) listener).onAlignmentClick(owner.outer.colorResIds[index]);
    }
}
