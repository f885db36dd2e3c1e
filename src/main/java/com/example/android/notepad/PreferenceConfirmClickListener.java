package com.example.android.notepad;

import android.content.DialogInterface;

import com.example.android.notepad.util.EventReporter;
import com.huawei.notepad.settings.PreferenceUtil;

/**
 * Confirm button for the reminder agreement: it records consent under prefKey and as the location
 * privacy agreement that the place screen asks for, and reports the agreement.
 */
class PreferenceConfirmClickListener implements DialogInterface.OnClickListener {
      final EditorFragment fragment;
      final String prefKey;

      PreferenceConfirmClickListener(EditorFragment editorFragment, String key) {
          fragment = editorFragment;
          prefKey = key;
      }
  
      public void onClick(DialogInterface dialog, int which) {
          // commit() writes synchronously, so the flag is stored before onReminderAgreed runs.
          PreferenceUtil.getCommonPreferences(fragment.getActivity()).edit().putBoolean(prefKey, true).commit();
          PreferenceUtil.setLocationPrivacyAgree(fragment.getActivity());
          // Reports type 2 before the agreement is applied and type 0 after; fragment.reminder
          // must be non-null.
          EventReporter.reportReminderAgreeType(fragment.getActivity(), 2, fragment.reminder.getType());
          if (dialog != null) {
             dialog.dismiss();
          }
          fragment.onReminderAgreed();
          EventReporter.reportReminderAgreeType(fragment.getActivity(), 0, fragment.reminder.getType());
      }
  }
