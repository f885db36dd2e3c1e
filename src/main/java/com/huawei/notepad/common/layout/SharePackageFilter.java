package com.huawei.notepad.common.layout;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The apps kept out of the "more" share chooser of the note image share screen, besides the
 * ones the screen already shows as buttons. No app is kept out by default.
 */
public final class SharePackageFilter {
    private static final Set<String> EXCLUDED_PACKAGES = Collections.unmodifiableSet(new HashSet<>());

    private SharePackageFilter() {
    }

    /**
     * Whether the app with this package name is kept out of the chooser.
     */
    public static boolean isExcludedPackage(String packageName) {
        return packageName != null && EXCLUDED_PACKAGES.contains(packageName);
    }
}
