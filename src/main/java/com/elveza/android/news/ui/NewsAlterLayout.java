/*
 * Settings panel with entries for offline download, the collection screen, clearing the cache, a
 * Wi-Fi download switch and article font size. Each tap on the offline, collect or clear-cache
 * text logs an event, does its action, and then clicks the cancel button, so the listener given to
 * setOnDisMissListener closes the panel. The switch and the font row act on their own and do not
 * dismiss. The context is cast to Activity for the font dialog and the clear-cache toast, so it
 * must be an Activity.
 */
package com.elveza.android.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.content.NewsFontConfig;
import com.elveza.android.news.content.WifiDownloadSetting;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.news.api.NewsApiImpl;

public class NewsAlterLayout extends LinearLayout implements View.OnClickListener {

   private Button cancelButton;

   private TextView offlineText;

   private TextView collectText;

   private TextView clearCacheText;
   private UISwitch wifiSwitch;

   private RelativeLayout fontSizeLayout;
   private TextView fontSizeText;
   private Context context;
   private View rootView;

   public NewsAlterLayout(Context context) {
      super(context);
      this.context = context;
      initViews();
   }


   private void initViews() {
      // Inflated with this as the attached parent, so rootView is this layout and findViewById on
      // either one finds the same children.
      rootView = LayoutInflater.from(context).inflate(R.layout.dialog_news_settings, this);
      // Has no click listener until setOnDisMissListener is called; before that, the performClick
      // at the end of onClick closes nothing.
      cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);

      offlineText = (TextView) rootView.findViewById(R.id.text_offline);
      offlineText.setOnClickListener(this);
      collectText = (TextView) rootView.findViewById(R.id.text_collect);
      collectText.setOnClickListener(this);
      clearCacheText = (TextView) rootView.findViewById(R.id.text_clearcache);
      clearCacheText.setOnClickListener(this);

      // 省流量开关
      wifiSwitch = (UISwitch) findViewById(R.id.switch_wif_download);
      wifiSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
         @Override
         public void onSwitchChanged(boolean checked) {
            // Logs "1" or "0", then stores the choice under wif_download in a private preferences
            // file and in WifiDownloadSetting, so the saved value and the in-memory setting both
            // follow the switch. commit writes synchronously on the UI thread.
            EMLogEvent.wEventContent(wifiSwitch, "info.shezhi.wifi", checked ? "1" : "0");
            context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("wif_download", checked).commit();
            WifiDownloadSetting.getInstance().setWifiDownload(checked);
         }
      });

      // 字体大小调节
      fontSizeLayout = (RelativeLayout) findViewById(R.id.rl_ziti);
      fontSizeText = (TextView) findViewById(R.id.tv_ziti);
      // The label comes from the default shared preferences key article_font_size, with 2 used
      // when it is unset.
      String fontSizeLabel = NewsFontConfig.getFontSizeLabel(PreferenceManager.getDefaultSharedPreferences(context).getInt("article_font_size", 2));
      fontSizeText.setText(fontSizeLabel);
      fontSizeLayout.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            DialogUtil.showListDialog((Activity) context,
                                         LocaleResources.getString(""),
                    new String[]{LocaleResources.getString(""),
                            LocaleResources.getString(""),
                            LocaleResources.getString(""),
                            LocaleResources.getString("")},
                                         new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                               // Dialog rows map in reverse order: which 0 gives
                                               // size 4 and which 3 gives size 1. The size is saved
                                               // and logged, then the label for the chosen row is
                                               // shown.
                                               int size = 4 - which;
                                               NewsFontConfig.saveFontSize(size);
                                               EMLogEvent.wEventContent(fontSizeLayout, "info.shezhi.font", "" + size);
                                               switch (which) {
                                                  case 0:
                                                     fontSizeText.setText(LocaleResources.getString(""));
                                                     break;
                                                  case 1:
                                                     fontSizeText.setText(LocaleResources.getString(""));
                                                     break;
                                                  case 2:
                                                     fontSizeText.setText(LocaleResources.getString(""));
                                                     break;
                                                  case 3:
                                                     fontSizeText.setText(LocaleResources.getString(""));
                                                     break;

                                                  default:
                                                     break;
                                               }
                                            }
                                         });
         }
      });
      // Read after the delegate is set; the switch shows the stored value, or false when nothing
      // was saved.
      Boolean wif_download = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("wif_download", false);
      wifiSwitch.setSwitchState(wif_download);
   }

   /**
    * The listener is attached to the cancel button, which onClick also clicks after every tap
    * routed to it.
    */
   public void setOnDisMissListener(OnClickListener listener) {
      cancelButton.setOnClickListener(listener);
   }

   @Override
   public void onClick(View v) {
      // The three id checks are separate ifs; only one can match, and the dismiss click at the end
      // runs for any view routed here.
      if (v.getId() == R.id.text_offline) {
         EMLogEvent.w(v, "info.shezhi.download");
      }
      if (v.getId() == R.id.text_clearcache) {
         EMLogEvent.w(v, "info.shezhi.clean");

         try {
            // Clearing runs on a new thread, and the toast is sent back with runOnUiThread so it
            // is shown on the UI thread. The catch covers only creating and starting the thread,
            // not failures inside run.
            new Thread(new Runnable() {
               @Override
               public void run() {
                  ImageLoader.clearCache();
                  NewsApiImpl.getInstance().clearCache();
                  ((Activity) context).runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        Toast.makeText(context,
                                LocaleResources.getString(""),
                                       Toast.LENGTH_SHORT).show();
                     }
                  });
               }
            }).start();
         } catch (Exception e) {
            // do nothing
         }
      }
      if (v.getId() == R.id.text_collect) {
         EMLogEvent.w(v, "info.shezhi.shoucang");

         Intent intent = new Intent();
         // Starts the collection screen by class name, so no compile-time reference to that class
         // is needed; startActivity throws if no such activity is declared.
         intent.setClassName(context,
                 "com.elveza.android.gubainfo.activity.MyCollectActivity");
         context.startActivity(intent);
      }
      // Fires the dismiss listener given to setOnDisMissListener.
      cancelButton.performClick();
   }
}
