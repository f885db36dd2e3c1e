package com.huawei.android.notepad.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;

import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.remote.DatabaseHelper;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.hicloud.sync.constant.SyncConstant;
import com.huawei.android.notepad.hinote.HiNoteActivity;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncPrefs;
import com.huawei.android.notepad.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.haf.common.utils.ui.ActivityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs M6, N2, O1, M7: the app's background jobs run as the system starts them. */
@RunWith(RobolectricTestRunner.class)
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
        ServiceInfo declared = app.getPackageManager().getServiceInfo(
                new ComponentName(app, BackupRestoreJobService.class), PackageManager.GET_META_DATA);
        assertEquals("android.permission.BIND_JOB_SERVICE", declared.permission);

        NotesDataHelper helper = NotesDataHelper.getInstance(app);
        assertNotNull(helper.insertNote(note("Kept plan", false)));
        long attached = noteId(helper.insertNote(note("Old photo note", true)));

        // The recycle bin's delete for good hands the ids over in bulk.
        helper.deleteNotes(Collections.singletonList(attached));
        JobInfo backupJob = pendingJob(app, 200);
        runJob(app, backupJob);
        assertTrue("no backup archive", new File(app.getDatabasePath("backups"), "backup1.zip").exists());

        // The database file is damaged while the app is closed; the next read finds it corrupt.
        DatabaseHelper.getInstance(app).close();
        try (FileOutputStream out = new FileOutputStream(app.getDatabasePath("note_pad.db"))) {
            out.write("this is no database file, only text that overwrote it".repeat(200)
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertFalse(titles(app).contains("Kept plan"));
        assertTrue(DbBackupHelper.needsRestore(app));

        runJob(app, pendingJob(app, 100));
        assertTrue(titles(app).toString(), titles(app).contains("Kept plan"));
        assertFalse(DbBackupHelper.needsRestore(app));
    }

    @Test
    public void penNotesSyncRunsToNoAccountAndEndsCleanly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cloud sync is on for the app, the cloud app is installed (no account signed in), and
        // the device is on a validated Wi-Fi network.
        NotesUtils.setCloudSwitchStatus(true);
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
        for (int i = 0; i < 250 && scheduler.getPendingJob(3) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JobService service = runJob(app, pendingJob(app, 3));

        ShadowJobService shadow = (ShadowJobService) org.robolectric.shadow.api.Shadow.extract(service);
        assertFalse(shadow.getIsRescheduleNeeded());
        assertEquals(0L, CloudSyncPrefs.getPrefsReader(app).getLong("last_sync_success_time", 0L));
        assertTrue(NotesMainDaoImpl.getInstance().getAllNote().isEmpty());
    }

    @Test
    public void notesAndSettingsWrittenBeforeUnlockMoveOnStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Context deviceStorage = app.createDeviceProtectedStorageContext();
        assertFalse(deviceStorage.getDatabasePath("note_pad.db").equals(app.getDatabasePath("note_pad.db")));
        // Before the first unlock the app wrote a note with a picture and pen settings into
        // device-protected storage.
        ContentValues early = note("Written before unlock", true);
        early.remove("content");
        early.put("prefix_uuid", "early-note-uuid");
        early.put("first_attach_name", "early_picture.jpg");
        DatabaseHelper.getDeviceProtectedInstance(app).getWritableDatabase().insert("notes", null, early);
        File images = new File(deviceStorage.getDataDir(), "images");
        assertTrue(images.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(images, "early_picture.jpg"))) {
            out.write(new byte[] {1, 2, 3});
        }
        deviceStorage.getSharedPreferences("com.android.notepad", 0).edit().putInt("paintColor", 7)
                .putInt("paintStroke", 9).putBoolean("readStroke", true).commit();

        Robolectric.buildActivity(NotePadActivity.class).setup();
        SharedPreferences moved = app.getSharedPreferences("com.android.notepad", 0);
        for (int i = 0; i < 250 && !(titles(app).contains("Written before unlock") && moved.contains("paintStroke")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(titles(app).toString(), titles(app).contains("Written before unlock"));
        assertTrue(new File(app.getDataDir(), "images/early_picture.jpg").exists());
        assertEquals(7, moved.getInt("paintColor", 0));
        assertEquals(9, moved.getInt("paintStroke", 0));
        try (Cursor left = DatabaseHelper.getDeviceProtectedInstance(app).getReadableDatabase()
                .query("notes", null, null, null, null, null, null)) {
            assertEquals(0, left.getCount());
        }
    }

    private static long noteId(Uri uri) {
        assertNotNull(uri);
        return android.content.ContentUris.parseId(uri);
    }

    private static JobInfo pendingJob(Context context, int jobId) {
        JobInfo job = context.getSystemService(JobScheduler.class).getPendingJob(jobId);
        assertNotNull("job " + jobId + " not scheduled", job);
        return job;
    }

    /** Starts the job's service and hands it the scheduled job, as JobScheduler does. */
    private static JobService runJob(Context context, JobInfo job) throws InterruptedException {
        assertEquals(context.getPackageName(), job.getService().getPackageName());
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
            controller = Robolectric.buildService(type).create();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        JobService service = controller.get();
        ShadowJobService shadow = (ShadowJobService) org.robolectric.shadow.api.Shadow.extract(service);
        service.onStartJob(params);
        for (int i = 0; i < 500 && !shadow.getIsJobFinished(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("job " + job.getId() + " did not finish", shadow.getIsJobFinished());
        return service;
    }

    private static List<String> titles(Context context) {
        List<String> titles = new ArrayList<>();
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
        values.put("content", title);
        long now = System.currentTimeMillis();
        values.put("created", now);
        values.put("modified", now);
        values.put("has_attachment", hasAttachment ? 1 : 0);
        return values;
    }
}
