package com.huawei.android.notepad.handwriting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.notepad.NoteEditor;
import com.huawei.android.notepad.richedit.toolbar.GraffitiToolBarView;
import com.huawei.notepad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** Job F1: the editor's handwriting button brings up the pen tools. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HandWritingTest {

    @Before
    public void setUp() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
    }

    @Test
    public void handwritingButtonShowsThePenTools() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.huawei.intent.action.note.edit").setClass(context, NoteEditor.class)
                .putExtra("mode", 1);
        ActivityController<NoteEditor> editor = Robolectric.buildActivity(NoteEditor.class, intent).setup();
        ShadowLooper.idleMainLooper();
        View root = editor.get().getWindow().getDecorView();
        assertNull("pen tools before handwriting", shownPenTools(root));

        editor.get().findViewById(R.id.bottom_toolbar_graffiti).performClick();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        View tools = shownPenTools(root);
        assertNotNull("the pen tools stay hidden", tools);
        com.example.android.notepad.Screenshots.save(editor.get(), "editor_pen_tools");
    }

    /** The pen tool bar that shows with a size, or null. */
    private static View shownPenTools(View view) {
        if (view instanceof GraffitiToolBarView && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownPenTools(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
