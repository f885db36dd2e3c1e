/*
 * Dismiss button of the reminder contract dialog: it logs the reminder type, or -1 without a
 * reminder, closes the dialog, and reports agree type 1 only when a reminder exists.
 */
package com.example.android.notepad;

import android.content.DialogInterface;



import com.example.android.notepad.util.EventReporter;

import app.log.HwNotePadLog;
class ReminderDismissClickListener implements DialogInterface.OnClickListener {
      final EditorFragment fragment;

      ReminderDismissClickListener(EditorFragment editorFragment) {
          fragment = editorFragment;
      }

      public void onClick(DialogInterface dialog, int which) {
          StringBuilder sb = new StringBuilder();
          sb.append("dismiss contract dialog with reminder type: ");
          // The Object cast lets the conditional mix the string and the boxed type; both branches
          // append the same text form.
          sb.append(fragment.reminder == null ? "-1" : (Object) Integer.valueOf(fragment.reminder.getType()));
          HwNotePadLog.debug("EditorFragment", sb.toString());
          if (dialog != null) {
              dialog.dismiss();
          }
          if (fragment.reminder!= null) {
              EventReporter.reportReminderAgreeType(fragment.getActivity(), 1, fragment.reminder.getType());
         }
      }
  }
