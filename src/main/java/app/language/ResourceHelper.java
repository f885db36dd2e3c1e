package app.language;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Resource checks for the language support of LanguageManager.
 */
final class ResourceHelper {
    private ResourceHelper() {
    }

    /**
     * Whether the context's assets come from an AssetManager subclass rather than the framework
     * class itself.
     *
     * @param context the context to check
     * @return true for a custom asset manager implementation
     */
    static boolean isNewAssetManager(Context context) {
        // A null context counts as not custom.
        if (context == null) {
            return false;
        }
        AssetManager assets = context.getAssets();
        // This compares exact classes, so any subclass counts as custom. A context without an
        // AssetManager counts as not custom.
        return assets != null && assets.getClass() != AssetManager.class;
    }
}
