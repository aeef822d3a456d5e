/*
 * Collects static helpers used by the account-opening screens: dialogs, intents for dialing,
 * contacts, clipboard and H5 pages, text and colour formatting, and device and network queries.
 * Most dialog helpers inflate a layout, wire the buttons and show the dialog at once; when an
 * OnDialogActionListener is given, the helper passes the dialog to it instead of dismissing it, so
 * the listener decides when to close. The dynamic-code flow runs through several methods:
 * openDynamicCodePage reads the stored cookie, extractHashCode pulls the hash from it,
 * isTestEnvironment picks the base URL, and openH5Page launches the page. The helpers keep no
 * state between calls; each call builds its own views, intents and spans.
 */
package com.elveza.android.kaihu.util;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AlertDialog;

import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.entity.DeviceInfo;
import com.elveza.android.kaihu.ui.KaihuPointsDialog;
import com.elveza.android.kaihu.ui.KaihuTipDialog;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.LogUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.util.DeviceIdProvider;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.api2.KaihuApi;
import com.elveza.trade.TradeStore;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 工具类
 */
public class KaihuCommonUtils {


    /**
     * 拨打电话（打开拨号界面，失败时直接拨打）
     *
     * @param phoneNum 电话号码
     */
    public static void dialPhone(Context context, String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in; ACTION_CALL is tried only
        // if starting the dialer throws, and a failure there is swallowed, so the method never
        // reports an error.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("" + phoneNum));
            context.startActivity(intent);
        } catch (Exception e1) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("" + phoneNum));
                context.startActivity(intent);
            } catch (Exception e2) {
            }
        }
    }

    /** Whether the phone number matches the pattern; a blank (hidden) pattern lets any number through to the other checks. */
    public static boolean matchesPhonePattern(String phone, String pattern) {
        // A null phone always gives false, and pattern must not be null. A non-empty pattern must
        // match the whole string, so "\\d{3}" accepts "123" but not "1234".
        return phone != null && (pattern.isEmpty() ? !phone.isEmpty() : phone.matches(pattern));
    }

    /**
     * 判断网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // Checks Wi-Fi first and then mobile data, and returns true if either is CONNECTED. If the
        // device reports no mobile NetworkInfo at all, only the Wi-Fi result counts.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean boolWiFi = false;
        boolean boolMOBILE;
        if (mNetworkInfo != null && NetworkInfo.State.CONNECTED == mNetworkInfo.getState()) {
            boolWiFi = true;
        }
        if (mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            mNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolMOBILE = NetworkInfo.State.CONNECTED == mNetworkInfo.getState();
            return boolWiFi || boolMOBILE ? true : false;
        }
        return boolWiFi;
    }

    /**
     * 提示窗
     *
     * @param context
     * @param msg     消息文本
     */
    public static void showTipDialog(Context context, String msg) {
        // Has no callback; the dialog's own code decides how it closes.
        KaihuTipDialog dialog = new KaihuTipDialog(context);
        dialog.setTipText(msg);
        dialog.show();
    }

    /**
     * 弹框，有一个按钮
     */
    public static void showMessageDialog(Context context, String msg, OnDialogActionListener listener) {
        // Delegates with cancelable set to false, so back and outside touches cannot close it;
        // only the button can.
        showCancelableDialog(context, msg, false, listener);
    }

    /**
     * 弹框，有一个按钮，自定义按钮文字
     */
    public static void showConfirmDialog(Context context, String msg, String confirmBtnText,
                                         OnDialogActionListener listener) {
        // Passes a null title, so showAlertDialog falls back to its localized default title. The
        // dialog cannot be cancelled.
        showAlertDialog(context, null, msg, confirmBtnText, null, false, listener);

    }

    /**
     * 弹框，自定义是否可取消
     */
    public static void showCancelableDialog(Context mContext, String msg, boolean cancelable,
                                            OnDialogActionListener listener) {
        // Only the cancel flag differs from showMessageDialog; title and button text use the
        // defaults of showAlertDialog.
        showAlertDialog(mContext, null, msg, null, null, cancelable, listener);
    }

    /**
     * 可配置的弹框
     */
    public static void showAlertDialog(Context context, String title, String msg, String confirmBtnText,
                                       SpannableString spannableString, boolean cancelBtnVisible,
                                       OnDialogActionListener listener) {
        // The message shows msg when it is non-empty and spannableString otherwise, so callers
        // pass one of the two. The cancelBtnVisible flag does not add a button; it only sets
        // whether back can cancel the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(TextUtils.isEmpty(title) ? LocaleResources.getString("") : title)
                .setMessage(TextUtils.isEmpty(msg) ? spannableString : msg)
                .setPositiveButton(TextUtils.isEmpty(confirmBtnText) ? LocaleResources.getString("") : confirmBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // With no listener the button just closes the dialog. With a listener the
                        // dialog stays open until the listener dismisses it.
                        if (listener == null) {
                            dialogInterface.dismiss();
                        } else {
                            listener.onAction(dialogInterface);
                        }
                    }
                }).setCancelable(cancelBtnVisible);
        // Receives the same button text that setPositiveButton used, including the localized
        // fallback when confirmBtnText is empty.
        DialogUtil.iconForBlankLabel(builder, DialogInterface.BUTTON_POSITIVE, TextUtils.isEmpty(confirmBtnText) ? LocaleResources.getString("") : confirmBtnText);
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Builds a custom two-button dialog. The left button always dismisses, and the right button
     * either dismisses or hands the dialog to the listener. The one flag controls both back-press
     * and outside-touch cancelling.
     */
    public static void showTwoButtonDialog(Context context, String title, String msg, SpannableString spannableString, String rightBtnText, boolean cancleBtnVisible, OnDialogActionListener listener) {
        final Dialog dialog = new Dialog(context, R.style.KaihuCommonDialog);
        dialog.setCanceledOnTouchOutside(cancleBtnVisible);
        dialog.setCancelable(cancleBtnVisible);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_two_btn, null);
        TextView rightBtn = (TextView) contentView.findViewById(R.id.text_dialog_right_btn);
        TextView leftTv = (TextView) contentView.findViewById(R.id.text_dialog_left_btn);
        TextView contentTv = (TextView) contentView.findViewById(R.id.text_have_call);
        TextView titleTv = (TextView) contentView.findViewById(R.id.text_kaihu_common_dialog_title);
        contentTv.setText(TextUtils.isEmpty(msg) ? spannableString : msg);
        // Only replaces the layout's default label when text is given.
        if (!TextUtils.isEmpty(rightBtnText)) {
            rightBtn.setText(rightBtnText);
        }
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dialog.dismiss();
                } else {
                    listener.onAction(dialog);
                }
            }
        });
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (TextUtils.isEmpty(title)) {
            titleTv.setText(LocaleResources.getString(""));
        } else {
            titleTv.setText(title);
        }
        // LinkMovementMethod is needed so that taps on ClickableSpans inside a spannable message
        // (for example one built by buildHighlightSpan) reach their click handlers.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 条款弹窗
     *
     * @param context
     * @param list
     * @param listener
     */
    public static void showPaperSelectDialog(final Context context, final List<ProtocolInfo> list,
                                             final List<ProtocolInfo> selectList, final OnDialogActionListener listener) {
        // Both lists are needed: list feeds the rows and selectList supplies the positions used by
        // the paper screen. If either is null, no dialog is shown.
        if (list == null || selectList == null) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.KaihuCommonDialog);
        // The dialog cannot be cancelled by back or outside taps; it closes only through the close
        // icon, the accept button or a row tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_title, null);
        ListView lv = (ListView) contentView.findViewById(R.id.list_kaihu_papers);
        ProtocolListAdapter adapter = new ProtocolListAdapter(context, list);
        lv.setAdapter(adapter);
        TextView rightTv = (TextView) contentView.findViewById(R.id.text_dialog_accept);
        ImageView closeTv = (ImageView) contentView.findViewById(R.id.image_dialog_close);
        final TextView contentTv = (TextView) contentView.findViewById(R.id.text_dialog_title);
        contentTv.setText(LocaleResources.getString(""));

        dialog.setContentView(contentView);
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dialog.dismiss();
                } else {
                    listener.onAction(dialog);
                }
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Maps the tapped row to its index in selectList by protocol ID. If no ID matches,
                // the row position is used unchanged, and if several match, the last one wins. For
                // example, row 0 whose ID sits at selectList index 2 sends 2.
                String protocolId = list.get(position).getProtocolID();
                for (int i = 0; i < selectList.size(); i++) {
                    if (protocolId.equals(selectList.get(i)
                            .getProtocolID()))
                        position = i;
                }
                // KaihuPaperActivity receives only the index under "protocol_position"; the
                // selection dialog closes once the page is opened.
                Intent newIntent = new Intent(context, KaihuPaperActivity.class);
                newIntent.putExtra("protocol_position", position);
                context.startActivity(newIntent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 积分调起窗
     *
     * @param context
     * @param msg                要显示的文本
     * @param tradeTextFinall    交易按钮的文本
     * @param invitationTextFain 邀请 按钮的文本
     * @param tradeListener      交易按钮点击回调
     * @param invitaListener     邀请按钮点击回调
     */
    public static void showPointsDialog(final Context context, String msg, String point, final String tradeTextFinall, final String invitationTextFain,
                                        final OnDialogActionListener tradeListener, final OnDialogActionListener invitaListener) {
        // Non-cancelable, so it closes only through the close icon or through a listener that
        // dismisses it.
        final KaihuPointsDialog dialog = new KaihuPointsDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_points,
                null);
        ImageView closeTv = (ImageView) contentView.findViewById(R.id.image_dialog_close);
        Button tradeButton = (Button) contentView.findViewById(R.id.btn_dialog_point_trade);
        Button invitationButton = (Button) contentView.findViewById(R.id.btn_dialog_point_invite);
        TextView contentTv = (TextView) contentView.findViewById(R.id.text_dialog_tip);
        TextView pointTv = (TextView) contentView.findViewById(R.id.text_dialog_point);
        // Each text replaces the layout default only when non-empty; otherwise the inflated text
        // stays.
        if (!TextUtils.isEmpty(msg)) {
            contentTv.setText(msg);
        }
        if (!TextUtils.isEmpty(point)) {
            pointTv.setText(point);
        }
        if (!TextUtils.isEmpty(tradeTextFinall)) {
            tradeButton.setText(tradeTextFinall);
        }
        if (!TextUtils.isEmpty(invitationTextFain)) {
            invitationButton.setText(invitationTextFain);
        }
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no trade listener the tap does nothing, and the dialog stays open.
                if (tradeListener != null) {
                    tradeListener.onAction(dialog);
                    return;
                }
            }
        });
        invitationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the trade button: without a listener the tap is ignored.
                if (invitaListener != null) {
                    invitaListener.onAction(dialog);
                    return;
                }
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 开户常用不可取消弹框
     *
     * @param context
     * @param isfila   弹框是否可取消
     * @param title    弹框的标题
     * @param content  提示内容
     * @param listener 点击按钮后的回调，为空时直接关闭弹框
     */
    public static void showNoCancelDialog(Context context, boolean isfila, String title, String content,
                                          final OnDialogActionListener listener) {
        // Despite the method name, isfila decides whether back and outside taps can close the
        // dialog; the button behaves the same either way.
        final Dialog dialog = new Dialog(context, R.style.KaihuPopDialogStyle);
        dialog.setCanceledOnTouchOutside(isfila);
        dialog.setCancelable(isfila);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_kaihu_no_cancle, null);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_kaihu_dialog_no_cancel_title);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_kaihu_dialog_no_cancel_content);
        Button confirmBtn = (Button) contentView.findViewById(R.id.tv_kaihu_dialog_no_cancel_btn);
        // Title and content are set as given, with no fallback when they are empty.
        tvTitle.setText(title);
        tvContent.setText(content);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dialog.dismiss();
                } else {
                    listener.onAction(dialog);
                }
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 生成设备信息的JSON
     */
    public static String buildDeviceInfoJson(Context context) {
        // Reads the version name through getPackageInfo2, the OS release and model from Build, and
        // the device ID from the device library, then serializes them into the entity.
        String appVer = getVersionName(context);
        String os = "Android";
        String appOsVer = Build.VERSION.RELEASE;
        String deviceType = Build.MODEL;
        String deviceId = com.elveza.android.device.DeviceInfo.getDeviceId(context);
        DeviceInfo deviceInfo = new DeviceInfo(os, "", appVer, appOsVer, deviceType, deviceId);
        // Wraps the serialized DeviceInfo in an envelope with code "0", the object under data, and
        // a msg field. serializeNulls keeps null fields in the output as explicit nulls, so the
        // keys are present even when a value is missing.
        String json = "{\"code\":\"0\",\"data\":" + new GsonBuilder().serializeNulls().create().toJson(deviceInfo) + ",\"msg\":\"\"}";
        Log.i("", json);
        return json;
    }

    /**
     * 获取程序版本号
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // A null PackageInfo from the lookup gives an empty version name rather than null.
        PackageInfo packInfo = getPackageInfo2(context);
        if (packInfo != null) {
            return packInfo.versionName;
        }
        return "";
    }

    /**
     * 获取PackageInfo，出现异常时返回null
     *
     * @param context
     * @return
     */
    private static PackageInfo getPackageInfo2(Context context) {
        PackageInfo packInfo = null;
        try {
            // The GET_CONFIGURATIONS flag does not matter for versionName; any exception is
            // printed and null is returned.
            packInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return packInfo;
    }

    /**
     * 全角字符转为半角字符
     */
    public static String toFullWidthFree(final String src) {
        // Works on a copy of the chars, so src is left unchanged; src must not be null. Each char
        // from 65281 to 65374 is shifted down by 65248, so 65297 becomes 49, and char 12288
        // becomes a plain space.
        char[] chs = src.toCharArray();
        for (int i = 0; i < chs.length; i++) {
            if (chs[i] == 12288) {
                chs[i] = ' ';
            } else if ((chs[i] > 65280) && (chs[i] < 65375)) {
                chs[i] = (char) (chs[i] - 65248);
            }
        }
        return new String(chs);
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        byte[] jpegBytes = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compresses at JPEG quality 80. A null bitmap skips everything and returns null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            try {
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // compressed data afterwards.
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            jpegBytes = baos.toByteArray();
        }
        return jpegBytes;
    }

    /**
     * 字符串中累计的数字添加 颜色字体span
     *
     * @param originalText  要处理的字符串
     * @param color         span的字体颜色
     * @param isUnderLine   span的文字是否添加下划线
     * @param clickListener span点击事件
     */
    public static SpannableString buildHighlightSpan(Context context, String originalText, @ColorRes int color, boolean isUnderLine, final View.OnClickListener clickListener) {
        // The span runs from the first digit to just past the last digit, so any text between them
        // is also covered. In "Call 95 or 88 now" the span covers indices 5 to 13, "95 or 88".
        // With no digit, both indices stay 0 and the span is empty. originalText must not be null.
        SpannableString ss = null;
        int startIndex = 0;
        int endIndex = 0;
        for (int i = 0; i < originalText.length(); i++) {
            if ((originalText.charAt(i) >= '0' && originalText.charAt(i) <= '9')) {
                startIndex = i;
                break;
            }
        }
        for (int i = originalText.length() - 1; i >= 0; i--) {
            if ((originalText.charAt(i) >= '0' && originalText.charAt(i) <= '9')) {
                endIndex = i + 1;
                break;
            }
        }
        ss = new SpannableString(originalText);
        //设置前景色
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isUnderLine) {
            //设置下划线
            ss.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //设置点击事件
        if (clickListener != null) {
            // updateDrawState turns off ClickableSpan's default underline. The text is then
            // underlined only when isUnderLine added an UnderlineSpan. The span responds to taps
            // only if the TextView has a LinkMovementMethod.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    clickListener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 字符串中累计的数字添加 可点击事件的颜色字体span
     *
     * @param originalText  要处理的字符串
     * @param color         span的字体颜色
     * @param clickListener span点击事件
     */
    public static SpannableString buildClickableHighlightSpan(Context context, String originalText, @ColorRes int color, final View.OnClickListener clickListener) {
        // Same digit range as buildHighlightSpan, never underlined, and clickable through the
        // listener.
        return buildHighlightSpan(context, originalText, color, false, clickListener);
    }

    /**
     * 字符串中累计的数字添加 不可点击事件的颜色字体span
     *
     * @param originalText 要处理的字符串
     * @param color        span的字体颜色
     */
    public static SpannableString buildColorSpan(Context context, String originalText, @ColorRes int color) {
        // No listener, so no ClickableSpan is added; the digits are only coloured.
        return buildHighlightSpan(context, originalText, color, false, null);
    }

    public static String clearSpaces(String str) {
        // A null input returns at once without compiling the pattern; otherwise every match of the
        // compiled pattern is replaced through replaceAll.
        String dest = "";
        if (str == null) {
            return dest;
        }
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(str);
        dest = m.replaceAll("");
        return dest;
    }

    /**
     * 每四个字符后插入一个空格
     */
    public static String formatCardNumber(String cardNo) {
        // Null and empty input both return an empty string.
        if (TextUtils.isEmpty(cardNo)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cardNo.length(); i++) {
            char c = cardNo.charAt(i);
            // Adds a space after every fourth char, so "1234567890" becomes "1234 5678 90". A
            // length that is a multiple of four ends with a space, as in "12345678" becoming "1234
            // 5678 ".
            if ((i + 1) % 4 == 0) {
                sb.append(c).append(" ");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Backs the protocol list in showPaperSelectDialog. Rows show only the protocol name, and the
     * click handler reads items from its own list because getItem and getItemId return nothing
     * useful.
     */
    static class ProtocolListAdapter extends BaseAdapter {

        private List<ProtocolInfo> protocols;
        private Context context;

        public ProtocolListAdapter(Context context, List<ProtocolInfo> protocols) {
            this.protocols = protocols;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list shows zero rows instead of failing.
            return protocols == null ? 0 : protocols.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new TextView on every call and ignores convertView, so rows are never
            // reused. Each row is 41dp tall, with 14sp blue text on white and padding of 20dp on
            // the left and 10dp on top and bottom.
            TextView textView = new TextView(context);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 41.0F));
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(14.0F);
            textView.setTextColor(context.getResources().getColor(R.color.color_blue_kaihu));
            textView.setText("" + protocols.get(position).getProtocolName() + "");
            textView.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            textView.setPadding(DensityUtil.dpToPx(context, 20.0F), DensityUtil.dpToPx(context, 10.0F), 0, DensityUtil.dpToPx(context, 10.0F));
            return textView;
        }

        @Override
        public Object getItem(int position) {
            // Returns null, so callers must read items from the list they passed in.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyToClipboard(Context activity, String text) {
        // The clip is written through the app-wide context from AppContextHolder, not the passed
        // one. If that context is null, the method returns without copying and without a tip.
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", text);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tip dialog appears on the passed context even when copying threw, because the
        // exception is only printed.
        showTipDialog(activity, LocaleResources.getString(""));
    }


    /**
     * 加载图片
     */
    public static void loadImage(ImageView imageView, String url, int holder) {
        // Delegates to ImageLoader; holder is the placeholder passed through to it.
        ImageLoader.load(url, imageView, holder);
    }

    /**
     * 打开H5页面
     *
     * @param url
     */
    public static void openH5Page(Context context, String url) {
        // An empty or null url is ignored. Otherwise the intent comes from the H5 module service,
        // with the url extra and isdisplayfuncid set to false.
        if (TextUtils.isEmpty(url)) return;
        Intent h5 = ModuleRouter.getService(H5Activity2.class).createIntent(context);
        h5.putExtra("url", url);
        h5.putExtra("isdisplayfuncid", false);
        context.startActivity(h5);
    }

    /**
     * 安全的解析颜色值
     */
    public static int parseColorOrDefault(String originalColor, String defaultColor) {
        // Parses the default first, so a bad defaultColor falls back to a built-in colour. The
        // result of that step is returned whenever originalColor is empty or fails to parse.
        int color;
        try {
            color = Color.parseColor(defaultColor);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            color = Color.parseColor("");
        }
        if (!TextUtils.isEmpty(originalColor)) {
            if (originalColor.startsWith("")) {
                originalColor = originalColor.replaceAll("", "#");
            }
            // Adds a leading '#' when missing, so "FF0000" is parsed as "#FF0000". A string that
            // still fails to parse keeps the default.
            if (!originalColor.startsWith("#")) {
                originalColor = "#" + originalColor;
            }
            try {
                color = Color.parseColor(originalColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return color;
    }

    public static void openDynamicCodePage(Context context, String dynamicCode) {
        // Reads the saved interface cookie, extracts its hash (which also pushes the cookie to
        // DeviceIdProvider), and picks the test or production base URL.
        String cookie = KaihuSpCache.getInterfaceCookie(context);
        String hashCode = extractHashCode(cookie);
        String baseUrl;
        if (isTestEnvironment()) {
            baseUrl = KaihuApi.testDynamicCodeUrl;
        } else {
            baseUrl = KaihuApi.dynamicCodeUrl;
        }

        String suffix = "hashcode=" + hashCode + "&dynamicCode=" + dynamicCode;
        // Joins the query suffix correctly for any base URL: a base ending in '?' gets it
        // directly, a base with existing parameters gets '&' first, and a base with no '?' gets
        // '?' first. For example, "page?a=1" becomes "page?a=1&hashcode=...".
        if (baseUrl.contains("?")) {
            if (baseUrl.endsWith("?")) {
                baseUrl += suffix;
            } else {
                baseUrl += "&" + suffix;
            }
        } else {
            baseUrl += "?" + suffix;
        }
        KaihuCommonUtils.openH5Page(context, baseUrl);
        // After the page opens, copies the stored home phone number into TradeStore.
        String phoneNum = KaihuSpCache.getHomePhoneNum(context);
        Log.d("", "保存的手机号：" + phoneNum);
        TradeStore.saveTradeMobileSecret(context, phoneNum);
    }

    public static boolean isTestEnvironment() {
        // Trims the configured global address before the prefix check, so leading spaces do not
        // hide a match.
        String globalAddress = TradeGlobalConfig.globalConfig.get();
        return globalAddress.trim().startsWith("http://10.10.82.94/");
    }

    /**
     * 从cookie中提取hash值
     */
    public static String extractHashCode(String cookie) {
        String hashCode = "";
        // An empty cookie returns null without touching DeviceIdProvider; a cookie with no hash
        // item returns an empty string instead.
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        // Has a side effect: every non-empty cookie is handed to DeviceIdProvider before it is
        // parsed.
        DeviceIdProvider.updateCookie(cookie);
        String[] items = cookie.split(";");
        for (String item : items) {
            item = item.trim();
            // substring(5) drops "hash" plus one separator char, so "sid=1; hash=ab12" gives
            // "ab12". If several items start with "hash", the last one wins.
            if (item.startsWith("hash")) {
                hashCode = item.substring(5, item.length());
            }
        }
        return hashCode;
    }

    /**
     * 公告等服务端文本（可含 HTML）转为显示用的纯文本
     */
    public static String formatContent(String content) {
        // All the formatting is done by LogUtils.format.
        return LogUtils.format(content);
    }

    /**
     * 轻提示
     */
    public static void showTip(Context context, String msg) {
        // Uses Toast's short duration and needs no callback or dismissal.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开新建联系人页面，预填姓名和号码
     */
    public static void insertContact(Context context, String name, String number) {
        // Opens the system insert-contact screen with the name and phone filled in; nothing is
        // saved until the user confirms there.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        // If no app can handle the intent, the exception is printed and nothing else happens.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed the showing dialog. The dialog helpers skip their own dismiss when a listener is
     * present, so implementations must call dismiss themselves if the dialog should close.
     */
    public interface OnDialogActionListener {
        void onAction(DialogInterface dialog);
    }

    public static boolean isViewVisible(View view) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false. The view must not be null.
        return view.getVisibility() == View.VISIBLE;
    }
}
