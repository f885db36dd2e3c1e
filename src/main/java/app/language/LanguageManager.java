package app.language;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import app.common.util2.CommonUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 多语言支持<br>
 */
public final class LanguageManager {
   /**
    * 多语言支持是否生效<br>
    */
   private static boolean           featureSupported;
   /**
    * 语言资源应用实现<br>
    */
   private        LanguageApplier   languageApplier;
   /**
    * 全局应用程序对象<br>
    */
   private        Application       application;
   /**
    * Activity 生命周期管理<br>
    */
   private        LifecycleCallbacks lifecycleCallbacks;
   /**
    * 当前注册的 {@link Context} 列表<br>
    */
   private final  ArrayList<Context> contextList = new ArrayList<>(10);
   /**
    * 当前语言设置<br>
    */
   private        Locale            locale       = Locale.getDefault();
   /**
    * 单例对象<br>
    */
   private static volatile LanguageManager instance;

   /**
    * 获取单例<br>
    *
    * @return {@link LanguageManager} instance.
    */
   public static LanguageManager getInstance() {
      // Double-checked locking; the field is volatile so a second thread never sees a half-built
      // instance.
      if (null == instance)
         synchronized (LanguageManager.class) {
            if (null == instance)
               instance = new LanguageManager();
         }
      return instance;
   }

   /**
    * <br> Constructor(Private)
    */
   private LanguageManager() {
   }


   /**
    * 安装多语言支持, 只能安装一次<br>
    *
    * @param application {@link Application} instance
    * @param supported   Language package feature can be applied.
    */
   @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
   public void install(Application application, boolean supported) {
      // A non-null callback object marks a finished install, so a second install with support
      // enabled throws.
      if (null != lifecycleCallbacks)
         throw new IllegalStateException("language package feature enabled.");
      // An unsupported install returns before the callbacks are set, so install may be called
      // again later.
      if (!supported) {
         Log.i("Login_LanguageMgr", "language package feature not supported.");
         return;
      }
      this.application = application;
      LanguageManager.featureSupported = supported;
      Log.i("Login_LanguageMgr", CommonUtils.newBuilderFrom("install language package feature, support list(").
            append(featureSupported).append(").").toString());
      // Registering the callbacks also marks the manager as installed for the check above.
      application.registerActivityLifecycleCallbacks(lifecycleCallbacks = new LifecycleCallbacks());
      if (featureSupported)
         this.languageApplier = new LanguageApplier(application);
      // Resets the locale to the default at install time so the first change comparison starts
      // from the current system value.
      locale = Locale.getDefault();
      if (null != languageApplier)
         languageApplier.reloadLocale("locale reInit", locale, this.application);
   }


   /**
    * 通知多语言支持架构语言发生变化<br>
    *
    * @param conf 新变更的语言封装
    */
   public void onConfigurationChanged(Configuration conf) {
      if (conf == null) {
         Log.e("Login_LanguageMgr", "newConfig == null");
         return;
      }
      if (null == conf.locale) {
         Log.e("Login_LanguageMgr", "newConfig.locale == null");
         return;
      }
      // 未发生改变, 不处理
      if (conf.locale.equals(locale)) {
         if (null != languageApplier)
            languageApplier.onLocaleNotChanged("locale not changed", conf);
         return;
      }
      // The new locale is stored before reloading, so attach calls made during the reload use it.
      locale = conf.locale;
      if (null != languageApplier)
         languageApplier.reloadLocale("locale changed", locale, application);
   }


   /**
    * 注册本地语言切换监听<br>
    *
    * @param context 需要监听语言变更 {@link Context} 引用
    */
   public void register(Context context) {
      // Duplicates and null are ignored; attach runs before the add so the context is not matched
      // against itself in the asset scan.
      if (null == context || contextList.contains(context))
         return;
      attachLanguageResources(context);
      contextList.add(context);
   }


   /**
    * 注销 {@link Context} 对象对本地语言的变化监听<br>
    *
    * @param context 需要停止语言监听的 {@link Context} 引用
    */
   public void unregister(Context context) {
      if (null != context)
         contextList.remove(context);
   }

   /**
    * 应用最新的本地语言到{@link Context}对象<br>
    *
    * @param context 需要应用最新本地语言的 {@link Context} 对象
    * @see #register(Context)
    */
   public void updateResources(Context context) {
      if (null != context)
         attachLanguageResources(context);
   }


   /**
    * 应用本地语言资源到当前 {@link Context} 对象<br>
    * <pre>
    * 当 {@code base} 的 {@link AssetManager} 对象已被 {@link Application} 对象或已注册的 {@link Context} 使用时,
    * 仅在使用新的 {@link AssetManager} 实现时才更新语言资源.
    * </pre>
    *
    * @param base 需要更新资源的 {@link Context} 引用
    */
   private void attachLanguageResources(Context base) {
      // Assets shared with the application or a registered context count as existing; they are
      // updated again only when a new asset manager is used, and the last argument tells the
      // applier whether the assets are fresh.
      boolean isUseCustomImp = ResourceHelper.isNewAssetManager(base),
              isUseExisting  = null != application  &&
                               application.getAssets() == base.getAssets();
      // Scans registered contexts only when the application's assets did not already match.
      if (!isUseExisting)
         for (Context registered : contextList)
            if (registered.getAssets() == base.getAssets()) {
               isUseExisting = true;
               break;
            }
      // 已存在的资源管理, 非新的实现时不处理
      if (isUseExisting) {
         Log.i("Login_LanguageMgr", CommonUtils.joinWithFlag("use existing resources, isNewAssetManager? ",
               isUseCustomImp, ", asset = ").append(base.getAssets()).append(", ").append(base).toString());
         if (!isUseCustomImp)
            return;
      }
      if (null != languageApplier)
         languageApplier.applyResources(locale, isUseCustomImp, !isUseExisting, base, application);
   }

}
