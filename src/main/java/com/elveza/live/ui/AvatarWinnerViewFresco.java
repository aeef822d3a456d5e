package com.elveza.live.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The small round avatar of a winner in the winners list.
 */
public class AvatarWinnerViewFresco extends AvatarLevelViewFresco {

    public AvatarWinnerViewFresco(Context context) {
        super(context);
    }

    public AvatarWinnerViewFresco(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
