/*
 * Shows one stock row: an optional portrait, the name, the code joined with its market flag, and a
 * price area whose hint and text depend on whether trading is open. Before binding, measureWidth
 * estimates the row's total width and caps it at contentWidth. That capped result decides whether
 * the name or the price area gets the flexible weighted width. A click opens the stock page for
 * the last bound item.
 */
package com.elveza.android.berlin.fragment.special.hiddenstock;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.special.HomeSpecialGradientTextView;
import com.elveza.android.berlin.util.SpecialStockUtil;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.sdk.home.bean.special.SpecialResp;

public class OneHiddenStockItemView extends ConstraintLayout implements View.OnClickListener, StockItemView {

    private LinearLayout nameLayout;
    private RoundedImageView portrait;
    private AppCompatTextView nameText;
    private AppCompatTextView codeText;
    private LinearLayout priceLayout;
    private AppCompatTextView priceHintText;
    private HomeSpecialGradientTextView priceText;
    /**
     * References to the name and price layouts' params, changed in place on each bind to swap
     * which side stretches.
     */
    private ConstraintLayout.LayoutParams nameParams;
    private ConstraintLayout.LayoutParams priceParams;

    /**
     * Last bound item, used by onClick; it is null until showDataView runs, so earlier clicks do
     * nothing.
     */
    private SpecialResp.HiddenStockItem item;

    private final int leftRightMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_item_content_left_right_margin);
    /**
     * Width budget for the row. Example: a 1080 px screen, a 48 px margin and 60 dp at density 3
     * (180 px) give 852 px.
     */
    private final int contentWidth = DensityUtil.getScreenWidth() - leftRightMargin - DensityUtil.dpToPx(60);
    private final int bigImgHeight = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_img_height_big);
    private final int stockImgRightMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_stock_img_right_margin);
    private final int imgRightMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_stock_img_right_margin);
    private final int nameTextSize = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_item_name_text_size);

    public OneHiddenStockItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.special_one_hidden_stock_item, this);
        initView();
    }

    @Override
    public void onClick(View v) {
        if (null == item) {
            return;
        }
        SpecialStockUtil.openStockActivity(v.getContext(), item.getCode(), item.getName());
    }

    public void initView() {
        setOnClickListener(this);
        nameLayout = findViewById(R.id.ll_name);
        priceLayout = findViewById(R.id.ll_price);
        nameParams = (LayoutParams) nameLayout.getLayoutParams();
        priceParams = (LayoutParams) priceLayout.getLayoutParams();
        portrait = findViewById(R.id.img);
        nameText = findViewById(R.id.tv_name);
        codeText = findViewById(R.id.tv_code);
        priceHintText = findViewById(R.id.tv_price_hint);
        priceText = findViewById(R.id.tv_price);
    }

    @Override
    public void showDataView(boolean isSssr, boolean isTrading, SpecialResp.HiddenStockItem hiddenStockItem) {
        if (null == hiddenStockItem) {
            return;
        }
        this.item = hiddenStockItem;

        //是否超出指定宽度
        if (measureWidth(isTrading, hiddenStockItem) == contentWidth) {
            // Overflow case: the name takes the leftover width (0 width with weight 1) and its
            // text auto-sizes down uniformly, while the price keeps its natural width.
            nameParams.width = 0;
            nameParams.horizontalWeight = 1;
            nameParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;

            TextViewCompat.setAutoSizeTextTypeWithDefaults(nameText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

            priceParams.horizontalWeight = 0;
            priceParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            priceParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        } else {
            // Fits case: the name keeps its natural size with auto-sizing off, and the price area
            // stretches to fill the rest.
            nameParams.horizontalWeight = 0;
            nameParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            nameParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;

            TextViewCompat.setAutoSizeTextTypeWithDefaults(nameText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);

            priceParams.width = 0;
            priceParams.horizontalWeight = 1;
            priceParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        }
        nameText.setText(hiddenStockItem.getName());

        String portraitUrl = hiddenStockItem.getPortraitUrl();
        // Without a portrait url the image is hidden, which matches measureWidth counting image
        // width only for a non-empty url.
        if (StringUtils.isEmpty(portraitUrl)) {
            portrait.setVisibility(View.GONE);
        } else {
            portrait.setVisibility(View.VISIBLE);
            ImageLoader.load(Uri.parse(portraitUrl), portrait);
        }

        codeText.setText(SpecialStockUtil.joinWithDot(hiddenStockItem.getCode(), hiddenStockItem.getMarketFlag()));

        bindPrice(isSssr, isTrading, hiddenStockItem);

    }

    private void bindPrice(boolean isSssr, boolean isTrading, SpecialResp.HiddenStockItem hiddenStockItem) {
        if (null == hiddenStockItem) {
            return;
        }
        // While trading, the hint depends on isSssr and the formatted hidden-stock price is
        // colored by parent change, with a gradient from the last-sale change. Otherwise a fixed
        // hint shows the formatted pay and currency in a fixed color resource.
        if (isTrading) {
            //交易中
            priceHintText.setText(LocaleResources.getString(isSssr ? "ylaqgd" : "ozmrcw"));
            priceText.setText(SpecialStockUtil.formatHiddenStock(hiddenStockItem));
            priceText.setTextColor(SpecialStockUtil.getChangeColor(hiddenStockItem.getParentChg()));
            priceText.setLinearGradientColor(SpecialStockUtil.getChangeColorOrZero(hiddenStockItem.getChangeLastSaleValue()));
        } else {
            priceHintText.setText(LocaleResources.getString("wlumec"));
            priceText.setText(SpecialStockUtil.formatStockInfo("", hiddenStockItem.getPay(), hiddenStockItem.getCurrency()));
            priceText.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_66_1));
        }
    }

    private float measureWidth(boolean isTrading, SpecialResp.HiddenStockItem item) {
        if (null == item) {
            return 0;
        }
        // Portrait space is the big image height plus its right margin, or 0 without a url.
        float imageWidth = !StringUtils.isEmpty(item.getPortraitUrl()) ? bigImgHeight + stockImgRightMargin : 0;

        // The name is measured with the configured name text size passed explicitly, and the code
        // with its paint as it stands.
        float nameWidth = SpecialStockUtil.measureTextWithSize(item.getName(), nameText.getPaint(),nameTextSize);
        float codeWidth = SpecialStockUtil.measureText(
                SpecialStockUtil.joinWithDot(item.getCode(), item.getMarketFlag()), codeText.getPaint());

        // Only the wider of name and code counts, plus the right margin.
        nameWidth = nameWidth > codeWidth ? nameWidth + imgRightMargin : codeWidth + imgRightMargin;

        float priceWidth = isTrading ?
                SpecialStockUtil.measureText(LocaleResources.getString("ozmrcw"), priceHintText.getPaint())
                        + SpecialStockUtil.measureText(SpecialStockUtil.formatHiddenStock(item), priceText.getPaint()) :
                SpecialStockUtil.measureText(LocaleResources.getString("wlumec"), priceHintText.getPaint()) +
                        SpecialStockUtil.measureText(
                                SpecialStockUtil.formatStockInfo("", item.getPay(), item.getCurrency()), priceText.getPaint());

        // Example: image 40+8, name 500 px plus margin 8, price hint 60 plus price 300 gives
        // 48+508+360+1 = 917. That is above 852, so 852 is returned and the overflow branch runs.
        // With a 200 px name the total is 617 and is returned as is.
        float textTotalSize = imageWidth + nameWidth + priceWidth + 1;
        return textTotalSize > contentWidth ? contentWidth : textTotalSize;
    }

}
