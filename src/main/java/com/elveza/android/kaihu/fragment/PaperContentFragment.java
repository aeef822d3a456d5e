/*
 * Shows the text of one account-opening protocol, with an agreement check box that enables the
 * next button. When the bundle marks a fund protocol, the name and content passed in are shown
 * directly. Otherwise the entry at protocol_position is taken from the cached protocol list, and
 * the server is asked for the list when the cache is empty. Response 12002 saves the received list
 * and version to the cache and then shows the entry. Both the next button and back close the
 * activity.
 */
package com.elveza.android.kaihu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.util.KaihuSpCache;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.response.KaihuResponse;

import java.util.List;
import java.util.Map;

// 显示开户协议正文，阅读声明和协议正文由此界面显示。
public class PaperContentFragment extends KaihuBaseFragment
{
    
    private TextView contentView;
    /**
     * Index into protocols of the entry to show; 0 when the bundle does not give one.
     */
    private int protocolPosition;
    private List<ProtocolInfo> protocols;
    // 控制直接显示正文还是显示协议内容,true表示显示正文即入参String
    private boolean isFundProtocol = false;
    /**
     * When protocolName is non-empty, showProtocol uses it as the title instead of the cached
     * name.
     */
    private String protocolName, protocolContent;
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_paper_content;
    }
    
    @Override
    protected void initView()
    {
        setLeftAsBack(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
        // The cache is read first so the common case needs no request.
        protocols = KaihuSpCache.loadProtocols(mContext);
        Bundle bundle = (Bundle)getParameter("");
        protocolPosition = 0;
        if (bundle != null)
        {
            protocolPosition = bundle.getInt("protocol_position", 0);
            protocolName = bundle.getString("protocol_name");
            protocolContent = bundle.getString("protocol_content");
            isFundProtocol = bundle.getBoolean("is_fund_protocol");
        }
        contentView = (TextView)mParentView
            .findViewById(R.id.text_kaihu_paper_content);
        TextView agreeTextView = (TextView)mParentView
            .findViewById(R.id.text_agree_paper);
        final CheckBox agreeCheckBox = (CheckBox)mParentView
            .findViewById(R.id.check_agree_paper);
        if (!isFundProtocol){
            if ( protocols == null || protocols.isEmpty() ){
                // 本地没有缓存的协议时向后台请求协议
                mKaihuApi.requestProtocols(
                    mBaseUrl,
                    KaihuSpCache.getProtocolVersion(mContext),
                    false);
            }else{
                showProtocol();
            }
        }
        else
        {
            showContent(protocolName, protocolContent);
        }
        agreeTextView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Tapping the label toggles the box, which runs the listener below and updates the
                // next button.
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
            }
        });
        
        mNextButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked)
            {
                if (isChecked)
                {
                    mNextButton.setEnabled(true);
                }
                else
                {
                    mNextButton.setEnabled(false);
                }
            }
        });
        // Set after the listener is attached so the box starts checked; the listener fires only if
        // the box was unchecked, and then enables mNextButton.
        agreeCheckBox.setChecked(true);
    }
    
    @Override
    public boolean onBackPressed()
    {
        getActivity().finish();
        // The activity is finished even though false is returned.
        return false;
    }
    
    @Override
    protected void complete(KaihuResponse msg)
    {
        switch (msg.type)
        {
            case 12002:
                printEvent(msg);
                if (msg.data != null)
                {
                    protocols = (List<ProtocolInfo>)msg.data;
                    KaihuSpCache.saveProtocols(mContext, protocols);
                    @SuppressWarnings("unchecked")
                    Map<String , String> param = (Map<String, String>)msg.params ;
                    // A value from the request parameters is stored as the protocol version beside
                    // the saved list.
                    KaihuSpCache.saveProtocolVersion(
                        mContext,param.get(""));
                }else{
                    // With no data in the reply, the last cached list is used instead.
                    protocols = KaihuSpCache.loadProtocols(mContext);
                }
                if (protocols != null && !protocols.isEmpty())
                {
                    showProtocol();
                }
                break;
        }
    }
    
    /**
     * Shows the protocol content at protocolPosition. A name from the bundle takes priority over
     * the stored protocol name for the title.
     */
    private void showProtocol()
    {
        contentView.setText(protocols.get(protocolPosition)
            .getProtocolContent());
        String name = !TextUtils.isEmpty(protocolName) ? protocolName
            : protocols.get(protocolPosition).getProtocolName();
        setTitleBarText(name);
    }
    
    private void showContent(String name, String content)
    {
        contentView.setText(content);
        setTitleBarText(name);
    }
}
