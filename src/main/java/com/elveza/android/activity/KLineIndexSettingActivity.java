/*
 * Lets the user edit up to three integer parameters of one K-line indicator, chosen by a code
 * carried in the launching intent, and apply them to every chart cycle. onCreate looks up the
 * indicator's parameter definitions, reads the day-cycle values from the shared K-line config, and
 * builds the rows only when the number of stored values equals the number of definitions. Each
 * row's minus and plus buttons change indexPara.otherPara at once within bounds, while typed text
 * reaches it only when saved. Saving validates each visible row, stores the same IndexPara under
 * all twelve listed cycle types, pushes the config back to KLineConfigHolder and closes; the title
 * bar's right action restores each definition's period.
 */
package com.elveza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.IndexParamConfig;
import com.elveza.android.kline.config.IndexParamConfig.IndexParam;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

public class KLineIndexSettingActivity extends BaseActivity {

    private EMTitleBar titleBar;
    /**
     * Each row field stays null until its setupIndexRow method finds enough definitions, and
     * saveSettings uses null to skip that row.
     */
    private ViewGroup indexRow1;
    private ViewGroup indexRow2;
    private ViewGroup indexRow3;
    private String indexCode;
    /**
     * Taken from KLineConfigHolder.klineConfig.get(), changed in place (including the
     * virtual-volume flag) and handed back through update() on save.
     */
    private KLineConfigData configData;
    /**
     * Parameter values for the DAY cycle, which every other cycle receives on save; otherPara[i]
     * pairs with indexDefs[i].
     */
    private IndexData.IndexPara indexPara;
    private IndexParamConfig.IndexParam[] indexDefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_kline_index_setting);
        // The title bar is wired before the intent is checked, so back and reset work even when no
        // rows get built; reset then does nothing because isParaMatched() fails.
        this.initTitleBar();
        
        Intent intent = this.getIntent();
        if (intent != null) {
            this.indexCode = intent.getStringExtra("");
            // Null or empty when the code has no definitions, and the screen then keeps only its
            // title bar.
            this.indexDefs = IndexParamConfig.paramsByIndex.get(this.indexCode);
            if (this.indexDefs != null && this.indexDefs.length > 0) {
                this.configData = KLineConfigHolder.klineConfig.get();
                // Only the DAY entry is read, since saving writes the same values under every
                // cycle.
                this.indexPara = this.configData.getIndexPara(this.indexCode, $KlineCycleType.DAY);
                // A length mismatch leaves all rows hidden and the save button unwired.
                if (this.isParaMatched()) {
                    this.setupViews();
                }
            }
        }
    }

    /**
     * Back finishes the activity without saving; the right-hand action calls resetToDefaults.
     */
    private void initTitleBar() {
        this.titleBar = (EMTitleBar)this.findViewById(R.id.title_bar);
        this.titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLineIndexSettingActivity.this.finish();
            }
        });
        this.titleBar.setRightText(LocaleResources.getString(""));
        this.titleBar.setRightCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KLineIndexSettingActivity.this.resetToDefaults();
            }
        });
    }

    /**
     * Guard for onCreate, saveSettings and resetToDefaults: it ensures otherPara has one slot per
     * definition, so indexing otherPara[i] for each definition stays in range. Example: three
     * definitions with otherPara of length 2 gives false, and nothing is shown or saved.
     */
    private boolean isParaMatched() {
        return this.indexPara != null && this.indexDefs != null && this.indexPara.otherPara != null
                && this.indexPara.otherPara.length == this.indexDefs.length;
    }

    private void setupViews() {
        // The indicator code itself serves as the key for the localized title.
        this.titleBar.setTitleText(LocaleResources.getString(this.indexCode));
        this.setupIndexRow1();
        this.setupIndexRow2();
        this.setupIndexRow3();
        this.setupVirtualVolRow();

        // The save button gets its listener only here, so it does nothing when the parameters did
        // not match.
        View saveButton = this.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLineIndexSettingActivity.this.saveSettings();
            }
        });
    }

    /**
     * Shows the first row when at least one definition exists; it is called again by
     * resetToDefaults, where it rewrites the text and replaces both click listeners.
     */
    private void setupIndexRow1() {
        if(indexDefs.length > 0) {

            indexRow1 = (ViewGroup)this.findViewById(R.id.rl_index1);
            indexRow1.setVisibility(View.VISIBLE);
    
            final IndexParam param = indexDefs[0];
            final EditText valueEdit = (EditText)indexRow1.findViewById(R.id.et_index_value1);
            TextView nameView = (TextView)indexRow1.findViewById(R.id.tv_index_name1);
            ImageView decreaseButton = (ImageView)indexRow1.findViewById(R.id.iv_index_decrease1);
            ImageView increaseButton = (ImageView)indexRow1.findViewById(R.id.iv_index_increase1);
    
            // The label combines the definition's extra value with its lower and upper limits.
            nameView.setText(String.valueOf(param.getExtra()) + "" + String.valueOf(param.getStep()) + "" + String.valueOf(param.getMaxCount()) +
                    "");
            // The field starts from the stored value; typing changes only the field until
            // saveSettings parses it.
            valueEdit.setText(String.valueOf(this.indexPara.otherPara[0]));
    
            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value moves by one per tap, with getStep() used only as the lower limit:
                    // with step 2, a value of 3 becomes 2, and the next tap shows a toast ending
                    // in 2.
                    if (KLineIndexSettingActivity.this.indexPara.otherPara[0] > param.getStep()) {
                        // The change goes straight into indexPara, before any save.
                        KLineIndexSettingActivity.this.indexPara.otherPara[0]--;
                        valueEdit.setText(String.valueOf(KLineIndexSettingActivity.this.indexPara.otherPara[0]));
                    } else {
                        Toast.makeText(
                                KLineIndexSettingActivity.this,
                                LocaleResources.getString("") + param.getStep(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Upper limit is inclusive of getMaxCount(): with max 250, 249 becomes 250 and
                    // a further tap only shows the toast with 250 appended.
                    if (KLineIndexSettingActivity.this.indexPara.otherPara[0] < param.getMaxCount()) {
                        KLineIndexSettingActivity.this.indexPara.otherPara[0]++;
                        valueEdit.setText(String.valueOf(KLineIndexSettingActivity.this.indexPara.otherPara[0]));
                    } else {
                        Toast.makeText(
                                KLineIndexSettingActivity.this,
                                LocaleResources.getString("") + param.getMaxCount(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * Same as setupIndexRow1 for the second definition and otherPara[1], shown only when there are
     * at least two definitions.
     */
    private void setupIndexRow2() {

        if(indexDefs.length > 1) {

            indexRow2 = (ViewGroup)this.findViewById(R.id.rl_index2);
            indexRow2.setVisibility(View.VISIBLE);
    
            final IndexParam param = indexDefs[1];
            final EditText valueEdit = (EditText)indexRow2.findViewById(R.id.et_index_value2);
            TextView nameView = (TextView)indexRow2.findViewById(R.id.tv_index_name2);
            ImageView decreaseButton = (ImageView)indexRow2.findViewById(R.id.iv_index_decrease2);
            ImageView increaseButton = (ImageView)indexRow2.findViewById(R.id.iv_index_increase2);
    
            nameView.setText(String.valueOf(param.getExtra()) + "" + String.valueOf(param.getStep()) + "" + String.valueOf(param.getMaxCount()) +
                    "");
            valueEdit.setText(String.valueOf(this.indexPara.otherPara[1]));

            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same bounds as row one: a tap lowers the value by one only while it is above
                    // getStep().
                    if (KLineIndexSettingActivity.this.indexPara.otherPara[1] > param.getStep()) {
                        KLineIndexSettingActivity.this.indexPara.otherPara[1]--;
                        valueEdit.setText(String.valueOf(KLineIndexSettingActivity.this.indexPara.otherPara[1]));
                    } else {
                        Toast.makeText(
                                KLineIndexSettingActivity.this,
                                LocaleResources.getString("") + param.getStep(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value rises by one only while it is below getMaxCount().
                    if (KLineIndexSettingActivity.this.indexPara.otherPara[1] < param.getMaxCount()) {
                        KLineIndexSettingActivity.this.indexPara.otherPara[1]++;
                        valueEdit.setText(String.valueOf(KLineIndexSettingActivity.this.indexPara.otherPara[1]));
                    } else {
                        Toast.makeText(
                                KLineIndexSettingActivity.this,
                                LocaleResources.getString("") + param.getMaxCount(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    }

    /**
     * Same as setupIndexRow1 for the third definition and otherPara[2]; any definitions past the
     * third get no row.
     */
    private void setupIndexRow3() {

        if(indexDefs.length > 2) {

            indexRow3 = (ViewGroup)this.findViewById(R.id.rl_index3);
            indexRow3.setVisibility(View.VISIBLE);
    
            final IndexParam param = indexDefs[2];
            final EditText valueEdit = (EditText)indexRow3.findViewById(R.id.et_index_value3);
            TextView nameView = (TextView)indexRow3.findViewById(R.id.tv_index_name3);
            ImageView decreaseButton = (ImageView)indexRow3.findViewById(R.id.iv_index_decrease3);
            ImageView increaseButton = (ImageView)indexRow3.findViewById(R.id.iv_index_increase3);
    
            nameView.setText(String.valueOf(param.getExtra()) + "" + String.valueOf(param.getStep()) + "" + String.valueOf(param.getMaxCount()) +
                    "");
            valueEdit.setText(String.valueOf(this.indexPara.otherPara[2]));
    
            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decrement stops once the value equals getStep().
                    if (KLineIndexSettingActivity.this.indexPara.otherPara[2] > param.getStep()) {
                        KLineIndexSettingActivity.this.indexPara.otherPara[2]--;
                        valueEdit.setText(String.valueOf(KLineIndexSettingActivity.this.indexPara.otherPara[2]));
                    } else {
                        Toast.makeText(
                                KLineIndexSettingActivity.this,
                                LocaleResources.getString("") + param.getStep(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Increment stops once the value equals getMaxCount().
                    if (KLineIndexSettingActivity.this.indexPara.otherPara[2] < param.getMaxCount()) {
                        KLineIndexSettingActivity.this.indexPara.otherPara[2]++;
                        valueEdit.setText(String.valueOf(KLineIndexSettingActivity.this.indexPara.otherPara[2]));
                    } else {
                        Toast.makeText(
                                KLineIndexSettingActivity.this,
                                LocaleResources.getString("") + param.getMaxCount(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }
    }

    /**
     * The virtual-volume row appears only for the indicator code matching the literal compared
     * here.
     */
    private void setupVirtualVolRow() {
        if ("".equals(this.indexCode)) {
            ViewGroup virtualVolRow = (ViewGroup)this.findViewById(R.id.rl_virtual_vol);
            virtualVolRow.setVisibility(View.VISIBLE);
            final UISwitch uiSwitch = (UISwitch)virtualVolRow.findViewById(R.id.cb_show_virtual_vol);
            uiSwitch.setSwitchState(this.configData.isShowVirtualVol());
            uiSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onSwitchChanged(boolean bOn) {
                    // The flag changes in configData at once but reaches the holder only when
                    // saveSettings calls update().
                    configData.setShowVirtualVol(bOn);
                }
            });
        }
    }

    /**
     * Rows are checked in order one, two, three; the first blank or out-of-range row shows a
     * toast, takes focus and returns, leaving earlier rows already written into otherPara but
     * nothing passed to update().
     */
    private void saveSettings() {
        if (this.isParaMatched()) {

            if (this.indexRow1 != null) {
                EditText valueEdit = (EditText)this.indexRow1.findViewById(R.id.et_index_value1);
                // Blank text, including whitespace only, is rejected before parsing.
                if (valueEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                    valueEdit.requestFocus();
                    return;
                }
                // The trimmed text is parsed as a decimal int.
                int value = Integer.parseInt(valueEdit.getText().toString().trim());
                IndexParam param = this.indexDefs[0];
                // Both limits are inclusive: with step 5 and max 100, 5 and 100 pass while 4 and
                // 101 are rejected.
                if (value < param.getStep() || value > param.getMaxCount()) {
                    Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                    valueEdit.requestFocus();
                    return;
                }

                // The value is written only after both checks pass.
                this.indexPara.otherPara[0] = value;

            }

            if (this.indexRow2 != null) {
                EditText valueEdit = (EditText)this.indexRow2.findViewById(R.id.et_index_value2);
                if (valueEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                    valueEdit.requestFocus();
                    return;
                }
                int value = Integer.parseInt(valueEdit.getText().toString().trim());
                IndexParam param = this.indexDefs[1];
                // Same inclusive limits as the button handlers for the second definition.
                if (value < param.getStep() || value > param.getMaxCount()) {
                    Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                    valueEdit.requestFocus();
                    return;
                }
    
                this.indexPara.otherPara[1] = value;
                
            }

            if (this.indexRow3 != null) {
                EditText valueEdit = (EditText)this.indexRow3.findViewById(R.id.et_index_value3);
                if (valueEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                    valueEdit.requestFocus();
                    return;
                }
                int value = Integer.parseInt(valueEdit.getText().toString().trim());
                IndexParam param = this.indexDefs[2];
                // Same inclusive limits for the third definition.
                if (value < param.getStep() || value > param.getMaxCount()) {
                    Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                    valueEdit.requestFocus();
                    return;
                }
    
                this.indexPara.otherPara[2] = value;

            }

            // The same parameters apply to every K-line cycle.
            IndexData indexData = this.configData.getIndexMap().get(this.indexCode);
            // Every put stores the same IndexPara reference, so all twelve cycle entries share one
            // object and one set of values.
            indexData.indexPara.put($KlineCycleType.MIN1, this.indexPara);
            indexData.indexPara.put($KlineCycleType.MIN5, this.indexPara);
            indexData.indexPara.put($KlineCycleType.MIN15, this.indexPara);
            indexData.indexPara.put($KlineCycleType.MIN30, this.indexPara);
            indexData.indexPara.put($KlineCycleType.MIN60, this.indexPara);
            indexData.indexPara.put($KlineCycleType.MIN120, this.indexPara);
            indexData.indexPara.put($KlineCycleType.DAY, this.indexPara);
            indexData.indexPara.put($KlineCycleType.WEEK, this.indexPara);
            indexData.indexPara.put($KlineCycleType.MONTH, this.indexPara);
            indexData.indexPara.put($KlineCycleType.SEASON, this.indexPara);
            indexData.indexPara.put($KlineCycleType.HALFYEAR, this.indexPara);
            indexData.indexPara.put($KlineCycleType.YEAR, this.indexPara);
            // Hands the changed config, including the virtual-volume flag, back to the holder
            // before confirming and closing.
            KLineConfigHolder.klineConfig.update(this.configData);
            
            Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Sets each value to its definition's getPeriod(), then reruns the row setup so the fields
     * show the new values. Unlike saveSettings, it does not call update(), leaves the
     * virtual-volume switch unchanged and keeps the activity open.
     */
    private void resetToDefaults() {
        if (this.isParaMatched()) {
            // The loop runs over indexDefs.length, which isParaMatched() has just checked equals
            // otherPara.length.
            for (int i = 0; i < this.indexDefs.length; i++) {
                this.indexPara.otherPara[i] = this.indexDefs[i].getPeriod();
            }
            // Each setup method rewrites its field from otherPara and attaches fresh listeners,
            // which replace the earlier ones.
            this.setupIndexRow1();
            this.setupIndexRow2();
            this.setupIndexRow3();

            IndexData indexData = this.configData.getIndexMap().get(this.indexCode);
            // As in saveSettings, the one reset IndexPara object goes under all twelve listed
            // cycle types.
            indexData.indexPara.put($KlineCycleType.MIN1, this.indexPara);
            indexData.indexPara.put($KlineCycleType.MIN5, this.indexPara);
            indexData.indexPara.put($KlineCycleType.MIN15, this.indexPara);
            indexData.indexPara.put($KlineCycleType.MIN30, this.indexPara);
            indexData.indexPara.put($KlineCycleType.MIN60, this.indexPara);
            indexData.indexPara.put($KlineCycleType.MIN120, this.indexPara);
            indexData.indexPara.put($KlineCycleType.DAY, this.indexPara);
            indexData.indexPara.put($KlineCycleType.WEEK, this.indexPara);
            indexData.indexPara.put($KlineCycleType.MONTH, this.indexPara);
            indexData.indexPara.put($KlineCycleType.SEASON, this.indexPara);
            indexData.indexPara.put($KlineCycleType.HALFYEAR, this.indexPara);
            indexData.indexPara.put($KlineCycleType.YEAR, this.indexPara);

        }
    }

}
