/*
 * Starts the shell host activity with a fragment class and a title in its extras. It checks that
 * the host adds an instance of that class under the tag shellFragmentClass and passes it the
 * extras as arguments. The fragment class is nested, so its binary name contains '$', and the host
 * must still resolve it.
 */
package com.elveza.android.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveza.android.berlin.EMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The fragment host shows a fragment class that is nested in another class, with the intent's extras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class ShellActivityTest {

    /** A fragment nested in this class: its name for Class.forName holds a '$'. */
    public static class NestedFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            // The title is read from the arguments, so the shown text proves that the host passed
            // the intent's extras to the fragment.
            text.setText(getArguments().getString("title"));
            return text;
        }
    }

    @Test
    public void showsANestedFragmentClass() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShellActivity.class)
                .putExtra("shellFragmentClass", NestedFragment.class)
                .putExtra("title", "nested page");
        ActivityController<ShellActivity> shell = Robolectric.buildActivity(ShellActivity.class, intent).setup();
        // The host must not finish itself, which it would if it failed to resolve or build the
        // fragment.
        assertFalse(shell.get().isFinishing());
        Fragment shown = shell.get().getSupportFragmentManager().findFragmentByTag("shellFragmentClass");
        // instanceof is also false for null, so this checks that a fragment was found under the
        // tag.
        assertTrue(shown instanceof NestedFragment);
        assertEquals("nested page", ((TextView) shown.getView()).getText().toString());
        // Destroying the page ends its lifecycle inside the test.
        shell.pause().stop().destroy();
    }
}
