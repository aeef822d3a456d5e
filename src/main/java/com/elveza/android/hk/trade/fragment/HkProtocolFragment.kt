/*
 * Shows a stock-specific agreement screen with three checkboxes and a confirm button that sends an
 * agreement request, then closes the screen once the service reports success. onCreate reads the
 * stock name and code from the arguments before initView puts them in the title bar. initView also
 * turns the tail of two texts into links to in-app pages and attaches one shared listener to the
 * checkboxes. That listener keeps the confirm button enabled only while all three boxes are
 * checked. Pressing confirm stores the request id that queryProtocolId gets back, and
 * handleTradeEvent acts only on events of type 41 that carry that id.
 */
package com.elveza.android.hk.trade.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.elveza.android.lib.web.page.entry.EntryBuilder
import com.elveza.android.common.fragment.HkTradeBaseFragment
import com.elveza.android.trade.R
import com.elveza.android.util.log.Logger
import com.elveza.core.intl.text.LocaleResources
import com.elveza.core.intl.ui.EmButton
import com.elveza.core.intl.ui.EmTextView
import com.elveza.emis.lib.ui.titlebar.EMTitleBarWithSubTitle
import com.elveza.home.config.HkTradeConfigManager
import com.elveza.service.hk.trade.model.TradeRequest
import com.elveza.service.hk.trade.request.ProtocolIdRequest
import com.elveza.service.hk.trade.manager.HkTradeAccountManager
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl

class HkProtocolFragment : HkTradeBaseFragment() {

    private var stockCode: String? = null
    private var stockName: String? = null
    /**
     * Id of the latest submission; it stays null until confirm is pressed, and each press
     * overwrites it, so only the newest request can close the screen.
     */
    private var requestId: Int? = null
    /**
     * One instance serves all three checkboxes, so a toggle on any of them re-evaluates the whole
     * set.
     */
    private val checkListener = ProtocolCheckListener()

    // The confirm button is enabled only while all three boxes are checked.
    private inner class ProtocolCheckListener : CompoundButton.OnCheckedChangeListener {
        // The state is read from all three views, not taken from isChecked, because the argument
        // describes only the box that changed; for example, boxes 1 and 2 checked with 3 unchecked
        // leaves the button disabled.
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val confirmButton = requireView().findViewById<EmButton>(R.id.btn_confirm)!!
            var enabled = false
            if (requireView().findViewById<CheckBox>(R.id.cb_choice1)!!.isChecked) {
                if (requireView().findViewById<CheckBox>(R.id.cb_choice2)!!.isChecked) {
                    if (requireView().findViewById<CheckBox>(R.id.cb_choice3)!!.isChecked) {
                        enabled = true
                    }
                }
            }
            confirmButton.isEnabled = enabled
        }
    }

    override fun getTradeType(): String {
        return ""
    }

    /**
     * Both argument keys are optional; a missing value stays null and initView then leaves that
     * title or subtitle as the layout set it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            stockCode = arguments.getString("stock_code")
            stockName = arguments.getString("stock_name")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hk_protocol
    }

    override fun initView() {
        requireView().findViewById<EMTitleBarWithSubTitle>(R.id.hkProtocolTitleBar)!!.hiddenRightCtv()
        requireView().findViewById<EMTitleBarWithSubTitle>(R.id.hkProtocolTitleBar)!!
            .setLeftCtvOnClickListener(View.OnClickListener {
                // The back action finishes the host without calling setResult, so the caller gets
                // the platform default RESULT_CANCELED.
                activity.finish()
            })
        if (!TextUtils.isEmpty(stockName)) {
            requireView().findViewById<EMTitleBarWithSubTitle>(R.id.hkProtocolTitleBar)!!.setTitleText(stockName)
        }
        if (!TextUtils.isEmpty(stockCode)) {
            requireView().findViewById<EMTitleBarWithSubTitle>(R.id.hkProtocolTitleBar)!!.setSubTitleText(stockCode)
        }

        val remark = LocaleResources.getString("", "")
        val rateStringAndUrl = object : ClickableSpan() {
            override fun onClick(widget: View) {
                (widget as? TextView)?.highlightColor = activity.resources.getColor(android.R.color.transparent)
                Logger.info(logTag, "jump to view cost standards")
                // If build() returns null, the safe call skips start and the tap does nothing
                // beyond the log line.
                EntryBuilder().setPrimaryOption(false).setSecondaryOption(false).setPath("/Trade/GreyMarketFee").prepare().build()?.start(activity)
            }

            override fun updateDrawState(ds: TextPaint) {
                // The underline is turned off here; the link's color comes from the
                // ForegroundColorSpan that applySpans adds.
                ds.isUnderlineText = false
            }
        }
        val tvRemark = requireView().findViewById<EmTextView>(R.id.tv_remark)!!
        // The link covers the last 8 characters; for a 30-character remark that is [22, 30), with
        // [0, 22) in the default gray2 and the link in orange1.
        applySpans(tvRemark, remark, remark.length - 8, remark.length, rateStringAndUrl)

        val cb3 = LocaleResources.getString("", "")
        val tarrifStringAndUrl = object : ClickableSpan(){
            override fun onClick(widget: View) {
                (widget as? TextView)?.highlightColor = activity.resources.getColor(android.R.color.transparent)
                Logger.info(logTag, "jump to view protocol")
                // The id embedded in this path is the same literal that queryProtocolId sends, so
                // both need to change together.
                EntryBuilder().setPrimaryOption(false).setSecondaryOption(true).setPath("/More/ProtocolText?protocalId=${"150"}").prepare().build()?.start(activity)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        val tvChoice3 = requireView().findViewById<EmTextView>(R.id.tv_choice3)!!
        // The link covers the last 15 characters, with gray1 passed in place of the default gray2
        // for the leading text.
        applySpans(tvChoice3, cb3, cb3.length - 15, cb3.length, tarrifStringAndUrl, activity.resources.getColor(R.color.general_gray1), activity.resources.getColor(R.color.general_orange1))

        // The listeners fire only on changes, so the confirm button starts in whatever enabled
        // state the layout gives it.
        requireView().findViewById<CheckBox>(R.id.cb_choice1)!!.setOnCheckedChangeListener(checkListener)
        requireView().findViewById<CheckBox>(R.id.cb_choice2)!!.setOnCheckedChangeListener(checkListener)
        requireView().findViewById<CheckBox>(R.id.cb_choice3)!!.setOnCheckedChangeListener(checkListener)

        requireView().findViewById<EmButton>(R.id.btn_confirm)!!.setOnClickListener { queryProtocolId() }
    }

    /**
     * Sends the current user's id with the agreement id; the outcome is reported later through
     * handleTradeEvent, matched by the stored request id.
     */
    private fun queryProtocolId(){
        val user = HkTradeAccountManager.getInstance().user
        val request =  ProtocolIdRequest(user.userId, "150")
        requestId = HkTradeServiceImpl.getInstance().submitProtocol(HkTradeConfigManager.getInstance().tradeConfigURL, request).requestId
    }

    /**
     * On success it sets RESULT_OK and finishes, so the caller can tell acceptance from backing
     * out; a failure is only logged and the screen stays open, so the user can press confirm
     * again.
     */
    override fun handleTradeEvent(tradeRequest: TradeRequest) {
        if(tradeRequest.type == 41){
            if (tradeRequest.eventId == requestId){
                if (tradeRequest.isSuccess){
                    Logger.info(logTag, tradeRequest.msg.toString())
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    Logger.error(logTag, "41 failed:msg=${tradeRequest.msg}")
                }
            }
        }
    }

    // Makes [startIndex, stopIndex) a highlighted link and colors the text before it with the normal color.
    private fun applySpans(textView: TextView, remarkText: String, startIndex: Int, stopIndex: Int, urlSpan: ClickableSpan, normalColor: Int = activity.resources.getColor(R.color.general_gray2), highLightColor: Int = activity.resources.getColor(R.color.general_orange1)) {
        // a blank (hidden) text is shorter than the link its end should hold: it is shown as it is
        if (startIndex < 0) {
            textView.text = remarkText
            return
        }
        val ssb = SpannableStringBuilder(remarkText)
        // Inclusive flags let text inserted at either edge of the link take on its span too.
        ssb.setSpan(urlSpan, startIndex, stopIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
        ssb.setSpan(ForegroundColorSpan(highLightColor), startIndex, stopIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // The range [0, startIndex) covers everything before the link; when startIndex is 0 this
        // span is empty and only the link color shows.
        ssb.setSpan(ForegroundColorSpan(normalColor), 0, startIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = ssb
    }

}
