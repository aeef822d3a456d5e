/*
 * Builds the trading home screen for users without an account from stacked segments inside a
 * scroll view: login, TradeIndexJggSegment, card, guide and service. Each segment is registered as
 * an observer of the fragment's custom lifecycle. The title bar controller comes from outside
 * through setTitleBar and has to be set before onViewCreated, because initLoginSegment anchors it
 * at once. On every custom resume, if the configured grid or cards contain a new-stocks entry, the
 * presenter requests new-stock data, and onNewStocksResult passes the reply to the grid and card
 * segments.
 */
package com.elveza.android.trade.index.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.elveza.android.mvp.fragment.MvpBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.index.presenter.TradeIndexNoAccountContract;
import com.elveza.android.trade.index.presenter.TradeIndexNoAccountPresenter;
import com.elveza.android.trade.index.segment.TradeIndexCardSegment;
import com.elveza.android.trade.index.segment.TradeIndexGuideSegment;
import com.elveza.android.trade.index.segment.TradeIndexJggSegment;
import com.elveza.android.trade.index.segment.TradeIndexLoginSegment;
import com.elveza.android.trade.index.segment.TradeIndexServiceSegment;
import com.elveza.emis.lib.ui.titlebar.TitleBarScrollController;
import com.elveza.home.bean.TradeIndexCard;
import com.elveza.home.bean.TradeIndexNinePalace;
import com.elveza.home.config.TradeIndexConfigManager;
import com.elveza.service.market.bean.ipo.NewStocksResp;

import java.util.ArrayList;

import skin.lib.Reskinnable;
import skin.lib.SkinTheme;

public class TradeIndexNoAccountFragment extends MvpBaseFragment implements TradeIndexNoAccountContract.NoAccountView {

    private NestedScrollView scrollContainer;
    /**
     * Supplied by the host through setTitleBar and null until then; it is used both at view
     * creation and on every scroll.
     */
    private TitleBarScrollController titleBar;

    private TradeIndexLoginSegment loginSegment;
    private TradeIndexJggSegment jggSegment;
    private TradeIndexCardSegment cardSegment;

    /**
     * Segments that receive reSkin calls; each is added as it is initialized.
     */
    private ArrayList<Reskinnable> segments = new ArrayList<>();
    private TradeIndexNoAccountPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.td_index_no_account_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // The presenter is created last, and refreshPresenter skips the request while it is still
        // null.
        initScrollContainer(view);
        initLoginSegment(view);
        initJggSegment(view);
        initCardSegment(view);
        initGuideSegment(view);
        initServiceSegment(view);
        initPresenter();
    }

    private void initPresenter() {
        presenter = new TradeIndexNoAccountPresenter(this);
        getCustomLifecycle().addObserver(presenter);
    }

    private void initScrollContainer(View view) {
        scrollContainer = view.findViewById(R.id.sv_container);
        scrollContainer.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Each scroll event passes the current offset together with the login segment's
                // anchor, so the title bar can change its look as the login area scrolls out of
                // view.
                titleBar.setScrollY(y).setAnchor(loginSegment.getTitleBarAnchor()).apply();
            }
        });
    }

    private void initLoginSegment(View view) {
        // Its anchor is applied to the title bar right away, which needs setTitleBar to have been
        // called first.
        loginSegment = new TradeIndexLoginSegment(this, view.findViewById(R.id.seg_trade_index_login));
        getCustomLifecycle().addObserver(loginSegment);

        //初始化标题栏
        titleBar.setAnchor(loginSegment.getTitleBarAnchor()).apply();
        segments.add(loginSegment);
    }

    private void initJggSegment(View view) {
        jggSegment = new TradeIndexJggSegment(this, view.findViewById(R.id.rv_jgg));
        getCustomLifecycle().addObserver(jggSegment);

        segments.add(jggSegment);
    }

    private void initCardSegment(View view) {
        cardSegment = new TradeIndexCardSegment(this, view.findViewById(R.id.seg_trade_index_card));
        getCustomLifecycle().addObserver(cardSegment);
    }

    private void initGuideSegment(View view) {
        TradeIndexGuideSegment guideSegment = new TradeIndexGuideSegment(this, view.findViewById(R.id.seg_trade_index_guide));
        getCustomLifecycle().addObserver(guideSegment);
        segments.add(guideSegment);
    }

    private void initServiceSegment(View view) {
        TradeIndexServiceSegment guideSegment = new TradeIndexServiceSegment(this, view.findViewById(R.id.seg_trade_index_service));
        getCustomLifecycle().addObserver(guideSegment);
        segments.add(guideSegment);
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // Repeated on every resume so new-stock data stays current whenever the page returns to
        // the foreground.
        refreshPresenter();
    }

    public void setTitleBar(TitleBarScrollController titleBar) {
        this.titleBar = titleBar;
    }

    private void refreshPresenter() {
        // The request is made only when some configured entry would show new-stock data, which
        // avoids a needless network call.
        if (presenter != null && hasNewStocksEntry()) {
            presenter.requestNewStocks();
        }
    }

    private boolean hasNewStocksEntry() {
        //检测九宫格及卡片中是否配置了新股入口
        TradeIndexNinePalace tradeNinePalace = TradeIndexConfigManager.getInstance().getTradeNinePalace();
        // This flag is true when either source has a new-stocks entry: the grid item code
        // "hk_newstocks", or a card of type "AvailableNewShares" or "NoAvailableNewShares".
        boolean hasInNinePalace = false;
        if (tradeNinePalace != null && tradeNinePalace.getData() != null) {
            for (TradeIndexNinePalace.PalaceItem item : tradeNinePalace.getData()) {
                if (TextUtils.equals("hk_newstocks", item.getCode())) {
                    hasInNinePalace = true;
                    break;
                }
            }
        }

        // The card list is scanned only when the grid had no match. For example, a grid without
        // "hk_newstocks" and a card of type "NoAvailableNewShares" still returns true.
        if (!hasInNinePalace) {
            TradeIndexCard tradeIndexCard = TradeIndexConfigManager.getInstance().getTradeIndexCard();
            if (tradeIndexCard != null && tradeIndexCard.getList() != null) {
                for (TradeIndexCard.CardItem item : tradeIndexCard.getList()) {
                    if (TextUtils.equals("AvailableNewShares", item.getType())
                            || TextUtils.equals("NoAvailableNewShares", item.getType())) {
                        hasInNinePalace = true;
                        break;
                    }
                }
            }
        }

        return hasInNinePalace;
    }

    @Override
    public void onNewStocksResult(NewStocksResp resp) {
        // Either segment may be absent if the reply arrives before the views are built.
        if (jggSegment != null) {
            jggSegment.setNewStocks(resp);
        }

        if (cardSegment != null) {
            cardSegment.setNewStocks(resp);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the login segment is told of configuration changes.
        if (loginSegment != null) {
            loginSegment.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void reSkin(SkinTheme mSkinTheme) {
        super.reSkin(mSkinTheme);

        if (segments != null) {
            // The loop runs over a copy, so a segment that changes the list during reSkin cannot
            // break the iteration.
            ArrayList<Reskinnable> arrayList = new ArrayList<>(segments);
            for (Reskinnable seg : arrayList) {
                seg.reSkin(mSkinTheme);
            }
        }
    }
}
