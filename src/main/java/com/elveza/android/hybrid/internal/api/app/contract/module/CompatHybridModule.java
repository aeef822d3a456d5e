/*
 * Declares the older H5 calls of the hybrid bridge: getMethods builds one anonymous Method per
 * call, pairing the exposed name and its request class with an invoke that passes the request and
 * the reply callback straight to an abstract handler. A concrete subclass supplies every handler
 * and answers through the callback; this class holds no state and does no work of its own. Calls
 * declared with Void as request type take no arguments, so their handlers receive only the
 * callback, and a Void reply type means the callback carries no data.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.hybrid.internal.api.app.modules2.BindPhoneSuccessRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.CallTelRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.DeleteDataToCacheRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmAddStocksRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmGetBigEmojiRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmGetBigEmojiResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.EmGrabRedPacketRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5AskDMRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5AskDMResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5ClipBoardRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5ClipBoardResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5CommonReplyRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5CommonReplyResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5NativeSmsRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5PostTieZiRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5PostTieZiResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5ReplyArticleRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5ReplyArticleResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5ReplyTieZiRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5ReplyTieZiResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5VoteDetailRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5addVRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5doLoginRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5toOpenAppRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmH5toOpenAppResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.EmOpenImagesRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.EmOpenOptRealNameDialogResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.GetDataToCacheRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.GetDataToCacheResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.GetEMH5HkBuyPriceResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.GetEMH5HkSellPriceResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.ImageSaveRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.IsAgreePrivacyPolicyResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.IsLegalUrlRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.IsLegalUrlResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.ModifyPWDsuccessRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.Pe_PostNoteRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.Pe_ReplyNoteRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.QaPostArticleRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.QaPostArticleResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.SaveDataToCacheRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.ShowPrivacyPolicyRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.ShowPrivacyPolicyResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.StockSearchRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.StockSearchResponse;
import com.elveza.android.hybrid.internal.api.app.modules2.TellAppBindResultRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.TellAppUnBindResultRequest;
import com.elveza.android.hybrid.internal.api.app.modules2.XregsuccessRequest;
import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * The "Compat" hybrid module: the older system calls of H5 pages (clipboard, phone, sms, other
 * apps, cache, privacy policy, stock search, guba replies, account results), each exposed under
 * the name its request or response class carries.
 */
public abstract class CompatHybridModule implements HybridModule {

    /**
     * Builds the list anew on each call with Arrays.asList, so it is fixed in size and cannot be
     * added to. The string in each entry is the name the call is exposed under and is independent
     * of the handler's Java name, so handlers may be renamed freely, while changing a string
     * changes the exposed name.
     */
    @Override
    public List<Method> getMethods() {
        return Arrays.asList(
                new Method<EmH5ClipBoardRequest, EmH5ClipBoardResponse>("emH5ClipBoard", EmH5ClipBoardRequest.class) {
                    // Hands the clipboard request and callback unchanged to copyToClipboard, which
                    // answers with an EmH5ClipBoardResponse.
                    @Override
                    public void invoke(EmH5ClipBoardRequest args, Callback<EmH5ClipBoardResponse> c) {
                        copyToClipboard(args, c);
                    }
                },
                new Method<CallTelRequest, Void>("callTel", CallTelRequest.class) {
                    // callTel maps to dialPhone; the Void reply type means nothing typed comes
                    // back.
                    @Override
                    public void invoke(CallTelRequest args, Callback<Void> c) {
                        dialPhone(args, c);
                    }
                },
                new Method<EmH5NativeSmsRequest, Void>("emH5NativeSms", EmH5NativeSmsRequest.class) {
                    // emH5NativeSms goes to sendSms with its request as is; no reply data.
                    @Override
                    public void invoke(EmH5NativeSmsRequest args, Callback<Void> c) {
                        sendSms(args, c);
                    }
                },
                new Method<EmH5toOpenAppRequest, EmH5toOpenAppResponse>("emH5toOpenApp", EmH5toOpenAppRequest.class) {
                    // emH5toOpenApp is answered by openApp with an EmH5toOpenAppResponse.
                    @Override
                    public void invoke(EmH5toOpenAppRequest args, Callback<EmH5toOpenAppResponse> c) {
                        openApp(args, c);
                    }
                },
                new Method<EmH5addVRequest, Void>("emH5addV", EmH5addVRequest.class) {
                    // The exposed name emH5addV differs from its handler, setAddVStatus; no reply
                    // data.
                    @Override
                    public void invoke(EmH5addVRequest args, Callback<Void> c) {
                        setAddVStatus(args, c);
                    }
                },
                new Method<BindPhoneSuccessRequest, Void>("bindPhoneSuccess", BindPhoneSuccessRequest.class) {
                    // bindPhoneSuccess reaches onBindPhoneSuccess; the callback carries no data.
                    @Override
                    public void invoke(BindPhoneSuccessRequest args, Callback<Void> c) {
                        onBindPhoneSuccess(args, c);
                    }
                },
                new Method<IsLegalUrlRequest, IsLegalUrlResponse>("isLegalUrl", IsLegalUrlRequest.class) {
                    // isLegalUrl is served by checkUrlLegal, which replies with an
                    // IsLegalUrlResponse.
                    @Override
                    public void invoke(IsLegalUrlRequest args, Callback<IsLegalUrlResponse> c) {
                        checkUrlLegal(args, c);
                    }
                },
                new Method<EmAddStocksRequest, Void>("emAddStocks", EmAddStocksRequest.class) {
                    // emAddStocks goes to addStocks; the reply is untyped.
                    @Override
                    public void invoke(EmAddStocksRequest args, Callback<Void> c) {
                        addStocks(args, c);
                    }
                },
                new Method<EmGetBigEmojiRequest, EmGetBigEmojiResponse>("emGetBigEmoji", EmGetBigEmojiRequest.class) {
                    // emGetBigEmoji is answered by getBigEmoji with an EmGetBigEmojiResponse.
                    @Override
                    public void invoke(EmGetBigEmojiRequest args, Callback<EmGetBigEmojiResponse> c) {
                        getBigEmoji(args, c);
                    }
                },
                new Method<EmGrabRedPacketRequest, Void>("emGrabRedPacket", EmGrabRedPacketRequest.class) {
                    // emGrabRedPacket goes to grabRedPacket, with no reply data.
                    @Override
                    public void invoke(EmGrabRedPacketRequest args, Callback<Void> c) {
                        grabRedPacket(args, c);
                    }
                },
                new Method<EmH5AskDMRequest, EmH5AskDMResponse>("emH5AskDM", EmH5AskDMRequest.class) {
                    // emH5AskDM reaches askDm, whose reply is an EmH5AskDMResponse.
                    @Override
                    public void invoke(EmH5AskDMRequest args, Callback<EmH5AskDMResponse> c) {
                        askDm(args, c);
                    }
                },
                new Method<EmH5PostTieZiRequest, EmH5PostTieZiResponse>("emH5PostTieZi", EmH5PostTieZiRequest.class) {
                    // emH5PostTieZi is forwarded to postTieZi, replying with an
                    // EmH5PostTieZiResponse.
                    @Override
                    public void invoke(EmH5PostTieZiRequest args, Callback<EmH5PostTieZiResponse> c) {
                        postTieZi(args, c);
                    }
                },
                new Method<EmH5ReplyArticleRequest, EmH5ReplyArticleResponse>("emH5ReplyArticle", EmH5ReplyArticleRequest.class) {
                    // emH5ReplyArticle goes to replyArticle with an EmH5ReplyArticleResponse
                    // reply.
                    @Override
                    public void invoke(EmH5ReplyArticleRequest args, Callback<EmH5ReplyArticleResponse> c) {
                        replyArticle(args, c);
                    }
                },
                new Method<EmH5ReplyTieZiRequest, EmH5ReplyTieZiResponse>("emH5ReplyTieZi", EmH5ReplyTieZiRequest.class) {
                    // emH5ReplyTieZi goes to replyTieZi, a separate handler from replyArticle
                    // above, with its own response type.
                    @Override
                    public void invoke(EmH5ReplyTieZiRequest args, Callback<EmH5ReplyTieZiResponse> c) {
                        replyTieZi(args, c);
                    }
                },
                new Method<EmH5VoteDetailRequest, Void>("emH5VoteDetail", EmH5VoteDetailRequest.class) {
                    // emH5VoteDetail reaches voteDetail; no reply data.
                    @Override
                    public void invoke(EmH5VoteDetailRequest args, Callback<Void> c) {
                        voteDetail(args, c);
                    }
                },
                new Method<EmH5doLoginRequest, Void>("emH5doLogin", EmH5doLoginRequest.class) {
                    // emH5doLogin is forwarded to doLogin, with an untyped reply.
                    @Override
                    public void invoke(EmH5doLoginRequest args, Callback<Void> c) {
                        doLogin(args, c);
                    }
                },
                new Method<ImageSaveRequest, Void>("imageSave", ImageSaveRequest.class) {
                    // The exposed name imageSave is handled by saveImage; no reply data.
                    @Override
                    public void invoke(ImageSaveRequest args, Callback<Void> c) {
                        saveImage(args, c);
                    }
                },
                new Method<Pe_PostNoteRequest, Void>("pe_PostNote", Pe_PostNoteRequest.class) {
                    // pe_PostNote maps to postNote, dropping the prefix and underscore of the
                    // exposed name.
                    @Override
                    public void invoke(Pe_PostNoteRequest args, Callback<Void> c) {
                        postNote(args, c);
                    }
                },
                new Method<Pe_ReplyNoteRequest, Void>("pe_ReplyNote", Pe_ReplyNoteRequest.class) {
                    // pe_ReplyNote maps to replyNote in the same way; no reply data.
                    @Override
                    public void invoke(Pe_ReplyNoteRequest args, Callback<Void> c) {
                        replyNote(args, c);
                    }
                },
                new Method<QaPostArticleRequest, QaPostArticleResponse>("qaPostArticle", QaPostArticleRequest.class) {
                    // qaPostArticle is answered by postQaArticle with a QaPostArticleResponse.
                    @Override
                    public void invoke(QaPostArticleRequest args, Callback<QaPostArticleResponse> c) {
                        postQaArticle(args, c);
                    }
                },
                new Method<EmOpenImagesRequest, Void>("emOpenImages", EmOpenImagesRequest.class) {
                    // emOpenImages goes to openImageViewer; no reply data.
                    @Override
                    public void invoke(EmOpenImagesRequest args, Callback<Void> c) {
                        openImageViewer(args, c);
                    }
                },
                new Method<TellAppBindResultRequest, Void>("tellAppBindResult", TellAppBindResultRequest.class) {
                    // tellAppBindResult is handled by reportBindResult, with an untyped reply.
                    @Override
                    public void invoke(TellAppBindResultRequest args, Callback<Void> c) {
                        reportBindResult(args, c);
                    }
                },
                new Method<TellAppUnBindResultRequest, Void>("tellAppUnBindResult", TellAppUnBindResultRequest.class) {
                    // tellAppUnBindResult is handled by reportUnbindResult, the counterpart of the
                    // entry above.
                    @Override
                    public void invoke(TellAppUnBindResultRequest args, Callback<Void> c) {
                        reportUnbindResult(args, c);
                    }
                },
                new Method<StockSearchRequest, StockSearchResponse>("stockSearch", StockSearchRequest.class) {
                    // stockSearch is served by searchStock, which replies with a
                    // StockSearchResponse.
                    @Override
                    public void invoke(StockSearchRequest args, Callback<StockSearchResponse> c) {
                        searchStock(args, c);
                    }
                },
                new Method<XregsuccessRequest, Void>("xregsuccess", XregsuccessRequest.class) {
                    // xregsuccess reaches returnXregResult; when tracing a call, search for the
                    // exposed string rather than the handler name.
                    @Override
                    public void invoke(XregsuccessRequest args, Callback<Void> c) {
                        returnXregResult(args, c);
                    }
                },
                new Method<ModifyPWDsuccessRequest, Void>("modifyPWDsuccess", ModifyPWDsuccessRequest.class) {
                    // modifyPWDsuccess reaches returnModifyPwdResult; no reply data.
                    @Override
                    public void invoke(ModifyPWDsuccessRequest args, Callback<Void> c) {
                        returnModifyPwdResult(args, c);
                    }
                },
                new Method<SaveDataToCacheRequest, Void>("saveDataToCache", SaveDataToCacheRequest.class) {
                    // saveDataToCache is the one cache call whose exposed name and handler name
                    // match.
                    @Override
                    public void invoke(SaveDataToCacheRequest args, Callback<Void> c) {
                        saveDataToCache(args, c);
                    }
                },
                new Method<GetDataToCacheRequest, GetDataToCacheResponse>("getDataToCache", GetDataToCacheRequest.class) {
                    // The exposed name says getDataToCache while the handler is getDataFromCache;
                    // the reply is a GetDataToCacheResponse.
                    @Override
                    public void invoke(GetDataToCacheRequest args, Callback<GetDataToCacheResponse> c) {
                        getDataFromCache(args, c);
                    }
                },
                new Method<DeleteDataToCacheRequest, Void>("deleteDataToCache", DeleteDataToCacheRequest.class) {
                    // deleteDataToCache likewise maps to deleteDataFromCache, with no reply data.
                    @Override
                    public void invoke(DeleteDataToCacheRequest args, Callback<Void> c) {
                        deleteDataFromCache(args, c);
                    }
                },
                new Method<Void, IsAgreePrivacyPolicyResponse>("isAgreePrivacyPolicy", Void.class) {
                    // Request type Void: the args parameter is ignored and getPrivacyPolicyStatus
                    // gets only the callback.
                    @Override
                    public void invoke(Void args, Callback<IsAgreePrivacyPolicyResponse> c) {
                        getPrivacyPolicyStatus(c);
                    }
                },
                new Method<ShowPrivacyPolicyRequest, ShowPrivacyPolicyResponse>("showPrivacyPolicy", ShowPrivacyPolicyRequest.class) {
                    // showPrivacyPolicy keeps the same name on both sides and replies with a
                    // ShowPrivacyPolicyResponse.
                    @Override
                    public void invoke(ShowPrivacyPolicyRequest args, Callback<ShowPrivacyPolicyResponse> c) {
                        showPrivacyPolicy(args, c);
                    }
                },
                new Method<Void, EmOpenOptRealNameDialogResponse>("emOpenOptRealNameDialog", Void.class) {
                    // No arguments: openRealNameDialog receives just the callback for its
                    // EmOpenOptRealNameDialogResponse.
                    @Override
                    public void invoke(Void args, Callback<EmOpenOptRealNameDialogResponse> c) {
                        openRealNameDialog(c);
                    }
                },
                new Method<Void, Void>("handleEmptyRequest", Void.class) {
                    // Void in both directions: handleEmptyRequest takes only the callback, and the
                    // reply carries no data.
                    @Override
                    public void invoke(Void args, Callback<Void> c) {
                        handleEmptyRequest(c);
                    }
                },
                new Method<EmH5CommonReplyRequest, EmH5CommonReplyResponse>("emH5CommonReply", EmH5CommonReplyRequest.class) {
                    // emH5CommonReply goes to openCommentReply with an EmH5CommonReplyResponse
                    // reply.
                    @Override
                    public void invoke(EmH5CommonReplyRequest args, Callback<EmH5CommonReplyResponse> c) {
                        openCommentReply(args, c);
                    }
                },
                new Method<Void, GetEMH5HkBuyPriceResponse>("getEMH5HkBuyPrice", Void.class) {
                    // Takes no arguments; getHkBuyPrice answers with a GetEMH5HkBuyPriceResponse.
                    @Override
                    public void invoke(Void args, Callback<GetEMH5HkBuyPriceResponse> c) {
                        getHkBuyPrice(c);
                    }
                },
                new Method<Void, GetEMH5HkSellPriceResponse>("getEMH5HkSellPrice", Void.class) {
                    // Same shape as the buy-price entry, answered by getHkSellPrice with a
                    // GetEMH5HkSellPriceResponse.
                    @Override
                    public void invoke(Void args, Callback<GetEMH5HkSellPriceResponse> c) {
                        getHkSellPrice(c);
                    }
                });
    }

    /**
     * Receives every emH5ClipBoard call; its answer goes back through callback as an
     * EmH5ClipBoardResponse.
     */
    public abstract void copyToClipboard(EmH5ClipBoardRequest request, Callback<EmH5ClipBoardResponse> callback);

    /**
     * Handler behind callTel; its callback carries no data.
     */
    public abstract void dialPhone(CallTelRequest request, Callback<Void> callback);

    /**
     * Handler behind emH5NativeSms, replying without data.
     */
    public abstract void sendSms(EmH5NativeSmsRequest request, Callback<Void> callback);

    /**
     * Handler behind emH5toOpenApp, replying with an EmH5toOpenAppResponse.
     */
    public abstract void openApp(EmH5toOpenAppRequest request, Callback<EmH5toOpenAppResponse> callback);

    /**
     * Handler behind emH5addV, replying without data.
     */
    public abstract void setAddVStatus(EmH5addVRequest request, Callback<Void> callback);

    /**
     * Handler behind bindPhoneSuccess, replying without data.
     */
    public abstract void onBindPhoneSuccess(BindPhoneSuccessRequest request, Callback<Void> callback);

    /**
     * Handler behind isLegalUrl, replying with an IsLegalUrlResponse.
     */
    public abstract void checkUrlLegal(IsLegalUrlRequest request, Callback<IsLegalUrlResponse> callback);

    /**
     * Handler behind emAddStocks, replying without data.
     */
    public abstract void addStocks(EmAddStocksRequest request, Callback<Void> callback);

    /**
     * Handler behind emGetBigEmoji, replying with an EmGetBigEmojiResponse.
     */
    public abstract void getBigEmoji(EmGetBigEmojiRequest request, Callback<EmGetBigEmojiResponse> callback);

    /**
     * Handler behind emGrabRedPacket, replying without data.
     */
    public abstract void grabRedPacket(EmGrabRedPacketRequest request, Callback<Void> callback);

    /**
     * Handler behind emH5AskDM, replying with an EmH5AskDMResponse.
     */
    public abstract void askDm(EmH5AskDMRequest request, Callback<EmH5AskDMResponse> callback);

    /**
     * Handler behind emH5PostTieZi, replying with an EmH5PostTieZiResponse.
     */
    public abstract void postTieZi(EmH5PostTieZiRequest request, Callback<EmH5PostTieZiResponse> callback);

    /**
     * Handler behind emH5ReplyArticle, replying with an EmH5ReplyArticleResponse.
     */
    public abstract void replyArticle(EmH5ReplyArticleRequest request, Callback<EmH5ReplyArticleResponse> callback);

    /**
     * Handler behind emH5ReplyTieZi, replying with an EmH5ReplyTieZiResponse.
     */
    public abstract void replyTieZi(EmH5ReplyTieZiRequest request, Callback<EmH5ReplyTieZiResponse> callback);

    /**
     * Handler behind emH5VoteDetail, replying without data.
     */
    public abstract void voteDetail(EmH5VoteDetailRequest request, Callback<Void> callback);

    /**
     * Handler behind emH5doLogin, replying without data.
     */
    public abstract void doLogin(EmH5doLoginRequest request, Callback<Void> callback);

    /**
     * Handler behind imageSave, replying without data.
     */
    public abstract void saveImage(ImageSaveRequest request, Callback<Void> callback);

    /**
     * Handler behind pe_PostNote, replying without data.
     */
    public abstract void postNote(Pe_PostNoteRequest request, Callback<Void> callback);

    /**
     * Handler behind pe_ReplyNote, replying without data.
     */
    public abstract void replyNote(Pe_ReplyNoteRequest request, Callback<Void> callback);

    /**
     * Handler behind qaPostArticle, replying with a QaPostArticleResponse.
     */
    public abstract void postQaArticle(QaPostArticleRequest request, Callback<QaPostArticleResponse> callback);

    /**
     * Handler behind emOpenImages, replying without data.
     */
    public abstract void openImageViewer(EmOpenImagesRequest request, Callback<Void> callback);

    /**
     * Handler behind tellAppBindResult, replying without data.
     */
    public abstract void reportBindResult(TellAppBindResultRequest request, Callback<Void> callback);

    /**
     * Handler behind tellAppUnBindResult, replying without data.
     */
    public abstract void reportUnbindResult(TellAppUnBindResultRequest request, Callback<Void> callback);

    /**
     * Handler behind stockSearch, replying with a StockSearchResponse.
     */
    public abstract void searchStock(StockSearchRequest request, Callback<StockSearchResponse> callback);

    /**
     * Handler behind xregsuccess, replying without data.
     */
    public abstract void returnXregResult(XregsuccessRequest request, Callback<Void> callback);

    /**
     * Handler behind modifyPWDsuccess, replying without data.
     */
    public abstract void returnModifyPwdResult(ModifyPWDsuccessRequest request, Callback<Void> callback);

    /**
     * Handler behind saveDataToCache, replying without data.
     */
    public abstract void saveDataToCache(SaveDataToCacheRequest request, Callback<Void> callback);

    /**
     * Handler behind getDataToCache, replying with a GetDataToCacheResponse.
     */
    public abstract void getDataFromCache(GetDataToCacheRequest request, Callback<GetDataToCacheResponse> callback);

    /**
     * Handler behind deleteDataToCache, replying without data.
     */
    public abstract void deleteDataFromCache(DeleteDataToCacheRequest request, Callback<Void> callback);

    /**
     * Handler behind isAgreePrivacyPolicy; it gets no request, only the callback for an
     * IsAgreePrivacyPolicyResponse.
     */
    public abstract void getPrivacyPolicyStatus(Callback<IsAgreePrivacyPolicyResponse> callback);

    /**
     * Handler behind showPrivacyPolicy, replying with a ShowPrivacyPolicyResponse.
     */
    public abstract void showPrivacyPolicy(ShowPrivacyPolicyRequest request, Callback<ShowPrivacyPolicyResponse> callback);

    /**
     * Handler behind emOpenOptRealNameDialog; no request, only the callback for its response.
     */
    public abstract void openRealNameDialog(Callback<EmOpenOptRealNameDialogResponse> callback);

    /**
     * Handler behind handleEmptyRequest; it gets neither a request nor a typed reply.
     */
    public abstract void handleEmptyRequest(Callback<Void> callback);

    /**
     * Handler behind emH5CommonReply, replying with an EmH5CommonReplyResponse.
     */
    public abstract void openCommentReply(EmH5CommonReplyRequest request, Callback<EmH5CommonReplyResponse> callback);

    /**
     * Handler behind getEMH5HkBuyPrice; no request, only the callback for a
     * GetEMH5HkBuyPriceResponse.
     */
    public abstract void getHkBuyPrice(Callback<GetEMH5HkBuyPriceResponse> callback);

    /**
     * Handler behind getEMH5HkSellPrice; no request, only the callback for a
     * GetEMH5HkSellPriceResponse.
     */
    public abstract void getHkSellPrice(Callback<GetEMH5HkSellPriceResponse> callback);
}
