/*
 * Runs the note list in a share-select mode so the user can pick a note that shared content will
 * be added to. onCreate reads the length of the text standing for the shared picture and wraps the
 * root view in the share layout. onResume and onConfigurationChanged refit margins, padding and
 * window layout. onResume also rounds the top corners and puts the note fragment into share
 * selection. returnSharedNote returns the picked note as a result with code 1, unless the note
 * would grow past MAX_CONTENT_LENGTH.
 */
package com.huawei.android.notepad.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;
import app.language.LanguageUtils;

import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.note.share.ShareUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.app.HwFragmentLayout;
import com.huawei.android.notepad.utils.NoteStatsCollector;
import com.huawei.haf.common.utils.ToastUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;

public class ShareSelectNoteActivity extends NotePadActivity {
    private static final String TAG = ShareSelectNoteActivity.class.getSimpleName();

    /** Longest content a note may reach, the same cap NoteManager applies to added text. */
    private static final int MAX_CONTENT_LENGTH = 16000;

    /**
     * Root of the note layout. It is null when R.id.note_pad_root_view is absent; then onCreate
     * keeps the default layout and updateRootViewMargin does nothing.
     */
    private View rootView;

    /**
     * Length of the text standing for the shared picture, read from the
     * KEY_TEXT_REPRESENTED_OF_THE_PICTURE extra with 0 as the default; it is added to the note's
     * length in the limit check.
     */
    private int pictureTextLength;

    private final ViewGroup.MarginLayoutParams rootLayoutParams = new LinearLayout.LayoutParams(-1, -1);

    @Override
    public boolean isNotchInvalid() {
        return true;
    }

    @Override
    public void restoreFragments(Bundle bundle) {
        initBottomNavigationView();
    }

    @Override
    public boolean isNoteMode() {
        return true;
    }

    public void returnSharedNote(String noteId, String noteTitle, String tagName, long foldId, int lockState) {
        boolean isEmpty = TextUtils.isEmpty(noteId);
        String tag = TAG;
        // An empty id is only logged: the length check is skipped, and the result is still
        // returned with the empty id.
        if (isEmpty) {
            HwNotePadLog.info(tag, "noteUUID is empty");
        }
        // A null tag name ends the call with no result and without finishing.
        if (tagName == null) {
            HwNotePadLog.error(tag, "tagName is null");
            return;
        }
        NotesDataHelper notesDataHelper = NotesDataHelper.getInstance(this);
        boolean exceedsMaxLength = false;
        if (!TextUtils.isEmpty(noteId)) {
            Noteable queryNoteByUuid = notesDataHelper.queryNoteByUuid(noteId, false);
            // Notes that are not NoteData, or that ShareUtils does not allow to share, skip the
            // check and are returned as they are.
            if ((queryNoteByUuid instanceof NoteData) && ShareUtils.isNoteSupportShare(queryNoteByUuid)) {
                NoteStatsCollector.NoteStats collectStats = NoteStatsCollector.getInstance().collectStats((NoteData) queryNoteByUuid);
                // Each attachment counts as two characters, and a trailing mark counts as one
                // more. Example: 3 attachments plus a mark give 7; adding text length 15900 and
                // picture text 100 gives 16007, which is at least 16000, so a toast shows and the
                // activity stays open.
                int attachmentCount = collectStats.attachmentCount * 2;
                if (collectStats.endsWithMark) {
                    attachmentCount++;
                }
                // Length the note reaches once the text standing for the shared picture is added
                exceedsMaxLength = attachmentCount + collectStats.textLength + this.pictureTextLength >= MAX_CONTENT_LENGTH;
            }
        }
        if (exceedsMaxLength) {
            ToastUtil.getInstance().showToastWithResId(this, R.string.note_content_arrived_max_length);
            return;
        }
        Intent intent = new Intent("com.huawei.notepad.share.callback.NOTE");
        intent.putExtra("CALLBACK_FOR_SHARE_NOTE_ID", noteId);
        intent.putExtra("CALLBACK_FOR_SHARE_NOTE_TITLE", noteTitle);
        intent.putExtra("CALLBACK_FOR_SHARE_NOTE_TAG_NAME", tagName);
        intent.putExtra("CALLBACK_FOR_SHARE_NOTE_FOLD_ID", foldId);
        intent.putExtra("CALLBACK_FOR_SHARE_NOTE_LOCK_STATE", lockState);
        // The caller reads back result code 1 with the five CALLBACK_FOR_SHARE_NOTE_* extras;
        // finish follows so the result is delivered.
        setResult(1, intent);
        finish();
    }

    /**
     * Gives the root view the split-screen top margin (NotepadUtils.getSplitScreenTopMargin) and
     * no side margins.
     */
    private void updateRootViewMargin() {
        if (this.rootView == null) {
            return;
        }
        this.rootLayoutParams.topMargin = NotepadUtils.getSplitScreenTopMargin(this);
        NotepadUtils.setLayoutMargins(this.rootLayoutParams, 0, 0);
        this.rootView.setLayoutParams(this.rootLayoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LanguageUtils.updateResources(this);
        HwNotePadLog.info(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(configuration);
        updateRootViewMargin();
        if (DeviceUtil.isPhoneSized(this)) {
            this.rootView.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        }
        DeviceUtils.updateWindowLayout(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        HwNotePadLog.debug(TAG, "onCreate");
        setAppendFlag(true);
        setNoteListVisible(false);
        setTodoListVisible(false);
        // Every entry of the private notepad_sp preferences is cleared before the superclass
        // starts, using the context from NotepadUtils.getAppContext.
        Context storageContext = NotepadUtils.getAppContext(getApplicationContext());
        SharedPreferences.Editor edit = storageContext.getSharedPreferences("notepad_sp", Context.MODE_PRIVATE).edit();
        edit.clear();
        edit.apply();
        super.onCreate(bundle);
        Intent intent = getIntent();
        this.pictureTextLength = AppUtils.getSafeIntExtra(intent, "KEY_TEXT_REPRESENTED_OF_THE_PICTURE", 0);
        this.rootView = findViewById(R.id.note_pad_root_view);
        View view = this.rootView;
        if (view != null) {
            View inflate = getLayoutInflater().inflate(R.layout.activity_share_select_note, null);
            // The root view is detached from its old parent, since a view can have only one
            // parent, and added into the inflated share layout, which becomes the content view;
            // otherwise the original layout stays.
            if (inflate instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) inflate;
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                    viewGroup.addView(view);
                    setContentView(viewGroup);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (menu == null) {
            return false;
        }
        // The menu the superclass built is dropped and replaced by the share menu, whose add item
        // is always shown as an action.
        menu.clear();
        getMenuInflater().inflate(R.menu.notepad_share_select_menu, menu);
        menu.findItem(R.id.notepad_share_menu_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }
        // Only the home button is handled here; it closes the screen without calling setResult.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HwNotePadLog.info(TAG, "onReStart");
    }

    @Override
    protected void onResume() {
        HwNotePadLog.info(TAG, "onResume");
        super.onResume();
        updateRootViewMargin();
        if (DeviceUtil.isPhoneSized(this)) {
            this.rootView.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        }
        DeviceUtils.updateWindowLayout(this);
        View view = this.rootView;
        if (view != null) {
            HwNotePadLog.info(TAG, "rootView is not null");
            final int cornerRadius = getResources().getDimensionPixelSize(R.dimen.dimen_32dp);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View outlineView, Outline outline) {
                    int statusBarHeight;
                    // In multi-window mode on a phone-sized screen the outline starts at the top;
                    // otherwise it starts below the status bar.
                    if (ShareSelectNoteActivity.this.isInMultiWindowMode() && DeviceUtil.isPhoneSized(ShareSelectNoteActivity.this)) {
                        statusBarHeight = 0;
                    } else {
                        statusBarHeight = AppUtils.getStatusBarHeight(ShareSelectNoteActivity.this.getApplicationContext());
                    }
                    // The bottom edge reaches cornerRadius past the view's height, so the lower
                    // rounded corners fall outside the view and only the top two show rounded.
                    outline.setRoundRect(0, statusBarHeight, outlineView.getWidth(), outlineView.getHeight() + cornerRadius, cornerRadius);
                }
            });
            view.setClipToOutline(true);
        }
        if (getNoteFragment() != null) {
            // On every resume the fragment enters share selection, restarts its selection, and has
            // swipe-open callbacks removed from its adapter.
            getNoteFragment().enterShareSelectMode();
            getNoteFragment().onRestartSelection();
            if (getNoteFragment().getNoteAdapter() != null) {
                getNoteFragment().getNoteAdapter().setOnSwipeLayoutOpenedListener(null);
            }
        }
        if (getNoteFragmentLayout() != null) {
            getNoteFragmentLayout().refreshLayout();
            ((HwFragmentLayout) getNoteFragmentLayout()).setSplitMode(1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        HwNotePadLog.info(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        HwNotePadLog.info(TAG, "onStop");
    }

    @Override
    public int getNavIndex(Context context) {
        return 0;
    }
}
