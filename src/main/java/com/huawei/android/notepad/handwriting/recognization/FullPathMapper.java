/*
 * Stream mapping step that turns a bare file name into a path under a fixed directory by joining
 * the directory, the platform separator and the name.
 */
package com.huawei.android.notepad.handwriting.recognization;

import app.common.util2.CommonUtils;

import java.io.File;
import java.util.function.Function;

public final class FullPathMapper implements Function {
    public final String dirPath;

    public FullPathMapper(String dirPath) {
        this.dirPath = dirPath;
    }

    @Override
    public final Object apply(Object obj) {
        String dirPath = this.dirPath;
        String fileName = (String) obj;
        // The input must be a String, or the cast throws ClassCastException. For example,
        // "/data/images" and "a.txt" give "/data/images/a.txt" where the separator is a slash.
        return CommonUtils.appendTwoStrings(CommonUtils.newBuilderFrom(dirPath), File.separator, fileName);
    }
}
