package com.huawei.featurelayer.sharedfeature.stylus.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

/**
 * control view for write and draw.
 *
 */
public interface IHwStylusPaintView {
    /**
     * Combine View and ToolBox.
     */
    void combineViewAndTool();

    /**
     * whether current paint tool state can redo.
     *
     * @return true: there is any operation before that can be redo otherwise(like clear ...).
     */
    boolean canRedo();

    /**
     * whether current paint tool state can undo.
     *
     * @return true when there is any operation that can be undone.
     */
    boolean canUndo();

    /**
     * view clear.
     */
    void clear();

    /**
     * @return Rect Range.
     */
    Rect getContentRange();

    /**
     * get grid-view.
     * @return View.
     */
    View getGridView();

    /**
     * @param attrs androidAttrs.
     * @return View.
     */
    View getGridView(AttributeSet attrs);

    /**
     * @param attrs androidAttrs.
     * @param defStyleAttr value.
     * @return View.
     */
    View getGridView(AttributeSet attrs, int defStyleAttr);

    /**
     * @param bitmap output bitmap.
     * @param rect the clip area.
     */
    void getThumbnail(Bitmap bitmap, RectF rect);

    /**
     * @return toolBox View.
     */
    View getToolBox();

    /**
     * @param attrs androidAttrs.
     * @return toolBox
     */
    View getToolBox(AttributeSet attrs);

    /**
     * @param attrs androidAttrs.
     * @param defStyleAttr defaultStyle.
     * @return toolBox
     */
    View getToolBox(AttributeSet attrs, int defStyleAttr);

    /**
     * @return stylusPaintView.
     */
    View getView();

    /**
     * @param attrs androidAttrs.
     * @return stylusPaintView.
     */
    View getView(AttributeSet attrs);

    /**
     * @param attrs androidAttrs.
     * @param defStyleAttr defaultStyle.
     * @return stylusPaintView.
     */
    View getView(AttributeSet attrs, int defStyleAttr);

    /**
     * @return visibleRange.
     */
    Rect getVisibleRange();

    /**
     * @return isChanged.
     */
    boolean isChanged();

    /**
     * @return isEmpty.
     */
    boolean isEmpty();

    /**
     * @return isLoad.
     */
    boolean load();

    /**
     * @param filePath filePath.
     * @return isLoad.
     */
    boolean load(String filePath);

    /**
     * Accept motion events data for external input.
     *
     * @param buffer motion events data
     */
    void onAcceptEvent(byte[] buffer);

    /**
     * Process a single point event.
     *
     * @param star event .
     * @param x pointX    
     * @param y pointY      
     */
    void processPoint(int star,float x, float y);

    /**
     * redo one operation.
     */
    void redo();

    /**
     * @param savePath savePath
     * @return isSaveSusses.
     */
    boolean save(String savePath);

    /**
     * @param width value.
     * @param height value.
     */
    void setCalculateSize(int width, int height);

    /**
     * @param matrix matrix.
     */
    void setMatrix(Matrix matrix);

    /**
     * @param maxPages value.
     */
    void setMaxPages(int maxPages);

    /**
     * @param maxPointList value.
     */
    void setMaxPointList(int maxPointList);

    /**
     * @param penWidthScale value.
     */
    void setPenWidthScale(float penWidthScale);

    /**
     * @param isRemoteDataSend value.
     */
    void setRemoteDataSend(boolean isRemoteDataSend);

    /**
     * @param listener IHwStylusPaintListener.
     */
    void setStylusPaintListener(IHwStylusPaintListener listener);

    /**
     * @param supportFeatureList featureList.
     */
    void setSupportFeatureList(Map<Integer, Integer[]> supportFeatureList);

    /**
     * @param isSupportFinger value.
     */
    void setSupportFinger(boolean isSupportFinger);

    /**
     * @param tooltype type.
     * @param toolSubType subtype.
     * @param subType type.
     */
    void setToolType(int tooltype, int toolSubType, int subType);

    /**
     * @param viewType type.
     * @param visibility value.
     */
    void setToolViewVisible(int viewType, boolean visibility);

    /**
     * @param width value.
     * @param height value.
     */
    void setViewSize(int width, int height);

    /**
     * @param scaleWidth value.
     * @param scaleHeight value.
     */
    void setViewSizeScale(float scaleWidth, float scaleHeight);

    /**
     * undo one operation.
     */
    void undo();
}
