/*
 * Shows the user's ticket balance and a list of exchange options, and runs an exchange after the
 * user confirms it in a dialog. The starting balance comes from the fragment arguments;
 * ExchangePresenter then loads cash info and exchange items, which arrive through showCashInfo and
 * showExchangeItems. A confirmed choice goes to presenter.exchange, and a success reloads both so
 * the balance and list refresh. The presenter is created with the view, loaded once the activity
 * exists and released in onDestroy.
 */
package com.elveza.emlive.user.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.user.presenter.impl.ExchangePresenter;
import com.elveza.emlive.user.view.adapter.ExchangeListAdapter;
import com.elveza.emlive.user.view.ExchangeView;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.haitunutil.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ExchangeFragment extends BaseFragment implements ExchangeView, ExchangeListAdapter.OnExchangeClickListener {

    private TextView ticketCountView;
    private RecyclerView exchangeList;
    private ExchangePresenter presenter;
    /**
     * Backing list that onExchangeClick indexes by the adapter's position, so it must always be
     * the same list the adapter shows.
     */
    private List<ExchangeItem> exchangeItems;
    private ExchangeListAdapter exchangeAdapter;
    private long ticketCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange, container, false);

        // A missing key gives 0, and that count is shown until showCashInfo sets the loaded
        // balance.
        ticketCount = getArguments().getLong("user_langpiao", 0);

        // initViews must run first, because showTicketCount uses the text and recycler views it
        // looks up.
        initViews(view);

        showTicketCount(ticketCount);

        // An existing presenter is reused if the view is created again on the same fragment
        // instance, but init still runs on every view creation.
        if (presenter == null) {
            presenter = new ExchangePresenter(this);
        }
        presenter.init();
        return view;
    }

    private void initViews(View view) {
        ticketCountView = (TextView) view.findViewById(R.id.ticket_num);
        View divider = new View(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(0.5f));
        lp.setMargins(DensityUtil.dp2px(12), 0, 0, 0);
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(Color.parseColor("#cccccc"));
        exchangeList = (RecyclerView) view.findViewById(R.id.recycleview_exchangeinfos);
    }

    /**
     * Besides showing the count, it creates an empty list and its adapter and attaches them, so
     * items from showExchangeItems have somewhere to go.
     */
    private void showTicketCount(long ticketCount) {
        ticketCountView.setText(String.valueOf(ticketCount));

        exchangeItems = new ArrayList<>();
        exchangeAdapter = new ExchangeListAdapter(getActivity(), exchangeItems);
        exchangeAdapter.setOnExchangeClickListener(this);
        exchangeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        exchangeList.setAdapter(exchangeAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // load relies on the presenter created in onCreateView, which runs before this callback.
        presenter.load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void showCashInfo(CurrentCashInfo currentCashInfo) {
        // Replaces the count taken from the arguments with the loaded available amount.
        ticketCountView.setText(String.valueOf(currentCashInfo.getAvailableVirtualCynum()));
    }

    @Override
    public void initHook() {

    }

    @Override
    public void onExchangeSuccess() {
        ToastUtil.showToast("兑换成功");
        // Reloads so the balance and items reflect the exchange.
        presenter.load();
    }

    @Override
    public void onExchangeFailed(String error) {
        ToastUtil.showToast("兑换失败:" + error);
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onErrorCode(int code, String message) {

    }

    @Override
    public void onPayAccountLoaded(GetUserPayAccountResponse account) {

    }

    @Override
    public void onCashHistoryLoaded(List<GetCashHistoryItem> historyItems, int totalPage) {
    }

    @Override
    public void showExchangeItems(List<ExchangeItem> exchangeItems) {
        // The field is swapped together with the adapter data so click positions keep matching the
        // shown items.
        this.exchangeItems = exchangeItems;
        exchangeAdapter.setData(exchangeItems);
        exchangeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onExchangeClick(View view, final int position) {
        final ExchangeItem exchangeItem = exchangeItems.get(position);
        // The dialog text fills the format string with the item's virtual amount first and its
        // diamond amount second.
        String message = String.format(getString(R.string.dialog_title_exchange), exchangeItem.getExchange_virtual_num(), exchangeItem.getExchange_diamond_num());
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
        dialog.title(getResources().getString(
                R.string.notify)).titleColor(
                getResources().getColor(R.color.black)).content(
                message)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button starts the exchange; the negative one just
                        // closes the dialog.
                        dialog.dismiss();
                        doExchange(exchangeItem);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.sure)
                .negativeText(R.string.disagree);
        dialog.build().show();
    }

    @Override
    public void onRequestError(String message) {

    }

    @Override
    public void onDataError(String defaultMessage) {

    }

    @Override
    public void onHistoryError(int cmd, String message) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    private void doExchange(final ExchangeItem exchangeItem) {
        // The sign is the current time in milliseconds as a decimal string, so each request
        // carries a new value unless two fire within the same millisecond.
        String sign = System.currentTimeMillis() + "";
        presenter.exchange(exchangeItem.getExchange_id(), exchangeItem.getExchange_virtual_num(), sign);
    }


}
