/*
 * Turns each QaApi call into an asynchronous QaService request and reports the outcome as an event
 * on the default EventBus. Every public method creates a ConnectRequest and builds a callback
 * keyed by that request's requestId and a fixed type number. It passes the callback to QaService,
 * stores what QaService returns on the request, and returns the request. The callbacks and
 * postEvent overloads follow one pattern: a parsed body is posted as a success event with the
 * body's own status and message, an empty body posts status -2, and a failure posts status -1 with
 * a localized message.
 */
package com.elveza.service.guba.api.qa;

import androidx.annotation.Nullable;

import com.elveza.account.AccountManager;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.api.qa2.QaService;
import com.elveza.service.guba.bean.qa.DZ;
import com.elveza.service.guba.bean.qa.MyQuestionList;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.bean.qa.QANativeList;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;
import com.elveza.service.guba.event.EventBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QaApiImpl implements QaApi {

    /**
     * volatile makes a fully constructed instance visible to other threads as soon as it is
     * assigned, which the unsynchronized first check in getInstance depends on.
     */
    private static volatile QaApi instance;

    private QaApiImpl() {
    }

    public static QaApi getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (QaApiImpl.class) {
                if (null == instance) {
                    instance = new QaApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public ConnectRequest getNativeList() {
        ConnectRequest connectRequest = new ConnectRequest();

        // The callback gets requestId as its msgid and 1 as its reqId, so results of this request
        // are posted as events with that request id and type 1.
        connectRequest.setCall((Object) QaService
                .getNativeList(nativeListCallback(connectRequest.requestId, 1, null)));

        return connectRequest;
    }

    @Override
    public ConnectRequest getHotList(int sort, int pageNo, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();

        // Argument order differs from this method's own signature: getHotList(3, 1, 20) calls
        // QaService.getHotList(1, 20, 3, ...), with pageNo and pageSize first and sort last.
        // Results post as type 2.
        connectRequest.setCall((Object) QaService
                .getHotList(pageNo, pageSize, sort
                        , hotListDefaultCallback(connectRequest.requestId, 2, null)));

        return connectRequest;
    }

    @Override
    public ConnectRequest getUserQuestions() {
        ConnectRequest connectRequest = new ConnectRequest();

        // The account uid is read when the request is made, not when the response arrives. Results
        // post as type 5 with a QANativeListV2 body.
        connectRequest.setCall((Object) QaService
                .getNativeListV2(AccountManager.AccountSession.getUID()
                        , nativeListV2Callback(connectRequest.requestId, 5, null)));

        return connectRequest;
    }

    @Override
    public ConnectRequest getDz(String itemId) {
        ConnectRequest connectRequest = new ConnectRequest();

        // The item id goes to QaService.isLiked, and the DZ body is posted as a type 11 event.
        connectRequest.setCall((Object) QaService
                .isLiked(itemId, dzCallback(connectRequest.requestId, 11, null)));

        return connectRequest;
    }

    @Override
    public ConnectRequest searchHotQuestions(String keyword, String username, int sort, int pageNo, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();

        // Results post as type 8 events carrying a QAHotList body.
        connectRequest.setCall((Object) QaService
                .getAllMyQaList(keyword, username, sort, pageNo, pageSize
                        , hotSearchCallback(connectRequest.requestId, 8, null)));

        return connectRequest;
    }

    @Override
    public ConnectRequest getMyQuestionList(String keyword, String username, int sort, int pageNo, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();

        // Results post as type 9 events carrying a MyQuestionList body.
        connectRequest.setCall((Object) QaService
                .getMyQuestionList(keyword, username, sort, pageNo, pageSize
                        , myQuestionListCallback(connectRequest.requestId, 9, null)));

        return connectRequest;
    }

    @Override
    public ConnectRequest getQuestionList(String keyword, String username, int sort, int pageNo, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();

        // Results post as type 10 events carrying a QAHotList body.
        connectRequest.setCall((Object) QaService
                .getMyAnswerList(keyword, username, sort, pageNo, pageSize
                        , hotListCallback(connectRequest.requestId, 10, null)));

        return connectRequest;
    }

    /**
     * When onSuccess has a body, the 6-argument postEvent forwards its status, message, the body
     * and uiData. A null body posts status -2 with a null message, and onFail posts status -1 with
     * a localized message.
     */
    private Callback<QAHotList> hotListCallback(final int msgid, final int reqId, @Nullable final Object uiData) {
        return new EMCallback<QAHotList>() {
            @Override
            public void onSuccess(Call<QAHotList> call, Response<QAHotList> response) {
                final QAHotList result = response.body();
                if (null == result) {
                    postEvent(msgid, reqId, -2, null);
                    return;
                }

                postEvent(msgid, reqId, result.getStatus(), result.getMsg(), result, uiData);
            }

            @Override
            public void onFail(Call<QAHotList> call, Throwable t) {
                postEvent(msgid, reqId);
            }
        };
    }

    /**
     * Same pattern as hotListCallback, typed for MyQuestionList bodies.
     */
    private Callback<MyQuestionList> myQuestionListCallback(final int msgid, final int reqId, @Nullable final Object uiData) {
        return new EMCallback<MyQuestionList>() {
            @Override
            public void onSuccess(Call<MyQuestionList> call, Response<MyQuestionList> response) {
                final MyQuestionList result = response.body();
                if (null == result) {
                    postEvent(msgid, reqId, -2, null);
                    return;
                }

                postEvent(msgid, reqId, result.getStatus(), result.getMsg(), result, uiData);
            }

            @Override
            public void onFail(Call<MyQuestionList> call, Throwable t) {
                postEvent(msgid, reqId);
            }
        };
    }

    /**
     * Same pattern as hotListCallback for QAHotList bodies, built separately for the search
     * request.
     */
    private Callback<QAHotList> hotSearchCallback(final int msgid, final int reqId, @Nullable final Object uiData) {
        return new EMCallback<QAHotList>() {
            @Override
            public void onSuccess(Call<QAHotList> call, Response<QAHotList> response) {
                final QAHotList result = response.body();
                if (null == result) {
                    postEvent(msgid, reqId, -2, null);
                    return;
                }

                postEvent(msgid, reqId, result.getStatus(), result.getMsg(), result, uiData);
            }

            @Override
            public void onFail(Call<QAHotList> call, Throwable t) {
                postEvent(msgid, reqId);
            }
        };
    }

    /**
     * Same pattern as hotListCallback, typed for DZ bodies.
     */
    private Callback<DZ> dzCallback(final int msgid, final int reqId, @Nullable final Object uiData) {
        return new EMCallback<DZ>() {
            @Override
            public void onSuccess(Call<DZ> call, Response<DZ> response) {
                final DZ result = response.body();
                if (null == result) {
                    postEvent(msgid, reqId, -2, null);
                    return;
                }

                postEvent(msgid, reqId, result.getStatus(), result.getMsg(), result, uiData);
            }

            @Override
            public void onFail(Call<DZ> call, Throwable t) {
                postEvent(msgid, reqId);
            }
        };
    }

    /**
     * Same pattern as hotListCallback, typed for QANativeListV2 bodies.
     */
    private Callback<QANativeListV2> nativeListV2Callback(final int msgid, final int reqId
            , @Nullable final Object uiData) {
        return new EMCallback<QANativeListV2>() {
            @Override
            public void onSuccess(Call<QANativeListV2> call, Response<QANativeListV2> response) {
                final QANativeListV2 result = response.body();
                if (null == result) {
                    postEvent(msgid, reqId, -2, null);
                    return;
                }

                postEvent(msgid, reqId, result.getStatus(), result.getMsg(), result, uiData);
            }

            @Override
            public void onFail(Call<QANativeListV2> call, Throwable t) {
                postEvent(msgid, reqId);
            }
        };
    }

    /**
     * Same pattern as hotListCallback, typed for QANativeList bodies. It is static because it uses
     * no instance state.
     */
    private static EMCallback<QANativeList> nativeListCallback(final int msgid, final int reqId
            , @Nullable final Object uiData) {
        return new EMCallback<QANativeList>() {
            @Override
            public void onSuccess(Call<QANativeList> call, Response<QANativeList> response) {
                final QANativeList result = response.body();
                if (null == result) {
                    postEvent(msgid, reqId, -2, null);
                    return;
                }

                postEvent(msgid, reqId, result.getStatus(), result.getMsg(), result, uiData);
            }

            @Override
            public void onFail(Call<QANativeList> call, Throwable t) {
                postEvent(msgid, reqId);
            }
        };
    }

    /**
     * Differs from hotListCallback in one case: a null body posts status -2 with a localized
     * message instead of null. onFail builds the same -1 event that the 2-argument postEvent
     * would.
     */
    private static EMCallback<QAHotList> hotListDefaultCallback(final int msgid, final int reqId
            , @Nullable final Object uiData) {
        return new EMCallback<QAHotList>() {
            @Override
            public void onSuccess(Call<QAHotList> call, Response<QAHotList> response) {
                final QAHotList result = response.body();
                if (null == result) {
                    // A response that parsed to nothing is reported as status -2, which keeps it
                    // apart from the -1 used for transport failure.
                    postEvent(msgid, reqId, -2
                            , LocaleResources.getString("", ""));
                    return;
                }

                postEvent(msgid, reqId, result.getStatus(), result.getMsg(), result, uiData);
            }

            @Override
            public void onFail(Call<QAHotList> call, Throwable t) {
                postEvent(msgid, reqId, -1, LocaleResources
                        .getString("", ""));
            }
        };
    }

    /**
     * Marks the event successful whatever status the body carries, so the server-side outcome is
     * read from status, not from the success mark. msgId becomes the request id and reqId becomes
     * the event type.
     */
    private static void postEvent(final int msgId, final int reqId, final int status, final String msg
            , final Object data, final Object uiData) {
        EventBus
                .getDefault()
                .post(new EventBuilder().setRequestId(msgId).setType(reqId).markSuccess()
                        .setStatus(status).setMessage(msg).setData(data)
                        .setExtra(uiData));
    }

    /**
     * Builds an event without markSuccess, data or extra. It is used for empty bodies and
     * failures.
     */
    private static void postEvent(final int msgId, final int reqId, final int status, final String msg) {
        EventBus
                .getDefault()
                .post(new EventBuilder().setRequestId(msgId)
                        .setType(reqId).setStatus(status)
                        .setMessage(msg));
    }

    /**
     * Shorthand for a failure event: status -1 with a localized message.
     */
    private static void postEvent(final int msgId, final int reqId) {
        postEvent(msgId, reqId, -1, LocaleResources
                .getString("", ""));
    }

}
