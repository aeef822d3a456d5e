/*
 * Builds a market-category screen: a scrolling list of category groups, with a header grid of the
 * user's followed categories above it. The list view is built in onCreateView, and the header and
 * both adapters are attached in onActivityCreated, so onCreateView must run first. Clicks from the
 * grid and from the list both reach categoryListener. It finds which category family holds the
 * clicked category and calls that family's opener. The opener maps the category id to a
 * target_path extra and starts QuoteListActivity. The grid's last cell opens an editor for a
 * result, and the list it returns replaces the grid's contents.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.EditConcernedCategoryActivity;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.CategoryGridAdapter;
import com.elveza.android.stocktable.adapter.StockCategoryAdapter;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.category.StockCategoryLists;
import com.elveza.android.stocktable.category.StockCategoryPrefs;
import com.elveza.android.stocktable.category.StockTableLogger;
import com.elveza.android.stocktable.listener.CategoryClickListener;
import com.elveza.core.intl.text.LocaleResources;

import java.util.ArrayList;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Description:板块列表数据Fragment
 */
public class StockCategoryFragment extends AbsFragment {
    /**
     * Adapter of the followed-category grid in the header. It is created in onActivityCreated and
     * refilled in onActivityResult, so it is null until onActivityCreated has run.
     */
    private CategoryGridAdapter followAdapter;
    /**
     * Root view returned by onCreateView. refreshStyle and onActivityCreated both dereference it,
     * so neither may run before onCreateView.
     */
    private ExpandableListView listView;
    /**
     * Request code used when opening the followed-category editor. onActivityResult compares it
     * through this.requestCode, because the method's parameter of the same name hides this field.
     */
    private final int requestCode = 1000;

    /**
     * Creates the list in code rather than from a layout. A null group indicator removes the
     * default expand arrow, and a transparent cache colour hint keeps the skin background visible
     * while scrolling. refreshStyle is called only after listView is assigned, because it
     * dereferences the field.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ExpandableListView(getContext());
        listView.setDividerHeight(1);
        listView.setGroupIndicator(null);
        listView.setCacheColorHint(SkinManager.getInstance().getColor(R.color.transparent));
        refreshStyle();
        return listView;
    }

    /**
     * After the base class applies the new theme, the list's background and divider are fetched
     * again, so a skin change also recolours this view.
     */
    @Override
    public void reSkin(SkinTheme newSkin) {
        super.reSkin(newSkin);
        refreshStyle();
    }

    /**
     * Both values are read from SkinManager at call time, so each call picks up whatever skin is
     * current. The background uses a resource id from getId, while the divider is a drawable built
     * from a colour resource.
     */
    private void refreshStyle() {
        listView.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_4));
        listView.setDivider(SkinManager.getInstance().getDrawable(R.color.em_skin_color_10));
    }

    /**
     * Adds the header grid and the group adapter once the host activity exists. The header is
     * added before setAdapter so it is part of the list from the start. expandGroup(0) runs last,
     * after the adapter is set, and opens the first group.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // listView is passed only to supply layout parameters; attachToRoot is false because
        // addHeaderView attaches the header itself.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_category_list_header, listView, false);
        GridView followGridView = headerView.findViewById(R.id.gv_my_follow);
        // The grid starts with the followed categories stored in preferences; later edits arrive
        // through onActivityResult instead of a reload.
        followAdapter = new CategoryGridAdapter(StockCategoryPrefs.loadConcernedCategories());
        followGridView.setAdapter(followAdapter);
        followGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's last cell is the edit entry. With a count of 6, position 5 opens the
                // editor, and positions 0 to 4 are looked up as categories.
                if (position == parent.getAdapter().getCount() - 1) {
                    // Started for a result so that onActivityResult can receive the edited list
                    // under the same request code.
                    startActivityForResult(new Intent(getContext(), EditConcernedCategoryActivity.class),
                            requestCode);
                    StockTableLogger.logWatchlistSetClick(view);
                } else {
                    // Grid taps go through the same listener as the list body, so a followed
                    // category opens the same page as the same category in the groups below.
                    categoryListener.onCategoryClick(followAdapter.getCategoryAt(position));
                    StockTableLogger.logWatchlistItemClick(view);
                }
            }
        });
        listView.addHeaderView(headerView);
        // The group adapter gets the same categoryListener, which makes categoryListener the
        // single routing point for every category tap.
        listView.setAdapter(new StockCategoryAdapter(StockCategoryLists.getCategoryGroups(),
                categoryListener));
        // Opens the first group so its categories are visible without a tap.
        listView.expandGroup(0);
    }

    /**
     * Acts only on this fragment's request code with RESULT_OK; a cancelled editor or any other
     * request leaves the grid unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // The edited list travels as a parcelable ArrayList under the "key_list" extra.
            ArrayList<StockCategory> list = data.getParcelableArrayListExtra("key_list");
            // Replaces the grid's categories with the returned list, then notifies the adapter so
            // the grid redraws with them.
            followAdapter.setCategories(list);
            followAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Tests the category families in a fixed order, and the first family whose list contains the
     * category wins. So a category present in two lists is routed by the earlier check. Matching
     * depends on contains, and therefore on StockCategory's equality. For example, a category with
     * id 2 found in the A-share list goes to openAShareIndexPage, which sets "/hua"; then
     * logBlockClick(2) runs.
     */
    private CategoryClickListener categoryListener = new CategoryClickListener() {
        @Override
        public void onCategoryClick(StockCategory category) {
            if (StockCategoryLists.getAShareCategories().contains(category)) {
                openAShareIndexPage(category);
                StockTableLogger.logBlockClick(category.getId());
            } else if (StockCategoryLists.getFundCategories().contains(category)) {
                openFundPage(category);
                StockTableLogger.logFundClick(category.getId());
            } else if (StockCategoryLists.getBondCategories().contains(category)) {
                openBondPage(category);
                StockTableLogger.logBondClick(category.getId());
            } else if (StockCategoryLists.getStockConnectCategories().contains(category)) {
                openStockConnectPage(category);
                StockTableLogger.logConnectClick(category.getId());
            } else if (StockCategoryLists.getHkCategories().contains(category)) {
                openHkPage(category);
                StockTableLogger.logStockCategoryClick(category.getId());
            } else if (StockCategoryLists.getUsCategories().contains(category)) {
                openUsPage(category);
                StockTableLogger.logUsStockClick(category.getId());
            } else if (StockCategoryLists.getNeeqCategories().contains(category)) {
                openBoardTransferPage(category);
                StockTableLogger.logQqCategoryClick(category.getId());
            } else if (StockCategoryLists.getFinancialFuturesCategories().contains(category)) {
                openFuturesPage(category);
                StockTableLogger.logDerivativeClick(category.getId());
            } else if (StockCategoryLists.getOptionCategories().contains(category)) {
                openOptionsPage(category);
                StockTableLogger.logOptionClick(category.getId());
            } else if (StockCategoryLists.getGlobalIndexCategories().contains(category)) {
                openOverseasIndexPage(category);
                StockTableLogger.logIndexClick(category.getId());
            } else if (StockCategoryLists.getCommodityFuturesCategories().contains(category)) {
                openCommodityPage(category);
                StockTableLogger.logFuturesClick(category.getId());
            } else if (StockCategoryLists.getCommodityCategories().contains(category)) {
                openCommodityPage(category);
                StockTableLogger.logFuturesClick(category.getId());
            } else if (StockCategoryLists.getPreciousMetalCategories().contains(category)) {
                openPreciousMetalPage(category);
                StockTableLogger.logMetalClick(category.getId());
            } else if (StockCategoryLists.getForexCategories().contains(category)) {
                openForexPage(category);
                StockTableLogger.logForexClick(category.getId());
            } else {
                // A category found in none of the lists opens nothing and only shows a short toast
                // with a localized message.
                Toast.makeText(getContext(), LocaleResources.getString("emxten"), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 打开外盘指数页面
     *
     * @param category
     */
    private void openOverseasIndexPage(StockCategory category) {
        // The intent stays null unless the id matches a case, so ids other than 69, 70 and 71 open
        // nothing.
        Intent intent = null;
        switch (category.getId()) {
            case 69://全部指数
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/quanbuzhishu");
                break;
            case 70://欧美指数
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/oumeizhishu");
                break;
            case 71://亚太指数
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/yataizhishu");
                break;
        }

        // This null check is what turns an unmatched id into no navigation.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 打开新三板页面
     *
     * @param category
     */
    private void openBoardTransferPage(StockCategory category) {
        // Same null-until-matched pattern as the overseas index opener: only the eight listed ids,
        // 56 to 61, 504 and 505, start QuoteListActivity.
        Intent intent = null;
        switch (category.getId()) {
            // Id 56 opens the overall column path rather than a single sub-board.
            case 56:
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/NEEQ_column");
                break;
            case 57://做市转让
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/zuoshizhuanrang");
                break;
            case 58://协议转让
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/xieyizhuanrang");
                break;
            case 59://创新层
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/chuangxinceng");
                break;
            case 60://基础层
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/jichuceng");
                break;
            case 61://两网合退
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/liangwanghetuishi");
                break;
            case 504://集合竞价转让
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/jihejingjiazhuanrang");
                break;
            case 505://连续竞价转让
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/lianxujingjiazhuanrang");
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 打开A股指数页面
     *
     * @param category
     */
    private void openAShareIndexPage(StockCategory category) {
        // The intent is created before the switch, so every id reaching this method starts
        // QuoteListActivity. An id in no case arrives there without a target_path extra.
        Intent intent = new Intent(mActivity, QuoteListActivity.class);
        switch (category.getId()) {
            case 1://沪深A
                intent.putExtra("target_path", "/hsa");
                break;
            case 2://沪A
                intent.putExtra("target_path", "/hua");
                break;
            case 3://深A
                intent.putExtra("target_path", "/shena");
                break;
            case 4://中小板
                intent.putExtra("target_path", "/hszhongxiaoban");
                break;
            case 5://创业板
                intent.putExtra("target_path", "/hschuangyeban");
                break;
            case 6://沪深指数
                intent.putExtra("target_path", "/hsindex");
                break;
            case 7://行业板块
                intent.putExtra("target_path", "/bkindustry");
                break;
            case 8://概念板块
                intent.putExtra("target_path", "/bkconcept");
                break;
            case 9://地域板块
                intent.putExtra("target_path", "/bkregion");
                break;
            case 10://上证退市
                intent.putExtra("target_path", "/shangzhengtuishi");
                break;
            case 11://上证风险
                intent.putExtra("target_path", "/shangzhengfengxian");
                break;
            case 12://深证退市
                intent.putExtra("target_path", "/shenzhengtuishi");
                break;
            case 13://沪B
                intent.putExtra("target_path", "/hub");
                break;
            case 14://深B
                intent.putExtra("target_path", "/shenb");
                break;
            default:
                break;
        }

        // Reached for every id, including ones that fell to the default branch.
        startActivity(intent);
    }

    /**
     * 打开基金页面
     *
     * @param category
     */
    private void openFundPage(StockCategory category) {
        // Fund ids 15 to 21 each set their own path. As in the A-share opener, an unmatched id
        // still starts the activity, with no path extra.
        Intent intent = new Intent(mActivity, QuoteListActivity.class);
        switch (category.getId()) {
            case 15://上证基金
                intent.putExtra("target_path", "/shangzhengjijin");
                break;
            case 16://深证基金
                intent.putExtra("target_path", "/shenzhengjijin");
                break;
            case 17://封闭基金
                intent.putExtra("target_path", "/fenjijijin");
                break;
            case 18://ETF基金
                intent.putExtra("target_path", "/etfjijin");
                break;
            case 19://LOF基金
                intent.putExtra("target_path", "/lofjijin");
                break;
            case 20://分级基金
                intent.putExtra("target_path", "/fengbijijin");
                break;
            case 21://货币基金
                intent.putExtra("target_path", "/huobijijin");
                break;
            default:
                break;
        }

        startActivity(intent);
    }

    /**
     * 打开债券页面
     *
     * @param category
     */
    private void openBondPage(StockCategory category) {
        // Bond ids are not contiguous: 22 to 27, 30 and 32 are handled, and any other id starts
        // the activity without a path.
        Intent intent = new Intent(mActivity, QuoteListActivity.class);
        switch (category.getId()) {
            case 22:// 上证债券
                intent.putExtra("target_path", "/shanghaizhaiquan");
                break;
            case 23:// 深圳债券
                intent.putExtra("target_path", "/shenzhengzhaiquan");
                break;
            case 24:// 国债
                intent.putExtra("target_path", "/guozhai");
                break;
            case 25:// 地方债
                intent.putExtra("target_path", "/difangzhai");
                break;
            case 26:// 企业债
                intent.putExtra("target_path", "/qiyezhai");
                break;
            case 27:// 可转债
                intent.putExtra("target_path", "/kezhuanzhai");
                break;
            case 30:// 债券回购
                intent.putExtra("target_path", "/zhaiquanhuigou");
                break;
            case 32:// 公司债
                intent.putExtra("target_path", "/gongsizhai");
                break;
            default:
                break;
        }

        startActivity(intent);
    }

    /**
     * 打开沪港深通页面
     *
     * @param category
     */
    private void openStockConnectPage(StockCategory category) {
        // Stock-connect ids 33 to 38 each map to one path; the intent is built up front, so
        // unmatched ids still start the activity.
        Intent intent = new Intent(mActivity, QuoteListActivity.class);
        switch (category.getId()) {
            case 33://沪港通专题
                intent.putExtra("target_path", "/hgtzhuanti");
                break;
            case 34://沪港通-A+H
                intent.putExtra("target_path", "/hgtahyijia");
                break;
            case 35://沪股通
                intent.putExtra("target_path", "/hugutong");
                break;
            case 36://港股通沪
                intent.putExtra("target_path", "/ganggutonghu");
                break;
            case 37://深股通
                intent.putExtra("target_path", "/shengutong");
                break;
            case 38://港股通深
                intent.putExtra("target_path", "/ganggutongshen");
                break;
            default:
                break;
        }

        startActivity(intent);
    }

    /**
     * 打开港股页面
     *
     * @param category
     */
    private void openHkPage(StockCategory category) {
        // Uses the null-until-matched pattern, so only ids 39 to 50, 502 and 503 open a Hong Kong
        // page.
        Intent intent = null;
        switch (category.getId()) {
            case 39://全部港股
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/hkall");
                break;
            case 40://主板
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/hkzhuban");
                break;
            case 41://创业板
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/hkchaungyeban");
                break;
            case 42://窝轮
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/hkwolun");
                break;
            case 43://牛熊证
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/hkniuxiongzheng");
                break;
            case 44://港股指数
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/hkindex");
                break;
            case 45://港股板块
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/hkbankuai");
                break;
            case 46://知名港股
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/hkzhiming");
                break;
            case 47://AH股
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/hkah");
                break;
            case 48://红筹股
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/hkhongchougu");
                break;
            case 49://蓝筹股
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/hklanchougu");
                break;
            case 50://国企股
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/hkguoqigu");
                break;
            case 502://认购证
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/hkwarrantsfilter");
                break;
            case 503://港股ETF
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/hketf");
                break;
        }

        // Skips navigation when no case assigned an intent.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 打开美股页面
     *
     * @param category
     */
    private void openUsPage(StockCategory category) {
        // Case order does not affect matching: 501 is listed first but is matched by value like 51
        // to 55 and 506. Any other id leaves the intent null and opens nothing.
        Intent intent = null;
        switch (category.getId()) {
            case 501:// 美国行业
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/usbk");
                break;
            case 51://全部美股
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/usall");
                break;
            case 52://中概股
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/uszhonggai");
                break;
            case 53:// 知名美股
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/uszhiming");
                break;
            case 54:// 美国ETF
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/usetf");
                break;
            case 55:// 美国指数
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/usindex");
                break;
            case 506:// 认购证
                intent = new Intent(mActivity, QuoteListActivity.class);
                intent.putExtra("target_path", "/uswarrant");
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 打开期货页面
     *
     * @param category
     */
    private void openFuturesPage(StockCategory category) {
        // Intent built before the switch, so ids 62, 63 and any unlisted id start
        // QuoteListActivity.
        Intent intent = new Intent(mActivity, QuoteListActivity.class);
        switch (category.getId()) {
            case 62://股指期货
                intent.putExtra("target_path", "/guzhiqihuo");
                break;
            case 63://国债期货
                intent.putExtra("target_path", "/guozhaiqihuo");
                break;
            case 64://个股期货
                // Id 64 returns before startActivity, so tapping it opens nothing, unlike an
                // unlisted id, which still starts the activity.
                return;
            default:
                break;
        }

        startActivity(intent);
    }

    /**
     * 打开期权页面
     *
     * @param category
     */
    private void openOptionsPage(StockCategory category) {
        // There is no default branch, but the intent already exists, so ids other than 65 to 68
        // still start the activity, without a path extra.
        Intent intent = new Intent(mActivity, QuoteListActivity.class);
        switch (category.getId()) {
            case 65://期权
                intent.putExtra("target_path", "/qiquan");
                break;
            case 66://大商所期权
                intent.putExtra("target_path", "/dashangsuoqiquan");
                break;
            case 67://郑商所期权
                intent.putExtra("target_path", "/zhengshangsuoqiquan");
                break;
            case 68://人民币期权
                intent.putExtra("target_path", "/rmbqiquan");
                break;
        }

        startActivity(intent);
    }

    /**
     * 打开大宗商品页面
     *
     * @param category
     */
    private void openCommodityPage(StockCategory category) {
        // Serves both commodity families from the router. Id 500 and ids 72 to 87 each set one
        // path, and the activity is started for any id.
        Intent intent = new Intent(mActivity, QuoteListActivity.class);
        switch (category.getId()) {
            case 500://上期能源
                intent.putExtra("target_path", "/shangqinengyuan");
                break;
            case 72://上期所
                intent.putExtra("target_path", "/shangqisuo");
                break;
            case 73://大商所
                intent.putExtra("target_path", "/dashangsuo");
                break;
            case 74://郑商所
                intent.putExtra("target_path", "/zhengshangsuo");
                break;
            case 75://Comex
                intent.putExtra("target_path", "/nycomex");
                break;
            case 76://Nymex
                intent.putExtra("target_path", "/nynymex");
                break;
            case 77://Cbot
                intent.putExtra("target_path", "/cbot");
                break;
            case 78://Lme
                intent.putExtra("target_path", "/lme");
                break;
            case 79://Nybot
                intent.putExtra("target_path", "/nybot");
                break;
            case 80://Ice
                intent.putExtra("target_path", "/ice");
                break;
            case 81://港交所指数期货
                intent.putExtra("target_path", "/hkexzhishuqihuo");
                break;
            case 82://港交所股票期货
                intent.putExtra("target_path", "/hkexgupiaoqihuo");
                break;
            case 83://港交所商品期货
                intent.putExtra("target_path", "/hkexshangpingqihuo");
                break;
            case 84://港交所外汇期货
                intent.putExtra("target_path", "/hkexwaihuiqihuo");
                break;
            case 85://新加坡
                intent.putExtra("target_path", "/sgx");
                break;
            case 86://Tocom
                intent.putExtra("target_path", "/tocom");
                break;
            case 87://Bmd马来西亚
                intent.putExtra("target_path", "/bmd");
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * 打开贵金属页面
     *
     * @param category
     */
    private void openPreciousMetalPage(StockCategory category) {
        // Only ids 88, 89 and 90 set a path; since the intent is created first, any id reaching
        // here starts QuoteListActivity.
        Intent intent = new Intent(mActivity, QuoteListActivity.class);
        switch (category.getId()) {
            case 88://上金所
                intent.putExtra("target_path", "/shangjinsuo");
                break;
            case 89://国际现货
                intent.putExtra("target_path", "/guojixianhuo");
                break;
            case 90://港交所贵金属期货
                intent.putExtra("target_path", "/hkguijinshu");
                break;
        }

        startActivity(intent);
    }

    /**
     * 打开外汇页面
     *
     * @param category
     */
    private void openForexPage(StockCategory category) {
        // Forex ids 100 to 103 each set one path; other ids start the activity with no target_path
        // extra.
        Intent intent = new Intent(mActivity, QuoteListActivity.class);
        switch (category.getId()) {
            case 100://国际汇率
                intent.putExtra("target_path", "/guojihuilv");
                break;
            case 101://人民币中间价
                intent.putExtra("target_path", "/rmbzhongjianjia");
                break;
            case 102://人民币询价
                intent.putExtra("target_path", "/rmbxunjia");
                break;
            case 103://人民币链
                intent.putExtra("target_path", "/rmblian");
                break;
        }

        startActivity(intent);
    }
}
