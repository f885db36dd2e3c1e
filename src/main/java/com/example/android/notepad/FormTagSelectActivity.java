/*
 * Shows the tags of one folder as a checkable list and, on confirm, sends the form id, note flag,
 * folder and checked tag uuids to a component of this package. onCreate reads the form id and
 * folder uuid from the intent, then loads the folder's tags into mTagViewDataList for the
 * FormTagAdapter. onItemChecked keeps mCheckedTagUuids in step with the check boxes by list
 * position and enables confirm only while that list is non-empty. onClick builds the
 * formEditedAction intent and closes the task whether or not starting it throws.
 */
package com.example.android.notepad;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.util.AppUtils;
import app.config.NotePadUtils;
import app.language.LanguageUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseWideColorActivity;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the tags of one folder for a home-screen form (opened from FormFolderSelectActivity on a
 * folder row); confirm sends the chosen tag ids to the form service.
 */
public class FormTagSelectActivity extends BaseWideColorActivity
        implements FormTagAdapter.OnItemSelectedListener, View.OnClickListener {
    private static final String TAG = "FormTagSelectActivity";

    /**
     * Positions reported by onItemChecked index into this list, so it must hold the same rows, in
     * the same order, as the adapter shows.
     */
    private final List<TagViewData> mTagViewDataList = new ArrayList<>();
    /**
     * Uuids of the checked tags in the order they were checked, with no duplicates; exactly this
     * content is sent as tagIds.
     */
    private final ArrayList<String> mCheckedTagUuids = new ArrayList<>();
    private Button mConfirmButton;
    /**
     * Stays -1 when the intent carries no form id, and onCreate then closes the screen.
     */
    private long mFormId;
    private boolean mIsNote;
    private String mFolderUuid;
    private String mFolderName;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ActivityStyleHelper.enableCurvedScreen(this);
        NotepadUtils.setupWindow(this);
        setContentView(R.layout.activity_form_tag_select);
        Intent intent = getIntent();
        mFormId = AppUtils.getSafeLongExtra(intent, "configureFormId", -1L);
        mFolderUuid = AppUtils.getSafeStringExtra(intent, "folderUuid");
        // Without a form id or a folder there is nothing to configure, so the screen closes.
        if (mFormId == -1L || mFolderUuid == null) {
            HwNotePadLog.warn(TAG, "onCreate -> no form id or folder.");
            finish();
            return;
        }
        mIsNote = AppUtils.getSafeBooleanExtra(intent, "configureFormIsNote", false);
        mFolderName = AppUtils.getSafeStringExtra(intent, "folderName");
        HwToolbar toolbar = (HwToolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setTitle(mFolderName);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));
        findViewById(R.id.root_view).setBackground(NotepadUtils.getBackgroundDrawable(this));
        mConfirmButton = (Button) findViewById(R.id.confirm_btn);
        mConfirmButton.setText(R.string.Dialog_EditNote_UnsupportedOK);
        mConfirmButton.setOnClickListener(this);
        // Confirm is enabled once at least one tag is checked.
        mConfirmButton.setEnabled(false);
        // The folder's tags are added to this activity's own list before the adapter is built on
        // it.
        mTagViewDataList.addAll(FolderManager.getInstance(this).getAllTagViewByFolderId(mFolderUuid));
        FormTagAdapter adapter = new FormTagAdapter(this, mTagViewDataList, "");
        adapter.setOnItemSelected(this);
        HwRecyclerView recyclerView = (HwRecyclerView) findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Runs before super.onConfigurationChanged, so the resources are updated by LanguageUtils
        // first.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onItemClicked(int position) {
        // This list holds tag rows only; folder rows (the only clickable kind) do not occur.
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        // Positions outside the list are ignored instead of throwing IndexOutOfBoundsException.
        if (position < 0 || position >= mTagViewDataList.size()) {
            return;
        }
        String uuid = mTagViewDataList.get(position).getUuid();
        if (isChecked) {
            // A repeated check of the same tag adds nothing, so the single removal on uncheck
            // always clears it.
            if (!mCheckedTagUuids.contains(uuid)) {
                mCheckedTagUuids.add(uuid);
            }
        } else {
            mCheckedTagUuids.remove(uuid);
        }
        // Example: check rows 0 and 2, then uncheck 0; row 2's uuid remains and the button stays
        // enabled. Uncheck 2 as well and it is disabled.
        mConfirmButton.setEnabled(!mCheckedTagUuids.isEmpty());
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), "com.huawei.notepad.ServiceAbility"));
        intent.setAction("formEditedAction");
        intent.putExtra("formId", mFormId);
        intent.putExtra("isFolder", false);
        intent.putExtra("isNote", mIsNote);
        intent.putExtra("folderUuid", mFolderUuid);
        intent.putExtra("folderName", mFolderName);
        // A copy is sent, so later changes to mCheckedTagUuids do not alter the intent's extras.
        intent.putStringArrayListExtra("tagIds", new ArrayList<>(mCheckedTagUuids));
        try {
            // Only these three runtime exceptions are caught and logged; any other exception still
            // runs finally and closes the task before it propagates.
            NotePadUtils.startIntentOnDemand(this, intent);
        } catch (SecurityException | IllegalArgumentException | IllegalStateException e) {
            HwNotePadLog.error(TAG, "onConfirmClick -> startAbility exception " + e.getMessage());
        } finally {
            // As on the folder screen, the whole configuration task closes after confirm.
            finishAffinity();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes only this screen, while confirm closes the whole task.
        finish();
    }
}
