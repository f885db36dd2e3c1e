package app.language;

import android.content.Context;

/**
 * 多语言资源工具<br>
 */
public final class LanguageUtils {

   /**
    * 应用最新的本地语言资源到 {@link Context} 对象<br>
    *
    * @param context 需要更新资源的 {@link Context} 引用
    */
   public static void updateResources(Context context) {
      // Delegates to the manager singleton; does not add the context to the registered list, so
      // later locale changes are not tracked for it.
      LanguageManager.getInstance().updateResources(context);
   }
}
