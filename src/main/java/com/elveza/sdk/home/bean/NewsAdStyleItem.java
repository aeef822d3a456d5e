/*
 * Ad feed item for types 2001 and 2004. parseItem deserializes an ImageAdResult, keeps its whole
 * ad list in fullList, shows the first ad as data and takes the ad position id as the info code.
 * permissionFilter later narrows fullList through AdScheduleFilter and picks one valid ad at
 * random as data, returning null when none remain. Display URLs are derived lazily from data via
 * MultiImage and cached.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.AdScheduleFilter;
import com.elveza.sdk.home.ItemTypes;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

@ItemTypes(value = {2001, 2004})
public class NewsAdStyleItem extends BaseFlowItem implements MultiImage.IMultiImage {


    @Nullable ImageAdData data;

    // Every ad from the response; permissionFilter draws from this list, while data holds the one
    // ad shown.
    List<ImageAdData> fullList;

    @Nullable
    public ImageAdData getData() {
        return data;
    }

    public void setFullList(List<ImageAdData> fullList) {
        this.fullList = fullList;
    }

    public void setData(@Nullable ImageAdData data) {
        this.data = data;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        NewsAdStyleItem newsStyleItem = (NewsAdStyleItem) o;

        // orderNumber comes from the base class, so two ads with equal data but different order
        // numbers are unequal.
        if(newsStyleItem.orderNumber != orderNumber){
            return false;
        }

        return data != null ? data.equals(newsStyleItem.data) : newsStyleItem.data == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject item) {
        ImageAdResult imageAdResult = JsonUtil.fromJson(item.toString(), ImageAdResult.class);
        if (imageAdResult != null && !CollectionUtils.isEmpty(imageAdResult.getAdlist())) {
            NewsAdStyleItem newsAdStyleItem = new NewsAdStyleItem();
            newsAdStyleItem.setFullList(imageAdResult.getAdlist());
            // The first ad is the default until permissionFilter replaces it.
            newsAdStyleItem.setData(imageAdResult.getAdlist().get(0));
            newsAdStyleItem.setInfoCode(imageAdResult.getAdpositionid());
            return new BaseFlowItem[] {newsAdStyleItem};
        } else {
            return null;
        }
    }


    @Override
    public int imageType() {
        return MultiImage.getItemImageType(imgList());
    }

    // Cache filled on the first imgList() call and kept after that.
    @Nullable
    List<String> imgList;

    @Override
    public List<String> imgList() {
        if (imgList == null) {
            // With no data the cache becomes an empty list, so imageType() reports
            // ITEM_IMAGE_NONE.
            imgList = data != null ? MultiImage.getImgList(data.getImageurl(), data.getImgUrlList())
                : Collections.<String>emptyList();
        }
        return imgList;
    }

    @Override
    public boolean isSupportRemove() {
        return false;
    }

    public BaseFlowItem permissionFilter() {
        List<ImageAdData> validList = AdScheduleFilter.filterValid(fullList);
        if (!CollectionUtils.isEmpty(validList)) {
            // Uniform pick: with 3 valid ads, nextInt(3) gives index 0, 1 or 2.
            Random random = new Random();
            setData(validList.get(random.nextInt(validList.size())));
            // Returns this same instance with data replaced, so the caller keeps a single item.
            return this;
        } else {
            return null;
        }
    }
}
