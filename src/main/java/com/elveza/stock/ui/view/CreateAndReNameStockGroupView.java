/*
 * Shows a dialog body that either creates a stock group (when there is no group id) or renames an
 * existing one, and checks the typed name before sending it. showDialog builds the view, seeds it
 * through initValue, wires the confirm button to dealSure and the cancel button to dismiss, then
 * hands the dialog back to the view. dealSure validates the name and fires a SelfStockApi request.
 * The answer arrives later as a SelfStockEvent on the main thread, where a String payload is an
 * error message and anything else is success, which closes the dialog and calls the
 * OnBackListener. The view listens on EventBus only while it is attached to a window.
 */
package com.elveza.stock.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.account.AccountSession;
import com.elveza.android.module.stock.api.R;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.model.SelfStockEvent;
import com.elveza.stock.ui.StockDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateAndReNameStockGroupView extends RelativeLayout {
    private EditText nameEditText;
    private TextView hintMessageView;
    private ProgressBar loadingBar;
    private OnBackListener onBackListener;
    /**
     * A null or empty groupId puts the view in create mode; otherwise dealSure renames, and event
     * 902 reports back, for this id.
     */
    private String groupId;
    /**
     * Name the group had when the dialog opened; dealSure compares against it so an unchanged
     * rename closes without a request.
     */
    private String groupName;
    /**
     * Set by showDialog after the dialog is built; dismiss does nothing while it is still null.
     */
    private AlertDialog alertDialog;
    /**
     * Set from the create-failure message in onEventMainThread; once true, a further create
     * attempt just closes the dialog instead of calling the server.
     */
    private boolean overLimit;

    public static void showDialog(Context context, String groupId, String groupName,
            OnBackListener onBackListener) {
        // Returns without building or showing anything when no listener is given.
        if (onBackListener == null) {
            return;
        }
        final CreateAndReNameStockGroupView dialogView = new CreateAndReNameStockGroupView(context);
        dialogView.initValue(groupId, groupName);
        dialogView.setOnBackListener(onBackListener);

        AlertDialog alertDialog = StockDialogs.showTitledDialogNoClose(context, false,
                LocaleResources.getString(""), dialogView,
                LocaleResources.getString(""), LocaleResources.getString(""),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dealSure();
                    }
                },
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dismiss();
                    }
                });
        // The dialog only exists once showTitledDialogNoClose returns, so it is handed to the view
        // here; before this, dismiss() cannot close it.
        dialogView.setAlertDialog(alertDialog);
    }

    public CreateAndReNameStockGroupView(Context context) {
        this(context, null);
    }

    public CreateAndReNameStockGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateAndReNameStockGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates straight into this RelativeLayout, so bindViews can look the child views up by
        // id right afterwards.
        inflater.inflate(R.layout.view_create_and_rename_stock_group, this);
        bindViews();
    }

    private void bindViews() {
        nameEditText = (EditText) findViewById(R.id.group_name_et);
        hintMessageView = (TextView) findViewById(R.id.hint_message_tv);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);

        // Any edit clears the previous validation or server message, so a stale error is not left
        // under changed text.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // 有输入清除错误提示消息
                hintMessageView.setText(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow; while registered, this view receives
        // every SelfStockEvent posted on the default bus.
        EventBus.getDefault().register(this);
        // The keyboard request is posted so it runs on a later main-thread pass, after the attach
        // call has returned.
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                showSoftInputKeyBoard();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void dealSure() {

        // This local shadows the field; this.groupName below is still the name the dialog opened
        // with.
        String groupName = nameEditText.getText().toString();

        if (StringUtils.isEmpty(groupName)) {
            hintMessageView.setText(LocaleResources.getString(""));
            return;
        }

        // measureLength rounds up, so the limit of 5 allows, for example, nine half-weight
        // characters (4.5 → 5) but not eleven (5.5 → 6).
        if (measureLength(groupName) > 5.0) {
            hintMessageView.setText(LocaleResources.getString(""));
            return;
        }
        // Rename mode with the name unchanged: close without sending a request.
        if (StringUtils.isNotEmpty(groupId) && StringUtils.isNotEmpty(this.groupName)
                && this.groupName.equals(groupName)) {
            this.dismiss();
            return;
        }
        // Create mode after the server already reported the group limit: close instead of trying
        // again.
        if (StringUtils.isEmpty(groupId) && overLimit) {
            this.dismiss();
            return;
        }
        // Input stays locked until onEventMainThread calls showError or resume for the reply.
        showLoading();
        // groupId picks create or rename; both calls pass the current session tokens and report
        // back through a SelfStockEvent.
        if (StringUtils.isEmpty(groupId)) {
            SelfStockApi.getInstance().createGroup(
                    AccountSession.user.getCToken(),
                    AccountSession.user.getUToken(), groupName);
        } else {
            SelfStockApi.getInstance().changeGroupName(
                    AccountSession.user.getCToken(),
                    AccountSession.user.getUToken(), groupId,
                    groupName);
        }
    }

    private void showLoading() {
        nameEditText.setEnabled(false);
        hintMessageView.setText(LocaleResources.getString(""));
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * groupName must not be null, because its length places the cursor; an empty name with an
     * empty groupId opens create mode.
     */
    public void initValue(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
        nameEditText.setText(groupName);
        nameEditText.setSelection(groupName.length());
        nameEditText.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showLoading and shows the given message in its place.
     */
    public void showError(String message) {
        loadingBar.setVisibility(View.GONE);
        nameEditText.setEnabled(true);
        hintMessageView.setText(message);
    }

    /**
     * Undoes showLoading and clears the hint; success paths call it just before closing.
     */
    public void resume() {
        loadingBar.setVisibility(View.GONE);
        nameEditText.setEnabled(true);
        hintMessageView.setText(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelfStockEvent event) {
        // Type 901 answers a create and 902 a rename; in both, a String payload marks a failure
        // whose text is shown and the dialog stays open.
        if (event == null) {
            return;
        }
        switch (event.getType()) {
        /* 创建分组 */
            case 901:
                if (event.getData() instanceof String) {
                    final String message = (String) event.getData();
                    // overLimit becomes true only when the failure text equals the literal checked
                    // here; any other failure sets it back to false.
                    this.overLimit = StringUtils.isNotEmpty(message) && message.equals("超过分组上限");
                    showError(message);
                } else {
                    // Any non-String payload is cast to SelfStockGroupPo, so a create success must
                    // carry the new group.
                    final SelfStockGroupPo g = (SelfStockGroupPo) event.getData();
                    resume();
                    dismiss();
                    if (onBackListener != null) {
                        // The name is read back from the field, which was disabled during the
                        // request, so it is the name that was sent.
                        onBackListener.onResult(true, nameEditText.getText().toString(), g.getGroupId());
                    }
                }
                break;
            case 902:
                if (event.getData() instanceof String) {
                    showError((String) event.getData());
                } else {
                    resume();
                    dismiss();
                    if (onBackListener != null) {
                        // A rename reports the groupId the dialog was opened with, since the id
                        // does not change.
                        onBackListener.onResult(true, nameEditText.getText().toString(), groupId);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹出键盘
     */
    public void showSoftInputKeyBoard() {
        // Returns quietly if the edit field was never bound.
        if (nameEditText == null) {
            return;
        }
        try {
            final InputMethodManager inputManger = (InputMethodManager) (nameEditText
                    .getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            // viewClicked is issued before showSoftInput; any exception from the input manager is
            // swallowed, so the dialog still works without a keyboard.
            inputManger.viewClicked(nameEditText);
            inputManger.showSoftInput(nameEditText, 0);
        } catch (Exception e) {
            // eat any exceptions
        }
    }

    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    /**
     * Weighs each character separately: one that matches the pattern adds 1 and any other adds
     * 0.5, then the total is rounded up, so three half-weight characters give 1.5 → 2.
     */
    private double measureLength(String value) {
        String subValue;
        double length = 0;
        for (int i = 0; i < value.length(); i++) {
            subValue = value.substring(i, i + 1);
            if (subValue.matches("")) {
                length++;
            } else {
                length += 0.5;
            }
        }
        return Math.ceil(length);
    }

    public interface OnBackListener {
        /**
         * @param isSuccess  创建或更名结果
         * @param groupName  分组名
         * @param newGroupId 创建分组时为新分组的groupId，更名时为原分组的groupId
         */
        void onResult(boolean isSuccess, String groupName, String newGroupId);
    }

}
