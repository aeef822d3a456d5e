package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.stockpick.adapter.StockPickAdapter;
import com.elveza.android.stockpick.adapter.StockPickHSAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock-pick home: the groups of stock-pick functions and the topic rows, in one list
 * ({@link StockPickHSAdapter}). The entries are handed in with {@link #setEntries(List)}.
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
        recyclerView.setAdapter(adapter);
        return recyclerView;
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
