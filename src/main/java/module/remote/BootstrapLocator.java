/*
 * Forwards static name lookups to one shared component created at class load and returns its
 * result.
 */
package module.remote;

import com.huawei.notepad.NotepadBaseComponent;

/**
 * bootstrap locator.
 */
public class BootstrapLocator {
    static NotepadBaseComponent bootstrap = new NotepadBaseComponent();

    public static Object lookupBootstrap(String name) {
        return bootstrap.getRemoteModuleBootstrap(name);
    }
}
