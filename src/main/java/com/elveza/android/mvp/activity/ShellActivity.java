/*
 * Hosts a single Fragment whose Class arrives as an intent extra. onCreate picks a layout with or
 * without a title bar, then adds the fragment to the container under a fixed tag unless one with
 * that tag already exists. The whole intent extras bundle becomes the fragment's arguments.
 */
package com.elveza.android.mvp.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;

import java.io.Serializable;

/**
 * 显示 {@link Fragment} 的 {@link android.app.Activity}，
 * class 是使用 {@see #EXTRA_SHELL_FRAGMENT_CLASS} 进行传递的。
 *
 */
public class ShellActivity extends BaseActivity {

    /**
     * 表示 {@link Fragment} 的 {@link Class}，用来在该Activity显示，同时作为该Fragment的tag
     */
    private static final String EXTRA_SHELL_FRAGMENT_CLASS = "shellFragmentClass";

    /**
     * 是否显示标题栏，默认false
     */
    private static final String EXTRA_SHOW_SHELL_TITLEBAR = "showShellTitleBar";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // 根据intent选择是否带标题栏的布局
        setContentView(intent.getBooleanExtra(EXTRA_SHOW_SHELL_TITLEBAR, false)
                ? R.layout.shell_with_titlebar_act
                : R.layout.shell_act);

        // 从intent中取出内嵌Fragment的Class，然后实例化建立Fragment的Transaction事务，将内嵌的Fragment加入到指定并且唯一的FrameLayout中。
        final Serializable shellFragmentClass = intent.getSerializableExtra(EXTRA_SHELL_FRAGMENT_CLASS);
        // If the extra is missing or is not a Class, the activity calls finish() after its layout
        // has already been set.
        if (shellFragmentClass instanceof Class) {
            FragmentManager fm = getSupportFragmentManager();
            // After recreation, the fragment manager restores the earlier fragment under the same
            // tag. Looking it up first avoids adding a second copy on top of it.
            Fragment shellFragment = fm.findFragmentByTag(EXTRA_SHELL_FRAGMENT_CLASS);
            if (shellFragment == null) {
                //noinspection unchecked
                shellFragment = Fragment.instantiate(this,
                        ((Class) shellFragmentClass).getName());
                // All intent extras, including the two shell keys, are passed to the fragment as
                // its arguments.
                shellFragment.setArguments(intent.getExtras());
                fm.beginTransaction().add(R.id.fl_shell_container, shellFragment,
                        EXTRA_SHELL_FRAGMENT_CLASS)
                        .commit();
            }
        } else {
            finish();
        }
    }
}
