package com.huawei.featurelayer.sharedfeature.stylus.tools;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Selection tool.
 *
 */
public interface IHwSelection {
	/**
	 * Invalid action.
	 */
	public static final int ACTION_NULL = 0;

	/**
	 * Select action.
	 */
	public static final int ACTION_SELECT = 1;

	/**
	 * Copy action.
	 */
	public static final int ACTION_COPY = 2;

	/**
	 * Move action.
	 */
	public static final int ACTION_MOVE = 3;

	/**
	 * Delete action.
	 */
	public static final int ACTION_DELETE = 4;

	/**
	 * Scale action.
	 */
	public static final int ACTION_SCALE = 5;

	/**
	 * Paste action.
	 */
	public static final int ACTION_PASTE = 6;

	/**
	 * Rotate action.
	 */
	public static final int ACTION_ROTATE = 7;

	/**
	 * Cut action.
	 */
	public static final int ACTION_CUT = 8;

	/**
	 * Duplicate action.
	 */
	public static final int ACTION_DUPLICATE = 9;

	/**
	 * Clear selection info.
	 */
	public void clear();

	/**
	 * finish select judge.
	 */
	public void finishSelect();
	
	/**
	 * Do selection action.
	 * @param action Selection action
	 * @return action result
	 */
	public boolean doSelectAction(int action);

	/**
	 * Set the paste location.
	 * @param x param x.
	 * @param y param y.
	 */
	public void setPasteLocation(float x, float y);

	/**
	 * Getting Selection Info.
	 * @return selection info.
	 */
	public byte[] getSelectInfo();

	/**
	 * Getting Selection Path.
	 * @return selection path.
	 */
	public Path getSelectPath();

	/**
	 * Getting Rotate Angle.
	 * @return rotate angle.
	 */
	public float getRotateAngle();

	/**
	 * Getting Scale Ratio.
	 * @return ratio.
	 */
	public float getScaleRatio();

	/**
	 * Getting PathList.
	 * @return pathList.
	 */
	public ArrayList<ArrayList<MotionEvent.PointerCoords>> getPathList();

	/**
	 * Getting OriginRect.
	 * @return originRect.
	 */
	public RectF getOriginRect();

	/**
	 * Get Offset.
	 * @return offset.
	 */
	public PointF getOffset();
}
