/*
 * Shows a lock icon with a caption. Tapping the icon, the caption or the whole layout switches
 * between the locked and unlocked images and texts, then reports the new state through
 * OnBackListener. setLockState sets the shown state from code without notifying the listener.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.core.intl.text.LocaleResources;

public class LockView extends LinearLayout {
    private ImageView lockStateIcon;
    private TextView lockStateText;

    public interface OnBackListener {
        void onBack(boolean lockState);
    }
    private OnBackListener backListener;

    /**
     * Starts false until setLockState is called; the click handler flips it.
     */
    private boolean lockState;

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("");
        if (inflater == null) inflater = LayoutInflater.from(context); // the service name is a blank hidden string
        inflater.inflate(R.layout.view_lock, this);
        bindViews();
    }

    private void bindViews() {
        lockStateIcon = (ImageView) findViewById(R.id.lock_state_iv);
        lockStateText = (TextView) findViewById(R.id.lock_state_tv);
        lockStateIcon.setOnClickListener(clickListener);
        lockStateText.setOnClickListener(clickListener);

        // clickListener is already set here, because instance field initializers run after super()
        // returns and before init in the constructor body.
        setOnClickListener(clickListener);
    }

    public void setLockState(boolean lockState) {
        this.lockState = lockState;
        if (lockState) {
            lockStateIcon.setImageResource(R.drawable.lock);
            lockStateText.setText(LocaleResources.getString(""));
        } else {
            lockStateIcon.setImageResource(R.drawable.unlock);
            lockStateText.setText(LocaleResources.getString(""));
        }
    }

    /**
     * Performs the same updates as setLockState; the click handler uses it.
     */
    public void setLockStateOnClick(boolean lockState) {
        this.lockState = lockState;
        if (lockState) {
            lockStateIcon.setImageResource(R.drawable.lock);
            lockStateText.setText(LocaleResources.getString(""));
        } else {
            lockStateIcon.setImageResource(R.drawable.unlock);
            lockStateText.setText(LocaleResources.getString(""));
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state flips before the callback, so onBack receives the new value: a tap
                // while locked (true) shows the unlocked image and calls onBack(false).
                setLockStateOnClick(!lockState);
                if (backListener != null) {
                    backListener.onBack(lockState);
                }
            }
    };

    public void setOnBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }
}
