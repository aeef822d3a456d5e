/*
 * Backs a RecyclerView editor for a blog post in which each list entry holds text and at most one
 * image, shown below an optional header view that carries the title field. Inserting images splits
 * the focused EditText at its cursor: text before the cursor stays in the current entry, and text
 * after it moves into the new image entry. Each bound EditText stores its list index as a tag and
 * writes edits straight back into its entry through a TextWatcher. Focus and touch listeners keep
 * mCurrentEdt and mCurrentPosition up to date; these decide where the next image goes and which
 * row regains focus after notifyDataSetChanged. The EditChanged listener is told whether the post
 * has content whenever the list holds a single entry.
 */
package com.elveza.android.gubainfo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.gubainfo.activity.PhotoEditActivity;
import com.elveza.android.gubainfo.fragment.BlogPostFragment;
import com.elveza.android.gubainfo.network.bean.BlogPostListData;
import com.elveza.android.gubainfo.photo.BitmapCache;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.impl.BlogContentInputFilter;
import com.elveza.android.gubainfo.ui.GubaInfoInputView;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro: 博文发布列表Adapter
 */
public class BlogPostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "BlogPostListAdapter";
    private Activity mActivity;

    private LayoutInflater mInflater;
    private ArrayList<BlogPostListData> mList;

    /**
     * Container whose touch listener is replaced each time the last row is bound, so taps below
     * the last row focus it.
     */
    private View mParentView;//外部容器

    private BitmapCache mCache;
    private GubaInfoInputView gubaInfoInputView;//控制表情，At显示
    private BlogPostFragment.EditChanged editChanged;

    //用来显示列表上View的唯一性
    private EditText mCurrentEdt;
    /**
     * List index, not adapter position, of the row that should take focus on its next bind;
     * mCurrentEdt above is the content EditText that last gained focus.
     */
    private int mCurrentPosition;

    private static final int TYPE_HEAD = 1;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_END = 2;

    private View mHeadView;
    private EditText mEdtTitle;

    /**
     * While true, binding the header focuses the title and no content row requests focus; an
     * ACTION_UP on any content row sets it to false.
     */
    private boolean mTitleIsTouched = true;

    /**
     * Recycled ImageViews may receive a late bitmap for an earlier row, so a bitmap is applied
     * only when the path passed along matches the path stored in the view's tag during bind.
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... itmes) {
            if (imageView == null || bitmap == null) {
                Logger.e(TAG, "callback, bmp null");
                return;
            }
            String imgPath = (String) itmes[0];
            if (imgPath != null && imgPath.equals((String) imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            } else {
                Logger.e(TAG, "callback, bmp not match");
            }
        }
    };

    public BlogPostListAdapter(Activity activity, ArrayList<BlogPostListData> list) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mList = list;

        mCache = new BitmapCache();
        // Limits decoded bitmaps to the screen width by 300dp.
        mCache.setMaxSize(DensityUtil.getScreenWidth(), DensityUtil.dpToPx(300.0F));
    }

    public void setParentView(View parentView) {
        this.mParentView = parentView;
    }

    public void setHeadView(View headView) {
        this.mHeadView = headView;
    }

    public void setTitleIsfocus(boolean isfocus) {
        mTitleIsTouched = isfocus;
    }

    public void setGubaInfoInputView(GubaInfoInputView gubaInfoInputView) {
        this.gubaInfoInputView = gubaInfoInputView;
    }

    public void destroy() {

    }

    public void addPic(String imgPath) {
        // With a single entry, adding a picture makes the post non-empty, so the listener is told
        // before the list grows.
        if (editChanged != null && mList.size() == 1) {//编辑输入状态改变时的处理
            editChanged.onEditChanged(true);
        }

        int size = mList.size();
        BlogPostListData data = new BlogPostListData();
        data.setImgPath(imgPath);

        EditText edtContent = getCurrentEdt();
        int position = -1;
        if (edtContent != null) {
            Object tag = edtContent.getTag(R.id.edtContent);
            if (tag != null && tag instanceof Integer) {

                int index = (int) tag;
                // The new entry goes right after the focused row. Example: the focused index is 2
                // with text "abcdef" and the cursor at 3, so entry 2 keeps "abc" and the new image
                // entry at index 3 gets "def".
                position = index + 1;
                int start = edtContent.getSelectionStart();
                int end = edtContent.length();
                String nextHalf = edtContent.getText().toString().substring(start, end);

                if (!TextUtils.isEmpty(nextHalf) && index < size && index >= 0) {
                    data.setContent(nextHalf);
                    BlogPostListData curData = mList.get(index);
                    String prevHalf = edtContent.getText().toString().substring(0, start);
                    curData.setContent(prevHalf);
                }
            }
        }

        // The image is appended when nothing is focused or the focused row is the last one
        // (position equals size). The text split above has already happened either way.
        if (position > 0 && position < size) {
            mList.add(position, data);
            mCurrentPosition = position;
        } else {
            mList.add(data);
            mCurrentPosition = 1;
        }
        notifyDataSetChanged();
    }

    public void addPics(List<String> paths) {
        if (editChanged != null && mList.size() == 1) {//编辑输入状态改变时的处理
            editChanged.onEditChanged(true);
        }

        int size = mList.size();
        // After the loop, data is the last new entry, so any text after the cursor moves below the
        // whole inserted block; it stays null when paths is empty.
        BlogPostListData data = null;
        ArrayList<BlogPostListData> list = new ArrayList<>();
        for (String path : paths) {
            data = new BlogPostListData();
            data.setImgPath(path);
            list.add(data);
        }

        EditText edtContent = getCurrentEdt();
        int position = -1;
        if (edtContent != null) {
            Object tag = edtContent.getTag(R.id.edtContent);
            if (tag != null && tag instanceof Integer) {

                int index = (int) tag;
                position = index + 1;
                int start = edtContent.getSelectionStart();
                int end = edtContent.length();
                String nextHalf = edtContent.getText().toString().substring(start, end);

                if (!TextUtils.isEmpty(nextHalf) && data != null && index < size && index >= 0) {
                    data.setContent(nextHalf);
                    BlogPostListData curData = mList.get(index);
                    String prevHalf = edtContent.getText().toString().substring(0, start);
                    curData.setContent(prevHalf);
                }
            }
        }

        if (position > 0 && position < size) {
            mList.addAll(position, list);
            // Points at the last inserted entry. Example: focused index 1 and three paths gives
            // position 2, entries 2 to 4, and mCurrentPosition 4.
            mCurrentPosition = position - 1 + list.size();
        } else {
            mList.addAll(list);
            mCurrentPosition = list.size();
        }
        notifyDataSetChanged();
    }

    private View.OnTouchListener onTouchListener;

    public void setOnTouchListener(View.OnTouchListener listener) {
        onTouchListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is adapter position 0. With a header, the last row has position mList.size()
        // and is reported as TYPE_END, but creation and binding treat it like any content row.
        if (mHeadView != null && position == 0) {
            return TYPE_HEAD;
        } else if (position == mList.size()) {
            return TYPE_END;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mHeadView != null ? mList.size() + 1 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEAD) {
            // Every header holder wraps the same mHeadView instance.
            return new HeaderHolder(mHeadView);
        } else {
            view = mInflater.inflate(R.layout.item_gubainfo_blog_post, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        int type = getItemViewType(index);
        if (type == TYPE_HEAD) {
            HeaderHolder viewHolder = (HeaderHolder) holder;
            if (mTitleIsTouched) {
                viewHolder.mEdtTitle.requestFocus();
            }
        } else {
            int pos = index;
            final ViewHolder viewHolder = (ViewHolder) holder;
            if (mHeadView != null) {
                // Turns the adapter position into an index into mList.
                pos -= 1;//有标题时的position
            }
            onBindViewHolderNormal(pos, viewHolder);
        }
    }

    private void onBindViewHolderNormal(final int pos, final ViewHolder holder) {
        final BlogPostListData data = mList.get(pos);
        // The watcher from the previous bind is stored in the default tag and is removed before
        // setText. Otherwise the new text would be written into the recycled row's old entry.
        TextWatcher tw = (TextWatcher) holder.mEditContent.getTag();
        if (tw != null) {
            holder.mEditContent.removeTextChangedListener(tw);
        }
        holder.mEditContent.setText(SpannableUtil.handFace(data.getContent()));
        //设置显示hint
        if (pos == 0 && mList.size() < 2) {
            holder.mEditContent.setHint(LocaleResources.getString(""));
        } else {
            holder.mEditContent.setHint("  ");
        }

        if (pos == mList.size() - 1) {
            //最后一行，设置最小展示5行
            holder.mEditContent.setMinLines(5);
            //点击list其他地方，获得焦点
            if (mParentView != null) {
                mParentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The hit area starts at the last row's bottom less the parent's scroll
                        // and extends by the navigation bar height. Touches there focus the last
                        // EditText and are forwarded to it.
                        Rect rect = new Rect();
                        holder.itemView.getHitRect(rect);
                        rect.top = rect.bottom - mParentView.getScrollY();
                        rect.bottom += DensityUtil.getNavigationBarHeight();//增加虚拟键的高度
                        if (rect.contains((int) event.getX(), (int) event.getY())) {
                            holder.mEditContent.requestFocus();
                            return holder.mEditContent.onTouchEvent(event);
                        }
                        return false;
                    }
                });
            }
        } else {
            holder.mEditContent.setMinLines(1);
        }

        String imgPath = data.getImgPath();
        // Hidden first because a recycled row may still show an earlier image.
        holder.mRlPic.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(imgPath)) {
            holder.mImgView.setTag(imgPath);
            mCache.displayBmp(holder.mImgView, null, imgPath, callback);
            holder.mRlPic.setVisibility(View.VISIBLE);
            holder.mImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PhotoEditActivity.class);
                    intent.putExtra("path", imgPath);
                    // Passes the list index with request code 100, so the result handler can tell
                    // which entry was edited.
                    intent.putExtra("index", pos);
                    mActivity.startActivityForResult(intent, 100);
                }
            });
        }

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fires only when exactly one character, an '@', was inserted at start; pasting
                // text that contains '@' does not trigger it.
                if (s != null && s.length() > start && '@' == s.charAt(start) && count == 1) {
                    if (editChanged != null) {
                        editChanged.onAtInsert();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                //更新对应的data
                data.setContent(content);

                // Only the sole entry decides whether the post is empty; in longer lists the
                // listener is not told about text edits.
                if (editChanged != null && pos == 0 && mList.size() == 1) {
                    if (TextUtils.isEmpty(s)) {
                        editChanged.onEditChanged(false);
                    } else {
                        editChanged.onEditChanged(true);
                    }
                }
            }
        };

        holder.mEditContent.addTextChangedListener(textWatcher);
        // The default tag holds the watcher for removal on rebind, and the R.id.edtContent tag
        // holds the list index read by addPic and addPics.
        holder.mEditContent.setTag(textWatcher);
        //标记Edt的位置
        holder.mEditContent.setTag(R.id.edtContent, pos);

        holder.mEditContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap records this row as the insertion point and hands focus control from
                    // the title to the content rows.
                    mCurrentPosition = pos;
                    mTitleIsTouched = false;
                }

                if (onTouchListener != null) {
                    return onTouchListener.onTouch(v, event);
                }

                return false;
            }
        });
        holder.mEditContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Images will be inserted relative to this EditText.
                    mCurrentEdt = (EditText) v;
                    if (gubaInfoInputView != null) {
                        gubaInfoInputView.setAllShow();
                    }
                }
            }
        });

        holder.mTxtDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除照片
                deletePhoto(pos);
            }
        });

        // After notifyDataSetChanged rebinds every row, this restores focus to the remembered row
        // and clears it on all others.
        if (pos == mCurrentPosition && !mTitleIsTouched) {
            holder.mEditContent.requestFocus();
        } else {
            holder.mEditContent.clearFocus();
        }
    }

    /**
     * position is a list index; entry 0 is never removed. Its text is appended to the previous
     * entry. Example: entries "abc" and an image with "def", then deleting 1 leaves entry 0 as
     * "abcdef".
     */
    public void deletePhoto(int position) {
        if (position < 1) {
            return;
        }
        BlogPostListData data = mList.remove(position);
        //如果删除项有内容，合并到上一项
        if (!TextUtils.isEmpty(data.getContent())) {
            String content = mList.get(position - 1).getContent();
            content = content == null ? "" : content;
            mList.get(position - 1).setContent(content + data.getContent());
        }
        if (editChanged != null && mList.size() == 1
                && TextUtils.isEmpty(mList.get(0).getContent())) {
            editChanged.onEditChanged(false);
        }
        if (listener != null && !TextUtils.isEmpty(data.getImgPath())) {
            listener.onDeletePhoto(data.getImgPath());
        }

        notifyDataSetChanged();
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        public EditText mEdtTitle;

        public HeaderHolder(View headView) {
            super(headView);

            mEdtTitle = (EditText) headView.findViewById(R.id.edtTitle);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public EditText mEditContent;
        public ImageView mImgView;
        public RelativeLayout mRlPic;
        public TextView mTxtDel;

        public ViewHolder(View itemView) {
            super(itemView);
            mEditContent = (EditText) itemView.findViewById(R.id.edtContent);
            mImgView = (ImageView) itemView.findViewById(R.id.imgView);
            mRlPic = (RelativeLayout) itemView.findViewById(R.id.rlPic);
            mTxtDel = (TextView) itemView.findViewById(R.id.txtDel);
            // Every content EditText gets the blog content input filter once, when its holder is
            // created.
            mEditContent.setFilters(new InputFilter[]{new BlogContentInputFilter()});
        }
    }

    public EditText getCurrentEdt() {
        return mCurrentEdt;
    }

    public int getmCurrentPosition() {
        return mCurrentPosition;
    }

    public void setOnEditChangedListener(BlogPostFragment.EditChanged listener) {
        editChanged = listener;
    }

    public interface OnDeletePhotoListener {
        void onDeletePhoto(String path);
    }

    private OnDeletePhotoListener listener;

    public void setOnDeletePhotoListener(OnDeletePhotoListener listener) {
        this.listener = listener;
    }
}
