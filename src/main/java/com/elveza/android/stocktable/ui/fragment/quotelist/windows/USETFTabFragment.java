/*
 * Builds a US ETF listing screen: a child list fragment under three dropdown filters (type,
 * direction, leverage), plus a title bar with back, search and refresh actions. refreshFilters
 * reads each filter's options from app config and binds them again whenever the registered config
 * listener fires, always putting an unrestricted entry first. Tapping a filter opens a popup with
 * one or two columns, depending on whether any option has sub-options. A pick calls
 * updateSelection, which relabels the filter and notifies its SelectionListener. That listener
 * turns the chosen ids into a Selector, hands it to the list fragment through onFilterChanged, and
 * reactivates the list.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.EtfType;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.FilterCondition;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.Selector;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.UsEtfFilterTabAdapter;
import com.elveza.android.stocktable.bean.UsEtfFilterOption;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AllAppConfig;
import com.elveza.config.base.ConfigChangeListener;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.bean.UsEtfFilterConfigInfo;
import com.elveza.intl.config.LocaleItem;

import java.util.LinkedList;
import java.util.List;

import skin.lib.BaseSkinFragment;

/**
 * 美股etf列表，子tab页面
 */
public class USETFTabFragment extends BaseSkinFragment implements ConfigChangeListener {

    /** 全部的标签值 */
    private static String allLabel = LocaleResources.getString("");
    /**
     * Default sort values; newInstance overwrites both, and initViews passes them to the list
     * fragment when it creates it.
     */
    private SocketField sortField = com.elveza.android.sdk.net.socket.protocol.P5538.P5538Protocol.DEFAULT_SORT_FIELD;
    private HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
    /**
     * titleBar
     * */
    private EMTitleBar titleBar;
    /**
     * 筛选条件
     * */
    private Selector filter = null;
    /**
     * 列表页
     * */
    private USETFFilterListFragment listFragment;

    /**
     * The three selectors are created only in initFilterSelectors, so they are null until
     * onActivityCreated has run; refreshFilters and the preset step in initViews depend on that
     * order.
     */
    private FilterSelector typeSelector;
    private FilterSelector directionSelector;
    private FilterSelector leverSelector;

    /**
     * @param option 标签页
     * */
    public static USETFTabFragment newInstance(int option, SocketField field, HeaderCell.SortType sortType) {
        // The sort values and the preset filter are assigned straight to fields, not stored in an
        // arguments Bundle.
        USETFTabFragment fragment = new USETFTabFragment();
        fragment.sortField = field;
        fragment.sortType = sortType;

        // Options 1 to 5 each preset a top-level ETF_TYPE fuzzy filter whose content is the enum's
        // numeric value as text. For example, option 4 uses
        // String.valueOf(EtfType.WAI_HUI_ALL.toValue()). Any other option leaves filter null, so
        // the type selector keeps its default label.
        if (option == 1) {
            fragment.filter = new Selector(FilterType.ETF_TYPE, FilterCondition.FUZZY_MATCH, String.valueOf(EtfType.DA_PAN_ALL.toValue()));
        } else if (option == 2) {
            fragment.filter = new Selector(FilterType.ETF_TYPE, FilterCondition.FUZZY_MATCH, String.valueOf(EtfType.HANG_YE_ZHI_SHU_ALL.toValue()));
        } else if (option == 3) {
            fragment.filter = new Selector(FilterType.ETF_TYPE, FilterCondition.FUZZY_MATCH, String.valueOf(EtfType.DA_ZONG_SHANG_PIN_ALL.toValue()));
        } else if (option == 4) {
            fragment.filter = new Selector(FilterType.ETF_TYPE, FilterCondition.FUZZY_MATCH, String.valueOf(EtfType.WAI_HUI_ALL.toValue()));
        } else if (option == 5) {
            fragment.filter = new Selector(FilterType.ETF_TYPE, FilterCondition.FUZZY_MATCH, String.valueOf(EtfType.ZHAI_QUAN_ALL.toValue()));
        }
        return fragment;
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must hold every id looked up later: title_bar, fragment_container,
        // bottominfo, and the anchor, text and arrow views of all three filters.
        return inflater.inflate(R.layout.fragment_us_etf_filter, container, false);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() returns the view inflated in onCreateView, so the views can be wired here;
        // initViews still returns early on null.
        initViews(getView());
    }



    @Override public void onResume() {
        super.onResume();

        // Activation is posted to the main thread, so it runs after the current lifecycle callback
        // returns. The null check covers the case where creating the list fragment threw in
        // initViews.
        AppInfo.postToMainThread(new Runnable() {
            @Override public void run() {
                if (listFragment != null) {
                    listFragment.setActive(true);
                }
            }
        });
    }

    @Override public void onDestroy() {
        // Sets the listener slot on indexConfig to null, which undoes the registration made in
        // initFilterSelectors so config changes stop reaching this fragment.
        AllAppConfig.indexConfig.setOnConfigChangedListener(null);

        super.onDestroy();
    }

    private void initViews(View parent) {
        if (parent == null) {
            return;
        }
        // Order matters: titleBar must exist before listFragment.setTitleBar, and the selectors
        // must exist before the preset is applied through typeSelector below.
        initTitleBar(parent);
        initFilterSelectors(parent);
        // Any failure while creating or committing the child fragment is only logged, which leaves
        // listFragment null; every SelectionListener checks for that before using it.
        try {
            FragmentTransaction mTransaction = getChildFragmentManager().beginTransaction();
            // The list fragment starts with no filter (null); the preset from newInstance reaches
            // it afterwards through typeSelector's listener.
            listFragment = USETFFilterListFragment.newInstance(LocaleResources.getString(""), null, sortField, sortType);
            listFragment.setTitleBar(titleBar);
            mTransaction.replace(R.id.fragment_container, listFragment);
            mTransaction.commit();
        } catch (Exception e) {
            Logger.logException(e);
        }

        // Applies the preset by passing the first filter content as both the id and the sub-id.
        // Equal ids make updateSelection show allLabel, and make typeListener build an ETF_TYPE
        // fuzzy selector from that id.
        if (filter != null) {
            String[] filterContent = filter.getFilterContent();
            if (filterContent != null && filterContent.length > 0) {
                typeSelector.updateSelection(
                        filterContent[0],
                        filterContent[0],
                        allLabel,
                        allLabel
                );
            }
        }

        // The bottom bar is cast directly, so the layout's bottominfo view must be a BottomInfo.
        BottomInfo bottomView = (BottomInfo) parent.findViewById(R.id.bottominfo);
        bottomView.setShowType(BottomInfo.ShowType.DJIA_NDX);
    }

    private void initTitleBar(View parent) {
        titleBar = (EMTitleBar) parent.findViewById(R.id.title_bar);
        titleBar.setTitleText(LocaleResources.getString(""));
        // Back tries onBackPressed and falls back to finish() if that throws; when the context is
        // not an Activity, for example null after detach, the click does nothing.
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Context context = getContext();
                if(context instanceof Activity) {
                    try {
                        ((Activity) context).onBackPressed();
                    } catch (Exception e) {
                        ((Activity) context).finish();
                    }
                }
            }
        });
        // Search starts its activity by explicit class name, so an activity with that exact name
        // must exist in the installed package.
        titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search))
        .setRightCtvOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                startActivity(intent);
            }
        }).setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh))
            .getRightSecondaryCtv()
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh reuses setActive(true), the same call each filter listener makes
                    // after changing the filter.
                    listFragment.setActive(true);
                }
            });
    }

    private void initFilterSelectors(View parent) {

        // Each selector gets its tap anchor, value label, arrow and default label; the constructor
        // shows the default label right away.
        typeSelector = new FilterSelector(
                parent.findViewById(R.id.leixing),
                (TextView) parent.findViewById(R.id.leixing_text),
                parent.findViewById(R.id.leixing_arrow),
                LocaleResources.getString("")
        );
        typeSelector.setListener(typeListener);

        directionSelector = new FilterSelector(
                parent.findViewById(R.id.fangxiang),
                (TextView) parent.findViewById(R.id.fangxiang_text),
                parent.findViewById(R.id.fangxiang_arrow),
                LocaleResources.getString("")
        );
        directionSelector.setListener(directionListener);

        leverSelector = new FilterSelector(
                parent.findViewById(R.id.ganggan),
                (TextView) parent.findViewById(R.id.ganggan_text),
                parent.findViewById(R.id.ganggan_arrow),
                LocaleResources.getString("")
        );
        leverSelector.setListener(leverListener);

        // Registration comes before the first refreshFilters, so every later config change rebinds
        // all three selectors through onConfigChanged.
        AllAppConfig.indexConfig.setOnConfigChangedListener(this);
        refreshFilters();
    }

    @Override public void onConfigChanged(Object o, Object o1) {
        // Both values are cast to LocaleItem before being forwarded; onLocaleChanged ignores them
        // and simply rebinds options from the current config.
        onLocaleChanged((LocaleItem)o, (LocaleItem)o1);
    }

    public void onLocaleChanged(LocaleItem oldValue, LocaleItem newValue) {
        refreshFilters();
    }

    private void refreshFilters() {
        // When the config has no filter info, each selector still gets a list holding only the
        // unrestricted entry.
        UsEtfFilterConfigInfo usEtfFilterConfigInfo = UsEtfFilterConfigInfo.getFromConfig();
        if(usEtfFilterConfigInfo != null) {
            bindOptions(typeSelector, usEtfFilterConfigInfo.getType());
            bindOptions(directionSelector, usEtfFilterConfigInfo.getDirection());
            bindOptions(leverSelector, usEtfFilterConfigInfo.getLever());
        } else {
            bindOptions(typeSelector, null);
            bindOptions(directionSelector, null);
            bindOptions(leverSelector, null);
        }


    }

    /**
     * Converts config items to UsEtfFilterOption, then inserts an unrestricted entry at index 0.
     * For example, two configured items give a three-entry list headed by allLabel.
     */
    private void bindOptions(FilterSelector selector, List<UsEtfFilterConfigInfo.Item> options) {
        final List<UsEtfFilterOption> selectorOptions = new LinkedList<>();
        if(options != null) {
            for (UsEtfFilterConfigInfo.Item option : options) {
                selectorOptions.add(UsEtfFilterOption.from(option));
            }
        }

        // The unrestricted entry's id is never set here; the listeners treat an empty bigId and
        // smallId as no restriction and send a Selector with no content.
        UsEtfFilterOption notLimiterOption = new UsEtfFilterOption();
        notLimiterOption.setName(allLabel);
        selectorOptions.add(0, notLimiterOption);

        selector.setOptions(selectorOptions);
    }

    /**
     * Holds one dropdown filter's options, its display mode, and the current selection as a
     * top-level id plus an optional sub-id.
     */
    private static class FilterSelector implements View.OnClickListener {
        private final String defaultText;
        private List<UsEtfFilterOption> options;
        /**
         * 1:单级别列表
         * 2:二级列表
         * */
        private int mode = 1;
        /**
         * selectedId is the chosen top-level id and selectedSubId the chosen second-level id;
         * equal values mean the top-level entry as a whole.
         */
        private String selectedId;
        private String selectedSubId;

        private View anchorView;
        private TextView valueText;
        private View arrowView;

        private SelectionListener listener;


        private FilterSelector(View anchorView, TextView valueText, View arrowView, String defaultText) {
            this.anchorView = anchorView;
            this.valueText = valueText;
            this.arrowView = arrowView;
            this.defaultText = defaultText;

            // Tapping anywhere on the anchor, not just the label, opens the popup.
            anchorView.setOnClickListener(this);

            valueText.setText(defaultText);
        }

        private void setOptions(List<UsEtfFilterOption> options) {
            this.options = options;
            // The mode is recomputed every time options are replaced. bindOptions always passes a
            // non-null list, so here it comes out as 1 or 2.
            this.mode = computeMode(options);
        }

        private void setExpanded(boolean opened) {
            valueText.setSelected(opened);
            arrowView.setSelected(opened);
            // The arrow turns 180 degrees while open and returns to 0 when closed.
            arrowView.setRotation(opened?180:0);
        }

        /**
         * An empty top-level id resets the label to defaultText. Otherwise the label shows bigText
         * when both ids are equal and smallText when they differ; for example ("7", "9", allLabel,
         * "Gold") shows "Gold". The listener fires in every case, the empty one included.
         */
        private void updateSelection(String bigId, String smallId, String bigText, String smallText) {
            this.selectedId = bigId;
            this.selectedSubId = smallId;
            if(TextUtils.isEmpty(selectedId)) {
                valueText.setText(defaultText);
            } else {
                // A non-empty selection leaves the label and arrow in their selected, rotated
                // state, marking the filter as active.
                setExpanded(true);
                if(TextUtils.equals(bigId, smallId)) {
                    valueText.setText(bigText);
                } else {
                    valueText.setText(smallText);
                }
            }
            if(listener != null) {
                listener.onSelected(selectedId, selectedSubId);
            }
        }

        @Override
        public void onClick(View v) {
            // Marks the selector open before building a fresh popup; the option lists are rebuilt
            // from the current options on each tap.
            setExpanded(true);
            showPopup();
        }

        private void showPopup() {
            final Context context = anchorView.getContext();
            final View contentView = View.inflate(context, R.layout.pop_window_us_etf_tab, null);
            // The popup is focusable and fills the window. Its content view dismisses it on a tap,
            // so touches that land outside the option lists close it.
            final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            populatePopup(popup, contentView);
            popup.setOutsideTouchable(true);
            popup.setTouchable(true);
            // A background drawable is set because older platform releases need one before outside
            // touches can dismiss a PopupWindow.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popup.setAnimationStyle(0);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    popup.dismiss();
                }
            });

            try {
                // On API 24 and above, with an Activity context, the popup is placed at window x
                // 0, just under the anchor. For example, an anchor top at y 300 with height 120
                // puts it at y 420. Other cases use showAsDropDown, and any exception is logged so
                // the popup simply does not appear.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    int[] xy = new int[2];
                    anchorView.getLocationInWindow(xy);
                    if(context instanceof Activity) {
                        Activity activity = (Activity)context;
                        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, xy[1] + anchorView.getHeight());
                    } else {
                        popup.showAsDropDown(anchorView);
                    }
                } else {
                    popup.showAsDropDown(anchorView);
                }
            } catch (Exception e) {
                Logger.logError("USETFTabFragment", "when popwindow show", e);
            }
        }

        private void populatePopup(final PopupWindow popup, final View contentView) {
            final List<UsEtfFilterOption> options = this.options;
            // Mode 1 shows only the left list; mode 2 adds the target column and the right list of
            // sub-options.
            if(mode == 1) {
                setupSingleLevel(popup, contentView, options);
            } else if(mode == 2) {
                setupTwoLevel(popup, contentView, options);
            }
        }

        /**
         * Single level hides the target column and the right list. A click passes the option's id
         * with the current selectedSubId unchanged, so the label shows the option's name unless
         * the two ids happen to match, in which case it shows defaultText.
         */
        private void setupSingleLevel(final PopupWindow popup, final View contentView, final List<UsEtfFilterOption> options) {
            contentView.findViewById(R.id.target).setVisibility(View.GONE);
            RecyclerView rightList = (RecyclerView) contentView.findViewById(R.id.select_list_right);
            rightList.setVisibility(View.GONE);

            RecyclerView leftList = (RecyclerView) contentView.findViewById(R.id.select_list_left);
            final UsEtfFilterTabAdapter adapter = new UsEtfFilterTabAdapter<>();
            adapter.setSelectedId(selectedId);
            adapter.setDataList(options);
            adapter.setOnItemClickListener(new UsEtfFilterTabAdapter.OnFilterClickListener<UsEtfFilterOption>() {
                @Override
                public void onOptionClick(View v, UsEtfFilterOption option, int position) {
                    final String id = option.getId();
                    updateSelection(
                            id,
                            selectedSubId,
                            defaultText,
                            option.getName()
                    );
                    // The highlight moves to the clicked id before the popup closes, so the
                    // adapter state matches the new selection.
                    adapter.setSelectedId(id);
                    adapter.notifyDataSetChanged();

                    if(popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                }
            });
            leftList.setAdapter(adapter);
            // Each popup inflates new content, so adding a decoration here cannot stack dividers
            // across openings.
            LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(1);
            decoration.setDividerColor(R.color.em_skin_color_10);
            decoration.setShowFirstDivider(false);
            decoration.setShowLastDivider(false);
            leftList.addItemDecoration(decoration);
            leftList.setLayoutManager(new LinearLayoutManager(anchorView.getContext()));
            leftList.setNestedScrollingEnabled(false);
            leftList.setHasFixedSize(true);
        }

        /**
         * Two levels: the left list holds the top-level options and the right list holds the
         * sub-options of whichever top-level entry is selected.
         */
        private void setupTwoLevel(final PopupWindow popup, final View contentView, final List<UsEtfFilterOption> options) {
            View targetColumn = contentView.findViewById(R.id.target);
            targetColumn.setVisibility(View.VISIBLE);

            RecyclerView leftList = (RecyclerView) contentView.findViewById(R.id.select_list_left);
            final RecyclerView rightList = (RecyclerView) contentView.findViewById(R.id.select_list_right);

            // The selection is captured when the popup opens, so the first right-hand list belongs
            // to that top-level id until a left entry is clicked.
            final String currentId = selectedId;
            final String currentSubId = selectedSubId;

            List<UsEtfFilterTabAdapter.FilterOption> currentSubList = null;
            // Finds the sub-list of the selected top-level option; when no option matches, for
            // example with nothing selected yet, the right list starts empty.
            for(final UsEtfFilterOption option: options) {
                if(TextUtils.equals(option.getId(), currentId)) {
                    currentSubList = option.getSubList();
                    break;
                }
            }
            if(currentSubList == null) {
                rightList.setAdapter(null);
            } else {
                final UsEtfFilterTabAdapter<UsEtfFilterTabAdapter.FilterOption> subAdapter = new UsEtfFilterTabAdapter<>();
                // Highlights the chosen sub-id, or falls back to the top-level id when no sub-id
                // has been chosen.
                subAdapter.setSelectedId(currentSubId == null?currentId:currentSubId);
                subAdapter.setDataList(currentSubList);
                subAdapter.setHighlightEnabled(true);
                subAdapter.setOnItemClickListener(new UsEtfFilterTabAdapter.OnFilterClickListener<UsEtfFilterTabAdapter.FilterOption>() {
                    @Override
                    public void onOptionClick(View v, UsEtfFilterTabAdapter.FilterOption option, int position) {

                        final String subId = option.getId();
                        // Keeps the captured top-level id and records the clicked sub-id;
                        // differing ids make the label show the sub-option's name.
                        updateSelection(
                                currentId,
                                subId,
                                allLabel,
                                option.getName()
                        );
                        subAdapter.setSelectedId(subId);
                        subAdapter.notifyDataSetChanged();

                        if(popup != null && popup.isShowing()) {
                            popup.dismiss();
                        }
                    }
                });
                rightList.setAdapter(subAdapter);
            }

            final UsEtfFilterTabAdapter adapter = new UsEtfFilterTabAdapter<>();
            adapter.setSelectedId(currentId);
            adapter.setDataList(options);
            adapter.setOnItemClickListener(new UsEtfFilterTabAdapter.OnFilterClickListener<UsEtfFilterOption>() {
                @Override
                public void onOptionClick(View v, UsEtfFilterOption option, int position) {
                    // A left click passes the same id twice, so the label shows allLabel and the
                    // listener filters on the whole top-level entry at once, even if the user will
                    // go on to pick a sub-option.
                    final String id = option.getId();
                    updateSelection(
                            id,
                            id,
                            allLabel,
                            option.getName()
                    );
                    adapter.setSelectedId(id);
                    adapter.notifyDataSetChanged();

                    // If the entry has sub-options, the right list is rebuilt for them and the
                    // popup stays open; if not, the right list is cleared and the popup closes.
                    List<UsEtfFilterTabAdapter.FilterOption> subList = option.getSubList();
                    if(subList != null) {
                        final UsEtfFilterTabAdapter<UsEtfFilterTabAdapter.FilterOption> subAdapter = new UsEtfFilterTabAdapter<>();
                        subAdapter.setSelectedId(id);
                        subAdapter.setDataList(subList);
                        subAdapter.setHighlightEnabled(true);
                        subAdapter.setOnItemClickListener(new UsEtfFilterTabAdapter.OnFilterClickListener<UsEtfFilterTabAdapter.FilterOption>() {
                            @Override
                            public void onOptionClick(View v, UsEtfFilterTabAdapter.FilterOption option, int position) {
                                final String subId = option.getId();
                                // The id used here is the clicked left entry's id, captured by
                                // this closure rather than read from the selector's fields.
                                updateSelection(
                                        id,
                                        subId,
                                        allLabel,
                                        option.getName()
                                );
                                subAdapter.setSelectedId(subId);
                                subAdapter.notifyDataSetChanged();

                                if(popup != null && popup.isShowing()) {
                                    popup.dismiss();
                                }
                            }
                        });
                        rightList.setAdapter(subAdapter);
                    } else {
                        rightList.setAdapter(null);

                        if(popup != null && popup.isShowing()) {
                            popup.dismiss();
                        }
                    }
                }
            });
            leftList.setAdapter(adapter);
            LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(1);
            decoration.setDividerColor(R.color.em_skin_color_10);
            decoration.setShowFirstDivider(false);
            decoration.setShowLastDivider(false);
            leftList.addItemDecoration(decoration);
            leftList.setLayoutManager(new LinearLayoutManager(anchorView.getContext()));
            leftList.setNestedScrollingEnabled(false);
            leftList.setHasFixedSize(true);

            // The right list gets the same one-unit divider as the left list, also with first and
            // last dividers hidden.
            LinearLayoutItemDecoration rightDecoration = new LinearLayoutItemDecoration(1);
            rightDecoration.setDividerColor(R.color.em_skin_color_10);
            rightDecoration.setShowFirstDivider(false);
            rightDecoration.setShowLastDivider(false);
            rightList.addItemDecoration(rightDecoration);
            rightList.setLayoutManager(new LinearLayoutManager(anchorView.getContext()));
            rightList.setNestedScrollingEnabled(false);
            rightList.setHasFixedSize(true);
        }

        private void setListener(SelectionListener listener) {
            this.listener = listener;
        }

        /**
         * Returns 2 as soon as any option has a non-empty sub-list, 1 when none do, and -1 for a
         * null list. For example, [unrestricted, A with no subs, B with two subs] gives 2.
         */
        private int computeMode(List<UsEtfFilterOption> options) {
            int mode = -1;

            if(options != null) {
                int size = options.size();
                for(int i = 0; i < size; i++) {
                    UsEtfFilterOption option = options.get(i);
                    List<UsEtfFilterTabAdapter.FilterOption> subList = option.getSubList();
                    if(subList != null && subList.size() > 0) {
                        mode = 2;
                        break;
                    }
                }

                if(mode == -1) {
                    mode = 1;
                }
            }

            return mode;
        }

        /**
         * Receives the top-level id and sub-id after every selection change, including a reset to
         * an empty id.
         */
        interface SelectionListener {
            void onSelected(String bigId, String smallId);
        }
    }

    /**
     * Equal ids filter on the top-level id. Differing ids prefer a non-empty sub-id and fall back
     * to the top-level id. For example, ("10", "12") gives ETF_TYPE fuzzy "12", and ("10", "10")
     * gives "10".
     */
    private FilterSelector.SelectionListener typeListener =  new FilterSelector.SelectionListener() {
        @Override
        public void onSelected(String bigId, String smallId) {
            USETFFilterListFragment listFragment = USETFTabFragment.this.listFragment;
            if(listFragment != null) {
                Selector selector = null;
                if(TextUtils.equals(bigId, smallId)) {
                    //全部
                    if(!TextUtils.isEmpty(bigId)) {
                        selector = new Selector(FilterType.ETF_TYPE, FilterCondition.FUZZY_MATCH, bigId);
                    }
                } else {
                    if(TextUtils.isEmpty(smallId)) {
                        if(!TextUtils.isEmpty(bigId)) {
                            selector = new Selector(FilterType.ETF_TYPE, FilterCondition.FUZZY_MATCH, bigId);
                        }
                    } else {
                        selector = new Selector(FilterType.ETF_TYPE, FilterCondition.FUZZY_MATCH, smallId);
                    }
                }
                // With no usable id, a content-free ETF_TYPE selector is sent instead of null, so
                // the list fragment always receives a selector of this type.
                listFragment.onFilterChanged(
                        selector == null
                                ? new Selector(FilterType.ETF_TYPE, FilterCondition.FUZZY_MATCH)
                                : selector
                );

                // The list is marked visible, then activated, so it reloads with the new filter.
                listFragment.setUserVisibleHint(true);
                listFragment.setActive(true);
            }
        }
    };

    /**
     * Direction uses an exact match and prefers a non-empty sub-id over the top-level id, whether
     * or not the two ids are equal.
     */
    private FilterSelector.SelectionListener directionListener =  new FilterSelector.SelectionListener() {
        @Override
        public void onSelected(String bigId, String smallId) {
            USETFFilterListFragment listFragment = USETFTabFragment.this.listFragment;
            if(listFragment != null) {
                Selector selector = null;
                if(TextUtils.isEmpty(smallId)) {
                    if(!TextUtils.isEmpty(bigId)) {
                        selector = new Selector(FilterType.DIRECTION, FilterCondition.EXACTLY_MATCH, bigId);
                    }
                } else {
                    selector = new Selector(FilterType.DIRECTION, FilterCondition.EXACTLY_MATCH, smallId);
                }

                // A content-free DIRECTION selector is sent when both ids are empty, for example
                // after choosing the unrestricted entry.
                listFragment.onFilterChanged(
                        selector == null
                                ? new Selector(FilterType.DIRECTION, FilterCondition.EXACTLY_MATCH)
                                : selector
                );

                listFragment.setUserVisibleHint(true);
                listFragment.setActive(true);
            }
        }
    };

    /**
     * Leverage follows the same rule as direction, with an exact match on LEVER_RATIO: a non-empty
     * sub-id wins, then the top-level id, and otherwise a content-free selector is sent.
     */
    private FilterSelector.SelectionListener leverListener =  new FilterSelector.SelectionListener() {
        @Override
        public void onSelected(String bigId, String smallId) {
            USETFFilterListFragment listFragment = USETFTabFragment.this.listFragment;
            if(listFragment != null) {
                Selector selector = null;
                if(TextUtils.isEmpty(smallId)) {
                    if(!TextUtils.isEmpty(bigId)) {
                        selector = new Selector(FilterType.LEVER_RATIO, FilterCondition.EXACTLY_MATCH, bigId);
                    }
                } else {
                    selector = new Selector(FilterType.LEVER_RATIO, FilterCondition.EXACTLY_MATCH, smallId);
                }

                listFragment.onFilterChanged(
                        selector == null
                                ? new Selector(FilterType.LEVER_RATIO, FilterCondition.EXACTLY_MATCH)
                                : selector
                );

                listFragment.setUserVisibleHint(true);
                listFragment.setActive(true);
            }
        }
    };
}
