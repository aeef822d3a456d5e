package com.elveza.android.gubainfo.model.home;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.gubainfo.network.bean.home.HomeDynamicReq;
import com.elveza.android.gubainfo.network.bean.home.HomeDynamicResp;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.AppInfo;
import com.elveza.service.guba.api2.GubaApiImpl;

/**
 * Pages through the home dynamic feed of one info type (all, news, notice, report). A refresh
 * reloads from the top; more continues from the condition that the last page returned.
 */
public class HomeDynamicListReqModel extends PagedListModel<HomeDynamicResp.Data, HomeDynamicResp.Item> {

    private static final int PAGE_SIZE = 20;

    private String requestType = "";
    private String userId;
    private String selfStocks;
    private String condition;

    public HomeDynamicListReqModel(boolean canGetMore, DataListener callback) {
        super(canGetMore, callback);
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    /**
     * The logged-in user, or the self stocks ("code_market,...") of a guest, that the feed is
     * built for.
     */
    public void setReqParams(String userId, String selfStocks) {
        this.userId = userId;
        this.selfStocks = selfStocks;
    }

    public String getUserId() {
        return userId;
    }

    public String getSelfStocks() {
        return selfStocks;
    }

    private ConnectRequest fetch(boolean reload) {
        HomeDynamicReq.Args args = new HomeDynamicReq.Args();
        args.setUid(userId);
        args.setInfoTypeStr(requestType);
        args.setDeviceId(AppInfo.getDeviceId());
        args.setReload(reload);
        args.setCondition(reload ? "" : condition);
        args.setPageSize(PAGE_SIZE);
        args.setSecurities(selfStocks);
        return GubaApiImpl.getInstance().fetch(args);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return fetch(true);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return fetch(false);
    }

    @Override
    protected boolean fillListData(HomeDynamicResp.Data result, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        if (result == null || result.getItems() == null) {
            return false;
        }
        condition = result.getCondition();
        dataList.addAll(result.getItems());
        return result.getItems().size() > 0;
    }
}
