/*
 * When an animation ends, makes the fragment's content layout and bottom view visible, hides the
 * empty search view, and queues an empty search query. Each view is touched only if the fragment's
 * field is non-null, so missing views are skipped.
 */
package com.example.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.Objects;

class NoteListAnimationEndListener extends AnimatorListenerAdapter {
   final NotePadNewFragment fragment;

   NoteListAnimationEndListener(NotePadNewFragment newFragment) {
       fragment = newFragment;
   }
  public void onAnimationEnd(Animator animator) {
      super.onAnimationEnd(animator);
      View view = fragment.contentLayout;
      Objects.requireNonNull(fragment);
      if (view != null) {
          view.setVisibility(View.VISIBLE);
      }
      View bottomView = fragment.bottomView;
      Objects.requireNonNull(fragment);
      if (bottomView != null) {
          bottomView.setVisibility(View.VISIBLE);
      }
      View emptySearchView = fragment.emptySearchView;
      Objects.requireNonNull(fragment);
      if (emptySearchView != null) {
          emptySearchView.setVisibility(View.GONE);
      }
      fragment.queueSearchQuery("");
  }
}
