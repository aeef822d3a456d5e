/*
 * Fragment that fills the header of a user's home page: avatar, nickname, introduction, influence
 * stars, self-stock, portfolio, following and fan counts, and a follow, unfollow or unblock
 * button. onCreate fixes the uid, then onActivityCreated binds views from the host activity, shows
 * any cached UserInfo, wires the click handlers, starts the profile and self-stock-count requests
 * and registers a local broadcast receiver. Network replies come back through onHandleGubaEvent
 * and onEventMainThread and are accepted only when their requestId matches the id saved when the
 * request was sent. A successful profile reply is cached under a uid-specific key and rendered.
 * is_following, together with the profile's blacklist flag, decides both the button label and what
 * a tap on it does.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.display.DisplayFragmentUtil;
import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.display.refresh.Refreshable;
import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.gubainfo.activity.GubaExplanationActivity;
import com.elveza.android.gubainfo.activity.GubaFollowingAndFollowerListActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProfileActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.GubaUserBlackManager;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.gubainfo.ui.GubaMMAlter;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.intents.ZuheStockIntents;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.LogUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.model.SelfStockEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 人的页面标题栏
 */
public class UserTitleFragment extends ParentFragment implements Refreshable {

    /**
     * Header views. initView finds them all through the host activity rather than through this
     * fragment's inflated layout, so they stay null until onActivityCreated has run.
     */
    private FrameLayout flHeadImg;
    private RelativeLayout rlIntroduce;
    private TextView tvNickName;
    private ImageView imgHead;
    private ImageView imgV;
    private TextView tvPetition;
    private ImageView imgArrow;
    private LinearLayout llUserBottom;
    private RelativeLayout rlInflu;
    private RatingBar ratingBar;
    private TextView tvFollowOrCancel;
    private LinearLayout llSelfStock, llPortfolio;
    private LinearLayout llFollow, llFans;
    private TextView tvSelfStockCount, tvPortfolioCount;
    private TextView tvFollowCount, tvFansCount;

    private TextView tvBlackType;

    private TextView tvAge;
    private TextView tvIntroduce;

    /**
     * Uid of the page being shown. It comes from the "uid" argument, or from the signed-in account
     * when that argument is empty, and it is both the request parameter and the cache-key suffix.
     */
    private String mUid;
    /**
     * Cache key prefix built from the runtime class's simple name, so a subclass writes its own
     * cache entries.
     */
    private final String KEY_HEAD = getClass().getSimpleName();
    private final String KEY_USER_INFO = KEY_HEAD + "";
    /**
     * Current profile. It is filled from the cache in loadData and replaced by every successful
     * network reply. A failed profile request replaces it with an empty UserInfo, so later taps
     * still see a non-null object.
     */
    private UserInfo mUserInfo;

    /**
     * Local follow flag. handleUserInfoData seeds it from the profile, a successful follow or
     * unfollow sets it, and blocking or unblocking clears it. With the blacklist flag it selects
     * the button label and the click path.
     */
    private boolean is_following = false;
    /**
     * Ids of the most recent request of each kind. A reply carrying any other requestId is
     * dropped, so a late reply from an earlier refresh or tap has no effect.
     */
    private int mFollowReqId;
    private int mUserInfoReqId;
    private int mSelfStockCountId;

    /**
     * Selects which failure branch handleException runs.
     */
    private enum ERRTYPE {
        ERR_USER_INFO,//用户信息
        ERR_FOLLOW_USER,//关注用户
        ERR_UNFOLLOW_USER,//取消关注
        ERR_USER_SELF_STOCK_COUNT,//个股数
    }

    /**
     * Keeps the blacklist state in step with broadcasts. One of the two registered actions marks
     * the user as blocked and clears the follow flag; the other marks them unblocked. Either way
     * the button is redrawn afterwards.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("".equals(intent.getAction())) {
                mUserInfo.setUser_is_my_black(true);
                is_following = false;
            } else {
                mUserInfo.setUser_is_my_black(false);
            }
            setBtnFollowOrCancel();
        }
    };

    private RefreshCompletedListener mUserHomeParent;

    /**
     * The fragment must be created with an arguments bundle, because getArguments() is
     * dereferenced directly. A missing or empty "uid" means the signed-in user's own page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        mUid = bundle.getString("uid");
        if (TextUtils.isEmpty(mUid)) {
            mUid = AccountManager.currentUser.getUID();
        }
    }

    /**
     * On the user's own page the nickname is read from the account on every resume, so a name
     * changed while the page was hidden shows up on return. The views already exist by then
     * because onActivityCreated runs before the first onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserHomeHelper.isMe(mUid))//如果是自己的页面。则每次都拉去用户的昵称
        {
            tvNickName.setText(AccountManager.currentUser.getNickName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_title, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The order matters. Views must be bound before loadData renders cached data into them, and
     * before setListener attaches handlers. The network request goes last, so cached data appears
     * first and the reply then overwrites it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView(mActivity);
        loadData();
        setListener();
        sendUserInfoRequest();
        IntentFilter intentFilter = new IntentFilter("");
        intentFilter.addAction("");
        LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), receiver, intentFilter);
    }

    /**
     * Looks up every header view in the activity, tints the arrow and the rating stars for the
     * current skin, and decides whether the follow button or the petition label is shown.
     */
    private void initView(Activity activity) {
        flHeadImg = (FrameLayout) activity.findViewById(R.id.fl_head_img);
        rlIntroduce = (RelativeLayout) activity.findViewById(R.id.rl_introduce);
        imgHead = (ImageView) activity.findViewById(R.id.img_user_icon);
        imgV = (ImageView) activity.findViewById(R.id.img_user_v_icon);
        tvNickName = (TextView) activity.findViewById(R.id.tv_head_user_nickname);
        tvPetition = (TextView) activity.findViewById(R.id.tv_head_user_petition);
        tvBlackType = (TextView) activity.findViewById(R.id.tv_user_black_type);
        tvAge = (TextView) activity.findViewById(R.id.tv_age);
        tvIntroduce = (TextView) activity.findViewById(R.id.tv_head_user_introduce);
        imgArrow = (ImageView) activity.findViewById(R.id.img_arrow);
        imgArrow.setColorFilter(SkinManager.getInstance().getColor(R.color.em_skin_color_17_3));
        llUserBottom = (LinearLayout) activity.findViewById(R.id.ll_user_bottom);
        rlInflu = (RelativeLayout) activity.findViewById(R.id.rl_influ);
        ratingBar = (RatingBar) activity.findViewById(R.id.rb_influ_level);

        // Default star colors, used unless the current skin is the black or white theme, which
        // have their own color resources.
        int progress_color = R.color.em_skin_color_12_6;
        int background_color = R.color.gb_user_head_rating_bar_bg;

        if (SkinManager.getInstance() == SkinTheme.BLACK) {
            progress_color = R.color.em_skin_color_12_6_blackmode;
            background_color = R.color.gb_user_head_rating_bar_bg_blackmode;
        } else if (SkinManager.getInstance() == SkinTheme.WHITE) {
            progress_color = R.color.em_skin_color_12_6_whitemode;
            background_color = R.color.gb_user_head_rating_bar_bg_whitemode;
        }

        // The progress drawable is used as a three-layer LayerDrawable. Layer 2, the filled stars,
        // gets the progress color; layers 1 and 0, the partial and empty stars, get the background
        // color.
        LayerDrawable drawable = (LayerDrawable) ratingBar.getProgressDrawable();
        setRatingStarColor(drawable.getDrawable(2), ContextCompat.getColor(mActivity, progress_color));
        setRatingStarColor(drawable.getDrawable(1), ContextCompat.getColor(mActivity, background_color));
        setRatingStarColor(drawable.getDrawable(0), ContextCompat.getColor(mActivity, background_color));

        tvFollowOrCancel = (TextView) activity.findViewById(R.id.tv_follow_or_cancel);
        llSelfStock = (LinearLayout) activity.findViewById(R.id.ll_user_self_stock);
        llPortfolio = (LinearLayout) activity.findViewById(R.id.ll_user_portfolio);
        llFollow = (LinearLayout) activity.findViewById(R.id.ll_user_follow);
        llFans = (LinearLayout) activity.findViewById(R.id.ll_user_fans);
        tvSelfStockCount = (TextView) activity.findViewById(R.id.tv_user_self_stock_count);
        tvPortfolioCount = (TextView) activity.findViewById(R.id.tv_user_portfolio_count);
        tvFollowCount = (TextView) activity.findViewById(R.id.tv_user_follow_count);
        tvFansCount = (TextView) activity.findViewById(R.id.tv_user_fans_count);

        // A user cannot follow themselves, so the button is hidden on their own page. On anyone
        // else's page the petition label is hidden instead.
        if (UserHomeHelper.isMe(mUid)) {
            tvFollowOrCancel.setVisibility(View.GONE);
        } else {
            tvFollowOrCancel.setVisibility(View.VISIBLE);
            setCommitPetitionGone();
        }
    }

    /**
     * Public so the host can also toggle the petition label; setHeadData switches it according to
     * the profile.
     */
    public void setCommitPetitionGone() {
        tvPetition.setVisibility(View.GONE);
    }

    public void setCommitPetitionVisible() {
        tvPetition.setVisibility(View.VISIBLE);
    }

    private void setListener() {
        // Tapping the avatar or the introduction opens the profile screen for the same uid. Only
        // the logged event differs between the user's own page and someone else's.
        flHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (UserHomeHelper.isMe(mUid)) {
                    EMLogEvent.w(v, "");
                } else {
                    EMLogEvent.w(v, "");
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, GubaInfoProfileActivity.class);
                intent.putExtra("uid", mUid);
                startActivity(intent);
            }
        });

        rlIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (UserHomeHelper.isMe(mUid)) {
                    EMLogEvent.w(v, "");
                } else {
                    EMLogEvent.w(v, "");
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, GubaInfoProfileActivity.class);
                intent.putExtra("uid", mUid);
                startActivity(intent);
            }
        });
        rlInflu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, GubaExplanationActivity.class);
                startActivity(intent);
            }
        });
        // Decides what a tap on the follow button does, based on the blacklist flag and
        // is_following.
        tvFollowOrCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a profile is available, either from the cache or from the
                // network.
                if (mUserInfo == null) {
                    return;
                }

                // A true return from either dialog helper stops the tap, and the follow request is
                // not sent.
                if (openLoginDialog()) {
                    return;
                }
                if (openAuthDialog()) {
                    return;
                }

                // Following a user who is not blocked: a confirmation sheet is shown with an
                // explanatory message. Only option 0 goes on to setFollowing; any other choice
                // leaves the sheet open.
                if (!mUserInfo.isUser_is_my_black() && is_following) {
                    String[] strings = {LocaleResources.getString("")};
                    TextView text = new TextView(mActivity);
                    text.setGravity(Gravity.CENTER);
                    text.setTextSize(12);
                    text.setText(LocaleResources.getString(""));
                    text.setTextColor(getResources().getColor(R.color.dialog_message_dark));
                    // Minimum height is 1.5 times the min_title_height dimension. The 80
                    // horizontal padding is in raw pixels.
                    text.setMinHeight((int) (getResources().getDimension(R.dimen.min_title_height) * 1.5));
                    text.setPadding(80, 0, 80, 0);
                    GubaDialogUtil.getInstance().showBottomDialogWithTitle(mActivity, strings, text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                setFollowing();
                                dialog.dismiss();
                            }
                        }
                    });
                } else if (mUserInfo.isUser_is_my_black() && !is_following) {
                    // Blocked and not being followed: a bottom sheet is shown, and any choice in
                    // it calls setFollowing, which takes the unblock path.
                    String[] strings = {LocaleResources.getString("")};
                    GubaDialogUtil.getInstance().showBottomDialog(mActivity, strings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setFollowing();
                            dialog.dismiss();
                        }
                    });
                } else {
                    // All other combinations call setFollowing directly. That covers not following
                    // and not blocked, and also both flags set, where setFollowing still takes the
                    // unblock path.
                    setFollowing();
                }
            }
        });
        //个股
        llSelfStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHomeHelper.isMe(mUid)) {
                    EMLogEvent.w(v, "");
                } else {
                    EMLogEvent.w(v, "");
                }
                // The tap does nothing until a profile exists and the count text passes the check
                // below.
                if (mUserInfo == null) {
                    return;
                }
                if (tvSelfStockCount.getText().toString().trim().equals("")) {
                    return;
                }
                // The stock list opens on the user's own page or when the profile allows others to
                // see it; otherwise only a toast appears.
                if (mUserInfo.canLookSelectStock() || UserHomeHelper.isMe(mUid)) {
                    StartActivityUtils.startSelfStockBar(mActivity, mUid);
                } else {
                    Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                }
            }
        });
        //组合
        llPortfolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHomeHelper.isMe(mUid)) {
                    EMLogEvent.w(v, "");
                } else {
                    EMLogEvent.w(v, "");
                }
                // The portfolio screen comes from a shared intent factory keyed only by uid.
                Intent intent = ZuheStockIntents.getPortfolioIntent(mUid);
                startActivity(intent);
            }
        });
        //关注
        llFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHomeHelper.isMe(mUid)) {
                    EMLogEvent.w(v, "");
                } else {
                    EMLogEvent.w(v, "");
                }
                // Following and fans open the same list activity. The integer extra is 1 here and
                // 0 in the fans handler, and that value tells the activity which list to show.
                Intent intent = new Intent();
                intent.setClass(mActivity, GubaFollowingAndFollowerListActivity.class);
                intent.putExtra("", 1);
                intent.putExtra("uid", mUid);
                startActivity(intent);
            }
        });
        //粉丝
        llFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHomeHelper.isMe(mUid)) {
                    EMLogEvent.w(v, "");
                } else {
                    EMLogEvent.w(v, "");
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, GubaFollowingAndFollowerListActivity.class);
                intent.putExtra("", 0);
                intent.putExtra("uid", mUid);
                startActivity(intent);
            }
        });
    }

    /**
     * 异常处理
     */
    private void handleException(ERRTYPE err, String errMsg) {
        // Follow and unfollow failures re-enable the button and show the server's message, or a
        // default text when it is empty. A profile failure replaces any cached profile with an
        // empty UserInfo. A self-stock-count failure clears the count text.
        switch (err) {
            case ERR_USER_INFO:
                mUserInfo = new UserInfo();
                Toast.makeText(mActivity, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                break;
            case ERR_FOLLOW_USER:
                tvFollowOrCancel.setEnabled(true);
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(mActivity, errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                }
                break;
            case ERR_UNFOLLOW_USER:
                tvFollowOrCancel.setEnabled(true);
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(mActivity, errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                }
                break;
            case ERR_USER_SELF_STOCK_COUNT:
                tvSelfStockCount.setText("");
                break;
        }
    }

    /**
     * Reads the cached profile for this uid synchronously from the session database and closes the
     * DAO right after. It renders only on a cache hit; otherwise the header stays empty until the
     * network reply arrives.
     */
    public void loadData() {
        GubaSessionManager sessionManager = new GubaSessionManager(mActivity);
        mUserInfo = sessionManager.select(getKey(KEY_USER_INFO), UserInfo.class);
        sessionManager.close(sessionManager.getGubaDao());
        if (mUserInfo != null) {
            handleUserInfoData();
        }
    }

    /**
     * Appends the uid so each user gets a separate cache entry. For example, uid "1001" gives
     * KEY_USER_INFO followed by "1001".
     */
    protected String getKey(String key) {
        return key + mUid;
    }

    /**
     * Applies mUserInfo to the header and publishes the nickname and introduction into the host's
     * shared display data so other parts of the page can read them. This requires the host
     * activity to be a DsyActivity, because of the cast. The button is redrawn even when there is
     * no profile.
     */
    private void handleUserInfoData() {
        if (null != mUserInfo) {
            is_following = mUserInfo.isIs_following();

            setHeadData(mUserInfo);

            String nickName, introduce;

            // On the user's own page the account's nickname and introduction win over the
            // profile's values, so unsynced edits still show.
            if (UserHomeHelper.isMe(mUid)) {
                nickName = AccountManager.currentUser.getNickName();
                introduce = AccountManager.currentUser.getIntro();
            } else {
                nickName = mUserInfo.getNickname();
                introduce = LogUtils.format(mUserInfo.getIntroduce());
            }

            DisplayFragmentUtil.dataOf((DsyActivity) mActivity).put(UserHomeHelper.$nickName, nickName);
            DisplayFragmentUtil.dataOf((DsyActivity) mActivity).put(UserHomeHelper.$introduce, introduce);
        }

        setBtnFollowOrCancel();
    }

    /**
     * The parameter shadows the mUserInfo field, so only the profile that was passed in is
     * rendered.
     */
    private void setHeadData(UserInfo mUserInfo) {
        if (UserHomeHelper.isMe(mUid)) {
            tvNickName.setText(AccountManager.currentUser.getNickName());
        } else {
            tvNickName.setText(mUserInfo.getNickname());
        }
        String introduce = LocaleResources.getString("") + LogUtils.format(mUserInfo.getIntroduce());
        tvIntroduce.setText(introduce);
        // The influence level is halved to give stars. For example, level 7 shows 3.5 stars and
        // level 10 shows 5.
        ratingBar.setRating(mUserInfo.getUser_influ_level() / 2.0f);

        AvatarLoader.loadAvatar(imgHead, 10, R.drawable.guba_icon_default_head,
                mUserInfo.getUser_id(), GubaUtils.getVLevel("" + mUserInfo.getV()), 0);

        // Counts are turned into text by string concatenation, so a zero count shows as "0".
        tvPortfolioCount.setText("" + mUserInfo.getCombination_count());
        tvFollowCount.setText("" + mUserInfo.getFollowing_count());
        tvFansCount.setText("" + mUserInfo.getFans_count());

        // The bottom row of counts is hidden when the profile has no user id or when
        // isUser_is_majia is true.
        if (StringUtils.isEmpty(mUserInfo.getUser_id())) {
            llUserBottom.setVisibility(View.GONE);
        } else if (mUserInfo.isUser_is_majia()) {
            //屏蔽马甲
            llUserBottom.setVisibility(View.GONE);
        } else {
            llUserBottom.setVisibility(View.VISIBLE);
        }

        tvAge.setText(mUserInfo.getUser_age());

        // This own-page check compares the profile's user id, not mUid, with the account. The
        // petition label then appears only when a blacklist type is present.
        if (mUserInfo.getUser_id() != null && mUserInfo.getUser_id().equals(AccountManager.currentUser.getUID())) {//自己的页面
            String user_black_type = mUserInfo.getUser_black_type();
            if (user_black_type != null && !user_black_type.equals("")) {
                setCommitPetitionVisible();
            }
        } else {
            setCommitPetitionGone();
        }
    }

    /**
     * Success path for a follow request. It shows the server's message or a default text, marks
     * the user as followed and relabels the button.
     */
    private void handleFollowUser(String errMsg) {
        closeProgress();
        tvFollowOrCancel.setEnabled(true);
        String msg = TextUtils.isEmpty(errMsg) ? LocaleResources.getString("") : errMsg;
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        is_following = true;
        setBtnFollowOrCancel();
    }

    /**
     * Success path for an unfollow request, mirroring handleFollowUser but clearing the follow
     * flag.
     */
    private void handleUnfollowUser(String errMsg) {
        closeProgress();
        tvFollowOrCancel.setEnabled(true);
        String msg = TextUtils.isEmpty(errMsg) ? LocaleResources.getString("") : errMsg;
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        is_following = false;
        setBtnFollowOrCancel();
    }

    /**
     * Chooses the label in priority order: blocked first, then following, then not following. The
     * button is re-enabled in every case, which also undoes the disabling done in setFollowing.
     */
    private void setBtnFollowOrCancel() {
        if (mUserInfo != null && mUserInfo.isUser_is_my_black()) {
            tvFollowOrCancel.setEnabled(true);
            tvFollowOrCancel.setText(LocaleResources.getString(""));
        } else if (is_following) {
            tvFollowOrCancel.setEnabled(true);
            tvFollowOrCancel.setText(LocaleResources.getString(""));
        } else {
            tvFollowOrCancel.setEnabled(true);
            tvFollowOrCancel.setText(LocaleResources.getString(""));
        }
    }

    /**
     * Shows progress and disables the button until a reply arrives. The enable and closeProgress
     * calls in the reply handlers and in handleException undo both.
     */
    private void setFollowing() {
        startProgress();
        tvFollowOrCancel.setEnabled(false);
        // A blocked user is unblocked instead of being followed, and the method returns before any
        // follow request is sent. On success it sends a local broadcast and clears the follow
        // flag. The server message is shown as a toast whenever one is returned.
        if (mUserInfo != null && mUserInfo.isUser_is_my_black()) {
            GubaUserBlackManager.getInstanceCanclePullBlack(mUid).send(new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    tvFollowOrCancel.setEnabled(true);
                    closeProgress();
                    Bundle bundle = (Bundle) msg.obj;

                    boolean result = bundle.getBoolean("");
                    WriteRespData writeRespData = (WriteRespData) bundle.getSerializable("");
                    if (result) {
                        Intent intent = new Intent("");
                        LocalBroadcastUtil.sendBroadcast(mActivity, intent);
                        is_following = false;
                    }
                    if (writeRespData != null) {
                        Toast.makeText(mActivity, writeRespData.getMe(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
        // is_following chooses the request: fetch while following, submit otherwise. The reply
        // reaches onHandleGubaEvent and is matched through mFollowReqId.
        if (is_following) {
            //取消关注
            mFollowReqId = GubaApiImpl.getInstance().fetch(mUid, (Object) mUid).requestId;
        } else {
            //添加关注
            mFollowReqId = GubaApiImpl.getInstance().submit(mUid, (Object) mUid).requestId;
        }
    }

    /**
     * Overwrites both saved request ids, so replies to any earlier call are ignored. This runs
     * from onActivityCreated and from onRefresh.
     */
    private void sendUserInfoRequest() {
        mUserInfoReqId = GubaApiImpl.getInstance().update(mUid).requestId;
        mSelfStockCountId = SelfStockApi.getInstance().getDefaultGroupStockCount(mUid).requestId;
    }

    /**
     * Receives every Guba network event. A branch acts only when the event type is known and its
     * requestId matches the saved id.
     */
    @Override
    public void onHandleGubaEvent(final NetworkEvent event) {
        final int type = event.type;

        boolean result = event.success;
        switch (type) {
            case 50:
                if (mUserInfoReqId != event.requestId) {
                    return;
                }
                //处理用户信息
                closeProgress();
                if (!result) {
                    handleException(ERRTYPE.ERR_USER_INFO, "");
                    return;
                }
                try {
                    // A reply counts as success only if it parses as JSON and its rc equals 1. Any
                    // other outcome goes to the profile error branch.
                    mUserInfo = UserInfo.parse(new JSONObject((String) event.data));
                    if (mUserInfo.getRc() != 1) {
                        handleException(ERRTYPE.ERR_USER_INFO, "");
                        return;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    handleException(ERRTYPE.ERR_USER_INFO, "");
                    return;
                }
                // A good profile is cached under the uid-specific key before rendering, so the
                // next visit can show it at once through loadData.
                GubaSessionManager sessionManager = new GubaSessionManager(mActivity);
                sessionManager.insert(getKey(KEY_USER_INFO), mUserInfo);
                sessionManager.close(sessionManager.getGubaDao());
                handleUserInfoData();
                break;
            case 87:
            case 88:
                if (mFollowReqId != event.requestId) {
                    return;
                }
                closeProgress();
                ERRTYPE errType;
                // Type 88 is handled as the follow reply and 87 as the unfollow reply, both for
                // the error branch and for the success branch.
                if (type == 88) {
                    errType = ERRTYPE.ERR_FOLLOW_USER;
                } else {
                    errType = ERRTYPE.ERR_UNFOLLOW_USER;
                }
                if (!result) {
                    handleException(errType, event.msg);
                    return;
                }
                if (type == 88) {
                    handleFollowUser(event.msg);
                } else {
                    handleUnfollowUser(event.msg);
                }

                // After either success the follow list for the profile's user id is refreshed.
                // This needs mUserInfo to be set, which the button click already checks.
                GubaApiImpl.getInstance().refreshFollowList(true, mUserInfo.getUser_id());
                break;
            default:
                break;
        }
    }

    /**
     * EventBus delivers self-stock events on the main thread, so the views can be updated directly
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelfStockEvent event) {
        int requestType = event.getType();
        if (event == null) {
            return;
        }

        // A result of -1 clears the count before the request type and id are looked at.
        if (event.getResult() == -1) {
            handleException(ERRTYPE.ERR_USER_SELF_STOCK_COUNT, "");
            return;
        }

        switch (requestType) {
            case 928:
                if (mSelfStockCountId != event.getRequestId()) {
                    return;
                }
                // A count of -1 in the data is also treated as a failure; any other value is shown
                // as the count.
                int count = ((Integer) event.getData()).intValue();
                if (count == -1) {
                    handleException(ERRTYPE.ERR_USER_SELF_STOCK_COUNT, "");
                } else {
                    tvSelfStockCount.setText(count + "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregisters from the same application context used for registration in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), receiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the header's more-options menu with the current blacklist flag and user id. It does
     * nothing before a profile has loaded.
     */
    public void onHeadMoreClicked() {
        if (mUserInfo != null) {
            GubaMMAlter.onHeadMoreClicked(mActivity, mUserInfo.isUser_is_my_black(), mUserInfo.getUser_id(), null);
        }
    }

    /**
     * A pull-to-refresh only re-sends the profile and self-stock-count requests; their replies
     * update the header.
     */
    @Override
    public void onRefresh() {
        sendUserInfoRequest();
    }

    @Override
    public void onSetRefreshParent(RefreshCompletedListener refresh) {
        mUserHomeParent = refresh;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * 设置ratingbar星星颜色
     */
    private void setRatingStarColor(Drawable drawable, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(drawable, color);
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
