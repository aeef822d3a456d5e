/*
 * Shows a swipeable, zoomable gallery of images and saves the current image into the device's
 * picture collection. The image URLs and optional titles arrive in the launching intent. onCreate
 * validates that intent data, then wires a title bar and a ViewPager whose adapter inflates one
 * page per URL and keeps weak references to those pages in pageViews, indexed by position. Each
 * page's tag records whether its image finished loading. Saving starts from the title bar's right
 * button or a context menu item: it checks storage permission, reads that tag, then runs
 * LoadImageTask, which takes the displayed bitmap on the UI thread, writes the image through the
 * MediaStore in the background and toasts the outcome.
 */
package com.elveza.android.news.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.news.R;
import com.elveza.android.news.ui.ZoomViewPager;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.ui.view.ZoomImageView;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ToastUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import java.io.File;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * TITLE: 新闻内容中的大图浏览
 */
public class NewsImageViewerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Optional per-image captions from the "titles" extra, indexed like imageUrls; the whole array
     * or any entry may be null, and a null entry blanks the caption when its page is selected.
     */
    private String[] titles;
    /**
     * Image addresses from the "imageUrls" extra; the length fixes both the page count and the
     * size of pageViews, so it must be non-empty before initViews runs.
     */
    private String[] imageUrls;
    private int startPosition = 0; //打开该界面的起始图片位置
    //该页面包含的标题和子视图
    private TextView titleView , sortView;
    private ZoomViewPager viewPager;
    private LinearLayout descLayout;

    /**
     * One slot per page position, filled in instantiateItem. Once the pager drops a view the
     * garbage collector may clear its referent, so readers check both the reference and what it
     * returns. The referenced view's tag holds a Boolean that becomes true only after its image
     * loaded.
     */
    private WeakReference<View>[] pageViews; //各页面视图的弱引用


    /**
     * Folder under the public Pictures directory; it is created on demand before a save, and the
     * saved file's path inside it is recorded in the MediaStore row.
     */
    final File saveDir = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "eastmoney");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_image_viewer);

        // checkIntentData has already called finish() on bad data; returning here keeps initViews
        // from indexing a null or empty imageUrls.
        if (!checkIntentData())
            return;
        initTitleBar();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item id 0 is the save action handled in onContextItemSelected. The menu is registered on
        // each page's zoom image in instantiateItem, so a long press on an image offers it.
        menu.add(0, 0, 0, LocaleResources.getString(""));

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case 0:
                checkPermissionAndSave();
                return true;
            default:
                return super.onContextItemSelected(item);
        }

    }

    /*
     * 检查数据有效性
     */
    private boolean checkIntentData() {
        Intent in = getIntent();
        if (in != null) {
            titles = in.getStringArrayExtra("titles");
            imageUrls = in.getStringArrayExtra("imageUrls");
            // Defaults to page 0 when the extra is absent; the value is not range-checked here and
            // goes straight to setCurrentItem.
            startPosition = in.getIntExtra("pos", 0);
        }
        // A null or zero-length URL array leaves nothing to page through, so the activity toasts,
        // closes and reports failure to onCreate.
        if (imageUrls != null && imageUrls.length > 0) {

        } else {
            Toast.makeText(NewsImageViewerActivity.this, LocaleResources.getString(""),
                    Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    private void initViews() {
        descLayout = (LinearLayout) findViewById(R.id.img_desc);
        // Sized before the adapter is set, because instantiateItem indexes this array by page
        // position.
        pageViews = new WeakReference[imageUrls.length];
        titleView = (TextView) findViewById(R.id.imgTitle);
        sortView = (TextView) findViewById(R.id.imgSort);
        viewPager = (ZoomViewPager) findViewById(R.id.view_pager);

        if (SkinManager.getInstance() == SkinTheme.WHITE) {
            descLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ea5504));
            viewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ffffff));
        }

        // The first caption and a 1/N counter are shown up front even when startPosition is not 0.
        // In that case the listener attached below rewrites both when setCurrentItem changes the
        // page; for example, 5 URLs with pos 2 end with the counter at 3/5.
        if (titles != null && titles[0] != null) {
            titleView.setText(titles[0]);
        }

        sortView.setText("1/" + imageUrls.length);
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one attached, so their views stay
        // held by the pager and their weak references stay usable while nearby.
        viewPager.setOffscreenPageLimit(3);
        // Attached before setCurrentItem so that jumping to startPosition also updates the caption
        // and counter.
        viewPager.setOnPageChangeListener(new PageChangeListener());

        viewPager.setCurrentItem(startPosition);

    }

    private void initTitleBar() {
        EMTitleBar emTitleBar = (EMTitleBar) findViewById(R.id.titleBar);
        emTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emTitleBar.setRightText(LocaleResources.getString(""));
        emTitleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndSave();
            }
        });
    }

    /**
     * Both save entry points route through here. The save runs only when the permission callback
     * reports true; otherwise a toast is shown.
     */
    private void checkPermissionAndSave(){
        PermissionRequester.request(this, new PermissionRequester.PermissionResultCallback() {
            @Override
            public void onResult(boolean result) {
                if (!result){
                    ToastUtil.show(LocaleResources.getString(""));
                }else{
                    NewsImageViewerActivity.this.saveCurrentImage();
                }
            }
        });
    }

    /*
     * 保存图片
     */
    private void saveCurrentImage() {
        // The page is read when permission is granted, so saving targets whichever page is current
        // at that moment.
        int pos = viewPager.getCurrentItem();
        WeakReference<View> weakImgView = pageViews[pos];
        // Proceeds only if the page view is still referenced and its tag says the image loaded. A
        // page still loading or failed has tag false, and a cleared reference yields null; both
        // lead to the toast.
        if (weakImgView != null && weakImgView.get() != null
                && (Boolean) weakImgView.get().getTag()) {
            new LoadImageTask(pos).execute();
        } else {
            Toast.makeText(NewsImageViewerActivity.this, LocaleResources.getString(""),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates page views lazily and reuses a still-referenced view for a position instead of
     * inflating it again.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView;

            WeakReference<View> weakImgView = pageViews[position];
            if (weakImgView == null || weakImgView.get() == null) {

                pageView = createPageView(container, imageUrls[position]);

                weakImgView = new WeakReference<>(pageView);
                pageViews[position] = weakImgView;
            } else {
                pageView = weakImgView.get();
            }

            // Registration happens on every attach, including for a reused view that returns to
            // the pager.
            registerForContextMenu(pageView.findViewById(R.id.zoom_image));
            container.addView(pageView);
            return pageView;
        }

        private View createPageView(ViewGroup container, String imageUrl) {
            View pageView = LayoutInflater.from(NewsImageViewerActivity.this)
                    .inflate(R.layout.layout_zoom_image, container, false);

            final ZoomImageView zoomImageView = (ZoomImageView) pageView
                    .findViewById(R.id.zoom_image);
            RelativeLayout relativeLayout = (RelativeLayout) pageView.findViewById(R.id.rl_zoom_background);
            if (SkinManager.getInstance() == SkinTheme.WHITE){
                relativeLayout.setBackgroundColor(ContextCompat.getColor(NewsImageViewerActivity.this, R.color.color_ffffff));
            }
            final LoadingView loadingView = (LoadingView) pageView.findViewById(R.id.loading_View);
            loadingView.load();
            final View view = pageView;
            // The tag starts false so saveCurrentImage refuses this page until the loader reports
            // success.
            view.setTag(false);
            ImageLoader.ImageLoadCallback imageLoadCallback = new ImageLoader.ImageLoadCallback() {
                @Override
                public void onResourceReady(String url, Bitmap bitmap) {
                    // Both callbacks hide the spinner and reveal the image view, but only success
                    // sets the tag to true, which is what enables saving. Exceptions thrown while
                    // updating the views are caught and ignored.
                    try {
                        view.setTag(true);//TODO:图片元素是否该存放在tag里
                        loadingView.hide();
                        zoomImageView.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                    }
                }

                @Override
                public void onLoadError(String url) {
                    try {
                        view.setTag(false);
                        loadingView.hide();
                        zoomImageView.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                    }
                }
            };

            // The URL is trimmed before loading, and the same default drawable is passed for both
            // drawable arguments of the loader.
            ImageLoader.intoWithCallback(imageUrl.trim(), zoomImageView, LocaleResources.getResourceId(R.drawable.news_viewer_img_default),
            		LocaleResources.getResourceId(R.drawable.news_viewer_img_default), imageLoadCallback);

            // A single tap on either the image or the page surface reaches onClick, which closes
            // the viewer.
            zoomImageView.setOnClickListener(NewsImageViewerActivity.this);
            pageView.setOnClickListener(NewsImageViewerActivity.this);

            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            WeakReference<View> weakImgView = pageViews[position];

            View pageView = weakImgView.get();
            registerForContextMenu(pageView.findViewById(R.id.zoom_image));
            // The view leaves the pager but its weak reference stays in pageViews, so
            // instantiateItem can reuse it if it has not been collected by the time the page
            // returns.
            container.removeView(pageView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == (View) object;
        }

    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            //更新页面的标示
            if (titles != null && titles[pos] != null) {
                // Setting the caption on every selection keeps the previous page's text from
                // lingering when the new page has none.
                titleView.setText(titles[pos]);
            } else {
                titleView.setText("");
            }
            // The counter is one-based: index 0 of 4 images shows 1/4.
            sortView.setText((pos + 1) + "/" + imageUrls.length);

        }
    }

    /*
     * 加载图片，并保存到本地某指定文件夹下并刷新相册显示
     */
    class LoadImageTask extends AsyncTask<Void, Void, String> {

        /**
         * The page index is fixed at construction, so the saved image stays that of the page
         * current when the save started, even if the user swipes meanwhile.
         */
        private int position = 0;

        /**
         * The bitmap displayed on that page, captured on the UI thread. It is the last fallback
         * when the cached file cannot be decoded, and it is never recycled here because the view
         * still shows it.
         */
        private Bitmap cachedBitmap = null;

        public LoadImageTask(int pos) {
            super();
            this.position = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground; the cast expects the page's drawable to
            // be a BitmapDrawable.
            ZoomImageView imgView = (ZoomImageView) pageViews[position].get()
                    .findViewById(R.id.zoom_image);
            BitmapDrawable bd = (BitmapDrawable) imgView.getDrawable();
            cachedBitmap = bd.getBitmap();
        }

        @Override
        protected String doInBackground(Void... params) {
            return saveImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected String saveImage(Void... params) {
            String result = "";

            Bitmap bitmap = null;
            try {
                String url = imageUrls[position];
                String extendName = "png";// 默认扩展名

                /*
                 * 获取图片的扩展名
                 */
                if (url.lastIndexOf(".") > 0) {
                    String name = url.substring(url.lastIndexOf(".") + 1)
                            .toLowerCase();
                    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                    String mimeType = mimeTypeMap
                            .getMimeTypeFromExtension(name);
                    if (mimeType != null) {
                        extendName = name;
                    }
                }

                // Naming the file by the URL's hash gives one URL one file name, so the exists
                // check below stops a second save of the same URL.
                String fileName = url.hashCode() + "." + extendName;

                if (!saveDir.exists()) {
                    // 保存图片目录不存在就创建
                    if (!saveDir.mkdirs()) {
                        return LocaleResources.getString("");
                    }
                }

                File file = new File(saveDir, fileName);
                if (file.exists()) {
                    return LocaleResources.getString("");
                } else {
                    /*
                     * 缓存获取图片
                     */
                    String imgPath = ImageLoader.getCachedPath(url.trim());
                    // The image comes from the file the image loader already cached, so saving
                    // does not download it again. With no cached file the save stops and returns a
                    // message.
                    if (imgPath == null) {
                        return LocaleResources.getString("");
                    } else {
                        bitmap = BitmapFactory.decodeFile(imgPath);
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeFile(imgPath);
                            if (bitmap == null) {
                                //编码失败的情况下则使用原先显示的图片资源
                                bitmap = cachedBitmap;
                                if (bitmap == null)
                                    return LocaleResources.getString("");
                            }
                        }
                    }
                }

                /*
                 * 以下操作将保存图片
                 */
                long dateTaken = System.currentTimeMillis();
                // DATE_TAKEN is stored in milliseconds, while DATE_ADDED and DATE_MODIFIED take
                // seconds, hence the division; for example, 5500 ms becomes 5 s.
                long dateSecondes = dateTaken / 1000;

                ContentResolver cr = getContentResolver();
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                cv.put(MediaStore.Images.Media.TITLE, fileName);
                cv.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                cv.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
                cv.put(MediaStore.Images.Media.DATE_ADDED, dateSecondes);
                cv.put(MediaStore.Images.Media.DATE_MODIFIED, dateSecondes);
                cv.put(MediaStore.Images.Media.MIME_TYPE, MimeTypeMap
                        .getSingleton().getMimeTypeFromExtension(extendName));


                // The row is inserted first so the resolver can hand back a stream for its
                // content. The bitmap is encoded into that stream at quality 100: as JPEG only for
                // jpg or jpeg, and as PNG for every other extension.
                Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                OutputStream out = cr.openOutputStream(uri);
                if (extendName.equals("jpg") || extendName.equals("jpeg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // 关闭文件流
                if (out != null) {
                    out.flush();
                    out.close();
                }

                // Once the stream is closed, the row's size is updated from the length of the file
                // at the recorded path.
                cv.clear();
                cv.put(MediaStore.Images.Media.SIZE, file.length());
                cr.update(uri, cv, null, null);


                // Only a bitmap decoded here is recycled; cachedBitmap still belongs to the image
                // view.
                if (bitmap != cachedBitmap) {
                    bitmap.recycle();
                }
                result = LocaleResources.getString("");
            } catch (Exception e) {
                // Any exception in the save path ends here: a bitmap decoded here is released and
                // the failure message becomes the result.
                e.printStackTrace();

                if (bitmap != null && bitmap != cachedBitmap) {
                    bitmap.recycle();
                }

                result = LocaleResources.getString("");
            }

            return result;
        }

        /**
         * Called from onPostExecute on the UI thread; it drops the reference to the displayed
         * bitmap and toasts whichever message saveImage returned.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            cachedBitmap = null;
            Toast.makeText(NewsImageViewerActivity.this, result,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
