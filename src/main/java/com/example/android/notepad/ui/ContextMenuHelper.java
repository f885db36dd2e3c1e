/*
 * Shows a PopupMenu at a touch point inside an Activity. A temporary anchor view is added to the
 * content FrameLayout at (x, y), and the subclass fills the menu through populateMenu and then
 * prepareMenu. Clicks are forwarded by item id to onMenuItemSelected, and DismissViewRemover takes
 * the anchor view out again when the popup closes.
 */
package com.example.android.notepad.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import java.util.Optional;

public abstract class ContextMenuHelper<T extends ContextMenuHelper.MenuTarget> {
    /**
     * A null item is not consumed; any other item is consumed after its id reaches
     * onMenuItemSelected.
     */
    private PopupMenu.OnMenuItemClickListener itemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item == null) {
                return false;
            }
            onMenuItemSelected(item.getItemId());
            return true;
        }
    };

    public interface MenuTarget {
    }

    abstract <T> void prepareMenu(T t);

    abstract void onMenuItemSelected(int i);

    abstract void populateMenu(Activity activity, Menu menu);

    /**
     * Returns null and shows nothing unless context is an Activity.
     */
    public PopupMenu showPopupMenu(Context context, View anchor, final int x, final int y, T target) {
        Activity activity = null;
        PopupMenu popupMenu = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null) {
            final FrameLayout contextParent = (FrameLayout) activity.findViewById(android.R.id.content);
            final Optional<View> dummyAnchor;
            if (context != null && contextParent != null) {
                // 1x1 transparent view placed at the touch point to anchor the popup
                View view = new View(context.getApplicationContext());
                view.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
                view.setBackgroundColor(0);
                contextParent.addView(view);
                view.setX(x);
                view.setY(y);
                dummyAnchor = Optional.of(view);
            } else {
                dummyAnchor = Optional.empty();
            }
            // Without the content layout, the popup falls back to the given anchor view with
            // gravity 17, and the dismiss listener then has nothing to remove.
            if (dummyAnchor.isPresent()) {
                popupMenu = new PopupMenu(context, dummyAnchor.get());
            } else {
                popupMenu = new PopupMenu(context, anchor, 17);
            }
            populateMenu(activity, popupMenu.getMenu());
            prepareMenu(target);
            popupMenu.setOnMenuItemClickListener(this.itemClickListener);
            popupMenu.setOnDismissListener(new DismissViewRemover(contextParent, dummyAnchor));
            popupMenu.show();
        }
        return popupMenu;
    }
}
