/*
 * Shows the accounts recovered by the account-retrieval flow and lets the user pick the one to
 * continue with. onCreate fills gainedAccounts and mobile through restoreState, from the launch
 * parameter bundle or from saved state, and takes the first account as the default fundCode.
 * initView then inflates one row per account, and each row offers copy, send and save-to-contacts
 * actions. Tapping a row moves the selection and fundCode to that account. The complete button
 * passes fundCode on, either to a custom URL handler or as an EventBus event, and then closes the
 * activity.
 */
package com.elveza.android.kaihu.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.holder.ValueHolder;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.GainedAccount;
import com.elveza.server.kaihu.response.KaihuResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class FindAccountSucFragment extends KaihuBaseFragment implements
        View.OnClickListener
{
    private TextView tipView;
    private LinearLayout detailsContainer;
    private Button completeButton;
    private TextView userNameView;
    // 找回账户列表码表
    private ArrayList<GainedAccount> gainedAccounts;
    // 默认选中的基金代码
    private String fundCode;
    /**
     * Mobile number from the bundle, sent with every sendAccountNo request; it is an empty string
     * when the bundle has the account list but no mobile entry.
     */
    private String mobile;
    /**
     * Customer name of the first recovered account, shown in userNameView; it stays null when the
     * list is empty or was never supplied.
     */
    private String custName;
    private final String logTag = FindAccountSucFragment.class.getSimpleName();
    
    /**
     * Every inflated account row, in list order, so selectView can clear all rows but one; created
     * lazily with the first row and still null when there are no accounts.
     */
    private ArrayList<View> detailViews;
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_find_account_suc;
    }
    
    @Override
    protected void initView()
    {
        setTitleBarText(LocaleResources.getString(""));
        // Back in the title bar closes the whole activity instead of popping the fragment, the
        // same as onBackPressed.
        setLeftAsBack(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (getActivity() != null)
                {
                    getActivity().finish();
                }
            }
        });
        tipView = (TextView)mParentView
            .findViewById(R.id.tv_find_account_suc_tip);
        // Html.fromHtml renders the markup inside the string resource, so the tip can carry styled
        // text.
        tipView.setText(Html.fromHtml(getResources().getString(
            R.string.find_account_suc_tip)));
        detailsContainer = (LinearLayout)mParentView
            .findViewById(R.id.details_container);
        // Rows come from gainedAccounts, so this relies on onCreate having run restoreState first;
        // with no list, nothing is added.
        addAccountViews();
        completeButton = (Button)mParentView.findViewById(R.id.btn_complete_trade);
        completeButton.setOnClickListener(this);
        userNameView = (TextView)mParentView
            .findViewById(R.id.text_account_user_name);
        userNameView.setText(custName);
    }
    
    /**
     * Builds one detail row per recovered account and appends it to detailsContainer. All row
     * widgets share this fragment as click listener and are told apart in onClick by id.
     */
    private void addAccountViews()
    {
        if (gainedAccounts != null)
        {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (GainedAccount account : gainedAccounts)
            {
                // Inflated without a parent, so the row has no LayoutParams until addView below
                // gives it LinearLayout ones.
                LinearLayout layout = (LinearLayout)inflater.inflate(
                    R.layout.view_find_account_suc_details, null);
                TextView tv = (TextView)layout
                    .findViewById(R.id.text_money_account_num);
                TextView copyTextView = (TextView)layout
                    .findViewById(R.id.text_complete_copy);
                TextView sendTextView = (TextView)layout
                    .findViewById(R.id.text_complete_send);
                TextView saveContactTextView = (TextView)layout
                    .findViewById(R.id.text_complete_save);
                copyTextView.setOnClickListener(this);
                sendTextView.setOnClickListener(this);
                saveContactTextView.setOnClickListener(this);
                // The row itself is clickable too; onClick treats it as a selection only when its
                // id is R.id.parent.
                layout.setOnClickListener(this);
                // 展示资金账号
                tv.setText(KaihuCommonUtils.formatCardNumber(account
                    .getmFundCode()));
                // 将基金代码作为tag保存
                copyTextView.setTag(account.getmFundCode());
                // Send needs both the customer name and the fund code, so it carries the whole
                // account; the other tags hold only the code string.
                sendTextView.setTag(account);
                saveContactTextView.setTag(account.getmFundCode());
                layout.setTag(account.getmFundCode());
                detailsContainer.addView(layout);
                if (detailViews == null)
                {
                    detailViews = new ArrayList<View>();
                }
                detailViews.add(layout);
                // Read after addView on purpose: only then does the row hold
                // LinearLayout.LayoutParams, and the cast would fail on null before that.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout
                    .getLayoutParams();
                // Each row, the first included, gets a 17dp top margin converted to pixels for the
                // current screen density.
                params.topMargin = DensityUtil.dpToPx(mContext, 17f);
                layout.setLayoutParams(params);
            }
        }
    }
    
    /**
     * Marks exactly the given row as selected and clears all others, comparing views by reference.
     * It does nothing when no rows were built.
     */
    private void selectView(View view)
    {
        if (detailViews != null)
        {
            for (View v : detailViews)
            {
                if (v == view)
                {
                    v.setSelected(true);
                }
                else
                {
                    v.setSelected(false);
                }
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.info(logTag, "onCreate " + savedInstanceState);
        // 基金码表的获取通过启动该界面时传递的bundle实现
        if (savedInstanceState == null)
        {
            Bundle bundle = (Bundle)getParameter("");
            restoreState(bundle);
        }
        else
        {
            restoreState(savedInstanceState);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // fundCode and custName are not saved; restoreState derives both again from the first
        // account in the list.
        outState.putParcelableArrayList("BUNDLE_KEY_FUND_CODE", gainedAccounts);
        outState.putCharSequence("BUNDLE_KEY_MOBILE", mobile);
        Logger.info(logTag, "onSaveInstanceState");
    }
    
    @Override
    public boolean onBackPressed()
    {
        if (getActivity() != null)
        {
            getActivity().finish();
        }
        // Returning true tells the caller the back press was handled here.
        return true;
    }
    
    private void restoreState(Bundle bundle)
    {
        // The account-list key gates everything, so mobile is read only when that key is present.
        if (bundle != null && bundle.containsKey("BUNDLE_KEY_FUND_CODE"))
        {
            gainedAccounts = bundle.getParcelableArrayList("BUNDLE_KEY_FUND_CODE");
            mobile = (String)bundle.getCharSequence("BUNDLE_KEY_MOBILE", "");
            if (gainedAccounts != null && gainedAccounts.size() > 0)
            {
                // The first account is the default choice until the user taps another row, so the
                // complete button works without any selection.
                fundCode = gainedAccounts.get(0).getmFundCode();
                custName = gainedAccounts.get(0).getmCustName();
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.text_complete_send)
        {
            GainedAccount account = (GainedAccount)v.getTag();
            // The row's account supplies the name and fund code for the request, and mobile comes
            // from the saved state.
            mKaihuApi.sendAccountNo(mBaseUrl,
                mobile, account.getmCustName(), account.getmFundCode());
        }
        else if (v.getId() == R.id.text_complete_copy)
        {
            ClipboardManager cmb = null;
            try
            {
                cmb = (ClipboardManager)mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard gets the row's fund code as plain text. A failure is only printed,
                // and the tip below is shown either way.
                cmb.setPrimaryClip(ClipData.newPlainText("", v.getTag()
                    .toString()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            KaihuCommonUtils.showTipDialog(mContext,
                LocaleResources.getString(""));
        }
        else if (v.getId() == R.id.text_complete_save)
        {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType("vnd.android.cursor.dir/person");
            intent.setType("vnd.android.cursor.dir/contact");
            intent.setType("vnd.android.cursor.dir/raw_contact");
            intent.putExtra("name", LocaleResources.getString(""));
            intent.putExtra("phone_type", 17);
            // The row's fund code is put into the phone field of the insert request.
            intent.putExtra("phone", v.getTag().toString());
            startActivity(intent);
        }
        else if (v == completeButton)
        {
            if (getActivity() instanceof KaihuFrameActivity)
            {
                // When the host activity reports open login, the code goes to the trade-login URL
                // instead of being posted as an event.
                if (((KaihuFrameActivity)getActivity()).isOpenLogin())
                {
                    // If no handler accepts the URL, nothing happens and the activity stays open,
                    // because of the return below.
                    if (CustomURL.canHandle("dfcft://tradelogin?funcid="
                        + fundCode))
                    {
                        CustomURL.handle("dfcft://tradelogin?funcid="
                            + fundCode);
                        getActivity().finish();
                    }
                    return;
                }
            }
            // Otherwise subscribers receive a ValueHolder tagged 2 with the selected fund code,
            // and then the activity closes.
            EventBus.getDefault().post(new ValueHolder(2, fundCode));
            getActivity().finish();
        }
        else if (v.getId() == R.id.parent)
        {
            selectView(v);
            // The row's tag is its fund code, which becomes the code the complete button passes
            // on.
            fundCode = (String)v.getTag();
        }
    }
    
    @Override
    protected void complete(KaihuResponse msg)
    {
        // Only response type 22006 is handled. A true Boolean shows one tip, while false or null
        // data shows a tip with the server message appended.
        if (msg.type == 22006)
        {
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
                        LocaleResources.getString("") + msg.msg);
                }
            }
            else
            {
                KaihuCommonUtils.showTipDialog(mContext,
                    LocaleResources.getString("") + msg.msg);
            }
        }
    }
    
}
