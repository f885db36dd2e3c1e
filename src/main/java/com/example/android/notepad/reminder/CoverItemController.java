/*
 * Reports whether a device cover is open by loading a platform cover-manager class through
 * reflection and calling its open-state method. One shared instance is built under a lock, and its
 * constructor resolves the class and creates an object once. Later checks reuse that class and
 * object. If the class cannot be loaded or the call fails, the error is logged and the cover is
 * reported as open.
 */
package com.example.android.notepad.reminder;

import android.content.Context;

import app.log.HwNotePadLog;

import java.lang.reflect.InvocationTargetException;

public class CoverItemController {
    private static final String ADD_COVER_ITEM_METHOD_NAME = "addCoverItemView";

    private static final String COVER_MANAGER_CLASS_NAME = "android.cover.CoverManager";

    private static final String IS_COVER_OPEN_METHOD_NAME = "isCoverOpen";

    private static final String REMOVE_COVER_ITEM_METHOD_NAME = "removeCoverItemView";

    private static final String TAG = "CoverItemController";

    /**
     * Created lazily by getInstance, and every read or write happens while holding LOCK.
     */
    private static CoverItemController sController = null;

    private static final Object LOCK = new Object();

    /**
     * Stays null when the class cannot be found, which makes isCoverOpen return its open default.
     */
    private Class<?> mCoverManagerClass;

    private Object mCoverManagerObject;

    private CoverItemController(Context context) {
        HwNotePadLog.info(TAG, "CoverItemController initialized");
        init();
    }

    /**
     * Only the first call builds the instance, so later Context arguments have no effect.
     */
    public static CoverItemController getInstance(Context context) {
        synchronized (LOCK) {
            if (sController == null) {
                sController = new CoverItemController(context);
            }
            return sController;
        }
    }

    private void init() {
        try {
            mCoverManagerClass = Class.forName(COVER_MANAGER_CLASS_NAME);
            // newInstance needs an accessible no-argument constructor; the failures it can throw
            // are logged, not rethrown.
            mCoverManagerObject = mCoverManagerClass.newInstance();
        } catch (ClassNotFoundException e) {
            HwNotePadLog.error(TAG, "init : ClassNotFoundException ");
        } catch (InstantiationException e) {
            HwNotePadLog.error(TAG, "init : InstantiationException ");
        } catch (IllegalAccessException e) {
            HwNotePadLog.error(TAG, "init : IllegalAccessException ");
        }
    }

    public boolean isCoverOpen() {
        // Defaults to true so that a missing manager or a failed call counts as an open cover.
        boolean isOpen = true;
        if (mCoverManagerClass == null) {
            return isOpen;
        }
        try {
            // The method is looked up on every call, and its result is unboxed to a boolean.
            isOpen = (boolean) mCoverManagerClass.getMethod(IS_COVER_OPEN_METHOD_NAME).invoke(
                    mCoverManagerObject);
        } catch (NoSuchMethodException e) {
            HwNotePadLog.error(TAG, "isCoverOpen : NoSuchMethodException  ");
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "isCoverOpen : IllegalArgumentException ");
        } catch (IllegalAccessException e) {
            HwNotePadLog.error(TAG, "isCoverOpen : IllegalAccessException  ");
        } catch (InvocationTargetException e) {
            HwNotePadLog.error(TAG, "isCoverOpen : InvocationTargetException ");
        }

        return isOpen;
    }
}
