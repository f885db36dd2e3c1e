/*
 * Runnable that clears the cached asrTaskId from each note the helper returns for that data5 key.
 * For each note it parses the data5 JSON into Data5Entrty, then parses that entry's data7 string
 * as a nested Data5Data7 JSON. It blanks the id, serializes both layers back into data5, and
 * writes the note through the same NotesDataHelper.
 */
package com.example.android.notepad.data;

import android.text.TextUtils;

import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.base.data.Data5Entrty;

import java.util.List;

/**
 * 清除便签 data5 中缓存的 asrTaskId
 *
 */
public final class AsrTaskIdCleaner implements Runnable {

    /**
     * 便签数据仓库
     */
    public final NotesDataHelper notesDataHelper;

    /**
     * 构造函数
     *
     * @param notesDataHelper 便签数据仓库
     */
    public AsrTaskIdCleaner(NotesDataHelper notesDataHelper) {
        this.notesDataHelper = notesDataHelper;
    }

    @Override
    public void run() {
        final NotesDataHelper helper = this.notesDataHelper;
        // Only notes the helper matches on the asrTaskId key are processed; a null or empty result
        // makes the run a no-op.
        final List<Noteable> noteables = helper.queryNoteByData5Key("asrTaskId");
        if (noteables != null && noteables.size() > 0) {
            for (final Noteable noteable : noteables) {
                final String data5 = noteable.getData5();
                if (TextUtils.isEmpty(data5)) {
                    continue;
                }
                final Data5Entrty data5Entrty = GsonUtil.fromJson(data5, Data5Entrty.class);
                if (data5Entrty != null) {
                    final Data5Data7 data5Data7 =
                            GsonUtil.fromJson(data5Entrty.getData7(), Data5Data7.class);
                    // The id is set to an empty string rather than removed, and data5 is rebuilt
                    // only when an id was present.
                    if (data5Data7 != null && !TextUtils.isEmpty(data5Data7.getAsrTaskId())) {
                        data5Data7.setAsrTaskId("");
                        data5Entrty.setData7(GsonUtil.toJson(data5Data7));
                        noteable.setData5(GsonUtil.toJson(data5Entrty));
                    }
                }
                // This write runs for every note with non-empty data5, including ones left as they
                // were because parsing gave null or no id was set.
                helper.insertOrUpdateNote(noteable, false, false);
            }
        }
    }
}
