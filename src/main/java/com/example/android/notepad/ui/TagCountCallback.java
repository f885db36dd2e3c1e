/*
 * Relays a cloud sync count result to a tag pop-up window. It holds the window and two tag data
 * objects given at construction. When the structured-data counts arrive, it logs them and passes
 * them, together with those objects, to TagPopWindow.onHiNoteCloudData.
 */
package com.example.android.notepad.ui;

import com.example.android.notepad.data.TagViewData;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncUtils2;

import java.util.Map;

import app.log.HwNotePadLog;

class TagCountCallback extends CloudSyncUtils2.SyncCallbackAdapter {

    final TagViewData tagData;

    final TagViewData otherTagData;

    final TagPopWindow popWindow;

    TagCountCallback(TagPopWindow popWindow, TagViewData tagData, TagViewData otherTagData) {
        this.popWindow = popWindow;
        this.tagData = tagData;
        this.otherTagData = otherTagData;
    }

    @Override
    public void onGetStructDataCountResult(String syncType, Map<String, Integer> map)
            throws SyncAplicationException {
        HwNotePadLog.info("TagPopWindow", "onGetStructDataCountResult syncType = " + syncType + ", map = " + map);
        // Any SyncAplicationException thrown by the handler propagates to whoever invoked this
        // callback.
        TagPopWindow.onHiNoteCloudData(popWindow, syncType, map, tagData, otherTagData);
    }
}
