/*
 * Stateless singleton Consumer that deletes each File passed to it and discards the boolean result
 * of delete.
 */
package com.huawei.android.notepad.utils;

import java.io.File;
import java.util.function.Consumer;

public final class FileDeleter implements Consumer<File>{
    public static final FileDeleter INSTANCE = new FileDeleter();

    @Override
    public final void accept(File file) {
        file.delete();
    }

    private FileDeleter() {}
}
