/*
 * Two-state enum marking initialization as in progress or done.
 */
package com.huawei.phoneservice.faq.base;

public enum InitState {
    INIT_PROGRESS, INIT_DONE;
}
