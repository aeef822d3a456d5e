package com.elveza.android.hybrid.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.hybrid.internal.react.EMReactActivity;
import com.elveza.android.util.CustomURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A hybrid link with no web fallback opens the React page through the hybrid module's navigator. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HybridModuleTest {

    @Test
    public void reactLinkOpensTheReactPageWithTheLinkParameters() {
        Application app = RuntimeEnvironment.getApplication();
        CustomURL.handle("dfcft://emrn?id=fundRank&sort=desc");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EMReactActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("fundRank", intent.getStringExtra("id"));
        assertEquals("desc", intent.getBundleExtra("initialProperties").getString("sort"));
        assertFalse(intent.getBooleanExtra("useDeveloperSupport", true));

        ActivityController<EMReactActivity> page = Robolectric.buildActivity(EMReactActivity.class, intent).setup();
        assertFalse(page.get().isFinishing());
        page.destroy();
    }
}
