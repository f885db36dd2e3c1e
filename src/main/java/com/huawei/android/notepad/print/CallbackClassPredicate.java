/*
 * Matches print callbacks whose runtime class equals that of the held callback, letting the
 * registry drop same-class entries before adding.
 */
package com.huawei.android.notepad.print;

import java.util.function.Predicate;

public final class CallbackClassPredicate implements Predicate {

    public final PrintCallbackRegistry.PrintCallback callback;

    public CallbackClassPredicate(PrintCallbackRegistry.PrintCallback printCallback) {
        this.callback = printCallback;
    }

    @Override
    public final boolean test(Object obj) {
        PrintCallbackRegistry.PrintCallback printCallback = this.callback;
        PrintCallbackRegistry.PrintCallback other = (PrintCallbackRegistry.PrintCallback) obj;
        // getClass never returns null, so class equality alone decides; a null argument throws.
        return other.getClass() != null && other.getClass().equals(printCallback.getClass());
    }
}
