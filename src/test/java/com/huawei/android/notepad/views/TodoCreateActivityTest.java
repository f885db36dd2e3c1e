package com.huawei.android.notepad.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.huawei.notepad.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Job C1: a to-do typed on the create screen is stored when the user taps save. */
@RunWith(RobolectricTestRunner.class)
public class TodoCreateActivityTest {

    @Test
    public void savedTodoIsStored() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
        TodoCreateActivity activity = typeAndSave("Buy milk");
        TaskNoteData stored = storedTask("Buy milk");
        assertNotNull("the to-do was not stored", stored);
        assertEquals(0, stored.getComplete());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullStorageSavesNothingAndSaysSo() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 1, 1);
        TodoCreateActivity activity = typeAndSave("Buy bread");
        assertNull(storedTask("Buy bread"));
        assertEquals(activity.getString(R.string.Toast_EditNote_FullStorage_344), ShadowToast.getTextOfLatestToast());
    }

    private static TodoCreateActivity typeAndSave(String text) throws InterruptedException {
        Intent intent = new Intent("android.intent.action.TODO");
        TodoCreateActivity activity = Robolectric.buildActivity(TodoCreateActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.text_todo)).setText(text);
        activity.findViewById(R.id.save_todo).performClick();
        // The save runs on an AsyncTask; wait for it and its result on the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return activity;
    }

    private static TaskNoteData storedTask(String body) {
        Context context = RuntimeEnvironment.getApplication();
        for (TaskNoteData task : TaskDataHelper.getInstance(context).queryAllTaskNotes()) {
            if (body.equals(task.getBody())) {
                return task;
            }
        }
        return null;
    }
}
