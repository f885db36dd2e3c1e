/*
 * View-side model of a tag or folder that extends TagData with UI state: a cached note count,
 * check and visibility flags, a level, and parent and child links that form a tree. Unchecking
 * through setChecked flows down the tree, and isParentChecked reads one level up. The system
 * default folder names are mapped to localized strings. The class is Parcelable through CREATOR,
 * which builds the TagData part from the Parcel.
 */
package com.example.android.notepad.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.WorkerThread;


import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.log.HwNotePadLog;
/**
 * 标签/文件夹的视图数据，包含层级、勾选、可见性及父子关系
 *
 */
public class TagViewData extends TagData {
    /**
     * createFromParcel goes through the private Parcel constructor. Field initializers run after
     * the TagData part is read, so the copy starts with count -1, unchecked, visible and with no
     * children.
     */
    public static final Parcelable.Creator<TagViewData> CREATOR = new Parcelable.Creator<TagViewData>() {
        @Override
        public TagViewData createFromParcel(Parcel source) {
            return new TagViewData(source);
        }

        @Override
        public TagViewData[] newArray(int size) {
            return new TagViewData[size];
        }
    };

    /**
     * -1 means not loaded; only getNoteCount writes this field, filling it once and then keeping
     * the value.
     */
    private int noteCount = -1;

    private boolean checked = false;

    private boolean visible = true;

    /**
     * Callers add children through the live list that getChildren returns; isLeaf is true while
     * the list is empty.
     */
    private List<TagViewData> children = new ArrayList<>();

    private int level;

    /**
     * Null marks a root, which is what isRoot checks.
     */
    private TagViewData parent;

    /**
     * 获取本地化的文件夹名称
     *
     * @param name    文件夹名称
     * @param context 上下文对象
     * @return 本地化后的文件夹名称
     */
    public static String localizeName(String name, Context context) {
        // A null name gives an empty string, and a null context returns the raw name because
        // resources cannot be read without one.
        if (name == null) {
            return "";
        }
        if (context == null) {
            return name;
        }
        if ("sys-def-My_notes".equals(name)) {
            return context.getString(R.string.notepad_folder_my_notes);
        }
        if ("sys-def-My_todos".equals(name)) {
            return context.getString(R.string.notepad_folder_my_todos);
        }
        return name;
    }

    /**
     * 空构造
     */
    public TagViewData() {
        // doNothing
    }

    /**
     * 数据实体对象构造方法
     *
     * @param cursor 查询指示器
     */
    public TagViewData(Cursor cursor) {
        super(cursor);
    }

    /**
     * 根据给定字段构造
     *
     * @param uuid uuid
     * @param parentUuid uuid of the parent folder, "0" at the root
     * @param name 名称
     * @param label 标签类型 ("folder", "newTag", ...), read back by getLabel
     */
    public TagViewData(String uuid, String parentUuid, String name, String label) {
        setUuid(uuid);
        // The parent uuid is kept in the remote id field, with "0" meaning the root.
        setRemoteId(parentUuid);
        setName(name);
        setLabel(label);
    }

    /**
     * TagViewData
     *
     * @param other other
     */
    private TagViewData(Parcel other) {
        super(other);
    }

    /**
     * 获取子文件夹
     *
     * @return 子文件夹集合
     */
    public List<TagViewData> getChildren() {
        return children;
    }

    /**
     * 获取标签下笔记便签计数
     *
     * @return String 笔记数量
     */
    @WorkerThread
    public String getNoteCount() {
        StringBuilder builder = new StringBuilder();
        // Type 3 is counted by the task helper and every other type by the note helper, both by
        // category id; the result is cached after the first call.
        if (noteCount == -1) {
            if (getType() == 3) {
                noteCount = TaskDataHelper.getInstance(BaseApplication
                        .getAppContext()).getCountByCategoryId(getId());
            } else {
                noteCount = NotesDataHelper.getInstance(BaseApplication
                        .getAppContext()).getNoteCountByCategoryId(getId());
            }
        }
        // The result has a leading space and digits formatted under Locale.ROOT, so a count of 5
        // gives " 5".
        return builder.append(" ").append(String.format(Locale.ROOT, "%d", noteCount)).toString();
    }

    /**
     * 获取显示的标签名称
     *
     * @param context 上下文对象
     * @return 文件夹名称
     */
    public String getDisplayName(Context context) {
        if (context == null) {
            HwNotePadLog.error("TagViewData", "context is null.");
            return "";
        }
        String name = getName();
        // Only folders get the system-name mapping; other labels return the raw name even when it
        // matches a system name.
        if (!getLabel().equals("folder")) {
            return name;
        }
        if ("sys-def-My_notes".equals(name)) {
            return context.getString(R.string.notepad_folder_my_notes);
        }
        if ("sys-def-My_todos".equals(name)) {
            return context.getString(R.string.notepad_folder_my_todos);
        }
        return name;
    }

    /**
     * 获取文件夹级别
     *
     * @return 文件夹级别
     */
    public int getLevel() {
        return level;
    }

    /**
     * 获取文件夹是否勾选
     *
     * @return 勾选状态
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 获取文件夹是否没有子文件夹
     *
     * @return 是否没有子文件夹
     */
    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * 获取文件夹是否为可见
     *
     * @return 可见性
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * 获取文件夹父文件夹选中状态
     *
     * @return 父文件夹的选中状态
     */
    public boolean isParentChecked() {
        // A root has no parent, so it reports false.
        if (parent == null) {
            return false;
        }
        return parent.checked;
    }

    /**
     * 获取文件夹是否为根文件夹
     *
     * @return 是否为根文件夹
     */
    public boolean isRoot() {
        return parent == null;
    }

    /**
     * 设置文件夹勾选状态
     *
     * @param checked 勾选状态
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Unchecking clears every descendant recursively; checking changes only this node.
        if (!checked) {
            for (TagViewData data : children) {
                data.setChecked(false);
            }
        }
    }

    /**
     * 设置文件夹级别
     *
     * @param level 文件夹级别
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 设置文件夹可见性
     *
     * @param visible 可见性
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * 设置父文件夹
     *
     * @param parent parent
     */
    public void setParent(TagViewData parent) {
        this.parent = parent;
    }

    /**
     * Delegates to TagData, so the UI fields here play no part in equality or hashing.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * hashCode
     *
     * @return hash码
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String getLocalizedNameWithoutPrefix(Context context) {
        return super.getLocalizedNameWithoutPrefix(context);
    }

    /**
     * 标签计数回调
     */
    public interface TagCountCallback {
    }
}
