/*
 * Edits the eight moving-average settings (a period and an on/off switch each) of one K-line
 * cycle. onCreate takes the cycle value from the launching intent, reads the shared K-line
 * configuration from KLineConfigHolder, and binds that cycle's MaSettingData to eight
 * EditText/UISwitch pairs. Saving, switching cycles and applying to all cycles all start with
 * validateAndSave, which copies the fields back into maSetting and pushes kLineConfig to the
 * holder. Afterwards the cycle dialog, "apply to all" and "reset" re-read maSetting, so it keeps
 * pointing at the object held for cycleType. Picker positions are translated by
 * MASettingsActivity's static helpers.
 */
package com.elveza.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.TextStyleUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import java.util.Map;

public class MASettingDetailActivity extends BaseActivity {
	
	/**
	 * Cycle value in use; it is -1 only until onCreate reads the intent. onCreate accepts 1 to 12,
	 * and after that the picker replaces it with values from MASettingsActivity.cycleTypeValueAt.
	 */
	private int cycleType = -1;
	/**
	 * Rebuilt by refreshViews after every cycle switch or reset, so it is never built against an
	 * older maSetting.
	 */
	private AlertDialog cycleTypeDialog;
	private TextView cycleTypeText;
	
	/**
	 * Eight switch/input pairs; pair n is bound to getMa n and getFlag_ma n of maSetting, and
	 * validateAndSave writes them back in the same order.
	 */
	private UISwitch maSwitch1;
	private EditText maPeriodInput1;
	
	private UISwitch maSwitch2;
	private EditText maPeriodInput2;
	
	private UISwitch maSwitch3;
	private EditText maPeriodInput3;
	
	private UISwitch maSwitch4;
	private EditText maPeriodInput4;
	
	private UISwitch maSwitch5;
	private EditText maPeriodInput5;
	

	private UISwitch maSwitch6;
	private EditText maPeriodInput6;
	
	private UISwitch maSwitch7;
	private EditText maPeriodInput7;
	
	private UISwitch maSwitch8;
	private EditText maPeriodInput8;
	
	/**
	 * Shared configuration read from KLineConfigHolder; every save hands this whole object back
	 * through update.
	 */
	KLineConfigData kLineConfig;
	/**
	 * Settings of the current cycle, taken from kLineConfig. It must be re-read whenever the loops
	 * below store a new object for cycleType, or later edits would go to an object those loops
	 * have replaced.
	 */
	private MaSettingData maSetting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ma_setting_detail);
		
		Intent intent = getIntent();
		// A missing extra falls back to the DAY value.
		cycleType = intent.getIntExtra("", $KlineCycleType.DAY.toValue().shortValue());
		// Out-of-range values show a toast and return before the config is read, so the title bar
		// and views are never wired.
		if (cycleType <= 0 || cycleType > 12) {
			Toast.makeText(MASettingDetailActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
			return;
		}
		// initViews reads maSetting, so the config must be loaded before it runs.
		kLineConfig = KLineConfigHolder.klineConfig.get();
		IndexData.IndexPara maParaData = kLineConfig.getIndexPara("", $KlineCycleType.toSynonym(cycleType));
		maSetting = maParaData.maPara;
		initTitleBar();
		initViews();
	}
	
	private void initViews(){
		cycleTypeText = (TextView) findViewById(R.id.tv_cycletype);
		// toSynonym turns the stored int back into the enum that cycleTypeLabel switches on.
		cycleTypeText.setText(cycleTypeLabel($KlineCycleType.toSynonym(cycleType)));
		cycleTypeDialog = createCycleTypeDialog();
		
		findViewById(R.id.rl_cycletype).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The isShowing check keeps repeated taps from stacking the same dialog.
				if (cycleTypeDialog != null && !cycleTypeDialog.isShowing()) {
					EMLogEvent.w(MASettingDetailActivity.this, "");
					cycleTypeDialog.show();
				}
			}
		});
		
		// Each input shows its stored period, and setSelection moves the cursor to the end so that
		// typing appends to the number.
		maPeriodInput1 = (EditText)findViewById(R.id.ma_number_1);
		maPeriodInput1.setText("" + maSetting.getMa1());
		maPeriodInput1.setSelection(maPeriodInput1.length());

		maPeriodInput2 = (EditText)findViewById(R.id.ma_number_2);
		maPeriodInput2.setText("" + maSetting.getMa2());
		maPeriodInput2.setSelection(maPeriodInput2.length());
		
		maPeriodInput3 = (EditText)findViewById(R.id.ma_number_3);
		maPeriodInput3.setText("" + maSetting.getMa3());
		maPeriodInput3.setSelection(maPeriodInput3.length());
				
		maPeriodInput4 = (EditText)findViewById(R.id.ma_number_4);
		maPeriodInput4.setText("" + maSetting.getMa4());
		maPeriodInput4.setSelection(maPeriodInput4.length());
		
		maPeriodInput5 = (EditText)findViewById(R.id.ma_number_5);
		maPeriodInput5.setText("" + maSetting.getMa5());
		maPeriodInput5.setSelection(maPeriodInput5.length());
		
		maPeriodInput6 = (EditText)findViewById(R.id.ma_number_6);
		maPeriodInput6.setText("" + maSetting.getMa6());
		maPeriodInput6.setSelection(maPeriodInput6.length());
			
		maPeriodInput7 = (EditText)findViewById(R.id.ma_number_7);
		maPeriodInput7.setText("" + maSetting.getMa7());
		maPeriodInput7.setSelection(maPeriodInput7.length());
				
		maPeriodInput8 = (EditText)findViewById(R.id.ma_number_8);
		maPeriodInput8.setText("" + maSetting.getMa8());
		maPeriodInput8.setSelection(maPeriodInput8.length());
		
		// Switch states come from the matching flag getters; they are read back only when a save
		// passes validation.
		maSwitch1 = (UISwitch) findViewById(R.id.ma_switch_1);
		maSwitch1.setSwitchState(maSetting.getFlag_ma1());
		
		maSwitch2 = (UISwitch) findViewById(R.id.ma_switch_2);
		maSwitch2.setSwitchState(maSetting.getFlag_ma2());
		
		maSwitch3 = (UISwitch) findViewById(R.id.ma_switch_3);
		maSwitch3.setSwitchState(maSetting.getFlag_ma3());
		
		maSwitch4 = (UISwitch) findViewById(R.id.ma_switch_4);
		maSwitch4.setSwitchState(maSetting.getFlag_ma4());
		
		maSwitch5 = (UISwitch) findViewById(R.id.ma_switch_5);
		maSwitch5.setSwitchState(maSetting.getFlag_ma5());
		
		maSwitch6 = (UISwitch) findViewById(R.id.ma_switch_6);
		maSwitch6.setSwitchState(maSetting.getFlag_ma6());
		
		maSwitch7 = (UISwitch) findViewById(R.id.ma_switch_7);
		maSwitch7.setSwitchState(maSetting.getFlag_ma7());
		
		maSwitch8 = (UISwitch) findViewById(R.id.ma_switch_8);
		maSwitch8.setSwitchState(maSetting.getFlag_ma8());
		
		findViewById(R.id.rl_all).setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				EMLogEvent.w(MASettingDetailActivity.this, "");
				// Saving first writes the on-screen values into maSetting, which then acts as the
				// template for every cycle; if validation fails, no cycle is touched.
				if(validateAndSave()){
					//当前MA参数，应用到所有周期
					IndexData indexData = kLineConfig.getIndexMap().get("");
			        for (Map.Entry<$KlineCycleType, IndexData.IndexPara> paraEntry : indexData.indexPara.entrySet()) {
			        	// Each entry gets a new MaSettingData made with that entry's own cycle
			        	// value and then passed through clone with maSetting.
			        	MaSettingData tempMASetting = new MaSettingData(paraEntry.getKey().toValue().shortValue()).clone(maSetting);
			        	IndexData.IndexPara indexPara = paraEntry.getValue();
			        	indexPara.maPara = tempMASetting;
			        }
			        // The loop also replaced the object stored for the current cycle, so maSetting
			        // is re-read; otherwise the next save would edit the replaced object.
			        maSetting = kLineConfig.getIndexPara("", $KlineCycleType.toSynonym(cycleType)).maPara;
		    		// validateAndSave already updated the holder once; this second update carries
		    		// the per-cycle copies.
		    		KLineConfigHolder.klineConfig.update(kLineConfig);
		    		Toast.makeText(MASettingDetailActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		findViewById(R.id.rl_reset).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EMLogEvent.w(MASettingDetailActivity.this, "");
				// Reset replaces every cycle's maPara with a MaSettingData built from only its
				// cycle value. It neither validates nor reads the inputs, so unsaved edits are
				// discarded.
				IndexData indexData = kLineConfig.getIndexMap().get("");
		        for (Map.Entry<$KlineCycleType, IndexData.IndexPara> paraEntry : indexData.indexPara.entrySet()) {
		        	MaSettingData tempMASetting = new MaSettingData(paraEntry.getKey().toValue().shortValue());
		        	IndexData.IndexPara indexPara = paraEntry.getValue();
		        	indexPara.maPara = tempMASetting;
		        }
	    		// The holder is updated before maSetting is re-read, and refreshViews then
	    		// overwrites the inputs and switches with the new values.
	    		KLineConfigHolder.klineConfig.update(kLineConfig);
				IndexData.IndexPara indexPara = kLineConfig.getIndexPara("", $KlineCycleType.toSynonym(cycleType));
				maSetting = indexPara.maPara;
				
				refreshViews();
				Toast.makeText(MASettingDetailActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * Re-binds every view to the current maSetting and cycleType; callers must reassign maSetting
	 * before calling it.
	 */
	private void refreshViews(){
		cycleTypeText.setText(cycleTypeLabel($KlineCycleType.toSynonym(cycleType)));
		cycleTypeDialog = createCycleTypeDialog();
		
		maPeriodInput1.setText("" + maSetting.getMa1());
		maPeriodInput1.setSelection(maPeriodInput1.length());

		maPeriodInput2.setText("" + maSetting.getMa2());
		maPeriodInput2.setSelection(maPeriodInput2.length());
		
		maPeriodInput3.setText("" + maSetting.getMa3());
		maPeriodInput3.setSelection(maPeriodInput3.length());
				
		maPeriodInput4.setText("" + maSetting.getMa4());
		maPeriodInput4.setSelection(maPeriodInput4.length());
		
		maPeriodInput5.setText("" + maSetting.getMa5());
		maPeriodInput5.setSelection(maPeriodInput5.length());
		
		maPeriodInput6.setText("" + maSetting.getMa6());
		maPeriodInput6.setSelection(maPeriodInput6.length());
			
		maPeriodInput7.setText("" + maSetting.getMa7());
		maPeriodInput7.setSelection(maPeriodInput7.length());
				
		maPeriodInput8.setText("" + maSetting.getMa8());
		maPeriodInput8.setSelection(maPeriodInput8.length());
		
		// Switches created with setSwitchState in initViews are refreshed here through
		// updateSwitchState.
		maSwitch1.updateSwitchState(maSetting.getFlag_ma1());
		maSwitch2.updateSwitchState(maSetting.getFlag_ma2());
		maSwitch3.updateSwitchState(maSetting.getFlag_ma3());
		maSwitch4.updateSwitchState(maSetting.getFlag_ma4());
		maSwitch5.updateSwitchState(maSetting.getFlag_ma5());
		maSwitch6.updateSwitchState(maSetting.getFlag_ma6());
		maSwitch7.updateSwitchState(maSetting.getFlag_ma7());
		maSwitch8.updateSwitchState(maSetting.getFlag_ma8());
		
	}
	
	/**
	 * Maps each of the twelve cycle constants to its localized label; any other value takes the
	 * default branch.
	 */
	private String cycleTypeLabel($KlineCycleType cycleType) {
		switch (cycleType) {
		case MIN1:
			return LocaleResources.getString("");
		case MIN5:
			return LocaleResources.getString("");
		case MIN15:
			return LocaleResources.getString("");
		case MIN30:
			return LocaleResources.getString("");
		case MIN60:
			return LocaleResources.getString("");
		case MIN120:
			return LocaleResources.getString("");
		case DAY:
			return LocaleResources.getString("");
		case WEEK:
			return LocaleResources.getString("");
		case MONTH:
			return LocaleResources.getString("");
		case SEASON:
			return LocaleResources.getString("");
		case HALFYEAR:
			return LocaleResources.getString("");
		case YEAR:
			return LocaleResources.getString("");
		default:
			return "";
		}
	}

	/**
	 * The left button closes without saving. The right button saves only the current cycle and
	 * leaves the other cycles' settings untouched.
	 */
	private void initTitleBar() {
		EMTitleBar emTitleBar = (EMTitleBar) findViewById(R.id.titleBar);
		emTitleBar.setTitleText(LocaleResources.getString("")).setLeftCtvOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MASettingDetailActivity.this.finish();
			}
		}).setRightText(LocaleResources.getString("")).setRightCtvOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				//点击完成按钮，当前周期生效
				if(validateAndSave()){
					Toast.makeText(MASettingDetailActivity.this,LocaleResources.getString(""),  Toast.LENGTH_SHORT).show();
				}
			}
		}).getRightCtv().setTextSize(14);
		TextStyleUtils.adjustTextSize(emTitleBar.getTitleCtv(), 9, LocaleResources.getString(""));
	}
	
	/**
	 * Checks all eight period inputs. Only if every one passes does it copy the inputs and
	 * switches into maSetting and push kLineConfig to the holder; otherwise it shows a toast and
	 * returns false without writing anything.
	 */
	private boolean validateAndSave(){
		// The blank check runs first, so the range check below only parses fields that have text.
		if("".equals(maPeriodInput1.getText().toString().trim())
				||"".equals(maPeriodInput2.getText().toString().trim())
				||"".equals(maPeriodInput3.getText().toString().trim())
				||"".equals(maPeriodInput4.getText().toString().trim())
				||"".equals(maPeriodInput5.getText().toString().trim())
				||"".equals(maPeriodInput6.getText().toString().trim())
				||"".equals(maPeriodInput7.getText().toString().trim())
				||"".equals(maPeriodInput8.getText().toString().trim())
				) {
				Toast.makeText(MASettingDetailActivity.this, LocaleResources.getString("") + "", Toast.LENGTH_SHORT).show();
				return false;
		}
		// Every period must lie in 1..360. For example, inputs 5, 10, 0, 30, 60, 120, 250, 361
		// fail: the third and eighth fields are cleared, the others keep their text, and false is
		// returned.
		if(Integer.parseInt(maPeriodInput1.getText().toString()) > 360
				|| Integer.parseInt(maPeriodInput1.getText().toString()) < 1
				|| Integer.parseInt(maPeriodInput2.getText().toString()) > 360
				|| Integer.parseInt(maPeriodInput2.getText().toString()) < 1
				|| Integer.parseInt(maPeriodInput3.getText().toString()) > 360
				|| Integer.parseInt(maPeriodInput3.getText().toString()) < 1
				|| Integer.parseInt(maPeriodInput4.getText().toString()) > 360
				|| Integer.parseInt(maPeriodInput4.getText().toString()) < 1
				|| Integer.parseInt(maPeriodInput5.getText().toString()) > 360
				|| Integer.parseInt(maPeriodInput5.getText().toString()) < 1
				|| Integer.parseInt(maPeriodInput6.getText().toString()) > 360
				|| Integer.parseInt(maPeriodInput6.getText().toString()) < 1
				|| Integer.parseInt(maPeriodInput7.getText().toString()) > 360
				|| Integer.parseInt(maPeriodInput7.getText().toString()) < 1
				|| Integer.parseInt(maPeriodInput8.getText().toString()) > 360
				|| Integer.parseInt(maPeriodInput8.getText().toString()) < 1
				) {
				// Only the offending fields are cleared, so the user re-enters just those.
				if(Integer.parseInt(maPeriodInput1.getText().toString()) > 360){
					maPeriodInput1.setText("");
				}else if(Integer.parseInt(maPeriodInput1.getText().toString()) < 1){
					maPeriodInput1.setText("");
				}
				
				if(Integer.parseInt(maPeriodInput2.getText().toString()) > 360){
					maPeriodInput2.setText("");
				}else if(Integer.parseInt(maPeriodInput2.getText().toString()) < 1){
					maPeriodInput2.setText("");
				}
				
				if(Integer.parseInt(maPeriodInput3.getText().toString()) > 360){
					maPeriodInput3.setText("");
				}else if(Integer.parseInt(maPeriodInput3.getText().toString()) < 1){
					maPeriodInput3.setText("");
				}
				
				if(Integer.parseInt(maPeriodInput4.getText().toString()) > 360){
					maPeriodInput4.setText("");
				}else if(Integer.parseInt(maPeriodInput4.getText().toString()) < 1){
					maPeriodInput4.setText("");
				}
				
				if(Integer.parseInt(maPeriodInput5.getText().toString()) > 360){
					maPeriodInput5.setText("");
				}else if(Integer.parseInt(maPeriodInput5.getText().toString()) < 1){
					maPeriodInput5.setText("");
				}
				
				if(Integer.parseInt(maPeriodInput6.getText().toString()) > 360){
					maPeriodInput6.setText("");
				}else if(Integer.parseInt(maPeriodInput6.getText().toString()) < 1){
					maPeriodInput6.setText("");
				}
				
				if(Integer.parseInt(maPeriodInput7.getText().toString()) > 360){
					maPeriodInput7.setText("");
				}else if(Integer.parseInt(maPeriodInput7.getText().toString()) < 1){
					maPeriodInput7.setText("");
				}
				
				if(Integer.parseInt(maPeriodInput8.getText().toString()) > 360){
					maPeriodInput8.setText("");
				}else if(Integer.parseInt(maPeriodInput8.getText().toString()) < 1){
					maPeriodInput8.setText("");
				}
				
				Toast.makeText(MASettingDetailActivity.this, LocaleResources.getString("") + "", Toast.LENGTH_SHORT).show();
				return false;
		}
		
		// Reached only when all eight fields are in range. maSetting is changed in place, and the
		// change reaches the holder only through the kLineConfig update below.
		maSetting.setMa1(Integer.parseInt(maPeriodInput1.getText().toString()));
		maSetting.setMa2(Integer.parseInt(maPeriodInput2.getText().toString()));
		maSetting.setMa3(Integer.parseInt(maPeriodInput3.getText().toString()));
		maSetting.setMa4(Integer.parseInt(maPeriodInput4.getText().toString()));
		maSetting.setMa5(Integer.parseInt(maPeriodInput5.getText().toString()));
		maSetting.setMa6(Integer.parseInt(maPeriodInput6.getText().toString()));
		maSetting.setMa7(Integer.parseInt(maPeriodInput7.getText().toString()));
		maSetting.setMa8(Integer.parseInt(maPeriodInput8.getText().toString()));

		maSetting.setFlag_ma1(maSwitch1.getSwitchState());
		maSetting.setFlag_ma2(maSwitch2.getSwitchState());
		maSetting.setFlag_ma3(maSwitch3.getSwitchState());
		maSetting.setFlag_ma4(maSwitch4.getSwitchState());
		maSetting.setFlag_ma5(maSwitch5.getSwitchState());
		maSetting.setFlag_ma6(maSwitch6.getSwitchState());
		maSetting.setFlag_ma7(maSwitch7.getSwitchState());
		maSetting.setFlag_ma8(maSwitch8.getSwitchState());
		
		KLineConfigHolder.klineConfig.update(kLineConfig);
		return true;
	}
	
	/**
	 * Builds the cycle picker from MASettingsActivity.cycleTypeLabels. Item positions are the ones
	 * cycleTypeValueAt and logSelection understand, so the label order and both switches must
	 * change together.
	 */
	private AlertDialog createCycleTypeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this, com.elveza.android.lib_dialog.R.style.EMDialogListTheme);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			// If validation fails, the cycle stays unchanged and the cleared fields wait for
			// correction. On success, the current cycle's edits are stored before the new cycle's
			// settings replace them on screen.
			public void onClick(DialogInterface dialog, int which) {
				// 记录日志
				MASettingsActivity.logSelection(getApplicationContext(), which);
				//验证并保存MA参数
				if (validateAndSave()) {
					//更新Cycle和Ma参数
					cycleType = MASettingsActivity.cycleTypeValueAt(which);
					// The config is fetched from the holder again after the save, so the new
					// cycle's settings come from the holder's current state.
					kLineConfig = KLineConfigHolder.klineConfig.get();
					IndexData.IndexPara maParaData = kLineConfig.getIndexPara("", $KlineCycleType.toSynonym(cycleType));
					maSetting = maParaData.maPara;
					//刷新界面
					refreshViews();
				}
		    }
		};
		builder.setItems(MASettingsActivity.cycleTypeLabels, listener);
		// The positive button only dismisses; it saves nothing.
		builder.setPositiveButton(LocaleResources.getString(""),new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		return builder.create();
	}
}
