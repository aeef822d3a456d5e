/*
 * Shows a trade protocol page that loads its text from the server, makes the user tick a consent
 * box, then submits acceptance and closes with RESULT_OK. initViewLastChance wires the views,
 * reads protocolId from the arguments and sends the query request. onEvent receives TradeRequest
 * results from the event bus and tells query and submit replies apart by type and by the request
 * ids stored when each call was made. When the query fails or returns no entries,
 * showUsaDisclaimer falls back to built-in HTML for the US extended-hours protocol, picked by
 * entrust seat type in getDisclaimerHtml.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.DialogUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeApi;
import com.elveza.service.hk.trade.bean.HkProtocolQuery;
import com.elveza.service.hk.trade.common.UsaEntrustSeatType;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.request.ProtocolIdRequest;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 美股交易之郑重声明
 */

public class DisclaimerProtocolFragment extends TradeBaseFragment {

    private TextView titleText;
    private TextView contentText;
    private CheckBox agreeCheckBox;
    private Button sureButton;
    /**
     * 获取用户协议内容接口传入的协议ID
     */
    private String protocolId;
    /**
     * Id returned by queryProtocol; onEvent compares it with incoming results so replies to other
     * requests are ignored. It stays 0 if no query was sent.
     */
    private int queryRequestId;
    /**
     * Id of the latest submitProtocol call; each tap on the confirm button overwrites it, so only
     * the reply to the most recent submission is acted on.
     */
    private int submitRequestId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_disclaimer_protocol;
    }

    @Override
    protected void initViewLastChance() {
        // The back arrow in the title bar closes the whole host activity without setting a result.
        super.initViewLastChance();
        ((EMTitleBarWithSubTitle) mRootView.findViewById(R.id.tradeTitleBar)).setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        titleText = (TextView) mRootView.findViewById(R.id.title_text);

        contentText = (TextView) mRootView.findViewById(R.id.content_text);

        agreeCheckBox = (CheckBox) mRootView.findViewById(R.id.checkBox);
        // Keeps the confirm button enabled exactly while the box is checked. The listener only
        // reads sureButton when the user toggles the box, which happens after sureButton is
        // assigned below, so the assignment order here does not matter at run time.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sureButton.setEnabled(true);
                } else {
                    sureButton.setEnabled(false);
                }
            }
        });

        sureButton = (Button) mRootView.findViewById(R.id.sure_btn);
        // Disabled until the listener above sees the box checked.
        sureButton.setEnabled(false);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the box is unchecked at click time, a prompt dialog is shown and nothing is
                // sent.
                if (!agreeCheckBox.isChecked()) {
                    DialogUtil.showDialog(mActivity,
                            LocaleResources.getString("fjzxfl", "提示"),
                            LocaleResources.getString("fetjbx", "请先勾选本人已了解以上风险"),
                            LocaleResources.getString("sushki", "确认"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }

                // Without an id there is nothing to submit, so the click does nothing.
                if (!TextUtils.isEmpty(protocolId)) {
                    ProtocolIdRequest request = new ProtocolIdRequest(HkTradeAccountManager.getInstance().getUser().getUserId(), protocolId);
                    // The result arrives later as a TradeRequest event of type 41, which onEvent
                    // handles.
                    submitRequestId = HkTradeApi.getInstance().submitProtocol(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
                }
            }
        });

        if (getArguments() != null) {
            // The caller must put the "protocolId" key in the arguments; without it no query is
            // sent and the page keeps its layout text.
            protocolId = getArguments().getString("protocolId");
            if (!TextUtils.isEmpty(protocolId)) {
                ProtocolIdRequest request = new ProtocolIdRequest(HkTradeAccountManager.getInstance().getUser().getUserId(), protocolId);
                queryRequestId = HkTradeApi.getInstance().queryProtocol(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
            }
        }
    }

    /**
     * POSTING delivers the event on whichever thread posted it, with no thread switch, and this
     * handler sets view text and finishes the activity directly from there.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final TradeRequest tradeRequest) {
        // Type 39 marks a protocol query result and 41 a submit result; both the type and the
        // stored request id must match before anything is done.
        if (tradeRequest.type == 39 && queryRequestId == tradeRequest.requestId) {
            // 获取用户协议
            if (tradeRequest.success) {
                // data is cast unchecked to a list of HkProtocolQuery. Only the first entry is
                // shown, with its name and content rendered as HTML.
                List<HkProtocolQuery> protocolQueryList = (List<HkProtocolQuery>) tradeRequest.data;
                if (protocolQueryList != null && protocolQueryList.size() > 0) {
                    HkProtocolQuery hkProtocolQuery = protocolQueryList.get(0);
                    titleText.setText(Html.fromHtml(hkProtocolQuery.getMProtocolName()));
                    contentText.setText(Html.fromHtml(hkProtocolQuery.getMContent()));
                } else {
                    // A null or empty list falls back to the built-in disclaimer, the same as a
                    // failed request.
                    showUsaDisclaimer();
                }
            } else {
                showUsaDisclaimer();
            }
        } else if (tradeRequest.type == 41 && submitRequestId == tradeRequest.requestId) {
            // 提交用户协议
            if (tradeRequest.success) {
                // RESULT_OK tells the calling activity that the protocol was accepted.
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            } else {
                // A failed submit may still close the page with RESULT_OK; see
                // finishIfAccountMatches.
                finishIfAccountMatches();
            }
        }
    }

    /**
     * 提交接口失败后，若为美股盘前/盘后交易声明，关闭该页面
     */
    private void finishIfAccountMatches() {
        // If the trade function id from UsaTradeHelper differs from protocolId, the page stays
        // open after a failed submit and shows no message.
        if (TextUtils.equals(UsaTradeHelper.getInstance().getTradeFuncId(), protocolId)) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    private void showUsaDisclaimer() {
        // The fallback text applies only when protocolId equals the extended-hours function id
        // from UsaTradeHelper. For any other id, the views keep whatever text they already had.
        if (TextUtils.equals(UsaTradeHelper.getInstance().getTradeFuncId(), protocolId)) {
            titleText.setText("免责声明（美股盘前/盘后交易）");
            contentText.setText(Html.fromHtml(getDisclaimerHtml()));
        }
    }

    private String getDisclaimerHtml() {
        // The seat type selects one of three texts, which differ in the after-hours window and in
        // when extended-hours orders expire.
        UsaEntrustSeatType entrustSeatType = UsaTradeHelper.getInstance().getEntrustSeatType();
        switch (entrustSeatType) {
            // VT text: after-hours runs 4:00 to 7:00 pm US Eastern, and orders entered in extended
            // hours that are still unfilled at the session end expire rather than carrying into
            // the regular session.
            case VT:
                return "<p>客户使用美股盘前/盘后交易，即表示客户同意所列出之责任及政策声明。</p> \n" +
                        "<p><b>风险披露</b></p> \n" +
                        "<p>美股盘前/盘后交易时段进行交易存在额外的风险，包括流动性下降、波动性较大、买卖价差增高，及错误交易风险增加，客户在这些时段内进行交易应了解相关额外风险，根据自身情况确定可以并愿意承担有关风险后方可进行交易。</p> \n" +
                        "<p><b>延长交易时间</b></p> \n" +
                        "<p>美股盘前交易时段（美国东部时间4:00 am至9:30 am）</p> \n" +
                        "<p>美股盘后交易时段（美国东部时间4:00 pm至7:00 pm）</p> \n" +
                        "<p><b>订单限制</b></p> \n" +
                        "<p>美股盘前/盘后交易适用于交易所挂牌的部分股票（不包括场外交易市场的股票）。客户在延长交易时间内输入的订单，若在盘前/盘后时段结束时还没有成交，订单即告失效，不会在常规交易时段中生效。</p> \n" +
                        "<p><b>公司行动</b></p> \n" +
                        "<p>在“T”日的正常交易时段与“T”日的延长交易时段内执行的交易，同时在“T+2”结算。客户在美股除息前一天的延长交易时段内买入美股，有权收取该股息。相反，客户在美股除息前一天的延长交易时段内卖出美股平仓的客户，将无权获得该股息。</p> \n" +
                        "<p><b>修订</b></p> \n" +
                        "<p>示例金融在作出适用的营运守则或操守准则所规定的合理知会下可随时及不时修订及/或补充或新增本条款所载之任何条文，该等修订及新增条文即告生效。倘若客户于接获通知后仍继续使用示例金融当时提供之服务，该等修订及/或补充/新增条文在其生效日起被视为获客户接纳及对客户立即具约束力。</p> ";

            // IB text: after-hours runs 4:01 to 8:00 pm US Eastern, and an order stays active
            // outside regular hours only when the user says so explicitly or through an order
            // preset.
            case IB:
                return "<p>客户使用美股盘前/盘后交易，即表示客户同意所列出之责任及政策声明。</p> \n" +
                        "<p><b>风险披露</b></p> \n" +
                        "<p>美股盘前/盘后交易时段进行交易存在额外的风险，包括流动性下降、波动性较大、买卖价差增高，及错误交易风险增加，客户在这些时段内进行交易应了解相关额外风险，根据自身情况确定可以并愿意承担有关风险后方可进行交易。</p> \n" +
                        "<p><b>延长交易时间</b></p> \n" +
                        "<p>美股盘前交易时段（美国东部时间4:00 am至9:30 am）</p> \n" +
                        "<p>美股盘后交易时段（美国东部时间4:01 pm至8:00 pm） </p> \n" +
                        "<p><b>订单限制</b></p> \n" +
                        "<p>美股盘前/盘后交易适用于交易所挂牌的部分股票（不包括场外交易市场的股票）。除非您明确指示订单在正常交易时间结束后继续生效，否则当正常市场交易时间结束时，该订单将无法执行。您可指示单个订单在延长交易时间内生效。您还可以通过建立订单预设，为订单自动启用延长交易时间（如适用）。</p> \n" +
                        "<p><b>公司行动</b></p> \n" +
                        "<p>在“T”日的正常交易时段与“T”日的延长交易时段内执行的交易，同时在“T+2”结算。客户在美股除息前一天的延长交易时段内买入美股，有权收取该股息。相反，客户在美股除息前一天的延长交易时段内卖出美股平仓的客户，将无权获得该股息。</p> \n" +
                        "<p><b>修订</b></p> \n" +
                        "<p>示例金融在作出适用的营运守则或操守准则所规定的合理知会下可随时及不时修订及/或补充或新增本条款所载之任何条文，该等修订及新增条文即告生效。倘若客户于接获通知后仍继续使用示例金融当时提供之服务，该等修订及/或补充/新增条文在其生效日起被视为获客户接纳及对客户立即具约束力。</p> ";

            // Any other seat type gets the same text as IB.
            default:
                return "<p>客户使用美股盘前/盘后交易，即表示客户同意所列出之责任及政策声明。</p> \n" +
                        "<p><b>风险披露</b></p> \n" +
                        "<p>美股盘前/盘后交易时段进行交易存在额外的风险，包括流动性下降、波动性较大、买卖价差增高，及错误交易风险增加，客户在这些时段内进行交易应了解相关额外风险，根据自身情况确定可以并愿意承担有关风险后方可进行交易。</p> \n" +
                        "<p><b>延长交易时间</b></p> \n" +
                        "<p>美股盘前交易时段（美国东部时间4:00 am至9:30 am）</p> \n" +
                        "<p>美股盘后交易时段（美国东部时间4:01 pm至8:00 pm） </p> \n" +
                        "<p><b>订单限制</b></p> \n" +
                        "<p>美股盘前/盘后交易适用于交易所挂牌的部分股票（不包括场外交易市场的股票）。除非您明确指示订单在正常交易时间结束后继续生效，否则当正常市场交易时间结束时，该订单将无法执行。您可指示单个订单在延长交易时间内生效。您还可以通过建立订单预设，为订单自动启用延长交易时间（如适用）。</p> \n" +
                        "<p><b>公司行动</b></p> \n" +
                        "<p>在“T”日的正常交易时段与“T”日的延长交易时段内执行的交易，同时在“T+2”结算。客户在美股除息前一天的延长交易时段内买入美股，有权收取该股息。相反，客户在美股除息前一天的延长交易时段内卖出美股平仓的客户，将无权获得该股息。</p> \n" +
                        "<p><b>修订</b></p> \n" +
                        "<p>示例金融在作出适用的营运守则或操守准则所规定的合理知会下可随时及不时修订及/或补充或新增本条款所载之任何条文，该等修订及新增条文即告生效。倘若客户于接获通知后仍继续使用示例金融当时提供之服务，该等修订及/或补充/新增条文在其生效日起被视为获客户接纳及对客户立即具约束力。</p> ";
        }
    }
}
