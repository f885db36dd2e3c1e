/*
 * greenDAO open helper for the "hi_note" database by default, or a named one. After the generated
 * schema is created, it sets file permissions on the new database file. Upgrades are left to the
 * generated helper and then logged with both version numbers.
 */
package com.huawei.android.notepad.hinote.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;



import com.huawei.android.notepad.hinote.gen.DaoMaster;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
public class DbHelper extends DaoMaster.OpenHelper {
    private Context context;

    public DbHelper(Context context) {
        super(context, "hi_note");
        this.context = context;
    }

    public DbHelper(Context context, String name) {
        super(context, name);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        // onCreate runs only when the file is first created, so permissions are set once rather
        // than on every open.
        if (db != null) {
            FileUtils.setFilePermission(db.getPath(), this.context);
        }
    }

    @Override
    public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        HwNotePadLog.debug("DbHelper", "database onUpgrade, oldVersion = {0}, newVersion = {1}", oldVersion, newVersion);
    }
}
