/*
 * Forwards every click to Navigator.activate with the owner fixed at construction, and does not
 * use the clicked view.
 */
package app.common.util;

import android.view.View;

public class PrimaryClickListener implements View.OnClickListener {
    public final Navigator owner;

    public PrimaryClickListener(final Navigator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Navigator.activate(owner);
    }
}
