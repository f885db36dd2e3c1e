/*
 * Frame layout that draws a blurred, rounded, filled rectangle behind its children so they appear
 * on a card with a soft edge. The constructor reads its styled attributes once, giving the corner
 * radius, fill color, blur radius and four paddings. The paddings become real view padding and
 * also inset the drawn rectangle, which leaves room for the blur to spread inside the view bounds.
 * Software layering is switched on because the blur mask filter is drawn on the software path.
 */
package com.huawei.android.notepad.views;

import app.common.util.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;



import com.huawei.notepad.R;

import app.log.HwNotePadLog;
public class ShadowViewCard extends FrameLayout {

    /**
     * Each padding is both the view's padding on that edge and the inset of the card rectangle
     * from it; the default is 5 dp.
     */
    private int mPaddingLeft;

    private int mPaddingRight;

    private int mPaddingTop;

    private int mPaddingBottom;

    /**
     * Blur radius passed to BlurMaskFilter, read as an integer with a default of 10.
     */
    private int mBlurRadius;

    private int mCornerRadius;

    /**
     * Fill color of the card; it defaults to the card panel background color chosen by AppUtils
     * for the context.
     */
    private int mShadowViewCardColor;

    public ShadowViewCard(Context context) {
        this(context, null);
    }

    public ShadowViewCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowViewCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A null context leaves every attribute at zero and also skips the software layer setting
        // below.
        if (context == null) {
            HwNotePadLog.info("ShadowViewCard", "context == null");
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowViewCard);

        if (ta != null) {
            mCornerRadius = ta.getDimensionPixelSize(5, 0);
            mShadowViewCardColor = ta.getColor(1, getResources()
                    .getColor(AppUtils.getCardPanelBgColorId(context)));
            mPaddingTop = ta.getDimensionPixelSize(6,
                    AppUtils.dpToPx(getContext(), 5.0F));
            mPaddingRight = ta.getDimensionPixelSize(4,
                    AppUtils.dpToPx(getContext(), 5.0F));
            mPaddingLeft = ta.getDimensionPixelSize(2,
                    AppUtils.dpToPx(getContext(), 5.0F));
            mPaddingBottom = ta.getDimensionPixelSize(0,
                    AppUtils.dpToPx(getContext(), 5.0F));
            mBlurRadius = ta.getInteger(3, 10);
            // The typed array is recycled right after the last read, before the paddings are
            // applied.
            ta.recycle();
            setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // A new Paint and blur filter are built on every draw, so a color given to
        // setShadowViewCardColor is used from the next draw on.
        Paint mPaint = new Paint();

        mPaint.setColor(mShadowViewCardColor);

        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setAntiAlias(true);

        float left = mPaddingLeft;

        float top = mPaddingTop;

        // Example: a 200 x 100 view with 5 px paddings draws the rounded rectangle from (5,5) to
        // (195,95), and the blur fades outward into the 5 px border.
        float right = getWidth() - mPaddingRight;

        float bottom = getHeight() - mPaddingBottom;

        mPaint.setMaskFilter(new BlurMaskFilter(mBlurRadius, BlurMaskFilter.Blur.NORMAL));

        RectF rect = new RectF(left, top, right, bottom);

        canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, mPaint);

        canvas.save();

        // Children are drawn after the rectangle, so they sit on top of it.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set the background color of the shadow.
     *
     * @param bgColor color value
     */
    public void setShadowViewCardColor(int bgColor) {
        mShadowViewCardColor = bgColor;
    }
}
