/*
 * Binds a list of DigSprint rows into RecyclerView items inflated from one layout, showing name,
 * code, latest price, change percent, DNA text, speed, unusual-action text and circulating market
 * value. onCreateViewHolder and onBindViewHolder only delegate to the public createHolder and
 * bindHolder, which in turn use getLayoutId and bindSprint, so rows can also be inflated and bound
 * outside the adapter's own callbacks. Each bound item view stores its adapter position as a tag
 * and shares this adapter as its click listener; onClick reads that tag back and passes it to the
 * ItemClickListener set through setClickListener.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.TableItemContainer;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.bean.DigSprint;

//涨停异动话题 Adapter
public class LimitUpSprintAdapter extends DataBaseRecyclerAdapter<DigSprint, LimitUpSprintAdapter.LimitUpSprintViewHolder> implements View.OnClickListener {

    /**
     * Null until setClickListener is called; while it is null, onClick returns without doing
     * anything.
     */
    private ItemClickListener clickListener;

    @Override
    public void onBindViewHolder(LimitUpSprintViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public LimitUpSprintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LimitUpSprintViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView, not the inflater, adds the view to parent; parent
        // is still passed so the layout root's params are resolved against it.
        return new LimitUpSprintViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    public void bindHolder(LimitUpSprintViewHolder holder, int position) {
        // dataList is the backing list inherited from DataBaseRecyclerAdapter; position must be
        // within its bounds.
        bindSprint(holder, dataList.get(position), position);
    }

    public int getLayoutId() {
        return R.layout.stkpick_item_limit_up_sprint;
    }

    /**
     * Takes any CommonViewHolder whose layout holds these view ids; an empty or null DNA string is
     * shown as PriceFormatter.PLACEHOLDER instead of a blank cell.
     */
    public void bindSprint(CommonViewHolder holder, DigSprint sprint, int position) {

        ((SimpleScaleTextView)holder.findView(R.id.tv_stock_name)).setText(sprint.getName());
        ((SimpleScaleTextView)holder.findView(R.id.tv_stock_code)).setText(sprint.getSecurityCode());

        SimpleScaleTextView priceTv = holder.findView(R.id.tv_price);//股价
        priceTv.setText(sprint.getNew());//最新价
        SimpleScaleTextView increaseTv = holder.findView(R.id.tv_increase);//涨幅
        // The percent sign is appended to getZdf as given, with no further formatting.
        increaseTv.setText(sprint.getZdf() + "%");
        // One color computed from the change value is applied to both price and change text, so
        // the two always match.
        int colorForValue = StockColors.getColorForValue(sprint.getZdf());
        increaseTv.setTextColor(colorForValue);
        priceTv.setTextColor(colorForValue);


        ((SimpleScaleTextView)holder.findView(R.id.tv_limit_up_gene)).setText(TextUtils.isEmpty(sprint.getDNA()) ?
                PriceFormatter.PLACEHOLDER : sprint.getDNA());//个股DNA、涨停DNA
        // Speed gets its own color from its own value, independent of the change color above.
        SimpleScaleTextView accelerationTv = holder.findView(R.id.tv_speed);//加速度（涨速）
        accelerationTv.setText(sprint.getZs() + "%");
        accelerationTv.setTextColor(StockColors.getColorForValue(sprint.getZs()));

        ((SimpleScaleTextView)holder.findView(R.id.tv_unusual_action)).setText(sprint.getSprintTypeText());//异动信息


        ((SimpleScaleTextView)holder.findView(R.id.tv_circulation_market_value)).setText(sprint.getAmtCirShareA());//流通市值

        // Rewritten on every bind because a recycled view would otherwise still carry its previous
        // row's position.
        holder.getItemView().setTag(position);
        holder.getItemView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A missing or non-Integer tag also ends here, so a view without a position tag never
        // reaches the listener.
        if (clickListener == null) return;
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof Integer)) return;
        int position = (int) tag;
        clickListener.onItemClick(v, position);
    }

    public void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Exposes the row's scrollable container to TableItemTouchHelper through ContainerProvider;
     * the lookup happens once, when the holder is created.
     */
    static class LimitUpSprintViewHolder extends CommonViewHolder implements TableItemTouchHelper.ContainerProvider {

        private TableItemContainer container;

        private LimitUpSprintViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null if the inflated layout has no view with this id.
            container = itemView.findViewById(R.id.ll_scrollable_container);
        }

        @Override
        public TableItemContainer getContainer() {
            return container;
        }
    }
}
