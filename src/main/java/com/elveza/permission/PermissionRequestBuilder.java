/*
 * Collects the permissions and callbacks through chained calls, then start() decides the outcome:
 * it checks each permission with PermissionChecker and, if any is missing, adds a RequestFragment
 * that holds this builder and the missing names. The fragment asks in onCreate, builds the denied
 * list in its result handler, removes itself and hands the list to deliver(). Callbacks set after
 * start() can miss a result that is delivered at once.
 */
package com.elveza.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elveza.permission.model.PermissionAction;
import com.elveza.permission.model.PermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of an activity. When all are already held the granted
 * callback runs at once; otherwise the system dialog is shown through a headless fragment and the
 * granted callback gets every permission, or the denied callback the ones refused.
 */
public class PermissionRequestBuilder {

    /**
     * The request code is appended to this tag, so each code gets its own fragment tag.
     */
    private static final String FRAGMENT_TAG = "em_permission_request";

    private final Activity activity;
    /**
     * Used both as the system request code and as the tag suffix.
     */
    private int requestCode = 1;
    /**
     * Each call adds to the list; duplicates are kept.
     */
    private final List<String> permissions = new ArrayList<>();
    private PermissionCallback grantedCallback;
    private PermissionCallback deniedCallback;

    private PermissionRequestBuilder(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequestBuilder with(Activity activity) {
        return new PermissionRequestBuilder(activity);
    }

    public PermissionRequestBuilder requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequestBuilder permissions(String... permissions) {
        if (permissions != null) {
            this.permissions.addAll(Arrays.asList(permissions));
        }
        return this;
    }


    public PermissionRequestBuilder onGranted(PermissionCallback callback) {
        this.grantedCallback = callback;
        return this;
    }

    public PermissionRequestBuilder onDenied(PermissionCallback callback) {
        this.deniedCallback = callback;
        return this;
    }

    public PermissionRequestBuilder onGranted(final PermissionAction action) {
        // A null action clears the granted callback rather than keeping the previous one.
        return onGranted(action == null ? null : new PermissionCallback() {
            @Override
            public void onResult(List<String> permissions) {
                action.onAction(permissions);
            }
        });
    }

    public PermissionRequestBuilder onDenied(final PermissionAction action) {
        return onDenied(action == null ? null : new PermissionCallback() {
            @Override
            public void onResult(List<String> permissions) {
                action.onAction(permissions);
            }
        });
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionChecker.check(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // The granted callback receives the whole requested list, not an empty one.
            deliver(null);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.builder = this;
        fragment.missing = missing.toArray(new String[0]);
        FragmentManager manager = activity.getFragmentManager();
        // The state-loss variant lets the commit go ahead even after the activity saved its state.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG + requestCode).commitAllowingStateLoss();
    }

    /**
     * Null denied means everything was granted.
     */
    void deliver(List<String> denied) {
        // An empty list is treated like null, so it also counts as all granted.
        if (denied == null || denied.isEmpty()) {
            if (grantedCallback != null) {
                // The callback receives a copy of every requested permission, including those that
                // were already held.
                grantedCallback.onResult(new ArrayList<>(permissions));
            }
        } else if (deniedCallback != null) {
            deniedCallback.onResult(denied);
        }
    }

    /**
     * Invisible fragment that shows the system permission dialog and receives its answer.
     */
    public static class RequestFragment extends Fragment {
        PermissionRequestBuilder builder;
        String[] missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) {
                // Recreated by the system without its request: nothing to ask for.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, builder.requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A result entry that is missing or not GRANTED counts as denied. For example,
                // missing {CAMERA, RECORD_AUDIO} with results {GRANTED, DENIED} gives denied
                // [RECORD_AUDIO].
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // An empty answer counts every missing permission as denied.
            if (permissions.length == 0) {
                denied.addAll(Arrays.asList(missing));
            }
            // The fragment removes itself before delivering, so its tag is free again for a later
            // request with the same code.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            builder.deliver(denied);
        }
    }
}
