/*
 * Shows full-screen images in a pager and lets the user mark images, up to a maximum count,
 * returning the marked paths as the activity result. The intent supplies a start position, a
 * maximum count, a preview flag and a list of already-chosen paths, which become mSelectedItemList
 * with every entry marked. In preview mode the pager shows only those chosen items. Otherwise the
 * pager shows the list held by the ImageItemListManager singleton, which onDestroy clears. A
 * horizontal thumbnail strip is bound to mSelectedItemList. The top check label shows an image's
 * 1-based position among the selected entries, and both views are refreshed from onPageSelected
 * and from the check-label click.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.photo.ImageItem;
import com.elveza.android.gubainfo.util.ImageItemListManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_CURRENT_POSITION = "intent_current_position";
    public static final String INTENT_IMAGE_PATH_LIST = "intent_image_path_list";
    public static final String INTENT_MAX_COUNT = "intent_max_count";
    public static final String INTENT_IS_PREVIEW_SELECTED = "intent_is_preview_selected";
    public static final String INTENT_SELECTED_IMAGE_LIST = "intent_selected_image_list";

    /**
     * Pixel sizes are computed once, when the class loads: 2dp thumbnail padding, 5dp and 15dp
     * gaps, and 80dp thumbnail size.
     */
    private static final int DIP2 = DensityUtil.dpToPx(2.0F);
    private static final int DIP5 = DensityUtil.dpToPx(5.0F);
    private static final int DIP15 = DensityUtil.dpToPx(15.0F);
    private static final int DIP80 = DensityUtil.dpToPx(80.0F);
    private boolean mIsPreviewSelected;
    private int mCurrentPosition;
    /**
     * The selection limit from the intent, defaulting to 1. checkMaxCount compares the count of
     * marked entries against it.
     */
    private int MAX_COUNT;
    private List<ImageItem> mImageItemList;
    /**
     * Entries are kept in the order they were chosen, and that order gives the numbers on the
     * check label. Entries can stay here with isSelected false, so every reader filters on that
     * flag.
     */
    private List<ImageItem> mSelectedItemList = new ArrayList<>();
    private ViewPager mViewPager;
    private RecyclerView mThumbnailRV;
    private ThumbnailAdapter mThumbnailAdapter;
    private View mTopBgView;
    private TextView mCompleteText;
    private View mCloseView;
    private TextView mCheckText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 显示在状态栏上
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_viewer);

        // getIntentData returns true when it has already called finish. In that case initView is
        // skipped, because there is nothing to show.
        if (getIntentData()) {
            return;
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageItemListManager.getInstance().clearList();
    }

    private boolean getIntentData() {
        Intent intent = getIntent();
        ArrayList<String> intentImageList = intent.getStringArrayListExtra(INTENT_IMAGE_PATH_LIST);
        mCurrentPosition = intent.getIntExtra(INTENT_CURRENT_POSITION, 0);
        // A missing extra means only one image may be chosen.
        MAX_COUNT = intent.getIntExtra(INTENT_MAX_COUNT, 1);
        mIsPreviewSelected = intent.getBooleanExtra(INTENT_IS_PREVIEW_SELECTED, false);

        if (!CollectionUtils.isEmpty(intentImageList)) {
            for (int i = 0; i < intentImageList.size(); i++) {
                ImageItem imageItem = new ImageItem();
                // Every path passed in starts out marked. These are new ImageItem objects, so they
                // are matched to pager items by path, not by identity.
                imageItem.isSelected = true;
                imageItem.imagePath = intentImageList.get(i);
                mSelectedItemList.add(imageItem);
            }
        }

        if (mIsPreviewSelected) {
            mImageItemList = new ArrayList<>();
            // Both lists now hold the same ImageItem objects, so toggling isSelected on a pager
            // item also changes the matching thumbnail entry.
            mImageItemList.addAll(mSelectedItemList);
        } else {
            mImageItemList = ImageItemListManager.getInstance().getImageItemList();
        }

        if (mImageItemList == null || mImageItemList.size() == 0) {
            finish();
            return true;
        }

        // Too many paths passed in: a toast is shown and the screen closes instead of opening over
        // the limit.
        if (mSelectedItemList.size() > MAX_COUNT) {
            ToastUtil.show(LocaleResources.getString(""));
            finish();
            return true;
        }

        return false;
    }

    private void initView() {
        mTopBgView = findViewById(R.id.view_top_bg);
        mCompleteText = findViewById(R.id.textView_complete);
        mCompleteText.setOnClickListener(this);

        mCloseView = findViewById(R.id.imageView_close);
        mCloseView.setOnClickListener(this);

        mCheckText = findViewById(R.id.textView_check);
        mCheckText.setOnClickListener(this);
        // Set here, before the pager is set up, because setCurrentItem may not call onPageSelected
        // when the start position is already the current page. An out-of-range position falls to
        // the unmarked look.
        if (isListIndexValid(mImageItemList, mCurrentPosition) && mImageItemList.get(mCurrentPosition).isSelected) {
            int index = getImageIndex(mImageItemList.get(mCurrentPosition).imagePath, mSelectedItemList, true);
            mCheckText.setText(String.valueOf(index + 1));
            mCheckText.setBackgroundResource(R.drawable.gb_ic_photo_selected_bg);
        } else {
            mCheckText.setText("");
            mCheckText.setBackgroundResource(R.drawable.gb_ic_photo_unselected_bg);
        }

        mViewPager = findViewById(R.id.viewPager);
        initRecyclerView();
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, mImageItemList);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Updated before notifyDataSetChanged so that onBindViewHolder highlights the
                // thumbnail for the new page.
                mCurrentPosition = position;

                final String imagePath = mImageItemList.get(position).imagePath;

                // 顶部标记
                if (mImageItemList.get(position).isSelected) {
                    int index = getImageIndex(imagePath, mSelectedItemList, true);
                    mCheckText.setText(String.valueOf(index + 1));
                    mCheckText.setBackgroundResource(R.drawable.gb_ic_photo_selected_bg);
                } else {
                    mCheckText.setText("");
                    mCheckText.setBackgroundResource(R.drawable.gb_ic_photo_unselected_bg);
                }

                // 底部标记
                int index = getImageIndex(imagePath,mSelectedItemList,false);
                if (index > -1) {
                    mThumbnailRV.scrollToPosition(index);
                    mThumbnailAdapter.notifyDataSetChanged();
                }
            }
        });

        // The page listener is registered first, so moving to a non-zero start page also updates
        // the thumbnail highlight.
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    private void initRecyclerView() {
        mThumbnailRV = findViewById(R.id.rv_thumbnail);
        mThumbnailRV.setHasFixedSize(true);
        mThumbnailRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mThumbnailRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every thumbnail gets a 5dp gap on its right. Only the item at adapter position 0
                // also gets a 15dp left margin.
                outRect.right = DIP5;
                outRect.left = (parent.getChildAdapterPosition(view) == 0) ? DIP15 : 0;
            }
        });

        mThumbnailAdapter = new ThumbnailAdapter(this, mSelectedItemList);
        mThumbnailRV.setAdapter(mThumbnailAdapter);

        // The strip is hidden while there are no selected entries, and the same rule is applied
        // again after each toggle.
        mThumbnailRV.setVisibility(CollectionUtils.isEmpty(mSelectedItemList) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textView_complete) {
            selectComplete();
        } else if (v.getId() == R.id.imageView_close) {
            finish();
        } else if (v.getId() == R.id.textView_check) {
            if (!isListIndexValid(mImageItemList, mCurrentPosition)) {
                return;
            }
            ImageItem imageItem = mImageItemList.get(mCurrentPosition);

            // Adding is blocked once the limit is reached, but removing a mark is always allowed.
            // For example, with MAX_COUNT 3 and three marked entries, only clicks on
            // already-marked images go through.
            if (checkMaxCount() && !imageItem.isSelected) {
                ToastUtil.show(LocaleResources.getString("") + MAX_COUNT + LocaleResources.getString(""));
                return;
            }
            imageItem.isSelected = !imageItem.isSelected;

            int index = getImageIndex(imageItem.imagePath, mSelectedItemList, false);

            // 选中
            if (imageItem.isSelected) {
                // If the path is already in the list, for example after being unmarked in preview
                // mode, its entry is marked again rather than added a second time.
                if (index > -1) {
                    mSelectedItemList.get(index).isSelected = true;
                } else {
                    mSelectedItemList.add(imageItem);
                    index = mSelectedItemList.size() - 1;
                }

                mThumbnailRV.scrollToPosition(index);
                mThumbnailAdapter.notifyDataSetChanged();

                // Computed again as a selected rank, because the raw index above counts unmarked
                // entries too.
                index = getImageIndex(imageItem.imagePath, mSelectedItemList, true);
                mCheckText.setText(String.valueOf(index + 1));
                mCheckText.setBackgroundResource(R.drawable.gb_ic_photo_selected_bg);
            }
            // 取消选中
            else {
                if (index > -1) {
                    // In preview mode the entry stays in the strip with its flag cleared, so the
                    // user can mark it again. Otherwise it is removed from the strip.
                    if (mIsPreviewSelected) {
                        mSelectedItemList.get(index).isSelected = false;
                    } else {
                        mSelectedItemList.remove(index);
                    }

                    mThumbnailAdapter.notifyDataSetChanged();
                }
                mCheckText.setText("");
                mCheckText.setBackgroundResource(R.drawable.gb_ic_photo_unselected_bg);
            }

            mThumbnailRV.setVisibility(CollectionUtils.isEmpty(mSelectedItemList) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 判断最大选择数
     */
    private boolean checkMaxCount() {
        int count = 0;
        for (int i = 0; i < mSelectedItemList.size(); i++) {
            if (mSelectedItemList.get(i).isSelected) {
                count++;
            }
        }
        // Only entries whose flag is set are counted, because preview mode keeps unmarked entries
        // in the list.
        return count >= MAX_COUNT;
    }

    private void selectComplete() {
        // Paths are returned in selection order, skipping unmarked entries.
        ArrayList<String> selectedImageList = new ArrayList<>();
        for (int i = 0; i < mSelectedItemList.size(); i++) {
            if (mSelectedItemList.get(i).isSelected) {
                selectedImageList.add(mSelectedItemList.get(i).imagePath);
            }
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra(INTENT_SELECTED_IMAGE_LIST, selectedImageList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Walks the list and counts marked entries up to the first item whose path matches. When
     * caculateSelected is true it returns that count minus one, the 0-based rank; otherwise it
     * returns the raw position. For example, with [A marked, B unmarked, C marked], C gives rank 1
     * (shown as "2") or position 2. A path that is not found gives -1.
     */
    private int getImageIndex(String imagePath, List<ImageItem> list, boolean caculateSelected) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected) {
                index++;
            }
            if (TextUtils.equals(imagePath, list.get(i).imagePath)) {
                return caculateSelected ? index : i;
            }
        }
        return -1;
    }

    /**
     * Rejects a null or empty list, a negative index, and any index at or past the size.
     */
    private boolean isListIndexValid(List list, int index) {
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }

        if (index < 0 || index >= list.size()) {
            return false;
        }

        return true;
    }

    /**
     * Shows or hides all overlay controls together, including the thumbnail strip.
     */
    private void setViewsVisibility(boolean visible) {
        mTopBgView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mCompleteText.setVisibility(visible ? View.VISIBLE : View.GONE);
        mCloseView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mCheckText.setVisibility(visible ? View.VISIBLE : View.GONE);
        mThumbnailRV.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    class ImagePagerAdapter extends PagerAdapter {
        private Context mContext;
        private List<ImageItem> mImageList;

        ImagePagerAdapter(Context context, List<ImageItem> list) {
            this.mContext = context;
            this.mImageList = list;
        }

        @Override
        public int getCount() {
            return mImageList == null ? 0 : mImageList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView photoView = new ImageView(mContext);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Each page gets a new ImageView, and Glide loads the image by its path.
            Glide.with(mContext).load(mImageList.get(position).imagePath).into(photoView);
            container.addView(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an image toggles the overlay. The top background's visibility serves
                    // as the current state.
                    setViewsVisibility(mTopBgView.getVisibility() == View.GONE);
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.Holder> {
        private Context mContext;
        private List<ImageItem> mThumbnailList;

        ThumbnailAdapter(Context context, List<ImageItem> thumbnails) {
            this.mContext = context;
            this.mThumbnailList = thumbnails;
        }

        @NonNull
        @Override
        public ThumbnailAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = new ImageView(mContext);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(DIP80, DIP80));
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ThumbnailAdapter.Holder holder, final int position) {
            Glide.with(mContext).load(mThumbnailList.get(position).imagePath).into((ImageView) holder.itemView);
            // A thumbnail is framed with 2dp padding and the selected background only when it is
            // marked and its path matches the current pager image.
            if (mThumbnailList.get(position).isSelected && isListIndexValid(mImageItemList, mCurrentPosition)
                    && TextUtils.equals(mThumbnailList.get(position).imagePath,
                    mImageItemList.get(mCurrentPosition).imagePath)) {
                holder.itemView.setPadding(DIP2, DIP2, DIP2, DIP2);
                holder.itemView.setBackgroundResource(R.drawable.thumbnail_bg_selected);
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
                holder.itemView.setBackgroundResource(R.drawable.thumbnail_bg_unselected);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the thumbnail of the image already on screen does nothing.
                    if (isListIndexValid(mImageItemList, mCurrentPosition)) {
                        if (TextUtils.equals(mThumbnailList.get(position).imagePath,
                                mImageItemList.get(mCurrentPosition).imagePath))
                            return;
                    }
                    // Looks up the thumbnail's path in the pager list. Moving the pager then fires
                    // onPageSelected, which updates the label and the highlight. A path not in the
                    // pager list is ignored.
                    int index = getImageIndex(mSelectedItemList.get(position).imagePath, mImageItemList, false);
                    if (index > -1) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mThumbnailList == null ? 0 : mThumbnailList.size();
        }

        class Holder extends RecyclerView.ViewHolder {

            Holder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
