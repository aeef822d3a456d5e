/*
 * A base fragment for a simulated buy or sell trade screen. The user types a stock code, a
 * background database search either selects a single match or fills a result list, and choosing a
 * stock clears the quote state and sends basic-info and minute-chart socket requests tagged with
 * requestSeq. The quote callbacks parse into the shared quoteData and redraw the five-price and
 * minute views on the UI thread; the first accepted quote after a selection fills in the default
 * price and calls the subclass's refreshPriceDependent. The buy or sell button checks the inputs,
 * shows an HTML confirmation dialog and hands the trimmed price and count to the subclass's
 * submitOrder. Quote requests start on resume and on a server-changed broadcast, and are cancelled
 * on pause, on destroy and when the form is reset.
 */
package com.elveza.android.porfolio.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.HighlightStockAdapter;
import com.elveza.android.porfolio.app.fragment.VPfTradeBottomFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeBuyFragment;
import com.elveza.android.porfolio.helper.DialogUtil;
import com.elveza.android.porfolio.helper.GubaIntents;
import com.elveza.android.porfolio.helper.PortfolioDialog;
import com.elveza.android.porfolio.helper.TradeCalculator;
import com.elveza.android.porfolio.helper.TradeInputHelper;
import com.elveza.android.porfolio.hq.HqDataProcessor;
import com.elveza.android.porfolio.hq.model.HqData;
import com.elveza.android.porfolio.hq.parser.BasicInfoParser;
import com.elveza.android.porfolio.hq.parser.MinuteParser;
import com.elveza.android.porfolio.hq.request.BasicInfoRequest;
import com.elveza.android.porfolio.hq.request.MinuteRequest;
import com.elveza.android.porfolio.hq.view.PfFivePriceView;
import com.elveza.android.porfolio.hq.view.PfMinuteView;
import com.elveza.android.porfolio.ui.PfTouchListView;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.policy.SocketPolicy;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5066.MinuteProtocol;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.EditTextWithDel;
import com.elveza.emis.lib.ui.ScreenScrollView;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟交易基类fragment
 */
public abstract class PfTradeBaseFragment extends PfModelFragment implements
		View.OnClickListener{

	
	
	
	/** 当前操作的缓存key */
	protected String stockKey;
	
	/**
	 * Created lazily the first time a search returns more than one result, then reused; its items
	 * are set to null when a search finds nothing.
	 */
	private HighlightStockAdapter searchAdapter;// 用于显示搜索结果
	
	/**
	 * Only the latest search is kept: each new keystroke cancels the running task before a new one
	 * is created and executed.
	 */
	private AsyncTask<CharSequence, Void, ArrayList<StockSearchItem>> searchTask;// 异步的搜索任务

	/** 选中的股票 */
	protected Stock stock;
	
	/**
	 * Kept across onCreateView calls, so the views are inflated and wired once and keep their
	 * state when the fragment's view is recreated.
	 */
	protected View rootView;//全部block的跟view
	private ScreenScrollView scrollView;
	protected EditTextWithDel priceInput;//用户输入的交易价格
	protected EditTextWithDel countInput;//用户输入的交易数量
	private EditText stockCodeInput;//股票代码输入框
	private TextView stockNameView;//已选择的股票名称
	private PfTouchListView searchResultList;//搜索结果列表
	protected TextView maxHintView;//购买能力提示
	protected Button buyOrSellButton;//买入或者卖出按钮

	
	private PfFivePriceView fivePriceView;
	private PfMinuteView minuteView;
	
	/** first request after selection made */
	protected boolean firstLoad = true;

	/** price field is loaded and set */
	protected boolean priceLoaded = false;

	/** each request has a unique seq no */
	protected int requestSeq = 0;

	/** quote data */
	protected volatile HqData quoteData = new HqData();
	
	/** mode */
	protected PushType pushType;

	/*从外部传进来的id*/
	protected String tradeId;
	
	/*组合名，用来展示用*/
	protected String pfName;
	
	//底部提交按钮，和list
	protected VPfTradeBottomFragment bottomFragment = new VPfTradeBottomFragment();
	

	/**
	 * Reads the trade id, portfolio name and preset stock from the arguments; an empty trade id
	 * closes the host activity and returns before the receiver is registered.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (data != null) {
			tradeId = data.getString("", null);
			pfName = data.getString("pf_name","");
			// The preset code may match no stock, in which case loadStockByCode leaves stock
			// unchanged.
			String stockCode = data.getString("stock_with_market");
			loadStockByCode(stockCode);
		}

		if (StringUtils.isEmpty(tradeId)) {
			getActivity().finish();
			return;
		}
		
		// The receiver checks the same action string; it is registered through LocalBroadcastUtil
		// with the activity and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter( "com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED" );
		LocalBroadcastUtil.registerReceiver(getActivity(), serverChangedReceiver, filter);

	}
	
	/**
	 * Inflates and calls initViews only when rootView is null, so listeners and the bottom child
	 * fragment are attached a single time.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView==null){
			rootView = inflater.inflate(R.layout.vpf_fragment_trade, container, false);
			initViews(rootView);
		}
		// A retained rootView may still be attached to its previous container; Android throws
		// IllegalStateException when a view that already has a parent is added again, so it is
		// detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	};

	/**
	 * Resume and pause tie the quote subscription to visibility: resume sends REQUEST or
	 * PUSH_REQUEST, and pause sends PUSH_CANCEL.
	 */
	@Override
	protected void onCustomResumed() {
		super.onCustomResumed();
		startQuoteRequests();
	}
	
	@Override
	protected void onCustomPaused() {
		super.onCustomPaused();
		stopQuoteRequests();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the quote push for the current stock again before the fragment goes away.
		stopQuoteRequests();
		
		LocalBroadcastUtil.unregisterReceiver(getActivity(), serverChangedReceiver);
	}
	
	@Override
	public void refresh() {
		super.refresh();
		// Passes the refresh on to the bottom fragment that shows holdings and orders.
		if(bottomFragment!=null){
			bottomFragment.refresh();
		}
	}

	@Override
	public void onClick(View v) {
		// Buy or sell is decided by the subclass type. Each branch logs an event named for that
		// side, edits one input, and moves the cursor to the end of the new text.
		final boolean isBuy = this instanceof VPfTradeBuyFragment;
		if (v.getId() == R.id.ib_add_price) {
			if(isBuy){
				EMLogEvent.w(v,"mnjy.buy.price.plus");
			}else{
				EMLogEvent.w(v,"mnjy.sell.price.plus");
			}
			// The price step uses the decimal digits of the latest quote, so the increment follows
			// the stock's price precision.
			TradeInputHelper.addPrice(priceInput, quoteData.decimalDigits);
			priceInput.setSelection(priceInput.length());
		} else if (v.getId() == R.id.ib_add_count) {
			if(isBuy){
				EMLogEvent.w(v,"mnjy.buy.quantity.plus");
			}else{
				EMLogEvent.w(v,"mnjy.sell.quantity.plus");
			}
			TradeInputHelper.addCount(countInput);
			countInput.setSelection(countInput.length());
		} else if (v.getId() == R.id.ib_minus_price) {
			if(isBuy){
				EMLogEvent.w(v,"mnjy.buy.price.minus");
			}else{
				EMLogEvent.w(v,"mnjy.sell.price.minus");
			}
			TradeInputHelper.minusPrice(priceInput, quoteData.decimalDigits);
			priceInput.setSelection(priceInput.length());
		} else if (v.getId() == R.id.ib_minus_count) {
			if(isBuy){
				EMLogEvent.w(v,"mnjy.buy.quantity.minus");
			}else{
				EMLogEvent.w(v,"mnjy.sell.quantity.minus");
			}
			TradeInputHelper.minusCount(countInput);
			countInput.setSelection(countInput.length());
		} else if (v.getId() == R.id.btn_count_1_3) {
			if(isBuy){
				EMLogEvent.w(v,"mnjy.buy.quantity.onethird");
			}else{
				EMLogEvent.w(v,"mnjy.sell.quantity.onethird");
			}
			// The third argument is the divisor named by the button: 3 here for a third, 2 for
			// half and 1 for all of the available amount.
			TradeInputHelper.setCountByRatio(countInput, this.stockKey, 3, isBuy);
			countInput.setSelection(countInput.length());
		} else if (v.getId() == R.id.btn_count_1_2) {
			if(isBuy){
				EMLogEvent.w(v,"mnjy.buy.quantity.half");
			}else{
				EMLogEvent.w(v,"mnjy.sell.quantity.half");
			}
			TradeInputHelper.setCountByRatio(countInput, this.stockKey, 2, isBuy);
			countInput.setSelection(countInput.length());
		} else if (v.getId() == R.id.btn_count_all) {
			if(isBuy){
				EMLogEvent.w(v,"mnjy.buy.quantity.all");
			}else{
				EMLogEvent.w(v,"mnjy.sell.quantity.all");
			}
			TradeInputHelper.setCountByRatio(countInput, this.stockKey, 1, isBuy);
			countInput.setSelection(countInput.length());
		} else if (v.getId() == R.id.btn_reset) {
			if(isBuy){
				EMLogEvent.w(v,"mnjy.buy.btn.reset");
			}else{
				EMLogEvent.w(v,"mnjy.sell.btn.reset");
			}
			resetForm();
		} else if (v.getId() == R.id.btn_buy_or_sell) {
			// Disables the button for 1000 ms so that a double tap does not open two confirmation
			// dialogs.
			ClickFeedback.disableTemporarily(v, 1000);
			if(isBuy){
				EMLogEvent.w(v,"mnjy.buy.btn.buy");
			}else{
				EMLogEvent.w(v,"mnjy.sell.btn.buy");
			}
			// validation
			if (StringUtils.isEmpty(stockCodeInput.getText().toString())) {
				PortfolioDialog.showMessage(getActivity(), LocaleResources.getString("", ""));
				return;
			}
			
			// stock is null when a code was typed but no search result was selected, or after a
			// reset.
			if (stock == null){
				PortfolioDialog.showMessage(getActivity(), LocaleResources.getString("", ""));
				return;
			}
			
			if (StringUtils.isEmpty(priceInput.getText().toString())) {
				PortfolioDialog.showMessage(getActivity(), LocaleResources.getString("", ""));
				return;
			}
			// b_s holds the side label for the buy or sell direction; it is reused in the count
			// message, the confirmation body and the dialog title.
			String b_s = isBuy?LocaleResources.getString("", ""):LocaleResources.getString("", "");
			if (StringUtils.isEmpty(countInput.getText().toString())) {
				PortfolioDialog.showMessage(getActivity(), String.format(LocaleResources.getString("", ""), b_s));
				return;
			}

			
			// Builds the confirmation text as HTML, with the price and count wrapped in font tags,
			// and renders it with Html.fromHtml.
			StringBuilder x;
			
			x = new StringBuilder();
			x.append(LocaleResources.getString("", ""));
			x.append(stockCodeInput.getText().toString().trim());
			x.append("").append(LocaleResources.getString("", ""));
			x.append(stockNameView.getText().toString()).append("");
			x.append(LocaleResources.getString("", "")).append(b_s).append("");
			x.append(b_s).append(LocaleResources.getString("", ""))
					.append("<font color=\"#FF00000\">").append(priceInput.getText().toString().trim())
					.append("</font>").append("<br/>");
			x.append(b_s).append(LocaleResources.getString("", ""))
					.append("<font color=\"#FF00000\">").append(countInput.getText().toString().trim())
					.append("</font>");


			PortfolioDialog.showTitleMessageWithCancel(getActivity(), b_s + LocaleResources.getString("", ""),
					Html.fromHtml(x.toString()), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(isBuy){
								EMLogEvent.w(v,"mnjy.buy.btn.confirm");
							}else{
								EMLogEvent.w(v,"mnjy.sell.btn.confirm");
							}
							DialogUtil.showProgress(getActivity(), LocaleResources.getString("", ""), true);
							// Price and count are read again and trimmed when the user confirms;
							// the progress dialog is shown before the subclass submits the order.
							submitOrder(priceInput.getText().toString().trim(), countInput.getText().toString().trim());
						}
					});

		}
	}
	
	/** 更新股票代码 */
	public void loadStock(String stockKey) {
		// The form reset clears stock and stops requests, then the stock is looked up by code and
		// shown. No request is sent here: quotes start on the next resume or server change, and
		// firstLoad makes the first quote fill the price.
		if (scrollView != null) {
			scrollView.scrollToTop();
		}
		resetForm();
		loadStockByCode(stockKey);
		showStockInfo();
		this.firstLoad = true;
	}

	/**
	 * 根据代码查更新stock对象
	 */
	private void loadStockByCode(String stockKey) {
		// A failed lookup keeps the previous stock. After resetForm that is null, so loadStock
		// then leaves no stock selected.
		Stock stock = StockDataBaseHelper.getInstance().queryStockUseCode(stockKey);
		if (stock != null) {
			this.stock = stock;
		}
	}
	
	private void updatePriceField(){
		// -1 marks "no default price" and clears the field; a formatted value equal to
		// HqDataProcessor.EMPTY_VALUE is also shown as blank. Setting the text fires
		// PriceTextWatcher.
		long defaultPrice = -1;
		if(this instanceof VPfTradeBuyFragment){
			defaultPrice = TradeCalculator.getDefaultBuyPrice(activity, quoteData);
		}else{
			defaultPrice = TradeCalculator.getDefaultSellPrice(activity, quoteData);
		}
		if(defaultPrice == -1){
			priceInput.setText("");
		}else{
			String defstr = HqDataProcessor.formatPrice(defaultPrice, quoteData);
			priceInput.setText(defstr.equals(HqDataProcessor.EMPTY_VALUE) ? "" : defstr);
		}
	}
	
	/**
	 * Finds and wires every input, button and quote view once per rootView; every button listed
	 * here routes to onClick.
	 */
	protected void initViews(View contentView){
		
		this.scrollView = (ScreenScrollView) contentView.findViewById(R.id.sv_trade);

		priceInput = (EditTextWithDel) contentView.findViewById(R.id.et_price);
		// 买入价输入监听器
		priceInput.addTextChangedListener(new PriceTextWatcher());
		
		countInput = (EditTextWithDel) contentView.findViewById(R.id.et_count);

		stockCodeInput = (EditText) contentView.findViewById(R.id.actv_stock_code);
		// 输入股票代码监听
		stockCodeInput.addTextChangedListener(new SearchTextWatcher());

		searchResultList = (PfTouchListView) contentView.findViewById(R.id.lv_query_result);
		searchResultList.setScrollView(scrollView);

		searchResultList.setOnItemClickListener(new SearchResultClickListener());

		stockNameView = (TextView) contentView.findViewById(R.id.tv_stock_name);
		maxHintView = (TextView) contentView.findViewById(R.id.tv_max_buy_or_sell_hint);

		ImageButton addPriceButton = (ImageButton) contentView.findViewById(R.id.ib_add_price);
		ImageButton addCountButton = (ImageButton) contentView.findViewById(R.id.ib_add_count);
		ImageButton minusPriceButton = (ImageButton) contentView.findViewById(R.id.ib_minus_price);
		ImageButton minusCountButton = (ImageButton) contentView.findViewById(R.id.ib_minus_count);

		Button buyThird = (Button) contentView.findViewById(R.id.btn_count_1_3);
		Button buyHalf = (Button) contentView.findViewById(R.id.btn_count_1_2);
		Button buyAll = (Button) contentView.findViewById(R.id.btn_count_all);

		Button resetButton = (Button) contentView.findViewById(R.id.btn_reset);
		buyOrSellButton = (Button) contentView.findViewById(R.id.btn_buy_or_sell);

		resetButton.setOnClickListener(this);
		buyOrSellButton.setOnClickListener(this);
		addPriceButton.setOnClickListener(this);
		addCountButton.setOnClickListener(this);
		minusPriceButton.setOnClickListener(this);
		minusCountButton.setOnClickListener(this);
		buyThird.setOnClickListener(this);
		buyHalf.setOnClickListener(this);
		buyAll.setOnClickListener(this);

		//盘口数据和走势图
		fivePriceView = (PfFivePriceView) contentView.findViewById(R.id.v_five_price);
		// Tapping a price level in the five-price view copies that price into the price input.
		fivePriceView.setOnPriceClickedListener(new PriceClickListener());
		
		minuteView = (PfMinuteView) contentView.findViewById(R.id.v_minute);

		
		//底部展示，持仓和委托
		bottomFragment.setArguments(getArguments());
		// For a stock given in the arguments this fills the code input; SearchTextWatcher then
		// sees the code equal to stock's code and shows the name without searching.
		showStockInfo();
		
		// commitAllowingStateLoss avoids the exception a plain commit throws once state has been
		// saved; this runs only when the views are first created.
		getChildFragmentManager().beginTransaction().add(R.id.screen_container, bottomFragment).commitAllowingStateLoss();
	}

	/**
	 * Does nothing without a stock, so the code input and name view keep whatever they showed.
	 */
	private void showStockInfo() {
		if(stock != null){
			stockNameView.setVisibility(View.VISIBLE);
			stockCodeInput.setText(stock.getCode());
			stockNameView.setText(stock.getStockName());
		}
	}
	
	/**
	 * 提交，买单或卖单
	 * @param price
	 * @param count
	 */
	protected abstract void submitOrder(String price ,String count);
	
	/**
	 * 刷新最大可买可卖
	 */
	protected abstract void refreshPriceDependent();
	
	/**
	 * 重置表单
	 */
	protected void resetForm() {

		// stop all requests
		stopQuoteRequests();

		// Requests are stopped before stock is cleared, because sendQuoteRequests returns early
		// when stock is null; in the other order, the push subscription for the old stock would
		// never be cancelled.
		this.stock = null;
		clearQuoteViews();

		this.stockKey = null;

		maxHintView.setVisibility(View.INVISIBLE);

		stockNameView.setVisibility(View.GONE);
		// Clearing the code fires SearchTextWatcher, which hides the name and result list and
		// starts no search for empty text.
		stockCodeInput.setText("");
		priceInput.setText("");
		countInput.setText("");
	}

	/** selected stock is changed by user */
	protected void onStockChanged() {
		
		// clear UI
		clearQuoteViews();

		// seq
		requestSeq++;
		// The requestSeq increment above gives new requests a new sequence number, which the
		// parsers receive so that replies to older requests can be rejected. firstLoad is set
		// again so that the next accepted quote fills in the default price.
		firstLoad = true;
		
		startQuoteRequests();
		
	}

	/** clear all quote views */
	private void clearQuoteViews() {
		
		// Clears the shared quote model and redraws both views with it, so no figures from the
		// previous stock remain on screen.
		quoteData.clear();
		fivePriceView.inValidateData(quoteData);
		minuteView.inValidateData(quoteData);
	}

	/** start quote request */
	protected void startQuoteRequests() {
		// Start and stop differ only in the flag, which picks the push type in sendQuoteRequests.
		sendQuoteRequests(false);
	}

	/** stop quote request */
	protected void stopQuoteRequests() {
		sendQuoteRequests(true);
	}

	/**
	 * send quote requests
	 */
	protected void sendQuoteRequests(boolean stop) {
		// Without a stock, or for a stock with isToWindowsServer set, no request or cancel is
		// sent.
		if (stock == null||stock.isToWindowsServer()==true) {
			return;
		}

		// A stop always sends PUSH_CANCEL. Otherwise the request is one-shot REQUEST when the
		// socket manager has push disabled, and PUSH_REQUEST when push is allowed.
		if (stop == true) {
			pushType = PushType.PUSH_CANCEL;
		} else {
			if (EmSocketManager.instance.isPushDisabled()) {
				pushType = PushType.REQUEST;
			} else {
				pushType = PushType.PUSH_REQUEST;
			}
		}
		// Two jobs follow, both carrying requestSeq, the market-qualified code and pushType. The
		// minute request also carries the selected price level. Both are bound to this fragment
		// with the QUOTE policy.
		Logger.info("PfTrade", "send request,mReqMode:" + pushType);

		// send request
		// 基本行情数据
		SocketJobBuilder.create(new BasicInfoProtocol(), getClass().getSimpleName() + "")
				.request(BasicInfoRequest.create(requestSeq, stock.getStockCodeWithMarket(), pushType))
				.onSuccess(quoteCallback).onFail(quoteErrorCallback).build().bindTo(this)
				.life(SocketPolicy.QUOTE).build().start();
		// 分时数据
		SocketJobBuilder.create(new MinuteProtocol(), getClass().getSimpleName() + "")
				.request(MinuteRequest.create( requestSeq, stock.getStockCodeWithMarket(),
						getSelectedPrice(), pushType))
				.onSuccess(depthCallback).onFail(depthErrorCallback).build().bindTo(this)
				.life(SocketPolicy.QUOTE).build().start();
	}
	
	/**
	 * 获取购买股票委托的价格
	 * 
	 * @return
	 */
	private long getSelectedPrice() {
		// Returns the price of the selected level. For example, selectedIndex 2 reads
		// levels[2].price; missing levels or a negative index give 0.
		long selectPrice = 0;
		if (quoteData.priceLevels != null && quoteData.priceLevels.selectedIndex >= 0) {
			selectPrice = quoteData.priceLevels.levels[quoteData.priceLevels.selectedIndex].price;
			return selectPrice;
		} else {
			return 0;
		}
	}

	/**
	 * A server change re-sends the subscription, so that the new server pushes quotes for the
	 * current stock.
	 */
	private BroadcastReceiver serverChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// check server changed broadcast, re-send request because the new
			// server doesn't know we want.
			if (intent.getAction().equals( "com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED" )) {

				Logger.info("PfTrade", "mServerChangedReceiver received!"); //$NON-NLS-1$

				// Uses the current stock and requestSeq, and is a no-op when no stock is selected.
				startQuoteRequests();
			}
		}
	};

	/** five price quote callback */
	JobCallback quoteCallback = new JobCallback() {

		// A false return from the parser discards the reply. Accepted data is merged into the
		// shared quoteData and processed against stock, and the views are then updated on the UI
		// thread.
		@Override
		public void run(final Job job) {
			// ignore invalid callbacks
			if (!BasicInfoParser.parse(job,quoteData, requestSeq))
				return;

			// process data
			HqDataProcessor.processHqData(quoteData, stock);

			// update UI
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fivePriceView.inValidateData(quoteData);
					// Only the first accepted quote after a selection sets the price and
					// recomputes the maximum; later pushes only redraw the five-price view, so the
					// user's price edits are not overwritten.
					if (firstLoad) {
						PfTradeBaseFragment.this.firstLoad = false;
						PfTradeBaseFragment.this.priceLoaded = true;

						updatePriceField();
						refreshPriceDependent();
					}
				}
			});
		}
	};

	/** quote error callback */
	JobCallback quoteErrorCallback = new JobCallback() {

		@Override
		public void run(Job job) {
			// A failure is only logged; the views keep their last data.
			Logger.error("PfTrade", "P5056 request failed!");
		}
	};

	/** minute chart callback */
	JobCallback depthCallback = new JobCallback() {

		@Override
		public void run(final Job job) {
			// ignore invalid callback
			if (!MinuteParser.parse(job,quoteData, requestSeq))
				return;

			// process data
			HqDataProcessor.processHqData(quoteData, stock);

			// update UI
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only the minute chart is redrawn; the price field is left alone.
					minuteView.inValidateData(quoteData);
				}
			});
		}
	};

	/** P5066 callback */
	JobCallback depthErrorCallback = new JobCallback() {
		@Override
		public void run(Job job) {
			Logger.error("PfTrade", "P5066 request failed!");
		}
	};
	
	/** listener for price text change */
	private class PriceTextWatcher implements TextWatcher {

		/**
		 * Recalculation runs only when the price field lacks focus and a stock is selected. Typing
		 * in the field does not trigger it, while text set by code, such as the default price or a
		 * tapped level, does.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (!priceInput.isFocused() && stock != null) {
				refreshPriceDependent();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}
	
	/** stock search item */
	public static class StockSearchItem {
		public String stockId;// 助记符
		public String code;// 代码
		public String name;// 证券名称
		public String marketName;// 市场
		public String marketFlag;// 代码前缀
		/**
		 * -1 until it is set from the record's type.
		 */
		public int marketIndex = -1;// 市场字段
	}
	
	
	/** listener for search text change */
	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable e) {

			// When the text equals the selected stock's code, which happens right after a
			// selection, the name is shown and no search runs. Otherwise the name and list are
			// hidden, empty text stops there, and the previous task is cancelled before a new
			// search on the trimmed text.
			String code = e.toString();

			if (stock != null && stock.getCode().equals(code)) {
				stockNameView.setVisibility(View.VISIBLE);
				searchResultList.setVisibility(View.GONE);
			} else {
				stockNameView.setVisibility(View.GONE);
				searchResultList.setVisibility(View.GONE);
				
				if (StringUtils.isEmpty(code))
					return;
				
				if (searchTask != null)
					searchTask.cancel(true);

				// A new task is built for each search, because an AsyncTask instance can only be
				// executed once.
				createSearchTask();
				searchTask.execute(code.trim());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

	}
	
	/** 用于搜索股票的异步任务 */
	private void createSearchTask() {
		searchTask = new AsyncTask<CharSequence, Void, ArrayList<StockSearchItem>>() {
			String keyword;

			@Override
			protected ArrayList<StockSearchItem> doInBackground(CharSequence... params) {
				// Runs off the UI thread. keyword is kept in a field so that onPostExecute can
				// compare it with the current input.
				keyword = params[0].toString();

				if (StringUtils.isEmpty(keyword)) {
					return null;
				}
				keyword = keyword.trim();

				ArrayList<StockSearchItem> items = new ArrayList<StockSearchItem>();
				List<StockDataBaseHelper.StockRecord> stockList;

				StockDataBaseHelper helper = StockDataBaseHelper.getInstance();

				stockList = helper.queryStockList(keyword,1);

				// An empty or null list returns null, so onPostExecute handles "no match" in one
				// branch.
				if (stockList != null && stockList.size() > 0) {
					// 构造搜索结果

					int len = stockList.size();

					for (int i = 0; i < len; i++) {
						// Each record is converted in its own try block, so a failing record is
						// skipped instead of ending the whole search.
						try {
							StockDataBaseHelper.StockRecord stock = stockList.get(i);

							String stockId = stock.code;
							StockSearchItem item = new StockSearchItem();
							item.code = stockId;
							item.marketIndex = stock.type;
							item.stockId = stock.pinyin;
							item.name = stock.name == null ? "" : stock.name.replaceAll("", "");
							item.marketName = StockDataBaseHelper.getMarketTypeName(stock);
							item.marketFlag = StockDataBaseHelper.getStockMarketFlagUseResult(stock);

							items.add(item);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					return items;
				}

				return null;
			};

			@Override
			protected void onPostExecute(ArrayList<StockSearchItem> result) {
				// Results are shown only if the input still equals the searched keyword, so a slow
				// search for older text cannot replace the current one.
				super.onPostExecute(result);

				// 如果搜索条件改变，则不显示当前结果
				if (keyword != null && stockCodeInput.getText() != null
						&& keyword.equals(stockCodeInput.getText().toString())) {
					// 搜索条件未变
				} else {
					return;
				}

				if (result != null) {
					// there is some results

					if (result.size() == 1) { // only one result, just select it
						// A single match is selected directly, without showing the list.
						StockSearchItem item = result.get(0);
						selectStock(item);

					} else { // more than one, display
						if (searchAdapter == null) {
							searchAdapter = new HighlightStockAdapter();
							searchResultList.setAdapter(searchAdapter);
						}

						searchAdapter.setItems(result);
						searchAdapter.setKeyword(keyword);
						searchAdapter.notifyDataSetChanged();
						// Scrolls back to the first row for the new results.
						searchResultList.setSelection(0);
						searchResultList.setVisibility(View.VISIBLE);
					}
				} else {
					// none, display message

					if (searchAdapter != null) {
						// Clears the old results so that stale rows do not reappear, then reports
						// that nothing was found.
						searchAdapter.setItems((ArrayList<StockSearchItem>) null);
						searchAdapter.notifyDataSetChanged();
					}
					searchResultList.setVisibility(View.GONE);
					PortfolioDialog.showMessage(getActivity(), LocaleResources.getString("", ""));
				}
			}

			/**
			 * 选中一项后更新stock
			 * 
			 * @param item
			 */
			private void selectStock(StockSearchItem item) {
				// stock is assigned before the code text is set, so that SearchTextWatcher sees a
				// matching code and does not start another search; onStockChanged then restarts
				// quotes for the new stock.
				stock = new Stock(item.marketFlag + item.code, item.marketIndex, item.name);
				stockCodeInput.setText(item.code);
				stockCodeInput.setSelection(stockCodeInput.length());
				
				stockNameView.setText(item.name);
				searchResultList.setVisibility(View.GONE);
				onStockChanged();
			}
		};
	}
	
	class PriceClickListener implements PfFivePriceView.OnPriceClickedListener {
		@Override
		public void onPriceClicked(String price) {
			// Logs the tap under the buy or sell name. Setting the text fires PriceTextWatcher,
			// which recomputes the maximum only if the price field is unfocused.
			if(PfTradeBaseFragment.this instanceof VPfTradeBuyFragment){
				EMLogEvent.w(fivePriceView,"mnjy.buy.price.click");
			}else{
				EMLogEvent.w(fivePriceView,"mnjy.sell.price.click");
			}
			priceInput.setText(price);
			priceInput.setSelection(priceInput.length());
		};
	}
	
	/** listener for search result selection */
	private class SearchResultClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row 0 maps to no item and is ignored. Other rows read the item at position minus
			// one; for example, position 3 selects items[2].
			if (position == 0)
				return;
			
			HighlightStockAdapter adapter = (HighlightStockAdapter) searchResultList.getAdapter();
			StockSearchItem item = adapter.getItems().get(position - 1);
			selectStock(item);
		}

		private void selectStock(StockSearchItem item) {
			// Same steps as selectStock in the search task: assign stock first, then set the code,
			// hide the list and restart quotes.
			stock = new Stock(item.marketFlag + item.code, item.marketIndex, item.name);
			stockCodeInput.setText(item.code);
			stockCodeInput.setSelection(stockCodeInput.length());
			
			stockNameView.setText(item.name);
			searchResultList.setVisibility(View.GONE);
			onStockChanged();
		}

	}
	
	
	/**
	 * Shows a two-choice dialog for a failed order. One choice opens the repost screen with the
	 * trade id and the given order value, then resets the form. The other resets the form and
	 * refreshes the bottom trade list.
	 */
	protected void showErrorDialog(String error, final String entrustToRepost) {

		View.OnClickListener leftListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = GubaIntents.repostIntent(tradeId, entrustToRepost);
				startActivity(intent);
				resetForm();
			}
		};

		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetForm();
				bottomFragment.refresh();//刷新交易列表
			}
		};

		PortfolioDialog.showTwoChoices(activity, error, LocaleResources.getString("", ""), LocaleResources.getString("", ""),
				rightListener, LocaleResources.getString("", ""), leftListener);
	}

}
