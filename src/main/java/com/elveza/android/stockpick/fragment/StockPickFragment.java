package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.stockpick.adapter.StockPickAdapter;
import com.elveza.android.stockpick.adapter.StockPickHSAdapter;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stocktable.bean.StockPickChild;
import com.elveza.android.stocktable.bean.StockPickGroup;
import com.elveza.android.stocktable.bean.StockPickTopic;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.QuoteConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock-pick home: the groups of stock-pick functions and the topic rows, in one list
 * ({@link StockPickHSAdapter}). The entries come from the stock-picking list of the quote
 * configuration ({@link QuoteConfigManager}), a group heading where the group changes, or are
 * handed in with {@link #setEntries(List)}; a function opens its link.
 */
public class StockPickFragment extends DsyFragment {

    private final List<Object> entries = new ArrayList<>();
    private StockPickAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new StockPickHSAdapter();
        adapter.setDataList(entries);
        adapter.setOnStockPickListener(new StockPickAdapter.OnStockPickListener() {
            @Override
            public void onChildClick(StockPickChild child) {
                PfNavigator.openUrlOrWeb(getActivity(), child.getLink());
            }

            @Override
            public void onTopicClick(StockPickTopic topic) {
                StockPickNavigator.openTopicDetail(getActivity(), topic.getText());
            }
        });
        recyclerView.setAdapter(adapter);
        setEntries(configuredEntries(QuoteConfigManager.getInstance().getXuanGulist()));
        return recyclerView;
    }

    /** The functions of the configured list, each group's heading before its first function. */
    private static List<Object> configuredEntries(List<HomePageData> functions) {
        List<Object> out = new ArrayList<>();
        String group = null;
        for (HomePageData function : new ArrayList<>(functions)) {
            String name = function.group();
            if (!TextUtils.isEmpty(name) && !name.equals(group)) {
                out.add(new StockPickGroup(name));
            }
            group = name;
            String link = function.getIsJumpWebFirst() && !TextUtils.isEmpty(function.getJumpWebUrl())
                    ? function.getJumpWebUrl() : function.getJumpAppUrl();
            out.add(new StockPickChild(function.getTitle(), function.getIconUrl(), link));
        }
        return out;
    }

    /** Shows the groups, functions and topics given, in their order. */
    public void setEntries(List<?> newEntries) {
        entries.clear();
        entries.addAll(newEntries);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
