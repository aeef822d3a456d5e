/*
 * Shows a titled carousel section whose pages come from a SpecialSczpItem passed in through
 * fragment arguments. initViews runs first: it plugs in SczpCarouselAdapter through a factory,
 * routes clicks on SczpItem pages to handleAdClick and sets an empty placeholder list. loadData
 * then reads the item back from the arguments, binds the header and bottom tip, and converts the
 * item's data entries into SczpItem carousel items. A click logs the item's info code, then either
 * opens its jump URL or hands the info code to ContentRouter, depending on the item's type.
 */
package com.elveza.android.berlin.fragment.special.sczp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.ad.AbsCarouselAdapder;
import com.elveza.android.ad.AdItem;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.berlin.fragment.special.AbsSpecialSimpleFragment;
import com.elveza.android.berlin.fragment.special.binder.SpecialBinder;
import com.elveza.android.berlin.util.ContentRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.sdk.home.bean.special.SpecialSczpItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpecialSczpFragment extends AbsSpecialSimpleFragment {

    private SpecialSczpItem sczpItem;

    /**
     * The item, mode flag and index are packed by createArgs; loadData reads them back from the
     * same Bundle.
     */
    public static SpecialSczpFragment newInstance(SpecialSczpItem item, boolean rjMode, int index) {
        SpecialSczpFragment fragment = new SpecialSczpFragment();
        fragment.setArguments(createArgs(item, rjMode, index));
        return fragment;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);

        adView.setCarouseAdapterFactory(new AdapterFactory());

        adView.setOnAdClickListener(new CarouseAdView.OnAdClickListener() {
            @Override
            public void onAdClick(View v, int position, AdItem item) {
                // Clicks on any other AdItem type are ignored here.
                if (item instanceof SczpItem) {
                    handleAdClick(v, (SczpItem) item);
                }
            }
        });
        //设置占位数据
        List<AdItem> placeholderList = new ArrayList<>();
        // Gives the carousel an empty list before loadData supplies real items.
        adView.setData(placeholderList);

    }

    /**
     * item点击的处理
     */
    public void handleAdClick(View v, SczpItem item) {

        //log event
        if (StringUtils.isNotEmpty(item.getLogEventTag())) {
            EMLogEvent.w("page.shouye", item.getLogEventTag());
        }

        String jumpType = item.getType();

        // Type "1" opens jumpUrl in the browser; any other value, including null, goes to
        // routeByType with the info code, e.g. type "2" routes infoCode with type "2".
        if ("1".equals(jumpType)) {
            BrowserUtil.openUrl(v.getContext(), item.getJumpUrl());
        } else {
            ContentRouter.routeByType(v.getContext(), item.getInfoCode(), jumpType, false);
        }
    }

    @Override
    public void loadData() {

        //从bundle中读取数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            // State is restored from the arguments before "KEY_DATA" is read; with no arguments
            // sczpItem keeps its previous value.
            restoreState(bundle);
            sczpItem = bundle.getParcelable("KEY_DATA");
        }

        //1.数据是否为空
        if (sczpItem == null) {
            return;
        }
        // A null data list returns before any binding, so the header, bottom area and placeholder
        // carousel stay as they were.
        if (sczpItem.getData() == null) {
            return;
        }

        //2.显示更新
        //header
        SpecialBinder.getInstance().
                bindHeader(header, headWidth, sczpItem.getTitle(), sczpItem.getSubTitle()).
                bindBottom(bottomLayout, rjMode, sczpItem.getTip(), sczpItem.getTipJumpUrl());
        //content
        adView.setData(buildCarouselItems(sczpItem));

    }

    private List<AdItem> buildCarouselItems(SpecialSczpItem infoItem) {
        // Null or empty input yields null, not an empty list.
        if (infoItem == null || CollectionUtils.isEmpty(infoItem.getData())) {
            return null;
        }

        List<SpecialSczpItem.DataItem> dataItemList = infoItem.getData();
        int size = dataItemList.size();
        List<AdItem> itemList = new ArrayList<>(size);


        // Null entries are skipped, so three entries with a null in the middle give two items, and
        // later items move down one position.
        for (int position = 0; position < size; position++) {
            SpecialSczpItem.DataItem dataItem = dataItemList.get(position);
            if (dataItem != null) {
                SczpItem item = new SczpItem();
                // The same image URL fills both fields, so getWhiteImageUrl and getBlackImageUrl
                // return identical values.
                item.setThumbUrl(dataItem.getImgUrl());//暂时用整张作为缩略图
                item.setImageUrl(dataItem.getImgUrl());
                item.setJumpUrl(dataItem.getNewsJumpUrl());
                item.setTitle(dataItem.getNewsTitle());
                item.setInfoCode(dataItem.getInfoCode());
                item.setType(dataItem.getType());
                itemList.add(item);
            }
        }
        return itemList;
    }

    /**
     * 轮播适配器构造
     */
    public static class AdapterFactory implements AbsCarouselAdapder.AdapterFactory {
        @Override
        public AbsCarouselAdapder onCreateAdapter(Context context) {
            // Called by the carousel whenever it needs an adapter, giving it this package's page
            // layout.
            return new SczpCarouselAdapter(context);
        }
    }


    /**
     * item
     */
    public static class SczpItem implements AdItem {

        /**
         * Filled only through the setters by buildCarouselItems; several AdItem getters below read
         * these fields under different names.
         */
        private String imageUrl;
        private String thumbUrl;
        private String jumpUrl;
        private String title;
        private String type;
        private String infoCode;


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getInfoCode() {
            return infoCode;
        }

        public void setInfoCode(String infoCode) {
            this.infoCode = infoCode;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        // ----------------- 实现方法 ----------------------
        @Override
        public String getWhiteImageUrl() {
            // Returns imageUrl, the field set from the entry's image URL.
            return imageUrl;
        }

        @Override
        public String getBlackImageUrl() {
            return thumbUrl;
        }

        @Override
        public String getJumpUrl() {
            return jumpUrl;
        }

        @Override
        public String getLogEventTag() {
            // The info code serves as the log tag, so both click paths log it, and skip logging
            // when it is null or empty.
            return infoCode;
        }

        // ----------------- 以下方法暂不用 ----------------------

        @Override
        public String getImageUrl() {
            // This and the remaining AdItem methods return null, false or 0, or do nothing.
            return null;
        }

        @Override
        public EmAppLogEventInfo getExposureLogEvent() {
            return null;
        }

        @Override
        public EmAppLogEventInfo getClickLogEvent() {
            return null;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public boolean isClosed() {
            return false;
        }

        @Override
        public void close() {
        }

        @Override
        public void resetClosed() {
        }

        @Override
        public String getEndTime() {
            return null;
        }

        @Override
        public Map<String, String> getPermission() {
            return null;
        }

        @Override
        public String group() {
            return null;
        }

        @Override
        public int weight() {
            return 0;
        }

        @Override
        public String getStartTime() {
            return null;
        }

        @Override
        public String getExtraInfo() {
            return null;
        }
    }
}
