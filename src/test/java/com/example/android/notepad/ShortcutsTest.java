/*
 * Checks the app's launcher shortcuts under Robolectric. setUp prepares a device on which all four
 * shortcuts can be offered. shortcut() starts the main screen so that it publishes them, then
 * picks one intent by id. Each test starts the screen that intent names and checks the outcome: a
 * stored note, a started recording service, a camera request or an open create screen. The main
 * looper is idled after each start because the publishing and the screens' work are posted to it.
 */
package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.widget.EditText;

import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.reminder.RemindUtils;
import com.huawei.android.notepad.record.service.RecordService;
import com.huawei.android.notepad.views.TodoCreateActivity;
import com.huawei.haf.common.utils.ui.ActivityUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** From the launcher: the app publishes its shortcuts when it starts, and each one's intent does its job. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShortcutsTest {
    /**
     * The application context, set in setUp; the shortcut list and the note database are read
     * through it.
     */
    private Context context;

    /** A mainland device with the speech engine's app, where the voice-note shortcut is offered too. */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // ActivityUtils drops a second start of the same screen within one second, and its last
        // start is static, so recording an unrelated start first keeps an earlier test's start
        // from blocking this one.
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
        // External storage reports 100,000 blocks in total, free and available, so any free-space
        // check sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        // Both permissions are granted up front, so the audio and camera shortcuts go on without
        // asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        SystemProperties.set("ro.product.locale.language", "zh");
        SystemProperties.set("ro.product.locale.region", "CN");
        // Static fields outlive a test, so these two are set back to -1 before each test instead
        // of keeping a value from an earlier one.
        ReflectionHelpers.setStaticField(FeatureSupport.class, "smartNoteState", -1);
        ReflectionHelpers.setStaticField(RemindUtils.class, "sIsMainlandBuildVersion", -1);
        // The engine package is installed with a matching application info, so a package-manager
        // lookup of that name finds it.
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.huawei.hiai";
        engine.applicationInfo = new ApplicationInfo();
        engine.applicationInfo.packageName = "com.huawei.hiai";
        shadowOf(context.getPackageManager()).installPackage(engine);
    }

    /** Starts the app as the launcher does and returns the intent of the shortcut it published under this id. */
    private Intent shortcut(String id) {
        // setup() runs create, start, resume and visible, the same steps a launcher start goes
        // through.
        Robolectric.buildActivity(NotePadActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Only dynamic shortcuts are searched, and the first one with an equal id supplies the
        // intent.
        for (ShortcutInfo info : context.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if (id.equals(info.getId())) {
                return info.getIntent();
            }
        }
        // Failing here names the missing id instead of handing null to the caller.
        throw new AssertionError("no shortcut " + id);
    }

    @Test
    public void startPublishesFourShortcutsAndTheNewNoteOneStoresANote() {
        // Calling shortcut() first is what starts the app and publishes the list that is read
        // below.
        Intent newNote = shortcut("shortcut-add-notepad");
        Set<String> ids = new HashSet<>();
        for (ShortcutInfo info : context.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            ids.add(info.getId());
        }
        // The set must match exactly, so a fifth shortcut or a missing one fails.
        assertEquals(new HashSet<>(Arrays.asList("shortcut-add-notepad", "shortcut-add-audio-notepad",
                "shortcut-take-picture", "shortcut-new-todo")), ids);

        // The editor is started with the shortcut's own intent, as the launcher would start it.
        ActivityController<NoteEditor> editor = Robolectric.buildActivity(NoteEditor.class, newNote).setup();
        // Only the first element whose display view is an EditText gets the text; break stops
        // after it.
        for (NoteElement element : editor.get().getEditorFragment().getNoteEditor().getElements()) {
            if (element.getDisplayView() instanceof EditText) {
                element.getDisplayView().requestFocus();
                ((EditText) element.getDisplayView()).getText().append("Bring the tickets");
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and stopping the editor is what lets it save.
        editor.pause().stop();
        boolean stored = false;
        // Storing can finish after the main looper is idle, so the database is polled for up to 60
        // seconds of real time. |= keeps stored true once any note's title matches, and
        // String.valueOf turns a null title into "null" instead of throwing.
        long end = System.currentTimeMillis() + 60_000L;
        while (!stored && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Noteable note : NotesDataHelper.getInstance(context).queryAllNote()) {
                stored |= String.valueOf(note.getTitle()).contains("Bring the tickets");
            }
        }
        // The editor is destroyed before the assert, so it is torn down whether or not the note
        // was found.
        editor.destroy();
        assertTrue("the new note is not stored", stored);
    }

    @Test
    public void newAudioShortcutStartsRecording() {
        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class, shortcut("shortcut-add-audio-notepad"))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Takes the first service started since the application began recording.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no recording started", service);
        assertEquals(RecordService.class.getName(), service.getComponent().getClassName());
        assertTrue(editor.getEditorFragment().isRecordMode);
    }

    @Test
    public void cameraShortcutOpensTheCamera() {
        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class, shortcut("shortcut-take-picture"))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent camera = null;
        // Every started activity is drained, and the last one with the image-capture action is
        // kept.
        for (Intent next = shadowOf(editor).getNextStartedActivity(); next != null;
                next = shadowOf(editor).getNextStartedActivity()) {
            camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction()) ? next : camera;
        }
        assertNotNull("no camera opened", camera);
        // The capture intent must say where the photo is written.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void todoShortcutOpensTheCreateScreen() {
        Intent todo = shortcut("shortcut-new-todo");
        // The shortcut names the create screen explicitly, not by action.
        assertEquals(TodoCreateActivity.class.getName(), todo.getComponent().getClassName());
        TodoCreateActivity create = Robolectric.buildActivity(TodoCreateActivity.class, todo).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The create screen is still running after its setup, which means it accepted the
        // shortcut's intent.
        assertFalse(create.isFinishing());
    }
}
