package com.huawei.android.notepad.folder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.android.notepad.R;
import com.example.android.notepad.data.TagViewData;
import com.huawei.android.notepad.folder.mgmt.FolderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job E2: a tag typed into the tag sheet is created in its folder, and a taken name is refused. */
@RunWith(RobolectricTestRunner.class)
public class TagCreateActivityTest {

    private static String workFolderUuid() {
        FolderManager folders = FolderManager.getInstance(RuntimeEnvironment.getApplication());
        folders.createNewFolderAndNoteBook(true, "Work");
        for (TagViewData folder : folders.getFolderTagTree(true, 5)) {
            if ("Work".equals(folder.getName())) {
                return folder.getUuid();
            }
        }
        throw new AssertionError("folder not created");
    }

    private static TagCreateActivity open(String folderUuid) {
        Intent intent = new Intent().putExtra("edit_type", "newTag").putExtra("folder_type", true)
            .putExtra("folder_uuid", folderUuid);
        return Robolectric.buildActivity(TagCreateActivity.class, intent).setup().get();
    }

    /** Types the name, presses Save and lets the save task and its result run. */
    private static void save(Activity activity, String name) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.tag_name)).setText(name);
        activity.findViewById(R.id.tag_btn_save).performClick();
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newTagIsSavedAndTakenNameRefused() throws InterruptedException {
        String folderUuid = workFolderUuid();
        TagCreateActivity first = open(folderUuid);
        save(first, "Urgent");

        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertTrue(shadowOf(first).getResultIntent().getLongExtra("tag_edit_id", -1) >= 0);

        TagCreateActivity second = open(folderUuid);
        save(second, "Urgent");
        assertFalse(second.isFinishing());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tag_exist_text).getVisibility());
    }
}
