/*
 * Shows one new-stock item in a fixed-width cell of a multi-column row: a portrait image, the
 * name, the price and the currency. The width is the screen width minus the margins and the
 * operate area, divided by the column count. showDataView sizes the cell and splits the spare
 * width between the name and the LinearLayout container. It then fills in the texts and shows or
 * hides the portrait depending on whether an image URL is present.
 */
package com.elveza.android.berlin.fragment.special.newstock;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.elveza.android.berlin.R;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.sdk.home.bean.special.SpecialResp;

public class TwoNewStockWithImgItemView extends ConstraintLayout implements NewStockDataView {

    private LinearLayout container;
    private RoundedImageView portraitView;
    private AppCompatTextView nameView;
    private AppCompatTextView priceHintView;
    private AppCompatTextView priceView;
    private AppCompatTextView currencyView;

    private ConstraintLayout.LayoutParams containerLayoutParams;
    private ConstraintLayout.LayoutParams nameLayoutParams;

    /**
     * Read from the application context by field initialisers, which run right after
     * super(context) and so before itemWidth is computed.
     */
    private final int operateWidth = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_new_stock_operate_width);
    private final int contentMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_item_content_left_right_margin);
    private final int operateMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_item_operate_margin);
    private final int newStockMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_item_new_stock_margin);

    private final int itemWidth;

    public TwoNewStockWithImgItemView(Context context) {
        this(context, 2);
    }

    /** An item of a row of the given number of columns. */
    protected TwoNewStockWithImgItemView(Context context, int columns) {
        super(context);
        // E.g. with 760 px left after margins, 2 columns give 380 px each and 3 columns give 253,
        // with the remainder dropped.
        itemWidth = (DensityUtil.getScreenWidth() - contentMargin * 2 - operateMargin - newStockMargin - operateWidth) / columns;
        LayoutInflater.from(context).inflate(R.layout.special_two_new_stock_with_img_item, this);
        initView();
    }

    public void initView() {
        container = findViewById(R.id.ll);
        portraitView = findViewById(R.id.img_1);
        nameView = findViewById(R.id.tv_name_1);
        priceHintView = findViewById(R.id.tv_price_hint_1);
        priceView = findViewById(R.id.tv_price_1);
        currencyView = findViewById(R.id.tv_currency_1);

        // Kept so that showDataView can change the weight and width of these children in place
        // without looking them up again.
        containerLayoutParams = (LayoutParams) container.getLayoutParams();
        nameLayoutParams = (LayoutParams) nameView.getLayoutParams();
    }

    @Override
    public void showDataView(SpecialResp.NewStockItem data) {
        if (data == null) {
            return;
        }

        float totalWidth = computeWidth(data);

        // This view needs a parent: getLayoutParams is set when it is added, so calling
        // showDataView before that fails on the width write.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) totalWidth;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);

        // For a non-null item, computeWidth gives itemWidth, so the name takes the spare width; in
        // the other branch the container takes it instead.
        if (totalWidth == itemWidth) {
            // name 占满剩余宽度并自动缩放字号
            nameLayoutParams.width = 0;
            nameLayoutParams.horizontalWeight = 1;
            nameLayoutParams.height = LayoutParams.WRAP_CONTENT;
            // Uniform auto-size needs a bounded width, given here by width 0 with weight 1; the
            // else branch turns it off because WRAP_CONTENT has no bound.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(nameView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

            containerLayoutParams.horizontalWeight = 0;
            containerLayoutParams.width = LayoutParams.WRAP_CONTENT;
            containerLayoutParams.height = LayoutParams.WRAP_CONTENT;
        } else {
            // container 占满剩余宽度，name 按内容宽度显示
            nameLayoutParams.horizontalWeight = 0;
            nameLayoutParams.width = LayoutParams.WRAP_CONTENT;
            nameLayoutParams.height = LayoutParams.WRAP_CONTENT;
            TextViewCompat.setAutoSizeTextTypeWithDefaults(nameView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);

            containerLayoutParams.width = 0;
            containerLayoutParams.horizontalWeight = 1;
            containerLayoutParams.height = LayoutParams.WRAP_CONTENT;
        }

        nameView.setText(data.getName());
        // Price and currency go unformatted into separate views, unlike the code-only item view,
        // which formats them through SpecialStockUtil.
        priceView.setText(data.getPay());
        currencyView.setText(data.getCurrency());

        String imgUrl = data.getPortraitUrl();
        // Visibility is set in both branches because this view can be bound again with another
        // item; GONE also removes the portrait's space from the layout.
        if (StringUtils.isEmpty(imgUrl)) {
            portraitView.setVisibility(GONE);
        } else {
            portraitView.setVisibility(VISIBLE);
            ImageLoader.load(Uri.parse(imgUrl), portraitView);
        }
    }

    private float computeWidth(SpecialResp.NewStockItem item) {
        if (item == null) {
            return 0;
        }

        return itemWidth;
    }
}
