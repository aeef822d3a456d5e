/*
 * Lets the user choose which quote level serves as the default buy price and sell price, then
 * saves both together. initViews loads the stored settings into the working fields and the saved
 * baseline. Each dialog choice changes only a working field, and updateSaveButtonColor compares
 * the working fields with the baseline to color the save button. Only the title bar's right button
 * writes to TradePricePrefs; leaving through the left button discards the choices.
 */
package com.elveza.android.common.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.trade.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.util.TradePricePrefs;

import skin.lib.SkinManager;

public class TradeBuySellPriceSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Working buy choice, equal to the dialog position 0–4.
     */
    private int buyType;

    /**
     * Working sell choice, kept as the dialog position plus 5, so 5–9.
     */
    private int sellType;

    private TextView buyPriceText;

    private TextView sellPriceText;

    private AppCompatCheckedTextView saveButton;

    /**
     * Values read at start; the baseline updateSaveButtonColor compares against.
     */
    private int savedBuyType;

    private int savedSellType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tra_buy_sell_price_setting);
        initViews();
    }

    private void initViews() {

        // The chained assignment makes working and saved values start equal, so the button starts
        // in the unchanged color.
        buyType = savedBuyType = TradePricePrefs.getBuyPriceSetting();
        sellType = savedSellType = TradePricePrefs.getSellPriceSetting();

        EMTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText(LocaleResources.getString("tmxkfx", "常用价格类型设置"));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must be assigned before updateSaveButtonColor runs, which dereferences it.
        saveButton = titleBar.getRightCtv();
        updateSaveButtonColor();


        titleBar.setRightText(LocaleResources.getString("uakknm", "保存"));
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are written in one call, even if only one changed.
                TradePricePrefs.setBuySellPriceSetting(buyType, sellType);
                finish();
            }
        });

        findViewById(R.id.ll_buy).setOnClickListener(this);
        buyPriceText = findViewById(R.id.tv_buy);
        buyPriceText.setText(TradePricePrefs.getBuyPriceName(buyType));
        findViewById(R.id.ll_sell).setOnClickListener(this);
        sellPriceText = findViewById(R.id.tv_sell);
        sellPriceText.setText(TradePricePrefs.getSellPriceName(sellType));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_buy) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            DialogInterface.OnClickListener singleChoiceListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The list position is stored as is; picking the third item sets buyType to 2.
                    buyType = which;
                    updateSaveButtonColor();
                    buyPriceText.setText(TradePricePrefs.getBuyPriceName(buyType));
                    dialog.dismiss();
                }
            };
            String[] items = new String[]{LocaleResources.getString("deeurk", "跟买一"), LocaleResources.getString("pwzkza", "跟买二"), LocaleResources.getString("ewassg", "跟买三"), LocaleResources.getString("bppdqs", "跟买四"), LocaleResources.getString("gqlety", "跟买五")};
            builder.setSingleChoiceItems(items, buyType, singleChoiceListener);
            // Cancelling the dialog leaves the working values and button color as they were.
            builder.setCancelable(true);
            builder.show();
        } else if (id == R.id.ll_sell) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            DialogInterface.OnClickListener singleChoiceListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // sell types follow the five buy types
                    sellType = which + 5;
                    updateSaveButtonColor();
                    sellPriceText.setText(TradePricePrefs.getSellPriceName(sellType));
                    dialog.dismiss();
                }
            };
            String[] items = new String[]{LocaleResources.getString("ifhhqv", "跟卖一"), LocaleResources.getString("yvifac", "跟卖二"), LocaleResources.getString("prczni", "跟卖三"), LocaleResources.getString("anptar", "跟卖四"), LocaleResources.getString("uqcjot", "跟卖五")};
            // The offset is undone for the checked item; a stored 7 checks the third item.
            builder.setSingleChoiceItems(items, sellType - 5, singleChoiceListener);
            builder.setCancelable(true);
            builder.show();
        }
    }

    private void updateSaveButtonColor() {
        // Color 133 when both choices match the baseline, 119 otherwise. Picking the original
        // values again returns the button to 133.
        if (savedBuyType == buyType && savedSellType == sellType) {
            saveButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_133));
        } else {
            saveButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
        }
    }
}
