/*
 * Base activity that swaps fragments into one container and sends the back key to the fragment
 * shown last. Opening a fragment hides the soft keyboard, stores its tag in the static
 * KaihuConstants.currentFragmentTag, then asks FragmentUtils to show it. onKeyDown later looks up
 * that tag, lets the fragment handle back, and otherwise finishes the activity. The tag is static,
 * so whichever activity opened a fragment most recently decides which fragment back reaches.
 */
package com.elveza.android.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.util.KaihuConstants;
import com.elveza.android.util.FragmentUtils;
import com.elveza.kaihu.R;

public class KaihuBaseActivity extends BaseActivity {

    protected Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
    }

    public void showFragment(Class<? extends Fragment> clazz) {
        // The class's simple name is the tag, so showing the same class again reuses the tag that
        // onKeyDown looks up.
        openFragment(R.id.kaihu_fragment_container, clazz, clazz.getSimpleName());
    }

    public Fragment openFragment(int containerLayoutId, Class<? extends Fragment> clazz,
                                 String tag) {
        hideKeyboard();
        // Recorded before the fragment is shown, so a later back press finds this fragment by its
        // tag.
        KaihuConstants.currentFragmentTag = tag;
        return FragmentUtils.showFragmentAnimated(getSupportFragmentManager(), containerLayoutId, clazz, tag, -1, -1, true);
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide from, so nothing is done.
        if (getCurrentFocus() != null) {
            imManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽掉返回按钮
            KaihuBaseFragment lastFragment = (KaihuBaseFragment) getSupportFragmentManager().findFragmentByTag(KaihuConstants.currentFragmentTag);
            if (lastFragment != null && lastFragment.isAdded()) {
                if (lastFragment.onBackPressed()) {
                    //子类回退事件的处理
                    return true;
                }
            }
            // If the fragment does not consume back, the whole activity closes instead of popping
            // a back stack. Returning true keeps super from handling the key.
            finish();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
