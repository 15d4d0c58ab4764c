/*
 * Stand-in for the IM kit's extension registry (io.rong.imkit.RongExtensionManager): the modules
 * whose plugins fill the input bar; with none registered, the default module's.
 */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {

    private static final RongExtensionManager INSTANCE = new RongExtensionManager();

    private final List<IExtensionModule> modules = new ArrayList<>();

    private RongExtensionManager() {
    }

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (module != null && !modules.contains(module)) {
            modules.add(module);
        }
    }

    public List<IExtensionModule> getExtensionModules() {
        if (modules.isEmpty()) {
            List<IExtensionModule> fallback = new ArrayList<>();
            fallback.add(new DefaultExtensionModule());
            return fallback;
        }
        return new ArrayList<>(modules);
    }
}
