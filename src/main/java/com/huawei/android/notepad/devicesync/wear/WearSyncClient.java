/*
 * Runs one phone-side sync session with a paired watch over the wear engine's point-to-point
 * channel. connect obtains the clients and asks for bonded devices. onDevicesFound then registers
 * the shared receiver for each connected device and sends a start reply with state 200. Each
 * incoming message is handled on its own thread: data messages carry a JSON request to create
 * voice notes from received audio files, to delete notes, or to end the sync, while file messages
 * only record their path. Replies go back as JSON, and endSync clears the session, unregisters the
 * receiver and cancels the disconnect timer.
 */
package com.huawei.android.notepad.devicesync.wear;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.log.HwNotePadLog;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.asr.wear.WearAudioAsrJobIntentService;
import com.huawei.android.notepad.devicesync.modle.WearSyncFile;
import com.huawei.android.notepad.devicesync.modle.WearSyncRequest;
import com.huawei.android.notepad.devicesync.modle.WearSyncResult;
import com.huawei.android.notepad.devicesync.modle.WearSyncingFileDetail;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.SendCallback;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import com.huawei.android.notepad.utils.FileUtils;

public class WearSyncClient {

    static final String TAG = "WearCommunicationAdapter";

    /**
     * Set by connect and read from receive threads for storage paths, databases and preferences.
     */
    private Context context;

    /**
     * endSync casts this to SyncTimerHolder, so it must be one.
     */
    private WearReceiver.StopCallback stopCallback;

    /**
     * The last connected device seen in onDevicesFound; replies are sent to it and it is passed
     * along when notes are inserted.
     */
    private Device device;

    /**
     * Null until connect; sendMessage and endSync use it after that.
     */
    private P2pClient p2pClient;

    private DeviceClient deviceClient;

    /**
     * Canonical paths of files received in this session. File messages append to it and endSync
     * clears it.
     */
    private List<String> receivedFilePaths = new ArrayList<>();

    public void setStopCallback(WearReceiver.StopCallback stopCallback) {
        this.stopCallback = stopCallback;
    }

    /**
     * One thread per received message, so file copies and retry pauses happen off the thread that
     * delivered the message.
     */
    class ReceiveThread extends Thread {
        private Message message;

        /**
         * Start this at most once per instance, because a Thread cannot be started twice. A null
         * message is logged and the thread is never started.
         */
        public void launchThread(Message message) {
            if (message == null) {
                HwNotePadLog.error(WearSyncClient.TAG, "launchThread error message is null");
                return;
            }
            this.message = message;
            this.start();
        }

        @Override
        public void run() {
            handleMessage(WearSyncClient.this, context, message);
        }
    }

    /**
     * Data messages (type 1) are decoded from UTF-8 JSON into a request and dispatched on its
     * state, and every other type is treated as a file transfer. Every data branch except create
     * ends the sync, so a session normally closes after the delete step or an explicit end from
     * the watch.
     */
    static void handleMessage(WearSyncClient adapter, Context context, Message message) {
        if (message == null) {
            HwNotePadLog.error(TAG, "Receiver Message is null");
            return;
        }
        if (message.getType() == 1) { //TYPE_DATA
            String data = new String(message.getData(), StandardCharsets.UTF_8);
            HwNotePadLog.info(TAG, "receive data = " + data);
            WearSyncRequest request = GsonUtil.fromJson(data, WearSyncRequest.class);
            // A null request ends the session without any reply.
            if (request == null) {
                HwNotePadLog.info(TAG, "sync end. request is null");
                adapter.endSync();
                return;
            }
            if (request.getState() == 100) {    // 100:创建笔记
                HwNotePadLog.info(TAG, "add note");
                List<WearSyncingFileDetail> fileDetailList = request.getCreatingFile();
                List<WearSyncFile> addSuccessFileList = new ArrayList<>();
                HwNotePadLog.info(TAG, "add note size = " + fileDetailList.size());
                for (WearSyncingFileDetail file : fileDetailList) {
                    // Allows up to four attempts: one before the loop and three retries, each
                    // after a 100 ms pause. A file that first succeeds on the third attempt has
                    // waited about 200 ms.
                    int i = 3;
                    HwNotePadLog.info(TAG, "generateNote uuids = " + file.getUuid());
                    // 收到之后，开始创建新的note.同时把录音文件移动到对应的目录下面
                    boolean generateNoteResult = adapter.generateNote(file);
                    while (!generateNoteResult && i > 0) {
                        i--;
                        try {
                            TimeUnit.MILLISECONDS.sleep(100L);
                        } catch (InterruptedException e) {
                            HwNotePadLog.info(TAG, "sleep catch exception");
                        }
                        generateNoteResult = adapter.generateNote(file);
                    }
                    // Only notes that were created go into the reply. Failures are logged and left
                    // out.
                    if (generateNoteResult) {
                        HwNotePadLog.info(TAG, "generateNote uuids = " + file.getUuid() + "success");
                        WearSyncFile wearSyncFile = new WearSyncFile();
                        wearSyncFile.setUuid(file.getUuid());
                        addSuccessFileList.add(wearSyncFile);
                    } else {
                        HwNotePadLog.error(TAG, "generateNote error");
                    }
                }
                // 给watch反馈创建结果
                WearSyncResult syncResult = new WearSyncResult();
                syncResult.setCreatedFile(addSuccessFileList);
                syncResult.setState(201);
                String addFinishData = GsonUtil.toJson(syncResult);
                HwNotePadLog.warn(TAG, "send add finish msg = " + addFinishData);
                adapter.sendMessage(addFinishData);
            } else if (request.getState() == 101) {
                HwNotePadLog.info(TAG, "delete note");
                List<WearSyncFile> wearSyncFiles = request.getDeletingFile();
                List<WearSyncFile> deleteSuccessFile = new ArrayList<>();
                for (WearSyncFile wearSyncFile : wearSyncFiles) {
                    NotesDataHelper notesDataHelper = NotesDataHelper.getInstance(adapter.context);
                    // Every "watch_" substring is removed to get the local note uuid; for example,
                    // "watch_ab12" becomes "ab12".
                    String uuid = wearSyncFile.getUuid().replace("watch_", "");
                    boolean existsLocked = LockedDataBaseManager.getInstance(adapter.context).existsByUuid(uuid);
                    int result = 0;
                    // Notes found in the locked database are left in place. Their uuid is still
                    // added to the reply below, as is any uuid whose delete count is zero.
                    if (!existsLocked) {
                        LogCollectHelper.getInstance(adapter.context).logDeleteNote(LogCollectHelper.DeleteNoteType.FROM_WEAR_DEVICE, uuid);
                        result = notesDataHelper.deleteNotesByUuid(uuid);
                    } else {
                        HwNotePadLog.warn(TAG, "uuid =  " + uuid + "is locked, continue");
                    }
                    HwNotePadLog.error(TAG, "delete " + uuid + " result count = " + result);
                    WearSyncFile wearSyncFileTemp = new WearSyncFile();
                    // The reply repeats the watch's original uuid, prefix included.
                    wearSyncFileTemp.setUuid(wearSyncFile.getUuid());
                    deleteSuccessFile.add(wearSyncFileTemp);
                }
                WearSyncResult syncResult = new WearSyncResult();
                syncResult.setDeletedFile(deleteSuccessFile);
                syncResult.setState(202);
                String deleteFinishStr = GsonUtil.toJson(syncResult);
                HwNotePadLog.info(TAG, "send delete msg = " + deleteFinishStr);
                adapter.sendMessage(deleteFinishStr);

                HwNotePadLog.info(TAG, "sync complete so sync end");
                adapter.endSync();
            } else if (request.getState() == 102) { //102 = STATE_SYNC_END_BY_WEAR
                HwNotePadLog.info(TAG, "sync end by wear");
                adapter.endSync();
            } else {
                HwNotePadLog.info(TAG, "sync end because error branch");
                adapter.endSync();
            }
        } else { // file message
            // A file message only records the file's canonical path. No note is created here.
            File file = message.getFile();
            if (file == null) {
                HwNotePadLog.error(TAG, "receive file not exit");
                return;
            }
            try {
                String path = file.getCanonicalPath();
                HwNotePadLog.info(TAG, "receive File msg path =" + path);
                adapter.receivedFilePaths.add(path);
            } catch (IOException e) {
                HwNotePadLog.error(TAG, "receive file = IOException");
            }
        }
    }

    /**
     * Turns one received audio file into a voice note. The file must lie inside the app's
     * files/WearEngine directory. It is copied into the record directory under a name built from
     * the create time, a fixed marker and the uuid; the source is deleted and the note is
     * inserted. Returns false if the name is empty, the path leaves the directory, the file is
     * missing, or insertion fails or throws.
     */
    private boolean generateNote(WearSyncingFileDetail file) {
        if (TextUtils.isEmpty(file.getFileName())) {
            HwNotePadLog.error(TAG, "file name is empty");
            return false;
        }
        String baseDirPath = NotepadUtils.getDataDirPath(this.context) + "/files/WearEngine/";
        String path = baseDirPath + file.getFileName();
        File fileTemp = new File(path);
        // Rejects names such as "../x" whose canonical path resolves outside the base directory.
        if (!isInsideDir(new File(baseDirPath), fileTemp)) {
            HwNotePadLog.error(TAG, "file path is out of wear engine dir");
            return false;
        }
        // A missing file returns false, and the caller then retries after a pause.
        if (!fileTemp.exists()) {
            return false;
        }

        // 把文件移动到对应的目录下面
        long createTime = file.getCreateTime();
        String uuid = file.getUuid();
        File newFileDir = NotesUtils.getRecordDir(this.context);
        // With createTime 1000 and uuid "watch_ab", the target is
        // "1000_quicknote_record_watch_ab.wav", keeping the prefix.
        File newFile = new File(newFileDir, createTime + "_quicknote_record_" + uuid + ".wav");
        // The containment check is skipped when the record directory is null. In that case File
        // treats the name as a single-argument path.
        if (newFileDir != null && !isInsideDir(newFileDir, newFile)) {
            HwNotePadLog.error(TAG, "record file path is out of record dir");
            return false;
        }
        FileUtils.copyFile(fileTemp, newFile);
        FileUtils.refreshFile(newFile, this.context);
        // The source is removed before the insert. If the insert then fails, a retry finds no
        // source file and returns false.
        FileUtils.deleteFile(fileTemp);
        try {
            boolean generateNoteResult = WearNoteUtils.insertVoiceNote(this.context, this.device, file, newFile.getCanonicalPath());
            if (generateNoteResult && this.context != null) {
                HwNotePadLog.info(TAG, "enqueue WearAudioASRJobIntentService");
                // The queued work keys on the uuid without the prefix, the same form the delete
                // path uses.
                String noteUUID = uuid.replace("watch_", "");
                String filePath = newFile.getCanonicalPath();
                // Both tasks run on the pool, so this method returns without waiting for them.
                ThreadPoolManager2.getInstance().execute(() -> addAsrTask(noteUUID, filePath));
                ThreadPoolManager2.getInstance().execute(() -> {
                    Intent intent = new Intent();
                    intent.putExtra("audio_note_uuid_key", noteUUID);
                    intent.putExtra("audio_note_file_path_key", filePath);
                    HwNotePadLog.info(TAG, "enqueue work");
                    WearAudioAsrJobIntentService.enqueueAudioAsr(context, intent);
                });
            }
            return generateNoteResult;
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "generateNote IOException");
            return false;
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. A trailing separator
     * is added so that "/d/WearEngine2/a" does not count as inside "/d/WearEngine". Any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return target.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "check file path IOException");
            return false;
        }
    }

    /**
     * Ends the session after a failed receiver registration. The exception itself is not logged.
     */
    private void onRegisterReceiverFailure(Exception exception) {
        HwNotePadLog.error(TAG, "registerReceiver fail sync end");
        endSync();
    }

    /**
     * Ends the session when the bonded-device query fails. The exception is not logged.
     */
    private void onInitSyncFailure(Exception exception) {
        HwNotePadLog.error(TAG, "initSync task submission error sync end");
        endSync();
    }

    /**
     * Sends a JSON string to the current device as a UTF-8 payload. Result code 206 ends the
     * session, 207 is only logged, and other codes are ignored. The task listeners log success and
     * failure separately. p2pClient and device must already be set by connect and onDevicesFound.
     */
    private void sendMessage(String data) {
        Message.Builder builder = new Message.Builder();
        builder.setPayload(data.getBytes(StandardCharsets.UTF_8));

        Message message = builder.build();
        this.p2pClient.send(this.device, message, new SendCallback() {
            @Override
            public void onSendResult(int resultCode) {
                if (resultCode == 206) {
                    HwNotePadLog.error(WearSyncClient.TAG, "sendMsg fail sync end");
                    endSync();
                }
                if (resultCode == 207) {
                    HwNotePadLog.info(WearSyncClient.TAG, "sendMsg success");
                }
            }

            @Override
            public void onSendProgress(long progress) {
                HwNotePadLog.info(WearSyncClient.TAG, "onSendProgress result = " + progress);
            }
        }).addOnSuccessListener(SendSuccessLogger.INSTANCE).addOnFailureListener(SendFailureLogger.INSTANCE);
    }


    /**
     * Tears down the session. It clears the received paths, unregisters the shared receiver, and
     * detaches the receiver's callback so later messages are only logged. It then cancels the
     * disconnect timer. Timeout, send failure, registration failure and a normal end all lead
     * here.
     */
    private void endSync() {
        if (this.receivedFilePaths != null) {
            this.receivedFilePaths.clear();
        }
        if (this.p2pClient != null) {
            this.p2pClient.unregisterReceiver(WearMessageReceiver.getInstance());
        }
        WearMessageReceiver.getInstance().setCallback(null);
        if (this.stopCallback != null) {
            SyncTimerHolder holder = (SyncTimerHolder) this.stopCallback;
            HwNotePadLog.warn("WearReceiver", "stopSelf by adapter");
            holder.timer.cancel();
        }
    }

    /**
     * Queues a note for speech recognition in a private preferences file that maps the local uuid
     * to the audio path. An existing entry for the uuid is kept, so a repeat does not overwrite
     * the first path. A missing context, uuid or path is only logged.
     */
    public void addAsrTask(String noteUUID, String filePath) {
        HwNotePadLog.info(WearSyncClient.TAG, "add task to queen");
        Context context = this.context;
        if (context == null || TextUtils.isEmpty(noteUUID) || TextUtils.isEmpty(filePath)) {
            HwNotePadLog.error("AudioASRUtils", "removeTaskOnFinished, context or noteUUID is null");
        } else {
            HwNotePadLog.info("AudioASRUtils", "addTaskOnStart");
            SharedPreferences share = context.getSharedPreferences("audio_note_wait_convert_task_queue", Context.MODE_PRIVATE);
            if (TextUtils.isEmpty(share.getString(noteUUID, ""))) {
                SharedPreferences.Editor editor = share.edit();
                editor.putString(noteUUID, filePath);
                // apply writes asynchronously, so this pool task does not wait for the disk.
                editor.apply();
            }
        }
    }

    /**
     * Stores the context, obtains both wear engine clients and asks for bonded devices. The result
     * continues in onDevicesFound, and a failure ends the session. If either client is null it
     * returns without ending the session, which leaves the timer to disconnect later.
     */
    public void connect(Context context) {
        HwNotePadLog.info(TAG, "WearCommunicationAdapter connect");
        this.context = context;
        this.p2pClient = HiWear.getP2pClient(context);
        this.deviceClient = HiWear.getDeviceClient(context);
        if (this.p2pClient == null || this.deviceClient == null) {
            HwNotePadLog.error(TAG, "connect wearEngine fail p2pClient or deviceClient is null");
            return;
        }
        this.deviceClient.getBondedDevices().addOnSuccessListener(this::onDevicesFound).addOnFailureListener(e -> {
            HwNotePadLog.error(TAG, "initSync task submission error sync end");
            endSync();
        });
    }

    /**
     * Called when the disconnect timer fires. It ends the sync.
     */
    public void disconnect(Context context) {
        HwNotePadLog.warn(TAG, "disconnect so sync end.because sync timeout or job timeout or cancle job");
        endSync();
    }

    /**
     * An empty or null device list ends the session. Otherwise it sets the peer app's package name
     * and fingerprint. Then, for each connected device, it registers the shared receiver with this
     * client as callback and sends a start reply with state 200. With several connected devices,
     * device ends up as the last one and each registration replaces the receiver's callback.
     */
    public void onDevicesFound(List<Device> devices) {
        if (devices == null || devices.size() == 0) {
            HwNotePadLog.error(TAG, "devices is null or devices size is 0 sync end");
            endSync();
            return;
        }
        HwNotePadLog.info(TAG, "initSync onSuccess! devices size = " + devices.size());
        this.p2pClient.setPeerPkgName("com.huawei.notepad");
        this.p2pClient.setPeerFingerPrint("com.huawei.notepad_BK/S78GyQWRiKw+wvJ5az4uZT3qDjAk8UMvbquZXzRGSBXfOwuZQNz+TT0ph1yoOaVKJifHD6pY0UV7XKmDB9Ss=");

        for (Device device : devices) {
            if (!device.isConnected()) {
                HwNotePadLog.error(TAG, "device is not connected ");
            } else {
                this.device = device;
                p2pClient.registerReceiver(device, WearMessageReceiver.getInstance().setCallback(new ReceiverCallbackAdapter(this))).addOnSuccessListener(RegisterSuccessLogger.INSTANCE).addOnFailureListener(e -> {
                    HwNotePadLog.error(TAG, "registerReceiver fail sync end");
                    endSync();
                });
                WearSyncResult syncResult = new WearSyncResult();
                syncResult.setState(200); //200:STATE_SYNC_START
                String startSync = GsonUtil.toJson(syncResult);
                HwNotePadLog.info(TAG, "sync start msg = " + startSync);
                this.sendMessage(startSync);
            }
        }
    }

}
