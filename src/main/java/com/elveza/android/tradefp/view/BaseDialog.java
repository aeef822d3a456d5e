/*
 * Base dialog that inflates a shared frame with a content area and two bottom buttons, then lets a
 * subclass fill it in setupViews. The views are looked up in the constructor, so subclass setters
 * can reach the buttons before the dialog is shown.
 */
package com.elveza.android.tradefp.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.tradefp.R;

public abstract class BaseDialog extends Dialog {

   protected Activity activity;
   protected View contentView;
   protected LinearLayout contentLayout;
   protected Button leftButton;
   protected Button okButton;
   protected View bottomLine;

   //dialog左右边框的边距，单位dp
   protected int horizontalMarginDp = 20;

   public BaseDialog(Activity context) {
      super(context, R.style.PopDialogStyle);
      activity = context;
      contentView = View.inflate(activity, R.layout.ui_custom_dialog_view, null);
      contentLayout = (LinearLayout) contentView.findViewById(R.id.content_ll);
      okButton = (Button) contentView.findViewById(R.id.bottom_btn_ok);
      leftButton = (Button) contentView.findViewById(R.id.bottom_btn_left);
      bottomLine = contentView.findViewById(R.id.bottom_line);
   }


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(contentView);
      setupViews();
      WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
      float density = activity.getResources().getDisplayMetrics().density;
      // This runs after setupViews, so a margin a subclass sets there is used. For example, at
      // widthPixels 1080 and density 3, the default 20 dp gives 1080 - 120 = 960 px.
      layoutParams.width = (int)(activity.getResources().getDisplayMetrics().widthPixels - 2 * density * horizontalMarginDp);
      layoutParams.gravity = Gravity.CENTER;
   }

   protected abstract void setupViews();
}
