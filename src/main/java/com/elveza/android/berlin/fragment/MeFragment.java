/*
 * Runs the personal-center screen: a header with login state, counts, score and sign-in button,
 * and below it a stack of entry rows built from the config that MyConfigManager returns.
 * onCreateView inflates the layout, registers with EventBus and wires the header;
 * onActivityCreated builds the rows; each onResume queries the sign status and refreshes the login
 * state, which may bind cached user info and request fresh info. Replies come back as EventBus
 * events and are handled only when their request id matches the id stored when the request was
 * sent. The fields signedToday, userInfoLoaded and cachedUid carry state between resumes and
 * decide the header status and whether user info is fetched again.
 */
package com.elveza.android.berlin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.account.AccountManager;
import com.elveza.account.AccountStateManager;
import com.elveza.account.bean.User;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.android.activity.settingactivity.SkinThemeSettingActivity;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.MeUserTitle;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.SessionManager;
import com.elveza.android.berlin.adapter.MeItemAdapter;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.intent.ZuheStockIntents;
import com.elveza.android.lib.attachment.util.NetUtil;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.MessageRegistry;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.guba.provider.FeatureProvider;
import com.elveza.home.bean.MeConfigData;
import com.elveza.home.config.MyConfigManager;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.api.HomeApi;
import com.elveza.sdk.home.bean.me.SignedReply;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import skin.lib.SkinAttr;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 个人中心
 */
public class MeFragment extends BaseFragment implements OnClickListener {

    private static final String TAG = MeFragment.class.getSimpleName();

    /**
     * Set true only after a network user-info reply is bound, and reset to false on logout;
     * together with cachedUid it lets refreshLoginState skip refetching for the same user.
     */
    private boolean userInfoLoaded = false;

    private ViewGroup rootView;

    private NestedScrollView scrollView;

    private EMTitleBar titleBar;

    private MeUserTitle userTitle;

    /**
     * Container that buildMeItems fills with the generated rows and the dividers between them.
     */
    private LinearLayout addLayout;

    /**
     * Row whose app URL matches the message pattern; it stays null until buildMeItems finds such a
     * row, which is why onResume checks it before use.
     */
    private MeItemView messageItem;

    /**
     * Row whose app URL is the skin setting URL; applySkinItem rewrites its right text with the
     * current theme name after a skin change.
     */
    private MeItemView skinItem;

    /**
     * Holds the change-account and exit-account buttons; it is visible in the logged-in state and
     * gone in the logged-out state.
     */
    private LinearLayout accountOperationLayout;

    /**
     * Each request id keeps the id of the latest request of its kind, so the event handlers drop
     * replies to older or foreign requests.
     */
    private int realNameRequestId;

    private int scoreStatusRequestId;

    private int signRequestId;

    /**
     * Set true when a sign reply succeeds or a status reply reports signed; it chooses between
     * LOGON_SIGNED and LOGIN_UNSIGNED whenever the header is put in the logged-in state.
     */
    private boolean signedToday;

    private int userInfoRequestId;

    /**
     * UID whose user info was last bound from a network reply; set to "" on logout so a later
     * login with any UID refetches.
     */
    private String cachedUid;

    /**
     * Compared with row URLs both to route clicks straight to SkinThemeSettingActivity and to find
     * skinItem while building rows.
     */
    private final String skinSettingUrl = "dfcft://skinSetting";

    /**
     * Captured once in onCreateView and used as the context for module routes, including the ones
     * started with request codes.
     */
    private Activity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.app_fragment_me,
                container, false);
        // The guard matters because EventBus throws if the same subscriber registers twice, which
        // could happen when the view is recreated for a fragment instance that is still
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        hostActivity = getActivity();
        // initViews looks everything up under rootView, so it must run after the inflate above.
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rows are built here rather than in initViews; this needs addLayout from initViews and a
        // context from the attached activity.
        buildMeItems();
    }

    /**
     * Asks the server for today's sign status and total score, only when logged in; the reply
     * comes back as a HomeHttpClient event of type 607 and is matched against
     * scoreStatusRequestId.
     */
    private void queryScoreStatus() {
        if (AccountManager.isLoggedIn()) {
            User user = AccountManager.currentUser;
            scoreStatusRequestId = HomeApi.getInstance().querySignStatus(AppInfo.getAppVersion(getContext()) + "",
                    user.getUID(), user.getCToken(), user.getUToken(),
                    AppInfo.getDeviceId()).requestId;
        }
    }

    /**
     * Sends the sign request for the current user; the reply comes back as a HomeHttpClient event
     * of type 606 and is matched against signRequestId.
     */
    private void requestSign() {
        if (AccountManager.isLoggedIn()) {
            User user = AccountManager.currentUser;
            signRequestId = HomeApi.getInstance().sign(AppInfo.getAppVersion(getContext()) + "",
                    user.getUID(), user.getCToken(), user.getUToken(),
                    AppInfo.getDeviceId()).requestId;
        }
    }

    @Override
    public void onResume() {
        // The status query is sent before the login refresh, and both run on every resume, so
        // returning from login or account switching updates the header.
        queryScoreStatus();

        refreshLoginState();
        // The description is rewritten on every resume, but only once buildMeItems has found the
        // message row.
        if(messageItem!=null)
            messageItem.setContentDescription("eastmoney://message/count?type=guba_atme_zt|guba_atme_pl|guba_cme|guba_praiseme_hf|guba_praiseme_zt&isVcenter=true#0,35");
        super.onResume();
        MessageRegistry.register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 comes from a login-required row opened while logged out; after a
        // successful login the target URI is read back from the "extra_scheme" extra and opened.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (null != extras) {
                String uri = extras.getString("extra_scheme", "");
                BrowserUtil.openUrl(getContext(), uri);
            }
        } else if (requestCode == 201) {
            if (AccountManager.isLoggedIn()) {
                userTitle.setRealNameTipVisible(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for every header view that initViews registers with this fragment as
        // listener; each branch logs its own event name before navigating.
        int id = v.getId();
        if (id == R.id.account_ll || id == R.id.user_name) {
            onAccountAreaClick();
        } else if (id == R.id.self_stock_ll) {
            EMLogEvent.w(getView(), "more.zixuan");
            CustomURL.handle("dfcft://selfstock");
        } else if (id == R.id.portfolio_ll) {
            // Any exception while building or starting the portfolio intent is printed and the
            // click is otherwise ignored.
            try {
                EMLogEvent.w(getView(), "more.zuhe");
                startActivity(ZuheStockIntents.createPortfolioIntent(AccountManager.currentUser
                        .getUID()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.guyou_ll) {
            EMLogEvent.w(getView(), "more.guyou");
            ModuleRouter.open(getActivity(), ModuleNames.gubaModule, "MyGubaFriend");
        } else if (id == R.id.fans_ll) {
            EMLogEvent.w(getView(), "more.fens");
            ModuleRouter.open(getActivity(), ModuleNames.gubaModule, "MyGubaFans");
        } else if (id == R.id.change_account) {
            changeAccount();
            EMLogEvent.w(v, "more.qhzh");
        } else if (id == R.id.exit_account) {
            showExitDialog();
        } else if (id == R.id.real_name) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("displaySkipFlag", true);
            ModuleRouter.open(hostActivity, ModuleNames.accountModule, "bindPhoneGuide", bundle, 201);
        }
    }

    /**
     * Logs out locally, switches the header to the logged-out state, then opens the login screen
     * flagged as an account change; the scroll view is jumped back to the top.
     */
    private void changeAccount() {
        AccountStateManager.getInstance().logout();
        SessionManager.exitLoginStatus();
        showLoggedOutState();
        Bundle bundle = new Bundle();
        bundle.putInt("BACK_TO_FLAG", 1);
        bundle.putBoolean("CHANGE_ACCOUNT_FLAG", true);
        ModuleRouter.open(hostActivity, ModuleNames.accountModule, "login", bundle);
        scrollView.scrollTo(0, 0);
        EMLogEvent.w(getContext(), "more.qhzh.change");
    }

    /**
     * Asks for confirmation before logging out; the positive button repeats the logout steps of
     * changeAccount without opening the login screen, and scrolls to the top smoothly instead of
     * jumping.
     */
    private void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setTitle(LocaleResources.getString("iotcfd"))
                .setMessage(LocaleResources.getString("dgcuhy"))
                .setCancelable(true)
                .setPositiveButton(LocaleResources.getString("mxfnwj"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AccountStateManager.getInstance().logout();
                                SessionManager.exitLoginStatus();
                                showLoggedOutState();
                                scrollView.smoothScrollTo(0, 0);
                                EMLogEvent.w(getContext(), "more.qhzh.exit");
                            }
                        })
                .setNegativeButton(LocaleResources.getString("qskhfs"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        final AlertDialog createDialog = builder.create();
        createDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; it is done in onDestroy rather than
        // onDestroyView, so the fragment keeps receiving events while its view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING delivers on the thread that posted the event, so the view updates in bindUserInfo
     * run on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetworkEvent event) {
        // Only type 50 events whose id matches the last user-info request are handled; others fall
        // through untouched.
        if (event.type == 50) {
            if (event.requestId != this.userInfoRequestId) return;
            try {
                String responseStr = (String) event.data;
                UserInfo userInfo = UserInfo.parse(new JSONObject(responseStr));
                // A reply that fails to parse or has rc other than 1 leaves the current display
                // untouched. Parse exceptions are logged below with the same result.
                if (userInfo == null || userInfo.getRc() != 1) {
                    return;
                }
                // An empty nickname is logged with the raw response, but binding still goes ahead.
                if (TextUtils.isEmpty(userInfo.getNickname())) {
                    Logger.e(TAG, "userInfo parse error:" + responseStr);
                }
                bindUserInfo(userInfo);
                // Remembering the UID and the loaded flag lets the next resume skip the refetch
                // when the same user is still logged in.
                cachedUid = AccountManager.currentUser.getUID();
                userInfoLoaded = true;
                //缓存两天
                CacheDatabase.with("me_fragment_user_info" + userInfo.getUser_id())
                        .expire(172800000L)
                        .put(userInfo);
            } catch (Exception e) {
                // Any exception, including a JSON parse failure or a wrong data type in the cast,
                // is logged and leaves the display and cache unchanged.
                Logger.e(TAG, "userInfo handle error:" + e);
            }
        }
    }

    /**
     * Fills the header from a user-info object; a null argument, which a cache miss in
     * refreshLoginState produces, returns without changes. The display name comes from the
     * account, nickname first and then user name, and if both are empty the name view is left as
     * it was. The counts come from the reply, except the self-stock count, which is read from
     * SelfStockManager.
     */
    private void bindUserInfo(UserInfo userInfo) {
        if (null == userInfo) return;
        String userName = "";
        if (!TextUtils.isEmpty(AccountManager.currentUser.getNickName())) {
            userName = AccountManager.currentUser.getNickName();
        } else if (!TextUtils.isEmpty(AccountManager.currentUser.getUserName())) {
            userName = AccountManager.currentUser.getUserName();
        }
        if (!TextUtils.isEmpty(userName)) {
            userTitle.userName.setText(userName);
            userTitle.setRealNameTipVisible(true);
        }
        // Each count is turned into a String before setText, since setText with a bare int would
        // treat the number as a resource id.
        userTitle.selfStockCount.setText(SelfStockManager.getInstance().getSelfStocksSize(true) + "");
        userTitle.portfolioCount.setText(userInfo.getCombination_count() + "");
        userTitle.guyouCount.setText(userInfo.getFollowing_count() + "");
        userTitle.fansCount.setText(userInfo.getFans_count() + "");
        // The V value is passed as a string to the feature provider, which sets the icon on
        // userVIcon.
        ModuleRouter.getService(FeatureProvider.class).setVIcon(userTitle.userVIcon, userInfo.getV()+"");
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AccountEvent event) {
        // Only code 1018 events matching realNameRequestId, sent in refreshLoginState, are
        // handled; status 0 with data true shows the real-name tip for a logged-in user, and every
        // other status is ignored.
        if (event.getCode() == 1018) {
            if (this.realNameRequestId != event.getRequestId()) return;
            switch (event.getStatus()) {
                case 0:
                    if (null != event.getData() && (boolean) event.getData()) {
                        if (AccountManager.isLoggedIn()) {
                            userTitle.setRealNameTipVisible(true);
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * MAIN mode delivers these events on the main thread, where the toasts and header updates
     * below run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeHttpClient event) {
        switch (event.type) {
            case 606: {
                // Type 606 is the reply to requestSign; a reply for another request id breaks out
                // without touching the header.
                if (event.requestId != signRequestId) break;
                if (event.success && null != event.data) {
                    SignedReply signedReply = (SignedReply) event.data;
                    if (signedReply.isSuccess()) {
                        userTitle.setSigned();
                        SignedReply.ReplyData replyData = signedReply.getResult();
                        if (replyData != null) {
                            // The total score is shown as a localized prefix followed by the
                            // number from the reply.
                            userTitle.totalScore.setText(LocaleResources.getString("hopikf") + replyData.getTotalScore());
                            userTitle.setRealNameTipVisible(true);
                            // Two toasts follow one another: one with the score from this sign and
                            // one with the signed-day value wrapped in localized text.
                            Toast.makeText(getContext(), LocaleResources.getString("orzofv") + replyData.getScore(), Toast.LENGTH_SHORT).show();
                            Toast.makeText(getContext(), LocaleResources.getString("esytud") + replyData.getSigned_Day() + LocaleResources.getString("wtluou"), Toast.LENGTH_SHORT).show();
                        }
                        // signedToday is set whenever the reply reports success, even if it
                        // carries no result data.
                        signedToday = true;
                    } else {
                        // A reply that arrives but reports failure shows the same message as the
                        // no-network case in the sign button listener.
                        Toast.makeText(getContext(), LocaleResources.getString("swqgzn"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            case 607: {
                // Type 607 is the reply to queryScoreStatus; it shows the score area and total,
                // and marks the header signed only when the result says the user already signed.
                if (event.requestId != scoreStatusRequestId) break;
                if (event.success && null != event.data) {
                    SignedReply signedReply = (SignedReply) event.data;
                    if (signedReply.isSuccess()) {
                        if (signedReply.getResult() != null) {
                            userTitle.score_ll.setVisibility(View.VISIBLE);
                            userTitle.showSignedText();
                            userTitle.totalScore.setText(LocaleResources.getString("hopikf") + signedReply.getResult().getTotalScore());
                            userTitle.setRealNameTipVisible(true);
                            if (signedReply.getResult().isSigned()) {
                                userTitle.setSigned();
                                signedToday = true;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        applySkinItem();
        if (null != titleBar) {
            titleBar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.title_bar_bg));
            titleBar.setLeftDrawable(SkinManager.getInstance().getDrawable(LocaleResources.getResourceId(R.drawable.selector_title_bar_back)));
            titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_settings));
        }
    }

    private void applySkinItem() {
        SkinTheme theme = SkinManager.getInstance();
        // Both checks are needed because skinItem is null until buildMeItems finds a skin row, and
        // a reskin can arrive before that.
        if (null != theme && null != skinItem) {
            skinItem.getRightText().setVisibility(View.VISIBLE);
            skinItem.getRightText().setText(SkinThemeSettingActivity.getThemeName(theme));
        }
    }

    /**
     * Finds the views, makes this fragment the click listener for the header areas and the two
     * account buttons, and gives the sign button its own listener. The initial header state is
     * picked from the login state here and set again by refreshLoginState on each resume.
     */
    private void initViews() {
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView_me);
        titleBar = (EMTitleBar) rootView.findViewById(R.id.TitleBar);
        initTitleBar();

        userTitle = (MeUserTitle) rootView.findViewById(R.id.me_title);
        userTitle.setTranslucentSupport(false);
        addLayout = (LinearLayout) rootView.findViewById(R.id.addlayout);
        accountOperationLayout = (LinearLayout) rootView.findViewById(R.id.account_operation_ll);
        userTitle.accountLayout.setOnClickListener(this);
        userTitle.userName.setOnClickListener(this);
        userTitle.selfStockLayout.setOnClickListener(this);
        userTitle.portfolioLayout.setOnClickListener(this);
        userTitle.guyouLayout.setOnClickListener(this);
        userTitle.fansLayout.setOnClickListener(this);
        userTitle.realNameTip.setOnClickListener(this);
        rootView.findViewById(R.id.change_account).setOnClickListener(this);
        rootView.findViewById(R.id.exit_account).setOnClickListener(this);
        userTitle.setOnSignClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v,"more.qd");
                // Without a network connection the sign request is not sent; a toast is shown
                // instead.
                if(!NetUtil.isNetworkAvailable(v.getContext())){
                    Toast.makeText(v.getContext(), LocaleResources.getString("swqgzn"), Toast.LENGTH_SHORT).show();
                    return;
                }
                requestSign();
            }
        });
        if (AccountManager.isLoggedIn()) {
            applyTitleStatus(signedToday ? MeUserTitle.Status.LOGON_SIGNED : MeUserTitle.Status.LOGIN_UNSIGNED);
        } else {
            showLoggedOutState();
        }
    }

    /**
     * The left button finishes the host activity; the right button opens the system settings
     * module.
     */
    private void initTitleBar() {
        titleBar.setTitleText(LocaleResources.getString("lkqmnr"));
        titleBar.setLeftCtvOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        this.titleBar.setRightDrawable(SkinManager.getInstance().getDrawable(R.drawable.selector_ic_settings));
        this.titleBar.setRightCtvOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ModuleRouter.open(view.getContext(), ModuleNames.launcherModule, "systemSettings");
                EMLogEvent.w(view, "more.xtsz1");
            }
        });
    }

    /**
     * The config is a list of groups, each a list of rows. Null or empty groups are skipped; the
     * first row of each group gets a 10dp top margin, which visually separates groups, and a
     * divider goes between rows of the same group but not after the last one. For a group of three
     * rows the order added to addLayout is row, divider, row, divider, row.
     */
    private void buildMeItems() {
        // Copying into a fresh list means a null or empty config simply produces no rows.
        List<List<MeConfigData>> list = new ArrayList<List<MeConfigData>>();
        List<List<MeConfigData>> list1 = MyConfigManager.getInstance().getMeViewConfigData();
        if (!CollectionUtils.isEmpty(list1)) {
            list.addAll(list1);
        }

        // These LayoutParams objects are shared by every row or divider of the same kind, so
        // changing one changes all of them.
        LinearLayout.LayoutParams layoutParams_normal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams_firstItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_firstItem.setMargins(0, DensityUtil.dpToPx(10), 0, 0);
        LinearLayout.LayoutParams layoutDivider = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The divider height is 1 raw pixel, not dp, while its side margins are 15dp each.
        layoutDivider.height = (1);
        layoutDivider.setMargins(DensityUtil.dpToPx(15), 0, DensityUtil.dpToPx(15), 0);

        for (int i = 0; i < list.size(); i++) {
            final List<MeConfigData> temp = list.get(i);
            if (temp == null || CollectionUtils.isEmpty(temp)) {
                continue;
            }
            for (int j = 0; j < temp.size(); j++) {
                final MeConfigData configData = temp.get(j);
                final MeItemView mefagView = new MeItemView(getContext());
                // On click the row logs its ad name, hides its red dot and sets the right margin
                // to 10dp, then records its location tag as clicked. The app URL is preferred over
                // the web URL. A login-required row opened while logged out starts login with
                // request code 200 and the URI in EXTRA_URI, which onActivityResult uses to
                // continue; either skin URL opens SkinThemeSettingActivity directly, and every
                // other URI goes to BrowserUtil.
                mefagView.getTitleContainer().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, "more." + configData.getAdname());
                        mefagView.getRedDot().setVisibility(View.GONE);
                        ((RelativeLayout.LayoutParams) (mefagView.getRightLayout().getLayoutParams())).rightMargin =
                                (DensityUtil.dpToPx(10));
                        // Recording the tag keeps the red dot hidden on later builds; a fresh tag
                        // is assigned to configData below only when the red dot is shown.
                        MyConfigManager.getInstance().appendCickItemStr(configData.getLocationTag());
                        String uri = "";
                        if (!TextUtils.isEmpty(configData.getJumpappurl()))
                            uri = configData.getJumpappurl();
                        else
                            uri = configData.getJumpweburl();
                        if (configData.needLogin()) {
                            if (!AccountManager.isLoggedIn()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("EXTRA_URI", uri);
                                bundle.putInt("BACK_TO_FLAG", -1);
                                ModuleRouter.open(getActivity(), ModuleNames.accountModule, "login", bundle, 200);
                                return;
                            }
                        }
                        if (skinSettingUrl.equals(uri) || "dfcft://Skin".equals(uri)) {
                            Intent intent = new Intent(v.getContext(), SkinThemeSettingActivity.class);
                            v.getContext().startActivity(intent);
                        } else {
                            BrowserUtil.openUrl(getContext(), uri);
                        }
                    }
                });

                if (!TextUtils.isEmpty(configData.getIconurl())) {
                    mefagView.getIcon().setVisibility(View.VISIBLE);
                    ImageLoader.load(configData.getIconurl(), mefagView.getIcon());
                } else {
                    mefagView.getIcon().setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(configData.getImageurl())) {
                    mefagView.getAdImage().setVisibility(View.VISIBLE);
                    ImageLoader.load(configData.getImageurl(), mefagView.getAdImage());
                } else {
                    mefagView.getAdImage().setVisibility(View.GONE);
                }
                mefagView.getTitleText().setText(configData.getTitle());
                if (j == 0) {
                    mefagView.setLayoutParams(layoutParams_firstItem);
                } else {
                    mefagView.setLayoutParams(layoutParams_normal);
                }
                // When both are set, the subtitle overwrites the type name and also clears the
                // text background.
                String typeName = configData.getTypename();
                if (StringUtils.isNotEmpty(typeName)) {
                    mefagView.getRightText().setVisibility(View.VISIBLE);
                    mefagView.getRightText().setText(typeName);
                }
                if (StringUtils.isNotEmpty(configData.getSubtitle())) {
                    mefagView.getRightText().setVisibility(View.VISIBLE);
                    mefagView.getRightText().setBackgroundResource(0);
                    mefagView.getRightText().setText(configData.getSubtitle());
                }
                // The tag encodes group and row index, for example group 1, row 2 gives "&1_2&".
                // The surrounding ampersands keep a tag from matching inside another, so "&1_2&"
                // is not found in a click string that only holds "&11_2&". The red dot shows only
                // when the row has an alert and its tag has not been recorded as clicked.
                String item = "&" + i + "_" + j + "&";
                if (!TextUtils.isEmpty(configData.getAlert())
                        && !MyConfigManager.getInstance().getmCickItemStr().contains(item)) {
                    mefagView.getRedDot().setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) mefagView.getRightLayout().getLayoutParams()).rightMargin
                            = (DensityUtil.dpToPx(5));
                    configData.setLocationTag(item);
                }
                // Rows with children get a horizontal icon strip under a visible divider; rows
                // without children hide the divider.
                if (!CollectionUtils.isEmpty(configData.getChildren())) {
                    mefagView.dividerView.setVisibility(View.VISIBLE);
                    setupSubRecycler(mefagView.getImageRecycler(), configData.getChildren());
                } else {
                    mefagView.dividerView.setVisibility(View.GONE);
                }
                addLayout.addView(mefagView);

                if (j < temp.size() - 1) {
                    // The divider's color is set now and also registered with addSkinView as a
                    // background attribute, so a later theme change recolors it.
                    View divider = new View(AppContextHolder.getContext());
                    divider.setLayoutParams(layoutDivider);
                    divider.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
                    List<SkinAttr> attrList = new ArrayList<>();
                    attrList.add(new SkinAttr("background", R.color.em_skin_color_10));
                    addLayout.addView(divider);
                    addSkinView(divider, attrList);
                }
                // The message row and the skin row are recognized by their app URL; the skin row
                // is only kept when SkinManager returns a theme.
                if (configData.getJumpappurl().equals(CustomURL.MyMessage.getUrlPattern())) {
                    messageItem = mefagView;
                } else if (skinSettingUrl.equals(configData.getJumpappurl())) {
                    SkinTheme theme = SkinManager.getInstance();
                    if (null != theme) {
                        skinItem = mefagView;
                        mefagView.getRightText().setVisibility(View.VISIBLE);
                        mefagView.getRightText().setText(SkinThemeSettingActivity.getThemeName(theme));
                    }
                }
            }
        }
    }

    /**
     * Shows the child icons in a horizontal list. The decoration gives each item half the spacing
     * on both sides, so with 10dp neighbours sit 10dp apart and the outer items are 5dp from the
     * edges.
     */
    private void setupSubRecycler(RecyclerView recyclerView, List<MeConfigData.IconChild> icons) {
        MeItemAdapter itemAdapter = new MeItemAdapter(R.layout.item_me_subrecycler, icons);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(DensityUtil.dpToPx(10));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingItemDecoration);
        recyclerView.setAdapter(itemAdapter);
    }

    /**
     * 切换到登录后的状态
     *
     * @param statusEnum
     */
    private void applyTitleStatus(MeUserTitle.Status statusEnum) {
        // Switching the header to a logged-in status also shows the account buttons.
        userTitle.toLoginStatus(statusEnum);
        accountOperationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 切换到未登录的状态
     */
    private void showLoggedOutState() {
        // The logged-out header hides the change and exit account buttons.
        userTitle.toUnLoginStatus();
        accountOperationLayout.setVisibility(View.GONE);
    }

    /**
     * 当点击的是头像/or用户信息的区域
     */
    private void onAccountAreaClick() {
        // Logged out, the tap opens login with request code 0. Logged in, it marks the
        // account-manager guide as seen and opens the account manager.
        if (!AccountManager.isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putInt("BACK_TO_FLAG", 1);
            ModuleRouter.open(hostActivity, ModuleNames.accountModule, "login", bundle, 0);
            EMLogEvent.w(getView(), "more.login");
        } else {
            // The guide flag is written only when it is still false, and commit writes it
            // synchronously.
            SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences("user_guide", Context.MODE_PRIVATE);
            boolean hasLookedCountManager = sharedPreferences.getBoolean("looked_countmanager", false);
            if (!hasLookedCountManager) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("looked_countmanager", true);
                editor.commit();
            }
            ModuleRouter.open(hostActivity, ModuleNames.accountModule, "account-manager");
            EMLogEvent.w(getView(), "more.manage");
        }
    }

    /**
     * 刷新用户登录的状态信息
     */
    private void refreshLoginState() {
        // When logged in, the header status is applied and the real-name check is sent on every
        // call. User info is then skipped if it is already loaded for the same UID. Otherwise any
        // cached copy for this UID is bound first, so the header has data before the network
        // reply, and a fresh request is sent. Example: info loaded for user A, then user B logs
        // in; cachedUid A differs from B, so B's cache is bound and B's info is fetched.
        if (AccountManager.isLoggedIn()) {
            applyTitleStatus(signedToday ? MeUserTitle.Status.LOGON_SIGNED : MeUserTitle.Status.LOGIN_UNSIGNED);
            realNameRequestId = AccountLoginApi.getInstance().checkUserStatus().requestId;
            if (userInfoLoaded) {
                if (cachedUid == null || cachedUid.equals(AccountManager.currentUser.getUID())) {
                    return;
                }
            }
            // 根据UID来强制刷新个人信息
            UserInfo userInfo = CacheDatabase.with("me_fragment_user_info" + AccountManager.currentUser.getUID())
                    .get(UserInfo.class);
            bindUserInfo(userInfo);
            requestUserInfo(AccountManager.currentUser.getUID());
        } else {
            showLoggedOutState();
            // Resetting both values makes the next login fetch user info whatever the UID.
            userInfoLoaded = false;
            cachedUid = "";
        }
    }

    private void requestUserInfo(String uid) {
        EMLogEvent.w(rootView, "gb.gr.jianjie");
        // Stores the id that onEvent(NetworkEvent) compares against, so only this request's reply
        // gets bound.
        userInfoRequestId = GubaApiImpl.getInstance().getUserInfo(uid).requestId;
    }

    /**
     * One config row: inflates item_me_fragment into itself and exposes its subviews through
     * getters; dividerView is read directly by the fragment.
     */
    private static class MeItemView extends LinearLayout {
        ViewGroup titleContainer;
        ImageView iconView;
        TextView titleText;
        TextView rightText;
        LinearLayout rightLayout;
        ImageView redDot;
        RecyclerView imageRecycler;
        View dividerView;
        private ImageView adImage;

        public MeItemView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            // Inflating with this view as root attaches the layout's children to this
            // LinearLayout, and the lookups run on the returned root.
            View rootView = View.inflate(getContext(), R.layout.item_me_fragment, this);
            titleContainer = (ViewGroup) rootView.findViewById(R.id.item_title_rl);
            iconView = (ImageView) rootView.findViewById(R.id.icon);
            titleText = (TextView) rootView.findViewById(R.id.text);
            rightText = (TextView) rootView.findViewById(R.id.tv_right);
            redDot = (ImageView) rootView.findViewById(R.id.red_dot);
            imageRecycler = (RecyclerView) rootView.findViewById(R.id.image_recycler_view);
            adImage = (ImageView) rootView.findViewById(R.id.iv_ad);
            dividerView = rootView.findViewById(R.id.me_divider);
            rightLayout = (LinearLayout) rootView.findViewById(R.id.tv_right_ll);
        }

        public ImageView getIcon() {
            return iconView;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public TextView getRightText() {
            return rightText;
        }

        public ImageView getRedDot() {
            return redDot;
        }

        public RecyclerView getImageRecycler() {
            return imageRecycler;
        }

        public ViewGroup getTitleContainer() {
            return titleContainer;
        }

        public ImageView getAdImage() {
            return adImage;
        }

        public ViewGroup getRightLayout() {
            return rightLayout;
        }
    }

    /**
     * Adds equal horizontal padding around each item of the icon strip.
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Integer division splits the spacing; an odd value loses a pixel, for example 11
            // gives 5 on each side, so neighbours sit 10 apart.
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }

    private DialogInterface.OnClickListener selfStockClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    CustomURL.handle(CustomURL.SelfStock.toString());
                }
            };

    private DialogInterface.OnClickListener dismissClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            };

    @Override
    public void onLocaleChanged() {
        // Re-reads the title string so the title bar follows a locale change.
        titleBar.setTitleText(LocaleResources.getString("lkqmnr"));
    }
}
