/*
 * Shows option quotes for one underlying stock, passed in the fragment arguments, as either a
 * paired call/put table or a sortable option list, chosen by four kind tabs. onActivityCreated
 * fills the shared request bundles, wires the views and clicks the first tab. onKindSelected
 * resets sorting and paging, installs the matching table adapter and calls requestData.
 * requestData fetches a one-row quote of the underlying for the header strip; it then starts
 * either a looping batch (expiry dates plus call and put lists, zipped into rows by buildPairRows)
 * or a single list request rendered by applyListData. Sorting, paging and expiry changes edit the
 * same bundles in place and request again, and Handler messages carry work from callbacks and
 * clicks into UI updates.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lifecycle.FragmentHostLife;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.FragmentLife;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.p5028.P5028Field;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.OptionListType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5055.P5055Request;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.format.StockTableFormatter;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpec;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewCallback;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * titleBar, filterText, mActivity, isActive, postShowRightCtv, postHideRightCtv and
 * openStockActivity are not declared here, so they come from BaseStockTableFragment or its
 * ancestors.
 */
public class OptionMainFragment extends BaseStockTableFragment {
    /**
     * Read from the arguments in onCreate. Its code with market goes into every request bundle,
     * and its name fills the title and the header strip, so setup needs it to be non-null.
     */
    private Stock stock;
    private TableView tableView;
    /**
     * Rebuilt as a new TableData on each pair response and handed to pairTableAdapter, so callers
     * must read the adapter's data rather than keep this reference.
     */
    private TableData pairDataSet;
    private TableData listDataSet;
    /**
     * Wraps the underlying response list, of which only item 0 is read.
     */
    private TableData underlyingDataSet;
    /**
     * Latest expiry/quote response; it is read for expiry dates only while those are still
     * unknown, and otherwise only logged.
     */
    private DataBundle quoteResult;
    private TableAdapter pairTableAdapter;
    private TableAdapter listTableAdapter;
    /**
     * Shared by both tables. It is set to 0 on a tab change, a sort change or an expiry change,
     * and re-centred when scrolling leaves the 30-row window.
     */
    private int pageOffset;//页面开始 = pageOffset, 页面结束 = pageOffset + 30;
    /**
     * Header click listener for the list table; initSortListener must run before initListTable
     * passes it to the header builder.
     */
    private Cell.CellClickListener sortClickListener;
    private TableStyles tableStyle;
    /**
     * Looping batch job for the pair table; requestData cancels it before replacing it and
     * whenever the list job starts, so only one table's data keeps arriving.
     */
    private Job pairJob;
    /**
     * One-shot list request; it is cancelled when the pair job starts.
     */
    private Job listJob;

    private final int tabKind0 = 0;
    private final int tabKind1 = 1;
    private final int tabKind2 = 2;
    private final int tabKind3 = 3;

    private LinearLayout dividerLayout = null;

    /**
     * Header strip views, in the order title, price, rate and delta ids; index 0 keeps the stock
     * name and indices 1 to 3 are filled by quoteHandler.
     */
    private TextView[] dividerTexts = null;

    private LinearLayout expirationLayout = null;
    private TextView expirationText = null;

    private LinearLayout kindLayout = null;
    private TextView[] kindTexts = null;

    /**
     * Selected tab index from 0 to 3. 0 means the pair table and any other value means the list
     * table; requestData and reSkin branch on it.
     */
    private int kindIndex = 0;
    /**
     * 0 asks for the default expiry (see the comment in buildRequestParams); otherwise it holds an
     * entry of expiryValues picked in the dialog.
     */
    private int expiryDate = 0;
    private String expiryLabel = LocaleResources.getString("");
    /**
     * Parallel to expiryLabels: label i names expiryValues[i]. Both are filled once from a
     * successful expiry/quote response and are null until then.
     */
    private Integer[] expiryValues = null;
    private String[] expiryLabels = null;
    /**
     * Guards against opening the expiry dialog twice; message 1 clears it one second after the
     * dialog is shown.
     */
    private boolean expiryDialogShown = false;
    /**
     * Set when the expiry text is tapped before the dates have arrived, so the expiry/quote
     * callback can open the dialog once they do.
     */
    private boolean pendingExpiryDialog = false;
    /**
     * Copied into the request bundles. onKindSelected sets it per tab, but buildRequestParams runs
     * first and so sends its initial 0.
     */
    private int sortField;
    /**
     * kindIndex - 1 for list tabs, sent as the OptionListType in listParams.
     */
    private byte kindCode = 0;

    /**
     * Only its length is used here, to size columnSelected.
     */
    private String[] columnTitles = new String[]{
            LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""),
            LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""),
            LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString("")
    };

    /**
     * Cleared on every tab change.
     */
    private boolean[] columnSelected = new boolean[columnTitles.length];

    /**
     * One-row quote of the underlying for the header strip.
     */
    private DataBundle underlyingParams = new DataBundle();
    /**
     * Holds only the underlying code for the P5055 request that returns expiry dates.
     */
    private DataBundle quoteParams = new DataBundle();
    /**
     * Call list request for the pair table. Jobs are built on these bundles, so edits to paging,
     * sorting or expiry take effect on the next request built from them.
     */
    private DataBundle callParams = new DataBundle();
    private DataBundle putParams = new DataBundle();
    /**
     * Option list request for tabs 1 to 3. The sort listener, paging and onKindSelected edit it in
     * place.
     */
    private DataBundle listParams = new DataBundle();
    /**
     * Keys inside each pair row bundle that hold the call row and the put row sharing that index.
     */
    public static final DataKey BUY_DATA = DataKey.create("buyData");
    public static final DataKey SELL_DATA = DataKey.create("sellData");
    /**
     * activeKind is the first index into ActionEvent.SORT_EVENTS when a sort is logged, and
     * onKindSelected sets it to defaultKind on both branches.
     */
    protected byte defaultKind = 1;   // 4个kind，默认为 购K1
    protected byte noKind = 0;        // 不属于任何kind
    protected byte activeKind = noKind;
    /**
     * Server-side row total for the visible table, handed to TableData to size the scroll range;
     * in pair mode it is min(callCount, putCount).
     */
    protected int totalCount = 0;
    /**
     * Both counts come from the TOTAL field narrowed with shortValue.
     */
    protected int callCount = 0;
    protected int putCount = 0;

    /**
     * Replaced by the lists in each response, except pairDataList, which buildPairRows clears and
     * refills in place.
     */
    private List<DataBundle> callDataList = new LinkedList<>();;
    private List<DataBundle> putDataList = new LinkedList<>();;
    private List<DataBundle> pairDataList = new LinkedList<>();;
    private List<DataBundle> listDataList = new LinkedList<>();;
    private List<DataBundle> underlyingList = new LinkedList<>();;

    /**
     * Lives attached to the looping pair job, added in buildRequestParams.
     */
    private List<LoopJob.Life> lifeList = new ArrayList<>();

    /**
     * Headers for the four pair columns, which populateRow fills as call, remaining days, strike
     * and put.
     */
    private final String[] headerTitles = new String[]{
            LocaleResources.getString(""), LocaleResources.getString(""),
            LocaleResources.getString(""), LocaleResources.getString("")
    };

    // 列标题与请求字段的对应关系，排序时按列取字段
    private final ColumnSpec columnSpec = ColumnSpec.create()
            .add(LocaleResources.getString(""), P5028Field.NAME, P5028Field.CODE)
            .add(LocaleResources.getString(""), P5028Field.PRICE)
            .add(LocaleResources.getString(""), P5028Field.TURNOVER)
            .add(LocaleResources.getString(""), P5028Field.CHANGE)
            .add(LocaleResources.getString(""), P5028Field.VOLATILITY)
            .add(LocaleResources.getString(""), P5028Field.INTRINSIC_VALUE)
            .add(LocaleResources.getString(""), P5028Field.TIME_VALUE)
            .add(LocaleResources.getString(""), P5028Field.EXPIRY)
            .add(LocaleResources.getString(""), P5028Field.OPEN_INTEREST)
            .add(LocaleResources.getString(""), P5028Field.AMPLITUDE)
            .add(LocaleResources.getString(""), P5028Field.DELTA)
            .add(LocaleResources.getString(""), P5028Field.VAR_LEVEL);

    /**
     * Stores the stock under "stock", which onCreate reads back; initViews and buildRequestParams
     * dereference that stock, so the fragment needs these arguments.
     */
    public static OptionMainFragment newInstance(Stock stock) {
        OptionMainFragment fragment = new OptionMainFragment();
        Bundle args = new Bundle();
        args.putSerializable("stock", stock);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterText = LocaleResources.getString("");
        if (getArguments() != null) {
            stock = (Stock) getArguments().get("stock");
            // The title is the trimmed stock name followed by a localized suffix.
            filterText = stock.getStockName().trim() + LocaleResources.getString("");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_option_main_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters here: buildRequestParams and initViews need stock, and performClick
        // needs kindTexts from initViews. The tab selection it triggers runs later through
        // kindHandler, after the table style and sort listener exist.
        super.onActivityCreated(savedInstanceState);
        initDataSets();
        buildRequestParams();
        initViews();
        initSortListener();
        initTableStyle();
        // Selects the pair tab; onKindSelected(0) then installs the pair table and issues the
        // first request.
        kindTexts[0].performClick();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests again on resume only while isActive() holds; the initial request comes from the
        // tab click instead.
        if (isActive()) {
            requestData();
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Adapters read tableStyle each time they build a header or row, so replacing it and
        // refreshing the visible adapter repaints with the new skin.
        super.reSkin(theme);
        initTableStyle();
        if (kindIndex == 0) {
            if (pairTableAdapter != null) {
                pairTableAdapter.refresh();
            }
        } else {
            if (listTableAdapter != null) {
                listTableAdapter.refresh();
            }
        }
    }

    private void initDataSets() {
        // Placeholders that let setData run before any response; responses later swap in new
        // TableData objects.
        listDataSet = new TableData(listDataList);
        pairDataSet = new TableData(pairDataList);
    }

    private void initViews() {
        titleBar = (EMTitleBar) getView().findViewById(R.id.TitleBar);
        // Title bar: the right icon opens the search activity by class name, the left one goes
        // back, and the secondary right icon shows the busy control and requests again.
        titleBar.setTitleText(filterText)
                .setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                        startActivity(intent);
                    }
                }).setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        }).setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh))
                .getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postShowRightCtv();
                requestData();
            }
        });
        tableView = (TableView) getView().findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);

        // 到期日
        expirationLayout = (LinearLayout) getView().findViewById(R.id.option_layout_expiration);
        // Taps on the row are handled by expirationText, not by this layout.
        expirationLayout.setOnClickListener(null);

        // 正股行情
        dividerLayout = (LinearLayout) getView().findViewById(R.id.option_layout_divider);
        // Opens the underlying's detail screen with a one-entry NearStockManager.
        dividerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearStockManager stockManager = NearStockManager.newInstance();
                stockManager.add(stock.getStockCodeWithMarket(), stock.getStockName());

                openStockActivity(stockManager, stock);
            }
        });
        expirationText = (TextView) getView().findViewById(R.id.option_type_expiration);
        expirationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dates not loaded yet: the tap is remembered, and the expiry/quote success
                // callback opens the dialog once the dates arrive.
                if (expiryValues == null || expiryLabels == null) {
                    pendingExpiryDialog = true;
                    return;
                }
                // The dialog is opened through actionHandler message 2. The flag blocks a second
                // open until message 1 clears it one second after the dialog is shown.
                if (!expiryDialogShown) {
                    actionHandler.sendEmptyMessage(2);
                    expiryDialogShown = true;
                }
            }
        });

        // Each id pairs with the initial text at the same index: the stock name, then placeholders
        // until the first quote arrives.
        int[] dividerTextID = new int[]{R.id.option_divider_title, R.id.option_divider_price, R.id.option_divider_rate, R.id.option_divider_delta};

        String[] dividerTextData = new String[]{
                stock.getStockName(),
                PriceFormatter.PLACEHOLDER,
                PriceFormatter.PLACEHOLDER,
                PriceFormatter.PLACEHOLDER};
        dividerTexts = new TextView[dividerTextID.length];
        for (int i = 0; i < dividerTextID.length; i++) {
            dividerTexts[i] = (TextView) getView().findViewById(dividerTextID[i]);
            dividerTexts[i].setText(dividerTextData[i]);
        }

        // 种类
        kindLayout = (LinearLayout) getView().findViewById(R.id.option_main_kind_layout);
        kindLayout.setOnClickListener(null);
        int[] kindTextID = new int[]{R.id.option_main_kind1, R.id.option_main_kind2, R.id.option_main_kind3, R.id.option_main_kind4};
        kindTexts = new TextView[kindTextID.length];
        for (int i = 0; i < kindTextID.length; i++) {
            kindTexts[i] = (TextView) getView().findViewById(kindTextID[i]);

            // A final copy of i lets each listener send its own tab index.
            final int kindID = i;
            kindTexts[kindID].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is queued as a message instead of running inside the click, and
                    // performClick in onActivityCreated takes this same path.
                    kindHandler.sendEmptyMessage(kindID);
                }
            });
        }
    }

    private Handler kindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onKindSelected(msg.what);
        }
    };

    /**
     * Receives the underlying's row from the quote callback and fills the header strip; it does
     * nothing once the activity is gone or finishing.
     */
    private Handler quoteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            if (msg.obj != null && dividerTexts != null) {
                DataBundle quote = (DataBundle) msg.obj;
                // getFieldValue logs and returns null if the lookup throws.
                int price = getFieldValue(quote, P5028Field.PRICE);
                int rate = getFieldValue(quote, P5028Field.CHANGE);
                int delta = getFieldValue(quote, P5028Field.CHANGE_RATE);

                short decimalCount = getFieldValue(quote, P5028Field.DECIMAL);

                // PRICE and CHANGE are scaled by the row's DECIMAL digits, while CHANGE_RATE goes
                // through formatChange.
                String priceStr = PriceFormatter.formatPrice(price, (int) decimalCount);
                String rateStr = PriceFormatter.formatPrice(rate, (int) decimalCount);
                String deltaStr = PriceFormatter.formatChange(delta, decimalCount);

                // The rate-id view shows the CHANGE_RATE text and the delta-id view shows the
                // CHANGE text.
                dividerTexts[1].setText(priceStr);
                dividerTexts[2].setText(deltaStr + "");
                dividerTexts[3].setText(rateStr);

                // The colour is chosen from the CHANGE_RATE sign: e.g. -15 gives 2 (down colour),
                // 0 gives 0 (default). It applies to the three value views and not to the name at
                // index 0.
                int colorID = delta > 0 ? 1 : (delta < 0 ? 2 : 0);
                for (int i = 1; i < dividerTexts.length; i++) {
                    dividerTexts[i].setTextColor(getChangeColor(colorID));
                }
            }
        }
    };

    /**
     * Message codes: 0 applies a new expiry and reloads, 1 re-enables the dialog, 2 shows the
     * dialog, 3 updates the expiry label.
     */
    private Handler actionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A new expiry restarts both call and put lists at the first row, and the pair
                    // adapter is rebuilt before fetching.
                    pageOffset = 0;
                    callParams.put(P5028Field.REQ_START, (short) pageOffset);
                    putParams.put(P5028Field.REQ_START, (short) pageOffset);

                    callParams.put(P5028Field.EXPIRY_DATE, expiryDate);
                    putParams.put(P5028Field.EXPIRY_DATE, expiryDate);

                    initPairTable();
                    requestData();
                    break;
                case 1:
                    expiryDialogShown = false;
                    break;
                case 2:
                    showExpiryDialog();
                    break;
                case 3:
                    expirationText.setText(expiryLabel);
                    break;
            }
        }
    };

    @ColorInt
    private int getChangeColor(int color) {
        if (color == 1) {
            return ResourceUtil.getColor(SkinColorPairs.PRICE_CHANGE.getUpColor());
        } else if (color == 2) {
            return ResourceUtil.getColor(SkinColorPairs.PRICE_CHANGE.getDownColor());
        }
        return ResourceUtil.getColor(R.color.tableview_listitem_textcolor1);
    }

    /**
     * Each call re-fetches the underlying quote once, then starts the job for the table that
     * kindIndex selects.
     */
    private void requestData() {

        // Shows the title bar's right control; the table success callbacks hide it again.
        postShowRightCtv();

        SocketJobBuilder.create(new P5028Field(), "OptionMainFragment-P5028UnderLying")
                .request(underlyingParams)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(@NonNull Job job) {
                        DataBundle dataBundle = job.getResponse();
                        // underlyingParams asks for COUNT 1 filtered by this stock's code, so item
                        // 0 is the underlying's row, sent to quoteHandler for the header strip.
                        underlyingList = dataBundle.get(P5028Field.RESULT_LIST);
                        underlyingDataSet = new TableData(underlyingList);
                        DataBundle quote = underlyingDataSet.getItem(0);

                        Message message = quoteHandler.obtainMessage();
                        message.obj = quote;
                        message.sendToTarget();
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(@NonNull Job theJob) {
                        Log.d("OptionMainFragment", "");
                    }
                })
                .build()
                .life(this)
                .addLife(new FragmentHostLife(this))
                .addLife(MarketHoursLife.DEFAULT)
                .build()
                .start();


        // The old pair loop is cancelled before a new one is built, so repeated calls do not stack
        // loops.
        if (kindIndex == 0) {
            if (pairJob != null) {
                pairJob.cancel();
            }
            // Batches the expiry/quote request with the call and put requests. The batch success
            // callback builds rows from whatever the call and put callbacks last stored, and the
            // batch repeats every 5000 ms under the lives in lifeList.
            pairJob = Job.batch(
                    SocketJobBuilder.create(new P5055Request(), "")
                            .request(quoteParams)
                            .onSuccess(new JobCallback() {
                                @Override
                                public void run(@NonNull Job job) {
                                    quoteResult =  job.getResponse();
                                    // Expiry dates are taken only while unknown or empty.
                                    // buildExpiryLabels also rewrites the expiryValues field with
                                    // the padded array, so the assignment just above is
                                    // superseded.
                                    if (expiryValues == null || expiryValues.length == 0 ||
                                            expiryLabels == null || expiryLabels.length == 0) {
                                        expiryValues = quoteResult.get(P5055Request.EXPIRY_DATES);
                                        expiryLabels = buildExpiryLabels(expiryValues);
                                        // Opens the dialog that an earlier tap asked for before
                                        // the dates existed.
                                        if (pendingExpiryDialog && expiryValues != null && expiryLabels != null) {
                                            if (!expiryDialogShown) {
                                                actionHandler.sendEmptyMessage(2);
                                                expiryDialogShown = true;
                                            }
                                            pendingExpiryDialog = false;
                                        }
                                    }

                                    Log.d("OptionMainFragment",("")
                                            +  (quoteResult == null ? null : quoteResult.get(ExtraField.PUSH_FLAG))
                                            + quoteResult);
                                }
                            })
                            .onFail(new JobCallback() {
                                @Override
                                public void run(@NonNull Job job) {
                                    Log.d("OptionMainFragment", "");
                                }
                            })
                            .build(),

                    SocketJobBuilder.create(new P5028Field(), "")
                            .request(callParams)
                            .onSuccess(new JobCallback() {
                                @Override
                                public void run(@NonNull Job job) {
                                    DataBundle bundle = job.getResponse();
                                    callDataList = bundle.get(P5028Field.RESULT_LIST);
                                    // The stored count feeds totalCount in buildPairRows.
                                    callCount = bundle.get(P5028Field.TOTAL).shortValue();
                                    Log.d("OptionMainFragment",("")
                                            + (bundle == null ? null : bundle.get(ExtraField.PUSH_FLAG))
                                            + bundle
                                    );
                                }
                            })
                            .onFail(new JobCallback() {
                                @Override
                                public void run(@NonNull Job job) {
                                    Log.d("OptionMainFragment", "");
                                }
                            })
                            .build(),
                    SocketJobBuilder.create(new P5028Field(), "")
                            .request(putParams)
                            .onSuccess(new JobCallback() {
                                @Override
                                public void run(@NonNull Job job) {
                                    DataBundle bundle = job.getResponse();
                                    putDataList = bundle.get(P5028Field.RESULT_LIST);
                                    putCount = bundle.get(P5028Field.TOTAL).shortValue();
                                    Log.d("OptionMainFragment", ("")
                                            + (bundle == null ? null : bundle.get(ExtraField.PUSH_FLAG))
                                            + bundle
                                    );
                                }
                            })
                            .onFail(new JobCallback() {
                                @Override
                                public void run(@NonNull Job job) {
                                    Log.d("OptionMainFragment", "");
                                }
                            })
                            .build()

            )
                    .named("OptionMainFragment-batchJob(5055-5028buy-5028sell)")
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(@NonNull Job job) {
                            postHideRightCtv();
                            buildPairRows();
                            Log.d("OptionMainFragment", "");
                        }
                    })
                    .onFail(new JobCallback() {
                        @Override
                        public void run(@NonNull Job job) {
                            Log.d("OptionMainFragment", "");
                        }
                    })
                    .loop().setInterval(5000L)
                    .addLives(lifeList.toArray(new LoopJob.Life[0]));

            // Stops list updates so they cannot overwrite the pair table's adapter.
            if (listJob != null) {
                listJob.cancel();
            }

            pairJob.start();
        } else {
            // Runs once; this request's lives are the fragment and market hours.
            listJob = SocketJobBuilder.create(new P5028Field(), "OptionMainFragment-P5028List")
                    .request(listParams)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(@NonNull Job job) {
                            postHideRightCtv();
                            DataBundle bundle = job.getResponse();
                            applyListData(bundle);
                            Log.d("OptionMainFragment",("")
                                    + (bundle == null ? null : bundle.get(ExtraField.PUSH_FLAG))
                                    + bundle
                            );
                        }
                    })
                    .onFail(new JobCallback() {
                        @Override
                        public void run(@NonNull Job job) {
                            Log.d("OptionMainFragment", "");
                        }
                    })
                    .build()
                    .life(this)
                    .addLife(MarketHoursLife.DEFAULT)
                    .build();

            // Stops the pair loop so it cannot overwrite the list table.
            if (pairJob != null) {
                pairJob.cancel();
            }

            listJob.start();
        }

    }

    /**
     * Zips the call and put rows by index on the main thread. E.g. 30 calls and 28 puts give 28
     * rows, and with totals 45 and 43 the table reports 43 rows.
     */
    private void buildPairRows() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                totalCount = Math.min(callCount, putCount);
                // The lists come straight from the responses and may be null; then the previous
                // rows are kept and only the counts change.
                if (callDataList != null && putDataList != null) {
                    pairDataList.clear();
                    int count = Math.min(callDataList.size(), putDataList.size());
                    for (int i = 0; i < count; i++) {
                        DataBundle dataBundle = new DataBundle();

                        dataBundle.put(BUY_DATA, callDataList.get(i));
                        dataBundle.put(SELL_DATA, putDataList.get(i));
                        // The call side's code becomes the row code, which setDataSource points
                        // the table at.
                        dataBundle.put(P5028Field.CODE, callDataList.get(i).get(P5028Field.CODE));

                        pairDataList.add(dataBundle);
                    }
                }

                // startIndex tells the table which absolute row item 0 is, and totalCount sizes
                // the scroll range.
                pairDataSet = new TableData(pairDataList);
                pairDataSet.setStartIndex(pageOffset);
                pairDataSet.setTotalCount(totalCount);
                pairDataSet.setDataSource(P5028Field.CODE);
                if (pairTableAdapter != null) {
                    pairTableAdapter.setData(pairDataSet);
                    pairTableAdapter.refresh();
                }
            }
        };

        AppInfo.postToMainThread(runnable);
    }

    /**
     * Renders a list response on the main thread, in the same way as buildPairRows but without
     * zipping.
     */
    private void applyListData(final DataBundle bundle) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                totalCount = bundle.get(P5028Field.TOTAL).shortValue();
                listDataList = bundle.get(P5028Field.RESULT_LIST);
                listDataSet = new TableData(listDataList);
                listDataSet.setStartIndex(pageOffset);
                listDataSet.setTotalCount(totalCount);
                listDataSet.setDataSource(P5028Field.CODE);
                if (listTableAdapter != null) {
                    listTableAdapter.setData(listDataSet);
                    listTableAdapter.refresh();
                }
            }
        };

        AppInfo.postToMainThread(runnable);

    }

    /**
     * Fills the request bundles once. sortField, expiryDate and kindCode are still at their
     * initial values here; onKindSelected and the expiry dialog overwrite the relevant keys later.
     */
    private void buildRequestParams() {
        // 正股行情请求参数
        underlyingParams.put(P5028Field.STOCK_TYPE, StockType.T0_ZI_XUAN);
        underlyingParams.put(P5028Field.SORT_FIELD, (short) sortField);
        underlyingParams.put(P5028Field.SORT_TYPE, SortType.DESC);
        underlyingParams.put(P5028Field.REQ_START, (short) 0);
        // One row only, selected by the code in CODES.
        underlyingParams.put(P5028Field.COUNT, (short) 1);
        underlyingParams.put(P5028Field.FIELDS, new SocketField[]{P5028Field.CODE, P5028Field.NAME,
                P5028Field.PRICE, P5028Field.CHANGE_RATE, P5028Field.CHANGE});
        underlyingParams.put(P5028Field.CODES, new String[]{stock.getStockCodeWithMarket()});

        // 股票行情接口
        quoteParams.put(P5055Request.CODE, stock.getStockCodeWithMarket());

        // 认购期权请求参数
        callParams.put(P5028Field.STOCK_TYPE, StockType.T34_T_QI_QUAN_REN_GOU);
        callParams.put(P5028Field.SORT_FIELD, (short) sortField);
        callParams.put(P5028Field.SORT_TYPE, SortType.DESC);
        callParams.put(P5028Field.REQ_START, (short) 0);
        // 30 rows per request, which matches the window that the scroll listeners keep pageOffset
        // inside.
        callParams.put(P5028Field.COUNT, (short) 30);
        callParams.put(P5028Field.FIELDS, new SocketField[]{P5028Field.CODE, P5028Field.NAME,
                P5028Field.PRICE, P5028Field.TURNOVER, P5028Field.CHANGE, P5028Field.VAR_LEVEL, P5028Field.REMAINING_DAYS,
                P5028Field.STRIKE_PRICE, P5028Field.OPTION_EXTRA, P5028Field.STRIKE_DECIMAL});
        callParams.put(P5028Field.UNDERLYING_CODE, stock.getStockCodeWithMarket());
        callParams.put(P5028Field.EXPIRY_DATE, expiryDate); // 0 - 默认的月份

        // 认沽期权请求参数
        putParams.put(P5028Field.STOCK_TYPE, StockType.T35_T_QI_QUAN_REN_GU);
        putParams.put(P5028Field.SORT_FIELD, (short) sortField);
        putParams.put(P5028Field.SORT_TYPE, SortType.DESC);
        putParams.put(P5028Field.REQ_START, (short) 0);
        putParams.put(P5028Field.COUNT, (short) 30);
        putParams.put(P5028Field.FIELDS, new SocketField[]{P5028Field.CODE, P5028Field.NAME,
                P5028Field.PRICE, P5028Field.TURNOVER, P5028Field.CHANGE, P5028Field.VAR_LEVEL, P5028Field.REMAINING_DAYS,
                P5028Field.STRIKE_PRICE, P5028Field.OPTION_EXTRA, P5028Field.STRIKE_DECIMAL});
        putParams.put(P5028Field.UNDERLYING_CODE, stock.getStockCodeWithMarket());
        putParams.put(P5028Field.EXPIRY_DATE, expiryDate);

        // 期权列表请求参数
        listParams.put(P5028Field.STOCK_TYPE, StockType.T32_GE_GU_QI_QUAN);
        listParams.put(P5028Field.SORT_FIELD, (short)sortField);
        listParams.put(P5028Field.SORT_TYPE, SortType.DESC);
        listParams.put(P5028Field.REQ_START, (short)0);
        listParams.put(P5028Field.COUNT, (short)30);
        listParams.put(P5028Field.FIELDS, new SocketField[] {P5028Field.CODE, P5028Field.NAME,
                P5028Field.PRICE, P5028Field.TURNOVER, P5028Field.CHANGE, P5028Field.VOLATILITY,
                P5028Field.INTRINSIC_VALUE, P5028Field.TIME_VALUE, P5028Field.EXPIRY, P5028Field.OPEN_INTEREST, P5028Field.REFERENCE_PRICE,
                P5028Field.AMPLITUDE, P5028Field.DELTA, P5028Field.VAR_LEVEL, P5028Field.STRIKE_DECIMAL});
        listParams.put(P5028Field.UNDERLYING_CODE, stock.getStockCodeWithMarket());
        // kindCode is still 0 here; onKindSelected replaces this for each list tab.
        listParams.put(P5028Field.OPTION_LIST_TYPE, SocketEnumParser.fromValue(OptionListType.class, (short)kindCode));

        // Lives for the looping pair job; the list job sets its own.
        lifeList.add(new FragmentLife(this));
        lifeList.add(MarketHoursLife.DEFAULT);
    }

    /**
     * Header clicks on the list table pick the column's first field, resolve its code through
     * COLUMN_IDS, and toggle the order. Tapping a new column gives DESC, tapping the same column
     * when DESC gives ASC, and when ASC it goes back to DESC.
     */
    private void initSortListener() {
        sortClickListener = new Cell.CellClickListener() {
            @Override
            public void onClick(Cell cell, int row, int column) {
                // The current field and order are read before SORT_FIELD is overwritten, so the
                // comparison below sees the previous sort.
                short currentField = listParams.get(P5028Field.SORT_FIELD);
                SortType currentSortType = listParams.get(P5028Field.SORT_TYPE);
                SocketField socketField[] = columnSpec.getFields(column);
                Short socketFieldCode = P5028Field.COLUMN_IDS.getCode(socketField[0]);
                listParams.put(P5028Field.SORT_FIELD, socketFieldCode);

                // The Short code is unboxed for this comparison with the stored short.
                if (socketFieldCode == currentField && currentSortType != SortType.ASC) {
                    if (currentSortType == SortType.DESC) {
                        // 升序
                        listParams.put(P5028Field.SORT_TYPE, SortType.ASC);
                    }
                } else {
                    // 降序
                    listParams.put(P5028Field.SORT_TYPE, SortType.DESC);
                }
                // column - 1 indexes the event table, because column 0 (the name column) has its
                // header disabled in initListTable.
                EMLogEvent.onEvent(mActivity, ActionEvent.SORT_EVENTS[activeKind][column - 1]);
                // A new sort starts again from the first row.
                pageOffset = 0;
                listParams.put(P5028Field.REQ_START, (short) pageOffset);
                requestData();
            }
        };
    }

    private void initTableStyle() {
        tableStyle = new TableStyles();
    }

    /**
     * Returns when the fragment is not added, because getResources needs an attached context;
     * callers include a delayed expiry message.
     */
    private void initPairTable() {
        if(!isAdded()) {
            return;
        }

        // Splits the screen into eighths: e.g. 1080 px gives w = 135 and w3 = 405, so the four
        // columns take 405, 135, 136 and 405 px.
        final int w = getResources().getDisplayMetrics().widthPixels / 8;
        final int w3 = w * 3;

        pairTableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {

                return HeaderBuilder.create(headerTitles)
                        .setDefaultStyle(tableStyle.getHeaderStyle())
                        .setDefaultEnabled(false)
                        .setDefaultBackground(tableStyle.getHeaderBackground())
                        .setWidth(0, DensityUtil.pxToDp(w3))
                        .setWidth(1, DensityUtil.pxToDp(w))
                        .setWidth(2, DensityUtil.pxToDp(w + 1))
                        .setWidth(3, DensityUtil.pxToDp(w3))
                        .setDefaultWidth(10)
                        .setDefaultGravity(Cell.Gravity.CENTER)
                        .build();
            }

            @Override
            public CellRow populateRow(int row, CellRow previousCellRow) {
                // Each pair row bundle holds the call bundle and the put bundle for that index.
                DataBundle dbCall = (DataBundle) getData().getItem(row).get(BUY_DATA);
                DataBundle dbPut = (DataBundle) getData().getItem(row).get(SELL_DATA);
                Cell cell;

                int priceC = dbCall.get(P5028Field.PRICE);
                int changeRateC = dbCall.get(P5028Field.CHANGE);
                int turnoverC = dbCall.get(P5028Field.TURNOVER);
                int varLevelC = dbCall.get(P5028Field.VAR_LEVEL);
                short decimalC = dbCall.get(P5028Field.DECIMAL);
                short dotC = dbCall.get(P5028Field.STRIKE_DECIMAL);
                String cprice;
                String cChanger;
                String cVolumn;

                // A price of 0 shows the placeholder for price, change and turnover alike.
                cprice = priceC == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(priceC, (int) decimalC, decimalC);
                cChanger = priceC == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(changeRateC, (int) decimalC, decimalC);
                cVolumn = priceC == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(turnoverC, decimalC, 2) + "";
                // A two-line cell with the price above and the change and turnover, joined by
                // spaces, below; its styles follow the change and VAR_LEVEL.
                TwoLineCell callBuy = new TwoLineCell(cprice, cChanger + "     " + cVolumn, tableStyle.getPriceStyle(changeRateC, varLevelC), tableStyle.getChangeStyle(changeRateC), Cell.Gravity.CENTER, 2f);

                int priceP = dbPut.get(P5028Field.PRICE);
                int changeRateP = dbPut.get(P5028Field.CHANGE);
                int turnoverP = dbPut.get(P5028Field.TURNOVER);
                int varLevelP = dbPut.get(P5028Field.VAR_LEVEL);
                short decimalP = dbPut.get(P5028Field.DECIMAL);
                String pprice;
                String pChanger;
                String pVolumn;

                pprice = priceP == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(priceP, (int) decimalP, decimalP);
                pChanger = priceP == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(changeRateP, (int) decimalP, decimalP);
                pVolumn = priceP == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(turnoverP, decimalP, 2) + "";

                TwoLineCell sellSale = new TwoLineCell(pprice, pChanger + "     " + pVolumn, tableStyle.getPriceStyle(changeRateP, varLevelP), tableStyle.getChangeStyle(changeRateP), Cell.Gravity.CENTER, 2f);

                callBuy.setClickListener(new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        TableData tableData = pairTableAdapter.getData();
                        // Builds a manager over the same side of every loaded row, positioned at
                        // the clicked row, and opens that option's detail screen.
                        NearStockManager stockManager = buildStockManagerForSide(tableData, row, true);
                        Stock stock = stockManager.getStockAt(row);
                        openStockActivity(stockManager, stock);
                    }
                });

                sellSale.setClickListener(new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        TableData tableData = pairTableAdapter.getData();
                        NearStockManager stockManager = buildStockManagerForSide(tableData, row, false);
                        Stock stock = stockManager.getStockAt(row);
                        openStockActivity(stockManager, stock);
                    }
                });

                // The two middle cells come from the call side: remaining days with a localized
                // suffix, and the strike formatted with STRIKE_DECIMAL digits.
                cell = new TextCell(dbCall.get(P5028Field.REMAINING_DAYS) + LocaleResources.getString(""), tableStyle.getDefaultStyle(), Cell.Gravity.RIGHT, 2f);
                Cell mChaJia = cell;
                cell = new TextCell(PriceFormatter.formatPrice(dbCall.get(P5028Field.STRIKE_PRICE), decimalC, dotC), tableStyle.getDefaultStyle(), Cell.Gravity.RIGHT, 2f);
                Cell bChaJia = cell;

                return CellRowBuilder.create(previousCellRow)
                        .addCell(callBuy)
                        .addCell(mChaJia)
                        .addCell(bChaJia)
                        .addCell(sellSale)
                        .build();
            }

        };

        if (pairDataSet != null) {
            pairTableAdapter.setData(pairDataSet);
        }
        // Installing this adapter replaces the list adapter. Row clicks are turned off because
        // each option cell handles its own click.
        tableView.setTableAdapter(pairTableAdapter);
        tableView.setOnTableItemClickListener(null);
        tableView.setTableListener(new TableViewCallback() {
            @Override
            public void onCellClick(TableView view, int startIndex, int endIndex) {
                // Re-centres when the visible rows leave [pageOffset, pageOffset + 30). E.g.
                // offset 0 with rows 28 to 40 shown and 12 rows on screen gives 28 - 6 = 22, so
                // the window becomes 22 to 51.
                if ((startIndex < pageOffset || endIndex >= pageOffset + 30)) {
                    pageOffset = Math.max(startIndex - tableView.getRowCountInDisplay() / 2, 0);
                    callParams.put(P5028Field.REQ_START, (short) pageOffset);
                    putParams.put(P5028Field.REQ_START, (short) pageOffset);

                    requestData();
                }
            }

            @Override
            public void onAttached(TableView v) {

            }
        });
    }

    /**
     * The name column is twice the measured width of a localized sample text minus 40 px, and
     * every other column is a third of the remaining screen width, so the 12 columns scroll
     * horizontally.
     */
    private void initListTable() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        final int textWidth1 = (int) paint.measureText(LocaleResources.getString("")) * 2 - 40;
        final int textWidth2 = (getResources().getDisplayMetrics().widthPixels - textWidth1) / 3;

        listTableAdapter = new TableAdapter() {
            @Override
            public CellRow getTemplate() {
                return HeaderBuilder.create(columnSpec.getTitles())
                        .setDefaultStyle(tableStyle.getHeaderStyle())
                        .setEnabled(0, false)
                        .setDefaultBackground(tableStyle.getHeaderBackground())
                        .setDefaultWidth(DensityUtil.pxToDp(getActivity(), textWidth2))
                        .setWidth(0, DensityUtil.pxToDp(getActivity(), textWidth1))
                        .setGravity(0, Cell.Gravity.LEFT)
                        .setFirstLeftPadding(10)
                        .setDefaultClickListener(sortClickListener)
                        .build();
            }

            @Override
            public CellRow populateRow(int row, CellRow previousCellRow) {
                DataBundle dataBundle = getData().getItem(row);

                int price = dataBundle.get(P5028Field.PRICE);
                short decimalCount = dataBundle.get(P5028Field.DECIMAL);
                int fluctuateRate = dataBundle.get(P5028Field.CHANGE);
                int corpValue = dataBundle.get(P5028Field.REFERENCE_PRICE);
                short dot = dataBundle.get(P5028Field.STRIKE_DECIMAL);
                // Stocks already in the self-stock list get a distinct name style.
                boolean hasInSelfStock = SelfStockManager.getInstance().hasStock(dataBundle.get(P5028Field.CODE), true);
                CellRowBuilder rowBuilder = CellRowBuilder.create(previousCellRow);
                rowBuilder.addCell(new TwoLineCell(
                        dataBundle.get(P5028Field.NAME),
                        dataBundle.get(P5028Field.CODE).substring(2),
                        hasInSelfStock ? tableStyle.getSelfStockStyle() : tableStyle.getNameStyle(),
                        tableStyle.getCodeStyle(), Cell.Gravity.LEFT));

                // Price, turnover and change show the placeholder when the price is 0.
                String text = price == 0 ? PriceFormatter.PLACEHOLDER: PriceFormatter.formatPrice(price, (int) decimalCount, decimalCount);
                rowBuilder.addCell(new TextCell(text, tableStyle.getChangeStyle(fluctuateRate)));

                // 成交额
                text = price == 0 ? PriceFormatter.PLACEHOLDER :
                        StockTableFormatter.formatTurnover(dataBundle.get(P5028Field.TURNOVER), decimalCount, 2);
                rowBuilder.addCell(new TextCell(text, tableStyle.getChangeStyle(fluctuateRate)));

                // 涨跌
                text = price == 0 ? PriceFormatter.PLACEHOLDER :
                        StockTableFormatter.formatRate(dataBundle.get(P5028Field.CHANGE), decimalCount, decimalCount, true);
                rowBuilder.addCell(new TextCell(text, tableStyle.getChangeStyle(fluctuateRate)));

                // 实际波动率
                text = PriceFormatter.formatPrice(dataBundle.get(P5028Field.VOLATILITY), 2);
                // Volatility uses 2 decimals and is coloured by its own sign.
                rowBuilder.addCell(new TextCell(text, tableStyle.getSignStyle(dataBundle.get(P5028Field.VOLATILITY))));

                // 内在价值
                text = PriceFormatter.formatPrice(dataBundle.get(P5028Field.INTRINSIC_VALUE), decimalCount, decimalCount);
                // Intrinsic and time values are coloured by how they compare with REFERENCE_PRICE.
                rowBuilder.addCell(new TextCell(text, tableStyle.getSignStyle(PriceFormatter.compare(dataBundle.get(P5028Field.INTRINSIC_VALUE), corpValue))));

                // 时间价值
                text = PriceFormatter.formatPrice(dataBundle.get(P5028Field.TIME_VALUE), decimalCount, decimalCount);
                rowBuilder.addCell(new TextCell(text, tableStyle.getSignStyle(PriceFormatter.compare(dataBundle.get(P5028Field.TIME_VALUE), corpValue))));

                // 到期日
                text = formatExpiry(dataBundle.get(P5028Field.EXPIRY));
                rowBuilder.addCell(new TextCell(text, tableStyle.getDefaultStyle()));

                // 持仓量
                text = formatAmount(dataBundle.get(P5028Field.OPEN_INTEREST));
                dataBundle.get(P5028Field.OPEN_INTEREST).intValue();
                rowBuilder.addCell(new TextCell(text, tableStyle.getDefaultStyle()));

                // 振幅
                text = PriceFormatter.formatPrice(dataBundle.get(P5028Field.AMPLITUDE), decimalCount, 0);
                rowBuilder.addCell(new TextCell(text, tableStyle.getDefaultStyle()));

                // DELTA
                text = PriceFormatter.formatPrice(dataBundle.get(P5028Field.DELTA), decimalCount, 2);
                rowBuilder.addCell(new TextCell(text, tableStyle.getSignStyle(dataBundle.get(P5028Field.DELTA))));

                // VAR_LEVEL is formatted with STRIKE_DECIMAL digits.
                text = PriceFormatter.formatPrice(dataBundle.get(P5028Field.VAR_LEVEL), decimalCount, dot);
                rowBuilder.addCell(new TextCell(text, tableStyle.getDefaultStyle()));

                return rowBuilder.build();
            }
        };

        if (listDataSet != null) {
            listTableAdapter.setData(listDataSet);
        }

        tableView.setTableAdapter(listTableAdapter);
        // A row tap opens the stock detail activity with that option and a manager over all loaded
        // rows; nothing happens if no stock is found at that row.
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int rowIndex) {
                TableData dataSource = listTableAdapter.getData();
                NearStockManager stockManager = buildStockManager(dataSource, rowIndex);
                Stock stock = stockManager.getStockAt(rowIndex);
                if (stock == null) {
                    return;
                }
                Intent stockIntent = new Intent();
                stockIntent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("stock", stock);
                bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", stockManager);
                stockIntent.putExtras(bundle);
                startActivity(stockIntent);
            }
        });
        tableView.setOnTableItemLongClickListener(null);
        tableView.setTableListener(new TableViewCallback() {
            @Override
            public void onCellClick(TableView view, int startIndex, int endIndex) {
                // Same window and re-centring rule as the pair table, applied to listParams.
                if ((startIndex < pageOffset || endIndex >= pageOffset + 30)) {

                    pageOffset = Math.max(startIndex - tableView.getRowCountInDisplay() / 2, 0);
                    listParams.put(P5028Field.REQ_START, (short) pageOffset);

                    requestData();
                }
            }

            @Override
            public void onAttached(TableView v) {

            }
        });

        // Keeps the name column in place while the other columns scroll.
        tableView.setFirstColumnPositionFixed();
    }

    /**
     * Adds every loaded row with its formatted price, change and turnover, padding the remaining
     * arguments with blanks and zeros, then points at rowIndex. A null source gives an empty
     * manager.
     */
    private NearStockManager buildStockManager(TableData dataSource, int rowIndex) {
        NearStockManager stockManager = NearStockManager.newInstance();
        DataBundle dataBundle;
        if (dataSource != null) {

            for (int i = 0; i < dataSource.getCount(); i++) {
                dataBundle = dataSource.getItem(i);

                int price = dataBundle.get(P5028Field.PRICE);
                short decimalCount = dataBundle.get(P5028Field.DECIMAL);
                int fluctuateRate = dataBundle.get(P5028Field.CHANGE);
                stockManager.add(
                        dataBundle.get(P5028Field.CODE),
                        dataBundle.get(P5028Field.NAME),
                        PriceFormatter.formatPrice(price, decimalCount, decimalCount),
                        PriceFormatter.formatPrice(fluctuateRate, (int) decimalCount, decimalCount),
                        PriceFormatter.formatPrice(dataBundle.get(P5028Field.TURNOVER),
                                decimalCount, 2),
                        "", "", "", "",0, 0, 0);
            }
            stockManager.setCurrentPosition(rowIndex);
        }

        return stockManager;
    }

    /**
     * Reads the call or put bundle of each row according to isBuy and skips rows without it; rows
     * from buildPairRows hold both sides. The change flag comes from the sign of the change.
     */
    private NearStockManager buildStockManagerForSide(TableData dataSource, int rowIndex, boolean isBuy) {
        NearStockManager stockManager = NearStockManager.newInstance();
        DataBundle dataBundle;
        if (dataSource != null) {

            for (int i = 0; i < dataSource.getCount(); i++) {
                dataBundle = isBuy ? (DataBundle) dataSource.getItem(i).get(BUY_DATA) : (DataBundle) dataSource.getItem(i).get(SELL_DATA);
                if (dataBundle != null) {
                    int price = dataBundle.get(P5028Field.PRICE);

                    short decimalCount = dataBundle.get(P5028Field.DECIMAL);
                    int fluctuateRate = dataBundle.get(P5028Field.CHANGE);
                    stockManager.add(
                            dataBundle.get(P5028Field.CODE),
                            dataBundle.get(P5028Field.NAME),
                            PriceFormatter.formatPrice(price, decimalCount, decimalCount),
                            PriceFormatter.formatPrice(fluctuateRate, (int) decimalCount, decimalCount),
                            PriceFormatter.formatPrice(dataBundle.get(P5028Field.TURNOVER),
                                    decimalCount, 2),
                            PriceFormatter.getChangeFlag(fluctuateRate));
                }

                stockManager.setCurrentPosition(rowIndex);
            }
        }

        return stockManager;
    }

    /**
     * Preselects the entry equal to expiryDate, or index 0 (the padded default) when none matches.
     */
    private void showExpiryDialog() {
        int selectedDate = 0;
        for (int i = 0; i < expiryValues.length; i++) {
            if (expiryValues[i] == expiryDate) {
                selectedDate = i;
                break;
            }
        }
        // Re-enables opening after one second, even if this dialog is still showing.
        actionHandler.sendEmptyMessageDelayed(1, 1000L);
        Dialog dialog = new AlertDialog.Builder(mActivity, com.elveza.android.lib_dialog.R.style.EMDialogListTheme)
                .setTitle("\u9009\u62e9\u5230\u671f\u65e5\u671f")
                .setSingleChoiceItems(expiryLabels, selectedDate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a different date updates state: message 0 reloads the pair table
                        // and message 3 shows the new label.
                        if (expiryDate != expiryValues[which]) {
                            expiryDate = expiryValues[which];
                            expiryLabel = expiryLabels[which];

                            actionHandler.sendEmptyMessage(0);
                            actionHandler.sendEmptyMessage(3);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(LocaleResources.getString(""), null)
                .setCancelable(true)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Prepends 0 as the default entry when the first value is not 0, and stores the padded array
     * in the field as a side effect. E.g. [2406, 2409] becomes [0, 2406, 2409].
     */
    private String[] buildExpiryLabels(Integer[] expiryValues) {
        if (expiryValues == null || expiryValues.length == 0) {
            return null;
        }
        // 首项补 0，作为默认到期日
        if (expiryValues[0] != 0) {
            Integer[] expiry = new Integer[expiryValues.length + 1];
            expiry[0] = 0;
            for (int i = 0; i < expiryValues.length; i++) {
                expiry[i + 1] = expiryValues[i];
            }
            expiryValues = expiry;
        }
        this.expiryValues = expiryValues;
        String[] expiryLabels = new String[this.expiryValues.length];
        for (int i = 0; i < this.expiryValues.length; i++) {
            if (this.expiryValues[i] == 0) {
                expiryLabels[i] = LocaleResources.getString("");
            } else {
                // A non-zero value is split into value / 100 and value % 100 around localized
                // text: 2406 gives 24 and 6.
                expiryLabels[i] = this.expiryValues[i] / 100 + LocaleResources.getString("") + this.expiryValues[i] % 100 + LocaleResources.getString("");
            }
        }
        return expiryLabels;
    }

    /**
     * Marks the chosen tab and clears column selection. Tab 0 shows the expiry row, sorts the call
     * and put requests, and builds the pair table; other tabs hide it and set up the list request
     * and list table. Both branches then request data.
     */
    private void onKindSelected(int kindID) {
        kindIndex = kindID;
        for (int i = 0; i < kindTexts.length; i++) {
            if (i == kindID) {
                kindTexts[i].setSelected(true);
            } else {
                kindTexts[i].setSelected(false);
            }
        }

        // 排序项复位
        for (int i = 0; i < columnSelected.length; i++) {
            columnSelected[i] = false;
        }

        if (kindID == 0) {
            // 到期日
            expirationLayout.setVisibility(View.VISIBLE);
            // 排序字段复位 && 排序参数重新设置
            sortField = 197;
            activeKind = defaultKind;
            pageOffset = 0;
            SortType sortType = SortType.ASC; // 升序
            callParams.put(P5028Field.SORT_FIELD, (short) sortField);
            callParams.put(P5028Field.SORT_TYPE, sortType);
            callParams.put(P5028Field.REQ_START, (short) pageOffset);

            putParams.put(P5028Field.SORT_FIELD, (short) sortField);
            putParams.put(P5028Field.SORT_TYPE, sortType);
            putParams.put(P5028Field.REQ_START, (short) pageOffset);

            initPairTable();
        } else {
            // 到期日
            expirationLayout.setVisibility(View.GONE);

            // Tabs 1, 2 and 3 map to list types 0, 1 and 2.
            kindCode = (byte) (kindIndex - 1);

            // 排序字段复位 && 排序参数重新设置
            sortField = 1;
            activeKind = defaultKind;
            pageOffset = 0;
            SortType sortType = SortType.ASC; // 升序
            listParams.put(P5028Field.SORT_FIELD, (short) sortField);
            listParams.put(P5028Field.SORT_TYPE, sortType);
            listParams.put(P5028Field.REQ_START, (short) pageOffset);
            listParams.put(P5028Field.OPTION_LIST_TYPE, SocketEnumParser.fromValue(OptionListType.class, (short) kindCode));

            initListTable();
        }

        requestData();
    }

    /**
     * For values of 6 or more digits, it adds 100 when the tens digit is 5 or more, then keeps all
     * but the last four digits, then the two digits before the last two, then a suffix. E.g.
     * 240615 gives 24 and 06, and 240655 becomes 240755, which gives 24 and 07. A value of 0 shows
     * the placeholder.
     */
    private String formatExpiry(int expiry) {
        String value = Integer.toString(expiry);
        if (value.length() >= 6) {
            if (Integer.parseInt(value.substring(value.length() - 2, value.length() - 1)) >= 5) {
                value = Integer.toString(expiry + 100);
            }
            value = value.substring(0, value.length() - 4) + "" + value.substring(value.length() - 4, value.length() - 2) + LocaleResources.getString("");
        }
        return expiry == 0 ? PriceFormatter.PLACEHOLDER : value;
    }

    /**
     * Values of 0 or less show the placeholder, and values under 5 digits are kept as they are.
     * Values of 5 to 8 digits are divided by 10 000 (e.g. 56000 gives 5.6) and values of 9 to 11
     * digits by 100 000 000, each followed by a localized unit.
     */
    public static String formatAmount(int amount) {
        String value = String.valueOf(amount);
        if (amount <= 0) {
            value = PriceFormatter.PLACEHOLDER;
        } else if (value.length() >= 5) {
            if (value.length() < 9 && value.length() >= 5) {
                value = new DecimalFormat("").format((double) amount / 1_0000D) + LocaleResources.getString("");
            } else if (value.length() >= 9 && value.length() < 12) {
                value = new DecimalFormat("").format((double) amount / 1_0000_0000D) + LocaleResources.getString("");
            } else if (value.length() >= 12) {
                value = new DecimalFormat("").format(amount / 1_0000_0000) + LocaleResources.getString("");
            } else {
                value = "";
            }
        }
        return value;
    }

    /**
     * Any exception from the lookup is logged and turned into null, which the caller receives in
     * place of the value.
     */
    private static <V> V getFieldValue(@NonNull DataBundle dataBundle, @NonNull DataKey<V> field) {
        V value = null;
        try {
            value = dataBundle.get(field);
        } catch (Exception e) {
            Logger.e("", " getFieldValue key:" + field + "" + e);
        }

        return value;
    }
}
