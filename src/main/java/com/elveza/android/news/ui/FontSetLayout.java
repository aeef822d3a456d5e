/*
 * Panel for choosing one of four article font sizes, numbered 1 to 4 from smallest to largest. It
 * starts from the size held by NewsFontConfig and highlights the matching option. Each option tap
 * restyles all four options and reports the new size to OnFontChangeListener at once. The finish
 * button saves the size, reports it again, and then calls OnFinishedListener.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.content.NewsFontConfig;
import com.elveza.android.util.ResourceUtil;

import skin.lib.SkinManager;

public class FontSetLayout extends LinearLayout implements View.OnClickListener {
   /**
    * The current choice, 1 to 4; it is written back to NewsFontConfig only from the finish button.
    */
   private int fontSize;
   private TextView littleText;
   private TextView middleText;
   private TextView largeText;
   private TextView largerText;

   private OnFinishedListener finishedListener;
   private OnFontChangeListener fontChangeListener;

   public FontSetLayout(Context context) {
      super(context);
      init(context);
   }

   public void setFontChangeListener(OnFontChangeListener fontChangeListener) {
      this.fontChangeListener = fontChangeListener;
   }

   public void setOnFinishedListener(OnFinishedListener finishedListener) {
      this.finishedListener = finishedListener;
   }

   private void init(Context context) {
      fontSize = NewsFontConfig.getFontSize();
      // Inflated with this as the attached parent, so view is this layout itself.
      View view = LayoutInflater.from(context).inflate(R.layout.dialog_news_font_set, this);
      Button finishButton = (Button) view.findViewById(R.id.btn_finish);
      finishButton.setOnClickListener(this);
      littleText = (TextView) view.findViewById(R.id.font_little);
      littleText.setOnClickListener(this);
      middleText = (TextView) view.findViewById(R.id.font_middle);
      middleText.setOnClickListener(this);
      largeText = (TextView) view.findViewById(R.id.font_large);
      largeText.setOnClickListener(this);
      largerText = (TextView) view.findViewById(R.id.font_larger);
      largerText.setOnClickListener(this);
      setSelectedFont(fontSize);
   }

   /**
    * @param fontSize
    */
   private void setSelectedFont(int fontSize) {
      // Only highlights the matching option and never resets the others. It is called only from
      // init, before any option has been restyled. A size outside 1 to 4 highlights nothing.
      switch (fontSize) {
         case 1:
            setTextToSelected(littleText);
            break;
         case 2:
            setTextToSelected(middleText);
            break;
         case 3:
            setTextToSelected(largeText);
            break;
         case 4:
            setTextToSelected(largerText);
            break;
      }
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.btn_finish) {
         // The size is saved only when a font change listener is set. With none, finishing leaves
         // the stored size untouched and only the finished callback runs.
         if (fontChangeListener != null) {
            NewsFontConfig.saveFontSize(fontSize);
            fontChangeListener.onFontChanged(fontSize);
         }
         if(null != finishedListener){
            finishedListener.onFinished();
         }
      } else if (v.getId() == R.id.font_little) {
         // Each option branch sets all four styles, so exactly one option looks selected. The
         // listener hears every tap, which lets a caller preview a size before finish is pressed.
         fontSize = 1;
         setTextToSelected(littleText);
         setTextToNormal(middleText);
         setTextToNormal(largeText);
         setTextToNormal(largerText);
         if (fontChangeListener != null) {
            fontChangeListener.onFontChanged(fontSize);
         }
      } else if (v.getId() == R.id.font_middle) {
         fontSize = 2;
         setTextToNormal(littleText);
         setTextToSelected(middleText);
         setTextToNormal(largeText);
         setTextToNormal(largerText);
         if (fontChangeListener != null) {
            fontChangeListener.onFontChanged(fontSize);
         }
      } else if (v.getId() == R.id.font_large) {
         fontSize = 3;
         setTextToNormal(littleText);
         setTextToNormal(middleText);
         setTextToSelected(largeText);
         setTextToNormal(largerText);
         if (fontChangeListener != null) {
            fontChangeListener.onFontChanged(fontSize);
         }
      } else if (v.getId() == R.id.font_larger) {
         fontSize = 4;
         setTextToNormal(littleText);
         setTextToNormal(middleText);
         setTextToNormal(largeText);
         setTextToSelected(largerText);
         if (fontChangeListener != null) {
            fontChangeListener.onFontChanged(fontSize);
         }
      }
   }

   private void setTextToNormal(TextView textView) {
      // The normal style uses a fixed drawable and a colour looked up through ResourceUtil. The
      // selected style asks SkinManager for the drawable id and uses white text.
      textView.setBackgroundResource(R.drawable.news_tv_font_set_normal);
      textView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_3));
   }

   private void setTextToSelected(TextView textView) {
      textView.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.news_tv_font_set_selected));
      textView.setTextColor(getResources().getColor(R.color.white_ffffff));
   }

   /**
    * Receives a size from 1 to 4 after each option tap, and again on finish when that branch
    * saves.
    */
   public interface OnFontChangeListener {
      public void onFontChanged(int fontSize);
   }

   public interface OnFinishedListener {
      public void onFinished();
   }
}
