package app.base.power.kit;

/**
 * Stand-in for the vendor PowerKit SDK's service listener (under its alias name): told when the
 * power service connects or goes away.
 */
public interface PowerKitListener {
    /**
     * Called once the power service is bound.
     */
    void onServiceConnected();

    /**
     * Called when the power service goes away.
     */
    void onServiceDisconnected();
}
