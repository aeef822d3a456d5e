/*
 * Builds a text box and a save button in code for the stock passed in the intent. The box is
 * pre-filled with the stored remark, and saving writes the trimmed text back and closes with
 * RESULT_OK.
 */
package com.elveza.android.stockdetail.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stockdetail.chart.RemarkTagHelper;
import com.elveza.stock.bean.Stock;

/**
 * Lets the user write a remark on a stock (extra "stock"); saving stores it with
 * {@link RemarkTagHelper} and returns RESULT_OK, so the stock page shows the remark tag.
 */
public class RemarkActivity extends BaseActivity {
    private Stock stock;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stock = (Stock) getIntent().getSerializableExtra("stock");
        // Without a stock there is no code to store the remark under, so the screen closes at
        // once.
        if (stock == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(this);
        editText.setMinLines(4);
        // The result is null when the stock has no remark yet, and then the box starts empty.
        String remark = RemarkTagHelper.getRemark(stock.getStockCodeWithMarket());
        if (remark != null) {
            editText.setText(remark);
            // Puts the cursor after the existing text so that typing continues the remark.
            editText.setSelection(remark.length());
        }
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> {
            // The text is trimmed before saving, and saving an empty or blank remark removes the
            // stock's stored remark.
            RemarkTagHelper.saveRemark(stock.getStockCodeWithMarket(), editText.getText().toString().trim());
            // The result is set before finish so that the caller can refresh the remark tag.
            setResult(RESULT_OK);
            finish();
        });
        root.addView(save, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
