/*
 * Lists eleven K-line cycles and opens MASettingDetailActivity for the row tapped, passing that
 * cycle's value as an int extra. The static cycleTypeLabels array, cycleTypeValueAt and
 * logSelection share one position order: 0-4 map to day through year, and 5-10 map to the minute
 * cycles. MASettingDetailActivity reuses all three for its own picker. A reset button replaces
 * every cycle's moving-average settings in the shared K-line config and pushes it back to
 * KLineConfigHolder.
 */
package com.elveza.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elveza.android.adapter.AverageLineAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MASettingsActivity extends BaseActivity {
	
	/**
	 * Built once when the class loads. It has eleven entries, and entry i labels the cycle that
	 * cycleTypeValueAt(i) returns.
	 */
	public static final String[] cycleTypeLabels = {
			LocaleResources.getString(""),
			LocaleResources.getString(""),
			LocaleResources.getString(""),
			LocaleResources.getString(""),
			LocaleResources.getString(""),
			
			LocaleResources.getString(""),
			LocaleResources.getString(""),
			LocaleResources.getString(""),
			LocaleResources.getString(""), 
			LocaleResources.getString(""), 
			LocaleResources.getString("")
	};
	
	/**
	 * Read once in onCreate and used only by the reset button.
	 */
	private KLineConfigData klineConfig;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_average_line_settings);
		klineConfig = KLineConfigHolder.klineConfig.get();
		initTitleBar();
		initViews();
	}
	
	private void initTitleBar() {
		((EMTitleBar) findViewById(R.id.titleBar)).setTitleText(LocaleResources.getString("")).setLeftCtvOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MASettingsActivity.this.finish();
			}
		});
	}
	
	private void initViews() {
		Button resetBtn = (Button)findViewById(R.id.reset_btn);
		resetBtn.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View view) {
				EMLogEvent.w(getApplicationContext(), "");
				// Same reset as in MASettingDetailActivity: each cycle entry gets a MaSettingData
				// built from only its cycle value, followed by one holder update.
				IndexData indexData = klineConfig.getIndexMap().get("");
		        for (Map.Entry<$KlineCycleType, IndexData.IndexPara> paraEntry : indexData.indexPara.entrySet()) {
		        	MaSettingData tempMASetting = new MaSettingData(paraEntry.getKey().toValue().shortValue());
		        	IndexData.IndexPara indexPara = paraEntry.getValue();
		        	indexPara.maPara = tempMASetting;
		        }
	    		KLineConfigHolder.klineConfig.update(klineConfig);
				Toast.makeText(MASettingsActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
			}
		});
		
		// Adapter rows follow the array order, so a row position can go straight to
		// cycleTypeValueAt and logSelection.
		List<String> cycleTypeLabelsList = Arrays.asList(cycleTypeLabels);
		ListView listView = (ListView) findViewById(R.id.averageline_setting_list);
		listView.setAdapter(new AverageLineAdapter(this, cycleTypeLabelsList));
		listView.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * A field initializer runs at construction, so this listener is already non-null when
	 * initViews attaches it during onCreate.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 记录日志
			logSelection(MASettingsActivity.this, position);
			Intent intent =new Intent();
			intent.setClass(MASettingsActivity.this, MASettingDetailActivity.class);
			Bundle b = new Bundle();
			// MASettingDetailActivity.onCreate reads this int back and accepts 1 to 12.
			b.putInt("", cycleTypeValueAt(position));
			intent.putExtras(b);
			startActivity(intent);
		}
	};
	
	/**
	 * 依据position获取对应的KlineCycleType
	 */
	public static int cycleTypeValueAt(int position) {
		// Example: position 6 gives the MIN5 value. Positions outside 0..10 fall back to DAY, the
		// same default the detail screen uses when no extra arrives.
		int cycleType = 0;
		switch (position) {
			case 0:
				cycleType = $KlineCycleType.DAY.toValue().shortValue();
				break;
			case 1:
				cycleType = $KlineCycleType.WEEK.toValue().shortValue();
				break;
			case 2:
				cycleType = $KlineCycleType.MONTH.toValue().shortValue();
				break;
			case 3:
				cycleType = $KlineCycleType.SEASON.toValue().shortValue();
				break;
			case 4:
				cycleType = $KlineCycleType.YEAR.toValue().shortValue();
				break;
			case 5:
				cycleType = $KlineCycleType.MIN1.toValue().shortValue();
				break;
			case 6:
				cycleType = $KlineCycleType.MIN5.toValue().shortValue();
				break;
			case 7:
				cycleType = $KlineCycleType.MIN15.toValue().shortValue();
				break;
			case 8:
				cycleType = $KlineCycleType.MIN30.toValue().shortValue();
				break;
			case 9:
				cycleType = $KlineCycleType.MIN60.toValue().shortValue();
				break;
			case 10:
				cycleType = $KlineCycleType.MIN120.toValue().shortValue();
				break;
			default:
				cycleType = $KlineCycleType.DAY.toValue().shortValue();
				break;
		}
		return cycleType;
	}
	
	/**
	 * 记录选中的点击事件
	 */
	public static void logSelection(Context context, int position){
		// Positions outside 0..10 log nothing.
		switch (position) {
			case 0:
				EMLogEvent.w(context, "");
				break;
			case 1: 
				EMLogEvent.w(context, "");
				break;
			case 2: 
				EMLogEvent.w(context, "");
				break;
			case 3: 
				EMLogEvent.w(context, "");
				break;
			case 4: 
				EMLogEvent.w(context, "");
				break;
			case 5: 
				EMLogEvent.w(context, "");
				break;
			case 6: 
				EMLogEvent.w(context, "");
				break;
			case 7: 
				EMLogEvent.w(context, "");
				break;
			case 8: 
				EMLogEvent.w(context, "");
				break;
			case 9: 
				EMLogEvent.w(context, "");
				break;
			case 10: 
				EMLogEvent.w(context, "");
				break;
		}
	}
}
