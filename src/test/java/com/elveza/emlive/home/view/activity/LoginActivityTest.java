/*
 * Opens the live login form the way a signed-out check does and submits it with an account but no
 * password, expecting the empty-field tip toast, no sign-in and the form still open.
 */
package com.elveza.emlive.home.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.elribex.android.util.AppContext;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.live.ui.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signedOutUserGetsTheLoginFormWhichRefusesAnEmptyPassword() {
        Application app = RuntimeEnvironment.getApplication();
        // The app context and the toast helper are initialised here before anything uses them.
        AppContext.init(app);
        ToastUtil.init(app);
        assertFalse("signed out, so the login page opens", Navigator.checkLogin(app));
        // checkLogin returns false and records a start of the login form; that intent is what
        // builds the form.
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        ((EditText) login.findViewById(R.id.et_account)).setText("reader");
        login.findViewById(R.id.login).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.login_tip_account_password_null), ShadowToast.getTextOfLatestToast());

        assertFalse(AccountManager.isLoggedIn());
        assertFalse(login.isFinishing());
    }
}
