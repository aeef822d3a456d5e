/*
 * Shows a dialog with the order-book ("pankou") figures for one stock and links to a fuller detail
 * screen. showPankouDialog or newInstance puts the stock into the fragment arguments, and onCreate
 * reads it back. onCreateView binds and skins the views, onActivityCreated sizes the dialog and
 * starts the loading state, and onResume starts the socket request. requestPankouData picks a
 * protocol and a refresh life from the stock's type. Every success or failure callback ends in
 * updateViews, which switches between the loading hint and the filled pankou view on the main
 * thread.
 */
package com.elveza.android.stockdetail.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5106.P5106Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5511.P5511Protocol;
import com.elveza.android.sdk.net.socket.request.SocketJobBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.ui.PanKouDialogView;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.intl.LocaleManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.util.StockMarketUtil;

import skin.lib.SkinManager;

/**
 * 文件描述：公共的盘口弹框
 */
public class PankouDialogFragment extends DialogFragment {

    // 股票
    private Stock stock;

    // 标题
    private TextView titleView;

    // 盘口数据
    private PanKouDialogView pankouView;

    // 跳转详情
    private TextView checkDetailView;

    // 加载服务反馈信息
    private LoadingView loadingView;

    // 刷新按钮 关闭按钮
    private ImageView refreshView, closeView;

    /**
     * Bound to the main looper. Every failure callback sends message 0 here, which shows the
     * localized failure text through updateViews with no data.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateViews(null, LocaleResources.getString(""));
        }
    };

    /**
     * Looks up an existing instance by the class's simple name and reuses it. It shows the dialog
     * only when that instance is not already added, so repeated taps do not stack duplicate
     * dialogs. If an instance is found, its stock is kept and data is ignored.
     */
    public static void showPankouDialog(FragmentManager manager, Stock data) {
        PankouDialogFragment dia = (PankouDialogFragment) manager.findFragmentByTag(PankouDialogFragment.class.getSimpleName());
        if (dia == null) {
            dia = newInstance(data);
        }
        if (!dia.isAdded()) {
            dia.show(manager, PankouDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Stores the stock under the "stock" key, which is the key onCreate reads back, so the two
     * must stay in sync.
     */
    public static PankouDialogFragment newInstance(Stock data) {
        PankouDialogFragment fragment = new PankouDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            stock = (Stock) arguments.getSerializable("stock");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses getActivity() as the context, so this must run while the fragment is attached.
        return new Dialog(getActivity(), R.style.PankouDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mkt_pankou_dialog_frag, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
            if (layoutParams != null) {
                // The dialog is 7/9 of the screen width; for example, 1080 px gives (int)(1080 × 7
                // / 9) = 840 px.
                int screenWidth = (int) (DensityUtil.getScreenWidth() * 7.0f / 9.0f);
                layoutParams.width = screenWidth;
                getView().setLayoutParams(layoutParams);
            }
        }
        // Puts the loading view into its loading state before onResume sends the request;
        // updateViews later hides it or replaces it with a hint.
        loadingView.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView has bound refreshView; whether the button appears depends on
        // StockSocketHelper.needsManualRefresh for this stock.
        updateRefreshVisibility();
        // Runs on every resume, so the request is sent again each time the dialog returns to the
        // foreground, as well as on each tap of the refresh button.
        requestPankouData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the spinning refresh icon that the HK polling branch may have started.
        stopRefreshAnimation();
    }

    /**
     * The branches are checked in order and only the first match sends a request. Boards, global
     * indices, funds and options go first and use P5106 with market-hours life; then HK and US
     * stocks use P5511 with their market-hours life; then futures and spot use P5511 with a life
     * chosen by StockSocketHelper. A stock that matches none of these, or a null stock, sends
     * nothing and leaves the loading view as it is.
     */
    private void requestPankouData() {
        if (stock == null) return;
        if (isSpecialStock() || stock.isStockOptions()) {  //特殊股票或期权 5106协议
            DataBundle dataBundle = new DataBundle();
            dataBundle.put(P5106Protocol.STOCK_CODE, stock.getStockCodeWithMarket());
            dataBundle.put(P5106Protocol.VERSION, AppInfo.getVersionCode());
            dataBundle.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
            dataBundle.put(P5106Protocol.MODE, 0);
            dataBundle.put(P5106Protocol.LANGUAGE, LocaleManager.getLanguage());
            SocketJobBuilder.create(new P5106Protocol(), "PankouDialogFragment_P5106")
                    .request(dataBundle)
                    .onSuccess(job -> {
                        DataBundle result = job.getResponse();
                        // A response with at least one data item passes a null message, which
                        // selects the filled-view branch of updateViews; otherwise the localized
                        // string is passed as the message.
                        updateViews(result, result != null && result.get(P5106Protocol.DATA_ITEMS).length > 0
                                ? null : LocaleResources.getString(""));
                    })
                    .onFail(job -> {
                        handler.sendEmptyMessage(0);
                    })
                    .bindTo(this)
                    .life(MarketHoursLife.commMarket)
                    .build()
                    .build()
                    .start();
        } else if (isHkStock()) {
            DataBundle dataBundle = new DataBundle();
            dataBundle.put(P5511Protocol.STOCK_CODE, stock.getStockCodeWithMarket());
            // REQUEST_TYPE 1111 and MODE 1 are the same in all three P5511 branches, so a change
            // to the request format must be made in each of them.
            dataBundle.put(P5511Protocol.REQUEST_TYPE, 1111);
            dataBundle.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
            dataBundle.put(P5511Protocol.MODE, 1);
            SocketJobBuilder builder = SocketJobBuilder.create(
                            new P5511Protocol(), "PankouDialogFragment_P5511")
                    .request(dataBundle)
                    .onSuccess(job -> {
                        // Only the HK branch stops the refresh animation in its callbacks, because
                        // only this branch can start it.
                        stopRefreshAnimation();
                        DataBundle result = job.getResponse();
                        updateViews(result, result != null && result.get(P5511Protocol.DATA_ITEMS).length > 0
                                ? null : LocaleResources.getString(""));
                    })
                    .onFail(job -> {
                        stopRefreshAnimation();
                        handler.sendEmptyMessage(0);
                    })
                    .bindTo(this)
                    .life(MarketHoursLife.hk)
                    .build();
            // Without HK or land IP permission, the icon starts spinning and the job's life is
            // replaced by LoopJob.DEFAULT_LOOP, so the data is polled instead of following HK
            // market hours.
            if (!PermissionManager2.hasHKOrLandIPPermission()) { //没有权限时改为轮询拉取P5511协议
                startRefreshAnimation();
                builder.life(LoopJob.DEFAULT_LOOP);
            }
            builder.build().start();
        } else if (isUsStock()) {
            DataBundle dataBundle = new DataBundle();
            dataBundle.put(P5511Protocol.STOCK_CODE, stock.getStockCodeWithMarket());
            dataBundle.put(P5511Protocol.REQUEST_TYPE, 1111);
            dataBundle.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
            dataBundle.put(P5511Protocol.MODE, 1);
            SocketJobBuilder.create(
                            new P5511Protocol(), "PankouDialogFragment_P5511")
                    .request(dataBundle)
                    .onSuccess(job -> {
                        DataBundle result = job.getResponse();
                        updateViews(result, result != null && result.get(P5511Protocol.DATA_ITEMS).length > 0
                                ? null : LocaleResources.getString(""));
                    })
                    .onFail(job -> {
                        handler.sendEmptyMessage(0);
                    })
                    .bindTo(this)
                    .life(MarketHoursLife.nyse)
                    .build()
                    .build()
                    .start();
        } else if (stock.isSPQH() || stock.isGJQH() ||
                stock.isSpot() || StockMarketUtil.isFutures(stock.getStockCodeWithMarket())) {
            DataBundle dataBundle = new DataBundle();
            dataBundle.put(P5511Protocol.STOCK_CODE, stock.getStockCodeWithMarket());
            dataBundle.put(P5511Protocol.REQUEST_TYPE, 1111);
            dataBundle.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
            dataBundle.put(P5511Protocol.MODE, 1);
            SocketJobBuilder builder = SocketJobBuilder.create(
                            new P5511Protocol(), "PankouDialogFragment_P5511")
                    .request(dataBundle)
                    .onSuccess(job -> {
                        DataBundle result = job.getResponse();
                        updateViews(result, result != null && result.get(P5511Protocol.DATA_ITEMS).length > 0
                                ? null : LocaleResources.getString(""));
                    })
                    .onFail(job -> {
                        handler.sendEmptyMessage(0);
                    })
                    .bindTo(this)
                    .build();
            // StockSocketHelper chooses the job life from the stock, unlike the other branches,
            // which set a fixed market-hours life.
            StockSocketHelper.setLoopJobForStock(stock, builder)
                    .build()
                    .start();
        }
    }

    /**
     * 系列盘口展示
     */
    private void updateViews(DataBundle dataBundle, String message) {
        // Posts to the main thread because it is called from socket callbacks and the handler. It
        // returns early when the fragment is detached (no activity) or has no stock. A non-empty
        // message hides the pankou view and shows the message as the loading hint; an empty
        // message hides the loading view and fills the pankou view with the bundle.
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                if (stock == null) return;
                if (StringUtils.isNotEmpty(message)) {
                    checkDetailView.setVisibility(View.GONE);
                    pankouView.setVisibility(View.GONE);
                    checkDetailView.setVisibility(View.VISIBLE);
                    loadingView.hint(message);
                } else {
                    loadingView.hide();
                    pankouView.setVisibility(View.VISIBLE);
                    checkDetailView.setVisibility(View.VISIBLE);
                    pankouView.update(stock, dataBundle);
                }
            }
        });
    }

    /**
     * 是否是特殊股票
     */
    private boolean isSpecialStock() {
        // Uses the code with its market prefix so the helpers can tell board, global-index and
        // fund codes apart from plain stocks.
        return StockMarketUtil.isBoard(stock.getStockCodeWithMarket())
                || StockMarketUtil.isGlobalIndex(stock.getStockCodeWithMarket())
                || StockMarketUtil.isFund(stock.getStockCodeWithMarket());
    }

    /**
     * 是否是美股
     */
    private boolean isUsStock() {
        return stock.isUSA();
    }

    /**
     * 是否是港股
     */
    private boolean isHkStock() {
        return stock.isGangGu();
    }

    /**
     * 绑定UI
     */
    private void bindViews(View rootView) {
        titleView = rootView.findViewById(R.id.tv_title);
        loadingView = rootView.findViewById(R.id.v_loading);
        checkDetailView = rootView.findViewById(R.id.tv_check_detail);
        pankouView = rootView.findViewById(R.id.v_pankou);
        // Switches the pankou view into its dialog item layout before any data reaches it.
        pankouView.setUseDialogItem(true);
        refreshView = rootView.findViewById(R.id.iv_refresh);
        closeView = rootView.findViewById(R.id.iv_close);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the full request again through requestPankouData, including a new job for
                // the same tag.
                requestPankouData();
            }
        });
        checkDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(v.getContext(), StockMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_STOCK", stock);
                // The anchor is the fully qualified class name of PankouInfoFragment, passed as a
                // string extra next to the stock under KEY_STOCK.
                bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
                intent.putExtras(bundle);
                startActivity(intent);
                // Dismisses after starting the activity, so the dialog is gone when the user comes
                // back.
                dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Skin resources are resolved once, when the views are bound, so they match the skin that
        // is active when the dialog is created.
        rootView.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_bg_color67_corners_7dp));
        titleView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_66_1));
        checkDetailView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_100_2));
        checkDetailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, SkinManager.getInstance().getId(R.drawable.mkt_ic_circular_arrow_right), 0);
        refreshView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.selector_ic_refresh));
        closeView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.mkt_ic_close));
    }

    /**
     * 开始刷新
     */
    private void startRefreshAnimation() {
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (refreshView != null) {
                    // If an animation is already attached, it is restarted instead of stacking a
                    // second one on the view.
                    if (refreshView.getAnimation() != null) {
                        refreshView.getAnimation().startNow();
                    } else {
                        // Spins 0→360 degrees around the view's centre, one turn per 700 ms,
                        // repeating endlessly at a constant speed until stopRefreshAnimation
                        // cancels it.
                        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setRepeatCount(Animation.INFINITE);
                        anim.setRepeatMode(Animation.RESTART);
                        anim.setInterpolator(new LinearInterpolator());
                        anim.setDuration(700);
                        refreshView.startAnimation(anim);
                    }
                }
            }
        });

    }

    /**
     * 关闭刷新动画
     */
    private void stopRefreshAnimation() {
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (refreshView != null) {
                    // Cancelling leaves the animation attached to the view, so a later
                    // startRefreshAnimation restarts that same object.
                    Animation animation = refreshView.getAnimation();
                    if (animation != null) {
                        animation.cancel();
                    }
                }
            }
        });
    }

    /**
     * 更新刷新按钮可见性
     */
    private void updateRefreshVisibility() {
        // Shows the refresh button only for stocks that StockSocketHelper says need a manual
        // refresh; otherwise the button is removed from the layout.
        if (StockSocketHelper.needsManualRefresh(stock)) {
            refreshView.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.GONE);
        }
    }
}
