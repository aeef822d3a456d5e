/*
 * Produces the account-opening report. A worker thread reads the HTML template from assets and
 * hands it through the handler to the fragment's thread, which stores it and only then requests
 * the account info. When response 10026 arrives, complete() replaces the $...$ placeholders in the
 * stored template with the account fields and loads the result into the WebView. Because
 * htmlContent is shared between the handler and complete(), each template reload resets it before
 * the next substitution. The send button opens an email dialog with a suffix-suggestion popup, and
 * an address containing '@' is passed to sendReportEmail.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.AccountInfoReport;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * ClassName:KaihuReporterFragment<br/>
 * Function:开户报告 <br/>
 */
public class KaihuReporterFragment extends KaihuBaseFragment
{
    // 显示报告内容
    private WebView webView;
    // 报告内容html
    private String htmlContent;
    /**
     * Account code put into the $account$ placeholder; taken from the bundle's "fund_code" entry,
     * or from a localized string when no bundle is given.
     */
    private String fundCode;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there and not on the loader thread.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                htmlContent = msg.getData().getString("source");
                if( htmlContent == null ){
                    // An empty template keeps the later replaceAll calls in complete() from being
                    // called on null.
                    htmlContent = "" ;
                }
                //请求后台返回账户信息
                mKaihuApi.queryAccountInfo(mBaseUrl);
            }
            super.handleMessage(msg);
        }
    };
    
    private Dialog dialog;
    /**
     * Width of the email field in pixels, refreshed on every layout pass and used as the popup
     * width; it is 0 until the first layout.
     */
    private int dialogWidth;
    /**
     * True while the suggestion popup is on screen, so further typing updates the adapter instead
     * of opening a second popup.
     */
    private boolean popupShowing;
    private PopupWindow popupWindow;
    /**
     * Suggestions rebuilt on every text change; an item click reads the chosen address from here
     * by position.
     */
    private String[] emailSuggestions;
    private EmailAdapter adapter;
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_kaihu_reporter;
    }
    
    @Override
    protected void initView()
    {
        // 设置标题
        setTitleBarText(LocaleResources.getString(""));
        setLeftAsBack(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        /**
         * 获取资金账号
         */
        Bundle bundle = (Bundle)getParameter("");
        if (bundle != null)
        {
            fundCode = bundle.getString("fund_code");
        }
        else
        {
            // Without a bundle, a localized string stands in for the account code.
            fundCode = LocaleResources.getString("");
        }
        // 初始化界面
        webView = (WebView)mParentView.findViewById(R.id.text_kaihu_report);
        Button sendBtn = (Button)mParentView
            .findViewById(R.id.btn_send_kaihu_report);
        sendBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                showEmailDialog();
            }
        });
        loadReportTemplate();
    }
    
    @Override
        public void onHiddenChanged(boolean hidden) {
            // Becoming visible again re-reads the account code and reloads the template, which
            // also re-queries the account info and redraws the report. Because htmlContent is
            // replaced with a fresh template first, earlier substitutions do not carry over.
            if(!hidden){
                //重新可见时重新载入bundle数据并重新加载该界面
                    Bundle  bundle = (Bundle) getParameter("");
                    if(bundle!=null){
                        fundCode  = bundle.getString("fund_code");
                    }else{
                        fundCode = LocaleResources.getString("");
                    }
                    loadReportTemplate();
            }
        }
    
    /**
     * Reads the template off the main thread and posts it as message 0 with the text under
     * "source", which the handler turns into htmlContent.
     */
    private void loadReportTemplate()
    {
        // 获取报告内容
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable()
        {
            public void run()
            {
                String str = readAssetFile("open_report.html");
                Log.d(mLogTag, str);
                Message msg = new Message();
                msg.what = 0;
                Bundle bundle = new Bundle();
                bundle.putString("source", str);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }
    
    @Override
    public boolean onBackPressed()
    {
        // Back returns to CompleteFragment instead of closing the activity, and true marks the
        // press as handled.
        backToFragment(CompleteFragment.class);
        return true;
    }
    
    /**
     * 处理回调
     */
    @Override
    protected void complete(KaihuResponse msg)
    {
        switch (msg.type)
        {
        // 获取账户信息
            case 10026:
                printEvent(msg);
                AccountInfoReport accInfo = null;
                if (msg.data != null)
                {
                    accInfo = (AccountInfoReport)msg.data;
                }
                else
                {
                    // Without data, an empty AccountInfoReport stands in, so the template is still
                    // filled and shown.
                    accInfo = new AccountInfoReport();
                }
                // 根据银行名称判断所在地
                String bankAdd = accInfo.getBankName().replace(
                    LocaleResources.getString(""),
                    LocaleResources.getString(""));
                // 替换用户信息
                // 姓名
                htmlContent = replaceField(htmlContent, "", accInfo.getCustName());
                // 部门
                htmlContent = htmlContent.replaceAll("\\$department\\$",
                    accInfo.getBranchName());
                // 证件号
                htmlContent = htmlContent.replaceAll("\\$id_num\\$",
                    accInfo.getIDNO());
                // 手机号码
                htmlContent = htmlContent.replaceAll("\\$phone_num\\$",
                    accInfo.getMobile());
                // 地址
                htmlContent = replaceField(htmlContent, "", bankAdd);
                // 一账通号
                htmlContent = htmlContent.replaceAll("\\$ykt_account\\$",
                    accInfo.getYMTAcctId());
                // 沪市股东账号
                htmlContent = htmlContent.replaceAll("\\$sh_gd_account\\$",
                    accInfo.getAccountSH());
                // 深市股东账号
                htmlContent = htmlContent.replaceAll("\\$sz_gd_account\\$",
                    accInfo.getAccountSZ());
                // 开户时间
                htmlContent = replaceField(htmlContent, "", accInfo.getOpenTime());
                // 账户
                htmlContent = htmlContent.replaceAll("\\$account\\$",
                    fundCode == null ? LocaleResources.getString("") : fundCode);
                // Shown only after all placeholders are filled, so the WebView never displays a
                // half-filled template.
                showReport();
                break;
            // Result of sendReportEmail: a true Boolean, a false one and missing data each lead to
            // their own tip.
            case 10027:
                printEvent(msg);
                if (msg.data != null)
                {
                    Boolean isSuccess = (Boolean)msg.data;
                    if (isSuccess)
                    {
                        KaihuCommonUtils.showTipDialog(mContext,
                            LocaleResources.getString(""));
                    }
                    else
                    {
                        KaihuCommonUtils.showTipDialog(mContext,
                            LocaleResources.getString(""));
                    }
                }
                else
                {
                    KaihuCommonUtils.showTipDialog(mContext,
                        LocaleResources.getString(""));
                }
                break;
        }
    }
    
    @Override
    protected void error(KaihuResponse msg)
    {
        // Network errors for both requests go through the same logging and checkNetError handling.
        switch (msg.type)
        {
            case 10027:
                printEvent(msg);
                checkNetError(msg);
                break;
            case 10026:
                printEvent(msg);
                checkNetError(msg);
                break;
        }
    }
    
    /** A blank (hidden) placeholder pattern would put the value between every character: it fills nothing. */
    private static String replaceField(String html, String pattern, String value) {
        return pattern.isEmpty() ? html : html.replaceAll(pattern, value);
    }
    
    private void showReport()
    {
        // The report is loaded as a UTF-8 HTML string, with empty base and history URLs.
        webView.loadDataWithBaseURL("", htmlContent, "text/html", "utf-8", "");
    }
    
    /**
     * Reads an asset in 1024-byte chunks. Any exception is printed, and the text read so far is
     * returned, which is empty if the open failed. The stream is closed in finally on every path.
     */
    public String readAssetFile(String fileName)
    {
        StringBuilder result = new StringBuilder();
        BufferedInputStream bis = null;
        try
        {
            bis = new BufferedInputStream(getResources().getAssets()
                .open(fileName));
            byte[] buffer = new byte[1024];
            int c;
            while ((c = bis.read(buffer)) != -1)
            {
                result.append(new String(buffer, 0, c));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }
    
    /**
     * 显示邮箱输入对话框，并提供邮箱后缀候选列表
     */
    private void showEmailDialog()
    {
        // The dialog can be cancelled with back but not by touching outside it; cancelling also
        // closes the suggestion popup.
        dialog = new Dialog(mContext, R.style.CommonDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dismissPopup();
            }
        });
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View parent = inflater.inflate(R.layout.dialog_kaihu_email, null);
        TextView acceptTV = (TextView)parent
            .findViewById(R.id.text_dialog_accept);
        final EditText emaileEdt = (EditText)parent
            .findViewById(R.id.edit_email);
        ImageView closeIV = (ImageView)parent
            .findViewById(R.id.image_dialog_close);
        closeIV.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        acceptTV.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // An empty input or one without '@' only shows a tip. In every case the dialog is
                // then dismissed and the soft keyboard hidden, so a rejected address must be typed
                // again in a new dialog.
                String inputText = emaileEdt.getText().toString();
                if (TextUtils.isEmpty(inputText))
                {
                    KaihuCommonUtils.showTipDialog(mContext,
                        LocaleResources.getString(""));
                }
                else if (!inputText.contains("@"))
                {
                    KaihuCommonUtils.showTipDialog(mContext,
                        LocaleResources.getString(""));
                }
                else
                {
                    mKaihuApi.sendReportEmail(mBaseUrl, inputText);
                }
                dialog.dismiss();
                hideSoftInput();
            }
        });
        // 通过ViewTreeObserver获取输入框宽度，供候选列表弹窗使用
        emaileEdt.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener()
            {
                
                @Override
                public void onGlobalLayout()
                {
                    // Stored for showSuggestions, which sizes the popup to match the input field.
                    dialogWidth = emaileEdt.getWidth();
                }
            });
        emaileEdt.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                int count)
            {
                // Each change rebuilds the suggestions from the full text; for input "ab", each
                // entry s of R.array.email_list becomes "ab"+s. Once '@' appears the popup is
                // closed, non-empty text updates or opens it, and empty text closes it.
                emailSuggestions = buildSuggestions(s.toString());
                if (s.toString().contains("@"))
                {
                    dismissPopup();
                    return;
                }
                if (s.length() > 0)
                {
                    if (popupShowing)
                    {
                        // The adapter gets its own freshly built array with the same contents as
                        // emailSuggestions, so positions still match on click.
                        adapter.setEmails(buildSuggestions(s.toString()));
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        showSuggestions(emaileEdt, s.toString());
                    }
                }
                else
                {
                    dismissPopup();
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        dialog.setContentView(parent);
        dialog.show();
    }
    
    /**
     * showSuggestions:显示匹配的email后缀. <br/>
     * 
     */
    private void showSuggestions(final EditText emailEdt, String realEmail)
    {
        // Creates a new list and popup each time it is called; onTextChanged calls it only while
        // popupShowing is false, which avoids stacking popups.
        ListView listView = new ListView(mContext);
        adapter = new EmailAdapter(emailSuggestions);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(getResources().getColor(
            R.color.color_white));
        // The popup is not focusable, so the email field keeps focus and the keyboard while
        // suggestions are shown.
        popupWindow = new PopupWindow(listView, dialogWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id)
            {
                String emailText = emailSuggestions[position];
                // setText fires onTextChanged again, which rebuilds the suggestions from the
                // chosen address before the popup is dismissed below.
                emailEdt.setText(emailText);
                // Puts the cursor after the last character of the chosen address.
                emailEdt.setSelection(emailText.length());
                hideSoftInput();
                dismissPopup();
            }
        });
        popupWindow.showAsDropDown(emailEdt);
        popupShowing = true;
    }
    
    /**
     * buildSuggestions:根据xml配置构建候选数组. <br/>
     */
    private String[] buildSuggestions(String realEmail)
    {
        // Prefixes every configured suffix with the typed text, so the result has exactly as many
        // entries as R.array.email_list.
        String[] opts = getResources().getStringArray(R.array.email_list);
        String[] sgt = new String[opts.length];
        for (int i = 0; i < opts.length; i++)
        {
            sgt[i] = realEmail + opts[i];
        }
        return sgt;
    }
    
    private void dismissPopup()
    {
        // popupShowing is reset only when a popup was ever created; before that it is still false
        // anyway.
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupShowing = false;
        }
    }
    
    /**
     * Minimal adapter over a string array: getItem and getItemId are placeholders, and getView
     * builds a fresh TextView for each row without reusing convertView.
     */
    class EmailAdapter extends BaseAdapter
    {
        private String[] emails;
        
        public EmailAdapter(String[] emails)
        {
            this.emails = emails;
        }
        
        @Override
        public int getCount()
        {
            return emails.length;
        }
        
        @Override
        public Object getItem(int position)
        {
            return null;
        }
        
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        
        /**
         * Only swaps the array; the caller must call notifyDataSetChanged for the list to redraw.
         */
        public void setEmails(String[] emails)
        {
            this.emails = emails;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView tv = new TextView(mContext);
            tv.setText(emails[position]);
            tv.setTextSize(14f);
            tv.setTextColor(getResources().getColor(R.color.color_333));
            return tv;
        }
        
    }
}
