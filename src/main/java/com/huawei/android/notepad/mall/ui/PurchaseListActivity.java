package com.huawei.android.notepad.mall.ui;

import android.content.Intent;

import com.huawei.android.notepad.mall.bean.RemainTime;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchases with their remaining time. Lists the remaining-time entries it is started with
 * (extra "remainTime", titled by extra "title": 0 packages, 1 duration); started without them the
 * list is empty and says why.
 */
public class PurchaseListActivity extends RecordListActivity {
    @Override
    protected int getTitleId() {
        // -1 when the extra is absent, so any value other than 0 or 1 falls back to the general
        // service title.
        int type = getIntent().getIntExtra("title", -1);
        if (type == 0) {
            return R.string.value_added_packege;
        }
        return type == 1 ? R.string.duration_packege : R.string.asr_service;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.empty_all_history;
    }

    /**
     * One line per entry: its description and its usable time in whole minutes.
     */
    @Override
    protected List<String> readLines() {
        List<String> lines = new ArrayList<>();
        Intent intent = getIntent();
        ArrayList<RemainTime> remainTimes = intent.getParcelableArrayListExtra("remainTime");
        if (remainTimes == null) {
            return lines;
        }
        for (RemainTime remainTime : remainTimes) {
            // Integer division truncates: 150 seconds shows as 2 minutes, and under 60 seconds as
            // 0, using the plural form for 0.
            int minutes = remainTime.getUsableDuration() / 60;
            // Falls back to the sku id, so a line is never headed by "null" when the description
            // is missing.
            String desc = remainTime.getProductDesc() == null ? remainTime.getSkuId() : remainTime.getProductDesc();
            lines.add(desc + "  " + getResources().getQuantityString(
                    R.plurals.text_tips_smart_departure_min, minutes, Integer.valueOf(minutes)));
        }
        return lines;
    }
}
