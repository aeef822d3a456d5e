/*
 * Passes a QR link with the open action to the app's URL handler and checks that it starts the
 * React host activity. The component name must arrive as both the id and the component extras, and
 * the remaining query parameter must arrive in an initialProperties bundle.
 */
package com.elveza.android.lib.empower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.hybrid.internal.react.EMReactActivity;
import com.elveza.android.util.CustomURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A scanned "empower://qr" code with the open action opens the React page it names with the code's properties. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class EmpowerLinkTest {

    @Test
    public void openLinkOpensTheReactPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The action and component parameters pick the page, and sort is the one parameter
        // expected to pass through into the page's properties.
        CustomURL.handle("empower://qr?action=open&component=fundRank&sort=desc");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the link opens a page", intent);
        assertEquals(EMReactActivity.class.getName(), intent.getComponent().getClassName());
        // The same query value is checked under two extra keys, so a host that reads either one
        // finds the page.
        assertEquals("fundRank", intent.getStringExtra("id"));
        assertEquals("fundRank", intent.getStringExtra("component"));
        assertEquals("desc", intent.getBundleExtra("initialProperties").getString("sort"));
    }
}
