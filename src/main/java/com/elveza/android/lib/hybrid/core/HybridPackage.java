package com.elveza.android.lib.hybrid.core;

import java.util.List;

/**
 * A set of hybrid modules, each under a fixed name. getModules builds the entries for one host;
 * an entry creates its module only when create is called.
 */
public interface HybridPackage {

    List<ModuleEntry> getModules(HybridModuleBase host);

    /**
     * A module name with the factory call that builds the module.
     */
    abstract class ModuleEntry {
        private final String name;

        public ModuleEntry(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public abstract HybridModule create();
    }
}
