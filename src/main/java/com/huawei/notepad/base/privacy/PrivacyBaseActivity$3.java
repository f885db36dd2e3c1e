package com.huawei.notepad.base.privacy;

import androidx.annotation.NonNull;



import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.base.privacy.bean.VersionResponseBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class PrivacyBaseActivity$3 implements Callback
{
    
    final PrivacyBaseActivity activity;
    
    PrivacyBaseActivity$3(final PrivacyBaseActivity activity) {
        super();
        this.activity = activity;
    }
    
    private void handleResponse(final VersionResponseBean versionResponseBean) {
        this.activity.handleResonseData(versionResponseBean);
    }
    
    @Override
    public void onFailure(@NonNull final Call call, @NonNull final IOException ex) {
        HwNotePadLog.error("PrivacyBaseActivity", "query version failed");
        this.activity.runOnUiThread(new NetworkCheckTask(this));
    }
    
    @Override
    public void onResponse(@NonNull final Call call, @NonNull final Response response) throws IOException {
        if (response.body() == null) {
            return;
        }
        final VersionResponseBean versionResponseBean = GsonUtil.fromJson(response.body().string(), VersionResponseBean.class);
        if (versionResponseBean != null) {
            this.activity.runOnUiThread(new ResponseDispatchTask(this, versionResponseBean));
        }
    }
}
