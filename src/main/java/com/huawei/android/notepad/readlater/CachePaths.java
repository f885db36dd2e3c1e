/*
 * Relative directory names for cached HTML and images, each ending in the platform separator so a
 * file name can be appended directly.
 */
package com.huawei.android.notepad.readlater;

import java.io.File;

public final class CachePaths {
    public static final String SERVER_HTML_DIR = "serverhtml" + File.separator;

    public static final String LOCAL_HTML_DIR = "localhtml" + File.separator;

    public static final String PRIMARY_IMAGE_DIR = "primary_image" + File.separator;
}
