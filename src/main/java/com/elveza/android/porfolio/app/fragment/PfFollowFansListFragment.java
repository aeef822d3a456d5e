/*
 * Lists the users who follow a portfolio, built on the shared list base. setDataListener builds a
 * FansRequest from the argument, createAdapter supplies an inline adapter that shows each user's
 * nickname, and onActivityCreated starts the first refresh. Tapping a row opens the user's home
 * page by the user id.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.helper.GubaIntents;
import com.elveza.android.porfolio.model.FansRequest;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

/**
 * The users who follow a portfolio (argument ""); tapping one opens the user's home page.
 */
public class PfFollowFansListFragment extends PfListBaseFragment<FansRequest, BaseListAdapter<RPfDetailInfo>> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pf_fragment_list_base, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    protected void setDataListener(DataListener listener) {
        // If there are no arguments, the request gets a null code.
        model2 = new FansRequest(getArguments() == null ? null : getArguments().getString(""), listener);
    }

    @Override
    protected void createAdapter() {
        // The adapter uses the name-and-rate row layout but fills only the name; it never touches
        // the rate text.
        adapter = new BaseListAdapter<RPfDetailInfo>(activity) {
            @Override
            public int getLayoutRes() {
                return R.layout.pf_item_name_rate;
            }

            @Override
            public void bindView(View convertView, final RPfDetailInfo item, int position) {
                TextView name = findView(convertView, R.id.tv_name);
                name.setText(item.getUidNick());
                // Each bind sets a new listener that captures the current item, so a recycled row
                // opens the user it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent is started from the tapped view's context, so this does not
                        // depend on the fragment's activity field.
                        v.getContext().startActivity(GubaIntents.userHomeIntent(item.getUserid()));
                    }
                });
            }
        };
    }
}
