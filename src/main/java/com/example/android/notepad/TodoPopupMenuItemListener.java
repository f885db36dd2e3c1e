/*
 * Passes each clicked popup item to NotePadTodoFragment.handleMenuItem, dismisses the fragment's
 * more menu if present, and returns false so the click counts as not consumed.
 */
package com.example.android.notepad;

import android.view.MenuItem;
import android.widget.PopupMenu;

class TodoPopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
     final NotePadTodoFragment fragment;

     TodoPopupMenuItemListener(NotePadTodoFragment todoFragment) {
         fragment = todoFragment;
     }
  
     public boolean onMenuItemClick(MenuItem item) {
         NotePadTodoFragment.handleMenuItem(fragment, item);
         if (fragment.moreMenu != null) {
             fragment.moreMenu.dismiss();
         }
         return false;
     }
 }
