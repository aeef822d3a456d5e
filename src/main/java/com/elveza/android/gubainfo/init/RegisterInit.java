/*
 * Registers PostReplyList4GubaFragment's class under Keys.typeKey in the shared InstanceRegistry,
 * so lookups of that key depend on init having run.
 */
package com.elveza.android.gubainfo.init;

import com.elveza.android.gubainfo.replylist.PostReplyList4GubaFragment;
import com.elveza.service.guba.api2.InstanceRegistry;
import com.elveza.service.guba.api2.Keys;

public class RegisterInit {

    public static void init() {
        InstanceRegistry.getInstance().register(Keys.typeKey, PostReplyList4GubaFragment.class);
    }

}
