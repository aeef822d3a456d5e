package com.elveza.android.mvp.activity;

import com.elveza.android.base.BaseActivity;

/**
 * 描述MVP模式下的{@link android.app.Activity} 基类
 *
 */
public class MvpBaseActivity extends BaseActivity {

}
