package com.huawei.uikit.hwbottomnavigationview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor UI kit's HwBottomNavigationView: a plain LinearLayout of tabs, each an
 * icon with its title. Tapping a tab, or checking one in code, unselects the old tab and selects
 * the new one through the listener; tapping the checked tab again reselects it.
 */
public class HwBottomNavigationView extends LinearLayout {
    private static final float UNSELECTED_ALPHA = 0.6f;
    private static final int NO_ITEM = -1;

    private final Menu menu;
    private final List<LinearLayout> itemViews = new ArrayList<>();
    private BottomNavListener listener;
    private int checkedIndex = NO_ITEM;
    private boolean isPortLayout = true;

    public HwBottomNavigationView(Context context) {
        this(context, null);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
    }

    /**
     * Adds a tab with this title and icon; the flag asks for a message dot, which is not drawn.
     */
    public boolean addMenu(CharSequence title, Drawable icon, boolean hasMessage) {
        final int index = itemViews.size();
        MenuItem item = menu.add(Menu.NONE, index, index, title);
        item.setIcon(icon);
        LinearLayout itemView = new LinearLayout(getContext());
        itemView.setGravity(Gravity.CENTER);
        ImageView iconView = new ImageView(getContext());
        iconView.setImageDrawable(icon);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        itemView.addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        itemView.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        itemView.setContentDescription(title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index == checkedIndex) {
                    if (listener != null) {
                        listener.onBottomNavItemReselected(menu.getItem(index), index);
                    }
                } else {
                    setItemChecked(index);
                }
            }
        });
        itemViews.add(itemView);
        addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        applyItemLayout(itemView);
        updateItemStates();
        return true;
    }

    public void setBottomNavListener(BottomNavListener listener) {
        this.listener = listener;
    }

    /**
     * Checks the tab at this index; a change of tab is told to the listener.
     */
    public void setItemChecked(int index) {
        if (index < 0 || index >= itemViews.size() || index == checkedIndex) {
            return;
        }
        int oldIndex = checkedIndex;
        checkedIndex = index;
        updateItemStates();
        if (listener != null) {
            if (oldIndex != NO_ITEM) {
                listener.onBottomNavItemUnselected(menu.getItem(oldIndex), oldIndex);
            }
            listener.onBottomNavItemSelected(menu.getItem(index), index);
        }
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Portrait tabs put the title under the icon; landscape ones beside it.
     */
    public void setPortLayout(boolean isPort) {
        isPortLayout = isPort;
        for (LinearLayout itemView : itemViews) {
            applyItemLayout(itemView);
        }
    }

    public Menu getMenu() {
        return menu;
    }

    private void applyItemLayout(LinearLayout itemView) {
        itemView.setOrientation(isPortLayout ? VERTICAL : HORIZONTAL);
    }

    private void updateItemStates() {
        for (int i = 0; i < itemViews.size(); i++) {
            LinearLayout itemView = itemViews.get(i);
            boolean checked = i == checkedIndex;
            itemView.setSelected(checked);
            itemView.setAlpha(checked ? 1.0f : UNSELECTED_ALPHA);
        }
    }

    /** Told when tabs are selected, unselected or tapped again. */
    public interface BottomNavListener {
        void onBottomNavItemSelected(MenuItem item, int position);

        void onBottomNavItemUnselected(MenuItem item, int position);

        void onBottomNavItemReselected(MenuItem item, int position);
    }
}
