/*
 * Lets the user pick up to a set number of photos from the device albums, or take one with the
 * camera, and returns the chosen file paths as an ArrayList extra. Intent extras are read first,
 * then the views are built, and the album scan runs on a background thread when the page resumes
 * and no bucket list has been loaded yet; its result fills bucketList and the grid. Taps on grid
 * cells, album choices in the popup and results from the preview and camera screens all act on
 * selectedPhotoList, the shared list of chosen paths. Every exit that carries a result goes
 * through selectComplete, which sets RESULT_OK and finishes.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.photo.AlbumHelper;
import com.elveza.android.gubainfo.photo.AlbumPopupWindow;
import com.elveza.android.gubainfo.photo.ImageBucket;
import com.elveza.android.gubainfo.photo.ImageItem;
import com.elveza.android.gubainfo.photo.PhotoGridAdapter;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 选择照片页面
 */
public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener, PhotoGridAdapter.OnSelectPhotoListener {

    /**
     * Request codes that let onActivityResult tell preview results apart from camera results.
     */
    private static final int REQUEST_CODE_PREVIEW = 100;
    private static final int REQUEST_CODE_CAMERA = 9;
    /**
     * 最多选择的图片数量的key
     */
    public static final String MAX_SELECT_COUNT_KEY = "MAX_SELECT_COUNT";
    /**
     * 已选图片的照片
     */
    public static final String SELECTED_PHOTO_PATH_LIST_KEY = "SELECTED_PHOTO_PATH_LIST_KEY";
    /**
     * 图片选择条件，指可以从哪些图片文件夹下选择
     */
    public static final String SELECT_CONDITION_ARRAY_KEY = "SELECT_CONDITION_ARRAY_KEY";
    /**
     * 图片数量达到目标后，是否返回选择结果（如果是单选模式，那么选择后是按返回并返回选择结果）
     */
    public static final String GO_BACK_ARRIVE_MAX_KEY = "GO_BACK_ARRIVE_MAX_KEY";
    /**
     * 拍照时的图片位置
     */
    public static final String IMAGE_CAPTURE_FILE_KEY = "IMAGE_CAPTURE_FILE_KEY";

    /**
     * Read once from the intent; onSelect compares selectedPhotoList.size() against it and shows a
     * toast instead of adding a photo past it.
     */
    private int selectMaxCount;
    /**
     * Paths of chosen photos, shared with the adapter and handed to selectComplete; never null
     * after getIntentData.
     */
    private ArrayList<String> selectedPhotoList;
    /**
     * Passed as-is to AlbumHelper.init to limit which folders are scanned; null when the extra is
     * missing.
     */
    private String[] selectConditionArray;
    /**
     * When true, reaching selectMaxCount in onSelect returns the result at once instead of waiting
     * for the complete button.
     */
    private boolean isGoBackArriveMax;
    /**
     * Output file for the camera; doGetFromCamera fills in a default under the external cache dir
     * when the intent gives none.
     */
    private String tempCaptureFilePath;

    /**
     * Shown only while the album popup is open, and hidden again by the popup's dismiss listener.
     */
    private View mBackgroundView;
    private View mTitleView;
    private RecyclerView photoRV;
    private TextView mTitleDown;
    private TextView mCompleteText;
    private TextView mPreviewText;
    private ProgressBar selectPB;

    private PhotoGridAdapter photoGridAdapter;
    private AlbumPopupWindow popupWindow;
    /**
     * 获取到的图片信息列表，里面是所有图片文件夹的数据
     */
    private List<ImageBucket> bucketList;
    /**
     * 当前展示的图片列表，即RecyclerView里的数据源
     */
    private ArrayList<ImageItem> photoList = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);

        // Hands mCameraHandler, whose what 0 message starts the camera, to the base class.
        setPermissinCameraHandler(mCameraHandler);

        getIntentData();
        initView();

        // 请求权限，未授权则关闭页面
        PermissionRequester.requestPermission(this, new PermissionRequester.PermissionResultCallback() {
            @Override
            public void onResult(boolean isAgree) {
                if (!isAgree) {
                    ToastUtil.show(LocaleResources.getString(""));
                    finish();
                }
            }
        });
    }

    /**
     * Missing extras fall back to a max of 1, an empty list, null conditions, false and a null
     * capture path. If more paths arrive preselected than the max allows, a toast is shown and
     * finish is requested, and the remaining fields are still read afterward.
     */
    private void getIntentData() {
        selectMaxCount = getIntent().getIntExtra(MAX_SELECT_COUNT_KEY, 1);
        selectedPhotoList = getIntent().getStringArrayListExtra(SELECTED_PHOTO_PATH_LIST_KEY);
        selectedPhotoList = selectedPhotoList != null ? selectedPhotoList : new ArrayList<String>();
        if (selectedPhotoList.size() > selectMaxCount) {
            ToastUtil.show(LocaleResources.getString(""));
            finish();
        }
        selectConditionArray = getIntent().getStringArrayExtra(SELECT_CONDITION_ARRAY_KEY);
        isGoBackArriveMax = getIntent().getBooleanExtra(GO_BACK_ARRIVE_MAX_KEY, false);
        tempCaptureFilePath = getIntent().getStringExtra(IMAGE_CAPTURE_FILE_KEY);
    }

    private void initView() {
        mBackgroundView = findViewById(R.id.view_background);
        mTitleView = findViewById(R.id.rl_title);
        findViewById(R.id.image_close).setOnClickListener(this);
        mTitleDown = (TextView) findViewById(R.id.text_title_down);
        mTitleDown.setOnClickListener(this);
        findViewById(R.id.text_title_up).setOnClickListener(this);
        mCompleteText = (TextView) findViewById(R.id.text_complete);
        mCompleteText.setOnClickListener(this);
        // Complete text is blue once anything is selected and dark grey otherwise; onSelect
        // repeats these colour and enable rules after each toggle.
        mCompleteText.setTextColor(selectedPhotoList.size() > 0 ? getResources().getColor(R.color.color_3381e3) : getResources().getColor(R.color.gray_333333));
        mPreviewText = (TextView) findViewById(R.id.text_preview);
        mPreviewText.setOnClickListener(this);
        mPreviewText.setTextColor(selectedPhotoList.size() > 0 ? getResources().getColor(R.color.gray_333333) : getResources().getColor(R.color.gubainfo_gray_txt_99));
        mPreviewText.setEnabled(selectedPhotoList.size() > 0 ? true : false);
        selectPB = (ProgressBar) findViewById(R.id.pb_select);
        selectPB.setVisibility(View.VISIBLE);
        photoRV = (RecyclerView) findViewById(R.id.rv_select_photo);
        photoRV.setLayoutManager(new GridLayoutManager(this, 4));
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_f7f8fa));
        // Gaps of 2dp, doubled along the outer edges, are both reserved and painted in the light
        // background colour by getItemDecoration.
        photoRV.addItemDecoration(getItemDecoration(DensityUtil.dpToPx(2.0F), paint));
        photoGridAdapter = new PhotoGridAdapter(this, this);
        photoRV.setAdapter(photoGridAdapter);
        if (isGoBackArriveMax && selectMaxCount == 1) { //单选模式（多选不能隐藏“完成”文字，让用户能多次操作）
            mCompleteText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bucketList stays null only until a scan returns, so later resumes reuse the loaded
        // albums instead of querying again.
        if (bucketList == null) {
            EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Callable<List<ImageBucket>>() {
                @Override
                public List<ImageBucket> call() throws Exception {
                    // Runs off the main thread; AlbumHelper gets the current selection and folder
                    // filter, and the bucket list it builds arrives as msg.obj in the callback
                    // below.
                    return AlbumHelper.init(AppContextHolder.getContext(), selectedPhotoList, selectConditionArray).getImageBucketList(true);
                }
            }, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    selectPB.setVisibility(View.GONE);
                    bucketList = (List<ImageBucket>) msg.obj;
                    //默认展示全部的图片
                    List<ImageItem> imageItems = AlbumHelper.getPhotoList(bucketList);
                    photoList.clear();
                    photoList.addAll(imageItems);
                    // The adapter gets imageItems itself, while photoList holds its own copy of
                    // the same items, which onPreview sends to the viewer.
                    photoGridAdapter.setData(imageItems);
                    photoGridAdapter.setSelectedList(selectedPhotoList);
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_close) {
            finish();
        } else if (id == R.id.text_title_down || id == R.id.text_title_up) {
            clickSelectAlbum();
        } else if (id == R.id.text_complete) {
            EMLogEvent.w(v, "search.daoru.xzwc");
            selectComplete(selectedPhotoList);
        } else if (id == R.id.text_preview) {
            // Opens the viewer with no album list and the selected paths, starting at index 0; its
            // RESULT_OK comes back through onActivityResult.
            StartActivityUtils.startImageViewActForResult(REQUEST_CODE_PREVIEW, this, null, selectedPhotoList, 0, selectMaxCount, true);
        }
    }

    /**
     * The popup is built once, on the first tap, from the current bucketList; later taps toggle
     * it, swapping the arrow icon and dim background on show, with the dismiss listener restoring
     * both.
     */
    private void clickSelectAlbum() {
        if (popupWindow == null) {
            popupWindow = new AlbumPopupWindow(bucketList);
            popupWindow.setOnItemClick(new AlbumPopupWindow.OnItemClickListener() {
                @Override
                public void clickAlbum(int position) {
                    photoList.clear();
                    // Entry 0 is the all-photos view and entry k maps to bucketList.get(k - 1), so
                    // entry 2 shows the second bucket; photoList is cleared first so it always
                    // mirrors the grid.
                    if (position == 0) {
                        List<ImageItem> imageItems = AlbumHelper.getPhotoList(bucketList);
                        photoList.addAll(imageItems);
                        photoGridAdapter.setData(imageItems);
                    } else {
                        ImageBucket imageBucket = bucketList.get(position - 1);
                        photoList.addAll(imageBucket.imageList);
                        photoGridAdapter.setData(imageBucket.imageList);
                    }
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mTitleDown.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtil.getDrawable(R.drawable.gb_ic_select_arrow_down), null);
                    mBackgroundView.setVisibility(View.GONE);
                }
            });
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(mTitleView, 0, 0);
            mTitleDown.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtil.getDrawable(R.drawable.gb_ic_select_arrow_up), null);
            mBackgroundView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null item stands for the camera cell. A photo tap refuses only to add past selectMaxCount,
     * since removing is always allowed, then flips isSelected and adds or removes the path.
     * Example with max 3 and three chosen: tapping an unselected photo only shows a toast, while
     * tapping a selected one drops the count to 2.
     */
    @Override
    public void onSelect(ImageItem imageItem) {
        if (imageItem == null) {  // 相机
            if (selectedPhotoList.size() >= selectMaxCount) {
                ToastUtil.show(LocaleResources.getString("") + selectMaxCount + LocaleResources.getString(""));
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0权限
                insertCameraPermissionWrapper();
            } else {
                // Below Android 6.0 the camera is started directly, with no runtime permission
                // step.
                doGetFromCamera();
            }

        } else { // 照片
            if (!imageItem.isSelected && selectedPhotoList.size() >= selectMaxCount) {
                ToastUtil.show(LocaleResources.getString("") + selectMaxCount + LocaleResources.getString(""));
                return;
            }
            imageItem.isSelected = !imageItem.isSelected;
            if (imageItem.isSelected) {
                selectedPhotoList.add(imageItem.imagePath);
            } else {
                // remove(Object) drops the first path string equal to this one.
                selectedPhotoList.remove(imageItem.imagePath);
            }
            // With isGoBackArriveMax the result is returned as soon as the count reaches the max,
            // before the button colours are refreshed.
            if (isGoBackArriveMax && selectedPhotoList.size() >= selectMaxCount) { //单选
                selectComplete(selectedPhotoList);
                return;
            }
            mCompleteText.setTextColor(selectedPhotoList.size() > 0 ? getResources().getColor(R.color.color_3381e3) : getResources().getColor(R.color.gray_333333));
            mPreviewText.setTextColor(selectedPhotoList.size() > 0 ? getResources().getColor(R.color.gray_333333) : getResources().getColor(R.color.gubainfo_gray_txt_99));
            mPreviewText.setEnabled(selectedPhotoList.size() > 0 ? true : false);
            // Pushes the updated selection into the adapter so the cell markers redraw.
            photoGridAdapter.setSelectedList(selectedPhotoList);
        }

    }

    @Override
    public void onPreview(int position) {
        // Subtracts one to turn the grid position into an index into photoList, so grid position 1
        // opens photoList item 0; the viewer gets the whole visible list plus the current
        // selection.
        StartActivityUtils.startImageViewActForResult(REQUEST_CODE_PREVIEW, SelectPhotoActivity.this, photoList, selectedPhotoList, position - 1, selectMaxCount, false);
    }

    /**
     * 到照相机拍照
     */
    private void doGetFromCamera() {
        // Creates the capture file's parent folder if needed, puts a URI for the file from
        // FileUriUtil into the intent, and starts the camera only when some app can handle the
        // capture intent; otherwise nothing happens.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (TextUtils.isEmpty(tempCaptureFilePath)) {
            tempCaptureFilePath = getExternalCacheDir() + "/capture/tempPic.jpg";
        }
        File file = new File(tempCaptureFilePath);
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getUriForFile(this, file));
        FileUriUtil.grantUriPermission(intent);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera RESULT_OK counts only if the capture file exists; its path is appended and the
        // result returned at once. No count check is made here because onSelect already refuses
        // the camera cell when the selection is full.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            if (new File(tempCaptureFilePath).exists()) {
                selectedPhotoList.add(tempCaptureFilePath);
                selectComplete(selectedPhotoList);
            }
        } else if (requestCode == REQUEST_CODE_PREVIEW && resultCode == RESULT_OK) {
            // From preview, the viewer's own list under intent_selected_image_list is returned
            // instead of selectedPhotoList, so changes made in the viewer replace the local
            // selection.
            if (data != null) {
                selectComplete(data.getStringArrayListExtra("intent_selected_image_list"));
            }
        }

    }

    /**
     * The parameter shadows the field; whichever list is passed, local or from preview, becomes
     * the result extra.
     */
    private void selectComplete(ArrayList<String> selectedPhotoList) {
        Intent data = new Intent();
        data.putStringArrayListExtra(SELECTED_PHOTO_PATH_LIST_KEY, selectedPhotoList);
        setResult(RESULT_OK, data);
        finish();
    }


    // 辅助方法
    private RecyclerView.ItemDecoration getItemDecoration(final int space, final Paint paint) {
        // Offsets and painted strips follow the same rules: space doubles for position < 3, for
        // position >= itemCount - 3, for position % 3 == 0 on the left, and for position % 3 == 2
        // or the last item on the right. Example with itemCount 10 and position 7: top space,
        // bottom 2*space (7 >= 7), left space (7 % 3 = 1), right space.
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int itemCount = parent.getAdapter().getItemCount();
                outRect.top = position < 3 ? space * 2 : space;
                outRect.bottom = position >= itemCount - 3 ? space * 2 : space;
                outRect.left = (position % 3) == 0 ? space * 2 : space;
                outRect.right = ((position % 3) == 2 || (position == (itemCount - 1))) ? space * 2 : space;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // Recomputes each visible child's gaps and fills the four strips around it with
                // paint, so the spacing shows the decoration colour instead of the list
                // background.
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(view);
                    int itemCount = parent.getAdapter().getItemCount();
                    int topSpace = position < 3 ? space * 2 : space;
                    int bottomSpace = position >= itemCount - 3 ? space * 2 : space;
                    int leftSpace = (position % 3) == 0 ? space * 2 : space;
                    int rightSpace = ((position % 3) == 2 || (position == (itemCount - 1))) ? space * 2 : space;
                    if (topSpace > 0) {
                        c.drawRect(view.getLeft() - leftSpace, view.getTop() - topSpace, view.getRight() + rightSpace, view.getTop(), paint);
                    }
                    if (bottomSpace > 0) {
                        c.drawRect(view.getLeft() - leftSpace, view.getBottom(), view.getRight() + rightSpace, view.getBottom() + bottomSpace, paint);
                    }
                    if (leftSpace > 0) {
                        c.drawRect(view.getLeft() - leftSpace, view.getTop(), view.getLeft(), view.getBottom(), paint);
                    }
                    if (rightSpace > 0) {
                        c.drawRect(view.getRight(), view.getTop(), view.getRight() + rightSpace, view.getBottom(), paint);
                    }
                }
            }
        };
    }

    /**
     * A message with what 0 starts the camera; other values are ignored.
     */
    private Handler mCameraHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                doGetFromCamera();
            }
        }
    };
}
