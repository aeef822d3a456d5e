/*
 * A saved-account dropdown: a PopupWindow with a ListView whose rows come from two parallel string
 * arrays stored by HkTradeLocalManager and are turned into User objects. showDelayed posts a
 * message that, after 200 ms, reloads the list, notifies the adapter and shows the popup under the
 * anchor if it is not already showing. Selecting an account writes its key into the anchor view's
 * tag, clears selectionPending and dismisses. Deleting asks for confirmation, then removes the
 * account through HkTradeAccountManager and from the list. Callers read isSelectionPending after
 * dismissal to tell whether an account was picked.
 */
package com.elveza.android.hk.trade.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.SavedAccountAdapter;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;

public class MoreAccountPopup {

    private static final String TAG = "";

    private Activity activity;
    private View anchorView;

    private PopupWindow popupWindow;
    private ViewGroup popupView;
    private ListView accountListView;
    private SavedAccountAdapter accountAdapter;

    /**
     * loadUsers clears and refills this same list object, so the reference given to the adapter in
     * initListView is never replaced.
     */
    private ArrayList<User> users = new ArrayList<>();

    /**
     * 是否尚未选择帐号
     */
    private boolean selectionPending = true;

    public MoreAccountPopup(Activity activity, View anchorView, PopupWindow.OnDismissListener onDismissListener) {
        this.anchorView = anchorView;
        this.activity = activity;
        initPopup(onDismissListener);
    }

    private void initPopup(PopupWindow.OnDismissListener onDismissListener) {
        popupView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.ui_popup_more_account_view, null);
        popupView.setBackgroundColor(activity.getResources().getColor(R.color.general_white));
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        initListView(popupView);
        popupWindow.setOnDismissListener(onDismissListener);
        // The PopupWindow constructor above passed focusable true, and this call sets it back to
        // false.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    public void showDelayed() {
        // Message 0 is the only one handleMessage acts on; the 200 ms delay runs before the list
        // reload.
        handler.sendEmptyMessageDelayed(0, 200);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loadUsers();
                if (accountAdapter != null) {
                    accountAdapter.notifyDataSetChanged();
                }

                // The check stops a repeated showDelayed call from showing the popup a second time
                // while it is open.
                if (!popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(anchorView);
                }
            }
        }
    };

    /**
     * 刷新帐号列表
     */
    private void loadUsers() {
        String[] khbhArray = HkTradeLocalManager.getTradeFuncNumberArray(activity);
        String[] khmcArray = HkTradeLocalManager.getTradeFuncKhmcArray(activity);
        // If either array is missing, the old list and selectionPending are kept unchanged.
        if (khbhArray == null || khmcArray == null) {
            return;
        }

        users.clear();
        // The arrays are read as parallel by index, so the name array must be at least as long as
        // the number array.
        for (int i = 0; i < khbhArray.length; i++) {
            String khbh = khbhArray[i];
            String khmc = khmcArray[i];
            User user = new User();
            user.setKhmc(khmc);
            user.setKey(khbh);
            users.add(user);
        }

        // Each reload marks the selection as pending again until onSelect runs.
        selectionPending = true;
        Logger.log(TAG, "list " + users.size());
    }

    private void initListView(ViewGroup popupView) {
        accountListView = (ListView) popupView.findViewById(R.id.listview);

        // The list is filled before the adapter is built, so the first height calculation sees
        // every account.
        loadUsers();

        accountAdapter = new SavedAccountAdapter(activity, users, new SavedAccountAdapter.SavedAccountListener() {
            @Override
            public void onDelete(final User user) {
                if (user == null) {
                    return;
                }
                Logger.log(TAG, "delUser " + user.getKey());
                String message = String.format(LocaleResources.getString("", ""), user.getKhmc(), user.getKey())
                        + LocaleResources.getString("", "");
                DialogUtil.createDialog(activity, LocaleResources.getString("", ""), message, LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The account is removed from storage first, then from the shared list,
                        // and the height is recomputed so the list shrinks.
                        HkTradeAccountManager.getInstance().removeFunc(user.getKey());
                        users.remove(users.indexOf(user));
                        updateListHeight();
                        dialogInterface.dismiss();
                    }
                }, LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
                // Closes the popup while the confirmation dialog is open.
                dismiss();
            }

            @Override
            public void onSelect(final User user) {
                if (user == null) {
                    return;
                }
                Logger.log(TAG, "selectUser " + user.getKey());

                selectionPending = false;
                // The anchor's tag carries the selected key back to the caller.
                anchorView.setTag(user.getKey());
                dismiss();
            }
        });

        accountListView.setAdapter(accountAdapter);
        updateListHeight();
    }

    private void updateListHeight() {
        // 计算高度
        int listViewHeight = 0;
        int adaptCount = accountAdapter.getCount();

        // The height covers at most five rows, and further rows scroll. Example: 8 accounts
        // measuring 120 px each give 5 × 120 = 600 px. measure(0, 0) asks each row for its
        // unconstrained size.
        for (int i = 0; i < adaptCount && i < 5; i++) {
            View temp = accountAdapter.getView(i, null, accountListView);
            temp.measure(0, 0);
            listViewHeight += temp.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = accountListView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = listViewHeight;
        Logger.log(TAG, "listViewHeight " + listViewHeight);
        accountListView.setLayoutParams(params);
    }


    public boolean isSelectionPending() {
        return selectionPending;
    }

}
