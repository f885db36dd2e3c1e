/*
 * Handles each search text emission: it stores the trimmed key in the fragment's param, maps
 * content type 3 to 1, refreshes the list, and records the type in lastContentType when it
 * changed.
 */
package com.example.android.notepad;

import app.log.HwNotePadLog;

import com.huawei.android.notepad.data.StringHolder;

import io.reactivex.rxjava3.functions.Consumer;

class SearchResultConsumer implements Consumer<Object> {
    final NotePadNewFragment fragment;

    SearchResultConsumer(NotePadNewFragment newFragment) {
        fragment = newFragment;
    }

    @Override
    public void accept(Object result) throws Throwable {
        // The cast throws ClassCastException for anything but a StringHolder; a null value becomes
        // an empty key.
        StringHolder s = (StringHolder) result;
        String searchKey = "";
        if (!(s.getValue() == null)) {
            searchKey = s.getValue();
        }
        if (fragment.param != null) {
            fragment.param.setSearchKey(searchKey.trim());
        }
        HwNotePadLog.info("NotePadNewFragment", "handleSearchNotes currentContentType: " + fragment.currentContentType);
        if (fragment.currentContentType == 3) {
            fragment.currentContentType = 1;
        }
        // refreshList receives the untrimmed value, which may be null, rather than the trimmed
        // key.
        fragment.refreshList(s.getValue(), fragment.currentContentType, false);
        if (fragment.lastContentType != fragment.currentContentType) {
            fragment.lastContentType = fragment.currentContentType;
            return;
        }
        HwNotePadLog.debug("NotePadNewFragment", "handleSearchNotes : type is not changed");
    }
}
