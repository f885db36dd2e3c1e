/*
 * Lets the user choose which folder a form shows, then sends that choice to a service component in
 * this package. onCreate requires a "configureFormId" extra and finishes without it. It lists
 * fixed drawer entries followed by the folder tree and preselects the entry named by
 * "configureFormFolderName". Checking a fixed entry records its name and folder type, while
 * clicking a folder row opens FormTagSelectActivity. Confirm sends the form id, folder type, name
 * and a "numbers" code with the "formEditedAction" action, then finishes this activity and those
 * below it with the same affinity.
 */
package com.example.android.notepad;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.util.AppUtils;
import app.config.NotePadUtils;
import app.language.LanguageUtils;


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

import app.log.HwNotePadLog;
public class FormFolderSelectActivity extends BaseWideColorActivity implements FormTagAdapter.OnItemSelectedListener, View.OnClickListener {
    private FormTagAdapter mAdapter;
    private Button mConfirmButton;
    /**
     * Folder name from the caller; it is used as the toolbar title, the initial selection and the
     * initial "folderName" sent on confirm.
     */
    private String mConfirmFolder;
    /**
     * Display names of the fixed entries in the order all, unclassified, then favorite for notes
     * only. Their indexes match the positions setDefaultFolderType expects.
     */
    private ArrayList<String> mDrawerItems = new ArrayList<>();
    private Intent mIntent;
    private Boolean mIsNote;
    /**
     * Holds a display name taken from mConfirmFolder or mDrawerItems, and is sent as "folderName".
     */
    private String mSelectedFolderUuid;
    private HwRecyclerView mRecyclerView;
    private long mFormId;
    /**
     * Adapter rows: placeholder "drawer_note" rows for the fixed entries come first and the folder
     * tree follows, so low positions line up with mDrawerItems.
     */
    private List<TagViewData> mTagViewDataList = new ArrayList<>();
    /**
     * Starts as "all" and is reset in onCreate from the caller's folder name.
     */
    private String mDefaultFolderType = "all";

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ActivityStyleHelper.enableCurvedScreen(this);
        NotepadUtils.setupWindow(this);
        setContentView(R.layout.activity_form_tag_select);
        this.mIntent = getIntent();
        this.mFormId = AppUtils.getSafeLongExtra(this.mIntent, "configureFormId", -1L);
        // -1 is the default passed to getSafeLongExtra, so a missing id ends the activity before
        // any list is built.
        if (this.mFormId == -1L) {
            HwNotePadLog.warn("FormFolderSelectActivity", "onCreate -> error formId or formMailboxType.");
            finish();
            return;
        }
        this.mIsNote = Boolean.valueOf(AppUtils.getSafeBooleanExtra(this.mIntent, "configureFormIsNote", false));
        this.mConfirmFolder = AppUtils.getSafeStringExtra(this.mIntent, "configureFormFolderName");
        HwToolbar hwToolbar = (HwToolbar) findViewById(R.id.tool_bar);
        hwToolbar.setNavigationIcon(R.drawable.ic_back_white);
        hwToolbar.setTitle(this.mConfirmFolder);
        hwToolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        hwToolbar.setNavigationOnClickListener(new FinishActivityClickListener(this));
        findViewById(R.id.root_view).setBackground(NotepadUtils.getBackgroundDrawable(this));
        this.mRecyclerView = (HwRecyclerView) findViewById(R.id.list_view);
        this.mConfirmButton = (Button) findViewById(R.id.confirm_btn);
        this.mConfirmButton.setText(R.string.Dialog_EditNote_UnsupportedOK);
        this.mConfirmButton.setOnClickListener(this);
        // Notes get three fixed rows and to-dos two. mDrawerItems and iconIds below use the same
        // counts, so rows, names and icons line up.
        int drawerItemSize = this.mIsNote.booleanValue() ? 3 : 2;
        for (int i = 0; i < drawerItemSize; i++) {
            TagViewData tagViewData = new TagViewData();
            tagViewData.setLabel("drawer_note");
            this.mTagViewDataList.add(tagViewData);
        }
        this.mTagViewDataList.addAll(FolderManager.getInstance(this).getFolderTagTree(this.mIsNote.booleanValue(), 5));
        this.mAdapter = new FormTagAdapter(this, this.mTagViewDataList, this.mConfirmFolder);
        this.mAdapter.setOnItemSelected(this);
        if (this.mIsNote.booleanValue()) {
            this.mDrawerItems.add(getString(R.string.list_drawer_all_note));
            this.mDrawerItems.add(getString(R.string.text_to_dos_unclassified));
            this.mDrawerItems.add(getString(R.string.drawer_item_favorite));
        } else {
            this.mDrawerItems.add(getString(R.string.list_drawer_all_todos));
            this.mDrawerItems.add(getString(R.string.text_to_dos_unclassified));
        }
        this.mAdapter.setDisplayNames(this.mDrawerItems);
        ArrayList<Integer> iconIds = new ArrayList<>();
        iconIds.add(Integer.valueOf(R.drawable.ic_notepad_notes_white));
        iconIds.add(Integer.valueOf(R.drawable.ic_unclassified_white));
        if (this.mIsNote.booleanValue()) {
            iconIds.add(Integer.valueOf(R.drawable.ic_favourites_white));
        }
        this.mAdapter.setIconIds(iconIds);
        // Confirm starts enabled only when the incoming name equals a fixed entry; otherwise the
        // user must check one first.
        this.mConfirmButton.setEnabled(false);
        for (String drawerItem : this.mDrawerItems) {
            if (drawerItem.equals(this.mConfirmFolder)) {
                this.mConfirmButton.setEnabled(true);
                break;
            }
        }
        // indexOf gives -1 for a name outside the list, which setDefaultFolderType maps to "all".
        setDefaultFolderType(this.mDrawerItems.indexOf(this.mConfirmFolder));
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.setAdapter(this.mAdapter);
        this.mSelectedFolderUuid = this.mConfirmFolder;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onItemClicked(int position) {
        // Only rows labelled "folder" react to clicks. Opening one disables confirm and clears the
        // adapter selection, so a fixed entry must be checked again to confirm here.
        if (position < this.mTagViewDataList.size()) {
            TagViewData tagViewData = this.mTagViewDataList.get(position);
            if ("folder".equals(tagViewData.getLabel())) {
                this.mConfirmButton.setEnabled(false);
                Intent intent = new Intent(this, FormTagSelectActivity.class);
                intent.putExtra("folderUuid", tagViewData.getUuid());
                intent.putExtra("folderName", tagViewData.getDisplayName(this));
                intent.putExtra("configureFormId", this.mFormId);
                intent.putExtra("configureFormIsNote", this.mIsNote);
                startActivity(intent);
                this.mAdapter.setSelectedTag("");
                this.mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        // Both bounds equal mDrawerItems' size, so this accepts only checks on fixed entries;
        // unchecking does nothing.
        if ((position < (this.mIsNote.booleanValue() ? 3 : 2) || position < this.mDrawerItems.size()) && isChecked && this.mAdapter != null) {
            this.mConfirmButton.setEnabled(true);
            this.mSelectedFolderUuid = this.mDrawerItems.get(position);
            this.mAdapter.setSelectedTag(this.mSelectedFolderUuid);
            this.mAdapter.notifyDataSetChanged();
            setDefaultFolderType(position);
        }
    }

    /**
     * Maps a fixed-entry index to the type sent on confirm: 0 is all, 1 is unclassified, 2 is
     * favorite, and any other value, including -1, is all.
     */
    private void setDefaultFolderType(int position) {
        if (position == 0) {
            this.mDefaultFolderType = "all";
        } else if (position == 1) {
            this.mDefaultFolderType = "unclassified";
        } else if (position != 2) {
            this.mDefaultFolderType = "all";
        } else {
            this.mDefaultFolderType = "favorite";
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), "com.huawei.notepad.ServiceAbility"));
        intent.setAction("formEditedAction");
        intent.putExtra("formId", this.mFormId);
        intent.putExtra("isFolder", true);
        intent.putExtra("defaultFolderType", this.mDefaultFolderType);
        intent.putExtra("folderName", this.mSelectedFolderUuid);
        // Only notes filtered to unclassified carry a one-element "tagIds" list.
        if (this.mIsNote.booleanValue() && this.mDefaultFolderType.equals("unclassified")) {
            ArrayList<String> tagIds = new ArrayList<>();
            tagIds.add("03141cec$4dc2$4fc7$b312$b7f83bf79db3");
            intent.putStringArrayListExtra("tagIds", tagIds);
        }
        intent.putExtra("enterFoldId", 1L);
        // "numbers" depends on type and list kind: favorite sends 4; unclassified sends 13 for
        // notes and 14 for to-dos; all sends 1 for notes and 3 for to-dos.
        String folderType = this.mDefaultFolderType;
        if (!folderType.equals("favorite")) {
            if (!folderType.equals("unclassified")) {
                intent.putExtra("numbers", this.mIsNote.booleanValue() ? 1 : 3);
            } else {
                intent.putExtra("numbers", this.mIsNote.booleanValue() ? 13 : 14);
            }
        } else {
            intent.putExtra("numbers", 4);
        }
        // The finally block finishes the affinity whether or not the start throws, so a failed
        // start is only logged.
        try {
            NotePadUtils.startIntentOnDemand(this, intent);
        } catch (SecurityException | IllegalArgumentException | IllegalStateException e) {
            HwNotePadLog.error("FormFolderSelectActivity", "onConfirmClick -> startAbility exception " + e.getMessage());
        } finally {
            finishAffinity();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }
        // Home finishes only this activity, unlike confirm, and returns false after finishing.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
