/*
 * Shows the tick-by-tick trade list for the bound stock and keeps it current through socket jobs.
 * onActivate and a pull-to-refresh call requestData, and reaching the list bottom calls
 * loadMoreData; each picks a market branch and starts a quote job that fills priceDigits,
 * volumeUnit and totalCount, plus a trade job that returns rows. A trade job's success posts the
 * rows to dataHandler under a per-market code, which picks the matching parse method and hands the
 * newest-first TradeRecord list to updateDealList. updateDealList then replaces, merges by time
 * (A-share) or merges by position (other markets) into the shared dealItems list and sets the list
 * footer. Every failure callback goes through refreshHandler, and the refreshing, loadingMore and
 * noMoreData flags tie these paths together.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p2200.P2200Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5033.P5033Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.MaiMaiType;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.PropertyType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeQueryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.TradeFlagType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5503.FuturesTradeCodec;
import com.elveza.android.sdk.net.socket.protocol.p5503.dto.KaiPingType;
import com.elveza.android.sdk.net.socket.protocol.p5503.dto.TradeType;
import com.elveza.android.sdk.net.socket.protocol.p5514.P5514Protocol;
import com.elveza.android.stock.R;
import com.elveza.android.ui.DealInfoList;
import com.elveza.android.ui.chart.TradeRecordTable.TradeRecord;
import com.elveza.android.ui.pullablelist.OnRefreshLoadListener;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.Collections;

import skin.lib.SkinManager;

/**
 * 逐笔
 */
public class DealInfoFragment extends StockItemBaseFragment {

	/** 每次请求的逐笔条数 */
	private static final int DATA_REQUEST_COUNT = 61;

	// 数据消息类型
	private static final int REFRESH_DEALINFO = 5058;
	/**
	 * Each message code picks one parse method in dataHandler; the values only need to differ from
	 * one another and from the zero that refreshHandler receives.
	 */
	private static final int REFRESH_DEALINFO_HKHQ = 5514;
	private static final int REFRESH_DEALINFO_USAHQ = 5503;
	private static final int REFRESH_OPT_DEALINFO = 5033;
	/**
	 * Commodity and international futures both use FuturesTradeCodec, but they ask for different
	 * field lists and go through different parsers, so they need separate codes.
	 */
	private static final int REFRESH_SPQH_DEALINFO = 55031;
	private static final int REFRESH_GJQH_DEALINFO = 55032;

	/**
	 * Cached so that onCreateView inflates and wires the views only once; later calls return the
	 * same tree.
	 */
	private View rootView;
	/**
	 * Column headers whose text and visibility onBindStock switches according to the stock type.
	 */
	private TextView volumeView, orderView, warehouseBadView, propertyView;

	/**
	 * Set in onBindStock from getStock(); requestData and loadMoreData return at once while it is
	 * null.
	 */
	private Stock stock;

	private DealInfoList dealList;
	/**
	 * Created on the first onBindStock over dealItems; dealItems is then changed with
	 * clear/addAll, followed by notifyDataSetChanged, rather than being replaced.
	 */
	private DealInfoList.DealInfoAdapter adapter;
	/** 成交数据 */
	private ArrayList<TradeRecord> dealItems = new ArrayList<TradeRecord>();

	/**
	 * Chooses between replacing the list (pull-to-refresh) and merging into it, and steers
	 * refreshHandler's failure handling; both handlers reset it when they finish.
	 */
	private boolean refreshing = false;// 是否正在刷新数据
	private boolean loadingMore = false;// 是否正在加载更多
	/**
	 * When true, updateDealList turns bottom loading off; set when a response is empty or when the
	 * oldest row's position shows the start of the day was reached.
	 */
	private boolean noMoreData = false;// 是否加载到了全部数据

	/**
	 * Written by the quote jobs and read by dataHandler when it calls a parser; these fields are
	 * not reset when the stock changes.
	 */
	private int priceDigits = 0;// 价格
	private int volumeUnit = 0;// 成交量
	/**
	 * Holds the reference price (previous close or previous settle, depending on the branch) that
	 * the parsers use as the comparison price for the oldest row; a value of 0 means it has not
	 * arrived yet.
	 */
	private int totalCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment may be asked for its view again after its view is detached; reusing
		// rootView keeps the listener and adapter that are already set.
		if (rootView == null) {
			rootView = getLayoutInflater(null).inflate(
					R.layout.fragment_dealinfo, container, false);
			initViews();
		}
		return rootView;
	}

	/** 初始化视图 */
	private void initViews() {
		// All of these lookups need rootView, so initViews runs only right after inflation.
		volumeView = (TextView) rootView.findViewById(R.id.volume);
		orderView = (TextView) rootView.findViewById(R.id.order);
		warehouseBadView = (TextView) rootView.findViewById(R.id.warehousebad);
		propertyView = (TextView) rootView.findViewById(R.id.property);
		dealList = (DealInfoList) rootView.findViewById(R.id.list);
		// Both callbacks set the mode flags before sending a request, because the response
		// handlers decide between replacing and merging from those flags.
		dealList.setOnRefreshListener(new OnRefreshLoadListener() {

			@Override
			public void onRefresh() {
				// Clearing noMoreData here lets a refresh turn bottom loading back on after an
				// earlier response had turned it off.
				refreshing = true;
				loadingMore = false;
				noMoreData = false;
				requestData(DATA_REQUEST_COUNT);
			}

			@Override
			public void onLoadMore() {
				// loadMoreData returns without a request when dealItems is empty, and no handler
				// runs in that case, so loadingMore stays true until a later response clears it.
				refreshing = false;
				loadingMore = true;
				noMoreData = false;
				loadMoreData(DATA_REQUEST_COUNT);
			}

		});
		// Turns on the pull header, automatic loading at the bottom and manual loading at the
		// bottom; updateDealList and refreshHandler later toggle the bottom loading according to
		// noMoreData.
		dealList.setHeaderRefreshEnabled(true);
		dealList.setAutoGetMoreEnabled(true);
		dealList.setGetMoreEnabled(true);

	}

	@Override
	public void onDestroy() {
		// Clears the mode flags so that a view created later does not start in refresh or
		// load-more mode.
		super.onDestroy();
		refreshing = false;
		loadingMore = false;
	}

	/**
	 * 请求数据
	 */
	private void requestData(final int count) {

		// No stock bound yet (onBindStock has not run), so there is nothing to ask for.
		if (stock == null) {
			return;
		}

		// In the A-share branch the basic-info job and the trade job are started independently,
		// with no ordering between them; the trade callback checks totalCount to tell whether
		// basic info has already arrived.
		if (isAShareStock()) {// a股
			// 获取动态数据
			if (stock.isGuZhi()) {// gzqh
				DataBundle request = new DataBundle();
				request.put(
						BasicInfoProtocol.CODE,
						stock.getStockCodeWithMarket());
				// Asks only for the fields that are read back: price decimals and the reference
				// price.
				request.put(BasicInfoProtocol.fieldListKey, new SocketField[] {
						BasicInfoProtocol.priceDecimalField, BasicInfoProtocol.preSettleField });
				SocketJobBuilder.create(new BasicInfoProtocol(),
						"DealInfoFragment_GZQH_P5056_1")
						.request(request)
						.onSuccess(new JobCallback() {

							@Override
							public void run(Job job) {
								DataBundle response = job.getResponse();
								if (response != null) {
									// The requested fields come back nested under the ORDER_QUEUE
									// key of the response.
									DataBundle basicInfo = response
											.get(BasicInfoProtocol.ORDER_QUEUE);
									// priceDigits is later cast to byte and given to each
									// TradeRecord as its price precision.
									priceDigits = basicInfo.get(
											BasicInfoProtocol.priceDecimalField).shortValue();
									totalCount = basicInfo.get(
											BasicInfoProtocol.preSettleField).intValue();
								}

							}

						}).onFail(new JobCallback() {

							@Override
							public void run(Job job) {
								// The message code is ignored; refreshHandler finishes the list's
								// pending refresh or load state whichever job failed.
								refreshHandler.sendEmptyMessage(0);
							}

						}).bindTo(this).life(MarketHoursLife.commMarket).build().build().start();

			} else {// ashare
				DataBundle request = new DataBundle();
				request.put(
						BasicInfoProtocol.CODE,
						stock.getStockCodeWithMarket());
				request.put(
						BasicInfoProtocol.fieldListKey,
						new SocketField[] {
								BasicInfoProtocol.priceDecimalField,
								BasicInfoProtocol.preCloseField,
								BasicInfoProtocol.extraField,
								BasicInfoProtocol.spareField });
				SocketJobBuilder.create(new BasicInfoProtocol(),
						"DealInfoFragment_HS_P5056_1").request(request).onSuccess(new JobCallback() {

					@Override
					public void run(Job job) {
						DataBundle response = job.getResponse();
						if (response != null) {
							DataBundle basicInfo = response
									.get(BasicInfoProtocol.ORDER_QUEUE);
							priceDigits = basicInfo.get(BasicInfoProtocol.priceDecimalField)
									.shortValue();
							// Same reading as the isGuZhi branch, except that the reference price
							// comes from the previous close.
							totalCount = basicInfo.get(BasicInfoProtocol.preCloseField)
									.intValue();
						}

					}

				}).onFail(new JobCallback() {

					@Override
					public void run(Job job) {
						refreshHandler.sendEmptyMessage(0);
					}

				}).bindTo(this).life(MarketHoursLife.commMarket).build().build().start();
			}

			// 请求数据
			DataBundle request = new DataBundle();
			request.put(
					TradeQueryProtocol.codeField,
					stock.getStockCodeWithMarket());
			request.put(TradeQueryProtocol.fieldIdList, new SocketField[] {
					TradeQueryProtocol.iTimeField,
					TradeQueryProtocol.priceField,
					TradeQueryProtocol.liVolumeField,
					TradeQueryProtocol.tradeCountField,
					TradeQueryProtocol.tradeFlagField });
			// COUNT mode with extPara1 = count asks for the latest count trades; requestData is
			// called with DATA_REQUEST_COUNT, which is 61.
			request.put(TradeQueryProtocol.flagField, RequestType.COUNT);
			request.put(TradeQueryProtocol.extPara1Field, count);
			SocketJobBuilder.create(new TradeQueryProtocol(),
					"DealInfoFragment_HS_P5058_1").request(request).onSuccess(new JobCallback() {

				@Override
				public void run(Job job) {
					DataBundle response = job.getResponse();
					if (response != null) {
						DataBundle[] tableData = response
								.get(TradeQueryProtocol.tableDataField);
						// A null or empty table goes to updateDealList(null), which sets
						// noMoreData and completes the pending refresh.
						if (tableData == null || tableData.length <= 0) {
							updateDealList(null);// 数据为0
						} else {// 有数据
							// Rows that arrive before basic info has set totalCount are not
							// parsed; refresh() resets the list view instead, because without the
							// reference price the oldest row would be compared against 0.
							if (totalCount == 0) {
								refresh();
							} else {
								Message msg = new Message();
								msg.what = REFRESH_DEALINFO;
								msg.obj = tableData;
								dataHandler.sendMessage(msg);
							}
						}
					}
				}

			}).onFail(new JobCallback() {

				@Override
				public void run(Job job) {
					refreshHandler.sendEmptyMessage(0);
				}

			}).bindTo(this).life(MarketHoursLife.commMarket)
					.build().build().start();
		} else if (isGangGuStock()) {// 港股
			DataBundle request = new DataBundle();
			// Without the HK push permission the request is marked as a one-off REQUEST push type;
			// the job's life also comes from getLoopLife, which depends on the same permission.
			if (!PermissionManager2.hasHKOrLandIPPermission()) {
				request.put(CommonProtocolFields.pushTypeField,
						com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType.REQUEST);// 主动请求
			}
			request.put(
					P5514Protocol.CODE,
					stock.getStockCodeWithMarket());
			request.put(P5514Protocol.FIELDS, new SocketField[] {
					P5514Protocol.TIME,
					P5514Protocol.priceField,
					P5514Protocol.volumeField,
					P5514Protocol.tradeCountField,
					P5514Protocol.tradeFlagField,
					P5514Protocol.orderNoField });
			// COUNT mode: extPara1 is the number of latest trades to return.
			request.put(P5514Protocol.REQUEST_TYPE,
					com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType.COUNT);// 请求方式-按档数
			request.put(P5514Protocol.extPara1Field, count);// 请求档数
			SocketJobBuilder.create(new P5514Protocol(), "DealInfoFragment_HK_P5514_1").request(request).onSuccess(new JobCallback() {

				@Override
				public void run(Job job) {
					DataBundle response = job.getResponse();
					if (response != null) {
						// The unit, decimals and previous close are read only when the response
						// carries quote info; otherwise the values from the previous response stay
						// in place.
						if (!response
								.get(ExtraField.quoteInfoField).isEmpty()) {
							volumeUnit = response.get(P5514Protocol.VOLUME_UNIT)
									.shortValue();
							priceDigits = response.get(P5514Protocol.priceDecimalField)
									.shortValue();
							totalCount = response.get(P5514Protocol.preCloseField)
									.intValue();
						}
						DataBundle[] tableData = response
								.get(P5514Protocol.DEAL_LIST);
						// Unlike the A-share and futures branches, a totalCount of 0 is treated
						// the same as an empty table here instead of triggering refresh().
						if (tableData == null || tableData.length <= 0
								|| totalCount == 0) {
							updateDealList(null);// 数据为0
						} else {// 有数据
							Message msg = new Message();
							msg.what = REFRESH_DEALINFO_HKHQ;
							msg.obj = tableData;
							dataHandler.sendMessage(msg);
						}
					}
				}

			}).onFail(new JobCallback() {

				@Override
				public void run(Job job) {
					refreshHandler.sendEmptyMessage(0);
				}

			}).bindTo(this).life(getLoopLife()).build().build().start();
		} else if (isUsaStock()) {// 美股
			// 获取动态数据
			DataBundle request = new DataBundle();
			// Quote-only request (DATA_TYPE Nothing) that fetches the previous close, volume unit
			// and price decimals, all read from the response BODY.
			request.put(
					P5501Request.CODE,
					stock.getStockCodeWithMarket());
			// Nothing selects the quote body without any attached series, which is all this job
			// needs.
			request.put(P5501Request.DATA_TYPE, DataType.Nothing);
			request.put(P5501Request.FIELDS, new SocketField[] {
					P5501Request.PRE_CLOSE,
					P5501Request.volumeUnitField,
					P5501Request.PRICE_DECIMAL });
			SocketJobBuilder.create(new P5501Request(), "DealInfoFragment_USA_P5501_1")
					.request(request).onSuccess(new JobCallback() {

						@Override
						public void run(Job job) {
							DataBundle response = job.getResponse();
							if (response != null) {
								// The three values are read from BODY without a null check, so the
								// response must carry a BODY bundle.
								volumeUnit = response
										.get(P5501Request.BODY)
										.get(P5501Request.volumeUnitField).shortValue();
								priceDigits = response
										.get(P5501Request.BODY)
										.get(P5501Request.PRICE_DECIMAL).shortValue();
								totalCount = response
										.get(P5501Request.BODY)
										.get(P5501Request.PRE_CLOSE).intValue();
							}

						}

					}).onFail(new JobCallback() {

						@Override
						public void run(Job job) {
							refreshHandler.sendEmptyMessage(0);
						}

					}).bindTo(this).life(MarketHoursLife.usaPreNysePost)
					.build().build().start();

			// 请求数据
			DataBundle request2 = new DataBundle();
			// Trade request for US stocks; the fields match what parseUsaDeals reads, with no open
			// interest or open/close flag.
			request2.put(FuturesTradeCodec.code,
					stock.getStockCodeWithMarket());
			request2.put(
					FuturesTradeCodec.fieldIdList,
					new SocketField[] { FuturesTradeCodec.iTime, FuturesTradeCodec.iPrice,
							FuturesTradeCodec.liVolume,
							FuturesTradeCodec.cFlagTradeType,
							FuturesTradeCodec.iDate });
			// -1 and a dataTime of 0 describe the first page; loadMoreData replaces them with the
			// negated position and the date/time of the oldest row shown.
			request2.put(FuturesTradeCodec.locationGo,
					-1);// 请求开始的位置，需要乘以-1
			request2.put(FuturesTradeCodec.dataTime, 0L);// 请求数据的时间
			request2.put(FuturesTradeCodec.requestCount, count); // 请求数据的数量
			SocketJobBuilder.create(new FuturesTradeCodec(), "DealInfoFragment_USA_P5503_1")
					.request(request2).onSuccess(new JobCallback() {

						@Override
						public void run(Job job) {
							DataBundle response = job.getResponse();
							if (response != null) {
								DataBundle[] tableData = response
										.get(FuturesTradeCodec.tableData);
								// Same flow as the A-share branch: empty data completes the
								// refresh, rows before the reference price arrives reset the list,
								// and otherwise the rows are parsed.
								if (tableData == null || tableData.length <= 0) {
									updateDealList(null);// 数据为0
								} else {// 有数据
									if (totalCount == 0) {
										refresh();
									} else {
										Message msg = new Message();
										msg.what = REFRESH_DEALINFO_USAHQ;
										msg.obj = tableData;
										dataHandler.sendMessage(msg);
									}
								}
							}
						}

					}).onFail(new JobCallback() {

						@Override
						public void run(Job job) {
							refreshHandler.sendEmptyMessage(0);
						}

					}).bindTo(this).life(MarketHoursLife.usaPreNysePost)
					.build().build().start();
		} else if (stock.isStockOptions()) {
			// 获取静态数据
			DataBundle request = new DataBundle();
			// P2200 is used here only to get the price decimals; the option's reference price
			// comes from the P5033 response itself.
			request.put(P2200Protocol.codeField,
					stock.getStockCodeWithMarket());
			SocketJobBuilder.create(new P2200Protocol(), "DealInfoFragment_GGQQ_P2200_1")
					.request(request).onSuccess(new JobCallback() {

						@Override
						public void run(Job job) {
							DataBundle response = job.getResponse();
							if (response != null) {
								priceDigits = response.get(P2200Protocol.priceDecimalField)
										.shortValue();
							}

						}

					}).onFail(new JobCallback() {

						@Override
						public void run(Job job) {
							refreshHandler.sendEmptyMessage(0);
						}

					}).bindTo(this).life(MarketHoursLife.commMarket)
					.build().build().start();

			// P5033 trade request for stock options; the whole response bundle is posted, because
			// parseOptionQuotes reads both preCloseField and the table from it.
			DataBundle request3 = new DataBundle();
			request3.put(
					P5033Protocol.codeField,
					stock.getStockCodeWithMarket());
			request3.put(P5033Protocol.locationGo, -1);// 请求开始的位置，需要乘以-1
			// The protocol takes a short count, so count is narrowed; 61 fits easily.
			request3.put(P5033Protocol.requestCount, (short) count); // 请求数据的数量
			SocketJobBuilder.create(new P5033Protocol(), "DealInfoFragment_GGQQ_P5033_1")
					.request(request3).onSuccess(new JobCallback() {

						@Override
						public void run(Job job) {
							DataBundle response = job.getResponse();
							if (response != null) {
								// There is no empty-table or totalCount check here;
								// parseOptionQuotes handles an empty table by setting noMoreData.
								Message msg = new Message();
								msg.what = REFRESH_OPT_DEALINFO;
								msg.obj = response;
								dataHandler.sendMessage(msg);
							} else {
								// A null response is treated as having no data.
								updateDealList(null);
							}
						}

					}).onFail(new JobCallback() {

						@Override
						public void run(Job job) {
							refreshHandler.sendEmptyMessage(0);
						}

					}).bindTo(this).life(MarketHoursLife.commMarket)
					.build().build().start();

		} else if (stock.isSPQH() || StockMarketUtil.isOptionCode(stock.getStockCodeWithMarket())) {// 商品期货
			// 获取动态数据
			DataBundle request = new DataBundle();
			// requestPushForStock adds whatever push settings the helper decides for this stock
			// before the other fields are filled in.
			StockSocketHelper.requestPushForStock(stock, request);
			request.put(
					P5501Request.CODE,
					stock.getStockCodeWithMarket());
			request.put(P5501Request.DATA_TYPE, DataType.Nothing);
			// For futures the reference price is the previous settle rather than the previous
			// close.
			request.put(P5501Request.FIELDS, new SocketField[] {
					P5501Request.preSettleField,
					P5501Request.volumeUnitField,
					P5501Request.PRICE_DECIMAL });
			// Built without a life; setLoopJobForStock configures the repeating job for this stock
			// before it is built and started.
			SocketJobBuilder quoteJob = SocketJobBuilder.create(new P5501Request(), "DealInfoFragment_SPQH_P5501_1")
					.request(request).onSuccess(new JobCallback() {

						@Override
						public void run(Job job) {
							DataBundle response = job.getResponse();
							if (response != null) {
								priceDigits = response
										.get(P5501Request.BODY)
										.get(P5501Request.PRICE_DECIMAL).shortValue();
								volumeUnit = response
										.get(P5501Request.BODY)
										.get(P5501Request.volumeUnitField).shortValue();
								// This assignment must happen before the trade callback checks
								// totalCount, otherwise that callback calls refresh() instead of
								// parsing.
								totalCount = response
										.get(P5501Request.BODY)
										.get(P5501Request.preSettleField).intValue();
							}

						}

					}).onFail(new JobCallback() {

						@Override
						public void run(Job job) {
							refreshHandler.sendEmptyMessage(0);
						}

					}).bindTo(this).build();
			// Each futures job is wrapped by the helper instead of getting a fixed MarketHoursLife
			// as the stock branches do.
			StockSocketHelper.setLoopJobForStock(stock, quoteJob).build().start();

			// 请求数据
			DataBundle request2 = new DataBundle();
			// The trade request gets the same push settings as the quote request.
			StockSocketHelper.requestPushForStock(stock, request2);
			request2.put(FuturesTradeCodec.code,
					stock.getStockCodeWithMarket());
			// Open interest and the open/close flag are requested only in this branch;
			// parseOptionDeals reads both.
			request2.put(
					FuturesTradeCodec.fieldIdList,
					new SocketField[] { FuturesTradeCodec.iTime, FuturesTradeCodec.iPrice,
							FuturesTradeCodec.liVolume,
							FuturesTradeCodec.liCurOpenInterest,
							FuturesTradeCodec.cFlagTradeType,
							FuturesTradeCodec.cFlagKaiPing,
							FuturesTradeCodec.iDate });
			request2.put(FuturesTradeCodec.locationGo,
					-1);// 请求开始的位置，需要乘以-1
			request2.put(FuturesTradeCodec.dataTime, 0L);// 请求数据的时间
			request2.put(FuturesTradeCodec.requestCount, count); // 请求数据的数量
			SocketJobBuilder dealJob = SocketJobBuilder.create(new FuturesTradeCodec(), "DealInfoFragment_SPQH_P5503_1")
					.request(request2).onSuccess(new JobCallback() {

						@Override
						public void run(Job job) {
							DataBundle response = job.getResponse();
							if (response != null) {
								DataBundle[] tableData = response
										.get(FuturesTradeCodec.tableData);
								if (tableData == null || tableData.length <= 0) {
									updateDealList(null);// 数据为0
								} else {// 有数据
									if (totalCount == 0) {
										refresh();
									} else {
										Message msg = new Message();
										msg.what = REFRESH_SPQH_DEALINFO;
										msg.obj = tableData;
										dataHandler.sendMessage(msg);
									}
								}
							}
						}

					}).onFail(new JobCallback() {

						@Override
						public void run(Job job) {
							refreshHandler.sendEmptyMessage(0);
						}

					}).bindTo(this).build();

			StockSocketHelper.setLoopJobForStock(stock, dealJob).build().start();
		} else if (stock.isGJQH() || stock.isSpot()) {// GJQH
			// 获取动态数据
			DataBundle requestCodeBundle = new DataBundle();
			// International futures and spot use the same helper flow as commodity futures, with
			// separate job names.
			StockSocketHelper.requestPushForStock(stock, requestCodeBundle);
			requestCodeBundle.put(
					P5501Request.CODE,
					stock.getStockCodeWithMarket());
			requestCodeBundle.put(P5501Request.DATA_TYPE, DataType.Nothing);
			// Same quote fields as commodity futures, so priceDigits, volumeUnit and totalCount
			// are filled the same way.
			requestCodeBundle.put(P5501Request.FIELDS, new SocketField[] {
					P5501Request.preSettleField,
					P5501Request.volumeUnitField,
					P5501Request.PRICE_DECIMAL });
			SocketJobBuilder requestCodeJob = SocketJobBuilder.create(new P5501Request(), "DealInfoFragment_GJQH_P5501_1")
					.request(requestCodeBundle).onSuccess(new JobCallback() {

						@Override
						public void run(Job job) {
							DataBundle response = job.getResponse();
							if (response != null) {
								priceDigits = response
										.get(P5501Request.BODY)
										.get(P5501Request.PRICE_DECIMAL).shortValue();
								volumeUnit = response
										.get(P5501Request.BODY)
										.get(P5501Request.volumeUnitField).shortValue();
								totalCount = response
										.get(P5501Request.BODY)
										.get(P5501Request.preSettleField).intValue();
							}

						}

					}).onFail(new JobCallback() {

						@Override
						public void run(Job job) {
							refreshHandler.sendEmptyMessage(0);
						}

					}).bindTo(this).build();
			// The helper-configured job replaces a fixed market-hours life.
			StockSocketHelper.setLoopJobForStock(stock, requestCodeJob).build()
					.start();

			// 请求数据
			DataBundle request2 = new DataBundle();
			StockSocketHelper.requestPushForStock(stock, request2);
			request2.put(FuturesTradeCodec.code,
					stock.getStockCodeWithMarket());
			// No open interest or open/close flag is requested here, which matches
			// parseFuturesDeals.
			request2.put(
					FuturesTradeCodec.fieldIdList,
					new SocketField[] { FuturesTradeCodec.iTime, FuturesTradeCodec.iPrice,
							FuturesTradeCodec.liVolume,
							FuturesTradeCodec.cFlagTradeType,
							FuturesTradeCodec.iDate });
			request2.put(FuturesTradeCodec.locationGo,
					-1);// 请求开始的位置，需要乘以-1
			request2.put(FuturesTradeCodec.dataTime, 0L);// 请求数据的时间
			request2.put(FuturesTradeCodec.requestCount, count); // 请求数据的数量
			SocketJobBuilder dealJob = SocketJobBuilder.create(new FuturesTradeCodec(), "DealInfoFragment_GJQH_P5503_1")
					.request(request2).onSuccess(new JobCallback() {

						@Override
						public void run(Job job) {
							DataBundle response = job.getResponse();
							if (response != null) {
								DataBundle[] tableData = response
										.get(FuturesTradeCodec.tableData);
								if (tableData == null || tableData.length <= 0) {
									updateDealList(null);// 数据为0
								} else {// 有数据
									if (totalCount == 0) {
										refresh();
									} else {
										Message msg = new Message();
										msg.what = REFRESH_GJQH_DEALINFO;
										msg.obj = tableData;
										dataHandler.sendMessage(msg);
									}
								}
							}
						}

					}).onFail(new JobCallback() {

						@Override
						public void run(Job job) {
							refreshHandler.sendEmptyMessage(0);
						}

					}).bindTo(this).build();

			StockSocketHelper.setLoopJobForStock(stock, dealJob).build().start();
		}

	}
	
	/**
	 * 加载更多的数据
	 * @param count
	 *            加载数据数量
	 */
	private void loadMoreData(final int count) {

		// Older pages are anchored on the last row of dealItems, so both a bound stock and at
		// least one row are required.
		if (stock == null) {
			return;
		}
		// With nothing shown yet there is no anchor; onLoadMore's loadingMore flag is then left
		// set.
		if (dealItems == null || dealItems.size() <= 0) {
			return;
		}

		// dealItems is kept newest-first (every parser reverses its rows), so its last element is
		// the oldest trade shown and is the anchor for each branch below.
		if (isAShareStock()) {// a股
			// 请求数据
			DataBundle request = new DataBundle();
			request.put(
					TradeQueryProtocol.codeField,
					stock.getStockCodeWithMarket());
			// Load-more requests always use the one-off REQUEST push type, so older pages are
			// fetched once and not pushed.
			request.put(
					CommonProtocolFields.pushTypeField,
					com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType.REQUEST);// 主动请求
			request.put(TradeQueryProtocol.fieldIdList, new SocketField[] {
					TradeQueryProtocol.iTimeField,
					TradeQueryProtocol.priceField,
					TradeQueryProtocol.liVolumeField,
					TradeQueryProtocol.tradeCountField,
					TradeQueryProtocol.tradeFlagField });
			// TIME mode: extPara1 is the time of the oldest row shown and extPara2 is the negated
			// count; the response includes the anchor row, which parseHsDeals drops when more than
			// 60 rows come back.
			request.put(TradeQueryProtocol.flagField, RequestType.TIME);
			request.put(TradeQueryProtocol.extPara1Field, dealItems
					.get(dealItems.size() - 1).getTime());
			// For count 61 this sends -61.
			request.put(TradeQueryProtocol.extPara2Field, count * -1);
			SocketJobBuilder.create(new TradeQueryProtocol(),
					"DealInfoFragment_HS_P5058_2").request(request).onSuccess(new JobCallback() {

				@Override
				public void run(Job job) {
					DataBundle response = job.getResponse();
					if (response != null) {
						DataBundle[] tableData = response
								.get(TradeQueryProtocol.tableDataField);
						// When the table is null or the reference price is 0, nothing is posted,
						// so the list footer is not updated for this load.
						if (tableData != null && totalCount != 0) {
							Message msg = new Message();
							msg.what = REFRESH_DEALINFO;
							msg.obj = tableData;
							dataHandler.sendMessage(msg);
						}
					}
				}

			}).onFail(new JobCallback() {

				@Override
				public void run(Job job) {
					refreshHandler.sendEmptyMessage(0);
				}

			}).bindTo(this).life(MarketHoursLife.commMarket).life(LoopJob.DEFAULT_LIFE).build().build().start();
		} else if (isGangGuStock()) {// 港股
			// HK older page: same TIME anchor and negated count as the A-share branch, through
			// P5514.
			DataBundle request = new DataBundle();
			request.put(
					P5514Protocol.CODE,
					stock.getStockCodeWithMarket());
			request.put(
					CommonProtocolFields.pushTypeField,
					com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType.REQUEST);// 主动请求
			request.put(P5514Protocol.FIELDS, new SocketField[] {
					P5514Protocol.TIME,
					P5514Protocol.priceField,
					P5514Protocol.volumeField,
					P5514Protocol.tradeCountField,
					P5514Protocol.tradeFlagField,
					P5514Protocol.orderNoField });
			request.put(P5514Protocol.REQUEST_TYPE,
					com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType.TIME);// 请求方式-按时间
			request.put(P5514Protocol.extPara1Field,
					dealItems.get(dealItems.size() - 1).getTime());// 请求时间点
			request.put(P5514Protocol.extPara2Field, count * -1);// 请求条数
			SocketJobBuilder.create(new P5514Protocol(), "DealInfoFragment_HK_P5514_2").request(request).onSuccess(new JobCallback() {

				@Override
				public void run(Job job) {
					DataBundle response = job.getResponse();
					if (response != null) {
						// Here unit, decimals and previous close are read on every response,
						// without the quote-info check used by the first request.
						volumeUnit = response.get(P5514Protocol.VOLUME_UNIT)
								.shortValue();
						priceDigits = response.get(P5514Protocol.priceDecimalField)
								.shortValue();
						totalCount = response.get(P5514Protocol.preCloseField)
								.intValue();
						DataBundle[] tableData = response
								.get(P5514Protocol.DEAL_LIST);
						// The rows go to parseHkDeals, and mergeOlderDeals then joins them by
						// position.
						if (tableData != null && totalCount != 0) {
							Message msg = new Message();
							msg.what = REFRESH_DEALINFO_HKHQ;
							msg.obj = tableData;
							dataHandler.sendMessage(msg);
						}
					}
				}

			}).onFail(new JobCallback() {

				@Override
				public void run(Job job) {
					refreshHandler.sendEmptyMessage(0);
				}

			}).bindTo(this).life(MarketHoursLife.hk).life(LoopJob.DEFAULT_LIFE).build().build().start();
		} else if (isUsaStock()) {// 美股
			// 请求数据
			DataBundle request2 = new DataBundle();
			request2.put(FuturesTradeCodec.code,
					stock.getStockCodeWithMarket());
			request2.put(
					FuturesTradeCodec.fieldIdList,
					new SocketField[] { FuturesTradeCodec.iTime, FuturesTradeCodec.iPrice,
							FuturesTradeCodec.liVolume,
							FuturesTradeCodec.cFlagTradeType,
							FuturesTradeCodec.iDate });
			// The negated position of the oldest row shown is where the page starts, following the
			// same sign rule as the -1 used for the first page.
			request2.put(
					FuturesTradeCodec.locationGo,
					dealItems.get(dealItems.size() - 1).getPosition() * -1);// 请求开始的位置，需要乘以-1
			// The oldest row's date and time text are joined, and characters 2 to 11 (ten
			// characters) are kept as the dataTime value; a joined text shorter than twelve
			// characters throws StringIndexOutOfBoundsException, and non-digits make parseLong
			// throw NumberFormatException.
			String timeText = (dealItems.get(dealItems.size() - 1).getDate() + dealItems
					.get(dealItems.size() - 1).getTimeText().replace("", ""))
					.substring(2, 12); // 时间
			long dataTime = Long.parseLong(timeText);
			request2.put(FuturesTradeCodec.dataTime, dataTime);// 请求数据的时间
			// One more row than requested, so the page includes the anchor row; with count 61 the
			// response can hold 62 rows, and because that exceeds 60 and dealItems is not empty,
			// the parser drops the first row and keeps 61 new ones.
			request2.put(FuturesTradeCodec.requestCount, count + 1); // 请求数据的数量
			SocketJobBuilder.create(new FuturesTradeCodec(), "DealInfoFragment_USA_P5503_2")
					.request(request2).onSuccess(new JobCallback() {

						@Override
						public void run(Job job) {
							DataBundle response = job.getResponse();
							if (response != null) {
								DataBundle[] tableData = response
										.get(FuturesTradeCodec.tableData);
								// The posted code sends these rows to parseUsaDeals; rows are
								// dropped when the reference price is 0.
								if (tableData != null && totalCount != 0) {
									Message msg = new Message();
									msg.what = REFRESH_DEALINFO_USAHQ;
									msg.obj = tableData;
									dataHandler.sendMessage(msg);
								}
							}
						}

					}).onFail(new JobCallback() {

						@Override
						public void run(Job job) {
							refreshHandler.sendEmptyMessage(0);
						}

					}).bindTo(this).life(MarketHoursLife.usaPreNysePost).life(LoopJob.DEFAULT_LIFE).build().build().start();
		} else if (stock.isStockOptions()) {
			DataBundle request = new DataBundle();
			// Options page backwards by plain position: with the oldest shown position at 200 and
			// count 61, the request starts at 200 - 61 - 1 = 138; at position 40 the result, -22,
			// is clamped to 0.
			int locationGo = dealItems.get(dealItems.size() - 1).getPosition()
					- count - 1;
			if (locationGo < 0) {
				locationGo = 0;
			}
			request.put(P5033Protocol.codeField,
					stock.getStockCodeWithMarket());
			// The start is passed as a positive position here, unlike the negated locationGo used
			// by the FuturesTradeCodec branches.
			request.put(P5033Protocol.locationGo, locationGo);// 请求开始的位置
			request.put(P5033Protocol.requestCount, (short) count); // 请求数据的数量
			SocketJobBuilder.create(new P5033Protocol(), "DealInfoFragment_GGQQ_P5033_2").request(request).onSuccess(new JobCallback() {

				@Override
				public void run(Job job) {
					DataBundle response = job.getResponse();
					if (response != null) {

						// The whole bundle is posted because parseOptionQuotes needs preCloseField
						// as well as the table.
						Message msg = new Message();
						msg.what = REFRESH_OPT_DEALINFO;
						msg.obj = response;
						dataHandler.sendMessage(msg);
					}
				}

			}).onFail(new JobCallback() {

				@Override
				public void run(Job job) {
					refreshHandler.sendEmptyMessage(0);
				}

			}).bindTo(this).life(MarketHoursLife.commMarket)
					.life(LoopJob.DEFAULT_LIFE).build().build().start();

		} else if (stock.isSPQH() || StockMarketUtil.isOptionCode(stock.getStockCodeWithMarket())) {// 商品期货
			// 请求数据
			DataBundle request2 = new DataBundle();
			request2.put(FuturesTradeCodec.code,
					stock.getStockCodeWithMarket());
			request2.put(FuturesTradeCodec.fieldIdList,
					new SocketField[]{FuturesTradeCodec.iTime, FuturesTradeCodec.iPrice,
							FuturesTradeCodec.liVolume, FuturesTradeCodec.liCurOpenInterest,
							FuturesTradeCodec.cFlagTradeType,
							FuturesTradeCodec.cFlagKaiPing,
							FuturesTradeCodec.iDate});
			// Commodity futures page: the same position and time anchor and the same count + 1 as
			// the US branch, with the open-interest fields added.
			request2.put(
					FuturesTradeCodec.locationGo,
					dealItems.get(dealItems.size() - 1).getPosition() * -1);// 请求开始的位置，需要乘以-1
			String timeText = (dealItems.get(dealItems.size() - 1).getDate() + dealItems
					.get(dealItems.size() - 1).getTimeText().replace("", ""))
					.substring(2, 12); // 时间
			long dataTime = Long.parseLong(timeText);
			request2.put(FuturesTradeCodec.dataTime, dataTime);// 请求数据的时间
			// The extra row is the anchor that parseOptionDeals drops when the page is longer than
			// 60 rows.
			request2.put(FuturesTradeCodec.requestCount, count + 1); // 请求数据的数量
			SocketJobBuilder.create(new FuturesTradeCodec(), "DealInfoFragment_SPQH_P5503_2")
					.request(request2).onSuccess(new JobCallback() {

						@Override
						public void run(Job job) {
							DataBundle response = job.getResponse();
							if (response != null) {
								DataBundle[] tableData = response
										.get(FuturesTradeCodec.tableData);
								if (tableData != null && totalCount != 0) {
									Message msg = new Message();
									msg.what = REFRESH_SPQH_DEALINFO;
									msg.obj = tableData;
									dataHandler.sendMessage(msg);
								}
							}
						}

					}).onFail(new JobCallback() {

						@Override
						public void run(Job job) {
							refreshHandler.sendEmptyMessage(0);
						}

					}).bindTo(this).life(LoopJob.DEFAULT_LIFE).build().build().start();
		} else if (stock.isGJQH() || stock.isSpot()) {// gjqh
			// 请求数据
			DataBundle request2 = new DataBundle();
			request2.put(FuturesTradeCodec.code,
					stock.getStockCodeWithMarket());
			request2.put(
					FuturesTradeCodec.fieldIdList,
					new SocketField[] { FuturesTradeCodec.iTime, FuturesTradeCodec.iPrice,
							FuturesTradeCodec.liVolume,
							FuturesTradeCodec.cFlagTradeType,
							FuturesTradeCodec.iDate });
			// International futures and spot: the same anchor scheme, parsed by parseFuturesDeals.
			request2.put(
					FuturesTradeCodec.locationGo,
					dealItems.get(dealItems.size() - 1).getPosition() * -1);// 请求开始的位置，需要乘以-1
			String timeText = (dealItems.get(dealItems.size() - 1).getDate() + dealItems
					.get(dealItems.size() - 1).getTimeText().replace("", ""))
					.substring(2, 12); // 时间
			long dataTime = Long.parseLong(timeText);
			request2.put(FuturesTradeCodec.dataTime, dataTime);// 请求数据的时间
			request2.put(FuturesTradeCodec.requestCount, count + 1); // 请求数据的数量
			SocketJobBuilder.create(new FuturesTradeCodec(), "DealInfoFragment_GJQH_P5503_2")
					.request(request2).onSuccess(new JobCallback() {

						@Override
						public void run(Job job) {
							DataBundle response = job.getResponse();
							if (response != null) {
								DataBundle[] tableData = response
										.get(FuturesTradeCodec.tableData);
								if (tableData != null && totalCount != 0) {
									Message msg = new Message();
									msg.what = REFRESH_GJQH_DEALINFO;
									msg.obj = tableData;
									dataHandler.sendMessage(msg);
								}
							}
						}

					}).onFail(new JobCallback() {

						@Override
						public void run(Job job) {
							refreshHandler.sendEmptyMessage(0);
						}

					}).bindTo(this).life(LoopJob.DEFAULT_LIFE).build().build().start();
		} 

	}

	/**
	 * 解析沪深协议 5058
	 */
	public ArrayList<TradeRecord> parseHsDeals(DataBundle[] response,
			int pricePricision, int resultCount) {

		// When noMoreData is set: an empty response, a refresh of 60 rows or fewer, or a first
		// load of 60 rows or fewer sets it. A load-more or push with more than 60 rows clears it,
		// and other non-empty cases leave it as it was. Example: a first load that returns 40 rows
		// sets it, because the whole day fits on one page.
		int count = response.length;
		if (count != 0 && ((!refreshing && dealItems.size() != 0)
				|| count > 60)) {
			// More than 60 rows means the server may have more; the A-share request asks for 61 so
			// that this can be detected.
			if (!refreshing && count > 60) {
				noMoreData = false;// 成交数据大于60不能认为显示出所有成交数据
			}
		} else {
			noMoreData = true;
		}

		// 设置正确的昨收
		int yesterday = 0;
		// The comparison price for the oldest new row is the reference price on an empty list, the
		// newest shown price for an update outside refresh or load-more, and 0 during a refresh or
		// load-more of a non-empty list.
		if (dealItems != null && dealItems.size() == 0) {
			yesterday = resultCount;
		} else if (!loadingMore && !refreshing) {
			if (dealItems != null && dealItems.size() > 0) {
				// dealItems.get(0) is the newest shown trade, so pushed rows are compared against
				// it.
				yesterday = dealItems.get(0).getPrice();
			}

		}
		// The rows arrive oldest-first; each record gets the previous row's price as its
		// comparison, and the list is reversed at the end.
		ArrayList<TradeRecord> dealListInfo = new ArrayList<TradeRecord>();
		if (count > 0) {
			for (int j = 0; j < count; j++) {
				int time = response[j].get(TradeQueryProtocol.iTimeField).intValue();
				int price = response[j].get(TradeQueryProtocol.priceField).intValue();
				int volume = response[j]
						.get(TradeQueryProtocol.liVolumeField).intValue();
				int breakNum = response[j].get(TradeQueryProtocol.tradeCountField).intValue();
				// The flag is compared only with SELL and BUY; any other value gets the neutral
				// colour.
				TradeFlagType flag = response[j].get(TradeQueryProtocol.tradeFlagField);

				// With more than 60 rows on a list that already has data, the first row is the
				// overlap with a row already shown, so it is skipped, although its price still
				// becomes the comparison for the next row.
				if (j == 0 && count > 60 && dealItems.size() != 0) {
				} else {
					// The reference price is also passed as resultCount to every record, together
					// with the byte precision and the previous row's price.
					TradeRecord t = new TradeRecord(time, 0, price,
							volume, breakNum, resultCount,
							(byte) pricePricision, yesterday);
					if (flag == TradeFlagType.SELL) {
						t.setVolumeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.downColor()));
					} else if (flag == TradeFlagType.BUY) {
						t.setVolumeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.upColor()));
					} else {
						// Trades with no buy or sell flag are drawn in the neutral skin colour.
						t.setVolumeColor(ResourceUtil.getColor(R.color.em_skin_color_12));
					}
					dealListInfo.add(t);
				}
				// Updated even for a skipped row, so each record is compared with the trade right
				// before it.
				yesterday = price;
			}
		}
		// Reversed so that index 0 is the newest trade, the order that the merge methods and the
		// anchors in loadMoreData expect.
		Collections.reverse(dealListInfo);
		return dealListInfo;
	}

	/**
	 * 解析港股协议 5514
	 */
	public ArrayList<TradeRecord> parseHkDeals(DataBundle[] response,
			int volumeUnit, int pricePricision, int resultCount) {

		// Unlike parseHsDeals, only an empty response sets noMoreData here; the 60-row rule is not
		// used.
		int count = response.length;
		if (count == 0) {
			noMoreData = true;
		}

		// 设置正确的昨收
		int postion = -1;
		// Starting from the newest shown position, rows without a line number (-1) are numbered
		// upward: with the newest at 120, three such rows become 121, 122 and 123; on an empty
		// list they become 0, 1 and 2.
		if (dealItems != null && dealItems.size() > 0) {
			postion = dealItems.get(0).getPosition();
		}
		int yesterday = 0;
		// Same comparison-price rule as parseHsDeals.
		if (dealItems != null && dealItems.size() == 0) {
			yesterday = resultCount;
		} else if (!loadingMore && !refreshing) {
			if (dealItems != null && dealItems.size() > 0) {
				yesterday = dealItems.get(0).getPrice();
			}

		}
		ArrayList<TradeRecord> dealListInfo = new ArrayList<TradeRecord>();
		if (count > 0) {
			for (int j = 0; j < count; j++) {
				int time = response[j].get(P5514Protocol.TIME).intValue();
				int price = response[j].get(P5514Protocol.priceField).intValue();
				int volume = response[j].get(P5514Protocol.volumeField).intValue();
				int breakNum = response[j].get(P5514Protocol.tradeCountField).intValue();
				com.elveza.android.sdk.net.socket.protocol.p5514.dto.TradeFlagType flag = response[j]
						.get(P5514Protocol.tradeFlagField);
				int orderNo = response[j].get(P5514Protocol.orderNoField).intValue();
				// The line number becomes the record's position, which mergeOlderDeals uses to
				// join pages.
				int lineNo = response[j].get(P5514Protocol.lineNoField).intValue();
				if (lineNo == -1) {
					lineNo = ++postion;
				}

				// Skips the overlapping first row of a page longer than 60 rows when data is
				// already shown.
				if (j == 0 && count > 60 && dealItems.size() != 0) {
				} else {
					// HK records also carry the order number and the volume unit.
					TradeRecord t = new TradeRecord(time, 0, price,
							volume, breakNum, orderNo, lineNo, resultCount,
							(byte) pricePricision, volumeUnit, yesterday);
					if (flag == com.elveza.android.sdk.net.socket.protocol.p5514.dto.TradeFlagType.BUY) {
						t.setVolumeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.upColor()));
					} else if (flag == com.elveza.android.sdk.net.socket.protocol.p5514.dto.TradeFlagType.SELL) {
						t.setVolumeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.downColor()));
					} else if (flag == com.elveza.android.sdk.net.socket.protocol.p5514.dto.TradeFlagType.UNKNOWN
							|| flag == com.elveza.android.sdk.net.socket.protocol.p5514.dto.TradeFlagType.BANKUAI) {
						// UNKNOWN and BANKUAI flags get the neutral colour.
						t.setVolumeColor(ResourceUtil.getColor(R.color.em_skin_color_12));
					}else{
						// Any other flag value gets the colour read directly from the skin
						// manager.
						t.setVolumeColor(SkinManager.getInstance().getColor(R.color.em_skin_color_28));
					}
					dealListInfo.add(t);
				}
				yesterday = price;
			}
		}
		Collections.reverse(dealListInfo);
		return dealListInfo;

	}

	/**
	 * 解析美股协议 5503
	 */
	public ArrayList<TradeRecord> parseUsaDeals(DataBundle[] response,
			int volumeUnit, int pricePricision, int resultCount) {
		// Same structure as parseHkDeals, reading FuturesTradeCodec fields; only an empty response
		// sets noMoreData.
		int count = response.length;
		if (count == 0) {
			noMoreData = true;
		}

		// 设置正确的昨收
		int postion = -1;
		// Rows with a position of -1 are numbered upward from the newest shown position, or from 0
		// on an empty list.
		if (dealItems != null && dealItems.size() > 0) {
			postion = dealItems.get(0).getPosition();
		}
		int yesterday = 0;
		if (dealItems != null && dealItems.size() == 0) {
			yesterday = resultCount;
		} else if (!loadingMore && !refreshing) {
			if (dealItems != null && dealItems.size() > 0) {
				yesterday = dealItems.get(0).getPrice();
			}

		}
		ArrayList<TradeRecord> dealListInfo = new ArrayList<TradeRecord>();
		if (count > 0) {
			for (int j = 0; j < count; j++) {
				int time = response[j].get(FuturesTradeCodec.iTime)
						.intValue();
				int price = response[j].get(FuturesTradeCodec.iPrice)
						.intValue();
				int volume = response[j]
						.get(FuturesTradeCodec.liVolume).intValue();
				TradeType flag = response[j]
						.get(FuturesTradeCodec.cFlagTradeType);
				int date = response[j].get(FuturesTradeCodec.iDate)
						.intValue();
				// The codec's position field is read even though it is not in the requested field
				// list; -1 triggers the local numbering.
				int lineNo = response[j].get(FuturesTradeCodec.position).intValue(); // 行号
				if (lineNo == -1) {
					lineNo = ++postion;
				}

				if (j == 0 && count > 60 && dealItems.size() != 0) {
				} else {
					// The trade count is passed as 0 because the US request does not ask for one;
					// the date and the line number fill the following arguments.
					TradeRecord t = new TradeRecord(time, 0, price,
							volume, 0, date, lineNo, resultCount,
							(byte) pricePricision, volumeUnit, yesterday);
					if (flag == TradeType.BUY) {
						t.setVolumeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.upColor()));
					} else if (flag == TradeType.SELL) {
						t.setVolumeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.downColor()));
					} else {
						t.setVolumeColor(ResourceUtil
								.getColor(R.color.em_skin_color_12));
					}
					dealListInfo.add(t);
				}
				yesterday = price;
			}
		}
		Collections.reverse(dealListInfo);
		return dealListInfo;
	}

	/**
	 * 5503 期货
	 */
	public ArrayList<TradeRecord> parseFuturesDeals(DataBundle[] response,
			int volumeUnit, int pricePricision, int resultCount) {
		// Same flow as parseUsaDeals, but records are built with the futures constructor.
		int count = response.length;
		if (count == 0) {
			noMoreData = true;
		}

		// 设置正确的昨收
		int postion = -1;
		if (dealItems != null && dealItems.size() > 0) {
			postion = dealItems.get(0).getPosition();
		}
		int yesterday = 0;
		if (dealItems != null && dealItems.size() == 0) {
			yesterday = resultCount;
		} else if (!loadingMore && !refreshing) {
			if (dealItems != null && dealItems.size() > 0) {
				yesterday = dealItems.get(0).getPrice();
			}

		}
		ArrayList<TradeRecord> dealListInfo = new ArrayList<TradeRecord>();
		if (count > 0) {
			for (int j = 0; j < count; j++) {
				int time = response[j].get(FuturesTradeCodec.iTime)
						.intValue();
				int price = response[j].get(FuturesTradeCodec.iPrice)
						.intValue();
				int volume = response[j]
						.get(FuturesTradeCodec.liVolume).intValue();
				TradeType flag = response[j]
						.get(FuturesTradeCodec.cFlagTradeType);
				int date = response[j].get(FuturesTradeCodec.iDate)
						.intValue();
				int lineNo = response[j].get(FuturesTradeCodec.position).intValue(); // 行号
				if (lineNo == -1) {
					lineNo = ++postion;
				}

				if (j == 0 && count > 60 && dealItems.size() != 0) {
				} else {
					// A futures record without open interest (0) and without an open/close label;
					// the volume unit is passed before the precision in this constructor.
					TradeRecord t = new TradeRecord(time, 0, price,
							volume, 0, date, lineNo, 0, "", resultCount,
							volumeUnit, (byte) pricePricision, yesterday);
					if (flag == TradeType.BUY) {
						t.setVolumeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.upColor()));
					} else if (flag == TradeType.SELL) {
						t.setVolumeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.downColor()));
					} else {
						t.setVolumeColor(ResourceUtil
								.getColor(R.color.em_skin_color_12));
					}
					dealListInfo.add(t);
				}
				yesterday = price;
			}
		}
		Collections.reverse(dealListInfo);
		return dealListInfo;
	}

	/**
	 * 解析带持仓量和开平标记的逐笔协议 5503
	 */
	public ArrayList<TradeRecord> parseOptionDeals(DataBundle[] response,
			int volumeUnit, int pricePricision, int resultCount) {
		// Parser for commodity futures rows that carry open interest and an open/close flag.
		int count = response.length;
		if (count == 0) {
			noMoreData = true;
		}

		// 设置正确的昨收
		int postion = -1;
		if (dealItems != null && dealItems.size() > 0) {
			postion = dealItems.get(0).getPosition();
		}
		int yesterday = 0;
		if (dealItems != null && dealItems.size() == 0) {
			yesterday = resultCount;
		} else if (!loadingMore && !refreshing) {
			if (dealItems != null && dealItems.size() > 0) {
				yesterday = dealItems.get(0).getPrice();
			}

		}
		ArrayList<TradeRecord> dealListInfo = new ArrayList<TradeRecord>();
		if (count > 0) {
			for (int j = 0; j < count; j++) {
				int time = response[j].get(FuturesTradeCodec.iTime)
						.intValue();
				int price = response[j].get(FuturesTradeCodec.iPrice)
						.intValue();
				int volume = response[j]
						.get(FuturesTradeCodec.liVolume).intValue();
				// Open interest is passed to the record and shown in the extra column that
				// onBindStock turns on.
				int openInterest = response[j].get(FuturesTradeCodec.liCurOpenInterest).intValue();
				TradeType flag = response[j]
						.get(FuturesTradeCodec.cFlagTradeType);
				// getKaiPingText turns the flag into a localised label; a null flag makes its
				// switch throw NullPointerException.
				KaiPingType kaiPingFlag = response[j].get(FuturesTradeCodec.cFlagKaiPing);
				int date = response[j].get(FuturesTradeCodec.iDate)
						.intValue();
				int lineNo = response[j].get(FuturesTradeCodec.position).intValue(); // 行号
				if (lineNo == -1) {
					lineNo = ++postion;
				}

				if (j == 0 && count > 60 && dealItems.size() != 0) {
				} else {
					// Same constructor as parseFuturesDeals, now filled with open interest and the
					// open/close label.
					TradeRecord t = new TradeRecord(time, 0, price,
							volume, 0, date, lineNo, openInterest, getKaiPingText(kaiPingFlag), resultCount,
							volumeUnit, (byte) pricePricision, yesterday);
					if (flag == TradeType.BUY) {
						t.setVolumeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.upColor()));
						// Here the change column is coloured along with the volume column, using
						// the same buy/sell mapping.
						t.setChangeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.upColor()));
					} else if (flag == TradeType.SELL) {
						t.setVolumeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.downColor()));
						t.setChangeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.downColor()));
					} else {
						t.setVolumeColor(ResourceUtil
								.getColor(R.color.em_skin_color_12));
						t.setChangeColor(ResourceUtil
								.getColor(R.color.em_skin_color_12));
					}
					dealListInfo.add(t);
				}
				yesterday = price;
			}
		}
		Collections.reverse(dealListInfo);
		return dealListInfo;
	}

	/**
	 * 解析期权逐笔协议 5033
	 */
	public ArrayList<TradeRecord> parseOptionQuotes(DataBundle response,
			int pricePricision) {

		// The previous close is divided by 10 using integer division: 12345 becomes 1234; this
		// value serves as both the comparison price and resultCount.
		int resultCount = response.get(P5033Protocol.preCloseField).intValue()/10;

		DataBundle[] tableData = response
				.get(P5033Protocol.tableDataField);

		// tableData is read without a null check, so the response must carry the table, even if it
		// is empty.
		int count = tableData.length;
		if (count == 0) {
			noMoreData = true;
		}

		// 设置正确的昨收
		int postion = -1;
		// Rows with a line number of -1 are numbered upward from the newest shown position.
		if (dealItems != null && dealItems.size() > 0) {
			postion = dealItems.get(0).getPosition();
		}
		int yesterday = 0;
		if (dealItems != null && dealItems.size() == 0) {
			yesterday = resultCount;
		} else if (!loadingMore && !refreshing) {
			if (dealItems != null && dealItems.size() > 0) {
				yesterday = dealItems.get(0).getPrice();
			}

		}
		ArrayList<TradeRecord> dealListInfo = new ArrayList<TradeRecord>();
		if (count > 0) {
			for (int j = 0; j < count; j++) {
				int time = tableData[j]
						.get(P5033Protocol.timeField)
						.intValue();
				int price = tableData[j]
						.get(P5033Protocol.priceField)
						.intValue();
				int volume =tableData[j]
						.get(P5033Protocol.volumeField)
						.intValue();
				int openInterest = tableData[j]
						.get(P5033Protocol.openInterestField)
						.intValue();
				MaiMaiType maimaiFlag = tableData[j]
						.get(P5033Protocol.maiMaiFlagField);
				PropertyType propertyFlag = tableData[j]
						.get(P5033Protocol.propertyField);
				int lineNo = tableData[j]
						.get(P5033Protocol.lineNoField)
						.intValue();
				if (lineNo == -1) {
					lineNo = ++postion;
				}
				// The overlapping first row is skipped only if its line number is not 1, so a
				// first row numbered 1 is kept.
				if (j == 0 && count > 60 && dealItems.size() != 0 && lineNo != 1) {
				} else {
					TradeRecord t = new TradeRecord(time, 0, price,
							volume, lineNo, openInterest, getPropertyText(propertyFlag),
							(byte) pricePricision, resultCount, yesterday);
					// MaiMaiType.SELL takes the up colour and BUY the down colour here, the
					// reverse of how the other parsers map their flag types.
					if (maimaiFlag == MaiMaiType.SELL) {
						t.setVolumeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.upColor()));
						t.setChangeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.upColor()));
					} else if (maimaiFlag == MaiMaiType.BUY) {
						t.setVolumeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.downColor()));
						t.setChangeColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots
								.downColor()));
					} else if (maimaiFlag == MaiMaiType.PING || maimaiFlag == MaiMaiType.JIHE){
						t.setVolumeColor(ResourceUtil
								.getColor(R.color.em_skin_color_12));
						t.setChangeColor(ResourceUtil
								.getColor(R.color.em_skin_color_12));
					} else {
						// Flags other than the four listed get the colour read directly from the
						// skin manager.
						t.setVolumeColor(SkinManager.getInstance().getColor(R.color.em_skin_color_28));
						t.setChangeColor(SkinManager.getInstance().getColor(R.color.em_skin_color_28));
					}
					dealListInfo.add(t);
				}
				yesterday = price;
			}
		}
		Collections.reverse(dealListInfo);
		return dealListInfo;
	}

	/**
	 * 按时间合并最新的数据
	 * 
	 * @param newDealData
	 * @return 0:数据正常衔接 1:其余情况
	 */
	private int mergeNewerDeals(ArrayList<TradeRecord> newDealData) {
		
		// Time-based merge for A-share rows; both lists are newest-first. Example: existing times
		// [1005, 1003, 1001] and new [1007, 1006] give [1007, 1006, 1005, 1003, 1001]; new [1007,
		// 1003] give [1007, 1003, 1001]. Returning 0 makes updateDealList complete normally, and
		// returning 1 resets the footer first.
		if (dealItems == null) {
			dealItems = new ArrayList<TradeRecord>();		
		}
		
		// On an empty list the new rows are taken as they are; updateDealList only calls this with
		// a non-empty list.
		if (dealItems.size() <= 0) {
			dealItems.clear();
			dealItems.addAll(newDealData);
			return 0;
		}
		// A null or empty newDealData falls through and returns 1.
		if (newDealData != null && newDealData.size() > 0) {
			// A newer first row means the new page starts above the current list.
			if (newDealData.get(0).getTime() > dealItems.get(0).getTime()) {// next开头的第一条数据比pre开头第一行数据大
				// No overlap: the whole current list is appended below the new rows.
				if (newDealData.get(newDealData.size() - 1).getTime() > dealItems
						.get(0).getTime()) {// 说明newDealData在dealItems上面，而且没有交叉部分，直接把dealItems接在后面
					newDealData.addAll(dealItems);

				} else if (newDealData.get(newDealData.size() - 1).getTime() > dealItems
						.get(dealItems.size() - 1).getTime()) {// 说明newDealData与dealItems上下交叉排列

					// The new page ends inside the current list; the existing rows below that end
					// are kept. If no time matches exactly, the index stays -1 and the whole
					// current list is appended.
					int crossPointIndex = -1;// 交叉点的索引
					for (int i = dealItems.size() - 1; i >= 0; i--) {
						if (newDealData.get(newDealData.size() - 1).getTime() == dealItems
								.get(i).getTime()) {// 找到交叉点
							crossPointIndex = i;
							break;
						}
					}
					// The rows are spliced into newDealData, which then replaces dealItems in
					// place.
					newDealData.addAll(dealItems.subList(crossPointIndex + 1,
							dealItems.size()));
				}

				// The merged result goes back into the same dealItems instance.
				dealItems.clear();
				dealItems.addAll(newDealData);

				return 0;
			} else if (newDealData.get(0).getTime() == dealItems.get(0)
					.getTime()) {// 最新的newerData第一条于dealItems第一条重叠

				// Same newest time: the page replaces the list only if it has at least as many
				// rows, so a shorter update never shrinks the list.
				if (newDealData.size() >= dealItems.size()) {
					dealItems.clear();
					dealItems.addAll(newDealData);
				}
				return 0;
			} else if (newDealData.get(0).getTime() < dealItems.get(
					dealItems.size() - 1).getTime()) {// 最新newerData开头的第一条数据比dealItems结尾数据要小
				
				// The whole page is older than the list: an older page from load-more, appended at
				// the bottom.
				dealItems.addAll(newDealData);
				
				return 1;
			} else if (newDealData.get(newDealData.size() - 1).getTime() < dealItems
					.get(dealItems.size() - 1).getTime()) {// 最新newerData开头第一条大于dealItems的结尾 小于dealItems的开头
				
				// The page starts inside the list and reaches below it. Only the rows after the
				// match with the list's oldest time are appended; with no match the index stays -1
				// and the whole page is appended.
				int crossPointNewDealNo = -1; // 交叉点的位置
				for (int i = 0; i < newDealData.size(); i++) {
					if (dealItems.get(dealItems.size() - 1).getTime() == newDealData
							.get(i).getTime()) { // 找到交叉点
						crossPointNewDealNo = i;
						break;
					}
				}
				
				// Returning 1 makes updateDealList reset the footer before completing the load.
				dealItems.addAll(newDealData.subList(crossPointNewDealNo + 1,
						newDealData.size()));
				
				return 1;
			}
			return 1;
		}
		// A page that fits inside the current list without touching its ends returns 1 and changes
		// nothing.
		return 1;
	}

	/**
	 * 按行号合并数据
	 * 
	 * @param newDealData
	 * @return 0:数据正常衔接 1:其余情况
	 */
	private int mergeOlderDeals(ArrayList<TradeRecord> newDealData) {
		
		// Position-based merge for every market except A-shares; it follows mergeNewerDeals but
		// compares getPosition(), which the parsers fill from line numbers.
		if (dealItems == null) {
			dealItems = new ArrayList<TradeRecord>();		
		}
		
		// An empty list takes the page as it is.
		if (dealItems.size() <= 0) {
			dealItems.clear();
			dealItems.addAll(newDealData);
			return 0;
		}
		if (newDealData != null && newDealData.size() > 0) {
			// Example: positions [50, 49, 48] and a page [52, 51] give [52, 51, 50, 49, 48]; a
			// page [52, 49] keeps the existing rows below 49, giving [52, 49, 48].
			if (newDealData.get(0).getPosition() > dealItems.get(0).getPosition()) {// next开头的第一条数据比pre开头第一行数据大
				if (newDealData.get(newDealData.size() - 1).getPosition() > dealItems
						.get(0).getPosition()) {// 说明newDealData在dealItems上面，而且没有交叉部分，直接把dealItems接在后面
					newDealData.addAll(dealItems);

				} else if (newDealData.get(newDealData.size() - 1).getPosition() > dealItems
						.get(dealItems.size() - 1).getPosition()) {// 说明newDealData与dealItems上下交叉排列

					// If no position matches the bottom of the page, the index stays -1 and all
					// existing rows are appended.
					int crossPointIndex = -1;// newDealData最后一条数据持有位置
					//先从dealItems的底部向上遍历，直到找到newDealData中最底部的一条数据
					for (int i = dealItems.size() - 1; i >= 0; i--) {
						if (newDealData.get(newDealData.size() - 1).getPosition() == dealItems
								.get(i).getPosition()) {// 找到交叉点
							crossPointIndex = i;
							break;
						}
					}
					//将dealItems中除了重合的数据以外的数据添加到 newDealData中
					newDealData.addAll(dealItems.subList(crossPointIndex + 1,
							dealItems.size()));
				}

				dealItems.clear();
				dealItems.addAll(newDealData);

				return 0;
			} else if (newDealData.get(0).getPosition() == dealItems.get(0)
					.getPosition()) {// 最新的newerData第一条于dealItems第一条重叠
				
				// Same newest position with a shorter page: a page of several rows keeps the
				// existing rows below its last match, and a page of one row is followed by the
				// whole existing list.
				if (newDealData.size() < dealItems.size()) {
					// With several rows the page's bottom position is searched for in the list,
					// from the oldest row up.
					if (newDealData.size() != 1) {
						int crossPointIndex = -1;// newDealData最后一条数据持有位置
						for (int i = dealItems.size() - 1; i >= 0; i--) {
							if (newDealData.get(newDealData.size() - 1).getPosition() == dealItems
									.get(i).getPosition()) {// 找到交叉点
								crossPointIndex = i;
								break;
							}
						}
						//将dealItems中除了重合的数据以外的数据添加到 newDealData中
						newDealData.addAll(dealItems.subList(crossPointIndex + 1,
								dealItems.size()));
					} else {
						newDealData.addAll(dealItems);
					}
				}
				
				dealItems.clear();
				dealItems.addAll(newDealData);
				
				return 0;
			} else if (newDealData.get(0).getPosition() < dealItems.get(
					dealItems.size() - 1).getPosition()) {// 最新newerData开头的第一条数据比dealItems结尾数据要小
				
				// A page entirely older than the list is appended at the bottom; this is the usual
				// load-more case.
				dealItems.addAll(newDealData);
				
				return 1;
			} else if (newDealData.get(newDealData.size() - 1).getPosition() < dealItems
					.get(dealItems.size() - 1).getPosition()) {// 最新newerData开头第一条大于dealItems的结尾 小于dealItems的开头
				
				// The page overlaps the bottom of the list; only the part after the list's oldest
				// position is appended.
				int crossPointNewDealNo = -1; // 交叉点的位置
				for (int i = 0; i < newDealData.size(); i++) { //dealItems最后一条数据在newData中所持有的位置
					if (dealItems.get(dealItems.size() - 1).getPosition() == newDealData
							.get(i).getPosition()) { // 找到交叉点
						crossPointNewDealNo = i;
						break;
					}
				}
				
				// With no match at -1, the whole page is appended.
				dealItems.addAll(newDealData.subList(crossPointNewDealNo + 1,
						newDealData.size()));
				
				return 1;
			}
			return 1;
		}
		return 1;
	}

	/**
	 * 当股票切换时调用此接口 这里只做了必要的一些变量的存值操作
	 */
	@Override
	protected void onBindStock(Stock stock) {
	
		// Uses the views from initViews, so onCreateView has to have run before a stock is bound.
		super.onBindStock(stock);
		// The field is read back from getStock() rather than taken from the parameter.
		this.stock = getStock();
		// Options and commodity futures hide the order column and show the two extra columns that
		// their records fill.
		if (this.stock.isStockOptions() || this.stock.isSPQH() || StockMarketUtil.isOptionCode(this.stock.getStockCodeWithMarket())) {
			volumeView.setText(LocaleResources.getString(""));
			orderView.setVisibility(View.GONE);//屏蔽委托单项
			warehouseBadView.setVisibility(View.VISIBLE);
			propertyView.setVisibility(View.VISIBLE);
		} else if (this.stock.isGJQH() || this.stock.isSpot()) {
			// International futures and spot only hide the order column and set the volume header
			// text.
			volumeView.setText(LocaleResources.getString(""));
			orderView.setVisibility(View.GONE);//屏蔽委托单项
		} else if (StockMarketUtil.isLegacyCode(this.stock.getStockCodeWithMarket()) || StockMarketUtil.isMarketType81(this.stock.getStockCodeWithMarket(), this.stock.getStockType()) || this.stock.isGangGu()
				|| StockMarketUtil.isHkFuturesFamily(stock.getStockCodeWithMarket()) || this.stock.isUSA() || this.stock.isBankuai() || StockMarketUtil.isPrefixNBasic(this.stock.getStockCodeWithMarket())) {
			// These HK, US, sector and other listed code families have no order column either.
			orderView.setVisibility(View.GONE);//屏蔽委托单项
		} else {
			// Every other stock, including plain A-shares, shows the order column.
			orderView.setVisibility(View.VISIBLE);
		}
		
		// The adapter is made only on the first bind; later binds reuse it, with the flag chosen
		// then.
		if (adapter == null) {
			// The third argument (true) is passed for the stock types whose records carry open
			// interest and an open/close or property label.
			if (this.stock.isStockOptions() || this.stock.isSPQH() || StockMarketUtil.isOptionCode(this.stock.getStockCodeWithMarket())) {
				adapter = dealList.new DealInfoAdapter(getLayoutInflater(null),
						dealItems, true);
			} else {
				adapter = dealList.new DealInfoAdapter(getLayoutInflater(null),
						dealItems);
			}
		}
			

		// The adapter is set again and the stock handed to the list on every bind.
		dealList.setAdapter(adapter);
		dealList.setStock(this.stock);
	}

	/**
	 * 当该Fragment加入窗口或显示时调用
	 */
	@Override
	protected void onActivate() {
		// Checks the base-class stock; requestData itself relies on the field that onBindStock
		// set.
		if (getStock() != null) {
			requestData(DATA_REQUEST_COUNT);
		} else {
			// With no stock bound, only a short toast is shown and nothing is requested.
			Toast.makeText(getActivity(), LocaleResources.getString(
					""),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void refresh() {
		// 更新数据
		AppInfo.postToMainThread(new Runnable() {

			// Posted to the main thread because the A-share and futures job callbacks call
			// refresh().
			@Override
			public void run() {
				// Scrolls to the top and calls initList on the list, which resets the list's own
				// state.
				if (dealList != null) {
					dealList.setSelection(0);
					dealList.initList();
				}
			}

		});

	}

	/**
	 * Handles every job failure on the main looper; the message code is never read.
	 */
	private Handler refreshHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any exception from the list calls is caught and dropped, and the flag reset below is
			// then skipped.
			try {
				if (dealList != null) {

					// Ends the pending header or footer state; passing 1 tells the list the
					// failure belongs to load-more.
					dealList.onRefreshComplete("", loadingMore ? 1 : 0);

					// A failed load-more shows a retry footer, a failed refresh reinitialises the
					// list, and otherwise the footer is restored and bottom loading is turned off
					// while the list is empty.
					if (loadingMore) {
						dealList.showRetryBottom(LocaleResources.getString(""));
					} else if (refreshing) {
						dealList.initList();
					} else {
						dealList.resumeBottom();
						if (dealItems == null || dealItems.size() == 0) {
							dealList.setGetMoreEnabled(false);
						}

					}
				}

				// Both flags are cleared so that the next callback is treated as a plain update.
				refreshing = loadingMore = false;
			} catch (Exception e) {
			}

		}

	};

	/**
	 * Runs the parsers on the main looper, so reading the flags and dealItems happens on one
	 * thread, then passes the result to updateDealList.
	 */
	private Handler dataHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// An unknown code leaves this empty list, which updateDealList treats as a zero-row
			// response.
			ArrayList<TradeRecord> dealInfo = new ArrayList<TradeRecord>();
			switch (msg.what) {
			// The A-share parser takes no volume unit.
			case REFRESH_DEALINFO:
				dealInfo = parseHsDeals((DataBundle[]) msg.obj,
						priceDigits, totalCount);
				break;
			case REFRESH_DEALINFO_HKHQ:
				dealInfo = parseHkDeals((DataBundle[]) msg.obj, volumeUnit, priceDigits,
						totalCount);
				break;
			// This code carries the whole P5033 bundle instead of a table array, and the parser
			// reads the reference price from it.
			case REFRESH_OPT_DEALINFO:
				dealInfo = parseOptionQuotes((DataBundle) msg.obj, priceDigits);
				break;
			// Commodity futures rows come with open interest and an open/close flag.
			case REFRESH_SPQH_DEALINFO:
				dealInfo = parseOptionDeals((DataBundle[]) msg.obj, volumeUnit,
						priceDigits, totalCount);
				break;
			// International futures and spot rows have neither of those fields.
			case REFRESH_GJQH_DEALINFO:
				dealInfo = parseFuturesDeals((DataBundle[]) msg.obj, volumeUnit,
						priceDigits, totalCount);
				break;
			case REFRESH_DEALINFO_USAHQ:
				dealInfo = parseUsaDeals((DataBundle[]) msg.obj, volumeUnit,
						priceDigits, totalCount);
				break;
			default:
				break;
			}
			// Also called directly with null by callbacks that saw no data, which sets noMoreData.
			updateDealList(dealInfo);
		}

	};

	/**
	 * 刷新逐笔列表
	 * 
	 * @param dealItem
	 *            逐笔数据
	 */
	private void updateDealList(final ArrayList<TradeRecord> dealItem) {
		// Before onBindStock creates the adapter, or before the view exists, responses are
		// dropped.
		if (dealList == null || adapter == null) {
			return;
		}
		// 更新成交明细
		AppInfo.postToMainThread(new Runnable() {

			// All list changes happen in this posted runnable, in order: merge, notify, flag
			// reset, then footer state.
			@Override
			public void run() {

				if (dealItem != null) {
					// On the first fill of an empty list a 61-row answer is cut to 60 by removing
					// index 60, the oldest row after the reversal.
					if (dealItem.size() > 60 && dealItems.size() == 0) {
						dealItem.remove(60);// 首次打开逐笔面板且数据大于60条时，去掉第61条
					}

					if (dealItem.size() > 0) {
						// A pull-to-refresh replaces the list outright; merging only applies to
						// updates and load-more.
						if (refreshing) { // 刷新时不用拼接数据
							dealItems.clear();
							dealItems.addAll(dealItem);
							dealList.onRefreshComplete();
						} else {
							// A-share rows are joined by time, since the A-share parser sets no
							// line number.
							if (isAShareStock()) {
								int duplicatedNo = mergeNewerDeals(dealItem);
								if (duplicatedNo == 0) {// 数据正常衔接
									dealList.onRefreshComplete();
								} else if (duplicatedNo == 1) {
									dealList.resumeBottom();
									dealList.onRefreshComplete("", 1);
								}
							} else if (isGangGuStock() || isUsaStock() || stock.isSPQH() || stock.isGJQH()|| stock.isStockOptions() || stock.isSpot() || StockMarketUtil.isOptionCode(stock.getStockCodeWithMarket())) {
								// Stock types that match neither condition are left unmerged,
								// though the adapter is still notified.
								int duplicatedNo = mergeOlderDeals(dealItem);
								if (duplicatedNo == 0) {// 数据正常衔接
									dealList.onRefreshComplete();
								} else if (duplicatedNo == 1) {
									dealList.resumeBottom();
									dealList.onRefreshComplete("", 1);
								}
							}
						}

						// Tells the adapter to redraw from dealItems after any replace or merge.
						adapter.notifyDataSetChanged();
					} else {// 数据量为0
						if (refreshing) {
							dealList.onRefreshComplete();
						} else {
							dealList.resumeBottom();
							dealList.onRefreshComplete("", 1);
						}

						adapter.notifyDataSetChanged();
					}
				} else {
					// A null argument means the job saw no rows, so bottom loading is turned off
					// below.
					noMoreData = true;// 数据为0
					if (refreshing) {
						dealList.onRefreshComplete();
					} else {
						dealList.resumeBottom();
						dealList.onRefreshComplete("", 1);
					}
					adapter.notifyDataSetChanged();
				}

				// Flags are cleared before the end-of-day check so that the next callback is seen
				// as a plain update.
				refreshing = loadingMore = false;
				// Checks whether the oldest shown row is already the day's first trade.
				if (dealItems.size() > 0) {
					// Position 0 ends the data for every market; HK and options number from 1, so
					// position 1 ends it there as well.
					if (dealItems.get(dealItems.size() - 1).getPosition() == 0
							|| ((isGangGuStock() || stock.isStockOptions()) && dealItems
									.get(dealItems.size() - 1).getPosition() == 1)) {
						noMoreData = true;
					}
				}

				// Turns bottom loading on or off to match noMoreData after every update.
				if (noMoreData) { // 没有更多数据时禁用底部加载
					dealList.setGetMoreEnabled(false);
				} else {
					dealList.setGetMoreEnabled(true);
				}
				

			}

		});
	}

	/**
	 * True for the code families that use the A-share protocols (5056/5058) and the time-based
	 * merge.
	 */
	private boolean isAShareStock() {
		if (stock == null) {
			return false;
		}
		// The three StockMarketUtil checks on the market-prefixed code decide the A-share path.
		return (StockMarketUtil.isEitherCode(stock.getStockCodeWithMarket())
						|| StockMarketUtil.isPrefixedBasicCode(stock.getStockCodeWithMarket())
						|| StockMarketUtil.isPrefixNBasic(stock.getStockCodeWithMarket())
					);
	}

	/**
	 * Each type helper returns false for a null stock, so callers need no null check of their own.
	 */
	private boolean isUsaStock() {
		if (stock == null) {
			return false;
		}
		return stock.isUSA();
	}

	/**
	 * Selects the P5514 path and the position-1 end-of-day rule.
	 */
	private boolean isGangGuStock() {
		if (stock == null) {
			return false;
		}
		return stock.isGangGu();
	}
	
	/**
	 * 获取开平标记的显示文字
	 * @param kaiPingType 开平标记类型
	 * @return 显示文字
	 */
	private String getKaiPingText(KaiPingType kaiPingType) {
		// Switching on a null flag throws NullPointerException; an enum value not listed keeps the
		// initial value.
		String kaiPing = "";
		// Each open/close flag value maps to its own localised label.
		switch (kaiPingType) {
		case DUO_PING:
			kaiPing = LocaleResources.getString("");
			break;
		case KONG_PING:
			kaiPing = LocaleResources.getString("");
			break;
		case DUO_KAI:
			kaiPing = LocaleResources.getString("");
			break;
		case KONG_KAI:
			kaiPing = LocaleResources.getString("");
			break;
		case DUO_HUAN:
			kaiPing = LocaleResources.getString("");
			break;
		case KONG_HUAN:
			kaiPing = LocaleResources.getString("");
			break;
		case SHUANG_KAI:
			kaiPing = LocaleResources.getString("");
			break;
		case SHUANG_PING:
			kaiPing = LocaleResources.getString("");
			break;

		// Values not listed fall through with the initial result.
		default:
			break;
		}
		return kaiPing;
	}
	
	/**
	 * 获取 性质 标记的显示文字
	 * @param opType 性质标记类型
	 * @return 显示文字
	 */
	private String getPropertyText(PropertyType opType) {
		// Same mapping as getKaiPingText, for the PropertyType flag of option trades.
		String result = "";
		// A null flag throws here as well, because a switch on an enum reads its ordinal.
		switch (opType) {
		case DUOPING:
			result = LocaleResources.getString("");
			break;
		case KONGPING:
			result = LocaleResources.getString("");
			break;
		case DUOKAI:
			result = LocaleResources.getString("");
			break;
		case KONGKAI:
			result = LocaleResources.getString("");
			break;
		case DUOHUAN:
			result = LocaleResources.getString("");
			break;
		case KONGHUAN:
			result = LocaleResources.getString("");
			break;
		case SHUANGKAI:
			result = LocaleResources.getString("");
			break;
		case SHUANGPING:
			result = LocaleResources.getString("");
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * 获取循环任务的生命周期
	 * 
	 * @return 根据权限判断
	 */
	public LoopJob.Life getLoopLife() {
		// With the HK push permission, the HK market-hours life is used for the HK trade job.
		if (PermissionManager2.hasHKOrLandIPPermission()) {
			return MarketHoursLife.hk;
		}
		// Without the permission, the default loop life is used.
		return LoopJob.DEFAULT_LIFE;
	}

}
