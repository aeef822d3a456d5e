/*
 * Shows the constituent stocks of the bound stock's block as a paged, sortable table fed by socket
 * sort requests. onBindStock stores the code and the code array, then onActivate, refresh,
 * sort-header clicks, scrolling out of the loaded window and permission events each change the
 * shared requestParams bundle and call requestData. The response is applied on the UI thread as a
 * TableData window that starts at startIndex, and the adapter rebuilds each row from the fields
 * named in columnBuilder. A row tap opens a detail screen carrying a list of every loaded row, and
 * a dismissible HK notice is shown based on permission and a static flag.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.callback.FragmentLife;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.symbol.DelayedSymbols;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.HkBmpNoticeSegment;
import com.elveza.android.stocktable.util.QuoteFormatter;
import com.elveza.android.ui.StockItem;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableViewCallback;
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.ui.tableview.BadgedTwoLineCell;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinTheme;

/**
 * Depends on the base class calling onReset, onBindStock and onActivate in that order; onReset
 * wipes the stock codes that onBindStock stores.
 */
public class WinBKConstituentStockFragment extends StockItemBaseFragment {
   /**
    * Index of the first row in the loaded window; a new sort resets it to 0 and scrolling
    * re-centres it, and each response is placed at its current value.
    */
   private int startIndex = 0;
   /**
    * Rows asked for in one request; the reload check in the table listener uses the literal 30, so
    * both must change together.
    */
   private final int pageSize = 30;
   /**
    * Single mutable request bundle shared by every listener; requestData sends whatever it holds
    * when called.
    */
   private final DataBundle requestParams = new DataBundle();
   private final RequestType requestType = RequestType.T8_HANGYE_BANKUAI_GE_GU;
   /**
    * Initial sort column and direction, read only by resetRequestParams and buildHeaderConfig;
    * header clicks change requestParams and leave these fields as they are.
    */
   private SocketField sortField;
   private HeaderCell.SortType sortType;
   /**
    * Replaced in reSkin, so styles are always read through this field rather than cached.
    */
   private TableStyles styleFactory;
   /**
    * Column order here fixes both the header titles and the order of cells that populateRow must
    * emit.
    */
   private final ColumnSpecBuilder columnBuilder;
   private TableView tableView;
   private TableAdapter tableAdapter;
   private String stockCode;
   private HkBmpNoticeSegment noticeSegment;

   public WinBKConstituentStockFragment() {
      this.sortField = P5501Request.RISE_PERCENT;
      this.sortType = HeaderCell.SortType.DESC;
      this.styleFactory = new TableStyles();
      // The first column carries seven fields so that one request returns the name, code, flag,
      // market code, both scales and close price that populateRow needs for every row; each later
      // column maps to one field, giving twelve columns.
      this.columnBuilder = ColumnSpecBuilder.create().addColumn(LocaleResources.getString(""), P5501Request.NAME, P5501Request.CODE, P5501Request.RZRQ_FLAG, P5501Request.CODE_WITH_MARKET, P5501Request.VOLUME_SCALE, P5501Request.PRICE_SCALE, P5501Request.CLOSE_PRICE).addColumn(LocaleResources.getString(""), P5501Request.LAST_PRICE).addColumn(LocaleResources.getString(""), P5501Request.RISE_PERCENT).addColumn(LocaleResources.getString(""), P5501Request.INCREASE).addColumn(LocaleResources.getString(""), P5501Request.VOLUME).addColumn(LocaleResources.getString(""), P5501Request.AMOUNT).addColumn(LocaleResources.getString(""), P5501Request.BUY_PRICE).addColumn(LocaleResources.getString(""), P5501Request.SELL_PRICE).addColumn(LocaleResources.getString(""), P5501Request.PRE_RATE).addColumn(LocaleResources.getString(""), P5501Request.PRE_QUOTE_RATE).addColumn(LocaleResources.getString(""), P5501Request.MARKET_VALUE).addColumn(LocaleResources.getString(""), P5501Request.CIRC_MARKET_VALUE);
   }

   @Override
   @Nullable
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_tableview, container, false);
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Table setup needs the inflated view, so it runs only once the view exists.
      this.setupTable(this.getView());
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Registration here is paired with unregister in onDestroy so permission events reach the
      // fragment only while it is alive.
      EventBus.getDefault().register(this);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      EventBus.getDefault().unregister(this);
   }

   private void setupTable(View view) {
      // The notice segment is created first so it is attached to the lifecycle before any data
      // arrives.
      this.initNoticeSegment(view);
      this.tableView = (TableView)view.findViewById(R.id.tableview);
      // Keeps the name column in place while the other columns scroll sideways.
      this.tableView.setFirstColumnPositionFixed();
      this.tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
         @Override
         public void onItemClick(int index) {
            // Builds a list of every loaded row so the detail screen gets the neighbouring stocks
            // as well as the tapped one.
            NearStockManager stockList = WinBKConstituentStockFragment.this.buildStockManager(WinBKConstituentStockFragment.this.tableAdapter.getData(), index);
            Stock stock = stockList.getStockAt(index);
            // Skips the launch when the index has no stock or the fragment is detached.
            if (stock != null && WinBKConstituentStockFragment.this.getActivity() != null) {
               Intent intent = new Intent();
               intent.setClassName(WinBKConstituentStockFragment.this.getActivity(), "");
               intent.putExtra("", stock);
               intent.putExtra("", stockList);
               WinBKConstituentStockFragment.this.startActivity(intent);
            }

         }
      });
      this.tableView.setTableListener(new TableViewCallback() {
         @Override
         public void onAttached(TableView view) {
         }

         @Override
         public void onCellClick(TableView view, int row, int column) {
            // Reload a page around the visible rows once they leave the loaded range
            if (row < WinBKConstituentStockFragment.this.startIndex || column >= WinBKConstituentStockFragment.this.startIndex + 30) {
               // Centres the new window on the row: with 10 rows in display, row 100 gives a start
               // of 95, while row 3 would give -2 and is clamped to 0.
               WinBKConstituentStockFragment.this.startIndex = Math.max(row - view.getRowCountInDisplay() / 2, 0);
               // startPosition must match startIndex, because handleResponse places the returned
               // rows at startIndex.
               WinBKConstituentStockFragment.this.requestParams.put(StockSortCodec.startPosition, WinBKConstituentStockFragment.this.startIndex);
               WinBKConstituentStockFragment.this.requestData();
            }

         }
      });
      this.tableAdapter = this.createAdapter();
      this.tableView.setTableAdapter(this.tableAdapter);
   }

   protected final CellRow buildHeaderConfig() {
      // Column 0 is not selectable and has its own click handler; every other header uses the
      // default handler that changes sort. The arrow comes from sortField and sortType.
      return HeaderBuilder.create(this.columnBuilder.getTitles()).setSortType(this.columnBuilder.indexOf(this.sortField), this.sortType).setDefaultStyle(this.styleFactory.getTitleStyle()).setSelectable(0, false).setBackground(0, this.styleFactory.getTitleStyle()).setDefaultBackground(this.styleFactory.getDimTextStyle()).setWidth(0, Cell.getWideColumnWidth()).setDefaultWidth(Cell.getNarrowColumnWidth()).setGravity(0, Cell.Gravity.LEFT).setClickListener(0, new Cell.CellClickListener() {
         @Override
         public void onClick(Cell cell, int row, int column) {
            // Tapping the name header sets sort id 0 and leaves the sort direction as it was, then
            // reloads from the top.
            WinBKConstituentStockFragment.this.startIndex = 0;
            WinBKConstituentStockFragment.this.requestParams.put(StockSortCodec.startPosition, WinBKConstituentStockFragment.this.startIndex);
            WinBKConstituentStockFragment.this.requestParams.put(StockSortCodec.sortId, 0);
            WinBKConstituentStockFragment.this.requestData();
         }
      }).setDefaultClickListener(new Cell.CellClickListener() {
         @Override
         public void onClick(Cell cell, int row, int column) {
            int sortId = WinBKConstituentStockFragment.this.requestParams.get(StockSortCodec.sortId);
            SortType currentSortType = WinBKConstituentStockFragment.this.requestParams.get(StockSortCodec.sortType);
            SocketField[] socketFields = WinBKConstituentStockFragment.this.columnBuilder.getFields(column);
            // Sorts by the first field of the tapped column, mapped to its protocol sort id.
            short clickedSortId = P5501Request.SortFieldMapper.getId(socketFields[0]).shortValue();
            // The old id was read into sortId before this write, so the comparison below still
            // sees the previous column.
            WinBKConstituentStockFragment.this.requestParams.put(StockSortCodec.sortId, (int)clickedSortId);
            // Same column toggles descending to ascending; another column starts descending
            if (sortId == clickedSortId && currentSortType != SortType.ASC) {
               // Traced: DESC on the same column becomes ASC; ASC on the same column falls to the
               // else branch and becomes DESC again; any other column starts at DESC. A missing
               // direction on the same column is left unset.
               if (currentSortType == SortType.DESC) {
                  WinBKConstituentStockFragment.this.requestParams.put(StockSortCodec.sortType, SortType.ASC);
               }
            } else {
               WinBKConstituentStockFragment.this.requestParams.put(StockSortCodec.sortType, SortType.DESC);
            }

            // A new sort always restarts at the first row, as the old window no longer applies.
            WinBKConstituentStockFragment.this.startIndex = 0;
            WinBKConstituentStockFragment.this.requestParams.put(StockSortCodec.startPosition, WinBKConstituentStockFragment.this.startIndex);
            WinBKConstituentStockFragment.this.requestData();
         }
      }).build();
   }

   private TableAdapter createAdapter() {
      return new TableAdapter() {
         @Override
         public CellRow getTemplate() {
            // The header is rebuilt on each call, so it reflects the current styleFactory after a
            // reskin.
            return WinBKConstituentStockFragment.this.buildHeaderConfig();
         }

         @Override
         public CellRow populateRow(int row, CellRow cacheCellRow) {
            // Row index is relative to the adapter's data window.
            DataBundle item = this.getData().getItem(row);
            short priceScale = item.get(P5501Request.PRICE_SCALE);
            short volumeScale = item.get(P5501Request.VOLUME_SCALE);
            long closePrice = item.get(P5501Request.CLOSE_PRICE, 0L);
            String stockCode = item.get(P5501Request.CODE_WITH_MARKET);
            // CODE is the second line of the name cell and NAME the first.
            String stockName = item.get(P5501Request.CODE);
            String derivedName = item.get(P5501Request.NAME);
            long lastPrice = item.get(P5501Request.LAST_PRICE, 0L);
            int risePercent = item.get(P5501Request.RISE_PERCENT, 0).intValue();
            int increase = item.get(P5501Request.INCREASE, 0).intValue();
            long volume = item.get(P5501Request.VOLUME, 0L);
            long amount = item.get(P5501Request.AMOUNT, 0L);
            long buyPrice = item.get(P5501Request.BUY_PRICE, 0L);
            long sellPrice = item.get(P5501Request.SELL_PRICE, 0L);
            int preRate = item.get(P5501Request.PRE_RATE, 0).intValue();
            int preQuoteRate = item.get(P5501Request.PRE_QUOTE_RATE, 0).intValue();
            long marketValue = item.get(P5501Request.MARKET_VALUE, 0L);
            long circMarketValue = item.get(P5501Request.CIRC_MARKET_VALUE, 0L);
            // The RZRQ flag becomes badge flag 16 on the name cell below.
            boolean isRZ = item.get(P5501Request.RZRQ_FLAG) == RongZiRongQuanFlag.RZRQ;
            // A last price of 0 is taken as no quote; every quote column except the two market
            // values then shows the placeholder.
            boolean hasQuote = lastPrice > 0L;
            // Rows whose code is in the self-stock list get a different name style.
            boolean isRubyStock = SelfStockManager.getInstance().hasStock(stockCode, true);
            String lastPriceStr = hasQuote ? PriceFormatter.formatPrice(lastPrice, volumeScale, priceScale) : PriceFormatter.PLACEHOLDER;
            String risePercentStr = hasQuote ? QuoteFormatter.formatPercent(risePercent, 2, 2) : PriceFormatter.PLACEHOLDER;
            String increaseStr = hasQuote ? QuoteFormatter.formatChange(increase, volumeScale, priceScale, true) : PriceFormatter.PLACEHOLDER;
            String volumeStr = hasQuote ? AmountFormat.formatVolume(volume) : PriceFormatter.PLACEHOLDER;
            // Amount also needs to be positive, so a quoted stock with 0 amount still shows the
            // placeholder.
            String volRate = hasQuote && amount > 0L ? AmountFormat.formatAmount(amount) : PriceFormatter.PLACEHOLDER;
            String buyPriceStr = hasQuote ? PriceFormatter.formatPrice(buyPrice, volumeScale, priceScale) : PriceFormatter.PLACEHOLDER;
            String sellPriceStr = hasQuote ? PriceFormatter.formatPrice(sellPrice, volumeScale, priceScale) : PriceFormatter.PLACEHOLDER;
            String eastMoney5DayRateString = hasQuote ? QuoteFormatter.formatChange(preRate, 4, 2, false) : PriceFormatter.PLACEHOLDER;
            String huanShouLvString = hasQuote ? PriceFormatter.formatPrice(preQuoteRate, 3, 2) : PriceFormatter.PLACEHOLDER;
            // Market values are formatted even without a quote.
            String marketValueString = AmountFormat.formatMarketValue(marketValue);
            String circMarketValueString = AmountFormat.formatMarketValue(circMarketValue);
            CellStyle nameStyle = isRubyStock ? WinBKConstituentStockFragment.this.styleFactory.getSelfStockNameStyle() : WinBKConstituentStockFragment.this.styleFactory.getNameStyle();
            BadgedTwoLineCell nameColumn = new BadgedTwoLineCell(derivedName, stockName, nameStyle, WinBKConstituentStockFragment.this.styleFactory.getCodeStyle(), Cell.Gravity.LEFT);
            if (isRZ) {
               nameColumn.setFlag(16);
            }

            // US or US-related codes get market tag 2; otherwise HK or HK-related codes get tag 1,
            // and any other code gets no tag.
            if (!StockMarketUtil.isUSRelated(stockCode) && !StockMarketUtil.isUS(stockCode)) {
               if (StockMarketUtil.isHKRelated(stockCode) || StockMarketUtil.isHK(stockCode)) {
                  nameColumn.setMarketTag(1);
               }
            } else {
               nameColumn.setMarketTag(2);
            }

            // Cells follow the constructor's column order. Buy and sell colours come from their
            // difference to the close price, with a zero price treated as no difference; for
            // example buy 1050 against close 1000 gives +50, and buy 0 gives 0.
            return CellRowBuilder.create(cacheCellRow).addCell(nameColumn).addCell(new TextCell(lastPriceStr, WinBKConstituentStockFragment.this.styleFactory.getChangeStyle(increase), 10)).addCell(new TextCell(risePercentStr, WinBKConstituentStockFragment.this.styleFactory.getChangeStyle(increase))).addCell(new TextCell(increaseStr, WinBKConstituentStockFragment.this.styleFactory.getChangeStyle(increase))).addCell(new TextCell(volumeStr, WinBKConstituentStockFragment.this.styleFactory.getDefaultStyle())).addCell(new TextCell(volRate, WinBKConstituentStockFragment.this.styleFactory.getDefaultStyle())).addCell(new TextCell(buyPriceStr, WinBKConstituentStockFragment.this.styleFactory.getPriceDiffStyle(buyPrice == 0L ? 0 : (int)(buyPrice - closePrice)), 10)).addCell(new TextCell(sellPriceStr, WinBKConstituentStockFragment.this.styleFactory.getPriceDiffStyle(sellPrice == 0L ? 0 : (int)(sellPrice - closePrice)), 10)).addCell(new TextCell(eastMoney5DayRateString, WinBKConstituentStockFragment.this.styleFactory.getDefaultStyle())).addCell(new TextCell(huanShouLvString, WinBKConstituentStockFragment.this.styleFactory.getDefaultStyle())).addCell(new TextCell(marketValueString, WinBKConstituentStockFragment.this.styleFactory.getDefaultStyle())).addCell(new TextCell(circMarketValueString, WinBKConstituentStockFragment.this.styleFactory.getDefaultStyle())).build();
         }
      };
   }

   @Override
   public void reSkin(SkinTheme theme) {
      super.reSkin(theme);
      // A fresh style set replaces the old one, and refresh makes rows and header rebuild with it.
      this.styleFactory = new TableStyles();
      if (this.tableAdapter != null) {
         this.tableAdapter.refresh();
      }

   }

   @Override
   protected void onReset() {
      // Back to the first page with an empty table of total count 0, so old rows do not show for a
      // new stock.
      this.startIndex = 0;
      // clear() in resetRequestParams also drops the stock codes, so onBindStock must run again
      // before a request can carry them.
      this.resetRequestParams();
      if (this.tableAdapter != null && this.tableView != null) {
         TableData tableData = new TableData(new ArrayList<>());
         tableData.setStartPosition(this.startIndex);
         tableData.setTotalCount(0);
         this.tableAdapter.setData(tableData);
         // The adapter is set again so the table picks up the empty data.
         this.tableView.setTableAdapter(this.tableAdapter);
      }

   }

   @Override
   protected void onBindStock(Stock stock) {
      // A null stock leaves the previous code and request codes in place.
      if (stock != null) {
         this.stockCode = stock.getStockCodeWithMarket();
         this.requestParams.put(StockSortCodec.requestData, this.buildStockCodes());
      }

   }

   @Override
   protected void onActivate() {
      this.requestData();
   }

   @Override
   public void refresh() {
      this.requestData();
   }

   private void resetRequestParams() {
      this.requestParams.clear();
      // Sort id 0 is the fallback when there is no sort field or it has no mapped id.
      short fieldId = 0;
      if (this.sortField != null) {
         Short buffer = P5501Request.SortFieldMapper.getId(this.sortField);
         if (buffer != null) {
            fieldId = buffer;
         }
      }

      SortType sortType;
      if (this.sortType == HeaderCell.SortType.ASC) {
         sortType = SortType.ASC;
      } else if (this.sortType == HeaderCell.SortType.DESC) {
         sortType = SortType.DESC;
      } else {
         fieldId = 0;
         sortType = SortType.DESC;
      }

      this.requestParams.put(StockSortCodec.protocolFlag, (short)0);
      this.requestParams.put(StockSortCodec.sortId, (int)fieldId);
      this.requestParams.put(StockSortCodec.sortType, sortType);
      this.requestParams.put(StockSortCodec.startPosition, this.startIndex);
      this.requestParams.put(StockSortCodec.requestCount, this.pageSize);
      // Requests every field of every column, including the seven helper fields of the first
      // column.
      this.requestParams.put(StockSortCodec.fieldIdList, this.columnBuilder.getFields());
      this.requestParams.put(StockSortCodec.requestType, this.requestType);
   }

   private void requestData() {
      // Nothing is sent until a stock code is bound.
      if (this.hasStockCode()) {
         // The job is tied to the fragment's life, and to market hours below.
         SocketJobBuilder operator = SocketJobBuilder.create(new StockSortCodec(), "").request(this.requestParams).build().bindTo(this).addLife(new FragmentLife(this)).onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
               DataBundle bundle = job.getResponse();
               WinBKConstituentStockFragment.this.handleResponse(bundle);
            }
         });
         // Only HK and US codes start a request; for any other market the method returns here and
         // nothing is sent.
         if (StockMarketUtil.isHK(this.stockCode)) {
            operator.addLife(MarketHoursLife.hk);
         } else {
            if (!StockMarketUtil.isUS(this.stockCode)) {
               return;
            }

            operator.addLife(MarketHoursLife.nyse);
         }

         operator.build().start();
      }
   }

   private void handleResponse(final DataBundle response) {
      // The job callback may not be on the main thread, so table updates are posted to it.
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            try {
               TableData tableData = new TableData((ArrayList)response.get(StockSortCodec.tableData));
               // Uses startIndex as it is when the response arrives, not as it was when the
               // request was sent.
               tableData.setStartPosition(WinBKConstituentStockFragment.this.startIndex);
               tableData.setTotalCount(response.get(StockSortCodec.totalDataCount));
               // Rows are keyed by CODE.
               tableData.setKeyField(P5501Request.CODE);
               if (WinBKConstituentStockFragment.this.tableAdapter != null) {
                  WinBKConstituentStockFragment.this.tableAdapter.setData(tableData);
                  WinBKConstituentStockFragment.this.tableAdapter.refresh();
               }
            } catch (Exception e) {
               // A malformed response is logged and the table keeps its previous data.
               e.printStackTrace();
            }

         }
      });
   }

   private boolean hasStockCode() {
      return !TextUtils.isEmpty(this.stockCode);
   }

   private boolean usesSocketQuote() {
      // True only for HK codes when the user holds the HK or land IP permission; this picks the
      // code form sent in the request.
      return StockMarketUtil.isHK(this.stockCode) && PermissionManager2.hasHKOrLandIPPermission();
   }

   private NearStockManager buildStockManager(TableData tableData, int position) {
      NearStockManager stockManager = NearStockManager.newInstance();
      if (tableData == null) {
         return stockManager;
      } else {
         // Adds all loaded rows in order, so position matches the adapter index of the tapped row.
         for(int i = 0; i < tableData.size(); ++i) {
            DataBundle bundle = tableData.getItem(i);
            stockManager.add(bundle.get(P5501Request.CODE_WITH_MARKET), bundle.get(P5501Request.NAME));
         }

         stockManager.setCurrentPosition(position);
         return stockManager;
      }
   }

   public void onStockItemChanged(@NonNull StockItem item) {
      // The notice is considered only while the item is on the bottom.
      this.updateNoticeVisibility(item.isOnBottom());
   }

   private void updateNoticeVisibility(boolean isVisibleToUser) {
      if (this.noticeSegment != null) {
         // Non-HK stocks never change the notice, so it stays hidden from initNoticeSegment.
         if (StockMarketUtil.isHK(this.stockCode)) {
            // Shown only without permission and while the static StockSocketHelper.enabled flag is
            // false.
            boolean visible = isVisibleToUser && !PermissionManager2.hasHKOrLandIPPermission() && !StockSocketHelper.enabled;
            this.noticeSegment.setVisible(visible);
         }
      }
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onEventMainThread(PermissionManager2.PermissionChangedEvent event) {
      if (event != null) {
         // Permission decides the code form in buildStockCodes, so the codes are rebuilt before
         // reloading.
         this.requestParams.put(StockSortCodec.requestData, this.buildStockCodes());
         this.requestData();
      }
   }

   private String[] buildStockCodes() {
      // Null when no code is bound.
      String[] codes = null;
      if (this.hasStockCode()) {
         String code;
         if (this.usesSocketQuote()) {
            code = DelayedSymbols.addRtSuffix(this.stockCode);
         } else {
            code = StockSocketHelper.stripBlockSuffix(this.stockCode);
         }

         codes = new String[]{code};
      }

      return codes;
   }

   private void initNoticeSegment(View rootView) {
      // Guarded so a second setup does not create another segment or observer.
      if (this.noticeSegment == null) {
         this.noticeSegment = new HkBmpNoticeSegment(this, rootView.findViewById(R.id.hk_bmp_notice_segment));
         this.noticeSegment.setEnabled(true);
         this.noticeSegment.setVisible(false);
         this.noticeSegment.setOnCloseClickListener(new HkBmpNoticeSegment.OnCloseClickListener() {
            @Override
            public void onCloseClick(View v) {
               // Sets the static flag, so once closed the notice stays hidden for every instance
               // of this fragment.
               StockSocketHelper.enabled = true;
               WinBKConstituentStockFragment.this.noticeSegment.setVisible(false);
            }
         });
         // Lets the segment follow this fragment's custom lifecycle.
         this.getCustomLifecycle().addObserver(this.noticeSegment);
      }
   }
}
