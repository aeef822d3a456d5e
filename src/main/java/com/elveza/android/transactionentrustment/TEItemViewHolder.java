/*
 * Caches the name TextView of one order-type row, so TEAdapter can set its text and colour on each
 * bind without a view lookup.
 */
package com.elveza.android.transactionentrustment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.trade.R;

public class TEItemViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText;

    public TEItemViewHolder(@NonNull View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.tv_name);
    }
}
