/*
 * Creates an empty dialog in the shared Kaihu dialog style; the caller supplies its content before
 * showing it.
 */
package com.elveza.android.kaihu.ui;

import android.app.Dialog;
import android.content.Context;

import com.elveza.kaihu.R;

/**
 * 开户完成后的积分弹窗，内容由调用方设置。
 */
public class KaihuPointsDialog extends Dialog {

    public KaihuPointsDialog(Context context) {
        super(context, R.style.KaihuCommonDialog);
    }
}
