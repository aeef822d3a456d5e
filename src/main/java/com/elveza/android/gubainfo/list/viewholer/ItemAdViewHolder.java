/*
 * Builds or recycles a list row that shows the banner ad attached to a post. The static getView
 * reuses the holder kept in the row's tag, or inflates a new one and tags the row with it. It
 * binds only when the list element is a PostArticle with an ItemAd. Binding reports a show, loads
 * the image, opens the ad on tap, and on close tells PostListBannerManager before forwarding
 * action code 13 with the article to the item-content listener.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IdRes;

import com.elveza.android.ad.ClosableLayout;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.manager.PostListBannerManager;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.ImageLoader;
import com.elveza.home.bean.GubaComplexAd;

import java.util.List;

/**
 * @describe 帖子列表广告
 */
public class ItemAdViewHolder {

    private GListAdapter.OnItemContentClickListener onItemContentClickListener;   // Item内部视图点击监听
    private View view;
    private ClosableLayout closableLayout;
    private ImageView imageView;    // 广告图片

    private ItemAdViewHolder(LayoutInflater inflater, GListAdapter.OnItemContentClickListener onItemContentClickListener) {
        this.onItemContentClickListener = onItemContentClickListener;
        // Inflated with a null root, so the adapter attaches the returned view and the XML root's
        // layout params are not applied here.
        view = inflater.inflate(R.layout.ui_gubainfo_item_ad, null);

        closableLayout = findViewById(R.id.layout_close);
        imageView = findViewById(R.id.ad_image_view);
    }

    public static View getView(LayoutInflater inflater, int position, List list, View convertView, GListAdapter.OnItemContentClickListener onItemContentClickListener) {

        ItemAdViewHolder viewHolder;
        // The instanceof check lets a recycled row that belongs to another holder type fall
        // through to a fresh inflate, instead of failing on the cast.
        if (convertView != null && convertView.getTag() instanceof ItemAdViewHolder) {
            viewHolder = (ItemAdViewHolder) convertView.getTag();
        } else {
            viewHolder = new ItemAdViewHolder(inflater, onItemContentClickListener);
            convertView = viewHolder.getView();
            convertView.setTag(viewHolder);
        }

        // If the element is not a PostArticle or has no ad, nothing is rebound and a recycled row
        // keeps its earlier content.
        Object object = list.get(position);
        if (object instanceof PostArticle) {
            PostArticle postArticle = (PostArticle) object;
            GubaComplexAd.ItemAd itemAd = postArticle.getItemAd();
            if (itemAd != null) {
                viewHolder.bindData(itemAd, position, postArticle);
            }
        }

        return convertView;
    }

    private View getView() {
        return view;
    }

    private void bindData(final GubaComplexAd.ItemAd data, final int position, PostArticle article) {

        // This runs on every bind, so a row scrolled back into view reports a show again.
        PostListBannerManager.onShow(data);

        ImageLoader.loadImage(PostListBannerManager.getImgUrl(data), imageView, null);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostListBannerManager.onClick(v.getContext(), data);
            }
        });

        closableLayout.setCloseVisible(PostListBannerManager.canClose(data));
        // Built on each bind so the close callback reports the position and article bound most
        // recently, not those of an earlier use of the recycled row.
        final GListAdapter.OnContentClickListener listener = new GListAdapter.OnContentClickListener(position, onItemContentClickListener, 13, article);
        closableLayout.setOnCloseListener(new ClosableLayout.OnCloseListener() {
            @Override
            public void onClose() {
                // The manager is closed first; the listener then receives the ClosableLayout as
                // the clicked view.
                PostListBannerManager.close();
                listener.onClick(closableLayout);
            }
        });
    }

    /**
     * The return type is inferred from the assignment target, which removes casts at the call
     * sites.
     */
    private <T extends View> T findViewById(@IdRes int id) {
        return view.findViewById(id);
    }

}
