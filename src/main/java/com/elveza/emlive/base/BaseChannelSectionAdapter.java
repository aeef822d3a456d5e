/*
 * Base RecyclerView adapter for channel sections, built on BaseQuickAdapter. Each item's site type
 * picks its view type: 1 gives a banner row, 2 gives a normal row whose layout comes from
 * sectionType, and any other value falls back to the parent adapter. Binding goes through one
 * dispatch method; payload updates are passed on only for banner rows. Subclasses supply item,
 * banner and banner-payload binding.
 */
package com.elveza.emlive.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.Channel;

import java.util.List;

public abstract class BaseChannelSectionAdapter<T extends Channel, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    protected int sectionType;

    protected BaseChannelSectionAdapter() {
        super(null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast makes this call resolve to the BaseViewHolder overload below, so all binding
        // goes through one switch.
        onBindViewHolder((K) viewHolder, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        convertWithPayloads((K) viewHolder, i, list);
    }

    // siteType 1 -> banner (1092)，siteType 2 -> 普通条目 (1093)
    @Override
    protected int getDefItemViewType(int i) {
        T entity = mData.get(i);
        switch (entity.getSiteType()) {
            case 1:
                // Banner rows get 1092 and normal rows 1093; any other site type returns 0 and
                // uses the parent adapter's default view holder.
                return 1092;
            case 2:
                return 1093;
            default:
                return 0;
        }
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1093) {
            // sectionType is passed to getItemView as a layout resource, so a subclass must set it
            // before normal rows are created.
            return createBaseViewHolder(getItemView(sectionType, parent));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int i) {
        switch (helper.getItemViewType()) {
            case 1092:
                // The banner binder gets null data; subclasses must supply the banner items
                // themselves.
                bindBanner(helper, null);
                break;
            case 1093:
                // Header rows shift positions: with one header, layout position 3 binds mData[2].
                convertItem(helper, mData.get(helper.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            default:
                super.onBindViewHolder((K) helper, i);
                break;
        }
    }

    public void convertWithPayloads(K helper, int i, List<Object> payloads) {
        // Without payloads the row is fully rebound; with payloads only banner rows react, and
        // other rows are left as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(helper, i);
        } else if (helper.getItemViewType() == 1092) {
            convertBannerPayload(helper, payloads);
        }
    }

    @Override
    protected void convert(K helper, T item) {
        convertItem(helper, item);
    }

    protected abstract void convertItem(BaseViewHolder helper, T item);

    protected abstract void convertBannerPayload(K helper, List<Object> payloads);

    protected abstract void bindBanner(BaseViewHolder helper, List<BannerItem> data);
}
