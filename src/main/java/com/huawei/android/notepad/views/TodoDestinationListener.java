package com.huawei.android.notepad.views;

import com.example.android.notepad.reminder.ExtendGaodeManager;
import com.example.android.notepad.reminder.GeoAlarmContract;

class TodoDestinationListener implements ExtendGaodeManager.OnDestinationChangedListener {
    final TodoCreateActivity activity;

    TodoDestinationListener(TodoCreateActivity mTodoCreateActivity) {
        this.activity = mTodoCreateActivity;
    }

    @Override
    public void onDestinationChanged(GeoAlarmContract.AddressInfo addressInfo) {
        // A null address is ignored. Otherwise the formatted address is stored on the reminder and
        // the view refreshed.
        if (addressInfo != null) {
            activity.todoReminder.setFormattedAddress(addressInfo.getFormatAddress());
            activity.updateView(activity);
        }
    }
}
