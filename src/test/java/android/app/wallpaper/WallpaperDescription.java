package android.app.wallpaper;

/**
 * Test-only stand-in for the platform class of a later SDK: Robolectric's WallpaperManager shadow
 * names it in its method signatures, and the SDK the tests run on lacks it, so WallpaperManager
 * could not load under Robolectric. Nothing here creates or reads one.
 */
public final class WallpaperDescription {
    /**
     * The private constructor means no instance can be made; the tests only need the class name to
     * exist.
     */
    private WallpaperDescription() {
    }
}
