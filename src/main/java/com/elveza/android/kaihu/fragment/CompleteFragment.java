/*
 * Shows a completion screen. initView wires the views and asks for the step status, and the server
 * reply comes back in complete(), which fills in the holder name and fund number and may show a
 * promotional dialog. A top banner and a share action are driven by ad items from
 * TradeMiddleAdConfigManager. The share icon is downloaded on a background thread into iconBitmap;
 * shareAd and the ShareResultEvent handler read that field and fall back when it is still null. A
 * WebView loads a fixed H5 page, and the click handler copies, saves, sends or reuses the
 * displayed fund number.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.base.H5AttachView;
import com.elveza.android.kaihu.entity.SpreadAd;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.kaihu.util.KaihuUserSession;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.share.ShareHelper;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeMiddleAdConfigManager;
import com.elveza.kaihu.R;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.StatusModel;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.threadpool.EMThreadFactory;
import com.vellebex.android.socialsdk.model.SsoAccount;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.vellebex.android.socialsdk.otto.ShareResultEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompleteFragment extends KaihuBaseFragment implements OnClickListener {

    private TextView accountUserNameView;
    private TextView reporterView;
    private TextView accountNumView;
    private TextView copyView;
    private TextView sendView;
    private TextView saveView;
    private TextView topAdTextView;
    private Button tradeButton;
    private View shareLayout;
    private View topAdLayout;
    private TextView shareButton1;
    private TextView shareButton2;
    private ImageView topAdImageView;
    private ImageView topAdCloseImageView;
    private H5AttachView webViewHelper;
    /**
     * Target of the top banner text; set in initView only when a banner item exists, and read by
     * onClick when the banner text is tapped.
     */
    private String linkUrl;
    /**
     * Written by the download thread and read on the UI thread by the share paths; null until the
     * download finishes, or if it fails, so readers must handle null.
     */
    private Bitmap iconBitmap;

    private boolean adDisplayed;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_complete;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setLeftAsBack(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setTitleBarText(LocaleResources.getString(""));

        accountUserNameView = (TextView) mParentView.findViewById(R.id.text_account_user_name);
        reporterView = (TextView) mParentView.findViewById(R.id.text_complete_get_reporter);
        accountNumView = (TextView) mParentView.findViewById(R.id.text_money_account_num);
        copyView = (TextView) mParentView.findViewById(R.id.text_complete_copy);
        sendView = (TextView) mParentView.findViewById(R.id.text_complete_send);
        saveView = (TextView) mParentView.findViewById(R.id.text_complete_save);
        tradeButton = (Button) mParentView.findViewById(R.id.btn_complete_trade);
        shareLayout = mParentView.findViewById(R.id.layout_kaihu_bottom_share);
        shareButton1 = (TextView) mParentView.findViewById(R.id.btn_kaihu_bottom_share1);
        shareButton2 = (TextView) mParentView.findViewById(R.id.btn_kaihu_bottom_share2);
        topAdTextView = (TextView) mParentView.findViewById(R.id.text_kaihu_complete_top_ad);
        topAdImageView = (ImageView) mParentView.findViewById(R.id.image_kaihu_complete_top_ad);
        topAdCloseImageView = (ImageView) mParentView.findViewById(R.id.image_kaihu_complete_top_ad_close);
        topAdLayout = mParentView.findViewById(R.id.layout_kaihu_complete_top_ad);
        WebView detailWebView = (WebView) mParentView.findViewById(R.id.webview_kaihu_complete);

        // The top banner is built from the single-word ad item of this config entry. When either
        // the entry or its item is missing, the whole banner layout is hidden instead.
        TradeMiddleAdConfigManager.TradeAdUI tradeAdUI = TradeMiddleAdConfigManager.getInstance().getSpecifiedTradeAdUiInfo(0, 6);
        TradeHomePageAdItem homePageAdItem = null;
        if (tradeAdUI != null) {
            homePageAdItem = tradeAdUI.mHomePageSingleWordAd;
        }
        if (homePageAdItem != null) {
            // An unparsable or missing colour string falls back to the default passed here rather
            // than throwing.
            topAdLayout.setBackgroundColor(KaihuCommonUtils.parseColorOrDefault(homePageAdItem.mBgColor, ""));
            topAdTextView.setText(homePageAdItem.mText);
            KaihuCommonUtils.loadImage(topAdImageView, homePageAdItem.mIconUrl, R.mipmap.ic_kaihu_process_bulb);
            linkUrl = homePageAdItem.mLinkUrl;
            // The banner text becomes clickable only when a link exists, so onClick never opens an
            // empty link.
            if (!TextUtils.isEmpty(linkUrl)) {
                topAdTextView.setOnClickListener(this);
            }
        } else {
            topAdLayout.setVisibility(View.GONE);
        }


        sendView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        reporterView.setOnClickListener(this);
        tradeButton.setOnClickListener(this);
        topAdCloseImageView.setOnClickListener(this);

        mTitleBarView.setRightText(LocaleResources.getString(""));
        mTitleBarView.setRightCtvOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAd();
            }
        });

        // First status request; the reply is delivered to complete() or error(). onHiddenChanged
        // repeats it each time the fragment is shown again.
        mKaihuApi.queryStepStatus(mBaseUrl, false);

        //预先下载分享图片，并转换为bitmap
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                downloadShareIcon();
            }
        });


        detailWebView.getSettings().setSupportZoom(false);
        detailWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        detailWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // webview内部ScrollView与外部冲突控制.
                switch (ev.getAction()) {
                    // Move events are consumed here and never reach the WebView's own touch
                    // handling, so the page itself does not scroll while the outer container does;
                    // all other actions are passed on.
                    case MotionEvent.ACTION_MOVE: {
                        return true;
                    }
                }
                return false;
            }
        });

        // The anonymous subclass gives the H5 helper access to this fragment's activity and
        // arguments at call time, so they are read when needed rather than captured now.
        webViewHelper = new H5AttachView(detailWebView, null) {
            @Override
            public Activity getRootActivity() {
                return CompleteFragment.this.getActivity();
            }

            @Override
            public Bundle getFragmentArguments() {
                return CompleteFragment.this.getArguments();
            }
        };

        String completeUrl = "https://h5.example/GSYH/Trade/Index";
        webViewHelper.loadUrl(completeUrl);
    }


    /**
     * Downloads the icon of the share ad item and decodes it into iconBitmap. It returns early,
     * leaving iconBitmap null, when the config, the share item or a valid URL is missing.
     */
    private void downloadShareIcon() {
        TradeMiddleAdConfigManager.TradeKaihuAdUI kaihuAdUI = TradeMiddleAdConfigManager.getInstance().getmTradeKaihuAdUi();
        if (kaihuAdUI == null) {
            return;
        }
        TradeHomePageAdItem shareAd = kaihuAdUI.mShareItem;
        if (shareAd == null) {
            return;
        }
        String urlStr = shareAd.mIconUrl;
        URL url = null;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return;
        }

        // Stays as this initial buffer if the connection or read throws. decodeByteArray returns
        // null for bytes that are not a decodable image, so iconBitmap then stays null and sharing
        // uses its fallbacks.
        byte[] btImg = new byte[1024];
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only the connect timeout is set to 5000 ms; the read loop below blocks until the
            // stream ends.
            conn.setConnectTimeout(5000);
            InputStream inputStream = conn.getInputStream();//通过输入流获取图片数据
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies the response in 1024-byte chunks until read returns -1 at end of stream, so
            // the whole image ends up in outStream whatever its size.
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            inputStream.close();
            outStream.flush();
            btImg =  outStream.toByteArray();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        iconBitmap = BitmapFactory.decodeByteArray(btImg, 0, btImg.length);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes the status only when the fragment becomes visible again, so returning from
        // another screen shows current data.
        if (!hidden) {
            mKaihuApi.queryStepStatus(mBaseUrl, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        hideSoftInput();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press; navigation always goes back to HomeFragment
        // instead of the previous fragment.
        backToFragment(HomeFragment.class);
        return true;
    }

    @Override
    protected void complete(KaihuResponse response) {
        // For status code 14002 the data is a list of StatusModel, and only its second entry is
        // used for the name and fund number.
        if (response.statusCode == 14002) {
            printEvent(response);
            if (response.data != null) {
                List<StatusModel> list = (List<StatusModel>) response.data;
                printEvent(response);
                // Index 1 is read below, so a list with fewer than two entries shows a tip and
                // stops before any view is filled.
                if (list.size() < 2) {
                    KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                    return;
                }
                final String accountName = list.get(1).getName();
                final String idNo = list.get(1).getFundNum();
                // The view shows the formatted number; the click paths that reuse it strip spaces
                // again with clearSpaces before passing it on.
                accountNumView.setText(KaihuCommonUtils.formatCardNumber(idNo));
                accountUserNameView.setText(accountName);

                onFundNumReady(idNo);

                final SpreadAd spreadAd = KaihuUserSession.getInstance().getSpreadAd();
                // The promotional dialog appears only when a spread ad is stored in the session
                // and its status is 0. The first action opens the trade module with the
                // grid_transfer link and the fund number; the second closes the dialog and then
                // starts sharing.
                if (spreadAd != null && spreadAd.getStatus() == 0) {
                    KaihuCommonUtils.showPointsDialog(mContext, spreadAd.getCompleteText1(),
                            spreadAd.getCompleteText2(),
                            spreadAd.getCompleteBtn1(),
                            spreadAd.getCompleteBtn2(),
                            new KaihuCommonUtils.OnDialogActionListener() {
                                @Override
                                public void onAction(DialogInterface dialog) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", TradeConfigManager.getInstance().lookUpLinkUrl("grid_transfer"));
                                    bundle.putString("islogin", "");
                                    bundle.putString("funcid", idNo);
                                    bundle.putString("trade_flag", "");
                                    ModuleRouter.open(mContext, ModuleNames.tradeModule, "", bundle);
                                    dialog.dismiss();
                                }
                            }, new KaihuCommonUtils.OnDialogActionListener() {
                                @Override
                                public void onAction(DialogInterface dialog) {
                                    dialog.dismiss();
                                    shareAd();
                                }
                            });
                }
            } else {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            }
        } else if (response.statusCode == 10032) {
            if (response.data != null) {
                final boolean isZipFile = (Boolean) response.data;
                if (isZipFile) {
                    KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                } else {
                    KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString("") + response.msg);
                }
            } else {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString("") + response.msg);
            }
        }
    }

    @Override
    protected void error(KaihuResponse response) {
        // Only the two status codes that complete() handles are routed to checkNetError; failures
        // with any other code are ignored here.
        if (response.statusCode == 10032) {
            checkNetError(response);
        } else if (response.statusCode == 14002) {
            checkNetError(response);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bitmap's pixel memory; after this the share paths must not reach
        // iconBitmap, because a recycled bitmap cannot be drawn.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == sendView) {
            mKaihuApi.sendContract(mBaseUrl);
        } else if (view == copyView) {
            // Copies the number exactly as displayed, unlike the trade and reporter paths below,
            // which strip spaces first.
            KaihuCommonUtils.copyToClipboard(mContext, accountNumView.getText().toString());
        } else if (view == saveView) {
            KaihuCommonUtils.insertContact(mContext, accountUserNameView.getText() + LocaleResources.getString(""), accountNumView.getText().toString());
        } else if (view == tradeButton) {
            String trim = KaihuCommonUtils.clearSpaces(accountNumView.getText().toString());
            Bundle bundle = new Bundle();
            bundle.putString("login_funcid", trim);
            bundle.putString("islogin", "");
            ModuleRouter.open(mContext, ModuleNames.tradeModule, "", bundle);
            // The host activity is finished after the trade module opens, so back navigation from
            // there does not return to this screen.
            getActivity().finish();
        } else if (view == reporterView) {
            Bundle options = new Bundle();
            options.putString("fund_code", KaihuCommonUtils.clearSpaces(accountNumView.getText().toString()));
            openFragment(KaihuReporterFragment.class, options);
        } else if (view == topAdCloseImageView) {
            topAdLayout.setVisibility(View.GONE);
        } else if (view == topAdTextView) {
            KaihuCommonUtils.openH5Page(getActivity(), linkUrl);
        }
    }

    /**
     * Opens the share dialog for the configured share item. Missing config returns silently, while
     * a missing item shows a tip. Null text and link become empty strings, and the bundled default
     * image replaces iconBitmap while the download has not produced one.
     */
    private void shareAd() {
        TradeMiddleAdConfigManager.TradeKaihuAdUI kaihuAdUI = TradeMiddleAdConfigManager.getInstance().getmTradeKaihuAdUi();
        if (kaihuAdUI == null) {
            return;
        }
        TradeHomePageAdItem shareAd = kaihuAdUI.mShareItem;
        if(shareAd == null){
            KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            return;
        }

        String shareContent = shareAd.mText;
        if (shareContent == null) {
            shareContent = "";
        }

        String shareUrl = shareAd.mLinkUrl;
        if (shareUrl == null) {
            shareUrl = "";
        }

        Bitmap bitmapDefault = BitmapFactory.decodeResource(getResources(),
                LocaleResources.getResourceId(com.elveza.android.base.R.drawable.wx_default_image));
        ShareHelper.showShareDialog(new int[]{},
                getActivity(),
                shareUrl,
                shareAd.mAdPrefix,
                shareContent,
                iconBitmap == null ? bitmapDefault : iconBitmap,
                iconBitmap == null ? bitmapDefault : iconBitmap,
                shareAd.mIconUrl,
                new ShareHelper.ItemSharedListener() {
            @Override
            public void onItemShared(int i) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ShareResultEvent shareResultEvent) {
        if (shareResultEvent == null) {
            return;
        }
        // Only event type 2 is handled. Result code 1 carries the SSO account used to personalise
        // the link, and result code 3 shows a tip; any other code is ignored.
        if (shareResultEvent.getEventType() == 2) {
            int result_code = shareResultEvent.getResultCode();
            switch (result_code) {
                case 1: {
                    // 获取用户账号
                    SsoAccount account = shareResultEvent.getAccount();
                    Log.d(mLogTag, "获取的授权信息：");
                    // The link is built before the config checks below, and fillShareUrl repeats
                    // those checks itself, returning an empty string when the config or item is
                    // missing.
                    String shareUrl = fillShareUrl(KaihuUserSession.getInstance().getAccountNo(), account.getNickname(), account.getImageUrl());
                    String shareContent = "";
                    TradeMiddleAdConfigManager.TradeKaihuAdUI kaihuAdUI = TradeMiddleAdConfigManager.getInstance().getmTradeKaihuAdUi();
                    if (kaihuAdUI == null) {
                        KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                        return;
                    }
                    TradeHomePageAdItem shareAd = kaihuAdUI.mShareItem;
                    if(shareAd == null){
                        KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                        return;
                    } else {
                        shareContent = shareAd.mText;
                        if(shareContent == null){
                            shareContent = "";
                        }
                        // Without a downloaded icon the text share is used; otherwise the bitmap
                        // share sends iconBitmap along with the same link, prefix and content.
                        if (iconBitmap == null) {
                            ShareHelper.shareText(getActivity(), shareUrl, shareAd.mAdPrefix, shareContent, adDisplayed, true);
                        } else {
                            ShareHelper.shareBitmap(getActivity(), shareUrl, shareAd.mAdPrefix, shareContent, adDisplayed, iconBitmap);
                        }
                    }
                    break;
                }
                case 3: {
                    KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                    break;
                }
                default:
                    break;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ShareBusEvent shareBusEvent) {
        if (shareBusEvent == null) {
            return;
        }
        // The tip is shown only for event type 1; all other types do nothing.
        if (shareBusEvent.getType() != 0 && shareBusEvent.getType() == 1) {
            KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
        }
    }

    // Base-32 digits (0-9, a-v), least significant digit first.
    private String encodeBase32(long l) {
        // The first digit is emitted before the loop, so 0 encodes as "0" rather than an empty
        // string. Example: 37 gives 37 & 31 = 5, so "5"; shifting right by 5 leaves 1, which gives
        // "1"; the result is "51". For a negative value, the arithmetic shift keeps the value
        // negative, so the loop never runs and only one digit comes out; for example, -1 gives
        // "v".
        String ret = "";
        long tmp = l & 0x1f;
        if (tmp < 10) {
            ret += "" + tmp;
        } else {
            ret += "" + (char) ('a' + tmp - 10);
        }
        l = l >> 5;
        while (l > 0) {
            tmp = l & 0x1f;
            if (tmp < 10) {
                ret += "" + tmp;
            } else {
                ret += "" + (char) ('a' + tmp - 10);
            }
            l = l >> 5;
        }

        return ret;
    }

    /**
     * Builds the personalised share link by filling placeholders in the share item's link. It
     * returns an empty string when the config, the share item or its link is missing.
     */
    private String fillShareUrl(String custNo, String nike, String imgUrl) {
        String customId = "";
        try {
            // A user ID that is not a valid long leaves customId empty, and the $customId$
            // placeholder is then replaced with nothing.
            customId = encodeBase32(Long.valueOf(KaihuUserSession.getInstance().getAccount().getUserID()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        TradeMiddleAdConfigManager.TradeKaihuAdUI kaihuAdUI = TradeMiddleAdConfigManager.getInstance().getmTradeKaihuAdUi();
        if (kaihuAdUI == null) {
            return "";
        }
        TradeHomePageAdItem shareAd = kaihuAdUI.mShareItem;
        if(shareAd == null){
            return "";
        }
        String shareUrl = shareAd.mLinkUrl;
        if (shareUrl == null) {
            return "";
        }
        if (!shareUrl.endsWith("")) {
            shareUrl = shareUrl + "";
        }
        shareUrl = shareUrl.replaceAll("", custNo);
        // replaceAll treats the pattern as a regex, so the dollar signs are escaped to match
        // literally.
        shareUrl = shareUrl.replaceAll("\\$customId\\$", customId);
        // Matcher.quoteReplacement makes any $ or \ in the nickname or image URL literal text
        // instead of group references; null values become empty strings.
        shareUrl = shareUrl.replaceAll("", Matcher.quoteReplacement(nike == null ? "" : nike));
        shareUrl = shareUrl.replaceAll("\\$image\\$", Matcher.quoteReplacement(imgUrl == null ? "" : imgUrl));
        return shareUrl;
    }

    private void onFundNumReady(String fundNum){
    }
}
