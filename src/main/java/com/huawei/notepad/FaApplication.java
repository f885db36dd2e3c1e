/*
 * Application entry class that adds nothing to the behavior it inherits.
 */
package com.huawei.notepad;

import ohos.abilityshell.HarmonyApplication;

public class FaApplication extends HarmonyApplication {
}
