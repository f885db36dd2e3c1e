/*
 * Holds one sync request: its id, data type, note type, delay, timing, result and optional parent
 * and child links that chain requests together. The id is taken from the given string when it
 * parses as a UUID; otherwise a random one is made. Equality and hashing look only at the data
 * type and, recursively, the child chain, so requests with different ids or creation times can
 * still be equal. Ordering only moves a "stop" request behind another request; every other pair
 * compares as equal.
 */
package com.example.android.notepad.cloud;

import android.text.TextUtils;

import app.common.util2.CommonUtils;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 同步请求实体类
 *
 */
public class HwSyncRequest implements Comparable<HwSyncRequest> {
    /**
     * 同步请求的创建时间戳
     */
    private final long mCreatedTime;

    /**
     * 同步Id
     */
    private UUID mReqId;

    /**
     * 操作顺序
     */
    private int mOrder = 1;

    /**
     * 类型
     */
    private String mSyncDataType;

    /**
     * 笔记的类型
     */
    private String mNoteType;

    /**
     * 延时
     */
    private int mDelayTime = 20000;

    /**
     * 记录开始时间
     */
    private long mStartTime;

    /**
     * Next request in the chain; equals, hashCode and toString all follow it recursively, so the
     * chain must end in null.
     */
    private HwSyncRequest mChild = null;

    /**
     * Previous request in the chain; unlike mChild it plays no part in equality or hashing.
     */
    private HwSyncRequest mParent = null;

    /**
     * Stored by reference as passed to setDeleteIds, with no copy.
     */
    private Map<String, List<String>> mDeleteIds;

    // 文件集合
    private ArrayList<UnstructData> mFileList = null;

    // 笔记标题是否需要提权
    private boolean mIsNeedToRequestPowerKidUse;

    /**
     * 是否时云侧触发
     */
    private boolean mIsFromCloud = false;

    /**
     * 是否同步请求成功
     */
    private boolean mIsSuccess = false;

    /**
     * Left at 0 until setResultCode is called.
     */
    private int mResultCode;

    /**
     * 初始化同步请求的实例
     *
     * @param requestId UUID 字符串
     */
    HwSyncRequest(String requestId) {
        // A null or empty id gets a random UUID, and so does a malformed one, because
        // UUID.fromString then throws IllegalArgumentException; either way mReqId is set when
        // construction ends.
        try {
            if (!TextUtils.isEmpty(requestId)) {
                mReqId = UUID.fromString(requestId);
            } else {
                mReqId = UUID.randomUUID();
            }
        } catch (IllegalArgumentException e) {
            mReqId = UUID.randomUUID();
        }

        // Fixed once here, since the field is final and has no setter.
        mCreatedTime = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HwSyncRequest that = (HwSyncRequest) o;
        // mSyncDataType must already be set, as it is dereferenced directly; the id, times, delay
        // and flags are ignored.
        return mSyncDataType.equals(that.mSyncDataType) && ((getChild() != null) ? getChild().equals(that.getChild())
                : (that.getChild() == null));
    }

    public HwSyncRequest getChild() {
        return mChild;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    int getDelayTime() {
        return mDelayTime;
    }

    public Map<String, List<String>> getDeleteIds() {
        return mDeleteIds;
    }

    // 获取笔记标题是否需要提权
    boolean getNeedToRequestPowerKidUse() {
        return mIsNeedToRequestPowerKidUse;
    }

    public String getNoteType() {
        return mNoteType;
    }

    //获取文件集合
    ArrayList<UnstructData> getNoteUuid() {
        return mFileList;
    }

    public int getOrder() {
        return mOrder;
    }

    public HwSyncRequest getParent() {
        return mParent;
    }

    UUID getReqId() {
        return mReqId;
    }

    String getRequestId() {
        // Falls back to an empty string when no id is held.
        return mReqId == null ? "" : mReqId.toString();
    }

    public int getResultCode() {
        return mResultCode;
    }

    public long getStartTime() {
        return mStartTime;
    }

    String getSyncDataType() {
        return mSyncDataType;
    }

    @Override
    public int hashCode() {
        // Matches equals: with type hash h and no child the result is h * 31; with a child it adds
        // the child's own recursive hash.
        return mSyncDataType.hashCode() * 31 + (getChild() != null
                ? getChild().hashCode() : 0);
    }

    boolean isFromCloud() {
        return mIsFromCloud;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void setChild(HwSyncRequest child) {
        mChild = child;
    }

    void setDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }

    void setDeleteIds(Map<String, List<String>> deleteIds) {
        mDeleteIds = deleteIds;
    }

    void setFromCloud(boolean isFromCloud) {
        this.mIsFromCloud = isFromCloud;
    }

    void setIsSuccess(boolean isSuccess) {
        mIsSuccess = isSuccess;
    }

    // 设置标题是否需要提权
    void setNeedToRequestPowerKidUse(boolean isNeedToRequestPowerKidUse) {
        this.mIsNeedToRequestPowerKidUse = isNeedToRequestPowerKidUse;
    }

    public void setNoteType(String mNoteType) {
        this.mNoteType = mNoteType;
    }

    // 设置文件集合
    void setNoteUuid(ArrayList<UnstructData> fileList) {
        mFileList = fileList;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public void setParent(HwSyncRequest parent) {
        mParent = parent;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    void setSyncDataType(String syncDataType) {
        mSyncDataType = syncDataType;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = CommonUtils.newBuilderFrom("HwSyncRequest{, mReqId=");
        stringBuilder.append(mReqId);
        stringBuilder.append(", mSyncDataType='");
        CommonUtils.appendStringCharString(stringBuilder, mSyncDataType, '\'', ", mDelayTime=");
        stringBuilder.append(mDelayTime);
        stringBuilder.append(", mChild= ");
        // Appending mChild calls its toString, so the whole child chain ends up in the text.
        stringBuilder.append(mChild);
        stringBuilder.append(", has mParent = ");
        stringBuilder.append(mParent == null);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public int compareTo(HwSyncRequest o) {
        String type = o.mSyncDataType;
        // For example, this request of type "stop" against one of type "x" returns 1, so it sorts
        // after it; the reverse pair returns -1.
        if ("stop".equals(mSyncDataType)) {
            return 1;
        }
        if ("stop".equals(type)) {
            return -1;
        }
        // Two non-stop requests compare as equal, so a sort keeps their relative order only if the
        // sort itself is stable.
        return 0;
    }
}
