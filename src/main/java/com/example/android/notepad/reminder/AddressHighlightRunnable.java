/*
 * Builds a copy of the first address text in which every literal occurrence of the address info's
 * tag is coloured with the activity's highlight colour. It then posts that text to the activity's
 * handler in a message with what = 1025, the bundle key "hilight_span_msg" and the holder's
 * address-detail view as obj. The receiver of that message decides what to do with the text.
 */
package com.example.android.notepad.reminder;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.example.android.notepad.util.NotepadUtils;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The runnable for address highlight.
 */
public final class AddressHighlightRunnable implements Runnable {
    public final LocationSetupActivity.AddressInfoAdapter adapter;

    public final String[] addressTexts;

    public final GeoAlarmContract.AddressInfo addressInfo;

    public final LocationSetupActivity.ItemViewTitleHolder itemHolder;

    public AddressHighlightRunnable(LocationSetupActivity.AddressInfoAdapter adapter, String[]
            addressText,
                             GeoAlarmContract.AddressInfo addressInfo, LocationSetupActivity
            .ItemViewTitleHolder itemViewHolder) {
        this.adapter = adapter;
        this.addressTexts = addressText;
        this.addressInfo = addressInfo;
        this.itemHolder = itemViewHolder;

    }

    @Override
    public void run() {
        LocationSetupActivity.AddressInfoAdapter adapter = this.adapter;
        String[] addressTexts = this.addressTexts;
        GeoAlarmContract.AddressInfo addressInfo = this.addressInfo;
        LocationSetupActivity.ItemViewTitleHolder itemHolder = this.itemHolder;
        // The four fields are copied to locals first; requireNonNull throws a NullPointerException
        // here if the adapter is null, before adapter.activity is read.
        Objects.requireNonNull(adapter);

        Bundle bundle = new Bundle();
        int highlight = adapter.activity.mHighlightColor;
        // Only element 0 is highlighted, so the array must have at least one element.
        String allTags = addressTexts[0];
        String address = addressInfo.getTag();
        boolean finish = NotepadUtils.instance;
        SpannableString spannableString = this.getHilightSpan(highlight, allTags, address);
        bundle.putCharSequence("hilight_span_msg", spannableString);
        Message msg = Message.obtain();
        msg.what = 1025;
        msg.obj = itemHolder.mAddressDetail;
        msg.setData(bundle);
        adapter.activity.mHandler.sendMessage(msg);
    }

    /**
     * Pattern.quote makes characters such as '.' or '(' in the tag match literally, and the
     * contains check skips compiling when there is no match; for "Main St, Main St Park" and tag
     * "Main St" the matches, which never overlap, are [0,7) and [9,16).
     */
    private SpannableString getHilightSpan(int highlight, String allTags, String address) {
        SpannableString spannableString = new SpannableString(allTags);
        boolean hasSpan = allTags.contains(address);
        if (hasSpan) {
            Pattern pattern = Pattern.compile(Pattern.quote(address));
            Matcher matcher = pattern.matcher(allTags);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match out of
                // the colour.
                spannableString.setSpan(new ForegroundColorSpan(highlight), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
