/*
 * Base screen for trading pages: it inflates an optional layout, registers with EventBus in
 * onCreate and unregisters in onDestroy, and passes each TradeRequest event to an overridable
 * hook. Refresh and invisible requests that arrive before onActivityCreated are only recorded as
 * flags, and onActivityCreated replays them when it opens a one-shot latch. Requests made after
 * that go as messages to a main-looper Handler, which calls the refreshBlocked or
 * fragmentInvisibleBlocked hooks. The class also provides progress and alert dialog helpers, a
 * show-or-add helper for fragments in a container, and storage of Message lists as JSON through
 * HttpSender under a string key.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.storage.cache.HttpSender;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.trade.request.TradeRequest;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易界面的父类
 */
public class TradeBaseFragment extends TBaseFragment {

    /**
     * Message codes for mBaseHandler; refresh() and fragmentInvisible() post them only after the
     * latch has opened.
     */
    private static final int MSG_FRAGFENT_INVISIBLE = 0x1;
    private static final int MSG_REFRESH = 0x0;
    public static final String STYLE_MODIFY_ENTRUST_DATA = "style_modify_entrust_data";
    public static final String STYLE_MODIFY_ENTRUST = "style_modify_entrust";
    public static final String TRADE_TITLE = "TRADE_TITLE";
    protected Activity mActivity;
    protected String TAG = this.getClass().getSimpleName();

    protected ProgressDialogFragment mProgressDialog;


    protected View mRootView;
    protected ScrollView mScrollView;
    protected boolean isOpenNativeTrade = true;
    /**
     * One-shot gate: a count of 1 means onActivityCreated has not run yet. It is counted down
     * there and never reset, so every later refresh or invisible request goes straight to the
     * handler.
     */
    private CountDownLatch mCDL = new CountDownLatch(1);
    /**
     * Set by refresh() while the gate is closed, so that onActivityCreated can replay the refresh.
     */
    private boolean mShouldInvokeRefresh = false;
    /**
     * Set by fragmentInvisible() while the gate is closed and cleared by fragmentVisible(). It is
     * checked only when no refresh is pending.
     */
    private boolean mShouldInvokeFragmentInvisible = false;
    /**
     * Bound to the main looper, so the hooks run on the UI thread no matter which thread calls
     * refresh() or fragmentInvisible().
     */
    private Handler mBaseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    refreshBlocked();
                    break;
                case MSG_FRAGFENT_INVISIBLE:
                    fragmentInvisibleBlocked();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Tracks a single alert dialog: showToastDialog dismisses the previous one before it replaces
     * it.
     */
    private AlertDialog mDialog;

    /**
     * 登录超时时关闭当前页面
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the login-timeout action finishes the host, and only while an activity is
            // attached.
            if (intent != null && "message_login_timeout".equals(intent.getAction()) && getActivity() != null) {
                getActivity().finish();
            }
        }
    };


    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If getLayoutId() is not -1, that layout is inflated without a parent into mRootView,
        // using mActivity from onAttach. If it is -1, the superclass view is used and mRootView
        // stays unset.
        View view = null;
        if (getLayoutId() != -1) {
            mRootView = LayoutInflater.from(mActivity).inflate(getLayoutId(), null);
            view = mRootView;
        } else {
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * 注册事件总栈
     */
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every instance registers, so at least one @Subscribe method must exist for EventBus to
        // accept it; onTradeEvent provides that method for every subclass. This registration is
        // paired with unregister in onDestroy.
        registerEventBus();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclasses set up their views here, before the gate opens, so any replayed or later
        // refresh finds those views ready.
        initViewLastChance();
        mCDL.countDown();

        // At most one deferred action is replayed. A pending refresh wins, and a pending invisible
        // flag is then ignored.
        if (mShouldInvokeRefresh) {
            refresh();
        } else if (mShouldInvokeFragmentInvisible) {
            fragmentInvisible();
        }
    }

    protected int getLayoutId() {
        return -1;
    }

    protected void initViewLastChance() {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public boolean onBackPressed() {
        return false;
    }

    //================================== refresh method

    public void refresh() {
        // For example, if refresh() is called before onActivityCreated, the count is 1 and only
        // the flag is set. Once the count reaches 0, each call posts MSG_REFRESH and
        // refreshBlocked runs later on the main thread.
        if (mCDL.getCount() == 1) {
            Logger.info(TAG, "refresh block start");
            mShouldInvokeRefresh = true;
            Logger.info(TAG, "refresh block end");
        } else {
            Logger.info(TAG, "refresh at once");
            mBaseHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /**
     * Subclass hook, run on the main thread by mBaseHandler.
     */
    protected void refreshBlocked() {

    }

    public void fragmentInvisible() {
        if (mCDL.getCount() == 1) {
            Logger.info(TAG, "fragmentInvisible block start");
            mShouldInvokeFragmentInvisible = true;
            Logger.info(TAG, "fragmentInvisible block end");
        } else {
            Logger.info(TAG, "fragmentInvisible  at once");
            mBaseHandler.sendEmptyMessage(MSG_FRAGFENT_INVISIBLE);
        }
    }

    /**
     * Cancels an invisible notification that is deferred and not yet replayed. It has no effect on
     * a message that was already posted.
     */
    public void fragmentVisible() {
        mShouldInvokeFragmentInvisible = false;
    }

    protected void fragmentInvisibleBlocked() {

    }
    //========================================

    public boolean getShowDialog() {
        // Returns the showsDialog flag of the most recently created progress dialog, not whether
        // that dialog is on screen now. It returns false if no dialog was ever created.
        if (mProgressDialog != null) {
            return mProgressDialog.getShowsDialog();
        }
        return false;
    }

    public void showProgressDialog(int resId) {
        //Activity 状态失效，不处理
        try {
            // Nothing is shown when no activity is attached or the activity is finishing, and any
            // exception thrown while showing is swallowed.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // Each call creates a new dialog and overwrites mProgressDialog, so hideProgressDialog
            // dismisses only the latest one.
            mProgressDialog = ProgressDialogFragment.newInstance("default", getResources().getString(resId));
            Logger.info(TAG, "showProgressDialog " + getFragmentManager() + ",child=" + getChildFragmentManager());
            mProgressDialog.show(getChildFragmentManager(), null);
        } catch (Exception e) {
        }

    }

    public void showProgressDialog(String message) {
        try {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            ProgressDialogFragment dialog = ProgressDialogFragment.newInstance("default", message);
            mProgressDialog = dialog;
            Logger.info(TAG, "showProgressDialog " + getFragmentManager() + ",child=" + getChildFragmentManager());
            dialog.show(getChildFragmentManager(), null);
        } catch (Exception e) {
        }

    }

    public void hideProgressDialog() {
        Logger.info(TAG, "hideProgressDialog " + mProgressDialog);
        try {
            if (mProgressDialog != null) {
                // dismissAllowingStateLoss lets hiding work even after the instance state has been
                // saved.
                mProgressDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * POSTING delivers on the thread that posted the event, so onHandleTradeEvent may run off the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onTradeEvent(TradeRequest tradeRequest) {
        onHandleTradeEvent(tradeRequest);
    }

    public void onHandleTradeEvent(TradeRequest tradeRequest) {
    }

    /**
     * @param enterAnim      进入动画
     * @param exitAnim       退出动画
     * @param addToBackStack 是否加入回退栈
     */
    public Fragment showOrCreateFragment(FragmentManager fm, int containRid, Class<? extends Fragment> cls, String tag, int enterAnim, int exitAnim, boolean addToBackStack, Bundle bundle) {
        // Only fragments whose view is a direct child of the containRid container are considered.
        // A fragment that matches both cls and tag is reused, and every other fragment in that
        // container is hidden.
        List<Fragment> fs = fm.getFragments();
        List<Fragment> hideFragments = new ArrayList<Fragment>();
        Fragment fragment = null;
        if (fs == null) {
            fs = new ArrayList<Fragment>();
        }
        for (Fragment f : fs) {
            if (f != null && f.getView() != null && f.getView().getParent() != null && ((ViewGroup) f.getView().getParent()).getId() == containRid) {
                // tag must not be null, because equals is called on it for each candidate
                // fragment.
                if (f.getClass() == cls && tag.equals(f.getTag())) {
                    fragment = f;
                } else {
                    hideFragments.add(f);
                }
            }
        }
        boolean doCreateFragment = false;
        if (fragment == null) {
            if (bundle == null) {
                // No match was found, so a new instance is built by class name, with the bundle as
                // arguments when one is given.
                fragment = Fragment.instantiate(AppContextHolder.getContext(), cls.getCanonicalName());
            } else {
                fragment = Fragment.instantiate(AppContextHolder.getContext(), cls.getCanonicalName(), bundle);
            }
            doCreateFragment = true;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Animations apply only when both ids are not -1, and the same pair is also used for the
        // pop direction.
        if (enterAnim != -1 && exitAnim != -1) {
            ft.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
        }
        for (Fragment f : hideFragments) {
            ft.hide(f);
        }
        if (doCreateFragment) {
            ft.add(containRid, fragment, tag);
        } else {
            ft.show(fragment);
        }
        // Transactions added to the back stack use commit(), which fails after state save. All
        // others use commitAllowingStateLoss.
        if (addToBackStack) {
            ft.addToBackStack(null);
            ft.commit();
        } else {
            ft.commitAllowingStateLoss();
        }
        return fragment;
    }


    /**
     * Serializes the list to JSON and stores it under key through HttpSender. Any failure is
     * printed and the data is not stored.
     */
    protected void writeData(String key, List<com.elveza.service.trade.bean.Message> messages) {
        String data = JsonUtil.toJson(messages);
        HttpSender httpSender;
        try {
            httpSender = new HttpSender(AppContextHolder.getContext());
            httpSender.write(key, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected List<com.elveza.service.trade.bean.Message> readData(String key) {
        String data = null;
        HttpSender httpSender;
        try {
            httpSender = new HttpSender(AppContextHolder.getContext());
            data = httpSender.read(key);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The TypeToken keeps the generic element type, so the JSON is read back as a list of
        // Message objects.
        Type collectionType = new TypeToken<ArrayList<com.elveza.service.trade.bean.Message>>() {
        }.getType();
        // If reading failed, data is still null when it is passed on.
        return (List) JsonUtil.fromJson(data, collectionType);
    }

    /**
     * default title and a dismiss button will be shown
     */
    protected void showToastDialog(String msg) {
        showToastDialog(LocaleResources.getString("", ""), msg, null, true);
    }

    /**
     * default title and a dismiss button will be shown
     */
    protected void showToastDialog(String msg, DialogInterface.OnDismissListener listener, boolean isCancel) {
        showToastDialog(LocaleResources.getString("", ""), msg, listener, isCancel);
    }

    /**
     * Replaces any existing dialog with a new one whose single button only dismisses it. The
     * caller's listener, if not null, runs on every dismissal, whether by the button, by
     * cancelling or by closeDialogIfNeed.
     */
    public void showToastDialog(String title, String msg, final DialogInterface.OnDismissListener listener, boolean isCancel) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = DialogUtil.createDialog(mActivity, title, msg, LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }

            }
        });
        // When isCancel is false, back presses and outside touches cannot close the dialog; only
        // the button can.
        mDialog.setCancelable(isCancel);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Dismisses only the dialog currently tracked in mDialog, and only if it is showing.
     */
    protected void closeDialogIfNeed() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
