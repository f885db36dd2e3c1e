/*
 * Module bootstrap class that adds nothing to what AbstractModuleBootstrap provides.
 */
package com.huawei.notepad;

import module.remote.AbstractModuleBootstrap;

public class NotepadBaseComponent extends AbstractModuleBootstrap {
}
