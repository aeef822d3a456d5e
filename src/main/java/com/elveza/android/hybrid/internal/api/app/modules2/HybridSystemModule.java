/*
 * Implements the web page's system bridge on top of a HybridModuleBase host, which supplies the
 * Activity, Context services, the package manager and activity-result listeners. Most handlers
 * read request fields, perform one Android action such as copying to the clipboard, dialing,
 * composing an SMS, launching another app or opening the image viewer, or update account, binding
 * or cache state, then reply through the callback at once. openCommentReply and the privacy and
 * bind-phone dialogs reply later from a listener instead. searchStock turns market and type
 * filters into condition strings for the stock database query and maps each record to a response
 * row. Several bridge methods have empty bodies.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.h5.util.UrlUtils;
import com.elveza.android.hybrid.internal.api.app.contract.module.CompatHybridModule;
import com.elveza.android.lib.hybrid.core.HybridApi.Callback;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.config.GubaConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.guba.provider.FeatureProvider;
import com.elveza.home.config.AppConfigManager;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

public class HybridSystemModule extends CompatHybridModule {
    /**
     * Every handler reaches Android through this host: system services, the current Activity, the
     * package manager and result-listener registration.
     */
    private final HybridModuleBase host;
    private final String emptyString = "";
    private final int timeoutMs = 10000;

    public HybridSystemModule(HybridModuleBase host) {
        this.host = host;
        // A listener is registered at construction; its only override defers to the base
        // onHostEvent.
        this.host.addResultListener(new HybridModuleBase.ResultListener() {
            @Override
            public void onHostEvent() {
                super.onHostEvent();
            }
        });
    }

    @Override
    public void copyToClipboard(EmH5ClipBoardRequest request, final Callback<EmH5ClipBoardResponse> callback) {
        final String content = request.content;
        // When no clipboard service is returned, nothing is copied and isSuccess is false.
        final ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        final EmH5ClipBoardResponse response = new EmH5ClipBoardResponse();
        if (cm != null) {
            try {
                ClipData clipData = ClipData.newPlainText("reasmoney_label", content);
                cm.setPrimaryClip(clipData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // isSuccess reflects only whether a clipboard service was found, because an exception
            // from setPrimaryClip is printed and not reported.
            response.isSuccess = true;
        } else {
            response.isSuccess = false;
        }
        callback.onSuccess(response);
    }

    @Override
    public void dialPhone(CallTelRequest request, final Callback<Void> callback) {
        // Only a device whose TelephonyManager reports a phone type gets the dialer; ACTION_DIAL
        // opens it with the number filled in and does not place the call.
        if (hasTelephony(host)) {
            try {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + request.tel));
                host.getActivity().startActivity(dialIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(LocaleResources.getString(""));
        }
        // The callback succeeds in every branch, including when the dialer could not be started.
        callback.onSuccess(null);
    }

    @Override
    public void sendSms(EmH5NativeSmsRequest request, final Callback<Void> callback) {
        final String smsnumber = request.smsnumber;
        final String smscontent = request.smscontent;
        launchSmsComposer(host.getActivity(), smscontent, smsnumber);
        callback.onSuccess(null);
    }

    @Override
    public void openApp(EmH5toOpenAppRequest request, final Callback<EmH5toOpenAppResponse> callback) {
        final EmH5toOpenAppResponse response = new EmH5toOpenAppResponse();
        final String appname = request.appname;
        final String scheme = request.scheme;
        boolean isInstalled = false;
        try {
            final PackageManager pm = host.getPackageManager();
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is handled by the catch below.
            final PackageInfo info = pm.getPackageInfo(appname, PackageManager.GET_ACTIVITIES);
            isInstalled = info != null;
            if (isInstalled) {// 表示已经安装了
                final Intent launchIntent = host.getPackageManager().getLaunchIntentForPackage(appname);
                // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task; a non-empty scheme
                // is set as the intent's data URI so the target can route to a page.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(scheme)) {
                    launchIntent.setData(Uri.parse(scheme));
                }
                // the session's tokens go only to an app signed with this app's own key
                if (AccountManager.isLoggedIn()
                        && pm.checkSignatures(host.getActivity().getPackageName(), appname) == PackageManager.SIGNATURE_MATCH) {
                    launchIntent.putExtra("CTOKEN", AccountManager.AccountSession.getCToken());
                    launchIntent.putExtra("UTOKEN", AccountManager.AccountSession.getUToken());
                }
                host.getActivity().startActivity(launchIntent);
                response.isinstall = true;
            } else {
                // 表示没有安装
                response.isinstall = false;
                callback.onSuccess(response);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            callback.onException(e);
        }
        callback.onSuccess(response);
    }

    @Override
    public void setAddVStatus(EmH5addVRequest request, final Callback<Void> callback) {
        final boolean isSuccess = request.isSuccess;
        // Both branches pass the flag through, so the stored status mirrors request.isSuccess.
        if (isSuccess) {
            AccountManager.setAddV(true);
        } else {
            AccountManager.setAddV(false);
        }
        callback.onSuccess(null);
    }

    @Override
    public void onBindPhoneSuccess(BindPhoneSuccessRequest request, final Callback<Void> callback) {
        final boolean isSuccess = request.isSuccess;
        // Only a successful bind stores the phone; a failed report still gets a success callback.
        if (isSuccess) {
            final String phone = request.phone;
            AccountManager.bindPhone(phone, "");
        }
        callback.onSuccess(null);
    }

    /**
     * 判断该url是否合法
     */
    @Override
    public void checkUrlLegal(IsLegalUrlRequest request, Callback<IsLegalUrlResponse> callback) {
        final IsLegalUrlResponse response = new IsLegalUrlResponse();
        final String curUrl = request.url;
        // Legality is decided solely by the whitelist check in UrlUtils.
        response.isLegal = UrlUtils.isWhitelisted(curUrl);
        callback.onSuccess(response);
    }


    @Override
    public void addStocks(EmAddStocksRequest request, Callback<Void> callback) {

    }

    @Override
    public void getBigEmoji(EmGetBigEmojiRequest request, Callback<EmGetBigEmojiResponse> callback) {

    }

    @Override
    public void grabRedPacket(EmGrabRedPacketRequest request, Callback<Void> callback) {

    }

    @Override
    public void askDm(EmH5AskDMRequest request, Callback<EmH5AskDMResponse> callback) {

    }

    @Override
    public void postTieZi(EmH5PostTieZiRequest request, Callback<EmH5PostTieZiResponse> callback) {

    }

    @Override
    public void replyArticle(EmH5ReplyArticleRequest request, Callback<EmH5ReplyArticleResponse> callback) {

    }

    @Override
    public void replyTieZi(EmH5ReplyTieZiRequest request, Callback<EmH5ReplyTieZiResponse> callback) {

    }

    @Override
    public void voteDetail(EmH5VoteDetailRequest request, Callback<Void> callback) {

    }

    @Override
    public void doLogin(EmH5doLoginRequest request, Callback<Void> callback) {

    }

    @Override
    public void saveImage(ImageSaveRequest request, Callback<Void> callback) {
    }

    @Override
    public void postNote(Pe_PostNoteRequest request, Callback<Void> callback) {
    }

    @Override
    public void replyNote(Pe_ReplyNoteRequest request, Callback<Void> callback) {
    }

    @Override
    public void postQaArticle(QaPostArticleRequest request, Callback<QaPostArticleResponse> callback) {
    }


    @Override
    public void openImageViewer(EmOpenImagesRequest request, Callback<Void> callback) {
        // The viewer is started only when at least one image is given; pos and the optional
        // gubaData are put on the intent first, with type 1 added only when gubaData is non-empty.
        final List<EmOpenImagesRequest.Datum> data = request.data;
        final int pos = (int) request.pos;
        Intent i = new Intent();
        i.putExtra("pos", pos);
        final String gubaData = request.gubaData;
        if (!TextUtils.isEmpty(gubaData)) {
            i.putExtra("type", 1);
            i.putExtra("gubaData", gubaData);
        }
        if (data != null && data.size() > 0) {
            String[] imgUrl = new String[data.size()];
            String[] titles = new String[data.size()];
            // Titles and URLs are copied index for index, so titles[k] belongs to imgUrl[k].
            for (int i1 = 0; i1 < imgUrl.length; i1++) {
                titles[i1] = data.get(i1).title;
                imgUrl[i1] = data.get(i1).url;
            }
            i.putExtra("imageUrls", imgUrl);
            i.putExtra("titles", titles);
            // The viewer is addressed by its class name in the host's package context.
            i.setClassName(host, "com.elveza.android.news.activity.NewsImageViewerActivity");
            host.getActivity().startActivity(i);
        }
        // The callback succeeds even when no image was given and nothing was shown.
        callback.onSuccess(null);
    }

    @Override
    public void reportBindResult(TellAppBindResultRequest request, Callback<Void> callback) {
        final boolean isSuccess = request.isSuccess;
        // 已登录且绑定成功时，记录绑定状态
        if (isSuccess && AccountManager.isLoggedIn()) {
            AccountManager.setAppBound(true);
        }
        callback.onSuccess(null);
    }

    @Override
    public void reportUnbindResult(TellAppUnBindResultRequest request, Callback<Void> callback) {
        final boolean isSuccess = request.isSuccess;
        // 已登录且解绑成功时，清除绑定状态
        if (isSuccess && AccountManager.isLoggedIn()) {
            AccountManager.setAppBound(false);
        }
        callback.onSuccess(null);
    }


    /**
     * 按输入搜索股票，可按市场与类型过滤
     */
    @Override
    public void searchStock(StockSearchRequest request, Callback<StockSearchResponse> callback) {
        final StockSearchResponse response = new StockSearchResponse();
        final String input = request.input;
        // The limit from the request is truncated to an int.
        final int limit = (int) request.limit;
        String[] marketType = null;
        // Each filter entry becomes one condition string at the same index of marketType. An entry
        // that is null, or whose market is not an integer, leaves its slot null.
        if (request.data != null && request.data.size() > 0) {
            marketType = new String[request.data.size()];
            for (int i = 0; i < marketType.length; i++) {
                StockSearchRequest.Datum money = request.data.get(i);
                // Market and type values pass through toIntegerLiteral, so only whole numbers in
                // canonical form enter the condition text.
                final String market = money != null ? toIntegerLiteral(money.market) : null;
                if (market != null) {
                    StringBuilder sb = new StringBuilder("(market = ");
                    sb.append(market);
                    if (money.type != null && money.type.size() > 0) {
                        StringBuilder builder = null;
                        for (int i1 = 0; i1 < money.type.size(); i1++) {
                            String s = toIntegerLiteral(money.type.get(i1));
                            if (s != null) {
                                if (builder == null) {
                                    builder = new StringBuilder(" AND type IN (");
                                }
                                builder.append(s);
                                // The separator is appended before later entries are checked. For
                                // market "1" with types ["2","x"], the builder ends as " AND type
                                // IN (2," because "x" is dropped. The trailing comma is trimmed
                                // below, giving "(market = 1 AND type IN (2))".
                                if (i1 < money.type.size() - 1) {
                                    builder.append(",");
                                }
                            }
                        }
                        // When no type is numeric, no builder is created and the condition is just
                        // "(market = 1)".
                        if (builder != null) {
                            String string = builder.toString();
                            if (string.endsWith(",")) {
                                string = string.substring(0, string.lastIndexOf(","));
                            }
                            sb.append(string);
                            sb.append(")");
                        }
                    }
                    sb.append(")");
                    marketType[i] = sb.toString();
                }
            }
        }
        // When the request has no filters, marketType is still null as it is passed here.
        List<StockDataBaseHelper.StockRecord> stockRecords = StockDataBaseHelper.getInstance().queryStockList(input, marketType, limit);

        List<StockSearchResponse.Result> result = new ArrayList<>();
        if (stockRecords != null) {
            int len = stockRecords.size();
            for (int i = 0; i < len; i++) {
                StockDataBaseHelper.StockRecord r = stockRecords.get(i);
                StockSearchResponse.Result r2 = new StockSearchResponse.Result();
                r2.Name = r.name;
                r2.Code = r.code;
                r2.PinYin = r.pinyin;
                // MarketNum is the numeric market as text, MarketName is the prefix
                // StockMarketUtil derives from it, and JYS is the record type as text.
                r2.MarketNum = String.valueOf(r.market);
                r2.MarketName = StockMarketUtil.getMarketPrefixByCode(r.market, false);
                r2.JYS = r.type + "";
                result.add(r2);
            }
        }
        response.result = result;
        callback.onSuccess(response);
    }

    @Override
    public void returnXregResult(XregsuccessRequest request, Callback<Void> callback) {
        // The result intent hands the page's apiContext back to the activity that started the host
        // activity, together with BACK_TO_FLAG 1; setResult is delivered only when the host
        // activity finishes.
        Intent intent = new Intent();
        final String apiContext = request.apiContext;
        intent.putExtra("apiContext", apiContext);
        intent.putExtra("BACK_TO_FLAG", 1);
        host.getActivity().setResult(Activity.RESULT_OK, intent);
        callback.onSuccess(null);
    }

    @Override
    public void returnModifyPwdResult(ModifyPWDsuccessRequest request, Callback<Void> callback) {
        // Same result path as returnXregResult but without BACK_TO_FLAG.
        Intent intent = new Intent();
        final String apiContext = request.apiContext;
        intent.putExtra("apiContext", apiContext);
        host.getActivity().setResult(Activity.RESULT_OK, intent);
        callback.onSuccess(null);
    }

    @Override
    public void saveDataToCache(SaveDataToCacheRequest request, Callback<Void> callback) {
        final String value = request.value;
        final String key = request.key;
        final int cachetime = (int) request.cachetime;

        // cachetime 以分钟为单位
        CacheDatabase.with("").key(key).expire((long) (cachetime * 60 * 1000)).put(value);
        callback.onSuccess(null);
    }

    @Override
    public void getDataFromCache(GetDataToCacheRequest request, Callback<GetDataToCacheResponse> callback) {
        final String key = request.key;
        final String value = CacheDatabase.with("").key(key).get();
        final GetDataToCacheResponse response = new GetDataToCacheResponse();
        // The key is echoed back so the page can match the data to its request; data is whatever
        // the cache returned for that key.
        response.key = key;
        response.data = value;
        callback.onSuccess(response);
    }

    @Override
    public void deleteDataFromCache(DeleteDataToCacheRequest request, Callback<Void> callback) {
        final String key = request.key;
        CacheDatabase.with("").key(key).remove();
        callback.onSuccess(null);
    }

    @Override
    public void getPrivacyPolicyStatus(final Callback<IsAgreePrivacyPolicyResponse> callback) {
        final IsAgreePrivacyPolicyResponse response = new IsAgreePrivacyPolicyResponse();
        // All three flags are read from the PrivacyManager singleton at call time.
        response.isAgree = PrivacyManager.getInstance().isAgreed();
        response.isCoverInstall = PrivacyManager.getInstance().isCoverInstall();
        response.isDownwardPolicy = PrivacyManager.getInstance().isDownwardPolicy();
        callback.onSuccess(response);
    }

    @Override
    public void showPrivacyPolicy(final ShowPrivacyPolicyRequest request, final Callback<ShowPrivacyPolicyResponse> callback) {
        // The reply waits until the dialog reports the user's choice. mustSureAgree comes from the
        // page, and the other two flags are always false here.
        PrivacyManager.getInstance().showPrivacyDialog(
                request.mustSureAgree,
                false,
                false,
                new PermissionRequester.PermissionResultCallback() {
                    @Override
                    public void onResult(boolean isAgree) {
                        final ShowPrivacyPolicyResponse response = new ShowPrivacyPolicyResponse();
                        response.isAgree = isAgree;
                        callback.onSuccess(response);
                    }
                }
        );
    }

    @Override
    public void openRealNameDialog(final Callback<EmOpenOptRealNameDialogResponse> callback) {
        final EmOpenOptRealNameDialogResponse response = new EmOpenOptRealNameDialogResponse();
        // tryShowBindPhone returns whether it showed the bind-phone prompt. If it did, the reply
        // waits for dealSelfEvent; otherwise it is sent at once below. In both paths
        // isRealNameUser is read when the reply is built.
        boolean isShowBindPhone = BindPhoneHelper.tryShowBindPhone(
                host.getActivity(),
                GubaConfig.QARealNameOptType.getCurrentConfig(),
                AppConfigManager.getInstance().geQABindphoneTipText(),
                new BindPhoneHelper.SelfEventCallback() {
                    @Override
                    public void dealSelfEvent() {
                        final boolean isUserName = !AccountManager.AccountSession.isNonRealNameUser();
                        response.isRealNameUser = isUserName;
                        callback.onSuccess(response);
                    }
                }
        );
        if (!isShowBindPhone) {
            final boolean isUserName = !AccountManager.AccountSession.isNonRealNameUser();
            response.isRealNameUser = isUserName;
            callback.onSuccess(response);
        }
    }

    @Override
    public void handleEmptyRequest(final Callback<Void> callback) {
    }


    @Override
    public void openCommentReply(EmH5CommonReplyRequest request, final Callback<EmH5CommonReplyResponse> callback) {
        final EmH5CommonReplyResponse replyResponse = new EmH5CommonReplyResponse();
        // The random code tags this launch so that the listener can pick out its own result.
        final int requestCode = randomRequestCode();
        final Intent replyIntent = ModuleRouter.getService(FeatureProvider.class).getStartReplyDialogIntent(
                request.user_name,
                request.id,
                (int) request.type,
                request.reply_id,
                request.isHideForward
        );
        host.getActivity().startActivityForResult(replyIntent, requestCode);
        // The listener is added after the launch and removes itself on the first result with the
        // matching code; results with other codes are ignored and leave it registered.
        host.addResultListener(new HybridModuleBase.ResultListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode2, int resultCode, Intent data) {
                if (requestCode2 == requestCode) {
                    host.removeResultListener(this);
                    // A non-OK result or a missing data intent gives isSuccess false; otherwise
                    // isSuccess comes from the returned extra.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        boolean isSuccess = data.getBooleanExtra(
                                "isSuccess",
                                false
                        );
                        final String tid = replyIntent.getStringExtra(
                                ""
                        );
                        replyResponse.isSuccess = isSuccess;
                        replyResponse.tid = tid;
                    } else {
                        replyResponse.isSuccess = false;
                    }
                    callback.onSuccess(replyResponse);
                }
            }
        });
    }

    @Override
    public void getHkBuyPrice(Callback<GetEMH5HkBuyPriceResponse> callback) {

    }

    @Override
    public void getHkSellPrice(Callback<GetEMH5HkSellPriceResponse> callback) {

    }

    ///////////////////////////////////////////////////////////////////////////
    // private
    ///////////////////////////////////////////////////////////////////////////


    // 发送短信
    private static void launchSmsComposer(Activity activity, String body, String phoneNumber) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number, and
        // sms_body prefills the text; the user still has to send it.
        Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", body);
        activity.startActivity(intent);
    }


    /**
     * PHONE_TYPE_NONE means the device has no telephony radio. Any exception while querying,
     * including a null service, leaves the result false.
     */
    private boolean hasTelephony(Context context) {
        boolean result = false;
        try {
            final TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                result = false;
            } else {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Trims the value, parses it as a long and prints it back, so " 007 " becomes "7" and "-3"
     * stays "-3". Empty input or anything non-numeric, such as "1;2", returns null.
     */
    private static String toIntegerLiteral(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        try {
            return String.valueOf(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // 10000 到 10009 之间的随机请求码
    private int randomRequestCode() {
        final double rand = Math.random();
        final double code = rand * 10 + 10000;
        // Example: Math.random() of 0.37 gives 10003.7, which the cast truncates to 10003; because
        // the random value stays below 1, 10009 is the highest code.
        return (int) code;
    }
}
