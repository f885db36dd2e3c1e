package huawei.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toolbar;

/**
 * Stand-in for the vendor framework's ActionBarEx: the start and end icons of a toolbar, set the
 * plain way. The start icon is the toolbar's navigation icon; the end icon is a button at the end
 * of an HwToolbar. When shown without an icon of their own, they use the framework's cancel and
 * save icons. There is no split (bottom) action bar, so its background is not set.
 */
public final class ActionBarEx {
    private ActionBarEx() {
    }

    public static void setStartIcon(ActionBar actionBar, Toolbar toolbar, boolean visible, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        if (!visible) {
            toolbar.setNavigationIcon(null);
            return;
        }
        if (icon != null) {
            toolbar.setNavigationIcon(icon);
        } else if (toolbar.getNavigationIcon() == null) {
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
        }
        toolbar.setNavigationOnClickListener(listener);
    }

    public static void setEndIcon(ActionBar actionBar, Toolbar toolbar, boolean visible, Drawable icon,
            View.OnClickListener listener) {
        if (!(toolbar instanceof HwToolbar)) {
            return;
        }
        ImageButton endButton = ((HwToolbar) toolbar).getOrCreateEndButton();
        if (!visible) {
            endButton.setVisibility(View.GONE);
            return;
        }
        if (icon != null) {
            endButton.setImageDrawable(icon);
        } else if (endButton.getDrawable() == null) {
            endButton.setImageResource(android.R.drawable.ic_menu_save);
        }
        endButton.setOnClickListener(listener);
        endButton.setVisibility(View.VISIBLE);
    }

    public static void setSplitBackgroundDrawable(Toolbar toolbar, Drawable background) {
        // No split action bar on a plain device: nothing to paint.
    }
}
