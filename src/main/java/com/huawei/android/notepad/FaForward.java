package com.huawei.android.notepad;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.language.LanguageUtils;


import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.ToDoEditorActivity;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.notepad.base.activity.BaseWideColorActivity;
import com.huawei.notepad.base.activity.ActivityStackManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.HwNotePadLog;
public class FaForward extends BaseWideColorActivity {
    private long noteId;
    private long taskId;
    /**
     * -2 forces the list screen; 1 and 2 pick the note or to-do paths below. Stays 0 when absent
     * or when parsing fails before it.
     */
    private int mode;
    private String dateType;
    private long foldId;
    private long enterFoldId;

    // 1: favorite.
    private int isFavorite;

    /**
     * Passed through to the list screen as "numbers"; 0 when absent.
     */
    private int numbers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwNotePadLog.info("FaForward", "onCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HwNotePadLog.info("FaForward", "onStart");

        Intent intent = getIntent();
        // Without an intent there is nothing to route, so the activity finishes with no target.
        if (null == intent) {
            HwNotePadLog.warn("FaForward", "intent is null. onCreate call finish and return.");
            finish();
            return;
        }

        getParamsFromFaIntent(intent);
        // The constant is compared first, so a null dateType (missing or unparsed JSON) falls to
        // the final else.
        if ("Noteable".equals(dateType)) {
            launchTargetActivity();
        } else if ("TaskNoteData".equals(dateType)) {
            Intent openIntent = new Intent();

            if (DeviceUtils.isAndroid12OrLater()) {
                openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                ActivityStackManager.finishByClass(ToDoEditorActivity.class);
                ActivityStackManager.finishByClass(NotePadActivity.class);
            }
            // Here "params" carries only the dateType string, not the original JSON.
            openIntent.putExtra("params", dateType);

            // Mode -2, or no task id outside mode 1, falls back to the list screen. An unknown
            // mode also opens the list screen.
            if (mode == -2 || (taskId == 0 && mode != 1)) {
                openIntent.setClass(this, NotePadActivity.class);
                openIntent.putExtra("dateType", dateType);
                openIntent.putExtra("numbers", numbers);
                openIntent.putExtra("foldId", enterFoldId);
            } else if (mode == 2) {
                openIntent.setClass(this, ToDoEditorActivity.class);
                openIntent.putExtra("todo_data_key", taskId);
            } else if (mode == 1) {
                openIntent.putExtra("dateType", "TaskNoteData");
                if (foldId != -1){
                    openIntent.putExtra("todo_category_id", foldId);
                }
                openIntent.putExtra("PARAM_NEED_OPEN_TODO", true);
                openIntent.setClass(this, NotePadActivity.class);
            } else {
                HwNotePadLog.warn("FaForward", "mMode is error");
                openIntent.setClass(this, NotePadActivity.class);
            }
            startActivity(openIntent);
        } else {
            HwNotePadLog.warn("FaForward", "mFrom is error");
            // Forcing -2 makes launchTargetActivity choose the list screen whatever noteId holds.
            mode = -2;
            launchTargetActivity();
        }

        // Runs on every path after a start, so this activity never stays on the stack.
        finish();
        // Zero animations make the hand-off look like a direct launch of the target.
        overridePendingTransition(0, 0);
    }

    /**
     * Because && binds tighter than ||, the test reads (mode != -2 && noteId != 0) || mode == 1.
     * Mode 0 with noteId 5 opens NoteEditor; mode 0 with noteId 0 opens the list; mode 1 opens the
     * editor even with noteId 0. A favorite flag takes precedence over the folder id.
     */
    private void launchTargetActivity() {
        Intent openIntent = new Intent();
        if (DeviceUtils.isAndroid12OrLater()) {
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            ActivityStackManager.finishByClass(NoteEditor.class);
            ActivityStackManager.finishByClass(NotePadActivity.class);
        }

        if (mode != -2 && noteId != 0 || mode == 1) {
            Bundle mbundle = new Bundle();
            openIntent.putExtra("mode", mode);
            // The note id travels inside a nested Bundle under "bundle", while the mode is a
            // top-level extra.
            mbundle.putLong("notedataid", noteId);
            if (isFavorite == 1) {
                openIntent.putExtra("from_favorite", 1);
            } else if (foldId != -1) {
                openIntent.putExtra("foldId", foldId);
            }
            openIntent.putExtra("bundle", mbundle);
            openIntent.setClass(this, NoteEditor.class);
        } else {
            openIntent.setClass(this, NotePadActivity.class);
            openIntent.putExtra("dateType", dateType);
            openIntent.putExtra("numbers", numbers);
            openIntent.putExtra("foldId", enterFoldId);
        }
        openIntent.putExtra("params", dateType);
        startActivity(openIntent);
    }

    /**
     * Every value is read as a JSON string and parsed. dateType and mode are required: if either
     * is absent, getString throws JSONException and no later key is read. noteId and taskId use
     * Integer.parseInt, so a value beyond int range throws NumberFormatException; fields parsed
     * before the failure keep their values and the rest keep their defaults.
     */
    private void getParamsFromFaIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (null != extras) {
            if (extras.containsKey("params")) {
                try {
                    String params = extras.getString("params");
                    JSONObject jsonObject = new JSONObject(params);
                    dateType = jsonObject.getString("dateType");
                    mode = Integer.parseInt(jsonObject.getString("mode"));
                    if (jsonObject.has("notedataid")) {
                        noteId = Integer.parseInt(jsonObject.getString("notedataid"));
                    }
                    if (jsonObject.has("todo_data_key")) {
                        taskId = Integer.parseInt(jsonObject.getString("todo_data_key"));
                    }
                    if (jsonObject.has("isFavorite")) {
                        isFavorite = Integer.parseInt(jsonObject.getString("isFavorite"));
                    }
                    if (jsonObject.has("foldId")) {
                        foldId = Long.parseLong(jsonObject.getString("foldId"));
                    }
                    if (jsonObject.has("enterFoldId")) {
                        enterFoldId = Long.parseLong(jsonObject.getString("enterFoldId"));
                    }
                    if (jsonObject.has("numbers")) {
                        numbers = Integer.parseInt(jsonObject.getString("numbers"));
                    }
                } catch (JSONException je) {
                    HwNotePadLog.error("FaForward", "getParamsFromFaIntent JSONException");
                } catch (NumberFormatException nfe) {
                    HwNotePadLog.error("FaForward", "getParamsFromFaIntent NumberFormatException");
                }
            }
        }

        HwNotePadLog.info("FaForward",
                new StringBuilder().append("mNoteId: ").append(noteId).append(",mTaskId: ").append(taskId)
                        .append(",mFrom:").append(dateType).toString());
    }
}
