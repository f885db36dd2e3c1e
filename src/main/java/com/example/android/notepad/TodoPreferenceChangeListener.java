/*
 * Reloads the to-do fragment's preferences on every shared preference change; the changed key and
 * the preferences object are ignored.
 */
package com.example.android.notepad;

import android.content.SharedPreferences;

class TodoPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
       final NotePadTodoFragment fragment;

       TodoPreferenceChangeListener(NotePadTodoFragment todoFragment) {
           fragment = todoFragment;
       }
  
       public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
           fragment.reloadTodoPreferences();
       }
   }
