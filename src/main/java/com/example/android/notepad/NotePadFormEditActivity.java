/*
 * Configures which folder a note or to-do form shows. The screen opens only for an intent with
 * action "configureFa" and a "configureFormId" extra other than -1, and finishes at once
 * otherwise. Tapping the folder row starts FormFolderSelectActivity with the form id, type and
 * current folder name under the same extra keys onCreate reads. onNewIntent replaces the shown
 * name when a non-empty "configureFormFolderName" extra arrives.
 */
package com.example.android.notepad;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import app.language.LanguageUtils;
import app.common.util.AppUtils;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseWideColorActivity;
import com.huawei.notepad.settings.ActivityStyleHelper;

import app.log.HwNotePadLog;
public class NotePadFormEditActivity extends BaseWideColorActivity
    implements View.OnClickListener {
    private TextView folderNameView;
    private String folderName;
    /**
     * True for a note form and false for a to-do form; it picks every label and the fallback
     * folder name.
     */
    private boolean isNote;
    /**
     * -1 marks a missing id; onCreate finishes rather than keep it.
     */
    private long formId;

    @Override
    public void onBackPressed() {
        // Back closes every activity with this affinity, not only this screen.
        finishAffinity();
    }

    @Override
    public void onClick (View view) {
        Intent intent = new Intent(this, FormFolderSelectActivity.class);
        intent.putExtra("configureFormId", formId);
        intent.putExtra("configureFormIsNote", isNote);
        intent.putExtra("configureFormFolderName", folderName);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStyleHelper.enableCurvedScreen(this);
        NotepadUtils.setupWindow(this);
        setContentView(R.layout.activity_form_edit);
        Intent intent = getIntent();
        String tagName = "FormTagSelectActivity";
        // Any other action, or no intent, ends the activity before the layout is filled.
        if (intent == null ||  !"configureFa".equals(intent.getAction())) {
            HwNotePadLog.warn(tagName, "onCreate -> intent null or unExpect action");
            finish();
            return;
        }
        formId = AppUtils.getSafeLongExtra(intent, "configureFormId", -1L);
        if (formId == -1) {
            HwNotePadLog.warn(tagName, "onCreate -> error formId = " + formId);
            finish();
            return;
        }
        isNote = AppUtils.getSafeBooleanExtra(intent, "configureFormIsNote", false);
        folderName = AppUtils.getSafeStringExtra(intent, "configureFormFolderName");
        if (TextUtils.isEmpty(folderName)) {
            // An empty or missing folder name falls back to the all-notes or all-to-dos label, by
            // isNote.
            folderName = getString(isNote ?
                R.string.list_drawer_all_note : R.string.list_drawer_all_todos);
        }
        /**********退出按钮**************/
        Toolbar toolbar = findViewById(R.id.hwtoolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        /*************选择文件夹区域的样式*****************/
        View rootView = findViewById(R.id.root_view);
        LinearLayout tagLayout = findViewById(R.id.select_tag_layout);
        tagLayout.removeAllViews();
        // Large font picks a separate row layout; the chosen child is inflated without a parent
        // and becomes the container's only view, so the ids looked up below come from it.
        boolean large = NotepadUtils.isLargeFont(this);
        View childView = large ?
                getLayoutInflater().inflate(R.layout.form_edit_select_tag_large, null) :
                getLayoutInflater().inflate(R.layout.form_edit_select_tag_layout, null);
        tagLayout.addView(childView);
        // The listener is on the whole container, so any tap on the row opens folder selection.
        tagLayout.setOnClickListener(this);
        rootView.setBackground(NotepadUtils.getBackgroundDrawable(this));
        /**************type ：noteList or todoList***********************/
        TextView type = findViewById(R.id.note_pad_type);
        TextView prompt = findViewById(R.id.prompt);
        TextView folderType = tagLayout.findViewById(R.id.folder_type);
        folderNameView = tagLayout.findViewById(R.id.folder_name);

        type.setText(isNote ? R.string.tab_note : R.string.drawer_items_to_dos);
        prompt.setText(isNote ? R.string.notepad_select_notes_to_display : R.string.notepad_select_todo_to_display);
        folderType.setText(isNote ? R.string.notepad_note_classification : R.string.notepad_todo_classification);
        folderNameView.setText(folderName);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        folderName = AppUtils.getSafeStringExtra(intent, "configureFormFolderName");
        // An empty name, or a view not yet set up, leaves the shown text unchanged even though the
        // field has already been overwritten.
        if (TextUtils.isEmpty(folderName) || folderNameView == null) {
            return;
        }
        folderNameView.setText(folderName);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item == null) {
            return false;
        }
        // The up arrow finishes only this screen, unlike back, which finishes the whole affinity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the change, so it sees the updated
        // language.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
