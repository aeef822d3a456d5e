/*
 * Shows one new-stock item (name, code and price) in a fixed-width cell of a multi-column row. The
 * cell width is the screen width minus the margins and the operate area, split evenly across the
 * columns. showDataView applies that width to this view and then chooses whether the name or the
 * code child fills the remaining space. Subclasses can pass another column count through the
 * protected constructor.
 */
package com.elveza.android.berlin.fragment.special.newstock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.util.SpecialStockUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.sdk.home.bean.special.SpecialResp;

public class TwoNewStockItemView extends ConstraintLayout implements NewStockDataView {

    private AppCompatTextView nameView;
    private AppCompatTextView codeView;
    private AppCompatTextView priceView;

    private ConstraintLayout.LayoutParams nameLayoutParams;
    private ConstraintLayout.LayoutParams codeLayoutParams;

    /**
     * Read from the application context; field initialisers run right after super(context), so
     * these are already set when the constructor computes itemWidth.
     */
    private final int operateWidth = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_new_stock_operate_width);
    private final int contentMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_item_content_left_right_margin);
    private final int operateMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_item_operate_margin);
    private final int newStockMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_item_new_stock_margin);

    private final int itemWidth;

    /**
     * When false, showDataView takes the other branch, where the code child takes the spare width
     * and the name keeps its natural size.
     */
    private boolean autoSizeNameEnabled = true;

    public TwoNewStockItemView(Context context) {
        this(context, 2);
    }

    /** An item of a row of the given number of columns. */
    protected TwoNewStockItemView(Context context, int columns) {
        super(context);
        // Example: screen 1080 px, contentMargin 40, operateMargin 20, newStockMargin 20 and
        // operateWidth 200 give (1080 - 80 - 20 - 20 - 200) / 2 = 380; integer division drops any
        // remainder.
        itemWidth = (DensityUtil.getScreenWidth() - contentMargin * 2 - operateMargin - newStockMargin - operateWidth) / columns;
        LayoutInflater.from(context).inflate(R.layout.special_two_new_stock_item, this);
        initView();
    }

    public void initView() {
        nameView = findViewById(R.id.tv_name);
        codeView = findViewById(R.id.tv_code);
        nameLayoutParams = (LayoutParams) nameView.getLayoutParams();
        codeLayoutParams = (LayoutParams) codeView.getLayoutParams();
        priceView = findViewById(R.id.tv_price);
    }

    @Override
    public void showDataView(SpecialResp.NewStockItem data) {
        if (data == null) {
            return;
        }

        float totalWidth = computeWidth(data);

        // getLayoutParams is set only once this view has been added to a parent, so showDataView
        // must be called after that.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) totalWidth;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);

        // computeWidth returns itemWidth for any non-null item, so the choice turns on
        // autoSizeNameEnabled; the int widens to float exactly for pixel-sized values.
        if (totalWidth == itemWidth && autoSizeNameEnabled) {
            // name 占满剩余宽度并自动缩放字号
            nameLayoutParams.width = 0;
            nameLayoutParams.horizontalWeight = 1;
            nameLayoutParams.height = LayoutParams.WRAP_CONTENT;
            // Auto-size needs a bounded width, which width 0 with weight 1 supplies; the other
            // branch turns it off because WRAP_CONTENT gives no bound to fit.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(nameView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

            codeLayoutParams.horizontalWeight = 0;
            codeLayoutParams.width = LayoutParams.WRAP_CONTENT;
            codeLayoutParams.height = LayoutParams.WRAP_CONTENT;
        } else {
            // code 占满剩余宽度，name 按内容宽度显示
            nameLayoutParams.horizontalWeight = 0;
            nameLayoutParams.width = LayoutParams.WRAP_CONTENT;
            nameLayoutParams.height = LayoutParams.WRAP_CONTENT;
            TextViewCompat.setAutoSizeTextTypeWithDefaults(nameView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);

            codeLayoutParams.width = 0;
            codeLayoutParams.horizontalWeight = 1;
            codeLayoutParams.height = LayoutParams.WRAP_CONTENT;
        }

        // The child params above were edited in place, and the layout pass requested by
        // setLayoutParams and setText applies them.
        nameView.setText(data.getName());

        codeView.setText(SpecialStockUtil.joinWithDot(data.getCode(), data.getMarketFlag()));

        priceView.setText(SpecialStockUtil.formatPrice(LocaleResources.getString(""), data.getPay(), data.getCurrency()));
    }

    /**
     * Returns 0 for a null item and itemWidth otherwise; showDataView has already returned on
     * null.
     */
    private float computeWidth(SpecialResp.NewStockItem item) {
        if (item == null) {
            return 0;
        }

        return itemWidth;
    }
}
