/*
 * Shows a see-through host activity whose only visible part is a prompt to install or update the
 * feature framework package, then closes it. startDownloadedDialog launches the activity and
 * stores the low-version flag in a static field. showDialog reads that flag when it builds the
 * dialog during onCreate. The dialog reports the user's answer through onChoose, which asks for
 * the package download only on acceptance and finishes the activity either way. onDestroy
 * dismisses a dialog that is still on screen.
 */
package com.huawei.featurelayer.featureframework.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.language.LanguageUtils;

public class FeatureFrameworkDownloaderActivity
    extends Activity
    implements FeatureFrameworkDownloaderDialog.Callback
{
    private static final String TAG = "FLTAG.FFDA";
    /**
     * Static so that the static launcher can pass the flag to the instance it starts; whichever
     * instance builds its dialog reads the value set by the latest startDownloadedDialog call.
     */
    private static boolean mIsVerisonLow = false;
    private FeatureFrameworkDownloaderDialog mDialog = null;

    private void showDialog()
    {
        // getIdentifier returns 0 when no style has that name, which is the signal to fall back to
        // the platform alert dialog theme.
        int theme = this.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",null,null);
        if (theme == 0)
            theme =this.getResources().getIdentifier("android:style/Theme.Dialog.Alert",null,null);
        // Linkage errors raised while the dialog or its resources are resolved at runtime are
        // caught here, and each catch finishes the activity so the invisible window does not stay
        // on top.
        try {
            this.mDialog = new FeatureFrameworkDownloaderDialog(this, theme, mIsVerisonLow, this);
            mDialog.show();
        }
        catch(NoSuchFieldError noSuchError){
            Log.e(TAG, "NoSuchFieldError when show dialog" + noSuchError.getMessage());
            this.finish();
        }
        catch (NoClassDefFoundError noclass){
            Log.e(TAG, "NoClassDefFoundError when show dialog" + noclass.getMessage());
            this.finish();
        }
        catch(Throwable e) {
            Log.e(TAG, "error when show dialog " + e.getMessage());
            this.finish();
        }
    }

    public static void startDownloadedDialog(Context context, boolean isLowVersion) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FeatureFrameworkDownloaderActivity.class);
        // An Intent started from a non-Activity context, such as the application context, must
        // carry FLAG_ACTIVITY_NEW_TASK or the platform rejects it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        mIsVerisonLow = isLowVersion;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations suppresses the exit transition, so closing the transparent
        // host shows no flicker; every exit path goes through here.
        overridePendingTransition(0,0);
    }

    @Override
    public void onChoose(boolean choose) {
        // Only acceptance triggers the download; cancel and back both fall through to finish.
        if (choose) {
            FeatureFrameworkDownloaderEntry.downloadApk(getApplicationContext(),
                    "com.huawei.featurelayer.featureframework");
        }
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window widow = getWindow();
        WindowManager.LayoutParams  layoutParams = widow.getAttributes();
        // Alpha 0 makes the activity's own window fully transparent, so only the dialog drawn on
        // top of it is seen.
        layoutParams.alpha = 0.0f;
        widow.setAttributes(layoutParams);

        if (getIntent() == null) {
            this.finish();
            return;
        }

        showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog left showing when its activity is destroyed leaks its window, so it is
        // dismissed here.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public  void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed for the app's language before the framework handles the new
        // configuration.
        LanguageUtils.updateResources(this);

        super.onConfigurationChanged(newConfig);
    }
}
