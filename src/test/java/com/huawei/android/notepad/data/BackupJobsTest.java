/*
 * Robolectric tests that drive the app's JobScheduler jobs by hand. An app action schedules a job,
 * pendingJob() reads it back by id, and runJob() builds the job's service, calls onStartJob with
 * hand-made JobParameters and waits for jobFinished. Job 200 is the backup scheduled by deletes,
 * job 100 the restore run after corruption, and job 3 the pen-notes sync. Other tests start
 * NotePadActivity and wait for data moved from device-protected storage or fetched from the
 * provider registered under the digest authority.
 */
package com.huawei.android.notepad.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.Screenshots;
import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.remote.DatabaseHelper;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.hicloud.sync.constant.SyncConstant;
import com.huawei.android.notepad.WelcomeActivity;
import com.huawei.android.notepad.hinote.HiNoteActivity;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncPrefs;
import com.huawei.android.notepad.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.android.notepad.readlater.ReadLaterDetailActivity;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The app's background jobs run as the system starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackupJobsTest {

    @Before
    public void setUp() {
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
        // The process-wide helpers keep the context of the test that made them, and with it that
        // test's files folder; a new test has a new one, so they are made again for it.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "deviceProtectedInstance", null);
        ReflectionHelpers.setStaticField(DbBackupHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(NotesDataHelper.class, "sInstance", null);
        // The installed app holds the permission it declares and uses for its own providers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.huawei.notepad.provider.readPermission");
    }

    @Test
    public void bulkDeleteWithAttachmentBacksUpAndCorruptDatabaseIsRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the manifest entry of BackupRestoreJobService; the platform binds only job
        // services protected by BIND_JOB_SERVICE.
        ServiceInfo declared = app.getPackageManager().getServiceInfo(
                new ComponentName(app, BackupRestoreJobService.class), PackageManager.GET_META_DATA);
        assertEquals("android.permission.BIND_JOB_SERVICE", declared.permission);

        NotesDataHelper helper = NotesDataHelper.getInstance(app);
        assertNotNull(helper.insertNote(note("Kept plan", false)));
        // noteId parses the row id from the inserted note's uri; this is the note with
        // has_attachment set to 1.
        long attached = noteId(helper.insertNote(note("Old photo note", true)));

        // The recycle bin's delete for good hands the ids over in bulk.
        helper.deleteNotes(Collections.singletonList(attached));
        // The delete must have scheduled job 200; it is then run to completion.
        JobInfo backupJob = pendingJob(app, 200);
        runJob(app, backupJob);
        // The first archive is named backup1.zip inside a backups folder under the database path.
        assertTrue("no backup archive", new File(app.getDatabasePath("backups"), "backup1.zip").exists());

        // The database file is damaged while the app is closed; the next read finds it corrupt.
        DatabaseHelper.getInstance(app).close();
        try (FileOutputStream out = new FileOutputStream(app.getDatabasePath("note_pad.db"))) {
            // Overwrites the whole file with repeated text, so it no longer opens as a database.
            out.write("this is no database file, only text that overwrote it".repeat(200)
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The damaged read yields no titles rather than throwing, and afterwards needsRestore
        // reports true.
        assertFalse(titles(app).contains("Kept plan"));
        assertTrue(DbBackupHelper.needsRestore(app));

        // Job 100 restores from the archive the backup job wrote; after it the note is back and no
        // restore is pending.
        runJob(app, pendingJob(app, 100));
        assertTrue(titles(app).toString(), titles(app).contains("Kept plan"));
        assertFalse(DbBackupHelper.needsRestore(app));
    }

    @Test
    public void corruptDatabaseWithoutBackupIsSetAsideOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotesDataHelper.getInstance(app).insertNote(note("Lost note", false));
        DatabaseHelper.getInstance(app).close();
        try (FileOutputStream out = new FileOutputStream(app.getDatabasePath("note_pad.db"))) {
            out.write("no database".repeat(500).getBytes(StandardCharsets.UTF_8));
        }
        // With the file damaged, the query returns no titles.
        assertTrue(titles(app).isEmpty());

        runJob(app, pendingJob(app, 100));
        // With no archive to restore from, the damaged file is moved aside, so the next backup
        // request backs up again instead of asking for another restore.
        assertFalse(DbBackupHelper.needsRestore(app));
        // The damaged file now lies in the backups folder as note_pad.db.corrupt.
        assertTrue(new File(app.getDatabasePath("backups"), "note_pad.db.corrupt").exists());
        DbBackupHelper.getInstance().startBackupTask(app, true, "afterDeleteAttach");
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(200));
    }

    @Test
    public void penNotesSyncRunsToNoAccountAndEndsCleanly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cloud sync is on for the app, the cloud app is installed (no account signed in), and
        // the device is on a validated Wi-Fi network.
        NotesUtils.setCloudSwitchStatus(true);
        // An installed, enabled package under the cloud package name, so the app finds the cloud
        // app present.
        PackageInfo cloudApp = new PackageInfo();
        cloudApp.packageName = SyncConstant.Constant.HIDISK_PACKAGE_NAME;
        cloudApp.applicationInfo = new ApplicationInfo();
        cloudApp.applicationInfo.packageName = cloudApp.packageName;
        cloudApp.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(cloudApp);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(),
                new NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED).build());

        // The pen notes entry of the drawer opens the unclassified list, which syncs on first entry.
        Intent open = new Intent(app, HiNoteActivity.class)
                .putExtra("hinote_key_category_id", "system_category_uuid_unclassified")
                .putExtra("hinote_key_title", "Notes");
        Robolectric.buildActivity(HiNoteActivity.class, open).setup();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Waits up to about five seconds for the activity's first-entry sync to schedule job 3.
        for (int i = 0; i < 250 && scheduler.getPendingJob(3) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JobService service = runJob(app, pendingJob(app, 3));

        ShadowJobService shadow = (ShadowJobService) Shadow.extract(service);
        // The job ended without asking to be rescheduled.
        assertFalse(shadow.getIsRescheduleNeeded());
        // No last successful sync time was stored and no pen notes were saved locally.
        assertEquals(0L, CloudSyncPrefs.getPrefsReader(app).getLong("last_sync_success_time", 0L));
        assertTrue(NotesMainDaoImpl.getInstance().getAllNote().isEmpty());
    }

    @Test
    public void notesAndSettingsWrittenBeforeUnlockMoveOnStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Context deviceStorage = app.createDeviceProtectedStorageContext();
        // The device-protected context must use another database file, or the move below would go
        // from a file to itself.
        assertFalse(deviceStorage.getDatabasePath("note_pad.db").equals(app.getDatabasePath("note_pad.db")));
        // Before the first unlock the app wrote a note with a picture and pen settings into
        // device-protected storage.
        ContentValues early = note("Written before unlock", true);
        // The early row has no content value and carries its own uuid and the name of its picture.
        early.remove("content");
        early.put("prefix_uuid", "early-note-uuid");
        early.put("first_attach_name", "early_picture.jpg");
        // Inserted straight into the device-protected database, not through the provider.
        DatabaseHelper.getDeviceProtectedInstance(app).getWritableDatabase().insert("notes", null, early);
        // The picture goes into images under the device-protected data folder, under the name the
        // row's first_attach_name gives.
        File images = new File(deviceStorage.getDataDir(), "images");
        assertTrue(images.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(images, "early_picture.jpg"))) {
            out.write(new byte[] {1, 2, 3});
        }
        // commit writes at once, before the activity starts and reads the preferences.
        deviceStorage.getSharedPreferences("com.android.notepad", 0).edit().putInt("paintColor", 7)
                .putInt("paintStroke", 9).putBoolean("readStroke", true).commit();

        Robolectric.buildActivity(NotePadActivity.class).setup();
        SharedPreferences moved = app.getSharedPreferences("com.android.notepad", 0);
        // Waits up to about five seconds until both the note and a moved preference have arrived.
        for (int i = 0; i < 250 && !(titles(app).contains("Written before unlock") && moved.contains("paintStroke")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(titles(app).toString(), titles(app).contains("Written before unlock"));
        assertTrue(new File(app.getDataDir(), "images/early_picture.jpg").exists());
        assertEquals(7, moved.getInt("paintColor", 0));
        assertEquals(9, moved.getInt("paintStroke", 0));
        // Nothing is left in the device-protected notes table after the move.
        try (Cursor left = DatabaseHelper.getDeviceProtectedInstance(app).getReadableDatabase()
                .query("notes", null, null, null, null, null, null)) {
            assertEquals(0, left.getCount());
        }
    }

    @Test
    public void readLaterCardOpensItsPageAndItsDeleteDeletesTheDigest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both folders report 100000 total, free and available blocks, so the app's free-space
        // checks pass.
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        // Without the digest provider the list starts and shows no saved page.
        ActivityController<NotePadActivity> main = Robolectric.buildActivity(NotePadActivity.class).setup();
        passWelcome(main.get());
        settle(main.get());
        // queryNoteByData8 is empty before any digest provider exists.
        assertTrue(NotesDataHelper.getInstance(app).queryNoteByData8().isEmpty());

        // A page saved for later is fetched when the list comes back to the front, and shows
        // as a card the next time.
        main.pause().stop();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.huawei.hitouch.digest.provider";
        // Created with a ProviderInfo so it is registered under the authority the app queries;
        // digests keeps its deleted list for the final check.
        DigestStandIn digests = Robolectric.buildContentProvider(DigestStandIn.class).create(info).get();
        main.restart().resume();
        for (int i = 0; i < 250 && NotesDataHelper.getInstance(app).queryNoteByData8().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.pause().stop().restart().resume();
        View card = null;
        // The card's row may need several rounds of loading, layout and drawing; up to 50 rounds
        // of settle are tried.
        for (int i = 0; i < 50 && card == null; i++) {
            settle(main.get());
            card = row(main.get(), "Saved article");
        }
        assertNotNull("the saved page shows no card: " + shownTitles(main.get()), card);
        Screenshots.save(main.get(), "read_later_card");

        // A real touch through the window rather than performClick, so the list's own touch
        // handling starts the editor.
        tap(main.get(), card);
        Intent editorIntent = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull("the card opens nothing", editorIntent);
        // The editor is built from the very Intent the card started.
        ActivityController<NoteEditor> editor = Robolectric.buildActivity(NoteEditor.class, editorIntent).setup();
        View urlCard = editor.get().findViewById(R.id.url_card_view);
        assertTrue("the page's card is not shown", urlCard.isShown());
        Screenshots.save(editor.get(), "read_later_note");
        assertTrue(urlCard.performClick());
        Intent pageIntent = shadowOf(editor.get()).getNextStartedActivity();
        // The url card's Intent must resolve to a declared activity before the page is built from
        // it.
        assertNotNull(app.getPackageManager().resolveActivity(pageIntent, 0));
        ReadLaterDetailActivity page = Robolectric.buildActivity(ReadLaterDetailActivity.class, pageIntent)
                .setup().get();
        WebView web = page.findViewById(R.id.webview_policy);
        // The page screen loads the saved page's original url into its WebView.
        assertEquals(DigestStandIn.PAGE, shadowOf(web).getLastLoadedUrl());

        // Deleting asks for confirmation; the dialog's positive button confirms it.
        editor.get().findViewById(R.id.delete_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The provider's delete call can come later, so the test waits up to two seconds for it.
        for (int i = 0; i < 100 && digests.deleted.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one delete, naming the page's digest id.
        assertEquals(Collections.singletonList(DigestStandIn.DIGEST_ID), digests.deleted);
    }

    /** The read-later digest provider of the page-saving app, holding one saved page. */
    public static class DigestStandIn extends ContentProvider {
        static final String PAGE = "https://example.com/articles/saved";
        static final String DIGEST_ID = "digest-1";
        /**
         * Fixed when the class loads; a request timestamp before it gets the page, a later one
         * gets nothing.
         */
        static final long SAVED_AT = System.currentTimeMillis();
        /**
         * Digest ids from every delete_digest call, in call order.
         */
        final List<String> deleted = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            // retrieve_after_timestamp returns the page only if the request's timestamp is older
            // than SAVED_AT; retrieve_item always returns it. A request timestamp of 0, for
            // example, gets the page.
            boolean newer = "retrieve_after_timestamp".equals(method)
                    && extras.getLong("bundle_key_request") < SAVED_AT;
            if (newer || "retrieve_item".equals(method)) {
                // One JSON object whose htmlFileParentPath is empty and whose createdTime is a
                // string.
                result.putStringArray("bundle_key_result", new String[] {"{\"title\":\"Saved article\","
                        + "\"originUrl\":\"" + PAGE + "\",\"uniqueId\":\"" + DIGEST_ID + "\","
                        + "\"createdTime\":\"" + SAVED_AT + "\",\"htmlFileParentPath\":\"\","
                        + "\"comeFrom\":\"browser\"}"});
            } else if ("delete_digest".equals(method)) {
                deleted.addAll(extras.getStringArrayList("bundle_key_request"));
            }
            // delete_digest and any unknown method return an empty bundle with no
            // bundle_key_result.
            return result;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Only call is used; the table methods return null or 0.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * If the main screen started WelcomeActivity first, that screen is built and the first child
     * of its content's first view is clicked to get past it. The started Intent is consumed either
     * way.
     */
    private static void passWelcome(Activity main) {
        Intent welcome = shadowOf(main).getNextStartedActivity();
        if (welcome != null && WelcomeActivity.class.getName().equals(welcome.getComponent().getClassName())) {
            WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
            ViewGroup content = screen.findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        }
    }

    /**
     * Searches only the list's created children, so a title scrolled out of view gives null; the
     * title must equal the text exactly.
     */
    private static View row(Activity main, String title) {
        RecyclerView list = main.findViewById(R.id.notes_listview);
        for (int c = 0; c < list.getChildCount(); c++) {
            TextView titleView = list.getChildAt(c).findViewById(R.id.item_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(c);
            }
        }
        return null;
    }

    /**
     * Used in failure messages: the adapter's item count, then each created row's title, or the
     * view's toString for rows without one.
     */
    private static List<String> shownTitles(Activity main) {
        RecyclerView list = main.findViewById(R.id.notes_listview);
        List<String> titles = new ArrayList<>();
        titles.add("count " + list.getAdapter().getItemCount());
        for (int c = 0; c < list.getChildCount(); c++) {
            TextView titleView = list.getChildAt(c).findViewById(R.id.item_title);
            titles.add(titleView == null ? list.getChildAt(c).toString() : String.valueOf(titleView.getText()));
        }
        return titles;
    }

    /** A finger down and up on the middle of the view, sent through the window. */
    private static void tap(Activity activity, View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates, which the decor view expects.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, a short press rather than a long one.
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(activity);
    }

    /** Lets loaders, posted work and animations run, drawing the window between steps. */
    private static void settle(Activity activity) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        // At least 1 by 1 pixel, since a bitmap cannot have a zero size before the window is laid
        // out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888));
        // Ten rounds of 20 ms real sleep and 16 ms of looper time, roughly one frame each, drawing
        // after every round.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
    }

    private static long noteId(Uri uri) {
        assertNotNull(uri);
        // parseId reads the last path segment of the uri as the id.
        return android.content.ContentUris.parseId(uri);
    }

    private static JobInfo pendingJob(Context context, int jobId) {
        JobInfo job = context.getSystemService(JobScheduler.class).getPendingJob(jobId);
        // Fails with the id if nothing of that id is scheduled.
        assertNotNull("job " + jobId + " not scheduled", job);
        return job;
    }

    /** Starts the job's service and hands it the scheduled job, as JobScheduler does. */
    private static JobService runJob(Context context, JobInfo job) throws InterruptedException {
        // The service must belong to this app, since its class is loaded by name below.
        assertEquals(context.getPackageName(), job.getService().getPackageName());
        // JobParameters has no public constructor, so one is built with the job's id and extras
        // and every other argument null, 0 or false. The argument types must match the platform's
        // hidden constructor exactly.
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null),
                ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, job.getId()),
                ClassParameter.from(PersistableBundle.class, job.getExtras()),
                ClassParameter.from(Bundle.class, job.getTransientExtras()),
                ClassParameter.from(ClipData.class, null),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(Uri[].class, null),
                ClassParameter.from(String[].class, null),
                ClassParameter.from(Network.class, null));
        ServiceController<? extends JobService> controller;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends JobService> type =
                    (Class<? extends JobService>) Class.forName(job.getService().getClassName());
            // create() runs the service's onCreate before the job is started.
            controller = Robolectric.buildService(type).create();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        JobService service = controller.get();
        ShadowJobService shadow = (ShadowJobService) Shadow.extract(service);
        service.onStartJob(params);
        // Waits up to about ten seconds, 500 rounds of 20 ms, for jobFinished, idling the main
        // looper so posted work runs.
        for (int i = 0; i < 500 && !shadow.getIsJobFinished(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("job " + job.getId() + " did not finish", shadow.getIsJobFinished());
        return service;
    }

    private static List<String> titles(Context context) {
        List<String> titles = new ArrayList<>();
        // Reads through the app's provider; a null cursor gives an empty list.
        try (Cursor cursor = context.getContentResolver().query(NotePadContract.NOTES_LIST_URI,
                new String[] {"title"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                titles.add(String.valueOf(cursor.getString(0)).trim());
            }
        }
        return titles;
    }

    private static ContentValues note(String title, boolean hasAttachment) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        // content repeats the title, and created and modified hold the same current time.
        values.put("content", title);
        long now = System.currentTimeMillis();
        values.put("created", now);
        values.put("modified", now);
        values.put("has_attachment", hasAttachment ? 1 : 0);
        return values;
    }

    @Test
    public void readLaterPageSentWithoutItsHtmlFolderIsStillSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        ActivityController<NotePadActivity> main = Robolectric.buildActivity(NotePadActivity.class).setup();
        passWelcome(main.get());
        settle(main.get());

        // The page-saving app sends a saved page without the folder of its html files; it is
        // fetched when the list comes back to the front.
        main.pause().stop();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.huawei.hitouch.digest.provider";
        // Registered under the digest authority while the list is stopped, so the fetch happens on
        // the restart and resume that follow.
        Robolectric.buildContentProvider(FolderlessDigestStandIn.class).create(info);
        main.restart().resume();
        for (int i = 0; i < 250 && NotesDataHelper.getInstance(app).queryNoteByData8().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one read-later note, saved although the page's JSON had no folder field.
        assertEquals(1, NotesDataHelper.getInstance(app).queryNoteByData8().size());
        assertTrue(titles(app).toString(), titles(app).contains("Saved article"));
    }

    /** The digest provider's saved page, sent without its htmlFileParentPath field. */
    public static class FolderlessDigestStandIn extends DigestStandIn {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Removes the field with its trailing comma from the first page only; a result with no
            // pages passes unchanged.
            Bundle result = super.call(method, arg, extras);
            String[] pages = result.getStringArray("bundle_key_result");
            if (pages != null) {
                result.putStringArray("bundle_key_result",
                        new String[] {pages[0].replace("\"htmlFileParentPath\":\"\",", "")});
            }
            return result;
        }
    }
}
