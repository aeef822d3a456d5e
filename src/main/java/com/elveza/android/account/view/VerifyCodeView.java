/*
 * A verification-code panel tied to one account: it shows an image fetched from the server, an
 * input for the code and a button to request a new image. setLoginVerifyPo stores the contexts and
 * account and, when the api context and account are both non-empty, shows the panel and requests
 * an image through AccountLoginApi. The result returns as an EventBus event handled on the main
 * thread; the view registers when built and unregisters on detach. A watcher on an outside account
 * field hides the panel whenever the typed account differs from the one needing the code.
 * showDialog wraps a new instance in an AlertDialog and reports confirm or cancel through
 * OnBackListener.
 */
package com.elveza.android.account.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.account.event.AccountEvent;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.android.account.R;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录验证码输入控件
 */
public class VerifyCodeView extends LinearLayout implements View.OnClickListener {
	/**
	 * Gets true on confirm or false on cancel, the trimmed typed code, and the context from the
	 * latest image result.
	 */
	public interface OnBackListener {
		public void onBack(boolean isVCodeCorrect, String value, String valueContext);// 点击对话框
	}

	// 重新获取验证码倒计时
	private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
		public void onTick(long millisUntilFinished) {

		}

		public void onFinish() {
			getCodeButton.setEnabled(true);
		}

	};

	/** 验证码图片 */
	private ImageView verifyImage;
	/** 验证码编辑框 */
	private EditText verifyCodeEditText;
	/** 获取验证码按钮 */
	private Button getCodeButton;
	/** 请求验证码需要的context */
	private String loginApiContext;
	/** 需要验证码对应的账号 */
	private String vCodeAccount;
	/** 当前编辑框内容 */
	private String currentAccount;
	/** 验证码验证需要的context */
	private String verifyContext;
	/** 登陆需要的context */
	private String loginContext;
	/** 验证码弹框 */
	private AlertDialog alertDialog;
	/** 监听验证成功或者失败回调 */
	private OnBackListener backListener;

	public VerifyCodeView(Context context) {
		this(context, null);
	}

	public VerifyCodeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService("");
		if (mInflater == null) mInflater = LayoutInflater.from(context); // the service name is a blank hidden string
		// Inflating with this view as root attaches the layout's children to it, so the lookups
		// below search the inflated views.
		View view = mInflater.inflate((R.layout.account_view_verify_code), this);
		verifyImage = (ImageView) view.findViewById(R.id.iv_verify_code);
		verifyCodeEditText = (EditText) view.findViewById(R.id.et_verify_code);
		getCodeButton = (Button) view.findViewById(R.id.btn_get);
		getCodeButton.setOnClickListener(this);
		verifyImage.setOnClickListener(this);
		// eventbus注册
		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_verify_code || id == R.id.btn_get) {
			// Image taps and button clicks both request a new image for the account now typed;
			// sendGetVCodeRequest returns early if it no longer matches vCodeAccount.
			sendGetVCodeRequest(currentAccount, loginContext);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling stops onFinish from touching the button after detach; unregistering stops
		// further events.
		countDownTimer.cancel();
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 取消计时
	 */
	public void finishTimer() {
		countDownTimer.cancel();
		// cancel alone does not call onFinish, so it is called directly to re-enable the button at
		// once.
		countDownTimer.onFinish();
	}

	public String getVerifyCode() {
		// Trimmed so surrounding spaces are neither counted as input nor returned; showDialog's
		// empty check uses this value.
		return verifyCodeEditText.getText().toString().trim();
	}

	public EditText getVerifyCodeEditText() {
		return verifyCodeEditText;
	}

	public void sendGetVCodeRequest(String account) {
		sendGetVCodeRequest(account, loginContext);
	}

	public void sendGetVCodeRequest(String account, String loginContext) {
		// Input and the old context are cleared before the request, so a code typed for an earlier
		// image is not sent with the new one.
		if (!isNeedVCode(account)) {
			return;
		}
		verifyCodeEditText.setText("");
		verifyContext = null;
		AccountLoginApi.getInstance().getVerifyCode(loginApiContext, loginContext);
		startLoadingAnimation();
		countDownTimer.start();
	}

	private void startLoadingAnimation() {
		getCodeButton.clearAnimation();
		// Spins 0 to 359 degrees about its own center, 1.2 s a turn, until the image result clears
		// it.
		RotateAnimation animation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1200);
		animation.setRepeatCount(RotateAnimation.INFINITE);
		animation.setRepeatMode(RotateAnimation.RESTART);
		animation.setInterpolator(new LinearInterpolator());
		getCodeButton.startAnimation(animation);
		// Stays disabled while loading; re-enabled by the timer's onFinish or by finishTimer.
		getCodeButton.setEnabled(false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AccountEvent event) {
		if (event == null) {
			return;
		}
		// Only code 1002 is handled; its data must be an Object[] with image bytes at 0 and the
		// flag string at 1.
		switch (event.getCode()) {
			case 1002:
				getCodeButton.clearAnimation();
				Object[] imageObject = (Object[]) event.getData();
				String flag = (String) imageObject[1];
				// A non-null flag shows the decoded image, a null flag the placeholder; in both
				// cases the timer ends and the button returns.
				if (flag != null) {
					handleVerifyResult(flag, decodeBitmap((byte[]) imageObject[0]));
				} else {
					showDefaultVerifyImage();
				}
				finishTimer();
				break;
			default:
				break;
		}
	}

	/**
	 * 将字节数组 decode 成Bitmap
	 *
	 * @param imgBytes
	 */
	private Bitmap decodeBitmap(byte[] imgBytes) {
		if (imgBytes != null) {
			// decodeByteArray returns null for bytes it cannot decode, which handleVerifyResult
			// treats as no result.
			return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
		} else {
			return null;
		}
	}

	/**
	 * 处理返回的验证结果
	 *
	 * @param flag
	 * @param bitmap
	 */
	private void handleVerifyResult(String flag, Bitmap bitmap) {
		// Leaves the current image and verifyContext unchanged.
		if (bitmap == null || flag == null) {// 验证码值为空
			return;
		}
		showVerifyImage(bitmap, flag);
		// The keyboard is raised only when a listener is set, as showDialog does.
		if (backListener != null) {// alertDialog弹出
			showSoftInputKeyBoard();
		}
	}

	private void showDefaultVerifyImage() {
		verifyImage.setImageResource(R.drawable.verify_code_default);
		// The placeholder sits on the divider color; showVerifyImage resets the background to
		// transparent.
		verifyImage.setBackgroundResource(R.color.divider);
	}

	public boolean isNeedVCode(String account) {
		// All three values must be non-null, and the account must equal vCodeAccount exactly.
		return loginApiContext != null && vCodeAccount != null && account != null && vCodeAccount.equals(account);
	}

	/**
	 * 设置账号输入框监听
	 *
	 * @param accountEditText
	 */
	public void setAccountEditText(EditText accountEditText) {
		if (accountEditText == null) {
			return;
		}
		accountEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stored so clicks request an image for the account typed now.
				currentAccount = s.toString();
				// 输入框内容改变后，进行是否需要验证码的判断
				if (isNeedVCode(currentAccount)) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
			}
		});
	}

	private void showVerifyImage(Bitmap bitmap, String context) {
		// This flag is what getVerifyCodeContext returns and what OnBackListener receives.
		verifyContext = context;
		if (bitmap != null && !bitmap.isRecycled()) {
			verifyImage.setImageBitmap(bitmap);
		}
		verifyImage.setBackgroundResource(R.color.transparent);
	}

	/***
	 * 设置登录验证相关各种context
	 * @param loginContext
	 * @param loginApiContext
	 * @param userAccount
	 * */
	public void setLoginVerifyPo(String loginContext, String loginApiContext, String userAccount) {
		this.loginContext = loginContext;
		this.loginApiContext = loginApiContext;
		this.vCodeAccount = userAccount;
		this.currentAccount = userAccount;
		// Only the api context and account are checked; loginContext may be empty and the panel
		// still shows.
		if (!StringUtils.isEmpty(loginApiContext) && !StringUtils.isEmpty(userAccount)) {
			setVisibility(View.VISIBLE);
			sendGetVCodeRequest(userAccount);
		} else {
			setVisibility(View.GONE);
		}
	}

	public String getCurrentAccountValue() {
		return currentAccount;
	}

	public String getLoginVerifyApiContext() {
		return loginApiContext;
	}

	public String getVerifyCodeContext() {
		return verifyContext;
	}

	public void setAlertDialog(AlertDialog dialog) {
		this.alertDialog = dialog;
	}

	public void dismiss() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	public void setOnBackListener(OnBackListener backListener) {
		this.backListener = backListener;
	}

	/**
	 * Dialog-only layout: a fixed 50dp code row with margins, 25dp side padding, a hidden label
	 * and dialog colors.
	 */
	private void setupDialogStyle() {// 弹框时样式设置
		verifyCodeEditText.setHint("");
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(50.0F));
		param.setMargins(0, DensityUtil.dpToPx(10.0F), 0, DensityUtil.dpToPx(5.0F));

		findViewById(R.id.rl_verify).setLayoutParams(param);

		int padding = DensityUtil.dpToPx(25.0F);
		setPadding(padding, 0, padding, 0);
		TextView verifyCoodLabelT = (TextView) findViewById(R.id.tv_verify_code_label);
		verifyCoodLabelT.setVisibility(GONE);

		verifyCodeEditText.setTextColor(ResourceUtil.getColor(R.color.dialog_verify_code_et_color));
		verifyCodeEditText.setHintTextColor(ResourceUtil.getColor(R.color.dialog_verify_code_hint_color));
	}

	public void showSoftInputKeyBoard() {
		if (verifyCodeEditText == null) {
			return;
		}
		// Any exception from the service lookup or keyboard calls is swallowed.
		try {
			InputMethodManager imm = (InputMethodManager) verifyCodeEditText.getContext().getSystemService("");
			imm.viewClicked(verifyCodeEditText);
			imm.showSoftInput(verifyCodeEditText, 0);
		} catch (Exception e) {
		}
	}

	public static VerifyCodeView showDialog(Context context, String loginContext, String loginContextApi,
											String userAccount, final OnBackListener backListener) {
		// Without a listener no dialog is built, since both buttons call backListener directly.
		if (backListener == null) {
			return null;
		}
		final VerifyCodeView view = new VerifyCodeView(context);
		view.setupDialogStyle();
		view.setLoginVerifyPo(loginContext, loginContextApi, userAccount);
		view.setOnBackListener(backListener);
		AlertDialog vAlertDialog = DialogUtil.createDialog(context, false, LocaleResources.getString(""), view,
				LocaleResources.getString(""), LocaleResources.getString(""), new OnClickListener() {
					public void onClick(View v) {// 确定按钮监听
						// An empty code shows a toast and keeps the dialog open; confirming does
						// not dismiss it, so the caller closes it with dismiss().
						if (StringUtils.isEmpty(view.getVerifyCode())) {
							ToastUtil.show(LocaleResources.getString(""));
							return;
						}
						view.backListener.onBack(true, view.getVerifyCode(), view.getVerifyCodeContext());
					}
				}, new OnClickListener() {
					public void onClick(View v) {// 取消回调
						// Cancel closes the dialog first, then reports false with whatever was
						// typed.
						view.dismiss();
						view.backListener.onBack(false, view.getVerifyCode(), view.getVerifyCodeContext());
					}
				});

		// Kept so dismiss() can close it; callers get the view, not the dialog.
		view.setAlertDialog(vAlertDialog);
		return view;
	}
}
