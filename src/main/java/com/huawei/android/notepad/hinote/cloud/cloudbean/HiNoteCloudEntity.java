/*
 * Generic holder that pairs a content payload of caller-chosen type T with a list of Unstruct file
 * entries. Both fields are plain get/set with no checks, so either may be null until it is set.
 */
package com.huawei.android.notepad.hinote.cloud.cloudbean;

import com.example.android.notepad.cloud.data.Tasks.Unstruct;

import java.util.List;

public class HiNoteCloudEntity<T> {
    private T content;
    private List<Unstruct> fileList;

    public T getContent() {
        return content;
    }

    public List<Unstruct> getFileList() {
        return fileList;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setFileList(List<Unstruct> fileList) {
        this.fileList = fileList;
    }
}
