package com.example.android.notepad;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import app.log.HwNotePadLog;

/**
 * Full-screen page of one to-do's details, opened from the list, a reminder notification, the
 * lock-screen reminder, a search hit or a card (extras {@code todo_data_key} or
 * {@code todo_data_uuid}); it hosts a {@link ToDoEditorFragment}.
 */
public class ToDoEditorActivity extends Activity implements ToDoEditorFragment.ActivityCallback {
    private static final String TAG = "ToDoEditorActivity";
    private static final String FRAGMENT_TAG = ToDoEditorFragment.class.getName();

    private ToDoEditorFragment editorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwNotePadLog.info(TAG, "onCreate");
        FragmentManager fragmentManager = getFragmentManager();
        // After a recreation the fragment manager already holds the fragment under this tag, so
        // reusing it keeps a second editor from being added.
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof ToDoEditorFragment) {
            editorFragment = (ToDoEditorFragment) fragment;
        } else {
            editorFragment = new ToDoEditorFragment();
            fragmentManager.beginTransaction()
                    .replace(android.R.id.content, editorFragment, FRAGMENT_TAG)
                    .commit();
        }
        // The callback and intent are set every time, including on reuse; setIntent only stores
        // the intent until the fragment's view exists, and onViewCreated then loads it.
        editorFragment.setActivityCallback(this);
        editorFragment.setIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // setIntent keeps getIntent current, so a later recreation passes the newest intent to the
        // fragment.
        setIntent(newIntent);
        if (editorFragment != null) {
            editorFragment.onNewIntent(newIntent);
        }
    }

    public ToDoEditorFragment getEditorFragment() {
        return editorFragment;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void notifySaveAndFinish() {
        // Only marks the result as OK; closing the screen is left to other paths, such as the
        // fragment's delete.
        setResult(RESULT_OK);
    }

    @Override
    public void onAsrCancelled() {
        // The editor's back button ends up here when this activity is its host.
        finish();
    }
}
