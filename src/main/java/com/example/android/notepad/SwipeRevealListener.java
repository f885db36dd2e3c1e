/*
 * Reveal callback for a list row's swipe layout whose onReveal takes no action for any edge,
 * fraction or distance.
 */
package com.example.android.notepad;

import android.view.View;

import huawei.android.widget.SwipeLayout;

class SwipeRevealListener implements SwipeLayout.OnRevealListener {
    SwipeRevealListener(NotesAdapter.ListHolder listHolder) {
    }

    public void onReveal(View view, SwipeLayout.DragEdge dragEdge, float fraction, int distance) {
    }
}
