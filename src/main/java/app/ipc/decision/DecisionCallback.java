/*
 * Binder interface without methods, whose binder DecisionService.decide sends to the remote side.
 */
package app.ipc.decision;

import android.os.IInterface;

public interface DecisionCallback extends IInterface {
}
