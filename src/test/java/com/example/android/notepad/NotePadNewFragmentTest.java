package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.data.NotesDataHelper;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/** Job A2: the list's more menu changes the sort order and the list/grid layout, and both are kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotePadNewFragmentTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void sortByCreatedTimeReordersTheList() throws Exception {
        long now = System.currentTimeMillis();
        NotesDataHelper helper = NotesDataHelper.getInstance(RuntimeEnvironment.getApplication());
        // "Old idea" was created first but edited last; both are newer than any other note.
        assertNotNull(helper.insertNote(note("Old idea", now + DAY, now + 3 * DAY)));
        assertNotNull(helper.insertNote(note("New plan", now + 2 * DAY, now + 2 * DAY)));

        NotePadActivity activity = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        assertEquals(Arrays.asList("Old idea", "New plan"), waitForTitles(list, "Old idea").subList(0, 2));

        pickMoreMenuItem(activity, R.id.notes_menu_sort);
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        dialog.clickOnItem(1);
        assertEquals(Arrays.asList("New plan", "Old idea"), waitForTitles(list, "New plan").subList(0, 2));

        NotePadActivity again = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        RecyclerView relaunched = again.findViewById(R.id.notes_listview);
        assertEquals(Arrays.asList("New plan", "Old idea"), waitForTitles(relaunched, "New plan").subList(0, 2));
    }

    @Test
    public void gridLayoutIsShownAndKept() {
        NotePadActivity activity = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        pickMoreMenuItem(activity, R.id.notes_menu_layout);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grid_refresh_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list_refresh_view).getVisibility());

        NotePadActivity again = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.grid_refresh_view).getVisibility());
    }

    private static void pickMoreMenuItem(NotePadActivity activity, int itemId) {
        activity.findViewById(R.id.notes_more_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    private static ContentValues note(String title, long created, long modified) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", title);
        values.put("created", created);
        values.put("modified", modified);
        return values;
    }

    /** Lets the list's loader finish until the first row shows the expected title. */
    private static List<String> waitForTitles(RecyclerView list, String first) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 100 && (titles.isEmpty() || !titles.get(0).equals(first)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            titles.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = list.getChildAt(c).findViewById(R.id.item_title);
                if (title != null) {
                    titles.add(title.getText().toString());
                }
            }
        }
        return titles;
    }
}
