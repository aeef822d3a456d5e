/*
 * Shows a QuanXi list in the shared dialog and highlights the entry whose date equals the string
 * set by setDate. Results arrive through onEvent, an EventBus handler run on the posting thread,
 * or through direct showList calls. showList refills the list instance that the adapter holds,
 * then selects and scrolls to the match. showLoading, showContent and showError choose which of
 * the list, progress bar and error text is visible. Each of these methods returns early unless the
 * dialog exists and is showing, so results that arrive after dismissal are dropped.
 */
package com.elveza.android.util.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.adapter.QuanXiAdapter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.bean.QuanXi;
import com.elveza.service.market.event.MarketEventPoster;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuanXiDialog extends BaseDialog {
    private QuanXiAdapter adapter;
    private String date;
    private ArrayList<QuanXi> quanXiList = new ArrayList<QuanXi>();

    @Override
    public AlertDialog createDialog(Activity activity) {
        // The positive button is set again on every call, including calls that only return the
        // cached dialog.
        super.createDialog(activity);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, LocaleResources.getString(""), dismissListener);
        return dialog;
    }

    @Override
    public ListAdapter createAdapter() {
        // The adapter is given the quanXiList instance itself, so the clear and addAll in showList
        // change its data in place before notifyDataSetChanged.
        adapter = new QuanXiAdapter(AppContextHolder.getContext(), quanXiList);
        return adapter;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Adds 10dp of padding on every side, removes the row divider and caps the list at 200dp
        // high.
        contentView.setPadding(DensityUtil.dpToPx(10), DensityUtil.dpToPx(10), DensityUtil.dpToPx(10), DensityUtil.dpToPx(10));
        contentView.setDivider(null);
        contentView.setMax_h(DensityUtil.dpToPx(200));
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(MarketEventPoster event) {
        if (event == null) {
            return;
        }
        // A successful event whose code is not 200 changes nothing, while a failed event shows the
        // error view.
        if (event.success) {
            if (event.code == 200) {
                showContent();
                // The raw cast assumes event.data is a list of QuanXi; any other type fails later
                // when items are read.
                showList((ArrayList)event.data);
            }
        } else {
            showError();
        }
    }

    public void showList(ArrayList<QuanXi> list) {
        if(dialog == null) {
            return;
        }
        if (!dialog.isShowing()) {
            return;
        }
        // A null list shows the error view, while an empty list shows empty content with no
        // selection.
        if (list != null) {
            showContent();
            quanXiList.clear();
            quanXiList.addAll(list);
            // Stays -1 when no date matches or when date was never set, because equals(null) is
            // false.
            int selectedIndex = -1;
            for (int i = 0; i < quanXiList.size(); i++) {
                // String concatenation turns getDate into a string so it can be compared with the
                // stored date string.
                if (("" + quanXiList.get(i).getDate()).equals(date)) {
                    selectedIndex = i;
                    break;
                }
            }
            // When nothing matches, -1 is passed to both the adapter and scrollToPos.
            adapter.setSelectedIndexSilently(selectedIndex);
            adapter.notifyDataSetChanged();
            contentView.scrollToPos(selectedIndex);
        } else {
            showError();
        }
    }

    public void showError() {
        if(dialog == null) {
            return;
        }
        if (!dialog.isShowing()) {
            return;
        }
        errorText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    public void showContent() {
        if(dialog == null) {
            return;
        }
        if (!dialog.isShowing()) {
            return;
        }
        errorText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        if(dialog == null) {
            return;
        }
        if (!dialog.isShowing()) {
            return;
        }
        errorText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }
}
