/*
 * Logs a debug line whenever the search stream fails; both the throwable and the fragment passed
 * in are ignored.
 */
package com.example.android.notepad;

import app.log.HwNotePadLog;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 搜索失败时记录日志
 */
class SearchErrorConsumer implements Consumer<Throwable> {
    SearchErrorConsumer(NotePadNewFragment instance) {
    }

    @Override
    public void accept(Throwable throwable) throws Throwable {
        HwNotePadLog.debug("NotePadNewFragment", "getSearchSubject : search fail");
    }
}
