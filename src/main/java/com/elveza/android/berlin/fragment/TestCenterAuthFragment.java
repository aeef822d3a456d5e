/*
 * Holds the host activity until an external test-center app confirms authorization, and closes the
 * app's task otherwise. It starts that app's validation activity for result as request 1, with a
 * 3-second timeout. An authenticated reply removes this fragment. A reply carrying a login Intent
 * is pinned to the same package and started as request 2, and an OK result from it also removes
 * the fragment. Other outcomes of both requests end in exitApp, and a missing app leads to a
 * dialog whose only button exits.
 */
package com.elveza.android.berlin.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.elveza.android.base.BaseFragment;

public class TestCenterAuthFragment extends BaseFragment {

    private final Handler handler = new Handler();
    /**
     * Posted when the validation activity starts; if no result arrives within 3000 ms, the app
     * exits with a toast.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            exitApp(true);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        launchAuthorization();
    }

    /**
     * 若返回结果中含有待跳转的登录界面Intent,则先跳转至登录界面,登录完成后从第二个case继续跳转;
     * 若认证失败则退出应用。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Any result for request 1 cancels the pending timeout first, so it cannot exit
                // the app after a reply has arrived.
                handler.removeCallbacks(timeoutTask);
                if (data == null) {
                    exitApp(true);
                    break;
                }
                if (data.getBooleanExtra("authenticated", false)) {
                    removeSelf();
                } else {
                    Intent loginIntent = data.getParcelableExtra("loginIntent");
                    // The login Intent comes from another app's reply, so it is launched only
                    // after pinToTestCenter confirms it resolves into the expected package.
                    if (loginIntent != null && pinToTestCenter(loginIntent)) {
                        startActivityForResult(loginIntent, 2);
                    } else {
                        exitApp(true);
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    removeSelf();
                } else {
                    exitApp(true);
                }
                break;
            default:
                break;
        }
    }

    private void launchAuthorization() {
        final Activity activity = getActivity();
        Intent authIntent = new Intent();
        authIntent.setAction("com.elveza.android.testcenter.app.action.VALIDATE_AUTHORIZATION");
        authIntent.setPackage("com.elveza.android.testcenter.app");
        authIntent.putExtra("packageName", activity.getPackageName());
        authIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Starts the request only if some activity in that package handles the action; otherwise
        // the user is told to install the app.
        if (authIntent.resolveActivity(activity.getPackageManager()) != null) {
            startActivityForResult(authIntent, 1);
            handler.postDelayed(timeoutTask, 3000);
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("")
                    .setMessage("请先下载并安装 \"测试中心 APP\".")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitApp(false);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Resolves the Intent and rejects it unless the resolved component belongs to the expected
     * package. It then sets that exact component on the Intent and clears the URI-permission grant
     * flags, so starting it grants no access to this app's content URIs.
     */
    private boolean pinToTestCenter(Intent intent) {
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        ComponentName component = intent.resolveActivity(activity.getPackageManager());
        if (component == null || !"com.elveza.android.testcenter.app".equals(component.getPackageName())) {
            return false;
        }
        intent.setComponent(component);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return true;
    }

    /**
     * Removing the fragment is the only step on success; the host activity simply stays open.
     */
    private void removeSelf() {
        final FragmentActivity activity = getActivity();
        activity.getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
    }

    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity.
     */
    private void exitApp(boolean hasToast) {
        final FragmentActivity activity = getActivity();
        if (hasToast) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
        }
        ActivityCompat.finishAffinity(activity);
    }
}
