package com.huawei.hms.support.api.client;

/**
 * Stand-in for the HMS SDK's PendingResult: the result of an API call, obtained by awaiting it.
 */
public interface PendingResult<R extends Result> {
    /** Blocks until the call has finished and returns its result. */
    R await();
}
