/*
 * Shows recognized stocks as selectable rows with name, market code and a check icon. Selection
 * lives on each RecognizeStockWrap in the list passed to the constructor, which is held by
 * reference, not copied. A tap flips the entry's flag, redraws the icon at once and then tells the
 * optional listener.
 */
package com.elveza.android.gubainfo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.gubainfo.network.bean.RecognizeStockWrap;
import com.elveza.android.gubalib.R;

import java.util.List;

import skin.lib.SkinManager;

public class RecognizeStockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<RecognizeStockWrap> mList;
    private RecognizeStockAdapter.OnItemClickListener mOnItemClickListener;

    public RecognizeStockAdapter(List<RecognizeStockWrap> list) {
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.guba_item_recognize_stock,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        // The holder is cast back to MyViewHolder, which onCreateViewHolder always returns.
        holder.bindData(mList.get(i),i);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after super(itemView) has stored itemView, so these lookups
         * already see the inflated row.
         */
        ImageView imgSelected = findViewById(R.id.img_selected);
        TextView txtName = findViewById(R.id.txt_name);
        TextView txtCode = findViewById(R.id.txt_code);

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindData(final RecognizeStockWrap data, final int position) {
            txtName.setText(format(data.getStockInfoPo().getName()));
            txtCode.setText(data.getStockInfoPo().getCodeWithMarket());
            setSelected(data);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.setSelected(!data.isSelected());
                    setSelected(data);

                    if (mOnItemClickListener != null) {
                        // The position is the one captured at bind time, not re-read at tap time.
                        mOnItemClickListener.onClick(v, data, position);
                    }
                }
            });
        }

        private void setSelected(RecognizeStockWrap data) {
            if (data.isSelected()) {
                // The selected icon id goes through SkinManager first, while the unchecked icon id
                // is used as is.
                imgSelected.setImageResource(SkinManager.getInstance().getId(R.drawable.guba_recognize_selected));
            } else {
                imgSelected.setImageResource(R.drawable.guba_recognize_unchecked);
            }
        }

        <T> T findViewById(int id) {
            return (T) itemView.findViewById(id);
        }

    }

    private static String format(String s) {
        // TextUtils.isEmpty treats null like "", and both show as "--".
        return TextUtils.isEmpty(s) ? "--" : s;
    }


    public interface OnItemClickListener {
        void onClick(View v, RecognizeStockWrap data, int position);
    }

}
