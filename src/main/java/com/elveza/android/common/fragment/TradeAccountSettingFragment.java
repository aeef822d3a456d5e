/*
 * Builds the account settings screen for one trade user: a name and id header, a quick-login
 * toggle, an online-time picker, a session-keep toggle and a list of devices that opens a device
 * settings page on tap. The user is loaded in onActivityCreated (loadUser, then refreshUser), and
 * the toggles, picker and device actions read or write that one user field. Quick login is
 * switched on by launching a guide or verification activity and reread in onActivityResult for
 * request code 2; switching it off goes through a confirm dialog. Each onResume sends a
 * device-list query whose reply comes back through the TradeRequest event handler, matched by
 * deviceRequestId.
 */
package com.elveza.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.common.activity.QuickLoginGuideActivity;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.VerifyAccountActivity;
import com.elveza.android.common.adapter.NeDeviceAdapter;
import com.elveza.android.common.trade.FingerprintLoginUtil;
import com.elveza.android.common.view.CommonItemView;
import com.elveza.android.common.view.ToggleItemView;
import com.elveza.android.common.view.TitleBottomDialog;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.BottomPopDialog;
import com.elveza.android.tradefp.fingerprint2.FingerprintGestureUtil;
import com.elveza.android.tradefp.view.MessageDialog;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ToastUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.NeDevice;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.request.ClientNoRequest;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号设置界面
 *
 */
public class TradeAccountSettingFragment extends TradeBaseFragment {
    /**
     * Kept because onActivityCreated looks up its views from it after onCreateView has returned.
     */
    private View rootView;
    private CommonItemView onlineTimeItem;
    private ToggleItemView quickLoginToggle;
    private ToggleItemView neSessionKeepToggle;

    private ListView neDeviceList;
    private NeDeviceAdapter deviceAdapter;

    /**
     * Set by loadUser and possibly replaced by refreshUser with the account manager's copy for the
     * same id; may be null, which isQuickLoginOpen and updateOnlineTimeText handle.
     */
    private User user;

    /**
     * Id of the latest device-list query; onEvent ignores replies with any other requestId.
     */
    private int deviceRequestId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_account_setting, container, false);

        // Only the device list and its adapter are set up here; the listener reads deviceAdapter
        // at click time, so creating the adapter after attaching the listener works.
        neDeviceList = rootView.findViewById(R.id.ne_device_list);
        neDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NeDevice device = (NeDevice) deviceAdapter.getItem(position);
                openNeDeviceSetting(device);
            }
        });
        deviceAdapter = new NeDeviceAdapter(mActivity);
        neDeviceList.setAdapter(deviceAdapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadUser has to run first, because refreshUser looks up the manager's current object by
        // the loaded user's id.
        loadUser();
        refreshUser();

        EMTitleBar titleBar = rootView.findViewById(R.id.tradeTitleBar);
        TextView accountName = rootView.findViewById(R.id.account_name);
        onlineTimeItem = rootView.findViewById(R.id.online_time);
        quickLoginToggle = rootView.findViewById(R.id.quick_login_toggle);

        titleBar.setTitleText(LocaleResources.getString("",""));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hiddenRightCtv();

        // The back arrow closes the whole host activity.
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Shows the name and user id separated by a space, or empty text when no user is loaded.
        accountName.setText(user != null ? user.getKhmc() + " " + user.getUserId() : "");

        // The toggle is shown if fingerprint is available or fingerprint login is already enabled,
        // so a user who has it on can still switch it off.
        if(FingerprintLoginUtil.isFingerprintAvailable(AppContextHolder.getContext()) || FingerprintLoginUtil.isFingerprintEnabled(AppContextHolder.getContext())) {
            quickLoginToggle.setVisibility(View.VISIBLE);
        } else {
            quickLoginToggle.setVisibility(View.GONE);
        }
        // The initial state is set before the listener is attached, so it does not start the open
        // or close flow.
        quickLoginToggle.setChecked(isQuickLoginOpen());
        quickLoginToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking asks for confirmation only if quick login is really open; confirm
                // closes it through the manager matching the user type (HkUser or generic), cancel
                // puts the toggle back on.
                if(!isChecked) {
                    if(isQuickLoginOpen()) {
                        showConfirmDialog("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(user instanceof HkUser) {
                                    HkTradeAccountManager.getInstance().closeQuickLogin((HkUser) user);
                                } else {
                                    UserInfo.getInstance().closeQuickLogin(user);
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Re-checking fires the listener again with true; quick login is
                                // still open, so no verification is started.
                                quickLoginToggle.setChecked(true);
                            }
                        });
                    }
                } else {
                    if(!isQuickLoginOpen()) {
                        // The toggle stays checked meanwhile; onActivityResult for request code 2
                        // resets it from the user's actual state.
                        startQuickLoginVerify(user, false, false);
                    }
                }
            }
        });

        neSessionKeepToggle = rootView.findViewById(R.id.ne_session_keep_toggle);
        neSessionKeepToggle.setChecked(user.ismNeSessionKeepWhenTradeSessionTimeout());
        neSessionKeepToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once under the user id, with no confirmation step.
                HkTradeAccountManager.getInstance().updateNeSessionKeepWhenTradeSessionTimeout(user.getUserId(), isChecked);
            }
        });

        updateOnlineTimeText();
    }

    /**
     * Swaps in the manager's instance for the same user id, from HkTradeAccountManager for an
     * HkUser and from UserInfo otherwise; the old object is kept when the lookup returns null.
     */
    private void refreshUser() {
        if(user != null) {
            if (user instanceof HkUser) {
                if (HkTradeAccountManager.getInstance().getCurrentUser(user.getUserId()) != null) {
                    user = HkTradeAccountManager.getInstance().getCurrentUser(user.getUserId());
                }
            } else {
                if (UserInfo.getInstance().getCurrentUser(user.getUserId()) != null) {
                    user = UserInfo.getInstance().getCurrentUser(user.getUserId());
                }
            }
        }
    }

    /**
     * The left button cancels and the right button confirms; both dismiss the dialog before
     * calling their listener and accept a null listener.
     */
    private void showConfirmDialog(String confirmText, final View.OnClickListener onConfirmClick, final View.OnClickListener onCancelClick) {
        final MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(confirmText).setLeftText(LocaleResources.getString("","")).setMessageColor(getResources().getColor(R.color.gray)).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(onCancelClick != null) {
                    onCancelClick.onClick(v);
                }
            }
        }).setRightText(LocaleResources.getString("","")).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(onConfirmClick != null) {
                    onConfirmClick.onClick(v);
                }
            }
        });
        dialog.show();
    }

    private void updateOnlineTimeText() {
        // Maps the saved position to one of four labels; a stored value outside 0 to 3, e.g. -1,
        // shows the first label. The click listener that opens the picker is reattached on each
        // call.
        if(user != null) {
            final String[] items = {LocaleResources.getString("",""), LocaleResources.getString("",""), LocaleResources.getString("",""), LocaleResources.getString("","")};
            int position = getOnlineTimePosition();
            if(position >= items.length || position < 0) {
                position = 0;
            }
            onlineTimeItem.setRightText(items[position]);
            onlineTimeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOnlineTimePicker();
                }
            });
        }
    }

    /**
     * Read from local storage per user id; 0 when no user is loaded.
     */
    protected int getOnlineTimePosition() {
        int position = 0;
        if(user != null) {
            position = HkTradeLocalManager.getTradeOnlineTimePosition(mActivity, user.getUserId());
        }
        return position;
    }

    private void showOnlineTimePicker() {
        final String[] items = {LocaleResources.getString("",""), LocaleResources.getString("",""), LocaleResources.getString("",""), LocaleResources.getString("","")};
        final int position = getOnlineTimePosition();

        // The picker starts with the current position highlighted.
        final TitleBottomDialog dialog = new TitleBottomDialog(getActivity(), items, position);
        dialog.setItemClickListener(new BottomPopDialog.ItemClickListener() {
            @Override
            public void onItemClick2(String itemValue) {
                // The chosen label is mapped back to its index by string comparison; if no label
                // matches, -1 is saved, which updateOnlineTimeText then displays as the first
                // label.
                int newPos = -1;
                for(int i = 0; i < items.length; i++) {
                    if(items[i].equals(itemValue)) {
                        newPos = i;
                        break;
                    }
                }

                saveOnlineTimePosition(newPos);
            }

            @Override
            public void onViewClick(View view) {

            }
        });
        dialog.show();
    }

    /**
     * Shows a toast, saves the position for this user and refreshes the row so it shows the new
     * choice.
     */
    protected void saveOnlineTimePosition(int position) {
        ToastUtil.show(LocaleResources.getString("",""));
        HkTradeLocalManager.saveTradeOnlineTimePosition(mActivity, user.getUserId(), position);
        updateOnlineTimeText();
    }

    /**
     * Non-sticky handler on the posting thread; code 34 with the matching id marks the device-list
     * reply, whose data is handed to the adapter as a raw list.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TradeRequest response) {
        int code = response.code;
        if(deviceRequestId == response.requestId && code == 34) {
            List<NeDevice> devices = (List) response.data;
            deviceAdapter.setDevices(devices);
        }
    }

    /**
     * A missing user counts as quick login closed.
     */
    private boolean isQuickLoginOpen(){
        return user != null && user.isQuickLoginOpen();
    }

    /**
     * The sourceType extra depends on whether the user is an HkUser. Since && binds tighter than
     * ||, isFromManager alone forces the guide (request code 3); otherwise the guide opens only
     * when there is neither a saved gesture nor fingerprint login enabled, and account
     * verification (request code 2) opens in every other case.
     */
    private void startQuickLoginVerify(User user, boolean isFromManager, boolean isModifyFingerprintLogin) {
        Bundle bundle = new Bundle();
        if(user instanceof HkUser) {
            bundle.putString("sourceType", "");
        } else {
            bundle.putString("sourceType", "");
        }
        if(isModifyFingerprintLogin){
            bundle.putBoolean("isOpenGestureOpen", true);
        }
        bundle.putString("funcid", user.getUserId());
        bundle.putBoolean("isFromLoginSettingPage", true);
        if(!FingerprintGestureUtil.hasSavedGesture(getContext()) && !FingerprintGestureUtil.isFingerprintLoginEnabled(getContext()) || isFromManager) {
            launchActivityForResult(QuickLoginGuideActivity.class, bundle, 3);
        } else {
            launchActivityForResult(VerifyAccountActivity.class, bundle, 2);
        }
    }

    /**
     * Copies the bundle into an explicit intent so the result comes back to this fragment's
     * onActivityResult.
     */
    private void launchActivityForResult(Class activity, Bundle bundle, int requestCode){
        Intent intent = new Intent(getContext(), activity);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    private void requestDeviceList() {
        // The query is keyed by the user's id, and its requestId is stored for onEvent.
        ClientNoRequest clientNoRequest = new ClientNoRequest(user.getUserId());
        deviceRequestId = HkTradeServiceImpl.getInstance().queryNeDeviceList(HkTradeConfigManager.getInstance().getTradeConfigURL(), clientNoRequest).requestId;
    }

    private void openNeDeviceSetting(NeDevice device) {
        // TradeHKEntryActivity is told by class name to host TradeNeDeviceSettingFragment; the
        // "funcid" key carries the whole user object here, whereas startQuickLoginVerify puts the
        // user id string under that key.
        Intent intent = new Intent(getActivity(), TradeHKEntryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeNeDeviceSettingFragment.class.getCanonicalName());
        bundle.putSerializable("DEVICE_INFO", device);
        bundle.putString("islogin", "");
        bundle.putSerializable("funcid", user);
        bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the verification result (request code 2) is handled: the user is reloaded and the
        // toggle matched to it.
        if (requestCode == 2) {  //验证账户页面返回
            refreshUser();
            quickLoginToggle.setChecked(isQuickLoginOpen());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on each resume, so the list is queried again after returning from the device
        // settings page.
        requestDeviceList();
    }

    /**
     * Takes the manager's current user; protected, so a subclass may override where the user comes
     * from.
     */
    protected void loadUser() {
        user = HkTradeAccountManager.getInstance().getUser();
    }

}
