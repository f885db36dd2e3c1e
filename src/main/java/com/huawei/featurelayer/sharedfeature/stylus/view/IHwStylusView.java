package com.huawei.featurelayer.sharedfeature.stylus.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelection;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelectionChangeListener;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelectionData;

/**
 * Preference View interface.
 *
 */
public interface IHwStylusView {
	/**
	 * Executing selection task.
	 */
	public static final int ACTION_SELECTION = 0x4;

	/**
	 * Executing handwriting task.
	 */
	public static final int ACTION_HANDWRITING = 0x1;

	/**
	 * No executing task.
	 */
	public static final int ACTION_NONE = 0x0;

	/**
	 * Executing erase task.
	 */
	public static final int ACTION_ERASE = 0x2;

	/**
	 * Executing soft erase task.
	 */
	public static final int ACTION_SOFTERASE = 0x3;

	/**
	 * Get current selection function.
	 * @return IHwSelection.
	 */
	public IHwSelection getSelection();

	/**
	 * Judge if current state can redo.
	 * @return true when there is any operation before that can be redo otherwise(like clear ...).
	 */
	public boolean canRedo();

	/**
	 * Judge if current state can undo.
	 * @return true when there is any operation that can be undo otherwise no element can be undo.
	 */
	public boolean canUndo();

	/**
	 * Clear all the undo stack and redo stack.
	 *
	 */
	public void clearAll();

	/**
	 * Dispatch a touch event to the target view.
	 * @param event motionEvent.
	 * @param targetView view.
	 */
	public void dispatchTouchEvent(MotionEvent event, View targetView);

	/**
	 * Get the content range on the plane.
	 *
	 * @return the content range on plane.
	 */
	public Rect getContentRange();

	/**
	 * Get the range that can be marked.
	 *
	 * @return the markable range on plane.
	 */
	public Rect getPagesMaxRange();

	/**
	 * Get bitmap during selection(size = viewSize).
	 * @param bitmap input bitmap
	 * @return true is successed Otherwise return false.
	 */
	public boolean getSelectBitmap(Bitmap bitmap);

	/**
	 * Get selected bitmap width and height.
	 * @return size of bitmap.
	 */
	public PointF getSelectBitmapSize();

	/**
	 * Getting table current selected status.
	 * @return true is partial selected Otherwise return false.
	 */
	public boolean getTableSelectedStatus();

	/**
	 * Get the thumbnail of the current view's content.
	 *
	 * @param bitmap input bitmap
	 * @param rectF rectF user set the area that used to be zoomed which must be in the maxRange.
	 *            The returned bitmap has the same ratio with rectF no matter user sets or not.
	 *            Set null when user has no special behaviour.
	 */
	public void getThumbnail(Bitmap bitmap, RectF rectF);

	/**
	 * Get Actions Info(like, clear, handwriting...).
	 * @return getaction.
	 */
	public int getToolAction();

	/**
	 * Get the visible range on the plane.
	 *
	 * @return the visible range on plane.
	 */
	public Rect getVisibleRange();

	/**
	 * initialize the view.
	 * @param width SurfaceView weight.
	 * @param height SurfaceView height.
	 * @return init result code
	 */
	public int init(int width, int height);

	/**
	 * view init.
	 * @param context applicationContext.
	 */
	public void initViewImpl(Context context);

	/**
	 * When executing selection action, judge whether the touchEvent happened in table or its selection.
	 * @param x param x.
	 * @param y param y.
	 * @return true is in table rect, otherwise return false.
	 */
	public boolean isInTableRect(float x, float y);

	/**
	 * Whether the content is changed.
	 *
	 * @return true when the content has been changed otherwise false.
	 */
	public boolean isNoteChanged();

	/**
	 * Check whether view is empty.
	 *
	 * @return true when the view has no content
	 *         false when the view has any content
	 */
	public boolean isNoteEmpty();

	/**
	 * load from default path.
	 * @return true or false.
	 */
	public boolean load();

	/**
	 * load from the given path.
	 * @param filePath filePath
	 * @return true or false.
	 */
	public boolean load(String filePath);

	/**
	 * Loading data from blob buffer.
	 * @return true when load correctly otherwise false.
	 * @param blob blobBuffer
	 */
	public boolean loadBlob(byte[] blob);

	/**
	 * Load Ent Data From File.
	 * @return true is load ent data successed.
	 * False is load failed.
	 * @param filePath enfFilePath
	 */
	public boolean loadFromEnt(String filePath);

	/**
	 * Refresh the visible size.
	 */
	public void notifyRefreshVisiableSize();

	/**
	 * Notify a scroll change.
	 * @param left value.
	 * @param top value.
	 * @param oldleft value.
	 * @param oldtop value.
	 */
	 public void notifyScrollChanged(int left, int top, int oldleft, int oldtop);
	 
	/**
	 * Notify a visible size change.
	 * @param width value.
	 * @param height value.
	 * @param oldwidth value.
	 * @param oldheight value.
	 */
	public void notifyVisibleSizeChanged(int width, int height, int oldwidth, int oldheight);

	/**
	 * View attach to window.
	 */
	public void onAttachedToWindow();

	/**
	 * Handle a configuration change.
	 * @param newConfig configuration.
	 */
	public void onConfigurationChanged(Configuration newConfig);

	/**
	 * View detach from window.
	 */
	public void onDetachedFromWindow();

	/**
	 * Draw the view content.
	 * @param canvas canvas
	 */
	public void onDraw(Canvas canvas);

	/**
	 * Handle a size change.
	 * @param left value.
	 * @param top value.
	 * @param right value.
	 * @param bottom value.
	 */
	public void onSizeChanged(int left, int top, int right, int bottom);

	/**
	 * Handle a touch event.
	 * @param event MotionEvent
	 * @param targetView view.
	 * @return bool is true or false
	 */
	public boolean onTouchEvent(MotionEvent event, View targetView);

	/**
	 * Handle a visibility change.
	 * @param changedView view.
	 * @param visibility value.
	 */
	public void onVisibilityChanged(View changedView, int visibility);

	/**
	 * redo one operation.
	 */
	public void redo();

	/**
	 * Clear the modification sign in the current state.
	 *
	 */
	public void resetChangedState();

	/**
	 * maintain equal scale.
	 * @param enable false or true.
	 */
	public void resetScale(boolean enable);

	/**
	 * save view content in the path.
	 *
	 * @param savePath savePath
	 * @return true is successed.Otherwise return false.
	 */
	public boolean save(String savePath);

	/**
	 * Export content to blob buffer.
	 * @return null when save failed.
	 */
	public byte[] saveBlob();

	/**
	 * Save as .ent file.
	 * @param filepath file path.
	 * @return true is successed.Otherwise return false.
	 */
	public boolean saveEnt(String filepath);

	/**
	 * Set View background.
	 * @param bitmap Input bitmap.
	 */
	public void setBackground(Bitmap bitmap);

	/**
	 * Set background color.
	 * @param bgColor Color value.
	 */
	public void setBgColor(int bgColor);

	/**
	 * Enable or disable canvas scaling.
	 * @param enable enable.
	 * @return true for support, otherwise false.
	 */
	public boolean setCanvasScaleSupport(boolean enable);

	/**
	 * Set compose parameters.
	 * @param edesk true or false.
	 * @param headId value.
	 * @param scmtId value.
	 */
	public void setComposeParam(boolean edesk, int headId,int scmtId);

	/**
	 * View setEngineFactory.
	 */
	public void setEngineFactory();

	/**
	 * Set engine mode.
	 * @param mode mode
	 */
	public void setEngineMode(int mode);

	/**
	 * Set eraser Ratio.
	 * @param ratio Scale ratio.
	 */
	public void setEraserRatio(int ratio);

	/**
	 * Set Global pen color.
	 * @param image global Bitmap.
	 */
	public void setGlobalPenColor(Bitmap image);

	/**
	 * Set grid line color.
	 * @param color Color value.
	 */
	public void setGridLineColor(int color);

	/**
	 * Show or hide grid lines.
	 * @param visible visible.
	 */
	public void setGridLineVisible(boolean visible);

	/**
	 * Set grid line width.
	 * @param width value.
	 */
	public void setGridLineWidth(float width);

	/**
	 * Show or hide grid text.
	 * @param visible visible.
	 */
	public void setGridTextVisible(boolean visible);

	/**
	 * Sometimes ,you need to forbid shapefeature,
	 *so you can use this function to set.
	 * @param isSupportInstantShape instantShape.
	 * @return set result.
	 */
	public boolean setInstantShapeSupport(boolean isSupportInstantShape);

	/**
	 * Sometimes ,you need to forbid tablefeature,
	 *so you can use this function to set.
	 * @param isSupportInstantTable instantTable.
	 * @return set result.
	 */
	public boolean setInstantTableSupport(boolean isSupportInstantTable);

	/**
	 * Set the max number of points that can be drawn.
	 * @param maxPoints number
	 */
	public void setMaxPoints(int maxPoints);

	/**
	 * Set pen color.
	 * @param color Color value.
	 */
	public void setPenColor(int color);

	/**
	 * @param getter color.
	 */
	public void setPenColorGetter(IPenColor getter);

	/**
	 * Set pen ColorIndex.
	 * @param index value.
	 */
	public void setPenColorIndex(int index);

	/**
	 * Set pen Type.
	 * @param type value.
	 */
	public void setPenType(int type);

	/**
	 * setting view listener.
	 * @param listener IHwPenViewListener.
	 */
	public void setPenViewListener(IHwPenViewListener listener);

	/**
	 * Set pen Width.
	 * @param penWidth value.
	 */
	public void setPenWidth(float penWidth);

	/**
	 * Enable or disable predicted strokes for the stylus.
	 * @param enable predict
	 */
	public void setPredictEnable(boolean enable);

	/**
	 * @param event motionEvent
	 */
	public void setScaleTouchEvent(MotionEvent event);

	/**
	 * View SetSelectionChangeListener.
	 * @param listener IHwSelectionChangeListener.
	 */
	public void setSelectionChangeListener(IHwSelectionChangeListener listener);

	/**
	 *  View setSelectionData.
	 * @param data object.
	 */
	public void setSelectionData(IHwSelectionData data);

	/**
	 * Set the allowed tool action.
	 * @param action value.
	 */
	public void setToolAction(int action);

	/**
	 * Set handwriting view.
	 * @param view input view.
	 */
	public void setHandWritingView(View view);
	
	/**
	 * undo one operation.
	 */
	public void undo();
}
