/*
 * Registers a creator with the module system so that a request for PlusIntentFactory yields an
 * ActivityIntentFactory. The factory object is only built when the creator's create method is
 * called.
 */
package com.elveza.android.berlin.impl;

import android.app.Application;

import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.service.ServiceCreator;
import com.elveza.plus.popup.PlusIntentFactory;

public class MoreApiModule extends Module {
    @Override
    protected void onCreate(Application application) {
        this.registerService(PlusIntentFactory.class, new ServiceCreator() {
            @Override
            protected Object create() {
                return createIntentFactory();
            }

            protected PlusIntentFactory createIntentFactory() {
                return new ActivityIntentFactory();
            }
        });
    }
}
