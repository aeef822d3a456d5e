/*
 * Hosts a date-driven page with a chart summary segment and two tab groups, each switching among
 * three lazily created fragments by hiding the previous one and showing or adding the chosen one.
 * A single Calendar holds the selected date; getCurrentDate formats it, and the date label, the
 * segment and every new fragment read it. Picking a date updates the calendar and pushes the date
 * to the segment and to every cached fragment implementing Refreshable, but only the visible
 * fragments refresh at once. Fragments are tagged by group and position, so after recreation
 * onCreate can find, cache and hide them before the tab layouts are set up. The title bar also
 * offers sharing a screenshot of the main layout.
 */
package com.elveza.android.stockpick.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.callback.OnShareItemListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.fragment.LimitUpMonitorFragment;
import com.elveza.android.stockpick.fragment.LimitUpRegularsFragment;
import com.elveza.android.stockpick.fragment.LimitUpSprintFragment;
import com.elveza.android.stockpick.fragment.QualityGeneFragment;
import com.elveza.android.stockpick.segment.LimitUpChartInfoSegment;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.util.TimeUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.fixtab.FixedTabLayout;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.vellebex.android.socialsdk.SocialEntry;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the click listener for the share and calendar buttons only.
 */
public class LimitUpSubjectActivity extends StockPickDsyActivity implements View.OnClickListener {

    private LimitUpChartInfoSegment chartInfoSegment;//涨停图表信息模块
    /**
     * Each group's currently shown fragment; it is hidden on the next tab switch and is the only
     * one refreshByDate refreshes at once.
     */
    private Fragment selectedAmbushFragment, selectedMonitorFragment;//选中的tab
    final String[] ambushTabTitles = new String[]{
            LocaleResources.getString(""),
            LocaleResources.getString(""),
            LocaleResources.getString("")
    };
    /**
     * Fragments are cached by tab position. An empty slot means the tab has not been opened yet,
     * and the tab listener creates and adds that fragment on its first selection.
     */
    final SparseArray<Fragment> ambushFragments = new SparseArray<>(ambushTabTitles.length);
    final String[] monitorTabTitles = new String[]{
            LocaleResources.getString(""),
            LocaleResources.getString(""),
            LocaleResources.getString("")
    };
    final SparseArray<Fragment> monitorFragments = new SparseArray<>(monitorTabTitles.length);
    private EMTitleBar titleBar;
    private TextView dateText;
    /**
     * displayDateFormat produces the text shown in the label and passed to the segment and
     * fragments; parseDateFormat reads dates reported back by the segment.
     */
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("", Locale.getDefault());
    private SimpleDateFormat parseDateFormat = new SimpleDateFormat("", Locale.getDefault());
    /**
     * The selected date starts as now and changes only through the date picker.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stkpick_activity_limit_up_subject);
        if (savedInstanceState != null) {
            // Take back the tab pages the manager restored, hidden until their tab is selected again
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // One loop covers both groups because each has three titles. The tags match those the
            // tab listeners use when adding fragments.
            for (int i = 0; i < ambushTabTitles.length; i++) {
                Fragment ambush = fm.findFragmentByTag("ambush" + i), monitor = fm.findFragmentByTag("monitor" + i);
                if (ambush != null) {
                    ambushFragments.put(i, ambush);
                    transaction.hide(ambush);
                }
                if (monitor != null) {
                    monitorFragments.put(i, monitor);
                    transaction.hide(monitor);
                }
            }
            // commitNow applies the hides immediately, before the tab layouts below select a tab,
            // so a selection shows the restored fragment instead of adding another under the same
            // tag.
            transaction.commitNow();
        }

        // An in-range position from the intent selects that ambush tab and scrolls the page to the
        // expose area. Anything else, including the default of -1, selects tab 0 without
        // scrolling. For example, 2 selects tab 2 and scrolls, while 5 falls back to 0.
        int ambusthTabPosition = getIntent().getIntExtra("", -1);
        if (ambusthTabPosition >= 0 && ambusthTabPosition < ambushTabTitles.length) {
            scrollToExposeView();
        } else {
            ambusthTabPosition = 0;
        }

        initTitleBar();

        initChartInfoSegment();

        initAmbushTabs(ambusthTabPosition);
        initMonitorTabs();

        initDateViews();
    }

    private void scrollToExposeView() {
        final NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        final RelativeLayout exposeLayout = (RelativeLayout) findViewById(R.id.rl_limit_up_expose);
        // The scroll waits for a global layout because the expose layout's top is not known until
        // it has been measured and placed.
        exposeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //移除之前的监听,防止重复回调不停的进行滚动
                exposeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollView.scrollTo(0, exposeLayout.getTop());
            }
        });
    }

    private void initTitleBar() {
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText(LocaleResources.getString(""));
    }

    private void initChartInfoSegment() {
        chartInfoSegment = new LimitUpChartInfoSegment(this, this.findViewById(R.id.layout_chart_info), this.getReqModelManager());
        // The segment starts on the calendar's date, which is today at creation.
        chartInfoSegment.setDate(getCurrentDate());
        this.getSegmentManager().add(chartInfoSegment);

        chartInfoSegment.setDateListener(new LimitUpChartInfoSegment.DateListener() {
            @Override
            public void onDate(String date) {
                try {
                    // The segment reports its own date string, which is reparsed and reformatted
                    // so the label shows it in display format. The label is written only when its
                    // text would change. dateText stays null until initDateViews runs, and that
                    // happens after this listener is set. A parse failure is printed and the label
                    // keeps its text.
                    Date tradeDate = parseDateFormat.parse(date);
                    String showDate = displayDateFormat.format(tradeDate);
                    if (dateText != null && !dateText.getText().toString().equals(showDate)) {
                        dateText.setText(showDate);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both views are registered in initDateViews.
        if (v.getId() == R.id.fl_share) {
            showShareDialog();
        } else if (v.getId() == R.id.fl_calendar) {
            showDatePicker();
        }

    }

    private void showDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                4, // AlertDialog.THEME_DEVICE_DEFAULT_DARK
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // 保存用户选择的日期
                        calendar.set(year, monthOfYear, dayOfMonth);

                        // getCurrentDate now formats the day just picked, so the label, the
                        // segment and the fragments all get the same string.
                        String date = getCurrentDate();
                        dateText.setText(date);

                        refreshByDate(date);
                    }
                },
                // 初始化
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        DatePicker datePicker = dialog.getDatePicker();
        //设置最大日期为当前时间
        datePicker.setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * The segment is handled first: refreshByDate sets its date and refresh reloads it.
     */
    private void refreshByDate(String date) {
        //设置涨停部分
        if (chartInfoSegment != null) {
            chartInfoSegment.refreshByDate(date);
            chartInfoSegment.refresh();
        }

        //设置涨停伏笔部分
        for (int index = 0, size = ambushTabTitles.length; index < size; index++) {
            Fragment fragment = ambushFragments.get(index);
            if (fragment != null && fragment instanceof Refreshable) {
                Refreshable refreshable = (Refreshable) fragment;
                refreshable.refreshByDate(date);
                if (fragment == this.selectedAmbushFragment) {
                    refreshable.refresh();
                }
            }
        }

        //设置涨停监控
        for (int index = 0, size = monitorTabTitles.length; index < size; index++) {
            Fragment fragment = monitorFragments.get(index);
            if (fragment != null && fragment instanceof Refreshable) {
                Refreshable refreshable = (Refreshable) fragment;
                refreshable.refreshByDate(date);
                if (fragment == this.selectedMonitorFragment) {
                    refreshable.refresh();
                }
            }
        }
    }


    /**
     * 日期
     */
    private void initDateViews() {
        FrameLayout share = (FrameLayout) findViewById(R.id.fl_share);
        share.setOnClickListener(this);

        // Inside this method the name calendar refers to this FrameLayout, not to the Calendar
        // field.
        FrameLayout calendar = (FrameLayout) findViewById(R.id.fl_calendar);
        calendar.setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.tv_date);
        String currentDate = getCurrentDate();
        dateText.setText(currentDate);
    }

    /**
     * 涨停伏笔Tabs
     */
    private void initAmbushTabs(int selectedPosition) {
        final FixedTabLayout tabLayout = (FixedTabLayout) findViewById(R.id.tab_limit_up_ambush);
        tabLayout.setTabs(ambushTabTitles);
        tabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(FixedTabLayout.TabItem tabItem) {
                logAmbushTab(tabLayout, tabItem.getPosition());

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                // The old fragment is hidden rather than removed, so it stays attached with its
                // views when its tab is chosen again.
                if (LimitUpSubjectActivity.this.selectedAmbushFragment != null) {
                    transaction.hide(LimitUpSubjectActivity.this.selectedAmbushFragment);
                }

                Fragment fragment = LimitUpSubjectActivity.this.ambushFragments.get(tabItem.getPosition());
                if (fragment == null) {
                    fragment = createAmbushFragment(tabItem.getPosition());
                    ambushFragments.put(tabItem.getPosition(), fragment);
                    // The tag lets onCreate find this fragment again after the activity is
                    // recreated.
                    transaction.add(R.id.fl_limit_up_ambush_container, fragment, "ambush" + tabItem.getPosition());
                } else {
                    transaction.show(fragment);
                }
                LimitUpSubjectActivity.this.selectedAmbushFragment = fragment;
                // commitAllowingStateLoss lets a selection made after state has been saved still
                // go through, though that change is not part of the saved state.
                transaction.commitAllowingStateLoss();
            }
        });
        // Selects the starting tab computed in onCreate.
        tabLayout.setSelectedPosition(selectedPosition);

        TextView exposeTextView = (TextView) findViewById(R.id.tv_limit_up_expose);
        exposeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLogEvent.logViewEvent(view, "");
                StockPickNavigator.openLimitUpExpose(LimitUpSubjectActivity.this);
            }
        });
    }

    private static void logAmbushTab(View view, int selectedPosition) {
        // Positions 1 and 2 log their own events; any other position, including 0, logs the
        // default event.
        switch (selectedPosition) {
            case 1:
                EMLogEvent.logViewEvent(view, "");
                break;
            case 2:
                EMLogEvent.logViewEvent(view, "");
                break;
            default:
                EMLogEvent.logViewEvent(view, "");
                break;
        }
    }

    private Fragment createAmbushFragment(int index) {
        Fragment rst;
        String date = getCurrentDate();
        // Tab 1 gets the sprint fragment, tab 2 the regulars fragment, and any other index the
        // quality gene fragment. Each one starts on the currently selected date.
        switch (index) {
            case 1:
                rst = LimitUpSprintFragment.newInstance(date);
                break;
            case 2:
                rst = LimitUpRegularsFragment.newInstance(date);
                break;
            default:
                rst = QualityGeneFragment.newInstance(date);
                break;
        }
        return rst;
    }

    /**
     * 涨停监控Tabs
     */
    private void initMonitorTabs() {
        final FixedTabLayout tabLayout = (FixedTabLayout) findViewById(R.id.tab_limit_up_monitor);
        tabLayout.setTabs(monitorTabTitles);
        tabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(FixedTabLayout.TabItem tabItem) {
                logMonitorTab(tabLayout, tabItem.getPosition());

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                if (LimitUpSubjectActivity.this.selectedMonitorFragment != null) {
                    transaction.hide(LimitUpSubjectActivity.this.selectedMonitorFragment);
                }

                Fragment fragment = monitorFragments.get(tabItem.getPosition());
                if (fragment == null) {
                    fragment = createMonitorFragment(tabItem.getPosition());
                    monitorFragments.put(tabItem.getPosition(), fragment);
                    transaction.add(R.id.fl_limit_up_monitor_container, fragment, "monitor" + tabItem.getPosition());
                } else {
                    transaction.show(fragment);
                }
                LimitUpSubjectActivity.this.selectedMonitorFragment = fragment;
                transaction.commitAllowingStateLoss();
            }
        });
        // The monitor group always starts on tab 0.
        tabLayout.setSelectedPosition(0);
    }

    private static void logMonitorTab(View view, int selectedPosition) {
        switch (selectedPosition) {
            case 1:
                EMLogEvent.logViewEvent(view, "");
                break;
            case 2:
                EMLogEvent.logViewEvent(view, "");
                break;
            default:
                EMLogEvent.logViewEvent(view, "");
                break;
        }
    }

    private Fragment createMonitorFragment(int index) {
        Fragment rst;
        String date = getCurrentDate();
        // For positions 0 to 2 the number passed is the tab position plus one; any other position
        // also gets 1.
        switch (index) {
            case 1:
                rst = LimitUpMonitorFragment.newInstance(2, date);
                break;
            case 2:
                rst = LimitUpMonitorFragment.newInstance(3, date);
                break;
            default:
                rst = LimitUpMonitorFragment.newInstance(1, date);
                break;
        }
        return rst;
    }

    /**
     * Returns the selected date, which is not necessarily today, so everything created after a
     * pick uses the picked day.
     */
    private String getCurrentDate() {
        return displayDateFormat.format(calendar.getTime());
    }

    /**
     * 分享弹框
     */
    private void showShareDialog() {
        int[] modes;
        modes = new int[]{};

        DialogHelper.showShareDialog(this, modes, new OnShareItemListener() {
            @Override
            public void onShareItemClick(int position) {
                //截取分享图片
                Bitmap shareBitmap = captureShareBitmap();
                // The screenshot is taken once per tap, before the switch. Positions 1 and 2 share
                // the image, with the last flag false and true respectively. Position 3 shows a
                // toast and sends text with the segment summary, plus the image, through the
                // social SDK, using this activity's hash code as the scene id. Position 0 sends a
                // text summary with the current time through a system chooser, and any other
                // position does nothing.
                switch (position) {
                    case 1:
                        ShareHelper.shareStockImage(LimitUpSubjectActivity.this, shareBitmap, "", null, false);
                        break;
                    case 2:
                        ShareHelper.shareStockImage(LimitUpSubjectActivity.this, shareBitmap, "", null, true);
                        break;
                    case 3:
                        String shareText = "" + LocaleResources.getString("")
                                + ""
                                + chartInfoSegment.getSummary();
                        Toast.makeText(LimitUpSubjectActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                        SocialShareScene socialShareScene = new SocialShareScene(LimitUpSubjectActivity.this.hashCode(), shareText, shareBitmap);
                        SocialEntry.shareToWeibo(LimitUpSubjectActivity.this, socialShareScene, false);
                        break;
                    case 0:
                        Intent intent = new Intent();
                        intent.setAction("");
                        intent.setType("");
                        String text = chartInfoSegment.getSummary() + LocaleResources.getString("") + TimeUtil.getCurrentTime() + LocaleResources.getString("") + LocaleResources.getString("");
                        intent.putExtra("", text);
                        startActivity(Intent.createChooser(intent, LocaleResources.getString("", "")));
                        break;
                }
            }
        });
    }

    private Bitmap captureShareBitmap() {
        // Captures the title bar together with the main layout into one bitmap.
        return ShareHelper.captureLayout(this, titleBar, (LinearLayout) findViewById(R.id.ll_main_layout));
    }

    /**
     * Implemented by tab fragments that follow the selected date. The activity calls refreshByDate
     * on every cached one, and refresh only on the fragment currently shown in each group.
     */
    public interface Refreshable {
        void refresh();

        void refreshByDate(String date);
    }
}
