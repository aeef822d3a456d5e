/*
 * Builds a share panel in code as a vertical LinearLayout with five parts: an optional
 * preview-image area that takes the leftover height, a title, a four-column GridView of share
 * items, a one-pixel divider and a cancel button. Callers pass item ids to addShareItems; the
 * adapter turns each id into a TextView with an icon above its label and an integer tag, and a
 * click reports that tag to ItemClickListener. Taps on the cancel button or on the area around the
 * preview go to CancelListener. Both listeners are read at click time, so they may be set before
 * or after addShareItems.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elveza.android.base.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

/**
 * ShareLayout用来展示分享面板<br/>
 * 这里面有一个主题图片，然后也可以根据不同的项配置不同的图标，文本
 */
public class ShareLayout extends LinearLayout {
    // 每个分享的item信息的id
    public static final int SHARE_ITEM_ID_MORE = 0x00;
    /**
     * These are the values callers put in the array for addShareItems; getShareItemView switches
     * on them.
     */
    public static final int SHARE_ITEM_ID_WX_FRIENDS = 0x1;
    public static final int SHARE_ITEM_ID_WX_PYQ = 0x2;
    public static final int SHARE_ITEM_ID_WB_SINA = 0x3;
    public static final int SHARE_ITEM_ID_QQ_FRIENDS = 0x5;
    public static final int SHARE_ITEM_ID_QQ_QZONE = 0x06;
    public static final int SHARE_ITEM_ID_MESSAGE = 0x07;
    public static final int SHARE_ITEM_ID_EMAIL = 0x08;
    public static final int SHARE_ITEM_ID_HOMEPAGE = 0x09;
    public static final int SHARE_ITEM_ID_DISCUSS = 0x0a;
    public static final int SHARE_ITEM_LOG_ZIP = 0x0b;
    public static final int SHARE_ITEM_DOWNLOAD_IMAGE = 0x0c;
    /**
     * Given in decimal and, like SHARE_ITEM_ID_MORE, shown with the more icon.
     */
    public static final int SHARE_ITEM_ID_SYSTEMSHARE = 28;

    // 取消按钮的监听
    private CancelListener cancelListener;
    // 分享按钮监听
    private ItemClickListener itemClickListener;
    // 布局的参数
    private int topPadding;
    private int bottomPadding;
    private int sidePadding;
    private int smallPadding;
    private int iconSpacing;
    /**
     * Created once in buildLayout; each addShareItems call replaces its adapter, so the whole item
     * set is swapped at once.
     */
    private GridView itemGrid;

    public ShareLayout(Context context) {
        // Delegates with a null bitmap, which builds the panel without the preview area.
        this(context, null);
    }

    public ShareLayout(Context context, Bitmap mPreviewPhoto) {
        super(context);
        // 初始化参数
        topPadding = DensityUtil.dpToPx(context, 25.0F);
        bottomPadding = DensityUtil.dpToPx(context, 20.0F);
        sidePadding = DensityUtil.dpToPx(context, 15.0F);
        smallPadding = DensityUtil.dpToPx(context, 10.0F);
        iconSpacing = DensityUtil.dpToPx(context, 5.0F);

        // 布局
        buildLayout(context, mPreviewPhoto);
    }

    /**
     * 构建布局
     */
    private void buildLayout(Context context, Bitmap mPreviewPhoto) {
        // 主容器
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Without a preview the panel wraps its content; with one it fills the parent, so the
        // image area below can take the leftover height.
        if (mPreviewPhoto == null) {
            // 主容器包裹内容
            setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }else {
            setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // 下一级容器全是展示图片的空间
            LinearLayout imageLayout = new LinearLayout(context);
            LayoutParams imageLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            // Zero height plus weight 1 lets the image area take all height not used by the title,
            // grid, divider and cancel button.
            imageLayoutParams.weight = 1;
            imageLayout.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);
            imageLayout.setLayoutParams(imageLayoutParams);
            imageLayout.setGravity(Gravity.CENTER);
            // 点击图片以外的区域视为取消
            imageLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onCancelClick();
                    }
                }
            });
            addView(imageLayout);

            // 添加图片
            ImageView mImage = new ImageView(context);
            LayoutParams imageParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImage.setImageBitmap(mPreviewPhoto);
            mImage.setLayoutParams(imageParams);
            // The empty listener makes the image itself clickable, so a tap on the picture is
            // consumed and does not reach the container's cancel handler.
            mImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            imageLayout.addView(mImage);
        }

        // 标题
        TextView tvShare = new TextView(context);
        tvShare.setGravity(Gravity.START);
        tvShare.setPadding(sidePadding, smallPadding, smallPadding, iconSpacing);
        tvShare.setText(LocaleResources.getString(""));
        tvShare.setTextSize(14);
        tvShare.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
        tvShare.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tvShare.setBackgroundColor(ResourceUtil.getColor(R.color.em_skin_color_2));
        addView(tvShare);

        // 列表
        itemGrid = new GridView(context);
        // Four columns; the number and order of cells come entirely from the array given to
        // addShareItems.
        itemGrid.setNumColumns(4);
        // The transparent selector replaces the grid's default pressed highlight.
        itemGrid.setSelector(R.color.transparent);

        // 列表布局参数
        LayoutParams gridParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemGrid.setLayoutParams(gridParams);
        itemGrid.setBackgroundColor(ResourceUtil.getColor(R.color.em_skin_color_2));
        addView(itemGrid);

        // 分隔线
        android.view.View lineView2 = new android.view.View(context);
        lineView2.setBackgroundColor(ResourceUtil.getColor(R.color.em_skin_color_9_1));
        // The height of 1 is in pixels, not dp.
        lineView2.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(lineView2);

        // 取消按钮
        TextView mCancel = new TextView(context);
        mCancel.setText(LocaleResources.getString(""));
        mCancel.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
        mCancel.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        mCancel.setGravity(Gravity.CENTER);
        mCancel.setTextSize(16);
        mCancel.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.share_cancel_bg_selector));
        // Shares the same CancelListener as the area around the preview image, so both report the
        // same callback.
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelClick();
                }
            }
        });
        mCancel.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mCancel);
    }

    /**
     * 增加分享项
     */
    public void addShareItems(@NonNull int[] items) {
        // A new adapter is built on every call, and it keeps this array itself rather than a copy.
        itemGrid.setAdapter(new ShareItemAdapter(items));
    }

    /**
     * The listener notice what item is clicked.
     */
    public interface ItemClickListener {
        void onItemClick(int tag);
    }

    /**
     * 设置listener监听
     * @param l listener
     */
    public void setOnShareItemClickListener(ItemClickListener l) {
        itemClickListener = l;
    }

    /**
     * 设置Cancel点击监听
     * @param l listener
     */
    public void setOnShareCancelClickListener(CancelListener l) {
        cancelListener = l;
    }

    public interface CancelListener {
        void onCancelClick();
    }

    /**
     * share grid adapter
     */
    public class ShareItemAdapter extends BaseAdapter {
        private int[] shareItems;

        public ShareItemAdapter(int[] items) {
            this.shareItems = items;
        }

        @Override
        public int getCount() {
            // One cell per array entry, so duplicate ids give duplicate cells and an empty array
            // gives an empty grid.
            return shareItems.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed id, not a view.
            return shareItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every call builds a new TextView with its own click
            // listener; getContext here is the enclosing ShareLayout's.
            return getShareItemView(getContext(),shareItems[position]);
        }
    }

    /**
     * 根据id确定item的view
     * @param context context
     * @param shareID  分享类型
     * @return shareItemTextView
     */
    public TextView getShareItemView(Context context,int shareID){
        //分享控件
        TextView shareItemTextView = createItemTextView(context);
        // Stays null for ids with no matching case, so such items show no icon.
        Drawable topDrawable = null;
        // Each case stores the tag that a click will report, sets the label and picks the icon; an
        // id with no case gets a blank item with no tag.
        switch (shareID) {
            case SHARE_ITEM_ID_MORE:
                shareItemTextView.setTag(0);
                shareItemTextView
                        .setText(LocaleResources.getString(""));
                topDrawable = getResources().getDrawable(
                        R.drawable.share_item_more_selector);
                break;
            case SHARE_ITEM_ID_WX_FRIENDS:
                shareItemTextView.setTag(1);
                shareItemTextView
                        .setText(LocaleResources.getString(""));
                topDrawable = getResources().getDrawable(
                        R.drawable.share_item_wx_selector);
                break;
            case SHARE_ITEM_ID_WX_PYQ:
                shareItemTextView.setTag(2);
                shareItemTextView.setText(LocaleResources.getString(""));
                topDrawable = getResources().getDrawable(
                        R.drawable.share_item_wxpyq_selector);
                break;
            case SHARE_ITEM_ID_WB_SINA:
                shareItemTextView.setTag(3);
                shareItemTextView
                        .setText(LocaleResources.getString(""));
                topDrawable = getResources().getDrawable(
                        R.drawable.share_item_wbsina_selector);
                break;
            case SHARE_ITEM_ID_QQ_FRIENDS:
                shareItemTextView.setTag(5);
                shareItemTextView
                        .setText(LocaleResources.getString(""));
                topDrawable = getResources().getDrawable(
                        R.drawable.share_item_qq_selector);
                break;
            case SHARE_ITEM_ID_QQ_QZONE:
                shareItemTextView.setTag(6);
                shareItemTextView
                        .setText(LocaleResources.getString(""));
                topDrawable = getResources().getDrawable(
                        R.drawable.share_item_qzone_selector);
                break;
            case SHARE_ITEM_ID_MESSAGE:
                shareItemTextView.setTag(7);
                shareItemTextView
                        .setText(LocaleResources.getString(""));
                topDrawable = getResources().getDrawable(
                        R.drawable.share_item_msg_selector);
                break;
            case SHARE_ITEM_ID_EMAIL:
                shareItemTextView.setTag(8);
                shareItemTextView
                        .setText(LocaleResources.getString(""));
                topDrawable = getResources().getDrawable(
                        R.drawable.share_item_email_selector);
                break;
            case SHARE_ITEM_ID_HOMEPAGE:
                shareItemTextView.setTag(9);
                shareItemTextView
                        .setText(LocaleResources.getString(""));
                topDrawable = getResources().getDrawable(
                        R.drawable.share_item_homepage_selector);
                break;
            case SHARE_ITEM_ID_DISCUSS:
                shareItemTextView.setTag(9);
                shareItemTextView
                        .setText(LocaleResources.getString(""));
                topDrawable = getResources().getDrawable(
                        R.drawable.share_item_homepage_selector);
                break;
            case SHARE_ITEM_LOG_ZIP:
                shareItemTextView.setTag(11);
                shareItemTextView.setText(LocaleResources.getString(""));
                topDrawable = getResources().getDrawable(R.drawable.share_item_wx_selector);
                break;
            case SHARE_ITEM_DOWNLOAD_IMAGE:
                shareItemTextView.setTag(12);
                shareItemTextView.setText(LocaleResources.getString(""));
                topDrawable = getResources().getDrawable(
                        R.drawable.share_item_download_selector);
                break;
            case SHARE_ITEM_ID_SYSTEMSHARE:
                shareItemTextView.setText(LocaleResources.getString(""));
                shareItemTextView.setTag(28);
                topDrawable = getResources().getDrawable(
                        R.drawable.share_item_more_selector);
                break;
        }

        // The icon goes above the text at its intrinsic size; a null drawable leaves that spot
        // empty.
        shareItemTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                topDrawable, null, null);
        // 添加监听
        shareItemTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener
                            .onItemClick((Integer) v.getTag());
                }
            }
        });
        return shareItemTextView;
    }

    /**
     * 生成一个分享Item的TextView
     * @param context context
     * @return TextView
     */
    @NonNull
    private TextView createItemTextView(Context context) {
        TextView shareItemTextView = new TextView(context);
        shareItemTextView.setPadding(smallPadding, smallPadding, smallPadding,
                smallPadding);
        shareItemTextView.setTextSize(12);
        shareItemTextView.setTextColor(ResourceUtil.getColor(
                R.color.em_skin_color_16_1));
        shareItemTextView.setGravity(Gravity.CENTER);
        // iconSpacing is the gap between the top icon and the label.
        shareItemTextView.setCompoundDrawablePadding(iconSpacing);
        // AbsListView.LayoutParams is used because the view is returned as a GridView cell, whose
        // parent works with that params type.
        AbsListView.LayoutParams shareItemParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        shareItemTextView.setLayoutParams(shareItemParams);
        return shareItemTextView;
    }
}
