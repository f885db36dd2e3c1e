package com.huawei.android.notepad.mall.ui;

import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage history of voice-to-text minutes. The history comes from the shop server for a signed-in
 * account; with no account signed in here, the list stays empty and says so.
 */
public class ConsumedListActivity extends RecordListActivity {
    @Override
    protected int getTitleId() {
        return R.string.asr_service;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.empty_all_history;
    }

    @Override
    protected List<String> readLines() {
        // Always empty here, so the base class shows its empty text: the history text when signed
        // in, the login hint when not.
        return new ArrayList<>();
    }
}
