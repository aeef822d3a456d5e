/*
 * Small text chip that styles itself at construction (11dp text, label background, centered text,
 * 4dp side padding) and shows a label name, a keyword or a stock name. A keyword chip always opens
 * the keyword page on click. For labels and stocks, a click listener is attached only when labelId
 * is empty or differs from the item's id or stock code, so setLabelId must be called before
 * setLabelEntity or setChannelStock to have any effect.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.label.model.LabelEntity;
import com.elveza.emlive.sdk.stock.model.ChannelStock;
import com.elribex.android.util.haitunutil.ClickThrottle;
import com.elribex.android.util.haitunutil.DensityUtil;

public class LabelMsgView extends AppCompatTextView {

    private String labelId;
    private LabelEntity labelEntity;
    private ChannelStock channelStock;

    public LabelMsgView(Context context) {
        this(context, null);
    }

    public LabelMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LabelMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        this.setTextColor(Color.parseColor(""));
        // setBackground exists only from API 16, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_label_click));
        }
        this.setGravity(Gravity.CENTER);
        this.setPadding(DensityUtil.dp2px(4.0F), 0, DensityUtil.dp2px(4.0F), 0);
        ClickThrottle.throttle(this);
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setLabelEntity(LabelEntity labelEntity) {
        this.labelEntity = labelEntity;
        this.setText(this.labelEntity.getName());
        // The entity id is compared as text, so a labelId of "15" matches id 15 and no listener is
        // attached.
        if (TextUtils.isEmpty(labelId) || !labelId.equals(String.valueOf(labelEntity.getId()))) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public void setKeyWords(final String keyWords) {
        this.setText(keyWords);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the keyword page with mode 0 and no extra data.
                Navigator.openKeyword(getContext(), 0, keyWords, null);
            }
        });
    }

    public void setChannelStock(ChannelStock channelStock) {
        this.channelStock = channelStock;
        this.setText(this.channelStock.getChineseName());
        // Same rule as for labels, with labelId compared against the stock code.
        if (TextUtils.isEmpty(labelId) || !labelId.equals(channelStock.getStockCode())) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

}
