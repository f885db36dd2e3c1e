/*
 * Fragment that relays activity results to ActivityResultDispatcher and, when its activity is
 * finishing, discards the callbacks whose results never arrived.
 */
package com.huawei.hmf.services.ui;

import android.app.Fragment;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class ActivityResultFragment extends Fragment {
    Set<Integer> pendingRequestCodes = new HashSet<Integer>();



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pendingRequestCodes.remove(requestCode);
        ActivityResultDispatcher.getInstance().dispatchResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks are dropped only when the activity is finishing. A destroy without finishing
        // leaves the dispatcher's callbacks in place.
        if (getActivity() != null && getActivity().isFinishing()) {
            for (int code : pendingRequestCodes) {
                ActivityResultDispatcher.getInstance().removeCallback(code);
            }
            pendingRequestCodes.clear();
        }
    }
}
