/*
 * Base class for the pages of the account-opening flow. onAttach keeps the context, onCreate looks
 * up KaihuService through ModuleRouter and registers on the default EventBus, and onCreateView
 * inflates the subclass layout, finds the title bar and next button, then calls initView. Every
 * KaihuResponse posted on the bus reaches each registered page on the main thread and is routed to
 * complete or error. checkNetError and the loading-dialog helpers support the error path. Moving
 * between pages goes through the hosting KaihuBaseActivity, which openFragment and backToFragment
 * cast the activity to.
 */
package com.elveza.android.common.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.common.activity.KaihuBaseActivity;
import com.elveza.android.kaihu.api.KaihuService;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.response.KaihuResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开户流程页面基类：载入布局与标题栏、“下一步”按钮，经 {@link KaihuService} 发请求，
 * 把应答（{@link KaihuResponse}）分给 complete / error，并在开户容器页中切换页面。
 */
public abstract class KaihuBaseFragment extends BaseFragment {

    /**
     * Uses the runtime class, so each subclass logs under its own simple name.
     */
    protected final String mLogTag = getClass().getSimpleName();
    /**
     * Set in onAttach and null before it; the loading dialog and the input-method calls depend on
     * it.
     */
    protected Context mContext;
    protected View mParentView;
    protected EMTitleBar mTitleBarView;
    protected Button mNextButton;
    /**
     * Looked up once per page in onCreate, before any view exists.
     */
    protected KaihuService mKaihuApi;
    /** 开户服务地址: the account-opening address of the trade global configuration */
    protected String mBaseUrl = TradeGlobalConfigManager.getInstance().BASE_URL_KAIHU;
    /**
     * Built lazily by showLoadingDialog and reused for the page's whole life.
     */
    private Dialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKaihuApi = ModuleRouter.getService(KaihuService.class);
        // Paired with the unregister in onDestroy; every page that is still registered receives
        // each KaihuResponse, not only the one that sent the request.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mParentView = inflater.inflate(getLayoutId(), container, false);
        mTitleBarView = mParentView.findViewById(R.id.view_title_bar_layout);
        mNextButton = mParentView.findViewById(R.id.button_kaihu_next);
        // initView runs after the title bar and next button are looked up, so subclasses can use
        // both; either is null if the layout lacks that id.
        initView();
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting waits until the view is attached and laid out; the check is repeated inside
        // because the page may have been removed or hidden by the time the post runs.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && !isHidden()) {
                    onAnimationLoaded();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing triggers a reload; hiding a page does nothing here.
        if (!hidden) {
            onAnimationLoaded();
        }
    }

    /** 页面显示出来后调用（首次布局完成及每次重新显示时），子页面在此加载数据 */
    protected void onAnimationLoaded() {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // A still-showing Dialog would outlive the page, so it is dismissed before the fragment is
        // torn down.
        hideLoadingDialog();
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /** 请求成功的应答 */
    protected void complete(KaihuResponse response) {
    }

    /** 请求失败的应答 */
    protected void error(KaihuResponse response) {
    }

    /** 返回键：返回 true 表示页面已处理 */
    public boolean onBackPressed() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KaihuResponse response) {
        // Responses arriving after the page has been detached are dropped; hidden but still added
        // pages still handle them.
        if (!isAdded()) {
            return;
        }
        if (response.success) {
            complete(response);
        } else {
            error(response);
        }
    }

    protected void printEvent(KaihuResponse response) {
        Logger.info(mLogTag, "statusCode=" + response.statusCode + ", success=" + response.success
                + ", message=" + response.msg);
    }

    protected void checkNetError(KaihuResponse response) {
        // Shows the server's message by default.
        checkNetError(response, true);
    }

    /**
     * 请求失败：关闭加载框。服务端未应答（无消息，即网络不通）时提示网络异常并返回 false；
     * 服务端应答了错误时返回 true，showMessage 为 true 则提示服务端的消息。
     */
    protected boolean checkNetError(KaihuResponse response, boolean showMessage) {
        hideLoadingDialog();
        String message = response.msg;
        // A null or empty msg means no server answer, so the network hint is shown whatever
        // showMessage says.
        if (TextUtils.isEmpty(message)) {
            ToastUtil.show(LocaleResources.getString("zuvpkn", "您的网络好像不太流畅，请检查您的网络设置后重试。"));
            return false;
        }
        if (showMessage) {
            ToastUtil.show(message);
        }
        return true;
    }

    protected void setTitleBarText(String title) {
        if (mTitleBarView != null) {
            mTitleBarView.setTitleText(title);
        }
    }

    /** 标题栏左侧为返回键 */
    protected void setLeftAsBack(View.OnClickListener listener) {
        if (mTitleBarView != null) {
            mTitleBarView.setLeftText(LocaleResources.getString("kaihu_back", "返回"));
            mTitleBarView.setLeftCtvOnClickListener(listener);
        }
    }

    protected void showLoadingDialog() {
        // Built once and not cancelable, so Back cannot dismiss it while a request runs.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(mContext);
            loadingDialog.setContentView(R.layout.dialog_kaihu_loding);
            loadingDialog.setCancelable(false);
        }
        // Prevents calling show on a dialog that is already on screen.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showProgressBar() {
        showLoadingDialog();
    }

    public void hideProgressBar() {
        hideLoadingDialog();
    }

    /** 为当前获得焦点的输入框弹出软键盘 */
    protected void showSoftInput() {
        // Does nothing when the view is not created yet or no input field holds focus.
        View focused = mParentView == null ? null : mParentView.findFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token is needed to close the keyboard; before onCreateView nothing is hidden.
        if (mParentView != null) {
            imm.hideSoftInputFromWindow(mParentView.getWindowToken(), 0);
        }
    }

    /** 在开户容器中打开下一页 */
    protected Fragment openFragment(Class<? extends KaihuBaseFragment> clazz) {
        // The page's simple class name is the tag, so every page of one class shares the same tag
        // in the container.
        return ((KaihuBaseActivity) getActivity()).openFragment(R.id.kaihu_fragment_container, clazz, clazz.getSimpleName());
    }

    /** 打开下一页，并把 bundle 作为它的页面参数（目标页以 getParameter("") 读取） */
    protected Fragment openFragment(Class<? extends KaihuBaseFragment> clazz, Bundle bundle) {
        Fragment fragment = openFragment(clazz);
        // The bundle is attached after the page is opened; a result that is not a BaseFragment
        // gets no parameter.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setParameter("", bundle);
        }
        return fragment;
    }

    /** 回到已打开过的某一页 */
    protected void backToFragment(Class<? extends KaihuBaseFragment> clazz) {
        ((KaihuBaseActivity) getActivity()).showFragment(clazz);
    }
}
