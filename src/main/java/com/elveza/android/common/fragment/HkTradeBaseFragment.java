/*
 * Base fragment for the trade screens that inflates the layout named by getLayoutId, then in
 * onActivityCreated finds the title bar and calls initView before opening readyLatch. Calls to
 * refresh2 or onFragmentInvisible that arrive before then are stored as pending flags and replayed
 * once the view is ready. After that, they post messages to a main-looper handler, which calls
 * onRefresh2 or onInvisible. The fragment is registered with EventBus from onCreate to onDestroy
 * and with LocaleManager from onAttach to onDetach. A locale change only sets localeChanged, which
 * subclasses check and clear.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AnimRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.ProgressDialogFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.intl.LocaleManager;
import com.elveza.service.hk.trade.model.TradeRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 港美股交易，基类Fragment
 */
public abstract class HkTradeBaseFragment extends BaseFragment implements LocaleManager.LocaleChangeListener {

    /**
     * Taken from the runtime class, so log lines carry the concrete subclass name rather than this
     * base class.
     */
    protected String logTag = getClass().getSimpleName();

    public Activity activity;
    /** root view*/
    protected View rootView;
    /** titleBar*/
    protected TradeTitleBar titleBar;
    /** 市场ID*/
    protected final String marketId = "116";
    /** 请求对话框*/
    protected ProgressDialogFragment progressDialog;
    /** app 级别上下文*/
    protected Context appContext;
    /**
     * Set by onLocaleChanged; subclasses read it on refresh to rebuild localized text and then
     * reset it to false.
     */
    protected boolean localeChanged = false;

    /**
     * A count of 1 means initView has not run yet; onActivityCreated drops it to 0 exactly once,
     * and the methods below only inspect the count.
     */
    protected CountDownLatch readyLatch = new CountDownLatch(1);
    private boolean refreshPending = false;
    private boolean invisiblePending = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    /**布局ID*/
    protected abstract int getLayoutId();

    /** 生命周期方法.*/
    protected abstract void initView();

    /**
     * Before the view is ready, only the pending flag is set. Afterwards a what=0 message is
     * posted, so onRefresh2 always runs on the main thread, even when refresh2 is called from
     * another thread.
     */
    public void refresh2(){
        if (readyLatch.getCount()==1){
            Logger.info(logTag,"hk refresh block start");
            refreshPending = true;
            Logger.info(logTag,"hk refresh block end");
        }else {
            Logger.info(logTag,"hk refresh at once");
            sendMessage(0, null);
        }
    }
    protected void onRefresh2() {
    }

    public void onFragmentInvisible(){
        // Same gating as refresh2, but posts what=1, which the handler routes to onInvisible.
        if (readyLatch.getCount()==1){
            Logger.info(logTag,"hk fragmentInvisible block start");
            invisiblePending = true;
            Logger.info(logTag,"hk fragmentInvisible block end");
        }else {
            Logger.info(logTag,"hk fragmentInvisible  at once");
            handler.sendEmptyMessage(1);
        }
    }

    public boolean onBackPressed2() {
        return false;
    }

    protected void onInvisible() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Registers for locale changes for the whole attached period; the matching removal in
        // onDetach keeps LocaleManager from holding a detached fragment.
        LocaleManager.getInstance().addListener(this);
    }

    @Override
    public void onDetach() {
        LocaleManager.getInstance().removeListener(this);
        super.onDetach();
    }

    @Override
    public void onLocaleChanged() {
        localeChanged = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on activity having been assigned in onAttach, which the fragment lifecycle runs
        // earlier.
        appContext = activity.getApplicationContext();
        // findViewById returns null if the subclass layout has no tradeTitleBar view, so
        // subclasses should not assume titleBar is set.
        titleBar = rootView.findViewById(R.id.tradeTitleBar);
        // A clickable root consumes touch events, so taps do not fall through to views stacked
        // beneath this fragment.
        rootView.setClickable(true);
        initView();

        // Counting down after initView means any replayed work sees initialized views. The
        // replayed call re-enters refresh2 or onFragmentInvisible, which now posts a message. If
        // both were requested, only the refresh is replayed.
        readyLatch.countDown();
        if (refreshPending){
            refresh2();
        }else if (invisiblePending){
            onFragmentInvisible();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registration of a class with no @Subscribe method; onHkTradeEvent below
        // satisfies that for every subclass.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Replaces the progressDialog reference, so hideProgressDialog dismisses only the most
     * recently shown dialog. Failures such as showing after state was saved are caught and printed
     * instead of thrown.
     */
    protected void showProgressDialog(int resId) {
        try {
            progressDialog = ProgressDialogFragment.newInstance("default",
                    getResources().getString(resId));
            Logger.info(logTag,"showProgressDialog "+getFragmentManager()+",child="+getChildFragmentManager());
            progressDialog.show(getChildFragmentManager(), null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void showProgressDialog(String tip) {
        try {
            progressDialog = ProgressDialogFragment.newInstance("default", tip);
            Logger.info(logTag,"showProgressDialog "+getFragmentManager()+",child="+getChildFragmentManager());
            progressDialog.show(getChildFragmentManager(), null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void hideProgressDialog() {
        try {
            Logger.info(logTag,"hideProgressDialog "+progressDialog);
          // dismissAllowingStateLoss lets hiding succeed even after the host has saved its state.
          if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
          }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void loginSuccess(){

    }


    protected abstract String getTradeType();

    /**
     * POSTING delivers on the thread that posted the TradeRequest, which is not necessarily the
     * main thread. The method is final, so subclasses react by overriding handleTradeEvent.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    final public void onHkTradeEvent(TradeRequest request) {
        handleTradeEvent(request);
    }

    public void handleTradeEvent(@NonNull TradeRequest request){
    }

    private void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Bound to the main looper: what 0 runs onRefresh2, what 1 runs onInvisible, and other codes
     * are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    onRefresh2();
                    break;
                case 1:
                    onInvisible();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Treats fragments whose view sits directly in the container with id viewId as occupying that
     * slot. One with the same class and tag is reused and shown, and every other one is hidden.
     * For example, with A(tag "x") and B(tag "y") in the slot, switching to B/"y" hides A and
     * shows B, while switching to C/"z" hides both and adds a new C.
     */
    public Fragment switchFragment(@NonNull FragmentManager manager, @IdRes int viewId, @NonNull Class<? extends Fragment> targetFrg,
                                   @NonNull String tag, @AnimRes int showAnimRes, @AnimRes int hideAnimRes, boolean addToBackStack,
                                   final Bundle args) {
        // 查找判断是否有已经显示的Fragment
        List<Fragment> fragmentList = manager.getFragments();
        Fragment targetFragment = null;
        List<Fragment> showingFrgList = new ArrayList<>();

        // Guards against a null fragment list so the scan simply finds nothing.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }

        for (Fragment frg : fragmentList) {
            if (frg != null && frg.getView() != null && frg.getView().getParent() != null
                    && ((ViewGroup) frg.getView().getParent()).getId() == viewId) {
                if (frg.getClass() == targetFrg && tag.equals(frg.getTag())) {
                    targetFragment = frg;
                } else {
                    showingFrgList.add(frg);
                }
            }
        }

        boolean newFragment = false;
        if (targetFragment == null) {
            if (args == null) {
                newFragment = true;
                // A new fragment is instantiated by class name, and receives args only when they
                // are non-null.
                targetFragment = Fragment.instantiate(AppContextHolder.getContext(), targetFrg.getCanonicalName());
            } else {
                newFragment = true;
                targetFragment = Fragment.instantiate(AppContextHolder.getContext(), targetFrg.getCanonicalName(), args);
            }
        }

        FragmentTransaction transaction = manager.beginTransaction();
        // Passing -1 for either animation skips custom animations entirely.
        if (showAnimRes != -1 && hideAnimRes != -1) {
            transaction.setCustomAnimations(showAnimRes, hideAnimRes, showAnimRes, hideAnimRes);
        }

        for (Fragment frg : showingFrgList) {
            transaction.hide(frg);
        }

        if (newFragment) {
            transaction.add(viewId, targetFragment, tag);
        } else {
            transaction.show(targetFragment);
        }

        // Back-stack transactions use commit, which throws if state is already saved. Otherwise
        // commitAllowingStateLoss tolerates that case.
        if (addToBackStack) {
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }

        return targetFragment;
    }

}
