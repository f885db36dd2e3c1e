package app.language;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;

/**
 * Applies the current locale to the resources of the application and of registered contexts, for
 * LanguageManager.
 */
final class LanguageApplier {
    private static final String TAG = "Login_LanguageMgr";

    private final Application application;

    LanguageApplier(Application application) {
        this.application = application;
    }

    /**
     * Applies the locale to the application's resources.
     *
     * @param reason      why the locale is reloaded, for the log
     * @param locale      the locale to apply
     * @param application the application whose resources are updated
     */
    void reloadLocale(String reason, Locale locale, Application application) {
        // The reason and the locale are logged before any check, so every reload request shows in
        // the log.
        Log.i(TAG, reason + ": " + locale);
        // An application passed in wins. A null argument falls back to the one given at
        // construction, and with neither nothing is updated.
        Application target = application != null ? application : this.application;
        if (target != null) {
            updateLocale(target, locale);
        }
    }

    /**
     * Nothing to apply when the locale is unchanged; only logged.
     */
    void onLocaleNotChanged(String reason, Configuration conf) {
        Log.i(TAG, reason);
    }

    /**
     * Applies the locale to a context's resources. Resources shared with the application or a
     * registered context (not fresh) are only updated for a custom asset manager, which
     * LanguageManager has already checked before calling.
     *
     * @param locale         the locale to apply
     * @param isCustomAssets whether the context uses a custom asset manager
     * @param isFresh        whether the context's assets are not shared yet
     * @param base           the context to update
     * @param application    the application
     */
    void applyResources(Locale locale, boolean isCustomAssets, boolean isFresh, Context base,
            Application application) {
        // Nothing is applied without a context or a locale.
        if (base == null || locale == null) {
            return;
        }
        // Both flags are only logged here; LanguageManager has already decided that this context
        // may be updated.
        Log.i(TAG, "apply locale, custom assets: " + isCustomAssets + ", fresh: " + isFresh);
        updateLocale(base, locale);
    }

    private static void updateLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        // The configuration is copied, so the resources' own object is not changed before
        // updateConfiguration takes the new one.
        Configuration conf = new Configuration(resources.getConfiguration());
        // Only the first locale of the list is compared. An equal primary locale skips the update,
        // so repeated calls with the same locale change nothing.
        if (locale.equals(conf.getLocales().get(0))) {
            return;
        }
        conf.setLocale(locale);
        // The current display metrics are passed back unchanged, so only the locale differs.
        resources.updateConfiguration(conf, resources.getDisplayMetrics());
    }
}
