package analytics.core.framework.storage.constants;

/**
 * Stand-in for the analytics SDK's log path constants: the sub-folders, under a log base path,
 * for collected logs, packed archives and work files.
 */
public final class PathConstants {
    public static final String ZIP_SUFFIX = "/zip/";

    public static final String BIG_ZIP_SUFFIX = "/bigzip/";

    public static final String TEMP_SUFFIX = "/temp/";

    private PathConstants() {
    }
}
