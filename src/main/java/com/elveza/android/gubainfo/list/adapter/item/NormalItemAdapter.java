/*
 * Fills one article row of a RecyclerView list from a GInfoData item. bindData first lets the
 * SliceBinder bind whatever slices it holds. It then sets the title, the type tag, the four-line
 * content and the picture grid itself, and last installs a row click that opens
 * GubaContentActivity. The private helpers below bind named slices (retweet, publish-from, header,
 * footer, last reply time) by calling bindData on them directly. Activities are launched through a
 * Fragment when one is stored in the holder's context map under $thisFragment, and through the
 * plain view context otherwise.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveza.android.data.DataKey;
import com.elveza.android.display.slice.ItemViewSlice;
import com.elveza.android.display.slice.SliceBinder;
import com.elveza.android.gubainfo.activity.GubaContentActivity;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.ui.NineGridLayout;
import com.elveza.android.gubainfo.ui.list.SpannableTextView;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.gubalib.R;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

public class NormalItemAdapter extends ItemViewAdapter<GInfoData> {

    /**
     * Key for an optional Fragment in each holder's context map. This adapter and
     * FooterItemViewSlice both read it, and when it is present they start GubaContentActivity with
     * fragment.startActivityForResult and request code 888, so that fragment gets the result.
     */
    public static final DataKey<Fragment> $thisFragment = DataKey.of("$thisFragment");

    /**
     * One binder per adapter instance, shared by every row this adapter binds.
     */
    private SliceBinder<GInfoData> itemViewSliceManager = new SliceBinder<>();

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_list_article;
    }

    @Override
    public void bindData(final RecyclerViewHolder viewHolder, final GInfoData data, int position) {
        // Slices are bound before the adapter writes its own views, so anything the slices set on
        // shared views is followed by the writes below.
        itemViewSliceManager.bindSlices(viewHolder, data, position);

        setTextWithShowHide((TextView) viewHolder.findView(R.id.txt_title), data.getTitle());

        setIsTop(viewHolder, data, position);

        SpannableTextView txtContent = (SpannableTextView) viewHolder.findView(R.id.txt_content);
        // The line cap is applied again on every bind because holders are recycled and may carry
        // another setting from an earlier item.
        txtContent.setMaxLines(4);
        setTextWithShowHide(txtContent, data.getText());

        bindNineGridView(viewHolder, data, position);

        // A new listener replaces the old one on each bind, so a recycled row never opens the
        // previous item's post; data and viewHolder are captured as finals for that reason.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostArticle postArticle = data.getSourceData();

                Context context = viewHolder.itemView.getContext();
                Fragment fragment = viewHolder.getContextMap().get($thisFragment);

                Intent intent = new Intent(context, GubaContentActivity.class);
                // These extra keys are the same ones FooterItemViewSlice uses for the same
                // activity, so both entry points open the post identically.
                intent.putExtra("mainpostid", postArticle.getPost_id());
                intent.putExtra("isFakePost", postArticle.isFackeData());
                // With a stored fragment, the result comes back to that fragment under code 888;
                // without one, the activity is started with no result route.
                if(fragment != null){
                    fragment.startActivityForResult(intent, 888);
                }else{
                    context.startActivity(intent);
                }
            }
        });
    }

    private void bindRetweetView(RecyclerViewHolder viewHolder, GInfoData data, int position) {
        ItemViewSlice view = (ItemViewSlice) viewHolder.findView(R.id.slice_retweet);
        view.bindData(viewHolder, data, position);
    }

    /**
     * Hides the publish-from slice when the last reply time is null or empty and returns before
     * binding it. Otherwise it shows the slice and binds it, so visibility is always reset for
     * recycled rows.
     */
    private void bindGubaData(RecyclerViewHolder viewHolder, GInfoData data, int position) {
        ItemViewSlice view = (ItemViewSlice) viewHolder.findView(R.id.slice_publish_from);
        if(TextUtils.isEmpty(data.getLastReplyTime())) {
            view.setVisibility(View.GONE);
            return ;
        }

        view.setVisibility(View.VISIBLE);
        view.bindData(viewHolder, data, position);
    }

    private void bindNineGridView(final RecyclerViewHolder viewHolder, final GInfoData data, final int position) {
        NineGridLayout view = (NineGridLayout) viewHolder.findView(R.id.view_nine_grid);

        // A null or empty thumbnail list hides the grid. For example, three URLs produce a
        // three-element String array that is handed to setImages.
        if(data.getThumbnailPicList() != null && data.getThumbnailPicList().size() > 0) {
            // len is fixed at bind time. The click handler loops to len over the same list, so
            // that list must still hold at least len entries when a picture is tapped.
            final int len = data.getThumbnailPicList().size();
            view.setImages(data.getThumbnailPicList().toArray(new String[len]));

            view.setOnItemClickListerner(new NineGridLayout.OnItemClickListerner() {
                @Override
                public void onItemClick(View v, int imgPos) {
                    String[] pics = new String[len];
                    for(int i = 0; i < len; i++){
                        String url = data.getThumbnailPicList().get(i);
                        if(url != null)
                            url = url.replaceAll("/size[0-9]+/", "/");
                        pics[i] = url;
                    }
                    Context context = viewHolder.itemView.getContext();
                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", pics);
                    intent.putExtra("pos",  imgPos);
                    // The viewer is named by a class-name string, so it does not have to be on
                    // this module's compile path and is only resolved at run time.
                    intent.setClassName(context, "com.elveza.android.news.activity.NewsImageViewerActivity");
                    context.startActivity(intent);
                }
            });
            view.setVisibility(View.VISIBLE);
        }else{
            // The grid is hidden explicitly so a recycled row that showed pictures does not keep
            // them.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 底部数据
     */
    private void bindBottomData(RecyclerViewHolder viewHolder, GInfoData data, int position) {
        ItemViewSlice view = (ItemViewSlice) viewHolder.findView(R.id.slice_footer);
        view.bindData(viewHolder, data, position);
    }

    /**
     * 头部数据
     */
    private void bindHeaderData(RecyclerViewHolder viewHolder, GInfoData data, int position) {
        ItemViewSlice view = (ItemViewSlice) viewHolder.findView(R.id.slice_header);
        view.bindData(viewHolder, data, position);
    }

    /**
     * Hides the last-reply-time slice when the time is null or empty; for a non-empty time it
     * leaves the slice's visibility and contents untouched.
     */
    private void bindLastReplyTime(RecyclerViewHolder viewHolder, GInfoData data, int position) {
        ItemViewSlice view = (ItemViewSlice) viewHolder.findView(R.id.slice_last_reply_time);
        if(TextUtils.isEmpty(data.getLastReplyTime())) {
            view.setVisibility(View.GONE);
            return ;
        }
    }

    /**
     * 文章类型为 11 或 13 时显示类型标签
     */
    private void setIsTop(RecyclerViewHolder viewHolder, GInfoData data, int position) {
        TextView view = (TextView) viewHolder.findView(R.id.txt_istop);
        // Any type other than 11 or 13 hides the tag at once. For type 11 or 13 the text comes
        // from GubaInfoUtil.getArticleType, and an empty result also hides it.
        if (!(data.getArticleType() == 11 || data.getArticleType() == 13)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setBackgroundResource(R.drawable.gubainfo_red_bg);
        String txt = GubaInfoUtil.getArticleType(data.getArticleType(), data.getIsTop(), 0);
        if (!TextUtils.isEmpty(txt)) {
            view.setText(txt);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides the view and leaves its old text in place. Non-empty text is set
     * and the view is shown.
     */
    private static void setTextWithShowHide(TextView view, CharSequence text){
        if(TextUtils.isEmpty(text)){
            view.setVisibility(View.GONE);
        }else{
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
