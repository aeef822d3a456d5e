/*
 * Shows the signed-in user's account screen (avatar, nickname, intro, a status text, and the
 * password, phone and logout items) and sends each tap to an H5 page, the nickname editor, or the
 * avatar pick, crop and upload chain. Child screens report back through onActivityResult by
 * request code: 1 camera, 2 gallery, 5 crop, 3 and 4 nickname and intro, 6, 7 and 8 web pages.
 * Async API replies arrive as EventBus AccountEvents and are filtered against the shared
 * requestId, which only ever holds the latest request. Profile edits can wait on a phone-binding
 * check: the tapped row is parked in pendingView and replayed through selfEventCallback.
 */
package com.elveza.android.account.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.account.LoginStateManager;
import com.elveza.account.callback.AccountResultCallback;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.util.AccountEventHandler;
import com.elveza.android.account.R;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.SessionManager;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.privacy.PermissionHelper;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResourceUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.config.AccountConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.config.AppConfigManager;
import com.elveza.passport.PassportDynConfigManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户信息界面
 *
 */
public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {

	private EMTitleBar titleBar;
	private RelativeLayout nickNameLayout;
	private RelativeLayout introductionLayout;
	private View nickNameDivider;
	private View introduceDivider;
	/** 列表项ID */
	private int[] itemIds = {R.id.change_password_item,R.id.quit_login_item,R.id.change_phone_item};
	/** 显示文本*/
	private TextView nickNameTv, introductionTv, addVStatusTv;
	/**
	 * Id of the most recent AccountLoginApi request. onEventMainThread drops any AccountEvent
	 * whose id differs, so each new request makes replies to earlier ones ignored.
	 */
	private int requestId;
	private ImageView photoIv;
	/**
	 * Filled in initViews in itemIds order, so index 0 is the password item and index 2 the phone
	 * item. The password check and refreshMobileText rely on that order.
	 */
	private MoreListItemView[] itemViews = new MoreListItemView[itemIds.length];
	/**头像*/
	public Bitmap photoBitmap;
	protected ProgressDialog progressDialog;
	/**
	 * Recomputed on every onResume by refreshNewTags before it is used.
	 */
	private boolean lowResolution = true;

	/**
	 * Profile row (photo, nickname or intro) that was tapped and is waiting for the phone-binding
	 * check. It is set in onClick and cleared after selfEventCallback runs it.
	 */
	private View pendingView;

	/**
	 * Replays the parked tap once binding is settled. editProfileItem returns at once on null, so
	 * a second call after pendingView is cleared does nothing.
	 */
	BindPhoneHelper.SelfEventCallback selfEventCallback = new BindPhoneHelper.SelfEventCallback() {
		@Override
		public void dealSelfEvent() {
			editProfileItem(pendingView);
			pendingView = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaves at once when no user is signed in, because the rest of setup reads the current
		// user's fields.
		if(!AccountManager.isLoggedIn()){
			DialogUtil.showToast(LocaleResources.getString(""), Gravity.CENTER, Toast.LENGTH_SHORT);
			finish();
			return;
		}
		// Gives the base class the handler whose message 0 calls launchCamera.
		setPermissinCameraHandler(handler);//权限设置
		setContentView(R.layout.account_activity_account_manager);
		initViews();
		// The avatar is looked up by the current user's UID, with the switchuser drawable as the
		// placeholder.
		AvatarLoader.loadAvatar(photoIv, 0, R.drawable.switchuser, AccountManager.currentUser.getUID(), AvatarLoader.getDefaultOptions(), 0);
		// Registers last, so events can only arrive after all views have been bound.
		EventBus.getDefault().register(this);
	}

	private void initViews() {
		titleBar = (EMTitleBar) findViewById(R.id.titleBar);
		titleBar.setTitleText(LocaleResources.getString(""));
		titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nickNameTv = (TextView) findViewById(R.id.nick_name_tv);
		introductionTv = (TextView) findViewById(R.id.introduction_tv);
		// Each item gets the same text size and this activity as its click listener. The phone
		// item and its divider are hidden when AccountConfig.isShowBindMobile is off.
		for (int i = 0; i < itemIds.length; i++) {
			itemViews[i] = (MoreListItemView) findViewById(itemIds[i]);
			itemViews[i].setTextViewTextSize(16, 2);
			if (!AccountConfig.isShowBindMobile.get() && itemIds[i] == R.id.change_phone_item) {
				itemViews[i].setVisibility(View.GONE);
				findViewById(R.id.bindphone_divider).setVisibility(View.GONE);
			}
			itemViews[i].setOnClickListener(this);
		}

		//密码为空、则不显示修改密码
		if(StringUtils.isEmpty(AccountManager.currentUser.getUserPswd())){
			itemViews[0].setVisibility(View.GONE);
		}

		//设置手机号文案
		refreshMobileText();
		photoIv = (ImageView) findViewById(R.id.photo_iv);
		if(AccountManager.isLoggedIn()){
			nickNameTv.setText(AccountManager.currentUser.getNickName());
			introductionTv.setText(AccountManager.currentUser.getIntro());
		}

		nickNameLayout = (RelativeLayout) findViewById(R.id.user_nick_name_r1);
		nickNameDivider = findViewById(R.id.nick_name_divider);
		introductionLayout = (RelativeLayout) findViewById(R.id.user_introduction_r1);
		introduceDivider = findViewById(R.id.introduce_divider);
		addVStatusTv = (TextView) findViewById(R.id.add_v_status_tv);
		// The four profile rows and the list items all share the single onClick below.
		findViewById(R.id.user_photo_r1).setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		introductionLayout.setOnClickListener(this);
		findViewById(R.id.apply_add_v_r1).setOnClickListener(this);
	}

	/*
	 * 各个入口的切换
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Drops any earlier parked tap, so only the newest profile row can be replayed.
		pendingView = null;
		if (id == R.id.apply_add_v_r1) {
			EMLogEvent.w(v, "");
			// Request code 7 returns to onActivityResult, where a 4096 result triggers
			// refreshAccountInfo.
			openWebPage(PassportDynConfigManager.getInstance().getUrl("AddV", (String) null), 7);

		} else if(id == R.id.change_password_item){
			EMLogEvent.w(this, "manage.password");
			// Request code 8; a successful return with a non-empty apiContext extra reloads the
			// user info.
			openWebPage(PassportDynConfigManager.getInstance().getUrl("UpdatePwd", (String) null), 8);
		}else if (id == R.id.quit_login_item) {
			showLogoutDialog();

		} else if(v.getId() == R.id.change_phone_item){
			//修改手机号用的h5
			openWebPage(AccountConfig.changePhone.get(), 6);
		} else if ((id == R.id.user_photo_r1) || (id == R.id.user_nick_name_r1) || (id == R.id.user_introduction_r1)) {
			// Editing needs the network, so without it the tap ends in a toast and nothing is
			// parked.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ToastUtil.show(LocaleResources.getString(""));
				return;
			}
			pendingView = v;
			// When the config requires a binding check, only the user-status request is sent here
			// and the tap waits. Its code 1018 reply later either shows the binding prompt or
			// replays the tap.
			if (BindPhoneHelper.shouldBindPhone(AccountConfig.changeNickNameOrIntroRealNameOptType.getCurrentConfig())) {
				showProgress(LocaleResources.getString(""));
				// 调用获取手机号接口，成功后再dealSelfEvent
				requestId = AccountLoginApi.getInstance().checkUserStatus().requestId;
			} else {
				// No check is needed, so the edit runs now, which also clears pendingView.
				selfEventCallback.dealSelfEvent();
			}
		}
	}

	/**
	 * The photo row opens the source-choice dialog. The nickname and intro rows start
	 * ModifyNickNameActivity with type 1 or 2, request code 3 or 4, and the row's current text as
	 * the starting content.
	 */
	private void editProfileItem(View v) {
		if (v == null) {
			return;
		}
		if(v.getId() == R.id.user_photo_r1){
			showPhotoChoiceDialog(v);

		}  else if(v.getId() == R.id.user_nick_name_r1){
			EMLogEvent.w(v, "manage.nickname");
			openModifyNickName(LocaleResources.getString(""), 1, nickNameTv.getText().toString(), 3);

		} else if(v.getId() == R.id.user_introduction_r1){
			EMLogEvent.w(v, "");
			openModifyNickName(LocaleResources.getString(""), 2, introductionTv.getText().toString(), 4);
		}
	}

	/**h5页面*/
	private void openWebPage(String url, int requestCode){
		// The page URL is the only extra, under key "url"; the request code decides how
		// onActivityResult treats the return.
		Intent intent = ModuleRouter.getService(H5Activity2.class).createIntent(this);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	/**修改昵称、简介*/
	private void openModifyNickName(String title, int type, String content, int requestCode){
		// The editor's result comes back with a "nickname" or "intro" extra, read in
		// onActivityResult for codes 3 and 4.
		Intent intent = new Intent();
		intent.setClass(this, ModifyNickNameActivity.class);
		intent.putExtra("titleName", title);
		intent.putExtra("modifyType", type);
		intent.putExtra("modifyContent", content);
		startActivityForResult(intent, requestCode);
	}


	@Override
	protected void onResume() {
		// Refreshes the tags, status and phone text so that changes made on other screens show on
		// return.
		super.onResume();
		refreshNewTags();
		refreshVStatus();
		refreshMobileText();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call at the end of onCreate.
		EventBus.getDefault().unregister(this);
	}


	//设置手机号文案
	private void refreshMobileText() {
		// Shows the stored mobile number when it is non-empty; otherwise a localized placeholder
		// goes in the right-hand text.
		if (itemViews[2] != null && !TextUtils.isEmpty(AccountManager.currentUser.getuMobPhone())) {
			itemViews[2].setRightText(AccountManager.currentUser.getuMobPhone());
		} else {
			itemViews[2].setRightText(LocaleResources.getString(""));
		}
	}

	// 按分辨率选择new标签图片
	private void refreshNewTags() {
		// The result is cached in lowResolution, then the matching new-tag drawable is applied to
		// every item.
		lowResolution = isLowResolution();
		for (int i = 0; i < itemViews.length; i++) {
			if (lowResolution) {
				itemViews[i].setNewImageResource(R.drawable.new_tag1);
			} else {
				itemViews[i].setNewImageResource(R.drawable.new_tag);
			}
		}
	}

	// 240x320、320x480分辨率时返回false，其余返回true
	private boolean isLowResolution() {
		// Compares the exact pixel size, so the same 320x480 screen reported as 480x320 does not
		// match and counts as true.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float height = dm.heightPixels;
		float width = dm.widthPixels;
		if ( (width == 240 && height == 320) || (width == 320 && height == 480)) {
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is first offered to BindPhoneHelper with selfEventCallback, before any of
		// the checks below.
		BindPhoneHelper.handleBindResult(requestCode, selfEventCallback);
		// Result code 4096 ends handling here. Only for request 7 does it first call
		// refreshAccountInfo, which replaces requestId with the id of a getUserVType request.
		if (resultCode == 4096) {
			if (requestCode == 7) {
				refreshAccountInfo();
			}
			return;
		}

		// Runs for every non-4096 result. It returns on anything other than RESULT_OK and only
		// acts on codes 1, 2 and 5, so it never overlaps with the codes handled below.
		handleImageResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// The password page hands back apiContext. A non-empty value shows a toast and
			// progress and requests user info; the return keeps code 8 out of the switch.
			if (requestCode == 8) {
				// 修改密码成功
				if (data != null) {
					String apiContext = data.getStringExtra("apiContext");
					if (StringUtils.isNotEmpty(apiContext)) {
						ToastUtil.show(LocaleResources.getString(""));
						showProgress(LocaleResources.getString(""));
						requestId = AccountLoginApi.getInstance().getUserInfoForH5Password(apiContext).requestId;
					}
				}
				return;
			}

			// Codes 3 and 4 copy the edited value from the editor's extra into the matching row.
			switch (requestCode) {
				case 3:
					nickNameTv.setText(data.getStringExtra("nickname"));
					break;
				case 4:
					introductionTv.setText(data.getStringExtra("intro"));
					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While finishing, every key is consumed so nothing else reacts.
		if (isFinishing()) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showLogoutDialog() {
		EMLogEvent.w(this, "manage.logout");
		DialogUtil.showDialog(this, LocaleResources.getString(""), LocaleResources.getString(
				""), LocaleResources.getString(""), LocaleResources.getString(""), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Logs out through LoginStateManager, then clears the session state, and only then
				// closes the screen.
				LoginStateManager.getInstance().logout();
				SessionManager.exitLoginStatus();

				finish();
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Delivered on the main thread, so views can be touched directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AccountEvent event) {
		if(event == null){
			return;
		}
		// Replies to anything but the latest request are ignored.
		if(event.getRequestId() != requestId){
			return;
		}
		final int code = event.getCode();
		// Code 1020 is the avatar upload reply. On success the avatar is reloaded by UID. On
		// failure, data is a String array: the avatar is reloaded unless element 0 equals "0", in
		// which case the local cropped preview stays. Element 1, if non-empty, is shown as a
		// toast. Any exception while reading the array is swallowed.
		if(code == 1020){//修改用户头像
			dismissProgress();
			if (event.isSuccess()) {
				ToastUtil.show(LocaleResources.getString(""));
				AvatarLoader.loadAvatar(photoIv, 0, R.drawable.switchuser, AccountManager.currentUser.getUID(), AvatarLoader.getDefaultOptions(), 0);
			} else {
				try {
					String[] data = (String[]) event.getData();
					if(data[0] == null || !data[0].equals("0")) {
						AvatarLoader.loadAvatar(photoIv, 0, R.drawable.switchuser, AccountManager.currentUser.getUID(), AvatarLoader.getDefaultOptions(), 0);
					}
					String message = data[1];
					if(!TextUtils.isEmpty(message)){
						ToastUtil.show(message);
					}
				} catch (Exception e) {

				}
			}
		}
		//更新个人信息、刷新用户V信息、修改用户信息，成功后更新页面
		if(code != 1015 && code != 1018 && code != 1019){
			// A 1020 event also stops here, because it is not one of the three codes handled
			// below.
			return;
		}
		// Every callback path hides the progress dialog first.
		AccountEventHandler.handle(event, new AccountResultCallback() {
			@Override
			public void dealNetworkError() {
				dismissProgress();
				ToastUtil.show(LocaleResources.getString(""));
			}

			@Override
			public void success() {
				dismissProgress();
				// Code 1015 re-reads the user's vTypeStatus into the view.
				if (code == 1015) {
					refreshVStatus();
				}
				// For a 1018 reply with a parked tap, tryShowBindPhone gets the first chance. When
				// it returns false, the edit is replayed directly.
				if(code == 1018 && pendingView != null) {
					//编辑资料前检查手机是否绑定
					if (!BindPhoneHelper.tryShowBindPhone(AccountManagerActivity.this, AccountConfig.changeNickNameOrIntroRealNameOptType.getCurrentConfig(),
							AppConfigManager.getInstance().getUserManagerBindphoneTipText(), selfEventCallback)) {
						selfEventCallback.dealSelfEvent();
					}
				}
			}

			@Override
			public void fail(String mesage, String errorCode) {
				// Failure only hides the progress; no message is shown.
				dismissProgress();
			}
		});
	}

	/**
	 * 个人有关的信息，修改完vtype后，回到主界面需要刷新下信息 重新获得最新的accountinfo
	 */
	public void refreshAccountInfo() {
		// Sends getUserVType with the user's CToken, UToken and PI, and stores the new request id
		// so that its reply gets through the filter.
		requestId = AccountLoginApi.getInstance().getUserVType(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(), AccountManager.currentUser.getPI()).requestId;
	}


	/** 刷新是否是V用户的状态*/
	private void refreshVStatus() {
		// All four rows are first made visible, so a change from status 2 or 3 to another value
		// brings them back. "2" and "3" hide the nickname and intro rows, while 0, 1 and 9 only
		// set the text. Any other number, or a value that fails to parse, leaves the text empty;
		// for example "3" hides both rows with their dividers.
		String vTypeStr = AccountManager.currentUser.getvTypeStatus();
		String vTypeText = "";
		nickNameLayout.setVisibility(View.VISIBLE);
		nickNameDivider.setVisibility(View.VISIBLE);
		introductionLayout.setVisibility(View.VISIBLE);
		introduceDivider.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(vTypeStr)) {
			vTypeText = "";

		} else {
			try {
				int vType = Integer.parseInt(vTypeStr);
				switch (vType) {
					case 0:
						vTypeText = LocaleResources.getString("");
						break;
					case 1:
						vTypeText = LocaleResources.getString("");
						break;
					case 2:
						vTypeText = LocaleResources.getString("");
						nickNameLayout.setVisibility(View.GONE);
						nickNameDivider.setVisibility(View.GONE);
						introductionLayout.setVisibility(View.GONE);
						introduceDivider.setVisibility(View.GONE);
						break;
					case 3:
						vTypeText = LocaleResources.getString("");
						nickNameLayout.setVisibility(View.GONE);
						nickNameDivider.setVisibility(View.GONE);
						introductionLayout.setVisibility(View.GONE);
						introduceDivider.setVisibility(View.GONE);
						break;
					case 9:
						vTypeText = LocaleResources.getString("");
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		addVStatusTv.setText(vTypeText);
		AvatarLoader.loadAvatar(photoIv, 0, R.drawable.switchuser, AccountManager.currentUser.getUID(), AvatarLoader.getDefaultOptions(), 0);
	}
	/**
	 * Always runs on the UI thread and does nothing once finishing. The dialog is built once.
	 * Later calls update the message only while it is showing, so a hidden dialog is shown again
	 * with the message it last held.
	 */
	protected void showProgress(final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (isFinishing()) {
						return;
					}
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(AccountManagerActivity.this);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setTitle(ResourceUtils.getString(R.string.app_name));
						progressDialog.setMessage(message);
						progressDialog.setIndeterminate(false);
						progressDialog.setCancelable(false);
						// The back key still dismisses the dialog even though it is not
						// cancelable. Returning false lets the key pass on.
						progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
									progressDialog.dismiss();
								}
								return false;
							}
						});
					}
					if (progressDialog.isShowing()) {
						progressDialog.setMessage(message);
					} else {
						progressDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Checks progressDialog again inside the runnable, since it runs later on the UI thread.
	 */
	protected void dismissProgress() {
		if (progressDialog != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						if ((progressDialog != null) && (progressDialog.isShowing())) {
							progressDialog.cancel();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Runtime permissions start at API 23 (M); below that, the camera opens directly.
	 */
	private void checkCameraPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			insertCameraPermissionWrapper();
		} else {
			launchCamera();
		}
	}

	/**
	 * 通过pathUri得到路径
	 *
	 * @param pathUri
	 *            路径Uri
	 * @return path 路径
	 */
	public static String getFilePathFromUri(Context context, Uri pathUri) {
		String path = null;
		if (pathUri == null) {
			return null;
		}
		String scheme = pathUri.getScheme();
		if (scheme == null) {
			path = pathUri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			// "file"
			path = pathUri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// "content"
			Cursor cursor = context.getContentResolver().query(pathUri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return path;
	}

	/** 系统相机拍照 */
	private void launchCamera() {
		// Uses one fixed temp file in the external cache. Deleting it first matters because the
		// code-1 result branch only checks that the file exists, so an old photo would otherwise
		// be taken as the new one.
		try {
			File tempFile = new File(getExternalCacheDir(), "em_temp.jpg");
			//删除上一张拍照保存的临时文件
			if (tempFile.exists()) {
				tempFile.delete();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			//将拍照后的图片文件指向临时文件路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getUriForFile(this, tempFile));
			FileUriUtil.grantReadPermission(intent);
			// Request code 1, handled by the camera branch of handleImageResult.
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void choosePhotoFromGallery(){
		// PermissionRequester picks between two runnables. The first opens the gallery. The second
		// asks for WRITE_EXTERNAL_STORAGE through PermissionHelper and, if it is granted, tries
		// requestWithFallback once more. A denial or a failure on that path ends in a toast.
		PermissionRequester.request(this, new Runnable() {
					@Override
					public void run() {
						pickImageFromGallery();
					}
				}, new Runnable() {
					@Override
					public void run() {
						PermissionHelper.request(AccountManagerActivity.this,true, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionRequester.PermissionResultCallback() {
							@Override
							public void onResult(boolean granted) {
								if (granted) {
									PermissionRequester.requestWithFallback(AccountManagerActivity.this, new Runnable() {
										@Override
										public void run() {
											pickImageFromGallery();
										}
									}, new Runnable() {
										@Override
										public void run() {
											ToastUtil.show(LocaleResources.getString(""));
										}
									});
								} else {
									ToastUtil.show(LocaleResources.getString(""));
								}
							}
						});
					}
				});
	}

	private void pickImageFromGallery(){
		try {
			// Request code 2. If starting the picker throws, a toast is shown instead.
			final Intent pickImageIntent = new Intent(Intent.ACTION_PICK, null);
			pickImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pickImageIntent, 2);
		} catch (Exception e) {
			ToastUtil.show(LocaleResources.getString(""));
		}
	}

	private void cropImage(Uri uri) {
		// The URI is turned into a file path for CropActivity, and the result returns under
		// request code 5.
		Intent crop = new Intent(this, CropActivity.class);
		crop.putExtra("cropFilePath", getFilePathFromUri(this, uri));
		startActivityForResult(crop, 5);
	}

	private void showPhotoChoiceDialog(View view) {
		EMLogEvent.w(view,"manage.touxiang");
		// Item 0 is the gallery and item 1 the camera. The camera branch also needs mounted
		// external storage, because the temp photo lives in the external cache directory.
		DialogUtil.showListDialog(AccountManagerActivity.this, "",
				new String[] { LocaleResources.getString(""), LocaleResources.getString("") },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0: // 从相册选择
								PermissionRequester.request(1, AccountManagerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
										new Runnable() {
											@Override
											public void run() {
												choosePhotoFromGallery();
											}
										}, new Runnable() {
											@Override
											public void run() {
												ToastUtil.show(LocaleResources.getString(""));
											}
										});
								break;
							case 1: // 拍照
								PermissionRequester.request(1, AccountManagerActivity.this, Manifest
												.permission.CAMERA, new Runnable() {
											public void run() {
												String status = Environment.getExternalStorageState();
												if (status.equals(Environment.MEDIA_MOUNTED)) {
													checkCameraPermission();
												} else {
													ToastUtil.show(LocaleResources.getString(""));
												}
											}
										},
										new Runnable() {
											@Override
											public void run() {
												ToastUtil.show(LocaleResources.getString(""));
											}
										});
								break;
						}
					}
				});
	}

	/**
	 * 处理拍照、相册选择及裁剪结果，裁剪完成后上传头像
	 */
	private void handleImageResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 and 2 feed the crop screen, and code 5 turns the crop into an upload.
		if (resultCode != RESULT_OK) {
			return;
		}
		Uri uri = null;
		switch (requestCode) {
		case 1: // 拍照
			//图片保存在外部缓存目录下的em_temp.jpg，将其作为剪切来源
			File tempFile = new File(getExternalCacheDir(), "em_temp.jpg");
			// If the temp file is missing, nothing happens and no crop starts.
			if (tempFile.exists()) {
				uri = Uri.fromFile(tempFile);
				cropImage(uri);
			}
			break;
		case 2: // 选择相册
			if (data == null) {
				return;
			}
			cropImage(data.getData());
			break;
		case 5: // 裁剪完成
			// A missing or false CROP_RESULT_FLAG shows a toast instead.
			if(data != null && data.getBooleanExtra("CROP_RESULT_FLAG", false)){
                try {
                    String mSavePath = data.getStringExtra("CROP_SAVE_PATH_FLAG");
                    // A null or empty save path stops quietly, without a toast.
                    if (mSavePath == null || mSavePath.equals("")) {
                        break;
                    }
                    uri = FileUriUtil.getUriForFile(this, new File(mSavePath));
                    // Decodes the cropped file into photoBitmap and shows a rounded copy at once.
                    // The upload's reply arrives later as a 1020 event.
                    photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                    if (photoBitmap == null) {
                        return;
                    }
                    photoIv.setBackgroundResource(0);
                    photoIv.setImageBitmap(ImageLoader.getRoundedBitmap(photoBitmap, 4));
                    photoIv.setVisibility(ImageView.VISIBLE);

                    showProgress(LocaleResources.getString(""));
                    requestId= AccountLoginApi.getInstance().uploadAvatar(photoBitmap).requestId;
                } catch (Exception e) {
					e.printStackTrace();
					// Any failure in this block hides the progress dialog the upload step may have
					// shown.
					dismissProgress();
				}
            }else{
                ToastUtil.show(LocaleResources.getString(""));
            }
			break;
		}
	}

	/**
	 * Message 0 calls launchCamera; other what values are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					launchCamera();
					break;
			}
		}
	};
}
