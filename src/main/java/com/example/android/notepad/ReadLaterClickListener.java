/*
 * Opens the read-later detail screen for the editor's current entry. It first reports a click
 * event with two flags: whether the editor title matches the read-later folder name, and whether
 * the entry has data8. It then copies the entry's fields into a DigestDetail and starts
 * ReadLaterDetailActivity with it in a bundle.
 */
package com.example.android.notepad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.common.util2.CommonUtils;
import app.config.NotePadUtils;


import com.example.android.notepad.data.Data8Entrty;
import com.huawei.android.notepad.readlater.ReadLaterDetailActivity;
import com.huawei.android.notepad.readlater.model.DigestDetail;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
class ReadLaterClickListener implements View.OnClickListener {
    final EditorFragment fragment;

    ReadLaterClickListener(EditorFragment _f) {
        fragment = _f;
    }

    @Override
    public void onClick(View view) {
        // The report is skipped when there are no resources or no title view, but the detail
        // screen still opens.
        if (fragment.getResources() != null && fragment.titleView != null) {
            Context context = fragment.getContext();
            boolean comeFromReadLaterFolder = fragment.getResources().getString(R.string.notepad_tag_web_favorite)
                    .equals(fragment.titleView.getText().toString());
            // A non-empty data8 sets the second flag.
            boolean createFromHitouch = !TextUtils.isEmpty(fragment.currentData.getData8());
            if (context == null) {
                HwNotePadLog.warn("NotePadReporter", "reportNotesDetailClickUrlCard error");
            } else {
                StringBuilder notepadReportBody = CommonUtils.newBuilderFrom("{FROM_READ_LATER_FOLDER:");
                // Each flag is written as 1 or 0: a clip opened from that folder with no data8
                // gives 1 then 0.
                notepadReportBody.append(comeFromReadLaterFolder ? "1" : "0");
                notepadReportBody.append(",CREATE_FROM_HITOUCH:");
                notepadReportBody.append(createFromHitouch ? "1" : "0");
                notepadReportBody.append("}");
                NotePadUtils.reportHiEvent(context, 598, notepadReportBody.toString());
            }
        }
        // The fields map by position: data1 title, data6 url, data5 local MHT path, data2
        // thumbnail, data7 creation time, data4 source, data3 thumbnail url, data8 HTML digest and
        // data9 unique flag.
        Data8Entrty data8Entrty = fragment.currentData;
        DigestDetail digestDetail = new DigestDetail();
        digestDetail.setTitle(data8Entrty.getData1());
        digestDetail.setUrl(data8Entrty.getData6());
        digestDetail.setMhtLocalUrl(data8Entrty.getData5());
        digestDetail.setThumbnail(data8Entrty.getData2());
        digestDetail.setCreatedTime(data8Entrty.getData7());
        digestDetail.setComefrom(data8Entrty.getData4());
        digestDetail.setThumbnailUrl(data8Entrty.getData3());
        digestDetail.setHtmlDigest(data8Entrty.getData8());
        digestDetail.setUniqueFlag(data8Entrty.getData9());
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_read_later_detail", digestDetail);
        Intent intent = new Intent(fragment.getActivity(), ReadLaterDetailActivity.class);
        intent.putExtras(bundle);
        // With SINGLE_TOP and CLEAR_TOP together, an existing detail activity in the task is
        // brought to the top and given this intent instead of a second copy being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivity(intent);
    }
}
