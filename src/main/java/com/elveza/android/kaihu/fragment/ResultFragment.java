/*
 * Shows the outcome of an account-opening application and sends the user on to whatever step comes
 * next. initView finds the views, wires click handlers, fills a top banner and an ad carousel from
 * ad config, then asks the API for the account status. The API replies through complete or error,
 * keyed by response code: 10019 carries the status, 10023 a list of step field names, and 10035 a
 * page URL. complete sets the texts, the images, the finished flag and account, and onClick later
 * reads these to decide which screen the action button opens. The status is asked for again each
 * time the fragment becomes visible.
 */
package com.elveza.android.kaihu.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.kaihu.util.KaihuUserSession;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeMiddleAdConfigManager;
import com.elveza.kaihu.R;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.server.kaihu.util.DeviceIdProvider;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultFragment extends KaihuBaseFragment implements OnClickListener {

    private TextView statusText;
    private TextView reasonText;
    private TextView tipText;
    private TextView openDepartmentText;
    private Button actionButton;
    private Button addHkButton;
    private ImageView statusImage;
    private View boardTipLayout;
    private KaihuAdView adView;
    /**
     * Set true by complete for step status 2, 3 and 12 and by a failed status query; while true
     * the action button returns to HomeFragment instead of a re-upload screen.
     */
    private boolean finished;
    /**
     * Starts as an empty Account in initView, so onClick can call getStepStatus before any reply;
     * it is replaced only when a status reply carries data.
     */
    private Account account;

    /**
     * This and the next three fields get the tip text's size and on-screen position from
     * layoutListener once layout has run.
     */
    private int tipWidth;
    private int tipHeight;
    private int tipScreenX;
    private int tipScreenY;
    private ImageView topAdImage;
    private View topAdLayout;
    private TextView topAdText;
    private ImageView topAdCloseImage;
    /**
     * Link of the single-word banner; topAdText gets a click listener only when this is non-empty,
     * so onClick's topAdText branch always has a link to open.
     */
    private String topAdLinkUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_result;
    }

    @Override
    protected void initView() {
        setTitleBarText(LocaleResources.getString(""));
        setLeftAsBack(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Every clickable view must be stored before listeners are set, because onClick tells the
        // views apart by comparing against these fields.
        statusText = ((TextView) mParentView.findViewById(R.id.text_result_status));
        reasonText = ((TextView) mParentView.findViewById(R.id.text_result_reason));
        tipText = ((TextView) mParentView.findViewById(R.id.text_result_tip));
        openDepartmentText = ((TextView) mParentView.findViewById(R.id.text_result_open_department));
        topAdText = ((TextView) mParentView.findViewById(R.id.text_kaihu_result_top_ad));
        statusImage = ((ImageView) mParentView.findViewById(R.id.img_result_status));
        topAdImage = ((ImageView) mParentView.findViewById(R.id.image_kaihu_result_top_ad));
        topAdCloseImage = ((ImageView) mParentView.findViewById(R.id.image_kaihu_result_top_ad_close));
        actionButton = ((Button) mParentView.findViewById(R.id.btn_result_btn));
        addHkButton = ((Button) mParentView.findViewById(R.id.btn_result_add_hk));
        boardTipLayout = mParentView.findViewById(R.id.layout_board_tip);
        topAdLayout = mParentView.findViewById(R.id.layout_kaihu_result_top_ad);
        adView = (KaihuAdView) mParentView.findViewById(R.id.view_result_ad);

        // Reads the single-word ad from the config entry asked for with arguments 0 and 4; if
        // either the config or the ad is missing, the whole banner is hidden.
        TradeMiddleAdConfigManager.TradeAdUI tradeAdUI = TradeMiddleAdConfigManager.getInstance()
                .getSpecifiedTradeAdUiInfo(0, 4);
        TradeHomePageAdItem tradeAd = tradeAdUI != null ? tradeAdUI.mHomePageSingleWordAd : null;
        if (tradeAd != null) {
            topAdLayout.setBackgroundColor(KaihuCommonUtils.parseColorOrDefault(tradeAd.mBgColor, ""));
            topAdText.setText(tradeAd.mText);
            KaihuCommonUtils.loadImage(topAdImage, tradeAd.mIconUrl, R.mipmap.ic_kaihu_process_bulb);
            topAdLinkUrl = tradeAd.mLinkUrl;
            // A click on the text is wired only when there is a link, while the close icon is
            // wired in every case.
            if (!TextUtils.isEmpty(topAdLinkUrl)) {
                topAdText.setOnClickListener(this);
            }
        } else {
            topAdLayout.setVisibility(View.GONE);
        }
        actionButton.setOnClickListener(this);
        addHkButton.setOnClickListener(this);
        openDepartmentText.setOnClickListener(this);
        tipText.setOnClickListener(this);
        topAdCloseImage.setOnClickListener(this);

        loadAdData();

        // The status query's result comes back through complete or error, where account is
        // overwritten if data is present.
        account = new Account();
        mKaihuApi.queryAccountStatus(mBaseUrl);
    }

    @Override
    public boolean onBackPressed() {
        // Always goes back to HomeFragment and reports the press as handled, whatever result is on
        // screen.
        backToFragment(HomeFragment.class);
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Asks again each time the fragment is shown, so coming back from a step screen refreshes
        // the result.
        if (!hidden) {
            mKaihuApi.queryAccountStatus(mBaseUrl);
        }
    }

    @Override
    protected void complete(KaihuResponse response) {
        // Replies with any code other than these three are ignored.
        if (response.code == 10019) {
            printEvent(response);
            // Added on every status reply; on API 16 and above the listener removes itself after
            // the first layout.
            tipText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            if (response.data != null) {
                account = (Account) response.data;
            }

            // The commit time comes from the arguments bundle; with no bundle or no key it stays
            // null, which selects the status text that has no time in it.
            Bundle arg = (Bundle) getParameter("");
            String paperCommitTime = null;
            if (arg != null) {
                paperCommitTime = arg.getString("bundle_key_commit_time");
            }
            // Status 2 or 3 counts as finished: smiling image, board tip shown, reason hidden. The
            // tip text gets two colored digit runs, and only the second run (spanIndex 1) dials
            // TEL_NUM.
            if (account.getStepStatus() == 2 ||
                    account.getStepStatus() == 3) {
                actionButton.setText(LocaleResources.getString(""));
                if (TextUtils.isEmpty(paperCommitTime)) {
                    statusText.setText(LocaleResources.getString(""));
                } else {
                    statusText.setText(String.format(LocaleResources.getString(""), paperCommitTime));
                }
                statusImage.setImageResource(R.mipmap.ic_kaihu_big_smile);
                reasonText.setText(KaihuCommonUtils.buildColorSpan(mContext, LocaleResources.getString(""), R.color.color_orange3));
                tipText.setText(colorNumberSpans(LocaleResources.getString("") + TradeGlobalConfigManager.getInstance().TEL_NUM,
                        new int[]{R.color.color_orange3, R.color.color_blue_kaihu}, new SpanClickListener() {
                            @Override
                            public void onSpanClick(int spanIndex) {
                                if (spanIndex == 1) {
                                    KaihuCommonUtils.dialPhone(mContext, TradeGlobalConfigManager.getInstance().TEL_NUM);
                                }
                            }
                        }));
                boardTipLayout.setVisibility(View.VISIBLE);
                finished = true;
                reasonText.setVisibility(View.GONE);
            } else {
                // Any other status shows the unhappy image, hides the board tip, and builds a tip
                // whose highlighted part dials TEL_NUM through telClickListener.
                boardTipLayout.setVisibility(View.GONE);
                finished = false;
                Drawable drawable;
                tipText.setText(KaihuCommonUtils.buildClickableHighlightSpan(mContext, LocaleResources.getString("") +
                        TradeGlobalConfigManager.getInstance().TEL_NUM, R.color.color_blue_kaihu, telClickListener));
                statusImage.setImageResource(R.mipmap.ic_kaihu_big_unhappy);
                // Status 1 keeps the reason hidden and sets no icon.
                if (account.getStepStatus() == 1) {
                    actionButton.setText(LocaleResources.getString(""));
                    if (TextUtils.isEmpty(paperCommitTime)) {
                        statusText.setText(LocaleResources.getString(""));
                    } else {
                        String resultText = LocaleResources.getString("") + paperCommitTime + LocaleResources.getString("");
                        statusText.setText(resultText);
                    }
                    reasonText.setText(LocaleResources.getString(""));
                    reasonText.setVisibility(View.GONE);
                    drawable = null;
                } else {
                    statusText.setText(LocaleResources.getString(""));
                    drawable = getResources().getDrawable(R.mipmap.ic_kaihu_oh);
                    reasonText.setVisibility(View.VISIBLE);
                    if (account.getStepStatus() == 10) {
                        actionButton.setText(LocaleResources.getString(""));
                        reasonText.setText(LocaleResources.getString(""));
                    } else if (account.getStepStatus() == 11) {
                        actionButton.setText(LocaleResources.getString(""));
                        reasonText.setText(LocaleResources.getString(""));
                    } else if (account.getStepStatus() == 12) {
                        actionButton.setText(LocaleResources.getString(""));
                        tipText.setText(KaihuCommonUtils.buildClickableHighlightSpan(mContext, LocaleResources.getString("") +
                                TradeGlobalConfigManager.getInstance().TEL_NUM, R.color.color_blue_kaihu, telClickListener));
                        reasonText.setText("");
                        finished = true;
                        drawable = null;
                    } else if (account.getStepStatus() == 16) {
                        actionButton.setText(LocaleResources.getString(""));
                        reasonText.setText(LocaleResources.getString(""));
                        tipText.setText(KaihuCommonUtils.buildClickableHighlightSpan(mContext, LocaleResources.getString("") +
                                TradeGlobalConfigManager.getInstance().TEL_NUM, R.color.color_blue_kaihu, telClickListener));
                    } else {
                        actionButton.setText(LocaleResources.getString(""));
                        tipText.setText(KaihuCommonUtils.buildClickableHighlightSpan(mContext, LocaleResources.getString("") +
                                TradeGlobalConfigManager.getInstance().TEL_NUM, R.color.color_blue_kaihu, telClickListener));
                        reasonText.setText("");
                        drawable = null;
                    }
                }
                // Puts the icon to the left of the reason text with a 10dp gap, converted to
                // pixels for this screen.
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    reasonText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    reasonText.setCompoundDrawablePadding(DensityUtil.dpToPx(mContext, 10.0F));
                }
            }
            // ClickableSpans in tipText only receive taps with LinkMovementMethod set; it is
            // applied after both branches.
            tipText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (response.code == 10023) {
            printEvent(response);
            if (response.data != null) {
                List<String> steps = (List<String>) response.data;
                routeToNextStep(steps);
            } else {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            }
        } else if (response.code == 10035) {
            printEvent(response);
            if (response.data != null) {
                String httpsUrl = (String) response.data;
                KaihuCommonUtils.openH5Page(getActivity(), httpsUrl);
            } else {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            }
        }
    }

    // Colors each successive run of digits in the text, one color per run, and makes the runs clickable.
    private SpannableString colorNumberSpans(String resultString, int[] colors, final SpanClickListener spanClickListener) {
        // colors must have at least one entry. Run k is searched from the end of run k-1, and its
        // end is the first non-digit or the string length if digits reach the end. Example: "call
        // 95 or 4008" with two colors gives run 0 as [5,7) and run 1 as [11,15). A color with no
        // matching run keeps start and end at 0.
        SpannableString spanString = new SpannableString(resultString);
        int spanCount = colors.length;
        int[] startIndexes = new int[spanCount];
        int[] endIndexes = new int[spanCount];
        startIndexes[0] = 0;
        endIndexes[0] = 0;
        for (int spanIndex = 0; spanIndex < spanCount; spanIndex++) {
            for (int i = spanIndex == 0 ? 0 : endIndexes[spanIndex - 1]; i < resultString.length(); i++) {
                char c = resultString.charAt(i);
                if (c >= '0' && c <= '9') {
                    startIndexes[spanIndex] = i;
                    for (int j = i; j < resultString.length(); j++) {
                        c = resultString.charAt(j);
                        if (c < '0' || c > '9') {
                            endIndexes[spanIndex] = j;
                            break;
                        } else if (j == (resultString.length() - 1)) {
                            endIndexes[spanIndex] = resultString.length();
                        }
                    }
                    break;
                }
            }
        }

        // Each run gets its color from resources and, when a listener is given, a ClickableSpan
        // that reports the run's index; underline is switched off so the run looks like plain
        // colored text.
        for (int i = 0; i < spanCount; i++) {
            int startIndex = startIndexes[i];
            int endIndex = endIndexes[i];
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(colors[i])),
                    startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (spanClickListener != null) {
                // Copied into a final local so the anonymous span can capture this iteration's
                // index.
                final int finalI = i;
                spanString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        spanClickListener.onSpanClick(finalI);
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanString;
    }

    // Opens the first step whose fields are not all contained in the list.
    private void routeToNextStep(List<String> steps) {
        // Groups are checked in order and the first group with any missing field wins. Example: a
        // list holding all ID fields plus vocation and education but not trade_pwd opens
        // SetPwdFragment. When every field is present, a tip dialog is shown and HomeFragment
        // opened.
        if (!steps.contains("id_info_addr") || !steps.contains("id_info_people") ||
                !steps.contains("id_info_name") || !steps.contains("id_info_no") ||
                !steps.contains("id_info_begin") || !steps.contains("id_info_end") ||
                !steps.contains("identification_front") ||
                !steps.contains("identification_back") ||
                !steps.contains("id_info_org")) {
            openFragment(UploadPaperFragment.class);
        } else if (!steps.contains("vocation") ||
                !steps.contains("education")) {
            openFragment(ModifyIdInfoFragment.class);
        } else if (!steps.contains("trade_pwd")) {
            openFragment(SetPwdFragment.class);
        } else if (!steps.contains("risk_evaluation") ||
                !steps.contains("risk_evaluation_answer2")) {
            openFragment(RiskAssessmentFragment.class);
        } else if (!steps.contains("review")) {
            openFragment(ReturnVisitQuestionnaireFragment.class);
        } else if (!steps.contains("bank_code")||
                !steps.contains("bank_card_no")|
                !steps.contains("bank_card_pwd")) {
            openFragment(ThirdPartyDepositoryFragment.class);
        } else if (!steps.contains("photo") ||
                !steps.contains("video")) {
            openFragment(TakeVideoFragment.class);
        } else {
            KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            openFragment(HomeFragment.class);
        }
    }

    @Override
    protected void error(KaihuResponse response) {
        // A failed status query shows the unhappy state with a dialing tip and sets finished so
        // the button goes home; account keeps whatever value it held before.
        if (response.code == 10019) {
            printEvent(response);
            checkNetError(response);
            actionButton.setText(LocaleResources.getString(""));
            finished = true;
            statusImage.setImageResource(R.mipmap.ic_kaihu_big_unhappy);
            statusText.setText(LocaleResources.getString(""));
            tipText.setText(KaihuCommonUtils.buildClickableHighlightSpan(mContext, LocaleResources.getString("") +
                    TradeGlobalConfigManager.getInstance().TEL_NUM, R.color.color_blue_kaihu, telClickListener));
            reasonText.setText("");
        } else if (response.code == 10023) {
            printEvent(response);
            checkNetError(response);
        } else if (response.code == 10035) {
            printEvent(response);
            checkNetError(response);
        }
    }

    @Override
    public void onClick(View v){
        // When not finished, status 10 opens UploadPaperFragment, 11 opens
        // ThirdPartyDepositoryFragment with rebind_bank true, 16 opens UploadOtherPaperFragment,
        // and any other status falls back to UploadPaperFragment.
        if (v == actionButton) {
            if (finished) {
                openFragment(HomeFragment.class);
            } else {
                if (account.getStepStatus() == 10) {
                    openFragment(UploadPaperFragment.class);
                } else if (account.getStepStatus() == 11) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("rebind_bank", true);
                    openFragment(ThirdPartyDepositoryFragment.class, bundle);
                } else if (account.getStepStatus() == 16) {
                    openFragment(UploadOtherPaperFragment.class);
                } else {
                    openFragment(UploadPaperFragment.class);
                }
            }
        } else if (v == openDepartmentText) {
            openFragment(ChooseDepartmentFragment.class);
        } else if (v == addHkButton) {
            // Only sends the request; the page opens later in complete's 10035 branch.
            mKaihuApi.queryHkAccountUrl(mBaseUrl);
        } else if (v == topAdCloseImage) {
            topAdLayout.setVisibility(View.GONE);
        } else if (v == topAdText) {
            KaihuCommonUtils.openH5Page(getActivity(), topAdLinkUrl);
        }
    }

    /**
     * Fills the carousel with ad items from the config entry asked for with arguments 0 and 5,
     * handing adView a map of mobile, hashcode and verivalue. verivalue is digestHex of mobile,
     * hashcode and the day of the month joined as text, so on the 7th the digest input ends in "7"
     * and the value changes from day to day.
     */
    private void loadAdData() {
        TradeMiddleAdConfigManager.TradeAdUI tradeAdUI = TradeMiddleAdConfigManager.getInstance()
                .getSpecifiedTradeAdUiInfo(0, 5);
        List<TradeHomePageAdItem> tradeAd = tradeAdUI != null ? tradeAdUI.mHomePageViewPagerAdList : null;
        Map<String, String> replaceMap = new HashMap<>();
        String mobile = KaihuUserSession.getInstance().getAccountId();
        String randomNum = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String hashcode = KaihuUserSession.getInstance().getAccount().getUserID();
        replaceMap.put("mobile", mobile);
        replaceMap.put("hashcode", hashcode);
        replaceMap.put("verivalue", DeviceIdProvider.digestHex(mobile + "" + hashcode + randomNum));
        adView.setData(tradeAd, replaceMap);
    }

    /**
     * Records the tip text's width, height and screen position after layout.
     * removeOnGlobalLayoutListener exists only from API 16, so on older versions the listener
     * stays and the values are refreshed on every layout.
     */
    private OnGlobalLayoutListener layoutListener = new OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            tipWidth = tipText.getWidth();
            tipHeight = tipText.getHeight();
            int[] location = new int[2];
            tipText.getLocationOnScreen(location);
            tipScreenX = location[0];
            tipScreenY = location[1];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tipText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    /**
     * Reads TEL_NUM at click time rather than when the span was built.
     */
    private OnClickListener telClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            KaihuCommonUtils.dialPhone(mContext, TradeGlobalConfigManager.getInstance().TEL_NUM);
        }
    };

    /**
     * Receives the zero-based index of the digit run that was tapped, in the order the runs appear
     * in the text.
     */
    interface SpanClickListener {
        void onSpanClick(int spanIndex);
    }
}
