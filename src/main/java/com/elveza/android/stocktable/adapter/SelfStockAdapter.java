/*
 * Feeds a RecyclerView with a stock table. Each stock row is a TableItemView made of one fixed
 * left MultiCell plus one right cell per display key, and an optional add-stock footer row and an
 * IPO notice row can follow the stocks. setDisplayConfig must run before rows are created, because
 * onCreateViewHolder and bind both read headCount, keyCount, columnWidth and displayKeyConfigs.
 * refreshVisibleItems either replaces the whole list or sends each new StockInfo as a payload to
 * the visible rows only, and the payload overload of onBindViewHolder draws from that payload.
 * Selection and hold highlighting are worked out in bind from selectedCode and currentGroup.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.table.TableItemView;
import com.elveza.android.stocktable.ui.view.table.TableItemView.Cell;
import com.elveza.android.stocktable.ui.view.table.TableItemView.CellContent;
import com.elveza.android.stocktable.ui.view.table.TableItemView.MultiCell;
import com.elveza.android.stocktable.ui.view.table.TableItemView.SingleCell;
import com.elveza.android.util.RefreshManager;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.manager.HkIpoStockManager;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.HqTableTextSize;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 自选股列表页面数据Adapter实现
 */
public class SelfStockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Rows at positions 0..size-1 are stock rows, and any footer or notice row comes after them.
     * refreshVisibleItems updates this list in place with clear and addAll, so the list object
     * itself stays the same.
     */
    public List<StockInfo> stockList;

    /**
     * Entry i drives right cell i both when the cell is built in onCreateViewHolder and when it is
     * filled in bind.
     */
    public List<SelfDisplayKeyConfigPo> displayKeyConfigs;
    public int keyCount;//设置的列个数
    public int columnWidth;//列宽
    /**
     * Passed unchanged to makeItemView for every stock row.
     */
    protected int columnOffset;//水平视图偏移量

    public Context context;
    /**
     * When true, bind never applies the hold-stock background, even in the default group.
     */
    public boolean skipGroupHighlight;
    /**
     * Adds one row after the stocks in getItemCount; getItemViewType gives that row the ADD_STOCK
     * type.
     */
    public boolean hasFooter;
    /**
     * Gates both the IPO notice row and the new-stock tag drawn in bind.
     */
    public boolean hkIpoNoticeEnabled;

    private ItemActionListener itemListener;

    /**
     * Code with market of the highlighted row; bind compares it with getCodeWithMarket.
     */
    private String selectedCode;

    /**
     * Taken from SelfStockManager each time setDisplayConfig runs; bind uses it to decide the hold
     * highlight.
     */
    private SelfStockGroupPo currentGroup;

    protected int itemStartIndex;
    /**
     * Width of the fixed left cell. A value of 0 also makes refreshVisibleItems do nothing, so it
     * doubles as a "layout not set" marker.
     */
    protected int headCount;
    protected int sortIndex;
    /**
     * Used as the left margin of every right cell and added once in getContentWidth.
     */
    protected int tailCount;

    /**
     * Defaults for the name and value text; setTextSizes replaces these three.
     */
    private float nameTextSize = HqTableTextSize.getTitleTextSize();
    private float nameSubTextSize = HqTableTextSize.getBodyTextSize();
    private float valueTextSize = HqTableTextSize.getHeaderTextSize();

    private float codeTextSize = DensityUtil.sp2px(12);
    private float tagTextSize = DensityUtil.sp2px(8);
    private float bsTextSize = DensityUtil.sp2px(7);
    private float btAtTextSize = DensityUtil.sp2px(12);

    // 交互锁定状态
    protected boolean interactionLocked;

    /**
     * Sends no notify, so only rows bound after this call use the new sizes.
     */
    public void setTextSizes(float nameTextSize,float nameSubTextSize,float valueTextSize){
        this.nameTextSize = nameTextSize;
        this.nameSubTextSize = nameSubTextSize;
        this.valueTextSize = valueTextSize;
    }

    /**
     * 个股ITEM单击或长整点击事件回调接口
     */
    public interface ItemActionListener{
        void onItemClick(View view, StockInfo stockInfo);
        void onItemLongClick(View view, StockInfo stockInfo);
    }

    /**
     * Starts with an empty list. Stock rows cannot be built correctly until setDisplayConfig
     * supplies the column layout.
     */
    public SelfStockAdapter(Context context,ItemActionListener itemListener,
                            int columnOffset,boolean skipGroupHighlight,boolean hasFooter, boolean hkIpoNoticeEnabled){
        this.context = context;
        this.skipGroupHighlight = skipGroupHighlight;
        this.hasFooter = hasFooter;
        this.hkIpoNoticeEnabled = hkIpoNoticeEnabled;
        this.columnOffset = columnOffset;
        this.itemListener = itemListener;
        stockList = new ArrayList<>();
    }

    public void setInteractionLocked(boolean locked) {
        // Only stored here; setDisplayConfig resets it to false.
        this.interactionLocked = locked;
    }

    public boolean isInteractionEnabled() {
        return !interactionLocked;
    }

    /**
     * 刷新可以视图item
     */
    public void refreshVisibleItems(List<StockInfo> stockInfoList, LinearLayoutManager layoutMgr) {
        // Returns at once until a layout with a non-zero head width exists, or if the layout
        // manager or the new list is null.
        if(headCount == 0 || layoutMgr == null) return;

        if(stockInfoList == null) return;

        // When the sizes differ, old and new positions cannot be matched one to one, so the whole
        // list is replaced and redrawn.
        if (stockList.size() != stockInfoList.size()) {
            // 数据长度不对
            stockList.clear();
            stockList.addAll(stockInfoList);
            notifyDataSetChanged();
        } else {
            int firstVisibleIdx = layoutMgr.findFirstVisibleItemPosition(); //获取当前第一个可见的itemView的位置
            int lastVisibleIdx = layoutMgr.findLastVisibleItemPosition(); //获取当前最后一个可见的itemView的位置

            // The layout manager reports -1 when no item is visible, and then no row is notified.
            if (firstVisibleIdx != -1 && lastVisibleIdx != -1) {
                for (int i = firstVisibleIdx; i <= lastVisibleIdx; i++) {
                    StockInfo stockInfo = getStockAt(stockInfoList, i);
                    if (stockInfo != null) {
                        // The new StockInfo goes as the payload, so the payload bind draws it even
                        // though stockList still holds the old data at this point. Visible footer
                        // or notice positions fall past the end of the new list, get null from
                        // getStockAt, and are skipped.
                        notifyItemChanged(i, stockInfo);
                    }
                }
            }

            // Copies the new data in after notifying, so later full binds read the new objects.
            stockList.clear();
            stockList.addAll(stockInfoList);
        }
    }


    /**
     * Makes one pass over the list to find both the new code and the previous one, then stores the
     * new code and notifies at most those two rows, whose backgrounds bind redraws. Example: with
     * A selected at index 2, selecting B at index 5 notifies 5 and then 2. An empty code clears
     * the selection, and empty over empty returns at once.
     */
    public void setSelectedCode(String code){
        if(TextUtils.isEmpty(code) && TextUtils.isEmpty(selectedCode)) return;

        try {
            synchronized (stockList) {
                int oldSelectedPos = -1;
                int newSelectedPos = -1;
                StockInfo selectedItem = null;
                StockInfo unSelectedItem = null;

                int itemCount = stockList.size();
                for (int i = 0; i < itemCount; i++) {
                    StockInfo stockInfo = stockList.get(i);
                    if(stockInfo != null) {
                        if (!TextUtils.isEmpty(code) && stockInfo.getCodeWithMarket().equals(code)) {
                            newSelectedPos = i;
                            selectedItem = stockInfo;
                        }

                        if (!TextUtils.isEmpty(selectedCode) && stockInfo.getCodeWithMarket().equals(selectedCode)) {
                            oldSelectedPos = i;
                            unSelectedItem = stockInfo;
                        }
                    }
                }

                // Stored before the notifies so that both rebinds compare against the new code.
                selectedCode = code;

                if (newSelectedPos >= 0) {
                    notifyItemChanged(newSelectedPos, selectedItem);
                }

                if (oldSelectedPos >= 0) {
                    notifyItemChanged(oldSelectedPos, unSelectedItem);
                }
            }

        }catch (Exception e){

        }
    }

    public StockInfo getStockInfo(int index){
        // Returns null for an index past the stocks, such as the footer position.
        return getStockAt(stockList, index);
    }

    /**
     * A null config list leaves the previous layout untouched. Otherwise it stores the layout,
     * unlocks interaction and refreshes currentGroup from SelfStockManager.
     */
    public void setDisplayConfig(int itemStartIndex, int headCount, int sortIndex, List<SelfDisplayKeyConfigPo> displayKeyConfigs, int columnWidth,int tailCount){
        if (displayKeyConfigs == null) return;

        this.itemStartIndex = itemStartIndex;
        this.headCount = headCount;
        this.sortIndex = sortIndex;
        this.displayKeyConfigs = displayKeyConfigs;
        this.keyCount = displayKeyConfigs.size();
        this.columnWidth = columnWidth;
        this.tailCount = tailCount;

        setInteractionLocked(false);

        currentGroup = SelfStockManager.getInstance().getGroup(false);
    }

    // 是否展示新股标识及底部提醒
    public void setHkIpoNoticeEnabled(boolean enabled) {
        this.hkIpoNoticeEnabled = enabled;
    }

    /***
     * 获取内容区的实际宽度
     */
    public int getContentWidth(){
        // Example: head 120, 3 keys of width 80, tail 10 and start index 0 give 120 + 240 + 10 - 0
        // = 370.
        return headCount + keyCount * columnWidth + tailCount - itemStartIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type not listed below leaves this null.
        RecyclerView.ViewHolder holder = null;

        switch (viewType){
            case ViewType.NORMAL:
                TableItemView itemView = new TableItemView(context);
                // Left cell: width headCount, offset sortIndex, and two lines holding 1 and 4
                // content slots.
                MultiCell leftCell = new MultiCell(headCount, sortIndex,0,1,true)
                    .setLineCounts(new int[]{1, 4});
                List<Cell> rightCells = new ArrayList<>(keyCount);
                for (int i = 0;i < keyCount;i++){
                    int keyId = displayKeyConfigs.get(i).getKeyId();
                    // Right cell i starts at i * columnWidth and uses tailCount as its margin.
                    // Example: column 2 with width 80 starts at 160.
                    int marginLeft = tailCount;
                    int offsetLeft = i * columnWidth;
                    int width = columnWidth;
                    // On the second line, keys 2 and 3 get two slots and key 1 gets one. bind
                    // relies on this when it calls obtainLine(1, 2) for key 3 and obtainLine(1, 1)
                    // for the others.
                    int lines = (keyId == 2 || keyId == 3) ? 2 : 1;
                    // keyId 1~3 使用多行单元格
                    if(keyId == 1 || keyId == 2 || keyId == 3){
                        Cell cell = new MultiCell(width, offsetLeft, marginLeft, 2, false)
                                .setLineCounts(new int[]{1, lines});
                        rightCells.add(cell);
                    }else{
                        Cell cell = new SingleCell(width, offsetLeft, marginLeft, 2, false);
                        rightCells.add(cell);
                    }
                }

                itemView.makeItemView(leftCell, rightCells, columnOffset, itemStartIndex);
                holder = new StockViewHolder(itemView);
                break;
            case ViewType.ADD_STOCK:
                View addStockView = LayoutInflater.from(context).inflate(R.layout.item_self_page_add_stock, parent, false);
                holder = new AddStockViewHolder(addStockView);
                break;
            case ViewType.HK_IPO_NOTICE:
                View ipoNoticeView = LayoutInflater.from(context).inflate(R.layout.item_self_page_hkbmp_notice, parent, false);
                holder = new NoticeViewHolder(ipoNoticeView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // RecyclerView can merge several payloads for one position. The last one is the newest
            // StockInfo, and every payload sent by this class is a StockInfo.
            StockInfo stockInfo = (StockInfo) payloads.get(payloads.size() - 1);
            if(holder instanceof StockViewHolder){
                ((StockViewHolder)holder).bind(stockInfo);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer and notice positions return null here, so nothing is bound for them.
        StockInfo stockInfo = getStockAt(stockList, position);
        if(stockInfo == null) return;

        if(holder instanceof StockViewHolder){
            ((StockViewHolder)holder).bind(stockInfo);
        }
    }

    @Override
    public int getItemCount() {
        // 加上footer项
        int count = (stockList != null ? stockList.size() : 0) + (hasFooter ? 1 : 0);
        // 加上ipo提醒
        if (shouldShowIpoNotice()) {
            ++count;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int stockSize = stockList != null ? stockList.size() : 0;
        // Positions below the stock count are stock rows. The last row is the notice when it is
        // shown, and any other row is ADD_STOCK. Example: with 5 stocks, a footer and a notice,
        // position 5 is ADD_STOCK and position 6 is HK_IPO_NOTICE.
        if (position < stockSize) {
            return ViewType.NORMAL;
        }
        if (shouldShowIpoNotice() && position == getItemCount() - 1) {
            return ViewType.HK_IPO_NOTICE;
        }
        return ViewType.ADD_STOCK;
    }

    /**
     * 复制一份 ArrayList<StockInfo>返回新的ArrayList实例
     */
    public List<StockInfo> copyStockList(boolean copy) {
        if (copy && stockList != null) {
            // ArrayList.clone copies only the list, so the StockInfo objects are shared with the
            // adapter.
            return (ArrayList<StockInfo>) ((ArrayList<StockInfo>) stockList).clone();
        } else {
            return stockList;
        }
    }

    class StockViewHolder extends RecyclerView.ViewHolder{

        private TableItemView tableItemView;
        /**
         * The stock the click handlers report; each bind updates it, including to null.
         */
        private StockInfo boundStock;

        public StockViewHolder(TableItemView itemView) {
            super(itemView);
            tableItemView = itemView;

            tableItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(v, boundStock);
                    }
                }
            });

            tableItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemLongClick(v, boundStock);
                    }
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                }
            });
        }

        /**
         * Fills the fixed column (name, tags, code), fills each right column by its key, then sets
         * the row background and gradient.
         */
        public void bind(StockInfo stockInfo) {
            boundStock = stockInfo;

            if (stockInfo == null) return;

            String stockCode = stockInfo.getCodeWithMarket();
            // Read before setLastSaleNotChange is called; this value sets the row gradient at the
            // end of bind.
            int arrowVisibility = stockInfo.getChangeLastSaleValue();
            stockInfo.setLastSaleNotChange();

            // 处理标签
            String marketTag = "";
            int marketTagColor = 0;
            // Chooses the market tag background: belong-market values 105 to 107 or US codes get
            // one colour, 116, W-prefixed or HK block codes get another, and legacy or ordinary
            // codes get a third. Any other code keeps colour 0.
            if (stockInfo.getBelongMarketValue() == 105
                    || stockInfo.getBelongMarketValue() == 106
                    || stockInfo.getBelongMarketValue() == 107
                    || StockMarketUtil.isUsExchangeCode(stockCode)
                    || StockMarketUtil.isUsBlockCode(stockCode)) {
                marketTag = "";
                marketTagColor = ResourceUtil.getColor(R.color.em_skin_color_422);
            } else if (stockInfo.getBelongMarketValue() == 116
                    || StockMarketUtil.isPrefixW(stockCode)
                    || StockMarketUtil.isHkBlockCode(stockCode)) {
                marketTag = "";
                marketTagColor = ResourceUtil.getColor(R.color.em_skin_color_421);
            } else {
                if (StockMarketUtil.isLegacyCode(stockCode)) {
                    marketTag = "";
                    marketTagColor = ResourceUtil.getColor(R.color.em_skin_color_101);
                } else if (StockMarketUtil.isOrdinaryStockCode(stockCode)) {
                    marketTag = "";
                    marketTagColor = ResourceUtil.getColor(R.color.em_skin_color_101);
                }
            }

            // 处理背景色
            int bgResId = SkinManager.getInstance().getId(R.drawable.selector_bg_transp_item);
            // The selected row wins over the hold highlight. The hold highlight needs
            // skipGroupHighlight off, a default current group and a held stock.
            if (!TextUtils.isEmpty(selectedCode) && selectedCode.equals(stockCode)) {
                bgResId = SkinManager.getInstance().getId(R.drawable.unitarytableview_list_selected);
            } else if (SelfStockAdapter.this.skipGroupHighlight != true && currentGroup != null && currentGroup.isDefaultGroup()
                    && SelfStockManager.getInstance().isHold(stockCode)) {
                bgResId = SkinManager.getInstance().getId(R.color.em_skin_color_8);
            }
            tableItemView.setBackgroundResource(bgResId);

            boolean showBtAt = stockInfo.isBTorATHQVisible();

            // 渲染固定列
            // LeftCell
            MultiCell fixedCell = (MultiCell) tableItemView.getLeftCell(0);
            List<CellContent> lines = fixedCell.obtainLine(0, 1);
            CellContent lineOneCell = lines.get(0);
            lineOneCell.setContent(stockInfo.getName(), ResourceUtil.getColor(R.color.em_skin_color_66_1), nameTextSize, nameSubTextSize);

            // Second line, four slots: market tag, display code, financing tag and dark/new-stock
            // tag.
            lines = fixedCell.obtainLine(1, 5);
            CellContent lineTwoCell = lines.get(0);
            lineTwoCell.setText(marketTag, ResourceUtil.getColor(R.color.em_skin_color_501), tagTextSize);
            lineTwoCell.setBgColor(marketTagColor);

            lineTwoCell = lines.get(1);
            lineTwoCell.setText(stockInfo.getDisplayCode(), ResourceUtil.getColor(R.color.em_skin_color_61), codeTextSize);

            lineTwoCell = lines.get(2);
            // The financing tag text is filled only when getRongZiRongQuanFlag is true.
            String jirongMarketTag = stockInfo.getRongZiRongQuanFlag() ? LocaleResources.getString("") : "";
            lineTwoCell.setText(jirongMarketTag, ResourceUtil.getColor(R.color.em_skin_color_501), tagTextSize);
            lineTwoCell.setBgColor(ResourceUtil.getColor(R.color.em_skin_color_423));

            lineTwoCell = lines.get(3);
            // 暗盘标识
            String darkFlag = "";
            // A W-prefixed code that HkIpoStockManager flags takes the dark tag first. Otherwise a
            // tradable stock gets the new-stock tag, but only while hkIpoNoticeEnabled is set.
            if (StockMarketUtil.isPrefixW(stockCode)
                    && HkIpoStockManager.hasDarkFlag(StockMarketUtil.getDisplayCodeDefault(stockCode))) {
                darkFlag = LocaleResources.getString("");
            } else if (StockSocketHelper.isTradableStock(stockCode) && hkIpoNoticeEnabled) {
                // 新股标识
                darkFlag = LocaleResources.getString("");
            }
            lineTwoCell.setText(darkFlag, ResourceUtil.getColor(R.color.em_skin_color_501), tagTextSize);
            lineTwoCell.setBgColor(ResourceUtil.getColor(R.color.em_skin_color_508));

            // 渲染可滚动列
            for(int i = 0;i < keyCount;i++){
                // Right cells share their index with displayKeyConfigs. onCreateViewHolder chose
                // each cell's type from the same key id.
                Cell cell = tableItemView.getRightCell(i);
                int keyId = displayKeyConfigs.get(i).getKeyId();

                if (cell instanceof SingleCell) {
                    ((SingleCell) cell).setText(stockInfo.getDisplayValue(keyId), getColorForKey(keyId, stockInfo), valueTextSize);

                } else if (cell instanceof MultiCell) {
                    MultiCell multiCell = (MultiCell) cell;
                    CellContent mainContent = multiCell.obtainLine(0, 1).get(0);
                    mainContent.setText(stockInfo.getDisplayValue(keyId), getColorForKey(keyId, stockInfo), valueTextSize);

                    // The second line is written only when the stock reports BT/AT as visible and
                    // refresh is enabled.
                    if (showBtAt && RefreshManager.isRefreshEnabled()) {
                        if(keyId == 3){
                            // Key 3 has two slots: the BT/AT value, then the flag drawn over a
                            // background icon.
                            List<CellContent> biaoji = multiCell.obtainLine(1, 2);
                            CellContent biaojiBtAt = biaoji.get(0);

                            biaojiBtAt.setText(stockInfo.getDisplayBTorATValue(keyId), ResourceUtil.getColor(R.color.em_skin_color_61), btAtTextSize);

                            CellContent biaojiBs = biaoji.get(1);
                            biaojiBs.setText(stockInfo.getBTorATFlag(), ResourceUtil.getColor(R.color.em_skin_color_501), bsTextSize);
                            biaojiBs.setPrefixIconRes(R.drawable.bt_at_background);
                        }else{
                            CellContent biaojiBtAt = multiCell.obtainLine(1, 1).get(0);

                            biaojiBtAt.setText(stockInfo.getDisplayBTorATValue(keyId), ResourceUtil.getColor(R.color.em_skin_color_61), btAtTextSize);
                        }
                    }
                }
            }

            // The gradient follows the sign of arrowVisibility: positive gives the rise colour,
            // negative the fall colour, and zero gives 0x000000.
            tableItemView.setLinearGradientColor(getRiseFallColor(arrowVisibility));
        }
    }

    /**
     * A click on this row reports a null stock, which is how the listener can tell it apart from a
     * stock row.
     */
    class AddStockViewHolder extends RecyclerView.ViewHolder{
        public AddStockViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(v, null);
                    }
                }
            });
        }
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder{
        public NoticeViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * item类型
     */
    private static class ViewType {
        // 自选股
        private static final int NORMAL = 2;
        // 添加自选提示
        private static final int ADD_STOCK = 1;
        // 新股通提示
        private static final int HK_IPO_NOTICE = 3;
    }

    /***
     * 根据key获取文字颜色
     */
    private int getColorForKey(int keyId,StockInfo stockInfo){
        // Keys 1 to 3 are coloured by net delta and key 4 by its own value. Key 6 uses the BS
        // flag: 1 gives fall and 2 gives rise. Keys 9 and 10 use the high or low price minus
        // yesterday's close. Example: high 10.5 and close 10.0 give 0.5, the rise colour, while a
        // high of 0 counts as 0 and gives the default colour. Other keys keep the default.
        int color = getDefaultColor();

        if(keyId > 0) {
            switch (keyId) {
                case 1:
                case 2:
                case 3:
                    color = getRiseFallColorOrDefault(stockInfo.getNetDelta());
                    break;

                case 4:
                    double change = stockInfo.getValue(keyId);
                    color = getRiseFallColorOrDefault(change);
                    break;

                case 6:
                    double val = 0;
                    if (stockInfo.getBSFlag() == 1) {
                        val = -1;
                    } else if (stockInfo.getBSFlag() == 2) {
                        val = 1;
                    }
                    color = getRiseFallColorOrDefault(val);
                    break;

                case 9:
                    val = stockInfo.getHighPrice() != 0 ? stockInfo.getHighPrice() - stockInfo.getYesterdayClosePrice() : 0;
                    color = getRiseFallColorOrDefault(val);
                    break;

                case 10:
                    val = stockInfo.getLowPrice() != 0 ? stockInfo.getLowPrice() - stockInfo.getYesterdayClosePrice() : 0;
                    color = getRiseFallColorOrDefault(val);
                    break;
            }
        }

        return color;
    }

    /***
     * 获取涨跌颜色
     */
    public int getRiseFallColor(final double pChange) {
        // A zero change returns 0x000000, an int with alpha 0.
        int color = 0x000000;
        if (pChange > 0) {
            color = ResourceUtil.getColor(SkinColorPairs.gradientColors.getRiseColor());
        } else if (pChange < 0) {
            color = ResourceUtil.getColor(SkinColorPairs.gradientColors.getFallColor());
        }
        return color;
    }

    /**
     * 获取涨跌色，等于0时返回默认颜色
     */
    public int getRiseFallColorOrDefault(final double pChange) {
        // Zero keeps the default colour, and so does NaN, since both comparisons are false for it.
        int color = ResourceUtil.getColor(R.color.em_skin_color_60);
        if (pChange > 0) {
            color = ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getRiseColor());
        } else if (pChange < 0) {
            color = ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getFallColor());
        }
        return color;
    }

    /***
     * 默认颜色
     */
    public int getDefaultColor(){
        return ResourceUtil.getColor(R.color.em_skin_color_60);
    }

    /**
     * Returns null for an index past the end, and for any exception such as a negative index or a
     * null list.
     */
    public static StockInfo getStockAt(List<StockInfo> stockList, int index) {
        try {
            return index >= stockList.size() ? null : stockList.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    // 是否展示港股ipo提示
    private boolean shouldShowIpoNotice() {
        // The notice row needs the flag on and at least one stock that StockSocketHelper reports
        // as tradable.
        return hkIpoNoticeEnabled && containsIpoStock();
    }

    private boolean containsIpoStock() {
        // A linear scan on each call; getItemCount and getItemViewType both reach it through
        // shouldShowIpoNotice.
        for (StockInfo stock : stockList) {
            if (stock != null && StockSocketHelper.isTradableStock(stock.getCodeWithMarket())) {
                return true;
            }
        }
        return false;
    }
}
