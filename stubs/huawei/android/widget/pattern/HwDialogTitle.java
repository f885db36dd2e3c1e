package huawei.android.widget.pattern;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the vendor framework's dialog title pattern: a plain vertical LinearLayout with a
 * title (element 1) and a subtitle (element 2), each shown once it has text.
 */
public class HwDialogTitle extends LinearLayout {
    /** Element number of the title. */
    public static final int ELEMENT_TITLE = 1;
    /** Element number of the subtitle. */
    public static final int ELEMENT_SUBTITLE = 2;

    private final TextView titleView;
    private final TextView subtitleView;
    private int layoutStyle;

    public HwDialogTitle(Context context) {
        this(context, null);
    }

    public HwDialogTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwDialogTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        titleView = new TextView(context, null, android.R.attr.windowTitleStyle);
        subtitleView = new TextView(context);
        titleView.setVisibility(GONE);
        subtitleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setElementText(CharSequence text, int element) {
        TextView target = element == ELEMENT_SUBTITLE ? subtitleView : titleView;
        target.setText(text);
        target.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    /**
     * Layout style of the kit's title patterns; kept, the layout stays title over subtitle.
     */
    public void setLayoutStyle(int style) {
        layoutStyle = style;
    }

    public int getLayoutStyle() {
        return layoutStyle;
    }
}
