package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.Toolbar;

/**
 * Stand-in for the vendor framework widget HwToolbar: a plain android.widget.Toolbar whose start
 * icon is the navigation icon and which can hold one end icon button (see ActionBarEx).
 */
public class HwToolbar extends Toolbar {
    private ImageButton endButton;
    private CharSequence endContentDescription;

    public HwToolbar(Context context) {
        super(context);
    }

    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Spoken description of the start (navigation) icon.
     */
    public void setStartContentDescription(CharSequence description) {
        setNavigationContentDescription(description);
    }

    /**
     * Spoken description of the end icon.
     */
    public void setEndContentDescription(CharSequence description) {
        endContentDescription = description;
        if (endButton != null) {
            endButton.setContentDescription(description);
        }
    }

    /**
     * The end icon button, made and added at the end of the toolbar on first use.
     */
    ImageButton getOrCreateEndButton() {
        if (endButton == null) {
            endButton = new ImageButton(getContext(), null, android.R.attr.borderlessButtonStyle);
            endButton.setContentDescription(endContentDescription);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            addView(endButton, params);
        }
        return endButton;
    }
}
