package com.huawei.android.notepad.mall.bean;

/**
 * An entry of a grouped, sorted record list (e.g. the usage records): it names the group it is
 * shown under and sorts against the other entries.
 */
public interface TextGroup extends Comparable<Object> {
    /**
     * The title of the group this entry is shown under.
     *
     * @return group title
     */
    String getGroup();
}
