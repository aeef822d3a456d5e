/*
 * Renders the stocks of the 290-style block as a horizontal, scrollable row of cards. The inflated
 * layout supplies a RecyclerView. showDataView creates the adapter on the first call, and later
 * calls only update the trading flag and request a full rebind. For each card the adapter measures
 * the name, code and price text to choose a card width capped at maxWidth, then gives the name
 * either a weighted, auto-sized layout or a plain wrap-content layout. The price line shows a
 * quote while trading and a pay and currency string otherwise.
 */
package com.elveza.android.berlin.fragment.special.hiddenstock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.special.HomeSpecialGradientTextView;
import com.elveza.android.berlin.util.SpecialStockUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.sdk.home.bean.special.SpecialResp;

import java.util.List;

public class OverHiddenStockItemView extends ConstraintLayout implements OverStockItemView {
    private RecyclerView recyclerView;
    /**
     * Created lazily in showDataView and kept for every later refresh.
     */
    private ItemAdapter adapter;

    public OverHiddenStockItemView(Context context) {
        super(context);
        // Inflating into this attaches the layout's children to this ConstraintLayout, so initView
        // can find R.id.rv right after.
        LayoutInflater.from(context).inflate(R.layout.special_over_hidden_stock_item, this);
        initView();
    }

    public void initView() {
        recyclerView = findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // No first or last divider, with 10dp offsets converted to pixels for the current density,
        // so gaps appear only between cards.
        LinearLayoutItemDecoration itemDecoration = new LinearLayoutItemDecoration(0);
        itemDecoration.setShowLastDivider(false);
        itemDecoration.setShowFirstDivider(false);
        int interval = DensityUtil.dpToPx(10.0F);
        itemDecoration.setOffsets(interval, interval);
        recyclerView.addItemDecoration(itemDecoration);

        // Turning off change animations keeps cards from cross-fading each time
        // notifyDataSetChanged rebinds them on a price update.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void showDataView(boolean trading, List<SpecialResp.HiddenStockItem> data) {
        // Null data leaves the row as it was; an empty list is still handed to the adapter.
        if (data == null) {
            return;
        }
        // setTrading runs before the adapter is attached because bindItem, measureWidth and
        // updatePrice all read the flag.
        if (adapter == null) {
            adapter = new ItemAdapter();
            adapter.setTrading(trading);
            adapter.setDataList(data);
            recyclerView.setAdapter(adapter);
        } else {
            // The adapter keeps the list it got on the first call, so new prices reach the cards
            // only through changes made to that same list object.
            adapter.setTrading(trading);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The view fields are overwritten on every bind and point only at the holder currently being
     * bound, so updatePrice must run right after they are looked up.
     */
    private static class ItemAdapter extends SimpleRecyclerAdapter {
        private ConstraintLayout container;
        private AppCompatTextView nameView;
        private AppCompatTextView codeView;
        private HomeSpecialGradientTextView priceView;

        /**
         * Set by setTrading from the block's trading state; it chooses which price text is both
         * shown and measured.
         */
        private boolean trading = false;
        /**
         * Upper bound for a card's width: 300dp in pixels.
         */
        private final int maxWidth = DensityUtil.dpToPx(300.0F);
        /**
         * Dimensions are read once, through the application context, when the adapter is created.
         */
        private final int contentMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_item_content_left_right_margin);
        private final int priceLeftMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_stock_price_left_margin);
        private final int nameTextSize = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_item_name_text_size);
        /**
         * Written by measureWidth and read later in the same bindItem call; false when the price
         * text is wider than name, code and gap together.
         */
        private boolean fitsOneLine = true;

        @Override
        public void onFillItemView(CommonViewHolder holder, Object item, int position) {
            bindItem(holder, (SpecialResp.HiddenStockItem) item, position);
        }

        @Override
        public int onGetItemLayoutId() {
            return R.layout.special_over_hidden_stock_item_item;
        }

        public void bindItem(CommonViewHolder holder, SpecialResp.HiddenStockItem item, int position) {
            container = (ConstraintLayout) holder.findView(R.id.item_container_cl);
            nameView = (AppCompatTextView) holder.findView(R.id.tv_name);
            codeView = (AppCompatTextView) holder.findView(R.id.tv_code);
            priceView = (HomeSpecialGradientTextView) holder.findView(R.id.tv_price);

            // Measuring happens before the branch below because it refreshes fitsOneLine for this
            // item.
            int width = (int) measureWidth(nameView, codeView, priceView, item);
            RecyclerView.LayoutParams containerLp = (RecyclerView.LayoutParams) container.getLayoutParams();
            ConstraintLayout.LayoutParams nameParams = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
            ConstraintLayout.LayoutParams codeParams = (ConstraintLayout.LayoutParams) codeView.getLayoutParams();
            containerLp.width = width;
            containerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            container.setLayoutParams(containerLp);
            // Only a card clipped to maxWidth whose name and code line is the wider one gets a
            // zero-width, weighted name with uniform auto-size, so a long name shrinks into the
            // space left. Every other card shows the name at its normal size, wrapping its
            // content.
            if (width == maxWidth && fitsOneLine) {
                nameParams.horizontalWeight = 1f;
                nameParams.width = 0;
                nameParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                TextViewCompat.setAutoSizeTextTypeWithDefaults(nameView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

                codeParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                codeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                nameParams.horizontalWeight = 0f;
                nameParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                nameParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                TextViewCompat.setAutoSizeTextTypeWithDefaults(nameView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);

                codeParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                codeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            nameView.setText(item.getName());
            // The code is joined with the market flag by a dot; this is the same string
            // measureWidth measured.
            codeView.setText(SpecialStockUtil.joinWithDot(item.getCode(), item.getMarketFlag()));
            updatePrice(trading, item);

            // The listener captures this item and is set again on every bind, so a recycled holder
            // opens the stock it currently shows.
            holder.getItemView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpecialStockUtil.openStockActivity(v.getContext(), item.getCode(), item.getName());
                }
            });
        }

        @Override
        public void onUpdateItemView(CommonViewHolder holder, int position, Object data) {
            // Only the price text of a card already bound is refreshed. The price view is looked
            // up again because the field may still point at another holder, and data that is not a
            // HiddenStockItem is ignored.
            if (data == null) {
                return;
            }
            if (data instanceof SpecialResp.HiddenStockItem) {
                SpecialResp.HiddenStockItem item = (SpecialResp.HiddenStockItem) data;
                priceView = (HomeSpecialGradientTextView) holder.findView(R.id.tv_price);
                updatePrice(trading, item);
            }
        }

        public void setTrading(boolean trading) {
            this.trading = trading;
        }

        /**
         * While trading, shows the formatted quote, colored by the parent change and given a
         * gradient from the last-sale change; otherwise shows pay and currency in a fixed skin
         * color. The caller must set priceView first.
         */
        private void updatePrice(boolean trading, SpecialResp.HiddenStockItem item) {
            if (item == null) {
                return;
            }
            if (trading) {
                priceView.setText(SpecialStockUtil.formatHiddenStock(item));
                priceView.setTextColor(SpecialStockUtil.getChangeColor(item.getParentChg()));
                priceView.setLinearGradientColor(SpecialStockUtil.getChangeColorOrZero(item.getChangeLastSaleValue()));
            } else {
                priceView.setText(SpecialStockUtil.formatStockInfo(LocaleResources.getString(""),
                        item.getPay(), item.getCurrency()));
                priceView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_112));
            }
        }

        /**
         * 计算条目宽度，最大不超过maxWidth
         */
        private float measureWidth(AppCompatTextView nameView, AppCompatTextView codeView, AppCompatTextView priceView, SpecialResp.HiddenStockItem item) {
            // A null item gives width 0.
            if (item == null) {
                return 0;
            }
            // Reset on each call so one card's result does not carry over to the next.
            fitsOneLine = true;
            // The name is measured at nameTextSize rather than the recycled view's current size,
            // which auto-size may have shrunk.
            float nameWidth = SpecialStockUtil.measureTextWithSize(item.getName(), nameView.getPaint(), nameTextSize);
            float codeWidth = SpecialStockUtil.measureText(SpecialStockUtil.joinWithDot(item.getCode(), item.getMarketFlag()), codeView.getPaint());
            // Measures exactly the text updatePrice will display for the current trading flag.
            float priceWidth = SpecialStockUtil.measureText(trading ?
                            SpecialStockUtil.formatHiddenStock(item) :
                            SpecialStockUtil.formatStockInfo(LocaleResources.getString(""),
                                    item.getPay(), item.getCurrency()),
                    priceView.getPaint());

            // Name and code share one line with priceLeftMargin between them, and the wider of
            // that line and the price line wins. Example: name 120 + code 60 + gap 10 = 190. A
            // price of 150 keeps 190 and fitsOneLine true; a price of 220 takes 220 and sets it
            // false.
            float requireWidth = nameWidth + codeWidth + priceLeftMargin;
            if (requireWidth < priceWidth) {
                requireWidth = priceWidth;
                fitsOneLine = false;
            }
            // Adds both side margins plus one pixel: with contentMargin 16, 190 becomes 223. Any
            // result above maxWidth is returned as maxWidth, which bindItem compares against.
            requireWidth = requireWidth + (2 * contentMargin + 1);
            if (requireWidth > maxWidth) {
                return maxWidth;
            }
            return requireWidth;
        }
    }
}
