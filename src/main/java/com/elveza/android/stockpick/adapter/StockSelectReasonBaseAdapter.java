/*
 * Abstract RecyclerView adapter base for stock-pick reason rows, where each row holds a horizontal
 * strip of indicator views filled from the reason's main points. Subclasses supply the layout and
 * hook into holder creation and binding, and they call bindMainPoints to fill the strip. Selection
 * is shared adapter-wide as one stock code plus one classification. Expanding an indicator records
 * that pair and asks RecyclerView to rebind the affected rows, and rebinding is what actually sets
 * each indicator's selected state and shows or hides the reason text. setIndicatorCount must run
 * before holders are created, because the strip is built only once per holder.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.IndicatorTextView;
import com.elveza.android.stockpick.ui.TableItemContainer;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.bean.IStockSelectReason;
import com.elveza.service.bean.RelevantStock;

import skin.lib.SkinManager;

public abstract class StockSelectReasonBaseAdapter<T extends IStockSelectReason> extends DataBaseRecyclerAdapter<T, RecyclerView.ViewHolder> {

    /**
     * Sentinel meaning "nothing selected". Both selection fields start with it, and onCollapse
     * resets them to it.
     */
    private static final String INVALID_CODE = "s_invalid";

    /**
     * Created lazily from the first parent's context and then reused for every later holder.
     */
    private LayoutInflater inflater = null;

    /**
     * Read only when a holder is created, so holders built before setIndicatorCount keep their old
     * count.
     */
    private int indicatorCount = 0;

    /**
     * Selection shared by all rows. A row shows a selected indicator only if its code matches this
     * value and the indicator's classification matches selectedClassification.
     */
    private String selectedSecuCode = INVALID_CODE;
    private String selectedClassification = INVALID_CODE;

    protected RecyclerView recyclerView;
    protected ReasonSelectListener reasonListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createReasonViewHolder.
        bindViewHolder((StockSelectReasonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createReasonViewHolder(parent, viewType);
    }

    public StockSelectReasonBaseAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public StockSelectReasonViewHolder createReasonViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        // attachToRoot is false because RecyclerView attaches the row view itself.
        StockSelectReasonViewHolder holder = new StockSelectReasonViewHolder(inflater.inflate(getLayoutId(), parent, false));

        // Indicators are added once here. Rebinding later reuses them instead of adding more.
        holder.addIndicators(indicatorCount);

        onViewHolderCreated(holder);

        return holder;
    }

    /**
     * 绑定每个item条目数据
     */
    public void bindViewHolder(@NonNull StockSelectReasonViewHolder holder, int position) {
        final T reason = dataList.get(position);

        // Keeps the bound position on the row view as its tag, so code holding only the view can
        // read it.
        holder.itemView.setTag(position);

        onBindReason(holder, reason, position);
    }

    protected void onViewHolderCreated(StockSelectReasonViewHolder holder) {
    }

    protected void onBindReason(@NonNull StockSelectReasonViewHolder holder, T reason, int position) {
    }

    /**
     * Fills the indicators with the reason's main points and restores the selected one.
     */
    protected void bindMainPoints(StockSelectReasonViewHolder holder, T reason, int position) {
        // Pairs indicators and main points by index. Example: 4 indicators and 2 points fill
        // indicators 0 and 1, and blank out 2 and 3.
        SparseArray<RelevantStock.MainPoint> mainPoints = reason.getMainPointMap();

        int indicatorCount = holder.getIndicators().size();
        int mainPointCount = mainPoints.size();

        final int min = Math.min(indicatorCount, mainPointCount);

        // A recycled holder may still show another row's text, so surplus indicators are cleared
        // and deselected.
        if (indicatorCount > mainPointCount) {
            for (int i = mainPointCount; i < indicatorCount; i++) {
                // valueAt(i) gives indicator i because addIndicators used keys 0..count-1 in
                // order.
                IndicatorTextView indicator = holder.getIndicators().valueAt(i);
                indicator.setSelected(false);
                indicator.setText("");
            }
        }

        IndicatorTextView selectedIndicator = null;

        for (int i = 0; i < min; i++) {
            RelevantStock.MainPoint item = mainPoints.valueAt(i);
            final IndicatorTextView indicator = holder.getIndicators().valueAt(i);

            // Both the row's stock code and this point's classification must match the shared
            // selection. An empty code or classification never matches.
            if (isStockSelected(reason) && isClassificationSelected(item.getClassification())) {
                indicator.setSelected(true);
                selectedIndicator = indicator;
            } else {
                indicator.setSelected(false);
            }

            indicator.setText(item.getMainPointCon());

            final RelevantStock.MainPoint itemData = item;
            // A new listener is set on each bind, so it always captures the row's current reason
            // and position.
            indicator.setOnActionListener(new IndicatorTextView.IndicatorActionListener() {
                @Override
                public void onExpand(IndicatorTextView indicatorTextView) {
                    EMLogEvent.w(indicator, "ztxqy.tszd");
                    holder.showReason(indicatorTextView);

                    // The previous code is kept so the row that used to be selected can be found
                    // and redrawn as deselected.
                    String oldCode = selectedSecuCode;
                    selectedSecuCode = reason.getSecuCode();
                    selectedClassification = itemData.getClassification();

                    // Triggers a rebind of this row, which reruns bindMainPoints and marks the
                    // matching indicator as selected.
                    recyclerView.getAdapter().notifyItemChanged(position);

                    // Runs only when a different stock was selected before. If the same stock is
                    // re-expanded with another classification, the rebind above already covers it.
                    if (!oldCode.equals(INVALID_CODE)
                            && !oldCode.equals(selectedSecuCode)) {//previous indicator selected
                        final int size = dataList.size();
                        int lastSelectedItemPosition = -1;

                        // Linear scan that finds the first row with the old code. Rebinding that
                        // row clears its selected indicator and hides its reason.
                        for (int i = 0; i < size; i++) {
                            if (((IStockSelectReason) dataList.get(i)).getSecuCode().equals(oldCode)) {
                                lastSelectedItemPosition = i;
                                break;
                            }
                        }

                        if (lastSelectedItemPosition != -1) {
                            recyclerView.getAdapter().notifyItemChanged(lastSelectedItemPosition);
                        }
                    }
                }

                @Override
                public void onCollapse() {
                    EMLogEvent.w(indicator, "ztxqy.tszd");
                    selectedSecuCode = INVALID_CODE;
                    selectedClassification = INVALID_CODE;
                    holder.hideReason();
                }


            });
        }

        // Shows the selected point's text in the reason area. Otherwise the area is hidden, which
        // also clears any state left by recycling.
        if (selectedIndicator != null && isStockSelected(reason)) {
            holder.showReason(selectedIndicator);
        } else {
            holder.hideReason();
        }
    }

    /**
     * Call this before the first holder is created. Holders that already exist keep the count they
     * were built with.
     */
    public void setIndicatorCount(int count) {
        this.indicatorCount = count;
    }

    private boolean isClassificationSelected(String classification) {
        return !TextUtils.isEmpty(classification)
                && classification.equals(selectedClassification);
    }

    private boolean isStockSelected(T reason) {
        return !TextUtils.isEmpty(reason.getSecuCode())
                && reason.getSecuCode().equals(selectedSecuCode);
    }

    public void setReasonListener(ReasonSelectListener reasonListener) {
        this.reasonListener = reasonListener;
    }

    /**
     * The layout must contain v_detail_reason_divider, tv_detail_reason and a TableItemContainer
     * with id ll_scrollable_container, because the holder looks these up.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    public static final class StockSelectReasonViewHolder extends CommonViewHolder
            implements TableItemTouchHelper.ContainerProvider {
        private TableItemContainer container;

        private SparseArray<IndicatorTextView> indicators = new SparseArray<>();

        private View dividerView;
        private TextView reasonView;

        public StockSelectReasonViewHolder(View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.v_detail_reason_divider);
            reasonView = itemView.findViewById(R.id.tv_detail_reason);
            container = itemView.findViewById(R.id.ll_scrollable_container);
        }

        /**
         * Each indicator is 220dp wide and as tall as its parent, shows at most two lines of 14dp
         * text, and has 10dp right padding. It is appended to the container and stored under key
         * i.
         */
        public void addIndicators(int count) {
            int indicatorWidth = DensityUtil.dpToPx(220);
            final int padding = DensityUtil.dpToPx(3);
            final int rightPadding = DensityUtil.dpToPx(10);
            for (int i = 0; i < count; i++) {
                IndicatorTextView indicator = new IndicatorTextView(itemView.getContext());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                indicator.setLayoutParams(params);

                indicator.setMaxLines(2);
                // The text colour is read from SkinManager once, when the indicator is built.
                indicator.setTextColor(SkinManager.getInstance().getColor(R.color.invest_item_title));
                indicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                indicator.setIndicatorDrawablePadding(padding);
                indicator.setPadding(0, 0, rightPadding, 0);
                container.addView(indicator);

                indicators.put(i, indicator);
            }
        }

        /**
         * The reason text is copied from the chosen indicator, so it shows that main point's
         * content.
         */
        public void showReason(IndicatorTextView indicatorTextView) {
            dividerView.setVisibility(View.VISIBLE);

            reasonView.setVisibility(View.VISIBLE);

            reasonView.setText(indicatorTextView.getText());
        }

        public void hideReason() {
            dividerView.setVisibility(View.GONE);
            reasonView.setVisibility(View.GONE);
        }

        public SparseArray<IndicatorTextView> getIndicators() {
            return indicators;
        }

        @Override
        public TableItemContainer getContainer() {
            return container;
        }
    }

    public interface ReasonSelectListener {
        void onReasonSelected(String reasonDetail, String mainPointDesc, int position);
    }
}
