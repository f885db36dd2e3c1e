package com.huawei.featurelayer.sharedfeature.stylus.view;

import android.graphics.RectF;

import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwScaleInfo;

/**
 * Stylus view listener.
 *
 */
public interface IHwPenViewListener {
	/**
	 * Touch up operation.
	 */
	public static final int OPER_TOUCHUP = 0;

	/**
	 * Undo operation.
	 */
	public static final int OPER_UNDO = 1;

	/**
	 * Redo operation.
	 */
	public static final int OPER_REDO = 2;

	/**
	 * After engine init complete.
	 */
	public void onEngineInit();

	/**
	 * On global invalidate cb.
	 */
	public void onGlobalInvalidate();

	/**
	 * On changed operation done（touchup、undo、redo）.
	 * @param operType Operation type
	 */
	public void onOperationDone(int operType);

	/**
	 * On refreshwindow cb.
	 */
	public void onRefreshWindow();

	/**
	 * On refreshwindow cb.
	 * @param region 区域
	 */
	public void onRefreshWindow(RectF region);

	/**
	 * On scale change, such as scene-size changed or canvas-matrix changed.
	 * @param scaleInfo IHwScaleInfo
	 */
	public void onScaleChange(IHwScaleInfo scaleInfo);

	/**
	 * On notify step change.
	 * @param step Step number
	 */
	public void onStepChanged(int step);

	/**
	 * The instant shape or table is loaded.
	 */
	public void onLoaded();

	/**
	 * lasso's button click, when selection tool is activated.
	 */
	public void setLassoClick();
}
