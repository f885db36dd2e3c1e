/*
 * Builds an alert dialog that asks the user to install or, when isLowVersion is true, update the
 * feature framework, with a confirm button and a cancel button. Every button press and a back
 * press are turned into a single boolean passed to Callback.onChoose: true only for the confirm
 * button, false otherwise.
 */
package com.huawei.featurelayer.featureframework.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.huawei.featurelayer.featureloader.R;

public class FeatureFrameworkDownloaderDialog
    extends AlertDialog
    implements DialogInterface.OnClickListener
{
    private final Callback mCallback;

    public FeatureFrameworkDownloaderDialog(Context context, int themeId, boolean isLowVersion, Callback callback) {
        super(context, themeId);

        mCallback = callback;
        // A null context is rejected before any string resource is read from it.
        if (context == null) {
            throw new IllegalArgumentException("FeatureFrameworkDownloaderDialog context is null");
        }
        String positiveButton = context.getString(R.string.download_featureFramework_install);
        String message = context.getString(R.string.install_featureFramework_message);
        String negativeButton = context.getString(R.string.download_featureFramework_cancel);
        // The low-version case swaps the message and the confirm label, while the cancel label is
        // shared by both cases.
        if (isLowVersion) {
            message = context.getString(R.string.update_featureFramework_message);
            positiveButton = context.getString(R.string.download_featureFramework_update);
        }

        setMessage(message.toString());
        // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE, and onClick relies on
        // -1 to detect acceptance.
        setButton(-2, negativeButton, this);
        setButton(-1, positiveButton, this);
    }

    @Override
    public  void onBackPressed() {
        // Back is treated as a refusal, so the host learns of the dismissal and can finish.
        super.onBackPressed();
        if (mCallback != null) {
            mCallback.onChoose(false);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mCallback != null) {
            mCallback.onChoose(which == -1);
        }
    }

    /**
     * Package-private, so only classes in this package, such as the downloader activity, can
     * receive the choice.
     */
    interface Callback {
        void onChoose(boolean accepted);
    }
}
