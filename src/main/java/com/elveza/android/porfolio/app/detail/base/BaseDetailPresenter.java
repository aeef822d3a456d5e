/*
 * Base presenter for the portfolio detail screen. The constructor pulls the code, root view and
 * title bar from a DetailHost, then builds the top, trend, adjust and pie segments on child views
 * looked up by id. The kind of top segment is chosen from the concrete presenter class. Subclasses
 * fill portfolioId and ownerUid and override the no-op hooks, which the trend tab listener and the
 * index selection dialog call back into. Both the dialog and the title bar's right button branch
 * on whether ownerUid matches the current account.
 */
package com.elveza.android.porfolio.app.detail.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.display.model.CancellableHandler;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.detail.PfDetailPage;
import com.elveza.android.porfolio.app.detail.PfNewDetailPage;
import com.elveza.android.porfolio.app.segment.PfDetailAdjustSegment;
import com.elveza.android.porfolio.app.segment.PfDetailPieSegment;
import com.elveza.android.porfolio.app.segment.PfDetailTopBaseSegment;
import com.elveza.android.porfolio.app.segment.PfDetailTopContestSegment;
import com.elveza.android.porfolio.app.segment.PfDetailTopRealSegment;
import com.elveza.android.porfolio.app.segment.PfDetailTopVirtualSegment;
import com.elveza.android.porfolio.app.segment.PfDetailTrendSegment;
import com.elveza.android.porfolio.helper.DialogUtil;
import com.elveza.android.porfolio.helper.PfDetailUtils;
import com.elveza.android.porfolio.ui.PfDetailBottomView;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

/**
 * 详情页面-presenter 基类
 */
public abstract class BaseDetailPresenter implements ActivityResultHandler {

    /**
     * Not assigned in this class; passed unchanged to onSelectionChanged when the index of another
     * user's portfolio is switched.
     */
    protected String portfolioId;
    protected String detailCode;
    /**
     * Index code; set through setCode so that displayName is always resolved from it at the same
     * time.
     */
    protected String code;
    protected String displayName;
    /**
     * Not assigned here; compared with the current account's UID to tell the user's own portfolios
     * from other users' portfolios.
     */
    protected String ownerUid;

    private Context context;
    protected DetailHost host;

    protected EMTitleBar titleBar;
    protected PfDetailBottomView bottomView;
    protected PfDetailTopBaseSegment topSegment;
    protected PfDetailTrendSegment trendSegment;
    protected PfDetailAdjustSegment adjustSegment;
    protected PfDetailPieSegment pieSegment;

    public BaseDetailPresenter(DetailHost host) {
        this.host = host;
        detailCode = this.host.getCode();
        View view = this.host.getView();
        // Without a view the constructor stops here, leaving context and every view and segment
        // field null.
        if (view == null) return;
        context = view.getContext();

        // 通用view
        titleBar = this.host.getTitleBar();
        bottomView = view.findViewById(R.id.cv_detail_bottom);

        // 初始视图
        topSegment = createTopSegment(host.getFragment(), view.findViewById(R.id.ll_detail_top));
        trendSegment = new PfDetailTrendSegment(host.getFragment(), view.findViewById(R.id.ll_detail_trend));
        // Forwards every trend tab selection to the onTrendSelected hook, which subclasses
        // override.
        trendSegment.setTabListener(new PfDetailTrendSegment.TabIndexListener() {
            @Override
            public void onTabSelected(int position) {
                onTrendSelected(position);
            }
        });
        adjustSegment = new PfDetailAdjustSegment(host.getFragment(), view.findViewById(R.id.ll_detail_adjust));
        pieSegment = new PfDetailPieSegment(host.getFragment(), view.findViewById(R.id.ll_detail_pie));
    }

    /**
     * trend-tab 选中监听
     */
    protected void onTrendSelected(int position) {
        // do nothing
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Hands the handler to the event dispatcher supplied by the host.
     */
    protected void handleAction(CancellableHandler handler) {
        host.getDisplay().addHandler(handler);
    }

    /**
     * 创建 top-segment
     *
     * @param fragment {@link Fragment}
     * @param view     top-segment 的 parent-view
     * @return 返回对应的 top-segment
     */
    private PfDetailTopBaseSegment createTopSegment(Fragment fragment, View view) {
        // The PfNewDetailPage check comes first, so a class matching both types gets the
        // real-portfolio segment. Anything matching neither gets the virtual one.
        if (this instanceof PfNewDetailPage) {
            // 真股组合
            return new PfDetailTopRealSegment(fragment, view);
        }
        if (this instanceof PfDetailPage) {
            // 比赛组合
            return new PfDetailTopContestSegment(fragment, view);
        }
        // 虚拟组合
        return new PfDetailTopVirtualSegment(fragment, view);
    }

    /**
     * A null or empty uid yields false, so an unknown owner never counts as the current user.
     */
    protected static boolean isSelf(String uid) {
        return !TextUtils.isEmpty(uid) && uid.equals(AccountManager.currentUser.getUID());
    }

    /**
     * Maps a local type to the API string: 0 gives "1", 1 gives "2", 3 gives "4" and 4 gives "0".
     * 2 or any other value falls through to "3".
     */
    protected static String toApiType(int type) {
        String value;
        switch (type) {
            case 0:
                value = String.valueOf(1);
                break;
            case 1:
                value = String.valueOf(2);
                break;
            case 3:
                value = String.valueOf(4);
                break;
            case 4:
                value = String.valueOf(0);
                break;
            default:
                value = String.valueOf(3);
                break;
        }
        return value;
    }

    protected void setCode(String code) {
        this.code = code;
        displayName = resolveName(code);
    }

    private static String resolveName(String code) {
        return PfDetailUtils.getIndexName(code);
    }

    protected void showSelectDialog() {
        // Preselects the entry whose name matches the name resolved from the current code. If no
        // entry matches, the first entry stays selected.
        int sel = 0;
        for (int i = 0; i < PfDetailUtils.INDEX_NAMES.length; i++) {
            if (PfDetailUtils.INDEX_NAMES[i].equals(resolveName(code))) {
                sel = i;
                break;
            }
        }
        DialogUtil.showSingleChoice(getContext(), PfDetailUtils.INDEX_NAMES, sel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Picking the name already shown only closes the dialog. Otherwise the trend
                // segment gets the new name. The index code then goes to onNameSelected when
                // ownerUid equals the current UID, or to onSelectionChanged with portfolioId
                // otherwise. Both displayName and ownerUid are dereferenced here, so setCode must
                // have run and the owner must be set before the dialog is shown.
                if (displayName.equals(PfDetailUtils.INDEX_NAMES[which])) {
                    return;
                }
                // 名称
                String name = PfDetailUtils.INDEX_NAMES[which];
                // 代码
                String indexCode = PfDetailUtils.getIndexCode(name);
                // 保存指数识别码
                trendSegment.setIndexIdentifier(name);
                // 自己的组合
                if (ownerUid.equals(AccountManager.currentUser.getUID())) {
                    onNameSelected(indexCode);
                } else {
                    // 他人的组合
                    onSelectionChanged(portfolioId, indexCode);
                }
            }
        });
    }

    /**
     * 设置右侧按钮
     */
    protected void refreshRightButton(boolean showOperation) {
        // An own portfolio always shows the right button. For other users' portfolios it shows
        // only when the user is logged in and showOperation is true.
        if (isSelf(ownerUid)) {
            // 自己组合
            titleBar.setRightText(LocaleResources.getString("", ""));
            titleBar.showRightCtv();
        } else {
            // 他人组合
            titleBar.setRightText(LocaleResources.getString("", ""));
            if (AccountManager.isLoggedIn()) {
                if (showOperation) {
                    titleBar.showRightCtv();
                } else {
                    titleBar.hiddenRightCtv();
                }
            } else {
                titleBar.hiddenRightCtv();
            }
        }
    }

    /**
     * 指数切换(自己的组合)
     *
     * @param code 指数代码
     */
    protected void onNameSelected(String code) {
        // do nothing
    }

    /**
     * 指数切换
     *
     * @param portfolioId 组合id
     * @param code        指数代码
     */
    protected void onSelectionChanged(String portfolioId, String code) {
        // do nothing
    }

    /**
     * The default ignores all results; subclasses override it to react to them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
    }

}
