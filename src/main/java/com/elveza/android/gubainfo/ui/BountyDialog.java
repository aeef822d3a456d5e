/*
 * Shows a bounty picker dialog where the user either taps a preset amount or types a custom one,
 * and enables the confirm button only for an acceptable choice. onCreate inflates the layout,
 * looks up its views, fills the presets when QAConfig reports rewards are on, and attaches a text
 * watcher that re-checks the typed amount after every edit. Typed amounts are checked against the
 * range stored by setEditHint, while a preset tap records its amount separately and enables
 * confirm without any range check. The caller supplies the button handlers and reads either
 * getBounty() or getBountyMoney().
 */
package com.elveza.android.gubainfo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtil;
import com.elveza.config.QAConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.bean.QAConfigData;
import com.elveza.home.config.AppConfigManager;

import java.util.ArrayList;
import java.util.List;

public class BountyDialog extends Dialog {
    private WenDaBountyView bountyView;
    private EditText edBounty;
    private TextView btnConfirm;
    private TextView btnCancel;
    private Context context;


    /**
     * Amount of the last tapped preset; typing in the edit field does not clear it, so it is
     * independent of getBounty().
     */
    private String bountyMoneyStr = "";


    /**
     * Both bounds stay 0 until setEditHint is called, so until then only a typed 0 enables
     * confirm.
     */
    private int bountyMin;
    private int bountyMax;

    /**
     * Source for the fallback presets built in getDefualtConfigData, one preset per entry.
     */
    public String[] bountyList = { "" , "" , "" , "" , "" , "" };

    public BountyDialog(Context context) {
        super(context, R.style.BountyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_wenda_dialog_bounty);
        initView();
        // The watcher is attached after initView because edBounty is only looked up there.
        edBounty.addTextChangedListener(textWatcher);
    }

    private void initView(){
        bountyView = (WenDaBountyView)findViewById(R.id.wendaBountyView);
        edBounty = (EditText)findViewById(R.id.ed_bounty);
        btnConfirm = (TextView)findViewById(R.id.btn_confirm);
        btnCancel = (TextView)findViewById(R.id.btn_cancel);

        if (QAConfig.isContainReward.get()) {
            setData();
        }
    }


    public void setBountyItemClickListener(){
        bountyView.setBountyItemClickListener(bountyItemClickListener);
    }

    /**
     * The buttons are looked up in onCreate, so this and the other view setters must be called
     * after the dialog has been created, for example after show().
     */
    public void setPositiveBtnClickListener(View.OnClickListener listener){
        btnConfirm.setOnClickListener(listener);
    }

    public void setNegativeBtnClickListener(View.OnClickListener listener){
        btnCancel.setOnClickListener(listener);
    }

    /**
     * The hint shows only the maximum; the minimum is just stored for the range check in
     * setTextWatcher.
     */
    public void setEditHint(int bountyMin,int bountyMax){
        this.bountyMax = bountyMax;
        this.bountyMin = bountyMin;
        this.edBounty.setHint(LocaleResources.getString("") + bountyMax + LocaleResources.getString(""));
    }

    public void setEditFocused(){
        edBounty.requestFocus();
    }

    public void setEditUnFocused(){
        edBounty.clearFocus();
    }

    public void setBtnConfirmClickable(){
        btnConfirm.setTextColor(context.getResources().getColor(R.color.wenda_btn_text_clickable));
        btnConfirm.setClickable(true);
    }

    public void setBtnConfirmUnClickable(){
        btnConfirm.setTextColor(context.getResources().getColor(R.color.wenda_btn_text_unclickable));
        btnConfirm.setClickable(false);
    }

    public String getBounty(){
        return edBounty.getText().toString().trim();
    }

    /**
     * Validation run after each edit: the trimmed text must pass StringUtil.isNumeric and parse as
     * an int before the range is checked.
     */
    public void setTextWatcher() {
        String result = edBounty.getText().toString().trim();

        if (StringUtil.isNumeric(result)) {
            int money;
            try {
                money = Integer.parseInt(result);
            } catch (NumberFormatException e) {
                // a decimal, or a number beyond an int: no bounty in the range
                setBtnConfirmUnClickable();
                return;
            }
            // The range is inclusive at both ends; e.g. with min 1 and max 500, "500" enables
            // confirm while "501" or "0" disables it.
            if (money >= bountyMin && money <= bountyMax) {
                setBtnConfirmClickable();
            } else {
                setBtnConfirmUnClickable();
            }
        } else {
            setBtnConfirmUnClickable();
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }


        @Override
        public void afterTextChanged(Editable s) {

            // Runs on every edit, including clearing the field, so the confirm state always
            // follows the current text.
            setTextWatcher();
        }
    };

    /**
     * 快捷栏目点击监听
     */
    WenDaBountyView.BountyItemClickListener bountyItemClickListener = new WenDaBountyView.BountyItemClickListener() {
        @Override
        public void onBountyItemClick(View v, int type, String money) {
            bountyMoneyStr = money;
            // A preset tap enables confirm directly, without checking bountyMin or bountyMax.
            setBtnConfirmClickable();
        }
    };

    public String getBountyMoney() {
        return bountyMoneyStr;
    }

    /**
     * Prefers reward presets from the app config and falls back to the built-in list when the
     * config is null or its rewards list is null or empty.
     */
    public void setData() {
        QAConfigData qaConfigData = AppConfigManager.getInstance().getQAConfigData();
        if (qaConfigData != null) {
            ArrayList<QAConfigData.QARewards> rewardsList = qaConfigData.getRewards();
            if (rewardsList != null && rewardsList.size() > 0) {
                bountyView.setBountyList(context,rewardsList);
            } else {
                List<QAConfigData.QARewards> defualtBountyList = getDefualtConfigData();
                bountyView.setBountyList(context,defualtBountyList);
            }
        } else {
            List<QAConfigData.QARewards> defualtBountyList = getDefualtConfigData();
            bountyView.setBountyList(context,defualtBountyList);
        }
    }
    public List<QAConfigData.QARewards> getDefualtConfigData() {
        QAConfigData defData = new QAConfigData();
        List<QAConfigData.QARewards> threadRewards = new ArrayList<QAConfigData.QARewards>();
        for (int i = 0; i < bountyList.length; i++) {
            // QARewards is an inner class of QAConfigData, so each item needs an enclosing
            // instance, which is all defData is used for; each item's money is the entry and its
            // text is the entry plus a localized suffix.
            QAConfigData.QARewards item = defData.new QARewards();
            item.setMoney(bountyList[i]);
            item.setText(bountyList[i] + LocaleResources.getString(""));
            threadRewards.add(item);
        }
        return threadRewards;
    }

    public View setFirstBountyItemClicked() {
        View ret = bountyView.setFirstBountyItemClicked();
        if (ret == null) {
            return null;
        } else {
            return ret;
        }
    }
}
