/*
 * Loads one user's dynamic feed through the guba API and turns the raw Dynamic response into a
 * GDynamic for the list layer. buildRequest sends a single call using the login uid and the viewed
 * user's id. onAsyncHandleData then copies the status fields and the section lists, converting
 * only the hot posts item by item. fillListData finally replaces the shared dataList with that
 * single response object, so the list holds one aggregate entry rather than one row per post.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.module;

import com.elveza.android.display.model.AsyncListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.GDynamic;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.GDynamicData;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.PostDataAdapter;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.bean.Dynamic;
import com.elveza.service.guba.bean.DynamicData;

import java.util.ArrayList;
import java.util.List;

public class DynamicListReqModel extends AsyncListModel<Dynamic, GDynamic, GDynamic> {

    private DataListener callback;
    private String loginUid;
    private String otherUserId ;
    /**
     * 构造函数
     *
     * @param callback 数据返回监听
     */
    public DynamicListReqModel(String loginUid, String otherUserId, boolean loadMoreEnabled, DataListener callback) {
        // The listener is passed to the superclass and also kept in a field here.
        super(loadMoreEnabled, callback);
        this.callback = callback;
        this.loginUid = loginUid;
        this.otherUserId =  otherUserId;
    }

    @Override
    protected int buildMoreRequest() {
         return 0;
    }

    @Override
    protected int buildRequest() {
        // Returns the request id taken from the API result, for the superclass to track.
        return GubaApiImpl.getInstance().requestUserDynamic( loginUid , otherUserId).requestId;
    }

    @Override
    protected GDynamic onAsyncHandleData(Dynamic aResp, boolean isLoadMore) {
        if(aResp == null){
            return null;
        }

        GDynamic mGDynamic = new GDynamic();
        mGDynamic.setCode(aResp.getCode());
        mGDynamic.setMessage(aResp.getMessage());
        mGDynamic.setCostTime(aResp.getCostTime());
        mGDynamic.setReserve(aResp.getReserve());
        if(null == aResp.getDynamicData()){
            mGDynamic.setgDynamicData(null);
            return mGDynamic;
        }
        DynamicData mDynamicData = aResp.getDynamicData();
        GDynamicData gDynamicData = new GDynamicData();

        if(mDynamicData.getRecentPosition() == null){
            gDynamicData.setRecentPosition(null);
        }else {
            gDynamicData.setRecentPosition(mDynamicData.getRecentPosition());
        }

        if(mDynamicData.getSelfStockList() == null){
            gDynamicData.setSelfStockList(null);
        }else {
            gDynamicData.setSelfStockList(mDynamicData.getSelfStockList());
        }

        if(mDynamicData.getQaList() == null){
            gDynamicData.setQaList(null);
        }else {
            gDynamicData.setQaList(mDynamicData.getQaList());
        }

        if(mDynamicData.getCfhList() == null){
            gDynamicData.setCfhList(null);
        }else {
            gDynamicData.setCfhList( mDynamicData.getCfhList());
        }

        if(mDynamicData.getHotPostList() == null){
            gDynamicData.setHotPostList(null);
        }else {
            if(mDynamicData.getHotPostList() == null){
                gDynamicData.setHotPostList(null);
            }else {
                // The hot post list is raw, so each element goes through
                // PostDataAdapter.changeDataType to become a GInfoData. A three-post list gives a
                // three-item list in the same order.
                List hotPostList = mDynamicData.getHotPostList();
                List<GInfoData> mGInfoData = new ArrayList<>();
                for(int i = 0; i< hotPostList.size(); i++){
                    PostDataAdapter gInfoData = new PostDataAdapter();
                    mGInfoData.add(gInfoData.changeDataType(hotPostList.get(i)));
                }
                gDynamicData.setHotPostList(mGInfoData);
            }
        }
        mGDynamic.setgDynamicData(gDynamicData);


        return mGDynamic;
    }

    @Override
    protected boolean fillListData(GDynamic respData, boolean isLoadMore) {
        if (respData == null) {
            return false;
        }
        dataList.clear();
        dataList.add(respData);
        return false;
    }
}
