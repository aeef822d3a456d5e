/*
 * Wraps the server calls that manage stock groups and the stock codes inside them behind one
 * lazily created singleton. Results come back as EventBus events, not return values. Every request
 * method creates a ConnectRequest, builds a SelfStockCallback tagged "Myfavor" with a
 * DomainCallback listener, and issues the first Retrofit call from SelfStockRequests using the
 * callback's current content as its first argument. When the callback offers another domain, the
 * listener stores it and rebuilds the same call into the ConnectRequest. Replies are screened by
 * SelfStockCallback.isStateExpired, parsed or applied through SelfStockGroupUtils, and posted as
 * SelfStockEvent objects tagged with the request's id.
 */
package com.elveza.stock.selfstock.api;

import androidx.annotation.NonNull;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.security.uid.UidEncoder;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.callback.DomainCallback;
import com.elveza.stock.selfstock.callback.SelfStockCallback;
import com.elveza.stock.selfstock.model.SelfStockEvent;
import com.elveza.stock.selfstock.request.SelfStockRequests;
import com.elveza.stock.selfstock.sync.SelfStockGroupUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;

public class SelfStockApi {
    private static final String TAG = "SelfStockApi";

    /**
     * Volatile so that a thread taking the unsynchronized fast path in getInstance sees the
     * instance only after it has been fully constructed inside the synchronized block.
     */
    private static volatile SelfStockApi ins;

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private SelfStockApi() {
    }

    /**
     * Double-checked locking. The outer null check skips the lock once the instance exists. The
     * inner check, made under the class lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static SelfStockApi getInstance() {
        if (ins == null) {
            synchronized (SelfStockApi.class) {
                if (ins == null) {
                    ins = new SelfStockApi();
                }
            }
        }
        return ins;
    }

    /**
     * Starts the request for the group list. The caller gets back only the ConnectRequest handle;
     * the parsed groups reach subscribers as a SelfStockEvent numbered 900 on the default
     * EventBus. That post is not sticky, so a subscriber must already be registered when the
     * response arrives.
     */
    public ConnectRequest getGroupBeans(final String uid, final String token) {
        final ConnectRequest connectRequest = new ConnectRequest();
        // Read once and captured by the listener, so every event this request posts carries the id
        // of the ConnectRequest returned below. That holds for success and failure, and for the
        // first domain as well as a later one.
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: getGroupBeans");

        // The callback is created before its listener. The listener closes over this final
        // reference so it can read and change the callback's content from inside its own methods.
        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            // Runs when the callback offers another domain. The domain becomes the callback's
            // content, and a fresh getState call is built against it and replaces the call held by
            // connectRequest, so the handle the caller holds refers to the latest attempt. The
            // same callback instance is passed again, so this listener also handles the rebuilt
            // call.
            @Override
            public void onTryDomain(String domain) {
                // Must come before getContent() is read in the rebuild below; with the order
                // reversed, the new call would go to the previous content instead of the offered
                // domain.
                callback.setContent(domain);
                Logger.log(TAG, "self stock:getGroupBeans tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.getState(callback.getContent(), uid, token, callback));
            }

            // Hands the expired verdict back to the callback as the return value. A reply judged
            // not expired is parsed and posted. An expired one posts nothing here, and what
            // happens next is left to the callback.
            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock: getGroupBeans content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    // The parsed array becomes the event's data as is; its element layout is
                    // whatever SelfStockGroupUtils.parseGroupList produces.
                    Object[] arr = SelfStockGroupUtils.parseGroupList(content);
                    // The key slot is null because this request has no input id; the other methods
                    // put their group ids, names or codes in that slot.
                    EventBus.getDefault().post(new SelfStockEvent(900, null, arr, requestId));
                }
                return expired;
            }

            // The throwable may arrive as null. In that case the code stays -1; otherwise
            // EMCallback maps the throwable to a code.
            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                // The mapped code goes only to the log. The posted event carries -1, this method's
                // number 900 and the request id, so subscribers do not receive the code.
                Logger.log(TAG, "self stock:getGroupBeans network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 900, requestId));
            }
        });

        // The first call uses the callback's content as it stands at this point; any domain
        // offered later through onTryDomain replaces this call in connectRequest.
        connectRequest.setCall(SelfStockRequests.getState(callback.getContent(), uid, token, callback));
        return connectRequest;
    }

    /**
     * 新增组
     */
    public ConnectRequest createGroup(final String uid, final String token, final String groupName) {
        // Creates a group named groupName. Unlike most methods here, success and failure post the
        // same event shape: number 901 with the group name as key. On success the data is the
        // object addGroupFromResponse builds from the name and the body; on failure it is the
        // string returned by LocaleResources.getString. The event number alone therefore does not
        // separate success from failure.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: createGroup groupName:" + groupName);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:createGroup tryDomain:" + domain);
                // Rebuilt with the same groupName, so a retry on another domain repeats the
                // identical add.
                connectRequest.setCall(SelfStockRequests.addGroup(callback.getContent(), uid, token, groupName, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:createGroup content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    Object group = SelfStockGroupUtils.addGroupFromResponse(groupName, content);
                    // The group name, not an id, is the key, because no id exists before the
                    // server reply; subscribers can match the event to the name they asked for.
                    EventBus.getDefault().post(new SelfStockEvent(901, groupName, group, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:createGroup network errorCode:" + errorCode);
                // Posts number 901 instead of using the -1 form most other methods use on failure.
                // The requested name stays in the key slot and the localized string takes the data
                // slot.
                EventBus.getDefault().post(new SelfStockEvent(901, groupName, LocaleResources.getString(""), requestId));
            }
        });

        // First attempt, built from the callback's initial content; onTryDomain swaps in later
        // attempts.
        connectRequest.setCall(SelfStockRequests.addGroup(callback.getContent(), uid, token, groupName, callback));
        return connectRequest;
    }

    /**
     * 组更名
     */
    public ConnectRequest changeGroupName(final String uid, final String token, final String oldGroupId, final String groupName) {
        // Renames the group identified by oldGroupId to groupName. Both success and failure events
        // use number 902 and a two-element key {oldGroupId, groupName}, mirroring createGroup. On
        // success the data comes from updateGroupVersion applied to both values and the body; on
        // failure it is a localized string.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: changeGroupName newGroupName:" + groupName);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:changeGroupName tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.modifyGroup(callback.getContent(), uid, token, oldGroupId, groupName, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:changeGroupName content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    // Both the old id and the new name go into the update together with the body,
                    // so the returned object reflects the rename.
                    Object group = SelfStockGroupUtils.updateGroupVersion(oldGroupId, groupName, content);
                    EventBus.getDefault().post(new SelfStockEvent(902, new String[]{oldGroupId, groupName}, group, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:changeGroupName network errorCode:" + errorCode);
                // Builds the same two-element key as the success branch, so a subscriber reads the
                // ids the same way in both cases.
                EventBus.getDefault().post(new SelfStockEvent(902, new String[]{oldGroupId, groupName},
                        LocaleResources.getString(""), requestId));
            }
        });

        connectRequest.setCall(SelfStockRequests.modifyGroup(callback.getContent(), uid, token, oldGroupId, groupName, callback));
        return connectRequest;
    }

    /**
     * 删除自选股分组
     */
    public ConnectRequest delSelfStockGroup(@NonNull final String uid, @NonNull final String token, @NonNull final String groupId) {
        // Deletes one group by id. A reply that is not expired always produces an event numbered
        // 903 with groupId as key. The data is the Boolean from isSuccessResponse, so a reply that
        // reports failure still posts, with false as data.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: delSelfStockGroup groupId:" + groupId);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:delSelfStockGroup tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.deleteGroup(callback.getContent(), uid, token, groupId, callback));
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String content = response.body();
                Logger.log(TAG, "self stock:delSelfStockGroup content:" + content);
                // Despite its name, isOK holds the expired verdict. True means expired, which
                // skips the event and is also what onResponse returns.
                boolean isOK = SelfStockCallback.isStateExpired(content);
                if (!isOK) {
                    boolean result = SelfStockGroupUtils.isSuccessResponse(content);
                    EventBus.getDefault().post(new SelfStockEvent(903, groupId, result, requestId));
                }
                return isOK;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:delSelfStockGroup network errorCode:" + errorCode);
                // Failure uses the -1 form with number 903, unlike the success post, which carries
                // groupId; a failed delete does not say which group it was.
                EventBus.getDefault().post(new SelfStockEvent(-1, 903, requestId));
            }
        });
        connectRequest.setCall((Object) SelfStockRequests.deleteGroup(callback.getContent(), uid, token, groupId, callback));
        return connectRequest;
    }

    /**
     * 更新自选股分组排序
     */
    public ConnectRequest updateSelfStockGroupsPosition(@NonNull final String uid, @NonNull final String token, @NonNull final String groupIds) {
        // Sends the group ordering as one string, groupIds, through
        // SelfStockRequests.getGroupStockIds. The reply is reduced to a Boolean by isOkResponse
        // and posted under 904 with the same groupIds string as key, so the ordering that was sent
        // can be read back from the event.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: updateSelfStockGroupsPosition groupIds:" + groupIds);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:updateSelfStockGroupsPosition tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.getGroupStockIds(callback.getContent(), uid, token, groupIds, callback));
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String content = response.body();
                Logger.log(TAG, "self stock:updateSelfStockGroupsPosition content:" + content);
                // As in delSelfStockGroup, isOK is true when the state is expired, and in that
                // case no event is posted.
                boolean isOK = SelfStockCallback.isStateExpired(content);
                if (!isOK) {
                    boolean res = SelfStockGroupUtils.isOkResponse(content);
                    EventBus.getDefault().post(new SelfStockEvent(904, groupIds, res, requestId));
                }
                return isOK;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:updateSelfStockGroupsPosition network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 904, requestId));
            }
        });
        connectRequest.setCall((Object) SelfStockRequests.getGroupStockIds(callback.getContent(), uid, token, groupIds, callback));
        return connectRequest;
    }

    /**
     * Adds one stock code to a group through addStockRemind. The reply goes to applyGroupVersion
     * together with the group id. The int it returns is posted as data under 905 with {groupId,
     * stockCode} as key.
     */
    public ConnectRequest addSelfStockOnGroupId(final String uid, final String token, final String groupId, final String stockCode) {
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: addSelfStockOnGroupId groupId:" + groupId + " stockCode:" + stockCode);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:addSelfStockOnGroupId tryDomain:" + domain);
                // The rebuilt call carries the same group and code, so switching domains never
                // changes what is added.
                connectRequest.setCall(SelfStockRequests.addStockRemind(callback.getContent(), uid, token, groupId, stockCode, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:addSelfStockOnGroupId content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    int versionCount = SelfStockGroupUtils.applyGroupVersion(groupId, content);
                    EventBus.getDefault().post(new SelfStockEvent(905, new String[]{groupId, stockCode}, versionCount, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:addSelfStockOnGroupId network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 905, requestId));
            }
        });

        connectRequest.setCall((Object) SelfStockRequests.addStockRemind(callback.getContent(), uid, token, groupId, stockCode, callback));
        return connectRequest;
    }

    /**
     * Same flow as addSelfStockOnGroupId, but it calls addStockNoRemind and posts under 924. The
     * key and data have the same shape, so subscribers tell the two adds apart only by the event
     * number.
     */
    public ConnectRequest addSelfStockToBottomOnGroupId(final String uid, final String token, final String groupId, final String stockCode) {
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: addSelfStockToBottomOnGroupId groupId:" + groupId + " stockCode:" + stockCode);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:addSelfStockToBottomOnGroupId tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.addStockNoRemind(callback.getContent(), uid, token, groupId, stockCode, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:addSelfStockToBottomOnGroupId content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    int versionCount = SelfStockGroupUtils.applyGroupVersion(groupId, content);
                    // The key is a fresh two-element array built per response, pairing the group
                    // with the code that was added.
                    EventBus.getDefault().post(new SelfStockEvent(924, new String[]{groupId, stockCode}, versionCount, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:addSelfStockToBottomOnGroupId network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 924, requestId));
            }
        });

        connectRequest.setCall((Object) SelfStockRequests.addStockNoRemind(callback.getContent(), uid, token, groupId, stockCode, callback));
        return connectRequest;
    }

    /**
     * 删除某组中单条
     */
    public ConnectRequest delSelfStockOnGroupId(final String uid, final String token, final String groupId, final String stockCode, final String groupVersion) {
        // Removes one stock code from a group. groupVersion is not sent with the request. It is
        // used only when the reply arrives, passed with groupId into applyVersion, and the int
        // result is posted under 906.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: delSelfStockOnGroupId groupId:" + groupId + " stockCode:" + stockCode);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:delSelfStockOnGroupId tryDomain:" + domain);
                // Only groupId and stockCode go to deleteStocks on every attempt; the version
                // stays local to the response handler.
                connectRequest.setCall(SelfStockRequests.deleteStocks(callback.getContent(), uid, token, groupId, stockCode, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:delSelfStockOnGroupId content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    // applyVersion receives the caller's version, not one read from the request,
                    // so a caller passing a stale version passes it here unchanged.
                    int versionCount = SelfStockGroupUtils.applyVersion(groupId, groupVersion, content);
                    EventBus.getDefault().post(new SelfStockEvent(906, new String[]{groupId, stockCode}, versionCount, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:delSelfStockOnGroupId network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 906, requestId));
            }
        });

        connectRequest.setCall(SelfStockRequests.deleteStocks(callback.getContent(), uid, token, groupId, stockCode, callback));
        return connectRequest;
    }

    /**
     * 删除某组中多条
     */
    public ConnectRequest delSelfStocksOnGroupId(final String uid, final String token, final String groupId, final String stockCodes, final String groupVersion) {
        // Batch form of delSelfStockOnGroupId. stockCodes is a single string sent to
        // deleteSlotStocks, and that same string appears in the 910 event key. As with the single
        // delete, groupVersion feeds only applyVersion on the response.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: delSelfStocksOnGroupId groupId:" + groupId + " delStockCodes:" + stockCodes);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:delSelfStocksOnGroupId tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.deleteSlotStocks(callback.getContent(), uid, token, groupId, stockCodes, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:delSelfStocksOnGroupId content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    int versionCount = SelfStockGroupUtils.applyVersion(groupId, groupVersion, content);
                    // The key echoes the whole stockCodes string rather than splitting it, so
                    // subscribers see exactly what was requested.
                    EventBus.getDefault().post(new SelfStockEvent(910, new String[]{groupId, stockCodes}, versionCount, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:delSelfStocksOnGroupId network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 910, requestId));
            }
        });
        connectRequest.setCall(SelfStockRequests.deleteSlotStocks(callback.getContent(), uid, token, groupId, stockCodes, callback));
        return connectRequest;
    }

    /**
     * Sends a group's codes together with a second group id and its codes in one updateSlotVrp
     * call. On success, applyGroupOrders receives both group ids and the body. Its int result is
     * posted under 912 with the four-element key {groupId, stockCodes, toGroupId,
     * toOldStockCodes}. groupVersion is sent but is not part of the key.
     */
    public ConnectRequest updateSelfStocksOnGroupIdExtHold(final String uid, final String token, final String groupId,
                            final String groupVersion, final String stockCodes,
                            final String toGroupId, final String toOldStockCodes) {
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: updateSelfStocksOnGroupIdExtHold groupId:" + groupId + " stockCodes:" + stockCodes + " holdGroupId:" + toGroupId + " holdStockCodes:" + toOldStockCodes);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:updateSelfStocksOnGroupIdExtHold tryDomain:" + domain);
                // All seven values are passed again on a domain retry, in the same order as the
                // first call below.
                connectRequest.setCall(SelfStockRequests.updateSlotVrp(callback.getContent(), uid, token, groupId, groupVersion,
                        stockCodes, toGroupId, toOldStockCodes, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:updateSelfStocksOnGroupIdExtHold content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    // Only the two group ids and the body reach applyGroupOrders; the code strings
                    // are used for the request and the event key alone.
                    int versionCount = SelfStockGroupUtils.applyGroupOrders(groupId, toGroupId, content);
                    EventBus.getDefault().post(new SelfStockEvent(912,
                            new String[]{groupId, stockCodes, toGroupId, toOldStockCodes}, versionCount, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:updateSelfStocksOnGroupIdExtHold network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 912, requestId));
            }
        });

        connectRequest.setCall(SelfStockRequests.updateSlotVrp(callback.getContent(), uid, token, groupId, groupVersion,
                stockCodes, toGroupId, toOldStockCodes, callback));
        return connectRequest;
    }

    public ConnectRequest updateSelfStocksOnGroupIdForLogin(@NonNull final String uid, @NonNull final String token, @NonNull final String groupId,
                            @NonNull final String groupVersion, @NonNull final String stockCodes,
                            final String toGroupId, final String toOldStockCodes) {
        // Sends the same updateSlotVrp request, with the same arguments, as
        // updateSelfStocksOnGroupIdExtHold, but applies nothing locally. The raw body string is
        // posted as data under 923, leaving any parsing to the subscriber. The first five
        // parameters are marked non-null; the two target parameters are not annotated.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: updateSelfStocksOnGroupIdForLogin groupId:" + groupId + " stockCodes:" + stockCodes + " holdGroupId:" + toGroupId + " holdStockCodes:" + toOldStockCodes);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:updateSelfStocksOnGroupIdForLogin tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.updateSlotVrp(callback.getContent(), uid, token, groupId, groupVersion,
                        stockCodes, toGroupId, toOldStockCodes, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:updateSelfStocksOnGroupIdForLogin content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    // Content goes out unparsed, in contrast with 912, which carries the count
                    // from applyGroupOrders.
                    EventBus.getDefault().post(new SelfStockEvent(923,
                            new String[]{groupId, stockCodes, toGroupId, toOldStockCodes}, content, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:updateSelfStocksOnGroupIdForLogin network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 923, requestId));
            }
        });
        connectRequest.setCall(SelfStockRequests.updateSlotVrp(callback.getContent(), uid, token, groupId, groupVersion,
                stockCodes, toGroupId, toOldStockCodes, callback));
        return connectRequest;
    }

    /**
     * Fetches the stocks of one group through getGroupStocks. parseOrderStocks turns the body into
     * a list of SelfStockPo for groupId, with true as its third argument. The list is posted under
     * 913 keyed by groupId.
     */
    public ConnectRequest getSelfStocksOnGroupId(final String uid, final String token, final String groupId) {
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: getSelfStocksOnGroupId groupId:" + groupId);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:getSelfStocksOnGroupId tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.getGroupStocks(callback.getContent(), uid, token, groupId, callback));
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String content = response.body();
                Logger.log(TAG, "self stock:getSelfStocksOnGroupId content:" + content);
                boolean isOK = SelfStockCallback.isStateExpired(content);
                if (!isOK) {
                    // groupId is handed to the parser along with the body, so the produced entries
                    // are tied to the group that was asked for.
                    ArrayList<SelfStockPo> list = SelfStockGroupUtils.parseOrderStocks(groupId, content, true);
                    EventBus.getDefault().post(new SelfStockEvent(913, groupId, list, requestId));
                }
                return isOK;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:getSelfStocksOnGroupId network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 913, requestId));
            }
        });

        connectRequest.setCall(SelfStockRequests.getGroupStocks(callback.getContent(), uid, token, groupId, callback));
        return connectRequest;
    }

    /**
     * Queries a group together with holdGroupId through getGroupStockList. The reply is reduced to
     * a String array by parseOrders and posted under 914 with {groupId, holdGroupId} as key.
     */
    public ConnectRequest getSelfStocksOnGroupIdExtHold(final String uid, final String token, final String groupId, final String holdGroupId) {
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: getSelfStocksOnGroupIdExtHold groupId:" + groupId + " holdGroupId:" + holdGroupId);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:getSelfStocksOnGroupIdExtHold tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.getGroupStockList(callback.getContent(), uid, token, groupId, holdGroupId, callback));
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String content = response.body();
                Logger.log(TAG, "self stock:getSelfStocksOnGroupIdExtHold content:" + content);
                boolean isOK = SelfStockCallback.isStateExpired(content);
                if (!isOK) {
                    // parseOrders reads only the body; neither id is passed in, so the key array
                    // is the only link between the result and the groups asked for.
                    String[] codes = SelfStockGroupUtils.parseOrders(content);
                    EventBus.getDefault().post(new SelfStockEvent(914,
                            new String[]{groupId, holdGroupId}, codes, requestId));
                }
                return isOK;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:getSelfStocksOnGroupIdExtHold network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 914, requestId));
            }
        });
        connectRequest.setCall(SelfStockRequests.getGroupStockList(callback.getContent(), uid, token, groupId, holdGroupId, callback));
        return connectRequest;
    }

    /**
     * Sends oldGroupId and one stock code through SelfStockRequests.hasStocks; the log line labels
     * oldGroupId as the hold group id. A reply that is not expired goes to applyVersionFromInfo
     * with that id, and the resulting int is posted under 915 with {oldGroupId, stockCode} as key.
     */
    public ConnectRequest setSelfStockToHold(final String uid, final String token, final String oldGroupId, final String stockCode) {
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: setSelfStockToHold holdGroupId:" + oldGroupId + " stockCode:" + stockCode);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:setSelfStockToHold tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.hasStocks(callback.getContent(), uid, token, oldGroupId, stockCode, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:setSelfStockToHold content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    int versionCount = SelfStockGroupUtils.applyVersionFromInfo(oldGroupId, content);
                    EventBus.getDefault().post(new SelfStockEvent(915, new String[]{oldGroupId, stockCode}, versionCount, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:setSelfStockToHold network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 915, requestId));
            }
        });
        connectRequest.setCall(SelfStockRequests.hasStocks(callback.getContent(), uid, token, oldGroupId, stockCode, callback));
        return connectRequest;
    }

    /**
     * 主动取消某股票的钉
     */
    public ConnectRequest cancelSelfStockHold(final String uid, final String token, final String oldGroupId, final String stockCode) {
        // Sends the same pair of values as setSelfStockToHold, but through hasCodeStocks.
        // applyVersionOnState1 runs on the body before the event is posted. The 916 event carries
        // the raw body string, not a parsed result, so subscribers see the reply as received.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: cancelSelfStockHold holdGroupId:" + oldGroupId + " stockCode:" + stockCode);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:cancelSelfStockHold tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.hasCodeStocks(callback.getContent(), uid, token, oldGroupId, stockCode, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:cancelSelfStockHold content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    // Runs before the post, so any local change it makes is already done when
                    // subscribers receive the 916 event.
                    SelfStockGroupUtils.applyVersionOnState1(oldGroupId, content);
                    EventBus.getDefault().post(new SelfStockEvent(916, new String[]{oldGroupId, stockCode}, content, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:cancelSelfStockHold network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 916, requestId));
            }
        });
        connectRequest.setCall(SelfStockRequests.hasCodeStocks(callback.getContent(), uid, token, oldGroupId, stockCode, callback));
        return connectRequest;
    }

    /**
     * 获取多组中的股票
     */
    public ConnectRequest getSelfStocksOnGroupIds(@NonNull final String uid, @NonNull final String token, @NonNull final String groupIds) {
        // Fetches several groups at once through getSlotStocks, with groupIds as a single string.
        // parseGroupStocks is called with null as its second argument; that is the only parsing
        // difference from getSelfStocksOnGroupIdsForLogin. The result array is posted under 926
        // keyed by the groupIds string.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: getSelfStocksOnGroupIds groupIds:" + groupIds);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:getSelfStocksOnGroupIds tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.getSlotStocks(callback.getContent(), uid, token, groupIds, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:getSelfStocksOnGroupIds content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    // Null takes the place of the local hold group id that the login variant
                    // supplies.
                    Object[] obj = SelfStockGroupUtils.parseGroupStocks(content, null);
                    EventBus.getDefault().post(new SelfStockEvent(926,
                            groupIds, obj, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:getSelfStocksOnGroupIds network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 926,
                        requestId));
            }
        });
        connectRequest.setCall(SelfStockRequests.getSlotStocks(callback.getContent(), uid, token, groupIds, callback));
        return connectRequest;
    }

    /**
     * 登录后查询后台多组中的股票
     */
    public ConnectRequest getSelfStocksOnGroupIdsForLogin(@NonNull final String uid, @NonNull final String token, @NonNull final String groupIds,
                            final String localHoldGroupId) {
        // Sends exactly the same getSlotStocks request as getSelfStocksOnGroupIds.
        // localHoldGroupId never reaches the server; it only steers parseGroupStocks. The event
        // uses 917 and a two-element key {groupIds, localHoldGroupId}, so the caller's local id
        // travels back with the parsed result.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: getSelfStocksOnGroupIdsForLogin groupIds:" + groupIds);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:getSelfStocksOnGroupIdsForLogin tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.getSlotStocks(callback.getContent(), uid, token, groupIds, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:getSelfStocksOnGroupIdsForLogin content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    // The same body parsed here with a non-null second argument can give a
                    // different array than the 926 path.
                    Object[] obj = SelfStockGroupUtils.parseGroupStocks(content, localHoldGroupId);
                    EventBus.getDefault().post(new SelfStockEvent(917,
                            new String[]{groupIds, localHoldGroupId}, obj, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:getSelfStocksOnGroupIdsForLogin network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 917,
                        requestId));
            }
        });
        connectRequest.setCall(SelfStockRequests.getSlotStocks(callback.getContent(), uid, token, groupIds, callback));
        return connectRequest;
    }

    /**
     * Adds stockCodes to the groups listed in groupIds in one addSlotMgRp call. A body that is not
     * expired goes to syncGroupInfos, and its Boolean is posted under 918 with {groupIds,
     * stockCodes} as key.
     */
    public ConnectRequest addSelfStocksOnGroupIds(@NonNull final String uid, @NonNull final String token,
                            @NonNull final String groupIds, @NonNull final String stockCodes) {
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: addSelfStocksOnGroupIds groupIds:" + groupIds + " stockCodes:" + stockCodes);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:addSelfStocksOnGroupIds tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.addSlotMgRp(callback.getContent(), uid, token, groupIds, stockCodes, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:addSelfStocksOnGroupIds content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    // syncGroupInfos reads only the body; the requested ids and codes are not
                    // passed in and appear only in the event key.
                    boolean result = SelfStockGroupUtils.syncGroupInfos(content);
                    EventBus.getDefault().post(new SelfStockEvent(918,
                            new String[]{groupIds, stockCodes}, result, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:addSelfStocksOnGroupIds network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 918,
                        requestId));
            }
        });
        connectRequest.setCall(SelfStockRequests.addSlotMgRp(callback.getContent(), uid, token, groupIds, stockCodes, callback));
        return connectRequest;
    }

    /**
     * Same as addSelfStocksOnGroupIds, except the request goes through addSlotMgNoRp and the event
     * uses 925.
     */
    public ConnectRequest addSelfStocksToBottomOnGroupIds(@NonNull final String uid, @NonNull final String token,
                            @NonNull final String groupIds, @NonNull final String stockCodes) {
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: addSelfStocksToBottomOnGroupIds groupIds:" + groupIds + " stockCodes:" + stockCodes);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:addSelfStocksToBottomOnGroupIds tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.addSlotMgNoRp(callback.getContent(), uid, token, groupIds, stockCodes, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:addSelfStocksToBottomOnGroupIds content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    boolean result = SelfStockGroupUtils.syncGroupInfos(content);
                    EventBus.getDefault().post(new SelfStockEvent(925,
                            new String[]{groupIds, stockCodes}, result, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:addSelfStocksToBottomOnGroupIds network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 925,
                        requestId));
            }
        });
        connectRequest.setCall(SelfStockRequests.addSlotMgNoRp(callback.getContent(), uid, token, groupIds, stockCodes, callback));
        return connectRequest;
    }

    /**
     * Removes stockCodes from the groups in groupIds with deleteSlotMg. The response handling
     * matches the two batch adds: syncGroupInfos, then a Boolean event, here under 919.
     */
    public ConnectRequest delSelfStocksOnGroupIds(@NonNull final String uid, @NonNull final String token,
                            @NonNull final String groupIds, @NonNull final String stockCodes) {
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: delSelfStocksOnGroupIds groupIds:" + groupIds + " stockCodes:" + stockCodes);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:delSelfStocksOnGroupIds tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.deleteSlotMg(callback.getContent(), uid, token, groupIds, stockCodes, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:delSelfStocksOnGroupIds content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    // The same syncGroupInfos step as the batch adds, so after any of the three
                    // batch calls the local state is updated from the body in the same way.
                    boolean result = SelfStockGroupUtils.syncGroupInfos(content);
                    EventBus.getDefault().post(new SelfStockEvent(919,
                            new String[]{groupIds, stockCodes}, result, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:delSelfStocksOnGroupIds network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 919,
                        requestId));
            }
        });
        connectRequest.setCall(SelfStockRequests.deleteSlotMg(callback.getContent(), uid, token, groupIds, stockCodes, callback));
        return connectRequest;
    }

    /**
     * Sends a group id and version, plus a hold group id and version, to queryGroupValue. The same
     * four values go, with the body, to parseGroupUpdate. They also form the key of the 920 event,
     * in the order {groupId, groupVersion, holdGroupId, holdGroupVersion}.
     */
    public ConnectRequest getSelfStocksOnGroupIdByVersion(final String uid, final String token, final String groupId, final String groupVersion,
                            final String holdGroupId, final String holdGroupVersion) {
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: getSelfStocksOnGroupIdByVersion groupId:" + groupId
                + "groupVersion:" + groupVersion + " holdGroupId:" + holdGroupId + " holdGroupVersion:" + holdGroupVersion);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:getSelfStocksOnGroupIdByVersion tryDomain:" + domain);
                connectRequest.setCall(SelfStockRequests.queryGroupValue(callback.getContent(), uid, token, groupId,
                        groupVersion, holdGroupId, holdGroupVersion, callback));
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:getSelfStocksOnGroupIdByVersion content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    // The parser gets the caller's versions, not values echoed by the server, so
                    // the result is computed against what was sent.
                    Object[] ret = SelfStockGroupUtils.parseGroupUpdate(content, groupId, groupVersion, holdGroupId, holdGroupVersion);
                    EventBus.getDefault().post(new SelfStockEvent(920,
                            new String[]{groupId, groupVersion, holdGroupId, holdGroupVersion}, ret, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:getSelfStocksOnGroupIdByVersion network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 920,
                        requestId));
            }
        });
        connectRequest.setCall(SelfStockRequests.queryGroupValue(callback.getContent(), uid, token, groupId,
                groupVersion, holdGroupId, holdGroupVersion, callback));
        return connectRequest;
    }

    /**
     * Fetches a stock list for cid through getGszTa. Unlike the other methods, it sends neither
     * uid nor token. The body is parsed by parseSlistStocks under the fixed group key
     * "othersGroup" with false as the third argument. The list is posted under 921 keyed by cid.
     */
    public ConnectRequest getOtherSelfStocks(final String cid) {
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.log(TAG, "self stock request: getOtherSelfStocks cid:" + cid);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:getOtherSelfStocks tryDomain:" + domain);
                // Same request as the initial one below, rebuilt against the newly stored content.
                Call call = SelfStockRequests.getGszTa(callback.getContent(), cid, callback);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:getOtherSelfStocks content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    // The fixed key "othersGroup" is used whatever cid was asked for; cid reaches
                    // subscribers only through the event key.
                    ArrayList<SelfStockPo> list = SelfStockGroupUtils.parseSlistStocks("othersGroup", content, false);
                    EventBus.getDefault().post(new SelfStockEvent(921, cid, list, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:getOtherSelfStocks network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 921, requestId));
            }
        });

        connectRequest.setCall(SelfStockRequests.getGszTa(callback.getContent(), cid, callback));
        return connectRequest;
    }

    /**
     * Looks up a stock count for uid, without a token.
     */
    public ConnectRequest getDefaultGroupStockCount(final String uid) {
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        // Encoded once, before the callback exists. Only this encoded form is sent to getGszCount,
        // on the first call and on each rebuilt one. The log line and the 928 event keep the raw
        // uid.
        final String emuid = UidEncoder.encode(uid);
        Logger.log(TAG, "self stock request: getDefaultGroupStockCount uid:" + uid);

        final SelfStockCallback<String> callback = new SelfStockCallback<String>("Myfavor");
        callback.setListener(new DomainCallback<String>() {
            @Override
            public void onTryDomain(String domain) {
                callback.setContent(domain);
                Logger.log(TAG, "self stock:getDefaultGroupStockCount tryDomain:" + domain);
                Call call = SelfStockRequests.getGszCount(callback.getContent(), emuid, callback);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> resp) {
                String content = resp.body();
                Logger.log(TAG, "self stock:getDefaultGroupStockCount content:" + content);
                boolean expired = SelfStockCallback.isStateExpired(content);
                if (!expired) {
                    // The int from getCount is posted as the event data, keyed by the raw uid
                    // rather than the encoded one.
                    int count = SelfStockGroupUtils.getCount(content);
                    EventBus.getDefault().post(new SelfStockEvent(928, uid, count, requestId));
                }
                return expired;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = EMCallback.getErrorCode(t);
                }
                Logger.log(TAG, "self stock:getDefaultGroupStockCount network errorCode:" + errorCode);
                EventBus.getDefault().post(new SelfStockEvent(-1, 928, requestId));
            }
        });

        // Uses the encoded uid captured above, matching what onTryDomain sends on later domains.
        connectRequest.setCall(SelfStockRequests.getGszCount(callback.getContent(), emuid, callback));
        return connectRequest;
    }
}
