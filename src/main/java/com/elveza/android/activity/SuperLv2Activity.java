package com.elveza.android.activity;

import android.content.Intent;
import android.view.View;

import com.elveza.android.stock.R;

/**
 * The Level-2 screen of a stock upright: the same queues, deals and trade buttons as
 * {@link HorizontalSuperLv2Activity}; its switch button turns to the landscape screen and back
 * closes it.
 */
public class SuperLv2Activity extends HorizontalSuperLv2Activity {

    @Override
    public void handleClickEvent(View view) {
        if (view.getId() == R.id.switch_btn) {
            Intent intent = new Intent(this, HorizontalSuperLv2Activity.class);
            intent.putExtra("stock", getIntent().getSerializableExtra("stock"));
            startActivity(intent);
            finish();
            return;
        }
        super.handleClickEvent(view);
    }

    /**
     * Already upright: leaving closes the screen.
     */
    @Override
    public void returnToSuperLv2() {
        finish();
    }

}
