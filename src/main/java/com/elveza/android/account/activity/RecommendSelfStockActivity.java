/*
 * Shows a three-column grid of recommended stocks the user can tick, then returns or imports the
 * choice. The starting list comes from an intent extra or, when absent, from the current
 * self-stock list in SelfStockManager. The activity implements ListState so
 * RecommendStocksPresenter can read that list through getItems and drive the screen through clear
 * and merge. merge keeps up to nine items from the first list and adds up to three non-duplicate
 * items from the second, topping up from the first list's leftovers. Confirming either imports the
 * selected stocks into a group or returns them in the result Intent; skip and back return an empty
 * Intent.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.account.R;
import com.elveza.android.account.adapter.RecommendSelfStockViewHolder;
import com.elveza.android.account.adapter.RecommendStocksAdapter;
import com.elveza.android.account.model.SelfStockItem;
import com.elveza.android.account.login.ListState;
import com.elveza.android.account.presenter.RecommendStocksPresenter;
import com.elveza.android.account.util.GridSpacingItemDecoration;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.stock.selfstock.SelfStockImporter;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

public class RecommendSelfStockActivity extends BaseActivity implements View.OnClickListener, ListState<StockInfoPo> {

    private RecyclerView recommendList;
    private GridLayoutManager layoutManager;
    private RecommendStocksAdapter adapter;
    private ProgressBar loadingBar;
    private TextView recommendView;
    private TextView actionView;
    /**
     * Null until either the extra supplies it or loadStocks fills it from SelfStockManager.
     */
    private ArrayList<StockInfoPo> initialStocks;
    private RecommendStocksPresenter presenter;
    /**
     * When true, confirming imports the selection directly and the result carries no stock list.
     */
    private boolean saveToGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_self_stock_recommend);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Both values are optional; without them saveToGroup is false and initialStocks stays
            // null until loadStocks.
            saveToGroup = bundle.getBoolean("", false);
            if (bundle.containsKey("")) {
                initialStocks = (ArrayList<StockInfoPo>) bundle.getSerializable("");
            }
        }
        initViews();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        // Only the translucent black-mode skin gets the custom status bar colour; every other case
        // keeps the base behaviour.
        if (isTranslucentSupport() && SkinManager.getInstance().getThemeSuffix().endsWith("_blackmode")) {
            StatusBarUtil.setStatusBarColor(activity, ResourceUtil.getColor(R.color.em_skin_color_6_3));
        } else {
            super.onSetStatusBar(activity);
        }
    }

    private void initViews() {
        findViewById(R.id.tv_skip).setOnClickListener(this);
        actionView = (TextView) findViewById(R.id.tv_action);
        actionView.setOnClickListener(this);

        recommendList = (RecyclerView) findViewById(R.id.rv_recommend);
        int width = DensityUtil.getScreenWidth(this);
        // Spreads the slack width over four gaps around three columns; for example, 1080 px wide
        // at density 3 gives (1080 - 981) / 4 = 24 px. Screens narrower than 327 dp fall back to
        // 24.
        int itemPadding = (width - DensityUtil.dpToPx(327.0F)) / 4;
        if (itemPadding <= 0) {
            itemPadding = 24;
        }
        layoutManager = new GridLayoutManager(this, 3);
        recommendList.setLayoutManager(layoutManager);
        recommendList.addItemDecoration(new GridSpacingItemDecoration(3, itemPadding, false));

        adapter = new RecommendStocksAdapter(this, new RecommendSelfStockViewHolder.StockItemActionListener() {
            @Override
            public void onItemAction(View itemView, SelfStockItem item) {
                // Finds the tapped item by identity, refreshes its row and logs the toggle with
                // its position. sub becomes true once any selected item is seen, so the loop ends
                // early only when a selected item comes before the tapped one; either way the
                // action view ends up selected exactly when no item is selected.
                boolean sub = false;
                int itemCount = adapter.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    SelfStockItem cItem = adapter.getItem(i);
                    if (item == cItem) {
                        adapter.notifyItemChanged(i, item);
                        try {
                            Map<String, Object> elInfo = new HashMap<>();
                            elInfo.put("Location", i);
                            elInfo.put("Stockname", cItem.getStockInfo().getName());
                            elInfo.put("StockCode", cItem.getStockInfo().getCodeWithMarket());
                            EMLogEvent.wEventContent(itemView, cItem.isSelected() ? "homepage.column.zxkp.tj" : "homepage.column.zxkp.qx", elInfo);
                        } catch (Exception e) {
                        }
                        if (sub) {
                            break;
                        }
                    }
                    if (cItem.isSelected()) {
                        sub = true;
                    }
                }
                actionView.setSelected(!sub);
            }
        });
        recommendList.setAdapter(adapter);

        loadingBar = (ProgressBar) findViewById(R.id.pb_recommend);
        recommendView = (TextView) findViewById(R.id.tv_recommend);
        recommendView.setOnClickListener(this);

        presenter = new RecommendStocksPresenter();
        loadStocks(initialStocks);
    }

    @Override
    public void clear() {
        recommendView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void merge(List<StockInfoPo> principals, List<StockInfoPo> groups) {
        // Example: 11 first-list stocks and 1 new second-list stock give 9 items, then that 1
        // stock, then 2 of the leftover 2, for 12 in all. With 12 and 5 new ones, 9 are taken,
        // three second-list stocks fill the extras and the 3 leftovers go unused.
        final int MAX_PRINCIPALS = 9;
        final int MAX_GROUPS = 3;
        loadingBar.setVisibility(View.GONE);
        // With both lists empty the retry view is hidden and the adapter keeps whatever it showed
        // before.
        if (principals.size() == 0 && groups.size() == 0) {
            recommendView.setVisibility(View.GONE);
        } else {
            List<SelfStockItem> result = new ArrayList<>(MAX_PRINCIPALS + MAX_GROUPS);
            int principalsCount = 0;
            if (principals != null) {
                int localPrincipalCount = principals.size();
                List<StockInfoPo> addedPrincipals = new ArrayList<>(MAX_PRINCIPALS);
                for (int i = 0; i < localPrincipalCount && i < MAX_PRINCIPALS; i++) {
                    StockInfoPo po = principals.get(i);
                    result.add(new SelfStockItem(po));
                    addedPrincipals.add(po);
                }
                // Counts the first-list stocks beyond nine; after removeAll they sit at the front
                // of principals for the top-up loop below.
                principalsCount = localPrincipalCount - addedPrincipals.size();
                principals.removeAll(addedPrincipals);
            }

            int extra = 0;
            if (groups != null) {
                int groupSize = groups.size();
                for (int i = 0; i < groupSize && extra < MAX_GROUPS; i++) {
                    StockInfoPo po = groups.get(i);
                    if (!containsStockCode(result, po.getCodeWithMarket())) {
                        result.add(new SelfStockItem(po));
                        extra++;
                    }
                }
            }

            if (principalsCount > 0 && extra < MAX_GROUPS) {
                for (int i = 0; i < principalsCount && extra < MAX_GROUPS; i++) {
                    StockInfoPo po = principals.get(i);
                    if (!containsStockCode(result, po.getCodeWithMarket())) {
                        result.add(new SelfStockItem(po));
                        extra++;
                    }
                }
            }

            actionView.setSelected(true);
            adapter.setItems(result);
        }
    }

    /**
     * Matches when an existing item's code with market ends with the given code, so a trailing
     * part of a listed code counts as present. An empty code or a null list is never found.
     */
    private static boolean containsStockCode(List<SelfStockItem> items, String code) {
        if (items == null || StringUtils.isEmpty(code)) {
            return false;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            SelfStockItem item = items.get(i);
            if (item.getStockInfo().getCodeWithMarket().endsWith(code)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<StockInfoPo> getItems() {
        return initialStocks;
    }

    /**
     * Only a null argument triggers the SelfStockManager snapshot; a non-null argument is not
     * stored, and the presenter reads initialStocks through getItems.
     */
    public void loadStocks(ArrayList<StockInfoPo> stocks) {
        if (stocks == null) {
            ArrayList<SelfStockPo> tmp = SelfStockManager.getInstance().getCopySelfStockList(true);
            int size = tmp.size();
            ArrayList<StockInfoPo> localStocks = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                localStocks.add(tmp.get(i).getStockInfoPo());
            }
            initialStocks = localStocks;
        }
        presenter.load(this);
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        if (vid == R.id.tv_recommend) {
            // Tapping the retry view runs the same load again.
            presenter.load(this);
        } else if (vid == R.id.tv_action) {
            EMLogEvent.w(getApplicationContext(), vid == R.id.tv_skip ? "homepage.column.zxkp.tg" : "homepage.column.zxkp.wc");
            ArrayList<StockInfoPo> selectedStocks = adapter.getSelectedStocks();
            // Importing goes into the group returned by getGroup(true); the list is then dropped
            // so the result Intent carries no data.
            if (saveToGroup) {
                SelfStockImporter.importSelfStocks(selectedStocks, SelfStockManager.getInstance().getGroup(true).getGroupId());
                selectedStocks = null;
            }
            Intent destData = new Intent();
            if (selectedStocks != null) {
                destData.putExtra("RECOMMEND_RESULT_DATA", selectedStocks);
            }
            setResult(RESULT_OK, destData);
            finish();
        } else if (vid == R.id.tv_skip) {
            // Skip returns an empty Intent with RESULT_OK, matching the back key below.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing every key is consumed; only the first back event (repeat count 0)
        // finishes.
        if (isFinishing()) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                    return true;
                } else {
                    break;
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release whatever it holds for this activity.
        presenter.destroy();
    }
}
