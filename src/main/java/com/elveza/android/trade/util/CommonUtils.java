/*
 * Static helpers for the trade screens: starting the dialer, H5 pages and in-app custom links,
 * reformatting date strings, checking numeric text, and showing toasts and a confirm dialog. Date
 * conversion relies on two shared formatters, compactDateFormat for reading yyyyMMdd and
 * dateFormat for writing yyyy-MM-dd. showTip reuses one lazily created TradeToast built on the
 * application context.
 */
package com.elveza.android.trade.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.ui.TradeToast;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.core.intl.text.LocaleResources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用方法集
 */
public final class CommonUtils {

	/**
	 * Created once by getTipDialog and kept for the life of the process; it is built on the
	 * application context, so it holds no Activity.
	 */
	private static TradeToast tipDialog;

	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Package-visible, so other classes in this package can parse the compact yyyyMMdd form with
	 * it.
	 */
	static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * 拨打电话窗口
	 */
	public static void dialPhone(Context context, String phoneNum) {
		// ACTION_DIAL only opens the dialer with the number filled in. If starting it throws,
		// ACTION_CALL is tried instead, which places the call directly and needs the call
		// permission. A second failure is dropped silently.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phoneNum));
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phoneNum));
				context.startActivity(intent);
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 打开H5页面
	 */
	public static void openH5Page(Activity activity, String url) {
		try {
			// The intent comes from the router's H5 service and is limited to this app's package;
			// the page address travels in the "url" extra.
			Intent intent = ModuleRouter.getService(H5Activity2.class).createIntent();
			intent.setPackage(AppContextHolder.getContext().getPackageName());
			Bundle b = new Bundle();
			b.putString("url", url);
			intent.putExtras(b);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户端自定义link处理
	 */
	public static void handleCustomUrl(String url) {
		try {
			if (!CustomURL.canHandle(url)) {
				return;
			}

			CustomURL.handle(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isDigits(String strNum) {
		// The star allows zero digits, so an empty string returns true, while a sign or a dot
		// returns false; null throws.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(strNum).matches();
	}

	/**
	 * 格式化日期
	 */
	public static String formatDate(String date) {
		// An eight-digit yyyyMMdd value is rewritten as yyyy-MM-dd. Null or empty input is
		// returned unchanged, but text that fails to parse gives an empty string.
		String dateStr = date;
		try {
			if (date != null && date.length() > 0) {
				Date date2 = compactDateFormat.parse(date);
				dateStr = dateFormat.format(date2);
			}
		} catch (ParseException e) {
			dateStr = "";
			e.printStackTrace();
		}
		return dateStr;
	}

	public static void showStartAfterEndToast(Context context) {
		Toast.makeText(context, LocaleResources.getString("vuywkl","起始日期不能大于结束日期！"), Toast.LENGTH_LONG).show();
	}

	public static void showRangeTooLongToast(Context context) {
		Toast.makeText(context, LocaleResources.getString("uhucew","查询区间不能超过一百天！"), Toast.LENGTH_LONG).show();
	}

	/**
	 * 是否为当天
	 */
	public static boolean isToday(String date) {
		try {
			// The input must be yyyy-MM-dd. It counts as today only when both the year and the day
			// of year match, because day of year alone would also match the same date in other
			// years. Unparseable text returns false.
			Calendar now = Calendar.getInstance();
			now.setTime(new Date(System.currentTimeMillis()));

			Calendar input = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			Date d = format.parse(date);
			input.setTime(d);

			if (input.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
				if (input.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) == 0) { // day
					return true;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 转换日期格式
	 */
	public static String convertDateFormat(String date, SimpleDateFormat parent, SimpleDateFormat format) {
		try {
			// Returns the input unchanged when it is null, empty or does not parse with the parent
			// pattern.
			if (date != null && date.length() > 0) {
				Date date2 = parent.parse(date);
				return format.format(date2);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 判断是否是数字
	 */
	public static final boolean isNumber(String number) {
		// Accepts an optional sign, at least one digit and an optional fraction of at least one
		// digit: "-12.5" passes, while "12.", ".5" and " 12" fail.
		if (number == null || "".equals(number.trim()))
			return false;
		return number.matches("^[-+]?[0-9]+(\\.[0-9]+)?$");
	}

	public static void showTip(String message) {
		// Always uses the app context and the one cached toast, so each call replaces the message
		// on the same instance.
		TradeToast dialog = CommonUtils.getTipDialog(AppContextHolder.getContext());
		dialog.setMessage(message);
		dialog.show();
	}

	public static TradeToast getTipDialog(Context ctx) {
		// A null ctx falls back to the app context, and only the application context of whichever
		// is used is kept.
		if (tipDialog == null) {
			Context c = ctx == null ? AppContextHolder.getContext() : ctx;
			tipDialog = new TradeToast(c.getApplicationContext());
		}
		return tipDialog;
	}

	/**
	 * 显示确认对话框
	 *
	 * @param context
	 * @param title 标题,为空默认'提示'
	 * @param msg 内容文字
	 * @param positiveBtnText 确认按钮文字,为空默认'确定'
	 * @param msgs 内容spannable
	 * @param isCancelable 是否可取消（点击外部）
	 * @param listener 确认按钮监听回调
	 */
	public static void showConfirmDialog(Context context, String title, String msg, String positiveBtnText,
			SpannableString msgs, boolean isCancelable, final ConfirmListener listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// A blank title or button text falls back to a localized default, and a non-empty msg is
		// shown in place of the spannable msgs.
		builder.setTitle(TextUtils.isEmpty(title) ? LocaleResources.getString("fjzxfl","提示") : title)
				.setMessage(TextUtils.isEmpty(msg) ? msgs : msg)
				.setPositiveButton(TextUtils.isEmpty(positiveBtnText) ? LocaleResources.getString("mxfnwj","确定") :
				 positiveBtnText,new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a listener the button just dismisses the dialog; with one,
						// dismissing is left to onConfirm.
						if (listener == null) {
							dialog.dismiss();
						} else {
							listener.onConfirm(dialog);
						}
					}
				}).setCancelable(isCancelable);

		builder.create().show();
	}

	public interface ConfirmListener {

		void onConfirm(DialogInterface dialog);
	}

}
