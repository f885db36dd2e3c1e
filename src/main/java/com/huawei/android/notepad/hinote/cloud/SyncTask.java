/*
 * Describes one unit of sync work: its name, data type, optional parent and next tasks, stopped,
 * paused and finished flags, priority, retry count, error code and attached unstructured data.
 * Equality and hash code depend on the name and the parent chain, and ordering only moves tasks
 * named "stop" behind all others.
 */
package com.huawei.android.notepad.hinote.cloud;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.ArrayList;

public class SyncTask implements Comparable {
    private String dataType;

    private boolean finished;

    /**
     * Written by hashCode on each call and not read anywhere in this class.
     */
    private int hashCache;

    private String name;

    private SyncTask parent = null;

    private SyncTask next = null;

    private ArrayList<UnstructData> unstructDataList = null;

    private boolean stopped = false;

    private boolean paused = false;

    private long startTime;

    /**
     * Starts at 1 until setPriority changes it.
     */
    private int priority = 1;

    private int retryCount = 0;

    private int errorCode;

    public SyncTask getParent() {
        return this.parent;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public ArrayList<UnstructData> getUnstructDataList() {
        return this.unstructDataList;
    }

    /**
     * Returns 1 whenever this task is named "stop" regardless of the other, -1 when only the other
     * is named "stop", and 0 otherwise, so the order among ordinary tasks is left to the
     * container.
     */
    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        String otherName = ((SyncTask) obj).name;
        if ("stop".equals(this.name)) {
            return 1;
        }
        return "stop".equals(otherName) ? -1 : 0;
    }

    public String getDataType() {
        return this.dataType;
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Two tasks are equal when they have the same class, equal names and equal parents, compared
     * recursively up the parent chain; name must be non-null, because it is dereferenced.
     */
    @Override
    public boolean equals(Object obj) {
        SyncTask syncTask = null;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (obj instanceof SyncTask) {
            syncTask = (SyncTask) obj;
            if (!this.name.equals(syncTask.name)) {
                return false;
            }
        }
        if (syncTask == null) {
            return false;
        }
        SyncTask parent = this.parent;
        return parent != null ? parent.equals(syncTask.parent) : syncTask.parent == null;
    }

    public int getPriority() {
        return this.priority;
    }

    public SyncTask getNext() {
        return this.next;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Recomputed on every call as 31 * name.hashCode() plus the parent's hash, so a task without a
     * parent hashes to 31 * name.hashCode(). As with equals, name must be set.
     */
    @Override
    public int hashCode() {
        int hashCode = this.name.hashCode();
        this.hashCache = hashCode;
        int i = hashCode * 31;
        SyncTask syncTask = this.parent;
        this.hashCache = i + (syncTask != null ? syncTask.hashCode() : 0);
        return this.hashCache;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getName() {
        return this.name;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setParent(SyncTask syncTask) {
        this.parent = syncTask;
    }

    public void setRetryCount(int i) {
        this.retryCount = i;
    }

    public void setUnstructDataList(ArrayList<UnstructData> arrayList) {
        this.unstructDataList = arrayList;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setStartTime(long j) {
        this.startTime = j;
    }

    public void setPriority(int i) {
        this.priority = i;
    }

    public void setNext(SyncTask syncTask) {
        this.next = syncTask;
    }

    public void setErrorCode(int i) {
        this.errorCode = i;
    }

    public void setName(String name) {
        this.name = name;
    }
}
