/*
 * Answers two runtime questions for stylus callers: whether the pen adapter reports a module
 * function as usable, and whether the installed stylus feature package has a version name starting
 * with "10". Both methods log and return false instead of throwing when an input, class or package
 * is missing.
 */
package com.huawei.featurelayer.sharedfeature.stylus.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.penkit.impl.adapter.HwStylusInterfaceManager;

public class Utils
{
    private static final String TAG = "Utils";

    private static final String EMUI_10_X_VERSION = "10";

    private Utils()
    {
    }

    public static boolean checkFuntionValid(String modName, String funcName)
    {
        if (modName == null || funcName == null)
        {
            Log.e(TAG, "modName or funcName or HwStylusInterfaceManager getInstance() is null");
            return false;
        }
        try
        {
            // Probes for the adapter class at runtime, so an absent class ends in the
            // ClassNotFoundException branch and returns false rather than failing later.
            Class.forName("com.huawei.penkit.impl.adapter.HwStylusInterfaceManager");
            if (HwStylusInterfaceManager.getInstance() == null)
            {
                Log.e(TAG, "modName or funcName or HwStylusInterfaceManager getInstance() is null");
                return false;
            }
            return HwStylusInterfaceManager.getInstance().checkFunctionValid(modName, funcName);
        }
        catch (ClassNotFoundException exception)
        {
            Log.e(TAG, "com.huawei.penkit.impl.adapter.HwStylusInterfaceManager not FOUND");
            return false;
        }
    }

    public static boolean isTenVersion(Context context)
    {
        if (context == null)
        {
            Log.e(TAG, "context is null and can not get versionName");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try
        {
            // If the package is not installed, packageInfo stays null and the check below returns
            // false.
            packageInfo = packageManager.getPackageInfo("com.huawei.featurelayer.sharedfeature.stylus", 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "getPackageInfo Exception");
        }
        if (packageInfo == null || packageInfo.versionName == null
            || packageInfo.versionName.length() < EMUI_10_X_VERSION.length())
        {
            Log.e(TAG, "version is null and can not get versionName");
            return false;
        }
        // The length check above guarantees at least two characters, so substring is in range;
        // "10.0.1" gives true, "11.0" gives false.
        return EMUI_10_X_VERSION.equals(packageInfo.versionName.substring(0, 2));
    }
}
