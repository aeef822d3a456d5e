/*
 * Mutable holder of a component name and string extras for launching a React component. Extras
 * start null and are created by the first put, and the copy constructor gives the new object its
 * own Bundle.
 */
package com.elveza.android.lib.hybrid.support.react;

import android.os.Bundle;

public class ReactLaunchOptions {
    private String componentName;
    private Bundle extras;

    public ReactLaunchOptions() {
    }

    public ReactLaunchOptions(ReactLaunchOptions options) {
        if (options != null) {
            this.componentName = options.componentName;
            final Bundle extras = options.extras;
            // new Bundle(extras) makes a separate Bundle, so later puts on either object don't
            // reach the other.
            this.extras = extras != null ? new Bundle(extras) : null;
        }
    }

    public ReactLaunchOptions setComponentName(String componentName) {
        this.componentName = componentName;
        return this;
    }

    public ReactLaunchOptions putString(String key, String value) {
        ensureExtras();
        extras.putString(key, value);
        return this;
    }

    /**
     * Only String values are copied and other types are skipped; a null args leaves extras as they
     * were, possibly null.
     */
    public ReactLaunchOptions putStrings(Bundle args) {
        if (args != null) {
            ensureExtras();
            for (final String key : args.keySet()) {
                final Object value = args.get(key);
                if (value instanceof String) {
                    extras.putString(key, (String) value);
                }
            }
        }
        return this;
    }

    private void ensureExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
    }

    String getComponentName() {
        return componentName;
    }

    /**
     * Null until a put method has run.
     */
    Bundle getExtras() {
        return extras;
    }
}
