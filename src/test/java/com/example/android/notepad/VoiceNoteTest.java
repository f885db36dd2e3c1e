/*
 * Robolectric tests that drive the voice-note paths through the real screens and services: the
 * record shortcut, the record bar, playback and deletion of a stored recording, the recording's
 * popup, the transcript screen, the voice button after consent, and the settings privacy link.
 * setUp gives every test storage space and the record permission. Most tests start an activity,
 * click or tap views, then idle the main looper, or poll with a bounded wait for work that
 * finishes off the main thread. Notes come from the NoteEditorTest helpers and get their recording
 * or transcript written straight into the notes table. tearDown resets the cached static speech
 * checks so no test sees another's device setup.
 */
package com.example.android.notepad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.settings.SettingsActivity;
import com.example.android.notepad.settings.services.NotepadPrivacyActivity;
import com.huawei.android.notepad.record.RecordDetailActivity;
import com.huawei.android.notepad.record.service.RecordService;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.asr.base.model.AsrTaskEntry;
import com.huawei.notepad.asr.base.service.impl.AsrTaskServiceStubImpl;
import com.huawei.notepad.base.data.Data5Entrty;
import com.huawei.notepad.settings.PreferenceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Recording a voice note with its notification, the transcript screen and the
 * voice-to-text consent, each started where its user starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceNoteTest {

    /**
     * The application context, fetched again in setUp before every test.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Called before every test with an intent for the action "test.other.screen".
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
        // Registers 100,000 total, free and available blocks for external storage and the files
        // directory, so free-space checks on either path see room to record and save.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(context.getFilesDir(), 100_000, 100_000, 100_000);
        // The record permission is already held, so no test stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void recordingShowsItsNotification() throws Exception {
        // Scoped to the app's own package, so the resolve below can only find a component that
        // this manifest declares for the action.
        Intent shortcut = new Intent("android.intent.action.NEW_AUDIO").setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(shortcut, 0);
        assertNotNull(info);
        // Makes the intent explicit, naming the resolved activity, so buildActivity launches it
        // just as the shortcut would.
        shortcut.setClassName(context, info.activityInfo.name);
        Robolectric.buildActivity(NoteEditor.class, shortcut).setup();
        // Runs the work that the activity posted during setup, which includes asking for the
        // recording service.
        shadowOf(Looper.getMainLooper()).idle();

        Intent bound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no recording service bound", bound);
        ResolveInfo service = context.getPackageManager().resolveService(bound, 0);
        assertNotNull("the manifest declares no recording service", service);
        // Checks that the intent the editor sent maps to RecordService in the manifest, and not
        // merely that some service intent was sent.
        assertEquals(RecordService.class.getName(), service.serviceInfo.name);
        // Creates the service and calls onBind the way the system would, so the service's own
        // start-up work, including its notification, runs.
        Robolectric.buildService(RecordService.class, bound).create().bind();

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The notification can arrive after work off the main thread, so the loop polls for up to
        // 60 seconds, sleeping 20 ms each time and idling the main looper before it looks again.
        long end = System.currentTimeMillis() + 60_000L;
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(manager).getAllNotifications();
        }
        assertEquals("no recording notification", 1, shown.size());
        // FLAG_ONGOING_EVENT marks a notification that the user cannot swipe away, which is what
        // an active recording shows.
        assertTrue("not the ongoing recording notification", (shown.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    /**
     * Stopping a recording on the record bar saves it; one that the device timed at a
     * second or less (here the audio stand-in reports no frames) is dropped with the code's
     * "too short" toast, and no voice element stays.
     */
    @Test
    public void recordingStoppedOnTheRecordBarTooShortIsDropped() throws Exception {
        // Declares a microphone so the record bar's checks let the recording start.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        Intent shortcut = new Intent("android.intent.action.NEW_AUDIO").setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(shortcut, 0);
        shortcut.setClassName(context, info.activityInfo.name);
        ActivityController<NoteEditor> editor = Robolectric.buildActivity(NoteEditor.class, shortcut).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Stops the recording at once, so the player's timing reports it as too short.
        NoteEditorTest.click(editor, R.id.record_vertical);
        NoteEditorTest.waitFor(() -> context.getString(R.string.toast_notepad_record_short)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(context.getString(R.string.toast_notepad_record_short), ShadowToast.getTextOfLatestToast());
        View window = editor.get().getWindow().getDecorView();
        // No play layout means no voice element was left in the note.
        assertNull(NoteEditorTest.shownView(window, R.id.play_layout));
        assertNotNull("the record button does not come back", NoteEditorTest.shownView(window, R.id.voice));
        // Walks the editor through the rest of its life cycle so it releases the recorder and
        // player before the next test.
        editor.pause().stop().destroy();
    }

    /**
     * The voice element of a stored note plays from its play button (pause shows while
     * it plays), and its delete button, once confirmed, removes the recording from the stored note.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void voiceElementPlaysAndIsDeletedByTouch() throws Exception {
        // The recording lives in the app's external "record" folder, and the delete below must
        // remove it from there.
        File wav = new File(context.getExternalFilesDir("record"), "1700000000_note_record_abc.wav");
        long id = noteWithRecording("Meeting", wav);

        ActivityController<NoteEditor> editor = NoteEditorTest.startEditor(id);
        View window = editor.get().getWindow().getDecorView();
        assertNotNull("no voice element shown", NoteEditorTest.shownView(window, R.id.play_layout));
        // Saves an image of the editor showing the voice element.
        Screenshots.save(editor.get(), "editor_voice_element");

        NoteEditorTest.click(editor, R.id.media_play_btn);
        assertNotNull("pause does not show while playing", NoteEditorTest.shownView(window, R.id.media_pause_btn));
        // Playback must ask the audio manager for focus before it starts.
        assertNotNull("playback took no audio focus",
                shadowOf(context.getSystemService(AudioManager.class)).getLastAudioFocusRequest());
        NoteEditorTest.click(editor, R.id.media_pause_btn);
        assertNotNull(NoteEditorTest.shownView(window, R.id.media_play_btn));

        NoteEditorTest.click(editor, R.id.media_delete_btn);
        // The delete button only asks; nothing is removed until the positive button of the latest
        // dialog is pressed.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The note may be rewritten after the click returns, so the test waits until data2, which
        // held the recording's path, reads as null.
        NoteEditorTest.waitFor(() -> NoteEditorTest.data().querySepecifiedNote(id).getData2() == null);
        assertNull(NoteEditorTest.data().querySepecifiedNote(id).getData2());
        // Deleting the element also removes the audio file, not just the path stored in the note.
        assertFalse(wav.exists());
        assertNull(NoteEditorTest.shownView(window, R.id.play_layout));
        editor.pause().stop().destroy();
    }

    /**
     * The voice element's more control, tapped, opens its popup; the save row copies the
     * recording to the notepad's audio folder and says where; the delete row asks, and once
     * confirmed the recording is gone from the stored note.
     */
    @Test
    public void recordingPopupSavesAndDeletesTheRecording() throws Exception {
        // Write access to shared storage, which the save row needs to copy the file out of the
        // app's folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File wav = new File(context.getExternalFilesDir("record"), "1700000000_note_record_pop.wav");
        long id = noteWithRecording("Lecture", wav);
        ActivityController<NoteEditor> editor = NoteEditorTest.startEditor(id);
        View window = editor.get().getWindow().getDecorView();

        // A real touch is sent rather than performClick, so hit-testing and the view's own touch
        // handling decide what opens.
        tap(NoteEditorTest.shownView(window, R.id.media_more_btn));
        // The editor fragment keeps the popup it opened in this field; the test reads the same
        // instance to check that it shows.
        PopupWindow popup = editor.get().getEditorFragment().popupWindow;
        assertNotNull("the more control opens no popup", popup);
        assertTrue(popup.isShowing());
        tap(popup.getContentView().findViewById(R.id.voice_pop_save));
        // Choosing a row closes the popup.
        assertFalse(popup.isShowing());
        // The folder that the success toast must name and that must receive the copy.
        String audios = Environment.getExternalStoragePublicDirectory("sdcard") + "/Acme/NotePad/audios/";
        assertEquals(context.getString(R.string.notepad_recording_save_success, audios), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(audios).listFiles();
        assertEquals(1, saved.length);
        // The saved file must match the recording byte for byte.
        assertArrayEquals(Files.readAllBytes(wav.toPath()), Files.readAllBytes(saved[0].toPath()));

        tap(NoteEditorTest.shownView(window, R.id.media_more_btn));
        // The popup is read again because the second tap opens it afresh.
        popup = editor.get().getEditorFragment().popupWindow;
        tap(popup.getContentView().findViewById(R.id.voice_pop_delete));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirmation must carry the quick-record delete message, not some other dialog's.
        assertEquals(context.getString(R.string.dialog_quick_record_delete), shadowOf(confirm).getMessage());
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        NoteEditorTest.waitFor(() -> NoteEditorTest.data().querySepecifiedNote(id).getData2() == null);
        assertNull(NoteEditorTest.data().querySepecifiedNote(id).getData2());
        assertFalse(wav.exists());
        editor.pause().stop().destroy();
    }

    /** A stored note whose recording is the given file, which the player reads as four seconds long. */
    private static long noteWithRecording(String title, File wav) throws Exception {
        long id = NoteEditorTest.writeNote(title);
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(title.getBytes(StandardCharsets.UTF_8));
            out.write(new byte[64]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(4_000, 0));
        ContentValues values = new ContentValues();
        values.put("data2", wav.getAbsolutePath());
        NoteEditorTest.data().updateNotesTableOnly(values, "_id = ?", new String[] {String.valueOf(id)});
        return id;
    }

    /** A finger's tap at the view's centre, dispatched to the root of the window that holds it. */
    private static void tap(View view) {
        assertNotNull(view);
        assertTrue("not shown or 0 px: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The transcript screen, opened for a note with a recording, shows the stored
     * transcript line by line. Its caller is the speech service, which here is the code's own
     * no-op fallback: it reports speech-to-text V2 as not available and opens nothing.
     */
    @Test
    public void transcriptScreenShowsTheStoredTranscript() throws Exception {
        // Confirms the premise: the speech service in use reports V2 as off.
        assertFalse(AsrTaskServiceStubImpl.getInstance(context).isSpeechToTextV2Enable());
        long id = NoteEditorTest.writeNote("Interview");
        File result = new File(context.getFilesDir(), "asr_result.json");
        try (FileOutputStream out = new FileOutputStream(result)) {
            // Two segments, 0–900 and 900–1800, whose texts the screen must join into a single
            // text with a line break.
            out.write(("[{\"start\":0,\"data\":[{\"bg\":0,\"ed\":900,\"txt\":\"hello there\"},"
                    + "{\"bg\":900,\"ed\":1800,\"txt\":\"second line\"}]}]").getBytes(StandardCharsets.UTF_8));
        }
        AsrTaskEntry entry = new AsrTaskEntry();
        // The result's path goes into an AsrTaskEntry, that entry's JSON goes into the data7 of a
        // Data5Entrty, and that JSON is stored in the note's data5 column; the screen has to
        // unwrap all three layers to find the file.
        entry.setAsrTaskResultUri(result.getAbsolutePath());
        Data5Entrty data5 = new Data5Entrty();
        data5.setData7(GsonUtil.toJson(entry));
        ContentValues values = new ContentValues();
        values.put("data5", GsonUtil.toJson(data5));
        NoteEditorTest.data().updateNotesTableOnly(values, "_id = ?", new String[] {String.valueOf(id)});
        // Read back so the intent below can carry the note's prefix uuid.
        Noteable note = NoteEditorTest.data().querySepecifiedNote(id);

        Intent intent = new Intent().setClassName(context, RecordDetailActivity.class.getName())
                .putExtra("noteId", note.getPrefixUuid().toString());
        // The manifest must declare the screen, so it can be opened from outside the editor.
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        RecordDetailActivity screen = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
        View window = screen.getWindow().getDecorView();
        // The transcript loads after setup returns, so the test waits until some text view holds
        // the first line.
        NoteEditorTest.waitFor(() -> findText(window, "hello there") != null);
        // One text view holds both lines, joined by a newline.
        assertEquals("hello there\nsecond line", findText(window, "hello there").getText().toString());
    }

    /**
     * On a mainland device with the speech engine's app, a user who gave the voice-privacy
     * consent taps the record bar's voice button; recognition starts with the recording, the
     * engine's service cannot be bound here, and the editor's own error report shows its "unable
     * to get data" toast.
     */
    @Test
    public void voiceButtonAfterConsentShowsTheEngineNotAvailableToast() throws Exception {
        speechDeviceWithConsent();
        // The recording saved on the error may reach the player: any file plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1_000, 0));
        // Opens an editor with -1 as the note id.
        ActivityController<NoteEditor> editor = NoteEditorTest.startEditor(-1L);
        NoteEditorTest.click(editor, R.id.voice);
        String notAvailable = context.getString(R.string.CS_ERR_for_unable_get_data);
        long end = System.currentTimeMillis() + 60_000L;
        // Polls for up to 60 seconds of real time. Each pass moves the main looper's clock on by
        // 50 ms, so delayed posts on the error path also run; showedToast matches any toast shown
        // so far, not only the latest.
        while (!ShadowToast.showedToast(notAvailable) && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("no engine-not-available toast", ShadowToast.showedToast(notAvailable));
        editor.pause().stop().destroy();
    }

    /**
     * From settings: every link to the voice-privacy page needs the speech service to
     * report speech-to-text V2, and the code's no-op service says no; so even with the consent
     * given and the engine's app present, the settings text offers the app's own privacy
     * statement alone, and a tap opens that.
     */
    @Test
    public void settingsOfferOnlyTheAppPrivacyWhileSpeechToTextV2IsOff() {
        speechDeviceWithConsent();
        // visible() attaches the window, so the isShown check below can pass.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        TextView services = settings.findViewById(R.id.text_view_service);
        assertTrue(services.isShown());
        // The whole text must equal the app's privacy statement, so no link to the voice page was
        // added beside it.
        assertEquals(context.getString(R.string.app_overall_privacy), services.getText().toString());
        assertTrue(services.performClick());
        // The click must have started an activity, and it must be NotepadPrivacyActivity.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(NotepadPrivacyActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** A mainland device with the speech engine's app and a microphone, whose user gave the voice-privacy consent. */
    private void speechDeviceWithConsent() {
        // Mainland locale properties, which the mainland and speech checks read.
        SystemProperties.set("ro.product.locale.language", "zh");
        SystemProperties.set("ro.product.locale.region", "CN");
        // Both cached results are set back to -1 so the next check recomputes them from the
        // properties above instead of reusing an earlier test's answer.
        ReflectionHelpers.setStaticField(FeatureSupport.class, "smartNoteState", -1);
        ReflectionHelpers.setStaticField(RemindUtils.class, "sIsMainlandBuildVersion", -1);
        // An installed package under the speech engine's package name, which is how the code finds
        // the engine's app.
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.huawei.hiai";
        engine.applicationInfo = new ApplicationInfo();
        engine.applicationInfo.packageName = "com.huawei.hiai";
        shadowOf(context.getPackageManager()).installPackage(engine);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        // commit() writes at once, so the consent is there before any screen reads it.
        PreferenceUtil.getCommonPreferences(context).edit().putInt("voice_to_text_agreement", 1).commit();
    }

    /** The speech feature check is cached for the process; the next test computes its own. */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(FeatureSupport.class, "smartNoteState", -1);
        ReflectionHelpers.setStaticField(RemindUtils.class, "sIsMainlandBuildVersion", -1);
    }

    /**
     * Searches the tree depth first, the view itself before its children, and returns the first
     * TextView whose text contains the given string, or null. Matching by substring lets "hello
     * there" find the view that holds both transcript lines.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
