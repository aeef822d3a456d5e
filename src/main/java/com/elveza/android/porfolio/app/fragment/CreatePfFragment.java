/*
 * Shows two tappable text entries in a vertical list. Tapping the first opens the page that
 * creates a virtual portfolio, tapping the second opens the one for a real portfolio, and either
 * tap then finishes the hosting activity.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.helper.PfNavigator;

/**
 * The choice of the kind of portfolio to create: a virtual one or a real one.
 */
public class CreatePfFragment extends PfBaseFragment implements View.OnClickListener {
    /**
     * Only the first entry is kept. onClick tells the entries apart by identity, so any other view
     * that routes its click here counts as the second entry.
     */
    private TextView virtualEntry;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        virtualEntry = entry(root, "创建模拟组合");
        entry(root, "创建实盘组合");
        return root;
    }

    /**
     * Builds one padded entry, makes this fragment its click handler and appends it to root, so
     * the order of the calls sets the order on screen.
     */
    private TextView entry(LinearLayout root, String label) {
        TextView entry = new TextView(root.getContext());
        entry.setText(label);
        entry.setPadding(40, 40, 40, 40);
        entry.setOnClickListener(this);
        root.addView(entry);
        return entry;
    }

    @Override
    public void onClick(View v) {
        if (v == virtualEntry) {
            PfNavigator.openCreateVPf(v.getContext());
        } else {
            PfNavigator.openCreateRPf(v.getContext());
        }
        // If activity is null, the new page still opens but nothing is finished.
        if (activity != null) {
            activity.finish();
        }
    }
}
