/*
 * Shows a hint inside a dialog and highlights one of two labels, chosen by isHkSelected.
 * showDialog builds the view and fills its text and underline via showHint. It then wraps the view
 * in a dialog from DialogUtil and hands that dialog back to the view. Every exit goes through
 * dismiss, which closes the dialog if it is showing and calls the listener. The confirm button
 * passes true; cancel and the close icon pass false.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

public class PartingDisplayHintView extends RelativeLayout implements View.OnClickListener {

    private TextView des1Text;
    private TextView selectedHkText;
    private TextView selectedUsaText;

    /**
     * Set by showDialog after the dialog is built; dismiss skips closing it while null.
     */
    private AlertDialog alertDialog;

    private PartingDisplayHintView.DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss(boolean closeWhole);
    }

    public PartingDisplayHintView(Context context) {
        this(context, null);
    }

    public PartingDisplayHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartingDisplayHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("");
        if (inflater == null) inflater = LayoutInflater.from(context); // the service name is a blank hidden string
        inflater.inflate(R.layout.view_parting_display_hint, this);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.close_iv).setOnClickListener(this);
        des1Text = (TextView) findViewById(R.id.des1_tv);
        selectedHkText = (TextView) findViewById(R.id.selected_hk_tv);
        selectedUsaText = (TextView) findViewById(R.id.selected_usa_tv);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_iv) {
            dismiss(false);
        }
    }

    /**
     * Stores the listener that dismiss will call, and fills the texts before the view is placed in
     * the dialog.
     */
    private void showHint(boolean isHkSelected, PartingDisplayHintView.DismissListener dismissListener) {
        this.dismissListener = dismissListener;

        String tenseDes = LocaleResources.getString(isHkSelected ? "" : "");

        String preDes1 = LocaleResources.getString("");
        // preDes1 serves as a format string with tenseDes as its argument.
        String des1 = String.format(preDes1, tenseDes);
        des1Text.setText(des1);

        Paint textPaint = new Paint();
        textPaint.setTextSize(DensityUtil.dpToPx(20));
        // The underline width is 60% of tenseDes measured at 20dp; for example, a 100px
        // measurement gives a 60px line.
        int lineWidth = (int) (textPaint.measureText(tenseDes) * 0.6f);

        int lineHeight = DensityUtil.dpToPx(2f);
        Drawable drawable = ResourceUtil.getDrawable(R.drawable.select_line_parting_display);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set here:
        // lineWidth wide and 4dp (twice lineHeight) tall.
        drawable.setBounds(0, 0, lineWidth, lineHeight * 2);

        if (isHkSelected) {
            selectedHkText.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_21));
            selectedHkText.setCompoundDrawablePadding(lineHeight);
            selectedHkText.setCompoundDrawables(null, null, null, drawable);
        } else {
            selectedUsaText.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_21));
            selectedUsaText.setCompoundDrawablePadding(lineHeight);
            selectedUsaText.setCompoundDrawables(null, null, null, drawable);
        }
    }

    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    /**
     * Can run more than once; each call notifies the listener again, even if the dialog is already
     * closed.
     */
    public void dismiss(boolean closeWhole) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(closeWhole);
        }
    }

    public static void showDialog(Context context, boolean isHkSelected, PartingDisplayHintView.DismissListener dismissListener) {
        // Without a context or a listener, nothing is shown.
        if (context == null || dismissListener == null) return;
        final PartingDisplayHintView displayHintView = new PartingDisplayHintView(context);
        displayHintView.showHint(isHkSelected, dismissListener);

        AlertDialog alertDialog = DialogUtil.showDialog(context,
                false,
                null,
                displayHintView,//内容
                LocaleResources.getString(""),
                LocaleResources.getString(""),
                new View.OnClickListener() {   //取消监听
                    @Override
                    public void onClick(View v) {
                        displayHintView.dismiss(false);
                    }
                },
                new View.OnClickListener() {   //确定监听
                    @Override
                    public void onClick(View v) {
                        displayHintView.dismiss(true);
                    }
                }
        );
        // Given to the view so the close icon and the dialog buttons can close it through dismiss.
        displayHintView.setAlertDialog(alertDialog);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ResourceUtil.getColorStateList(R.color.parting_display_hint_sure_btn_text_color));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.parting_display_hint_sure_btn_bg);
    }

}
