package com.example.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.Objects;

/**
 * After the list animation ends, this restores content and bottom views, hides the empty-search
 * view and resets the search.
 */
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
      View view2 = fragment.bottomView;
      Objects.requireNonNull(fragment);
      if (view2 != null) {
          view2.setVisibility(View.VISIBLE);
      }
      View view3 = fragment.emptySearchView;
      Objects.requireNonNull(fragment);
      if (view3 != null) {
          view3.setVisibility(View.GONE);
      }
      // An empty query reloads the full list.
      fragment.queueSearchQuery("");
  }
}
