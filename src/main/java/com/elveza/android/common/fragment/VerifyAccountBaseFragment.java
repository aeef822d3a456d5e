/*
 * Verifies a trading account with a password before login. It reads the account and flags from the
 * fragment arguments, prefetches a quick-login protocol in the background, and builds a screen
 * with a grid password field, an agreement checkbox and two online-time selectors. Subclasses
 * supply initData and doLogin, and this class calls doLogin only after isInputValid passes. The
 * chosen timeout is kept as an index in the tag of onlineTimeoutTv: it is restored per account
 * from TradeLocalManager, saved on focus loss, and mapped to a refresh interval by
 * getTimeoutParam.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elveza.android.common.activity.ProtocolContentActivity;
import com.elveza.android.common.hktrade.QuickLoginOpenContract;
import com.elveza.android.common.keyboard.KeyboardManager;
import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.common.view.CommonItemView;
import com.elveza.android.common.view.InputFocusListener;
import com.elveza.android.common.view.TitleBottomDialog;
import com.elveza.android.common.view.gridpasswordview.GridPasswordView;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.BottomPopDialog;
import com.elveza.android.trade.ui.TradeListDialog;
import com.elveza.android.tradefp.view.TipDialog;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.api.TradeRequestManager;
import com.elveza.service.trade.bean.QuickLoginProtocolResult;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.request.TradeRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to clicks on its own views and to focus loss; onFocusLost hides any progress dialog and
 * persists the selected timeout.
 */
public abstract class VerifyAccountBaseFragment extends TradeBaseFragment implements View.OnClickListener, InputFocusListener {
    protected final String tag = getClass().getSimpleName();
    protected Activity activity;
    protected Bundle arguments;
    protected View rootView;
    protected String account;
    protected boolean isFastLogin;
    protected String password;
    /**
     * Set from the arguments in onCreate and not read in this class, so it is left for subclasses.
     */
    protected boolean isVerifyOnly;

    private TextView titleNameTv;
    private TextView accountTv;
    private GridPasswordView passwordView;
    /**
     * Starts true, so the agreement counts as accepted until the user toggles it; isInputValid
     * refuses login while it is false.
     */
    private boolean checkBoxChecked = true;
    private View checkBoxIv;
    /**
     * Becomes true only when input finishes without the error flag; any text change and resetInput
     * clear it again.
     */
    private boolean passwordValid;
    private CommonItemView onlineTimeView;
    private TextView onlineTimeoutTv;
    /**
     * The first element of the protocol response list; it stays null until a successful response
     * carries a non-empty list.
     */
    protected QuickLoginProtocolResult protocolResult;
    /**
     * The in-flight protocol request, kept so that a new send cancels it; the response handler
     * clears it.
     */
    private ConnectRequest request;
    /**
     * Set when the user taps the protocol link before the data has loaded, so the response handler
     * opens the content once and then clears the flag.
     */
    private boolean waitingProtocol;
    protected QuickLoginOpenContract quickLoginContract;

    /**
     * The table that getTimeoutParam indexes; subclasses may override it, and the index is clamped
     * to this array's bounds.
     */
    protected int[] getRefreshIntervals() {
        return TradeConstants.refreshIntervals;
    }

    @Override
    public boolean onBackPressed() {
        // The first back press only hides the custom keyboard; the fragment handles back normally
        // once the keyboard is closed.
        if (passwordView.isKeyboardShow()) {
            passwordView.dismissKeyboardView();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Only warns the user; onCreate still stores the empty account, and isInputValid later rejects
     * it as well.
     */
    private void checkAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            showToastDialog(LocaleResources.getString("", ""));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        arguments = getArguments();
        // Without arguments the account stays null and both flags stay false, so every login
        // attempt fails validation.
        if (arguments != null) {
            String account = arguments.getString("");
            checkAccount(account);
            VerifyAccountBaseFragment.this.account = account;
            isFastLogin = arguments.getBoolean("");
            isVerifyOnly = arguments.getBoolean("");
        }
        // initData runs after the account and flags are set, so subclasses can rely on them; the
        // protocol prefetch follows without a progress dialog.
        initData();
        sendQuickLoginRequest(false);
    }

    protected void sendQuickLoginRequest(boolean showProgress) {
        if (showProgress) {
            showProgressDialog("");
        }
        // Cancelling the previous request keeps only one response in play for the shared request
        // field.
        if (request != null) {
            request.cancel();
            request = null;
        }
        // The request parameters carry the user's mobile and hardware info from UserInfo, the
        // device model joined with the OS release, a fixed code of 10021, the account, and a
        // branch code that TradeRule derives from the account.
        Map<String, Object> params = new HashMap<>();
        params.put("", "");
        params.put("", UserInfo.getInstance().getUser().getMobile());
        params.put("", UserInfo.getInstance().getUser().getHardwareinfo());
        params.put("", Build.MODEL + "" + Build.VERSION.RELEASE);
        params.put("", 10021);
        params.put("", account);
        params.put("", "");

        params.put("", TradeRule.getBranchCode(account));

        params.put("", "");

        // The result is kept only so it can be cancelled; the reply arrives through
        // onHandleTradeEvent.
        request = TradeRequestManager.getInstance().requestLoginProtocol(TradeGlobalConfigManager.TRADE_BETTER_URL, account, "", params);
    }

    @Override
    public void onHandleTradeEvent(TradeRequest request) {
        // 129: response carrying the quick login protocol
        if (request.status == 129) {
            // Cleared first so that a later send does not cancel a request that has already
            // finished.
            this.request = null;
            hideProgressDialog();
            // On failure, protocolResult keeps its earlier value and waitingProtocol stays set, so
            // a later successful response can still open the content.
            if (request.isSuccess()) {
                List<QuickLoginProtocolResult> result = (List<QuickLoginProtocolResult>) request.data;
                if (result != null && result.size() > 0) {
                    protocolResult = result.get(0);
                }
                // Opens the content only if the user asked for it and the content is non-null;
                // otherwise the result is just cached for a later tap.
                if (protocolResult != null && protocolResult.Content != null && waitingProtocol) {
                    waitingProtocol = false;
                    openProtocolContent();
                }
            }
        }
    }

    /**
     * Requires protocolResult to be non-null; both callers check this before calling.
     */
    private void openProtocolContent() {
        Intent intent = new Intent(getActivity(), ProtocolContentActivity.class);
        intent.putExtra("", protocolResult.Content);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        quickLoginContract.unregister();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.f_verify_account, container, false);
        // Any touch on the background hides the custom keyboard; returning false lets the touch
        // continue to other handlers.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (KeyboardManager.getInstance().isShowing()) {
                    KeyboardManager.getInstance().hideAll();
                }
                return false;
            }
        });
        // onActivityCreated finds every view through rootView, so it depends on this method having
        // run first.
        rootView = root;
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EMTitleBar tradeTitleBar = rootView.findViewById(R.id.tradeTitleBar);
        tradeTitleBar.setTitleText(LocaleResources.getString("", ""));
        tradeTitleBar.setVisibility(View.VISIBLE);
        tradeTitleBar.hiddenRightCtv();
        tradeTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        LinearLayout keyboardContainer = rootView.findViewById(R.id.keyboard_container);

        titleNameTv = (TextView) rootView.findViewById(R.id.top_title_name_tv);
        accountTv = (TextView) rootView.findViewById(R.id.top_title_account_tv);
        passwordView = (GridPasswordView) rootView.findViewById(R.id.pswView);
        rootView.findViewById(R.id.check_box_layout).setOnClickListener(this);
        rootView.findViewById(R.id.fast_login_protocol_text).setOnClickListener(this);
        rootView.findViewById(R.id.sure_btn).setOnClickListener(this);
        checkBoxIv = rootView.findViewById(R.id.check_box_iv);
        // Makes the checkmark match the initial checked state before any click.
        checkBoxIv.setVisibility(checkBoxChecked ? View.VISIBLE : View.INVISIBLE);

        // onTextChanged marks the password invalid on every edit. onInputFinish stores the
        // password, marks it valid when there is no error, and attempts login only when the error
        // flag is set and isInputValid passes.
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                passwordValid = false;
            }

            @Override
            public void onInputFinish(String psw, boolean error) {
                if (!error) {
                    passwordValid = true;
                }
                password = psw;
                if (error && isInputValid()) {
                    doLogin(account, password);
                }
            }
        });

        titleNameTv.setText(getAccountTitle());
        accountTv.setText(account);

        // Attaches the custom keyboard to the container from the layout; 13 is passed through
        // unchanged.
        passwordView.setShowCumtomKeyboard(keyboardContainer, 13);

        onlineTimeView = rootView.findViewById(R.id.online_time);
        onlineTimeView.setOnClickListener(this);

        String[] onlineTimesStringValues = {LocaleResources.getString("", ""), LocaleResources.getString("", ""), LocaleResources.getString("", ""), LocaleResources.getString("", "")};
        // Shows the fourth of four labels, matching the default index 3 that showOnlineTimePicker
        // uses when no tag is set.
        onlineTimeView.setRightText(onlineTimesStringValues[3]);

        onlineTimeoutTv = rootView.findViewById(R.id.online_timeout_tv);
        onlineTimeoutTv.setOnClickListener(this);

        // Restores the timeout label and tag saved for this account.
        updateOnlineTimeText(account);

        TextView accountPrefixTv = rootView.findViewById(R.id.account_prefix_tv);
        accountPrefixTv.setText(getAccountTitle());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.check_box_layout) {
            checkBoxChecked = !checkBoxChecked;
            checkBoxIv.setVisibility(checkBoxChecked ? View.VISIBLE : View.INVISIBLE);
        } else if (id == R.id.fast_login_protocol_text) {
            // With no protocol loaded, the fragment marks itself as waiting and refetches with a
            // progress dialog; onHandleTradeEvent then opens the content.
            if (protocolResult == null) {
                waitingProtocol = true;
                sendQuickLoginRequest(true);
            } else {
                openProtocolContent();
            }
        } else if (id == R.id.sure_btn) {
            if (isInputValid()) {
                doLogin(account, password);
            }
        } else if (id == R.id.online_time) {
            showOnlineTimePicker();
        } else if (id == R.id.online_timeout_tv) {
            showTimeoutPicker();
        }
    }

    /**
     * Does nothing for an empty account. It preselects the tag from the last choice, or the stored
     * position if no choice has been made yet.
     */
    private void showTimeoutPicker() {
        if (!TextUtils.isEmpty(account)) {
            String[] onlineTimesStringValues = {LocaleResources.getString("", ""), LocaleResources.getString("", ""), LocaleResources.getString("", ""), LocaleResources.getString("", "")};
            int defaultPositioin;
            if (onlineTimeoutTv.getTag() == null) {
                defaultPositioin = getOnlineTimePosition(account);
            } else {
                defaultPositioin = (int) onlineTimeoutTv.getTag();
            }
            List<String> list = new ArrayList<>(Arrays.asList(onlineTimesStringValues));
            final TradeListDialog dialog = new TradeListDialog.Builder(list).setShowCancel(true).setTitle(LocaleResources.getString("", "")).setSelectedIndex(defaultPositioin).build(activity);
            dialog.build();
            dialog.setOptionSelectListener(new TradeListDialog.OptionSelectListener() {
                @Override
                public void onOptionSelected(String option) {
                    dialog.dismiss();
                    // Choosing the option that matches this one localized string closes the dialog
                    // and leaves the text and tag unchanged.
                    if (option.equals(LocaleResources.getString("", ""))) {
                        return;
                    }
                    onlineTimeoutTv.setText(option);
                    // p stays -1 if no label matches; getTimeoutParam clamps -1 to index 0.
                    int p = -1;
                    for (int i = 0; i < onlineTimesStringValues.length; i++) {
                        if (onlineTimesStringValues[i].equals(option)) {
                            p = i;
                            break;
                        }
                    }
                    onlineTimeoutTv.setTag(p);
                }
            });
            dialog.show();
        }
    }

    /**
     * Used by saveSelectedTimeout when onlineTimeoutTv has no tag; subclasses may override it.
     */
    protected int getDefaultTimeoutIndex() {
        return 3;
    }

    @Override
    public void onFocusLost() {
        hideProgressDialog();
        saveSelectedTimeout();
    }

    /**
     * Writes the tag, or the default index if there is none, to per-account storage, so the next
     * updateOnlineTimeText shows the same choice.
     */
    protected void saveSelectedTimeout() {
        int timeout;
        if (onlineTimeoutTv.getTag() == null) {
            timeout = getDefaultTimeoutIndex();
        } else {
            timeout = (int) onlineTimeoutTv.getTag();
        }
        saveOnlineTimePosition(account, timeout);
    }

    /**
     * Checks the account, then the password, then the checkbox; the first failure shows its own
     * toast and returns false.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(account)) {
            showToastDialog(LocaleResources.getString("", ""));
            return false;
        }

        if (!passwordValid) {
            showToastDialog(LocaleResources.getString("", ""));
            return false;
        }

        if (!checkBoxChecked) {
            showToastDialog(LocaleResources.getString("", ""));
            return false;
        }
        return true;
    }

    protected String getAccountTitle() {
        return LocaleResources.getString("");
    }

    /**
     * Uses five labels here while the pickers offer four. A stored position is applied only when
     * it is below five, and text and tag are set together so that later reads of the tag agree
     * with what is shown.
     */
    private void updateOnlineTimeText(String account) {
        String[] onlineTimesStringValues = {LocaleResources.getString("", ""), LocaleResources.getString("", ""), LocaleResources.getString("", ""), LocaleResources.getString("", ""), LocaleResources.getString("", "")};

        int position = getOnlineTimePosition(account);
        if (onlineTimesStringValues.length > position) {
            onlineTimeoutTv.setText(onlineTimesStringValues[position]);
            onlineTimeoutTv.setTag(position);
        }
    }

    /**
     * Reads per-account storage, using the activity as the context.
     */
    protected int getOnlineTimePosition(String account) {
        return TradeLocalManager.getTradeOnlineTimePosition(activity, account);
    }

    protected void saveOnlineTimePosition(String account, int position) {
        TradeLocalManager.saveTradeOnlineTimePosition(activity, account, position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides any progress dialog when control returns from another activity.
        hideProgressDialog();
    }

    /**
     * Called from onCreate after the arguments are read and before the protocol prefetch.
     */
    abstract protected void initData();

    /**
     * Called only after isInputValid passes, with the account from the arguments and the last
     * entered password.
     */
    abstract protected void doLogin(String account, String password);

    /**
     * Keeps its index in onlineTimeView's own tag, falling back to 3. getTimeoutParam and
     * saveSelectedTimeout never read this tag.
     */
    private void showOnlineTimePicker() {
        final String[] onlineTimesStringValues = {LocaleResources.getString("", ""), LocaleResources.getString("", ""), LocaleResources.getString("", ""), LocaleResources.getString("", "")};
        int defaultPositioin = 3;
        if (onlineTimeView.getTag() != null) {
            defaultPositioin = (int) onlineTimeView.getTag();
        }
        TitleBottomDialog d = new TitleBottomDialog(activity, onlineTimesStringValues, defaultPositioin);
        d.setItemClickListener(new BottomPopDialog.ItemClickListener() {
            @Override
            public void onItemClick2(String value) {
                onlineTimeView.setRightText(value);
                int p = -1;
                for (int i = 0; i < onlineTimesStringValues.length; i++) {
                    if (onlineTimesStringValues[i].equals(value)) {
                        p = i;
                        break;
                    }
                }
                // p stays -1 if the chosen value matches none of the four labels.
                onlineTimeView.setTag(p);
            }

            @Override
            public void onViewClick(View view) {
            }
        });
        d.show();
    }

    /**
     * Clamps the tag to the interval table. For example, a null tag gives index 3; with a
     * three-entry table it becomes 2, and the third interval is returned as a string. A tag of -1
     * becomes 0.
     */
    protected String getTimeoutParam() {
        int timeout;
        if (onlineTimeoutTv.getTag() == null) {
            timeout = 3;
        } else {
            timeout = (int) onlineTimeoutTv.getTag();
        }
        if (timeout < 0)
            timeout = 0;
        int[] timeProviderResources = getRefreshIntervals();
        if (timeout >= timeProviderResources.length) {
            timeout = timeProviderResources.length - 1;
        }
        return timeProviderResources[timeout] + "";
    }

    /**
     * Outside touches cannot cancel the dialog. The button dismisses it, clears the password
     * input, and then calls the listener if one is given.
     */
    protected void showConfirmDialog(String message, final View.OnClickListener listener) {
        final TipDialog tipDialog = new TipDialog(activity);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setContent(message).setButtonText(LocaleResources.getString("", "")).setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
                resetInput();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        tipDialog.show();
    }

    protected void showSuccessAndFinish() {
        Toast.makeText(getContext(), LocaleResources.getString("", ""), Toast.LENGTH_LONG).show();
        // Sets RESULT_OK and finishes only while an activity is attached and not already
        // finishing; the toast is shown in either case.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Clearing passwordValid together with the field means isInputValid rejects login until a new
     * complete entry finishes without error.
     */
    protected void resetInput() {
        passwordView.clearPassword();
        passwordValid = false;
    }
}
