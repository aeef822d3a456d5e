/*
 * Holds a type-1100 feed item made of a title and a list of IpoData rows, filled by deserializing
 * the whole JSON object through JsonUtil. parseItem returns a one-element array only when rows is
 * non-empty, and null otherwise. equals and hashCode extend the base comparison with rows and
 * title.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.ItemTypes;

import java.util.List;

import org.json.JSONObject;

@ItemTypes(value = 1100)
public class IpoStyleItem extends BaseFlowItem {
    @Nullable
    List<IpoData> rows;
    @Nullable
    String title;

    @Nullable
    public List<IpoData> getRows() {
        return rows;
    }

    @Nullable
    public String getTitle() {
        return title;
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

        IpoStyleItem ipoData = (IpoStyleItem) o;

        // Rows match through List.equals, so both order and each IpoData's own equals decide the
        // result.
        if (rows != null ? !rows.equals(ipoData.rows) : ipoData.rows != null) {
            return false;
        }
        return title != null ? title.equals(ipoData.title) : ipoData.title == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (rows != null ? rows.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject item) {
        // A new instance is deserialized from the item's text, and the receiver's own fields are
        // left unchanged.
        IpoStyleItem ipoStyleItem = JsonUtil.fromJson(item.toString(), IpoStyleItem.class);
        if (ipoStyleItem != null && !CollectionUtils.isEmpty(ipoStyleItem.getRows())) {
            return new BaseFlowItem[]{ipoStyleItem};
        }
        return null;
    }
}
