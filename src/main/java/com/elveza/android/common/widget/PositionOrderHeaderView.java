/*
 * Shows a column header made of a name label and a sort icon, and keeps the column's sort state
 * and icon in step. Taps are not handled here: callers advance the state with nextState or clear
 * it with resetState, and setState picks the skin-resolved drawable for each state.
 */
package com.elveza.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.trade.R;

import skin.lib.SkinManager;

public class PositionOrderHeaderView extends LinearLayout {

    private TextView nameView;
    private ImageView orderIcon;

    public enum OrderState{
        Normal, Desc, Asc
    }

    /**
     * Public and writable, but assigning it directly skips the icon update that setState performs.
     */
    public OrderState mState = OrderState.Normal;

    public PositionOrderHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PositionOrderHeaderView(Context context) {
        this(context, null);
    }

    public PositionOrderHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // Inflates into this layout, so the two lookups below find children of this header; each
        // constructor runs this before any state change.
        LayoutInflater.from(getContext()).inflate(R.layout.td_position_header_view, this);
        nameView = findViewById(R.id.tv_position_name);
        orderIcon = findViewById(R.id.iv_position_order);
    }

    /**
     * After the first call the cycle alternates Desc and Asc; Normal comes back only through
     * resetState or setState. Example: Normal, Desc, Asc, Desc, Asc.
     */
    public void nextState() {
        switch (mState)  {
            case Normal:
                setState(OrderState.Desc);
                break;
            case Desc:
                setState(OrderState.Asc);
                break;
            case Asc:
                setState(OrderState.Desc);
                break;
            default:
                break;
        }
    }

    public void resetState() {
        setState(OrderState.Normal);
    }

    /**
     * Icons are resolved through SkinManager, so the current skin's variant of each drawable is
     * shown.
     */
    public void setState(OrderState state) {
        mState = state;
        switch (mState) {
            case Normal:
                orderIcon.setImageResource(SkinManager.getInstance().getId(R.drawable.td_ic_position_order_normal));
                break;
            case Asc:
                orderIcon.setImageResource(SkinManager.getInstance().getId(R.drawable.td_ic_position_order_asc));
                break;
            case Desc:
                orderIcon.setImageResource(SkinManager.getInstance().getId(R.drawable.td_ic_position_order_desc));
                break;
            default:
                break;
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public OrderState getState() {
        return mState;
    }
}
