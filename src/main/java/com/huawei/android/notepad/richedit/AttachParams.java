/*
 * Carries the state of one attachment paste or insert between the steps that run it: paths, Uris,
 * text ranges of pasted objects, limits, flags, a Handler and callback, and the counts to report.
 * setPasteObjects must run first, because it derives pasteUris and sizes usedFlags to the range
 * list. getSpanIndexesByUri then hands out each range at most once by marking its flag, and
 * moveIndexTo shifts the ranges by a signed amount. The plain setters and getters store and return
 * references as given, with no copying or synchronisation.
 */
package com.huawei.android.notepad.richedit;

import android.net.Uri;
import android.os.Handler;

import app.log.HwNotePadLog;

import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.SelectionRange;

import java.util.ArrayList;
import java.util.List;

/**
 * 粘贴附件参数
 */
public class AttachParams {
    private static final String TAG = "insertAttachParams";

    // 附件数量
    private int attachCount;
    /**
     * Holds whatever total is passed to setTotalAttachSize; nothing in this class computes it.
     */
    private long totalAttachSize;
    // 保存附件地址的集合
    private ArrayList<String> attachPaths;
    // 保存粘贴对象Uri的集合
    private ArrayList<Uri> pasteUris;
    // 保存粘贴对象的起始结束位置的集合
    private ArrayList<SelectionRange> pasteObjects;
    // 标识当前对象是否已经被处理
    private boolean[] usedFlags;
    // 粘贴对象总数
    private int pasteCount;
    // 回调用的Handler
    private Handler handler;
    // 最大允许的附件数量
    private int maxCount;
    // 标识是否处于取消状态
    private boolean cancelled;
    // 标识是否处于粘贴状态
    private boolean pasting;
    // 保存插入文本
    private String text;
    // 插入位置数据
    private int spanStart;
    private int spanOffset;
    // 插入索引
    private int insertIndex;
    private NotesUtils.EditorCallback callback;
    private List<String> selectedPaths;
    private String outputPath;
    private boolean enabled;

    /**
     * 插入附件设置回调Handler
     *
     * @param handler 回调Handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 插入附件设置最大允许的附件数量
     *
     * @param maxCount 最大允许的附件数量
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * 设置插入任务是否被取消
     *
     * @param isCancelled 是否被取消
     */
    public void setCancelled(boolean isCancelled) {
        this.cancelled = isCancelled;
    }

    /**
     * 设置是否处于粘贴状态
     *
     * @param pasting 是否处于粘贴状态
     */
    public void setPasting(boolean pasting) {
        this.pasting = pasting;
    }

    /**
     * 设置参数中携带的文本
     *
     * @param text 文本内容
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 设置插入任务是否可用
     *
     * @param enabled 是否可用
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 设置附件地址集合
     *
     * @param attachPaths 保存附件地址的集合
     */
    public void setAttachPaths(ArrayList<String> attachPaths) {
        this.attachPaths = attachPaths;
    }

    /**
     * 设置粘贴过来的数据，及粘贴对象起始结束位置的集合
     *
     * @param pasteObjects 保存粘贴对象起始结束位置的集合
     */
    public void setPasteObjects(ArrayList<SelectionRange> pasteObjects) {
        this.pasteObjects = pasteObjects;
        // pasteUris is rebuilt from scratch on each call, so a list set earlier through
        // setPasteUris is replaced.
        pasteUris = new ArrayList<>();
        // With a null or empty list, pasteUris ends up empty and usedFlags keeps whatever array it
        // held before.
        if (this.pasteObjects != null && !this.pasteObjects.isEmpty()) {
            for (SelectionRange range : this.pasteObjects) {
                // Null ranges add nothing, so when nulls are present pasteUris is shorter than
                // pasteObjects and its indexes no longer match. A range with a null start Uri
                // still adds a null entry.
                if (range == null) {
                    continue;
                }
                pasteUris.add(range.getStartUri());
            }
            // All flags start false. The array length equals the list size including null entries,
            // which getSpanIndexesByUri checks.
            usedFlags = new boolean[this.pasteObjects.size()];
        }
    }

    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setInsertIndex(int insertIndex) {
        this.insertIndex = insertIndex;
    }

    public int getAttachCount() {
        return this.attachCount;
    }

    public ArrayList<Uri> getPasteUris() {
        return this.pasteUris;
    }

    public int getPasteCount() {
        return this.pasteCount;
    }

    public int getSpanStart() {
        return this.spanStart;
    }

    public NotesUtils.EditorCallback getCallback() {
        return this.callback;
    }

    public int getSpanOffset() {
        return this.spanOffset;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public String getText() {
        return this.text;
    }

    public ArrayList<String> getAttachPaths() {
        return this.attachPaths;
    }

    public ArrayList<SelectionRange> getPasteObjects() {
        return this.pasteObjects;
    }

    public List<String> getSelectedPaths() {
        return this.selectedPaths;
    }

    /**
     * 获取粘贴进来对象的位置信息
     *
     * @param pasteUri 粘贴进来的文件Uri
     * @return 粘贴进来对象的位置信息
     */
    public int[] getSpanIndexesByUri(Uri pasteUri) {
        if (pasteObjects == null || this.pasteObjects.isEmpty()) {
            HwNotePadLog.error(TAG, "getSpanIndexesByUri -> mPasteUriObjects is empty");
            return new int[]{-1, -1};
        }
        // A length mismatch means the held list grew or shrank after setPasteObjects, since the
        // flags are sized only there.
        if (usedFlags == null || this.usedFlags.length != this.pasteObjects.size()) {
            HwNotePadLog.error(TAG, "getSpanIndexesByUri -> mIsUsedPasteObject is empty");
            return new int[]{-1, -1};
        }
        // Scans in list order and returns the first unused range whose start Uri equals pasteUri,
        // so duplicates come out one per call. With objects A, B, A, asking for A returns the
        // first A's range, then the second A's range, then {-1, -1}.
        for (int i = 0; i < this.pasteObjects.size(); i++) {
            // 已经找到的skip
            SelectionRange pasteObject = this.pasteObjects.get(i);
            if (pasteObject == null || pasteObject.getStartUri() == null || !pasteObject
                    .getStartUri().equals(pasteUri) || this.usedFlags[i]) {
                continue;
            }
            // Marking the flag before returning keeps a later call for the same Uri from getting
            // this range again. The flags are never reset here, so a second round needs
            // setPasteObjects again.
            this.usedFlags[i] = true;
            return pasteObject.getRange();
        }
        // {-1, -1} is the only not-found result, whether the Uri is absent, null or already used.
        return new int[]{-1, -1};
    }

    public long getTotalAttachSize() {
        return this.totalAttachSize;
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public int getInsertIndex() {
        return this.insertIndex;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public boolean isPasting() {
        return this.pasting;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setTotalAttachSize(long totalAttachSize) {
        this.totalAttachSize = totalAttachSize;
    }

    public void moveIndexTo(int diff) {
        // A zero diff is treated like an empty list: it logs the same error and returns without
        // touching anything.
        if (this.pasteObjects == null || this.pasteObjects.isEmpty() || diff == 0) {
            HwNotePadLog.error(TAG, "moveIndexTo -> mPasteUriObjects is empty");
            return;
        }
        // Every range with a start Uri is shifted, used or not. Ranges without one stay where they
        // are, and usedFlags is left unchanged.
        for (SelectionRange selectionRange : this.pasteObjects) {
            if (selectionRange != null && selectionRange.getStartUri() != null) {
                selectionRange.shiftRange(diff);
            }
        }
    }

    public void setAttachCount(int attachCount) {
        this.attachCount = attachCount;
    }

    /**
     * Replaces the list derived by setPasteObjects without touching pasteObjects or usedFlags.
     */
    public void setPasteUris(ArrayList<Uri> pasteUris) {
        this.pasteUris = pasteUris;
    }

    public void setPasteCount(int pasteCount) {
        this.pasteCount = pasteCount;
    }

    public void setSpanStart(int spanStart) {
        this.spanStart = spanStart;
    }

    public void setCallback(NotesUtils.EditorCallback callback) {
        this.callback = callback;
    }

    public void setSpanOffset(int spanOffset) {
        this.spanOffset = spanOffset;
    }

    // Extra insert data read by NotesUtils.InsertAttachRunnable.
    private ArrayList<String> texts;
    private int finishWhat;
    private String noteUuid;
    private List<String> saveType;
    private boolean needReport;
    private int number;
    private int picNum;
    private int audioNum;
    private int fileNum;
    private int videoNum;

    public ArrayList<String> getTexts() {
        return texts;
    }

    public void setTexts(ArrayList<String> texts) {
        this.texts = texts;
    }

    public int getFinishWhat() {
        return finishWhat;
    }

    public void setFinishWhat(int finishWhat) {
        this.finishWhat = finishWhat;
    }

    public String getNoteUuid() {
        return noteUuid;
    }

    public void setNoteUuid(String noteUuid) {
        this.noteUuid = noteUuid;
    }

    public List<String> getSaveType() {
        return saveType;
    }

    public void setSaveType(List<String> saveType) {
        this.saveType = saveType;
    }

    public boolean isNeedReport() {
        return needReport;
    }

    public void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }

    public int getNumber() {
        return number;
    }

    public int getPicNum() {
        return picNum;
    }

    public int getAudioNum() {
        return audioNum;
    }

    public int getFileNum() {
        return fileNum;
    }

    public int getVideoNum() {
        return videoNum;
    }

    /**
     * Sets the counts reported after an insert.
     */
    public void setReportCounts(int number, int picNum, int audioNum, int fileNum, int videoNum) {
        // Stores all five counts at once; there are no separate setters, so this is the only way
        // to change them.
        this.number = number;
        this.picNum = picNum;
        this.audioNum = audioNum;
        this.fileNum = fileNum;
        this.videoNum = videoNum;
    }
}
