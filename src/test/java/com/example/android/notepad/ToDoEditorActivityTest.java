package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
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

/** Job C3: the to-do page opens the to-do its extras name, by id or by uuid. */
@RunWith(RobolectricTestRunner.class)
public class ToDoEditorActivityTest {

    @Test
    public void opensTodoByIdOrUuidAndNothingForAnUnknownOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Renew passport");
        task = TaskDataHelper.getInstance(context).insertOrUpdateTaskWithBatch(task);

        ToDoEditorActivity byId = open(new Intent().putExtra("todo_data_key", task.getId()));
        assertEquals(task.getId(), byId.getEditorFragment().getTaskNote().getId());
        assertEquals("Renew passport",
                ((EditText) byId.findViewById(R.id.title)).getText().toString());

        ToDoEditorActivity byUuid = open(new Intent().putExtra("todo_data_uuid", task.getNotesId()));
        assertNotNull(byUuid.getEditorFragment().getTaskNote());
        assertEquals(task.getId(), byUuid.getEditorFragment().getTaskNote().getId());

        ToDoEditorActivity unknown = open(new Intent().putExtra("todo_data_key", 9999L));
        assertNull(unknown.getEditorFragment().getTaskNote());
    }

    private static ToDoEditorActivity open(Intent intent) throws InterruptedException {
        intent.setClass(RuntimeEnvironment.getApplication(), ToDoEditorActivity.class);
        ToDoEditorActivity activity = Robolectric.buildActivity(ToDoEditorActivity.class, intent).setup().get();
        // The to-do is read on the pool and bound on the main thread.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return activity;
    }
}
