/*
 * Creates a voice note for a recording synced from a wearable device and files it in a folder tied
 * to that device. The folder is looked up by the device's uuid. When no tag name or tag id comes
 * back, a folder is created under a name that clashes with nothing, and the lookup runs again so
 * its ids can be read. The note then gets a timestamped title, the voice file path in data2, a
 * placeholder HTML body and the device's folder id, and is inserted with its attachment.
 */
package com.huawei.android.notepad.devicesync.wear;

import android.content.Context;
import android.text.TextUtils;


import app.common.util2.CommonUtils;

import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.devicesync.modle.WearSyncingFileDetail;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.notepad.R;
import com.huawei.wearengine.device.Device;

import java.text.SimpleDateFormat;
import java.util.List;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
public class WearNoteUtils {
    public static boolean insertVoiceNote(Context context, Device device, WearSyncingFileDetail wearSyncingFileDetail, String voicePath) {
        if (context == null || device == null) {
            return false;
        }
        NotesDataHelper instance = NotesDataHelper.getInstance(context);
        StringBuilder tagName = new StringBuilder();
        StringBuilder tagId = new StringBuilder();
        StringBuilder folderTagUuid = new StringBuilder();
        // The three builders are output parameters; tagId and folderTagUuid are read after the
        // optional folder creation below.
        instance.queryTagUUID(device.getUuid(), tagName, tagId, folderTagUuid);
        // Candidate names are checked against this tree, which is fetched once and not refreshed
        // while suffixes are appended.
        List<TagViewData> folderTagTree = FolderManager.getInstance(context).getFolderTagTree(true, 1);
        String name = device.getName();
        if (TextUtils.isEmpty(tagName) || TextUtils.isEmpty(tagId)) {
            StringBuffer stringBuffer = new StringBuffer(name);
            // Append "(1)" until the name clashes neither with an existing device folder nor with the unclassified label
            while (true) {
                String unclassifiedName = context.getString(R.string.text_to_dos_unclassified);
                boolean isReservedName = false;
                boolean isExistingFolder = false;
                for (int i = 0; i < folderTagTree.size(); i++) {
                    // A name clashes only when it equals a folder's localized name and that folder
                    // also carries the fixed remote id the new folder is created with below.
                    isExistingFolder = folderTagTree.get(i).getLocalizedNameWithoutPrefix(context).equals(stringBuffer.toString()) && folderTagTree.get(i).getRemoteId().equals("5546611e$451b$4836$9100$171972052566");
                    isReservedName = !TextUtils.isEmpty(unclassifiedName) && unclassifiedName.equals(stringBuffer.toString());
                    if (isExistingFolder || isReservedName) {
                        break;
                    }
                }
                if (!isExistingFolder && !isReservedName) {
                    break;
                }
                // Each pass adds one more suffix, so a device named Watch is tried as Watch, then
                // Watch(1), then Watch(1)(1).
                stringBuffer.append("(1)");
            }
            String folderName = stringBuffer.toString();
            HwNotePadLog.info("WearNoteUtils", CommonUtils.concatTwo("deviceName = ", folderName));
            FolderManager.getInstance(context).createNewNoteBook(true, "5546611e$451b$4836$9100$171972052566", folderName, "#FA2A2D", device.getUuid());
            // Queries again so the builders are read for the folder just created.
            instance.queryTagUUID(device.getUuid(), tagName, tagId, folderTagUuid);
        }
        HwNotePadLog.info("WearNoteUtils", "insertVoiceNotes");
        String tagIdValue = tagId.toString();
        String folderTagUuidValue = folderTagUuid.toString();
        NoteData noteData = new NoteData();
        // replace removes every occurrence of "watch_" in the synced uuid, not only a leading one.
        noteData.setPrefixUuid(wearSyncingFileDetail.getUuid().replace("watch_", ""));
        noteData.setTagId(tagIdValue);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmm");
        // createTime is passed as a Long, which SimpleDateFormat reads as epoch milliseconds. The
        // title is the default voice label, an underscore, eight date digits, an underscore and
        // four time digits in the default time zone.
        noteData.setTitle(context.getResources().getString(R.string.text_title_default_voice) + "_" + simpleDateFormat.format(Long.valueOf(wearSyncingFileDetail.getCreateTime())));
        noteData.setContentText(context.getResources().getString(R.string.text_title_default_voice));
        noteData.setData2(voicePath);
        noteData.setCreatedTime(wearSyncingFileDetail.getCreateTime());
        noteData.setLastModifiedTime(wearSyncingFileDetail.getCreateTime());
        noteData.setFoldId(NotepadUtils.parseLong(folderTagUuidValue));
        noteData.setDirty(true);
        // The body is a single text element holding one non-breaking space.
        noteData.setHtmlContent("<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;</hw_font></element></note>");
        NotesDataHelper dataHelper = NotesDataHelper.getInstance(context);
        FileUtils.setFilePermission(voicePath, context);
        LogCollectHelper.getInstance(context).logInsertOrUpdate(LogCollectHelper.InsertOrUpdateNoteType.FROM_WEAR_DEVICE, "");
        NoteCompatUtil.upgradeDataVersion(noteData);
        // Any non-null insert result counts as success.
        return dataHelper.insertNoteAndAttachment(noteData) != null;
    }
}
