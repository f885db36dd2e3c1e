package com.huawei.uikit.hwsubtab.widget;

/**
 * Stand-in for the vendor UI kit's HwSubTab: one tab of a sub-tab strip, with its text, listener,
 * tag, view id and place in the strip (-1 until it is added).
 */
public class HwSubTab {
    /** Place of a tab not in a strip. */
    public static final int INVALID_POSITION = -1;

    private final HwSubTabWidget widget;
    private CharSequence text;
    private HwSubTabListener listener;
    private Object tag;
    private int subTabId = android.view.View.NO_ID;
    private int position = INVALID_POSITION;

    public HwSubTab(HwSubTabWidget widget, CharSequence text, HwSubTabListener listener, Object tag) {
        this.widget = widget;
        this.text = text;
        this.listener = listener;
        this.tag = tag;
    }

    public CharSequence getText() {
        return text;
    }

    public HwSubTab setText(CharSequence text) {
        this.text = text;
        if (widget != null) {
            widget.onSubTabChanged(this);
        }
        return this;
    }

    public HwSubTabListener getCallback() {
        return listener;
    }

    public HwSubTab setSubTabListener(HwSubTabListener listener) {
        this.listener = listener;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public HwSubTab setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public int getSubTabId() {
        return subTabId;
    }

    public void setSubTabId(int id) {
        subTabId = id;
        if (widget != null) {
            widget.onSubTabChanged(this);
        }
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /**
     * Selects this tab in its strip.
     */
    public void select() {
        if (widget != null) {
            widget.selectSubTab(this);
        }
    }
}
