package android.preview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Stand-in for the vendor framework's HwPreviewEx (the system file previewer): there is no
 * previewer on this device, so no type can be previewed and opening one fails (false).
 */
public final class HwPreviewEx {
    private HwPreviewEx() {
    }

    public static boolean isPreviewByMimeType(Activity activity, String mimeType) throws RemoteException {
        return false;
    }

    public static boolean openPreview(Activity activity, Uri uri, String mimeType, String openType, Bundle extras)
            throws RemoteException {
        return false;
    }
}
