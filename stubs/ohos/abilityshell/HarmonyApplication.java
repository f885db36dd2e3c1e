package ohos.abilityshell;

import android.app.Application;

/**
 * Stand-in for the other OS's application shell base class: here a plain Android Application.
 */
public class HarmonyApplication extends Application {
}
