/*
 * Captures a photo with an embedded camera view and returns the file path to the caller. The
 * screen switches between a camera state with a take button and a preview state with retake and
 * next buttons. The photo listener switches to preview once the captured image loads as a bitmap.
 * The next button puts the camera view's image path into the result under filePathKey.
 */
package com.elveza.android.kaihu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kaihu.ui.CameraSurfaceView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageLoader;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.kaihu.R;

public class KaihuTakePhotoActivity extends BaseActivity implements
        View.OnClickListener {

	/**
	 * The caller reads the photo path from the result intent under this key.
	 */
	public static String filePathKey = "filepath";

	private EMTitleBar titleBar;
	private TextView btnTakePic;
	private TextView btnRetakePic;
	private TextView btnNextStep;
	private ImageView previewImage;
	private CameraSurfaceView cameraView;
	private FrameLayout cameraGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaihu_takephoto);
		initViews();

		// The result is preset to canceled so that leaving through back or the title bar reports
		// RESULT_CANCELED; finishWithResult replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
	}

	/**
	 * 初始化视图
	 *
	 */
	private void initViews() {
		titleBar = findViewById(R.id.view_title_bar_layout);
		titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		previewImage = findViewById(R.id.iv_preview);

		btnTakePic = findViewById(R.id.btn_takepic);
		btnTakePic.setOnClickListener(this);

		btnRetakePic = findViewById(R.id.btn_retakepic);
		btnRetakePic.setOnClickListener(this);

		btnNextStep = findViewById(R.id.btn_nextstep);
		btnNextStep.setOnClickListener(this);

		cameraGroup = findViewById(R.id.camera_group);

		cameraView = findViewById(R.id.sf_camera);
		cameraView
				.setOnTakePhotoListener(new CameraSurfaceView.OnTakePhotoListener() {

					@Override
					public void onTakePhoto(boolean success, String path) {
						// The screen switches to preview only when capture succeeded, a path came
						// back and a bitmap could be loaded; otherwise it stays in the camera
						// state. The bitmap is scaled to the preview's measured size.
						if (success && !TextUtils.isEmpty(path)) {
							Bitmap bitmap = ImageLoader.loadBitmap(
									AppContextHolder.getContext(), path,
									previewImage.getMeasuredWidth(),
									previewImage.getMeasuredHeight());
							if (bitmap != null) {
								previewImage.setImageBitmap(bitmap);
								showPreview();
							}
						}
					}
				});
		// The screen starts in the camera state.
		showCamera();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		if (viewId == R.id.btn_takepic) {
			cameraView.takePicture();

		} else if (viewId == R.id.btn_retakepic) {
			showCamera();

		} else if (viewId == R.id.btn_nextstep) {
			finishWithResult();
		}
	}

	/**
	 * 显示预览视图
	 */
	private void showPreview() {
		previewImage.setVisibility(View.VISIBLE);

		btnTakePic.setVisibility(View.GONE);
		btnRetakePic.setVisibility(View.VISIBLE);
		btnNextStep.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示相机视图
	 *
	 */
	private void showCamera() {
		// INVISIBLE rather than GONE keeps the preview measured, because the photo listener uses
		// its measured width and height as the target size for the bitmap.
		previewImage.setVisibility(View.INVISIBLE);

		btnTakePic.setVisibility(View.VISIBLE);
		btnRetakePic.setVisibility(View.GONE);
		btnNextStep.setVisibility(View.GONE);
	}

	/**
	 * 关闭并向上一个页面返回结果
	 *
	 */
	private void finishWithResult() {
		Intent i = new Intent();
		// The path is read from the camera view at this moment, which makes it the path of the
		// latest photo.
		i.putExtra(filePathKey, cameraView.imagePath);
		setResult(RESULT_OK, i);

		// Finishes the activity through the normal back handling, which delivers the result set
		// above.
		onBackPressed();
	}

}
