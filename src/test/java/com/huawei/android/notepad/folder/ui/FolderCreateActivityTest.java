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

import java.util.ArrayList;
import java.util.List;

/** Job E1: a folder typed into the folder sheet is created, and a taken name is refused. */
@RunWith(RobolectricTestRunner.class)
public class FolderCreateActivityTest {

    private static FolderCreateActivity open() {
        Intent intent = new Intent().putExtra("edit_type", "newFolder").putExtra("folder_type", true);
        return Robolectric.buildActivity(FolderCreateActivity.class, intent).setup().get();
    }

    /** Types the name, presses Save and lets the save task and its result run. */
    private static void save(Activity activity, String name) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.folder_name)).setText(name);
        activity.findViewById(R.id.folder_btn_save).performClick();
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> folderNames(Activity activity) {
        List<String> names = new ArrayList<>();
        for (TagViewData folder : FolderManager.getInstance(activity).getFolderTagTree(true, 5)) {
            names.add(folder.getLocalizedNameWithoutPrefix(activity));
        }
        return names;
    }

    @Test
    public void newFolderIsSavedAndReturned() throws InterruptedException {
        FolderCreateActivity activity = open();
        save(activity, "Travel");

        assertTrue(activity.isFinishing());
        assertEquals(8, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("newFolder", result.getStringExtra("edit_type"));
        assertTrue(result.getLongExtra("tag_edit_id", -1) >= 0);
        assertTrue(folderNames(activity).contains("Travel"));
    }

    @Test
    public void takenNameIsRefusedAndSheetStays() throws InterruptedException {
        save(open(), "Recipes");
        FolderCreateActivity second = open();
        save(second, "Recipes");

        assertFalse(second.isFinishing());
        assertEquals(View.VISIBLE, second.findViewById(R.id.folder_exist_text).getVisibility());
        assertFalse(second.findViewById(R.id.folder_btn_save).isEnabled());
        assertEquals(1, folderNames(second).stream().filter("Recipes"::equals).count());
    }
}
