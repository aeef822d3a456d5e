/*
 * Shows the account's orders for the current day in a paged list with a sliding header row, and
 * lets the user cancel or change an order from a row. Paging works through pageIndex: resetList
 * sets it to 1, sendRequest asks for that page, and onDataLoaded moves it forward. A row button
 * goes to operationListener, which records the operation and the position and then calls
 * ensureLoggedIn. A successful login replays the operation through entrustClickListener, which
 * opens the confirm or change dialog. From there, sendOrderRequest submits the order and
 * onTradeResponse reports the outcome. Both footer texts open the history page, and clicks on them
 * are debounced for one second.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.common.NeLoginDialogHelper;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.widget.SlidingTogetherContainer;
import com.elveza.android.hk.trade.adapter.DailyEntrustAdapter;
import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.android.hk.trade.fragment.HkCancelOrderDialogFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.link.action.launcher.entry.ActionLauncher;
import com.elveza.android.link.action.launcher.entry.EntryBuilder;
import com.elveza.android.link.action.launcher.entry.UsaEntryBuilder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.trade.callback.TradeStateCallbacks;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.common.HkTradeContext;
import com.elveza.service.hk.trade.common.OrderFormatter;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.DailyEntrustRequest;
import com.elveza.service.hk.trade.request.SubmitEntrustRequest;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.UsaEntrustSeatType;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.trade.util.OrderStatusChecker;

import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public abstract class HkTradeDailyEntrustBaseFragment extends HkTradeListBaseFragment<DailyEntrust>{

    /**
     * Each header column pairs a key passed to LocaleResources.getString with a tag that getTag
     * returns to callers.
     */
    public enum DailyEntrustHeader{
        CODE_AND_NAME("", "daily_entrust_code_and_time"),
        PRICE_AND_TYPE("", "daily_entrust_price_and_type"),
        AMOUNT_AND_DEAL("",  "daily_entrust_amount_and_deal"),
        ORIENTATION_AND_STATUS("", "daily_entrust_orientation_and_status"),
        PRE_AND_POST("",  "daily_entrust_pre_and_post");
        private String mNameSrcKey;
        private String tag;
        DailyEntrustHeader(String nameSrcKey, String tag){
            mNameSrcKey = nameSrcKey;
            this.tag = tag;
        }
        public String getName(){
            return LocaleResources.getString(mNameSrcKey);
        }

        public String getTag(){
            return tag;
        }
    }

    /**
     * One-based page number sent with each daily-entrust query; after resetList the next request
     * asks for page 1, and each loaded page moves it on to 2, 3 and so on.
     */
    protected int pageIndex = 1;
    /**
     * historyFootView is the footer that onNoMoreData hands to the list, and headerContainer holds
     * the header TextViews built by buildHeaderRow.
     */
    protected LinearLayout historyFootView, headerContainer;
    private TextView bottomExtraText;
    /**
     * pendingRequestId holds the id of the latest cancel or change submission, and onTradeResponse
     * ignores responses with any other id. pendingOrderType holds that submission's type and picks
     * the success message.
     */
    private int revokeIndex, pendingRequestId;
    private String pendingOrderType;
    // Whether the operation waiting for login is a revoke (true) or a change (false)
    private boolean isDetailClick = true;
    // Item position of the operation waiting for login
    private int clickedPosition = -1;
    // Debounces clicks on the history entry
    boolean isClickEnabled = true;

    /**
     * Columns to show, in order. A null array leaves the container's existing children in place,
     * but the width, scroll and name header are still set.
     */
    protected abstract DailyEntrustHeader[] getHeaders();

    @Override
    protected int getRequestType() {
        return 3;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_daily_entrust_list;
    }

    @Override
    protected void initView() {
        super.initView();
        // Two footer texts are wired the same way: one in the fragment layout and one in the
        // inflated footer that the list shows once no more pages remain.
        bottomExtraText = (TextView) rootView.findViewById(R.id.text_hk_list_bottom_extra);
        bottomExtraText.setText(getFootText());
        bottomExtraText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHistory();
            }
        });
        // The footer is inflated without a parent so that listView.showNoMoreData can attach it
        // later.
        historyFootView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_hk_trade_list_foot_history, null);
        TextView historyExtraText = (TextView) historyFootView.findViewById(R.id.text_hk_list_bottom_extra);
        historyExtraText.setText(getFootText());
        historyExtraText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHistory();
            }
        });
        // Must run after both footer views are assigned, because updateFootVisibility changes both
        // of them.
        updateFootVisibility();
        // Only a DailyEntrustAdapter gets the listener, market code, seat type and column width;
        // any other adapter is left untouched.
        if(adapter instanceof DailyEntrustAdapter){
            // a row's cancel and change buttons go through the login check to the confirm dialogs
            ((DailyEntrustAdapter)adapter).setListener(operationListener);
            ((DailyEntrustAdapter)adapter).setMarketCode(getTradeType());
            ((DailyEntrustAdapter)adapter).setSeatType(UsaTradeHelper.getInstance().getEntrustSeatType());
            ((DailyEntrustAdapter)adapter).setItemWidth(getColumnWidth());
        }
    }

    /**
     * Width assigned to the header container's layout params, which are in pixels, and passed to
     * the adapter as the item width.
     */
    protected abstract int getColumnWidth();

    @Override
    protected void setupAdapter() {
    	// The header is built before the adapter is attached. The same market, seat type and width
    	// are set again here as in initView, and super.setupAdapter runs last.
    	buildHeaderRow();
        if(adapter instanceof DailyEntrustAdapter){
            listView.setAdapter(adapter);
            ((DailyEntrustAdapter)adapter).setMarketCode(getTradeType());
            ((DailyEntrustAdapter)adapter).setSeatType(UsaTradeHelper.getInstance().getEntrustSeatType());
            ((DailyEntrustAdapter)adapter).setItemWidth(getColumnWidth());
            adapter.notifyDataSetChanged();
        }
        super.setupAdapter();
    }

    private void buildHeaderRow(){
        // Creating the header views needs an attached fragment, so a detached fragment returns
        // without touching any view.
        if (!isAdded()){
            return;
        }
        headerContainer = (LinearLayout)rootView.findViewById(R.id.list_head_view);
        final DailyEntrustHeader[] headers = getHeaders();
        if(headers != null){
            // Early return when headers are not marked dirty and the counts match. For example, 5
            // headers and 5 children skip everything below, including the width, scroll reset and
            // name header.
            if(!headersDirty && headerContainer.getChildCount() == headers.length){
                return;
            }
            headerContainer.removeAllViews();
            TextView textView;
            LinearLayout.LayoutParams layoutParams;
            for (DailyEntrustHeader header : headers){
                textView = new TextView(getContext());
                textView.setText(header.getName());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_HK_15_1));
                textView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                textView.setClickable(true);
                // Zero width with weight 1 gives each column an equal share, so 5 headers each
                // take a fifth of getColumnWidth.
                layoutParams = new LinearLayout.LayoutParams(0,
                		LinearLayout.LayoutParams.MATCH_PARENT, 1.f);
                headerContainer.addView(textView, layoutParams);
            }
        }
        // The header row is given the same width as the scrolling row content inside the sliding
        // container.
        headerContainer.getLayoutParams().width = getColumnWidth();
        SlidingTogetherContainer slidingTogetherContainer = (SlidingTogetherContainer) rootView.findViewById(R.id.sliding_container);
        // The sliding container is keyed to this adapter instance, and its scroll is reset so the
        // header starts at its left edge.
        slidingTogetherContainer.attachTag(String.valueOf(adapter.hashCode()));
        slidingTogetherContainer.setScrollX(0);
        TextView nameTextView = (TextView) rootView.findViewById(R.id.head_name);
        // The fixed name column outside the sliding area uses the CODE_AND_NAME label.
        nameTextView.setText(DailyEntrustHeader.CODE_AND_NAME.getName());
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        nameTextView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_HK_15_1));
        headersDirty = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Footer visibility is read from the arguments again each time the fragment is shown.
        if(! hidden){
            updateFootVisibility();
        }
    }

    protected String getHistoryUrl(){
        return Uri.parse(getBaseUrl()).buildUpon()
                .appendQueryParameter("tradeflag", HkTradeDict.scdm_hk.getValue().equals(getTradeType()) ? "historyhk" : "historyusa")
                .appendQueryParameter("sub_tab_position", "")
                .build().toString();
    }
    /**
     * Every market other than HK, not only the US one, gets the US trade URL.
     */
    protected String getBaseUrl(){
    	if(HkTradeDict.scdm_hk.getValue().equals(getTradeType()))
    		return "";
    	else return "dfcft://usatrade";
    }
    private String getFootText(){
        return LocaleResources.getString("", "");
    }

    protected ActionLauncher.Builder createHistoryBuilder(){
        // Same split as the URL: the HK market uses EntryBuilder and all others use
        // UsaEntryBuilder.
        return HkTradeDict.scdm_hk.getValue().equals(getTradeType()) ? new EntryBuilder() : new UsaEntryBuilder();
    }

    private void openHistory(){
       // The first click disables the entry and re-enables it 1000 ms later on the main looper. A
       // second click 300 ms after the first is ignored; one at 1200 ms opens the page again.
       if(!isClickEnabled){
           return;
       }
       isClickEnabled = false;
       android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
       handler.postDelayed(new Runnable() {
           @Override
           public void run() {
               isClickEnabled = true;
           }
       }, 1000);
        ActionLauncher.Builder builder = createHistoryBuilder();
        // The login check is off and the web view is forced. If build returns null, nothing is
        // launched.
        ActionLauncher launch = builder.setUrl(getHistoryUrl()).setCheckLogin(false).setForceWeb(true).prepare().build();
        if(launch != null){
            launch.launch(activity);
        }
    }

    private void updateFootVisibility(){
        Bundle args = getArguments();
        // Visibility changes only when the key is present: true hides both footer texts and false
        // shows them. Without the key, both keep their current visibility.
        if(args!=null && args.containsKey("trade_list_need_foot_view")){
            boolean hide = args.getBoolean("trade_list_need_foot_view", false);
            historyFootView.setVisibility(hide ? View.GONE : View.VISIBLE);
            bottomExtraText.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onNoMoreData() {
        // On the last page the list shows the inflated history footer.
        listView.showNoMoreData(historyFootView);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Rows are redrawn so that they pick up the new theme's colors.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getTitle() {
        return LocaleResources.getString("", "");
    }

    @Override
    protected void resetList() {
        super.resetList();
        // Runs after the base reset so the next sendRequest asks for the first page.
        pageIndex = 1;
    }

    @Override
    protected void sendRequest() {
        // The current fund id fills two arguments. Page size and index are sent as strings and the
        // results are sorted descending. The returned id is kept in requestId for matching the
        // response.
        DailyEntrustRequest dailyEntrustRequest = new DailyEntrustRequest("",
                "",
                HkTradeAccountManager.getInstance().getCurrentFundId(),
                HkTradeAccountManager.getInstance().getCurrentFundId(),
                "" + getPageSize(),
                "" + pageIndex
        );
        dailyEntrustRequest.setMarketCode(getTradeType());
        dailyEntrustRequest.setSortField("");
        dailyEntrustRequest.setSortOrder("Desc");
        requestId = HkTradeServiceImpl.getInstance().queryDailyEntrust(
                HkTradeConfigManager.getInstance().getTradeConfigURL(), dailyEntrustRequest).requestId;
    }

    /**
     * Carries out a row operation after login: onRevoke builds an HTML confirmation, and onChange
     * opens the change dialog.
     */
    protected RevocableEntrustAdapter.OnRevokeListener entrustClickListener = new RevocableEntrustAdapter.OnRevokeListener() {
        @Override
        public void onRevoke(final int position) {
            // The message holds an account line only when a user is present, then the code, the
            // formatted order and the period. US orders may add a line, and the price and amount
            // come last.
            StringBuilder str = new StringBuilder();
            final HkUser user = HkTradeAccountManager.getInstance().getUser();
            if (null != user) {
                str.append(String.format(LocaleResources.getString("", ""),
                        user.getKhmc(),user.getUserId()));
                str.append("");
            }
            final DailyEntrust entrust = (DailyEntrust)adapter.getItem(position);
            str.append(String.format(LocaleResources.getString("", ""),entrust.getmZqdm()));
            str.append("");
            str.append(String.format(LocaleResources.getString("", ""),
                    OrderFormatter.format(entrust)));
            str.append("");
            str.append(String.format(LocaleResources.getString("", ""),entrust.getWtsxValue()));
            str.append("");
            String priceValue, amountValue;
            String mmsmColor = "";
            // Buy and sell each choose their own label and color strings, and any other side gets
            // an uncolored font tag. Each tag opened here is closed after its value below.
            if (OrderStatusChecker.isBuy(entrust.getMmsmKey())) {
                mmsmColor = "";
                priceValue = String.format("%s<font color=\"#%s\">",
                        LocaleResources.getString("", ""), "");
                amountValue = String.format("%s<font color=\"#%s\">",
                        LocaleResources.getString("", ""), "");
            } else if (OrderStatusChecker.isSell(entrust.getMmsmKey())) {
                mmsmColor = "";
                priceValue = String.format("%s<font color=\"#%s\">",
                        LocaleResources.getString("", ""), "");
                amountValue = String.format("%s<font color=\"#%s\">",
                        LocaleResources.getString("", ""), "");
            } else {
                priceValue = LocaleResources.getString("", "") + "<font>";
                amountValue = LocaleResources.getString("", "") + "<font>";
            }
            if(HkTradeDict.scdm_usa.getValue().equals(getTradeType())){
            	// IB seat orders other than pre-market ones also show the entrust period
            	if(UsaEntrustSeatType.IB.equals(UsaTradeHelper.getInstance().getEntrustSeatType())
            			&& !HkTradeDict.wtsx_usa_sjp.getValue().equals(entrust.getWtsxKey())){
	            	if(StringUtils.isEmpty(mmsmColor)){
	            		str.append(LocaleResources.getString("", "")
	            				+ UsaTradeHelper.getInstance().parseEntrustPeriod(entrust.getmPqph()).getLabel());
	            		str.append("");
	            	}else{
	            	 	str.append(String.format("%s<font color=\"#%s\">",
	                 			LocaleResources.getString("", ""), mmsmColor));
	                 	str.append(UsaTradeHelper.getInstance().parseEntrustPeriod(entrust.getmPqph()).getLabel());
	                 	str.append("</font><br/>");
	            	}
            	}
            }
            // The price line ends with a line break; the amount line only closes its font tag.
            str.append(priceValue);
            str.append(entrust.getmWtjg());
            str.append("</font><br/>");
            str.append(amountValue);
            str.append(entrust.getmWtsl());
            str.append("</font>");
            // The message is left-aligned. The first button dismisses the dialog and submits the
            // cancel; the second only dismisses it.
            final AlertDialog dlg = DialogUtil.createDialog(
                    getActivity(),
                    LocaleResources.getString("", ""),
                    str.toString(),
                    Gravity.LEFT,
                    LocaleResources.getString("", ""),
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            revokeIndex = position;
                            // The position is checked against dataList again at confirm time,
                            // because the list can change while the dialog is open. An
                            // out-of-range position sends nothing and shows no progress dialog.
                            if(revokeIndex >= 0 && revokeIndex < dataList.size()) {
                                showProgressDialog(LocaleResources.getString("", ""));
                                // The order sent is the item now at that position in dataList,
                                // while the market code comes from the entrust captured when the
                                // dialog opened.
                                sendOrderRequest(dataList.get(revokeIndex), HkTradeDict.wtlx_revoke.getValue(),entrust.getmScdm());
                            }
                        }},
                    LocaleResources.getString("", ""),
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dlg.show();
        }

        @Override
        public void onChange(final int position) {
            Object dailyEntrust = adapter.getItem(position);
            // Items that are not DailyEntrust objects open nothing.
            if(dailyEntrust instanceof DailyEntrust){
                final DailyEntrust entrust = (DailyEntrust) dailyEntrust;
                HkCancelOrderDialogFragment cancelFragment = HkCancelOrderDialogFragment.newInstance(
                        entrust.getmZqdm(), entrust.getmZqjtmc(), entrust.getWtsxValue(),
                        entrust.getmWtjg(), entrust.getIssj(),  entrust.getmWtsl(),
                        entrust.getMmsmKey(), entrust.getMmsmValue(), getTradeType());
                cancelFragment.setOnOrderChangeListener(new HkCancelOrderDialogFragment.OrderChangeListener() {
                    @Override
                    public void onOrderChanged(String price, String quantity) {
                        showProgressDialog(LocaleResources.getString("", ""));
                        // The change request carries only the order number, new price, new
                        // quantity and code; every other field keeps its default.
                        DailyEntrust dailyEntrust = new DailyEntrust();
                        dailyEntrust.setmWtbh(entrust.getmWtbh());
                        dailyEntrust.setmWtjg(price);
                        dailyEntrust.setmWtsl(quantity);
                        dailyEntrust.setmZqdm(entrust.getmZqdm());
                        sendOrderRequest(dailyEntrust, HkTradeDict.wtlx_change_order.getValue(),entrust.getmScdm());
                    }
                });
                cancelFragment.show(getChildFragmentManager(), "HkCancelOrderDialogFragment");
            }
        }
    };

    /**
     * The adapter's buttons land here. Each click overwrites the pending operation and position
     * before the login check, so only the latest click is replayed.
     */
    protected RevocableEntrustAdapter.OnRevokeListener operationListener = new RevocableEntrustAdapter.OnRevokeListener() {
        @Override
        public void onRevoke(int position) {
            isDetailClick = true;
            clickedPosition = position;
            ensureLoggedIn();
        }

        @Override
        public void onChange(int position) {
            isDetailClick = false;
            clickedPosition = position;
            ensureLoggedIn();
        }
    };

    /**
     * Builds the submission from the trade account and the order's number, price, quantity, type
     * and code. A later call overwrites pendingOrderType and pendingRequestId, so only the latest
     * response is shown.
     */
    private void sendOrderRequest(DailyEntrust dailyEntrust, String orderType,String seatCode) {
        BaseRequest baseRequest = new SubmitEntrustRequest(
        		HkTradeContext.getTradeAccount(),
                dailyEntrust.getmWtbh(), dailyEntrust.getmWtjg(),
                dailyEntrust.getmWtsl(), orderType, dailyEntrust.getmZqdm());
        pendingOrderType = orderType;
        baseRequest.setMarketCode(resolveSeatCode(seatCode));
        pendingRequestId = HkTradeServiceImpl.getInstance().revokeOrChangeOrder(
                HkTradeConfigManager.getInstance().getTradeConfigURL(), baseRequest).requestId;
    }
    // Only the "ha" market sends the entrust's own market code; others send the current one
    private String resolveSeatCode(String seatCode){
    	if(HkTradeDict.scdm_ha.getValue().equals(getTradeType())){
    		return seatCode;
    	}else 
    		return getTradeType();
    }
    @Override
    public void onTradeResponse(TradeRequest tradeEvent) {
        super.onTradeResponse(tradeEvent);
        // Every event goes to super first. Only type 7 events whose id matches the last submission
        // are handled here.
        if(tradeEvent.type != 7) {
            return;
        }
        if(pendingRequestId != tradeEvent.requestId) {
            return;
        }
        // On success the message depends on the stored order type; on failure the response's own
        // msg is shown. The progress dialog is hidden in both cases, but not for ignored events.
        if(tradeEvent.success) {
            //show results
            if(pendingOrderType == HkTradeDict.wtlx_revoke.getValue()) {
                showMessageDialog(LocaleResources.getString("", ""));
            } else {
                showMessageDialog(LocaleResources.getString("", ""));
            }
        } else {
            showMessageDialog(tradeEvent.msg);
        }
        hideProgressDialog();
    }

    @Override
    protected void onDataLoaded(List<DailyEntrust> dataList) {
        // The counter advances once per delivered batch, empty or not, so after page 1 loads the
        // next request asks for page 2.
        pageIndex++;
    }

    private void showMessageDialog(String message) {
        AlertDialog dialog = DialogUtil.createDialog(getActivity(), "", message,
                LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        refreshList();
                    }
                });
        // Touches outside do not close the dialog. Its button dismisses it and refreshes the list
        // so the changed order shows up.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void ensureLoggedIn() {
        // The US market always opens the login activity. Other markets show the login dialog, and
        // only a successful onResult replays the operation; start, timeout, cancel and finish do
        // nothing.
        if (ModuleRouter.getService(TradeHelper.class).isUsaMarket()){
            startLogin();
        } else {
            NeLoginDialogHelper neLoginDialogHelper = new NeLoginDialogHelper();
            neLoginDialogHelper.show("", activity, new TradeStateCallbacks.StateListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onTimeout() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onResult(boolean success, String msg) {
                    if(success){
                        performPendingOperation();
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * {@link android.app.Activity#startActivityForResult(Intent, int)}
     */
    protected void startLogin() {
        // Login is forced for the current fund id, and 101 is the request code that
        // onActivityResult checks.
        Bundle args = new Bundle();
        args.putBoolean("isForced", true);
        args.putString("login_funcid", HkTradeAccountManager.getInstance().getCurrentFundId());
        Intent intent = new Intent(activity, TradeHKEntryActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replays the operation. A cancelled login leaves the recorded operation
        // and position in place until the next row click.
        if(requestCode == 101){
            if(resultCode == Activity.RESULT_OK){
                performPendingOperation();
            }
        }
    }

    private void performPendingOperation() {
        // isDetailClick true means a cancel and false a change, and both use the position recorded
        // before login.
        if(isDetailClick){
            entrustClickListener.onRevoke(clickedPosition);
        }else{
            entrustClickListener.onChange(clickedPosition);
        }
    }

    @Override
    protected void updateLoginState(){
        super.updateLoginState();
        // Shows the bottom history text only while a user is logged in. Whichever of this and
        // updateFootVisibility runs last sets it.
        bottomExtraText.setVisibility(HkTradeAccountManager.getInstance().isCurrentHasLoginUser() ? View.VISIBLE : View.GONE);
    }
}
