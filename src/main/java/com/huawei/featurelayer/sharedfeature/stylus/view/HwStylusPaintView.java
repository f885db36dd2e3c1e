package com.huawei.featurelayer.sharedfeature.stylus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.penkit.impl.adapter.HwStylusPaintImpl;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * control view for write and draw.
 *
 */
public class HwStylusPaintView extends FrameLayout {
    private static final String TAG = HwStylusPaintView.class.getSimpleName();
    private IHwStylusPaintView mStylusPaintView;
    private View mPaintView;
    private View mToolBox;
    private View mGridView;

    public HwStylusPaintView(Context context) {
        this(context, null);
    }

    public HwStylusPaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the grid, paint and tool box children from one implementation object and stacks them
     * in that order.
     */
    public HwStylusPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The field is still null here during construction, so this block always runs once per
        // instance.
        if (mStylusPaintView == null) {
            mStylusPaintView = new HwStylusPaintImpl(context);
            mPaintView = mStylusPaintView.getView(attrs, defStyleAttr);
            mToolBox = mStylusPaintView.getToolBox(attrs, defStyleAttr);
            mGridView = mStylusPaintView.getGridView(attrs, defStyleAttr);
            FrameLayout.LayoutParams paintParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout.LayoutParams toolBoxParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            paintParams.gravity = Gravity.CENTER;
            toolBoxParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    
            // Add order sets z-order: grid at the back, paint view above it, tool box on top so it
            // stays touchable over the drawing.
            this.addView(mGridView, gridParams);
            this.addView(mPaintView, paintParams);
            this.addView(mToolBox, toolBoxParams);
            
            // Runs only after all three children have been added to this layout.
            mStylusPaintView.combineViewAndTool();
        }
    }

    /**
     * Judge if current state can redo.
     * @return true when there is any operation before that can be redo otherwise(like clear ...).
     */
    public boolean canRedo() {
        if (mStylusPaintView != null) {
            return mStylusPaintView.canRedo();
        }
        return false;
    }

    /**
     * Judge if current state can undo.
     * @return true when there is any operation that can be undo otherwise no element can be undo.
     */
    public boolean canUndo() {
        if (mStylusPaintView != null) {
            return mStylusPaintView.canUndo();
        }
        return false;
    }

    /**
     * Clear all the content(elements) in the view.
     *
     */
    public void clear() {
        // Unlike canUndo or redo, this and the other unguarded calls below throw if
        // mStylusPaintView is null.
        mStylusPaintView.clear();
    }

    /**
     * Get the content range on the plane.
     *
     * @return the content range, or an empty rect when unavailable.
     */
    public Rect getContentRange() {
        // The implementation is queried twice; a null result gives an empty rect instead of null.
        if (mStylusPaintView != null && mStylusPaintView.getContentRange() != null) {
            return mStylusPaintView.getContentRange();
        }
        return new Rect();
    }

    /**
     * Get the thumbnail of the current view's content.
     *
     * @param bitmap bitmap. input bitmap
     * @param rectF rectF.
     */
    public void getThumbnail(Bitmap bitmap, RectF rectF) {
        mStylusPaintView.getThumbnail(bitmap, rectF);
    }

    /**
     * Get the visible range on the plane.
     *
     * @return the visible range on plane.
     */
    public Rect getVisibleRange() {
        // Starts as an empty rect, but is replaced by whatever the implementation returns, null
        // included.
        Rect rect = new Rect();
        if (mStylusPaintView != null) {
            rect = mStylusPaintView.getVisibleRange();
        }
        return rect;
    }

    /**
     * Whether the content is changed.
     *
     * @return true when the content has been changed otherwise false.
     */
    public boolean isChanged() {
        return mStylusPaintView.isChanged();
    }

    /**
     * Check whether view is empty.
     *
     * @return true when the view has no content
     *         false when the view has any content
     */
    public boolean isEmpty() {
        return mStylusPaintView.isEmpty();
    }

    /**
     * load from default path.
     */
    public void load() {
        mStylusPaintView.load();
    }

    /**
     * Loading data form data file.
     * @return true when load correctly otherwise false.
     * @param filePath dataFilePath
     */
    public boolean load(String filePath) {
        // A null filePath makes the File constructor throw NullPointerException before the
        // existence check.
        File file = new File(filePath);
        String tempPath;
    	if (file.exists()) {
            try {
                // The canonical path resolves "." and ".." and symbolic links before the path
                // reaches the implementation; an IOException here makes the load return false.
                tempPath = file.getCanonicalPath();
                return mStylusPaintView.load(tempPath);
            } catch (IOException e) {
                Log.e(TAG, "load file, getCanonicalPath IOException.");
                return false;
            }
        } else {
            Log.e(TAG, "file not exist.");
            return false;
        }
    }

    /**
     * Accept motion events data for external input.
     *
     * @param buffer motion events data
     */
    public void onAcceptEvent(byte[] buffer) {
        mStylusPaintView.onAcceptEvent(buffer);
    }

    /**
     * Process a single point event.
     *
     * @param eventAction event action
     * @param x point x
     * @param y point y
     */
    public void processPoint(int eventAction,float x,float y) {
        if (mStylusPaintView != null) {
            mStylusPaintView.processPoint(eventAction,x,y);
        }
    }

    /**
     * redo the operation to reflect on the paint view.
     *
     */
    public void redo() {
        if (mStylusPaintView != null) {
            mStylusPaintView.redo();
        }
    }

    /**
     * save view content in the path.
     *
     * @param path savePath
     */
    public boolean save(String path) {
        return mStylusPaintView.save(path);
    }

    /**
     * Set calculate size
     *
     * @param width view bitmap width
     * @param height view bitmap height
     */
    public void setCalculateSize(int width, int height) {
        if (mStylusPaintView != null) {
            mStylusPaintView.setCalculateSize(width, height);
        }
    }

    /**
     * set canvas matrix.
     *
     * @param matrix canvas matrix.
     */
    public void setMatrix(Matrix matrix) {
        mStylusPaintView.setMatrix(matrix);
    }

    /**
     * setPages
     *
     * @param maxPages int
     */
    public void setMaxPages(int maxPages) {
        mStylusPaintView.setMaxPages(maxPages);
    }

    /**
     * setMaxPointList
     *
     * @param maxPointList int
     *
     */
    public void setMaxPointList(int maxPointList) {
        if (mStylusPaintView != null) {
            mStylusPaintView.setMaxPointList(maxPointList);
        }
    }

    /**
     * Forwards the pen width scale to the implementation without a null check.
     */
    public void setPenWidthScale(float scale) {
        mStylusPaintView.setPenWidthScale(scale);
    }

    /**
     * Enables or disables remote data sending; ignored when no implementation is present.
     */
    public void setRemoteDataSend(boolean enable) {
        if (mStylusPaintView != null) {
            mStylusPaintView.setRemoteDataSend(enable);
        }
    }

    /**
     * Set paint view listener.
     * @param listener IHwStylusPaintListener Object
     */
    public void setStylusPaintListener(IHwStylusPaintListener listener) {
        if (mStylusPaintView != null) {
            mStylusPaintView.setStylusPaintListener(listener);
        }
    }

    /**
     * setSupportFeatureList
     *
     * @param supportFeatureList list support features
     */
    public void setSupportFeatureList(Map<Integer, Integer[]> supportFeatureList) {
        mStylusPaintView.setSupportFeatureList(supportFeatureList);
    }

    /**
     * set Support Finger.
     *
     * @param supportFinger finger
     *
     */
    public void setSupportFinger(boolean supportFinger) {
        mStylusPaintView.setSupportFinger(supportFinger);
    }

    /**
     * set tool type and its corresponding sub type.
     * @param parentType tool type.
     * @param subType tool type.
     * @param action action.
     */
    public void setToolType(int parentType, int subType, int action) {
        mStylusPaintView.setToolType(parentType, subType, action);
    }

    /**
     * set ToolView visible or not; type 0 also toggles the tool box.
     * @param type main type or sub type.
     * @param visible visible
     */
    public void setToolViewVisible(int type, boolean visible) {
        if (mStylusPaintView != null) {
            mStylusPaintView.setToolViewVisible(type, visible);
        }
        // Type 0 also shows or hides the tool box held by this layout. GONE removes it from layout
        // instead of leaving a blank space.
        if(type == 0) {
            if (mToolBox != null) {
                mToolBox.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Set the size for input area.
     *
     * @param width input area width
     * @param height input area height
     */
    public void setViewSize(int width, int height) {
        if (mStylusPaintView != null) {
            mStylusPaintView.setViewSize(width, height);
        }
    }

    /**
     * Set Scale between Stylus and Scene
     *
     * @param widthScale widthScale param
     * @param heightScale heightScale param
     */
    public void setViewSizeScale(float widthScale, float heightScale) {
        mStylusPaintView.setViewSizeScale(widthScale, heightScale);
    }

    /**
     * undo one operation.
     */
    public void undo() {
        if (mStylusPaintView != null) {
            mStylusPaintView.undo();
        }
    }
}
