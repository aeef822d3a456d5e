/*
 * RecyclerView adapter that shows a list of strings as text rows, converting each string to
 * half-width characters before display.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.base.R;
import com.elveza.android.util.WidthConverter;

import java.util.List;

public class WarnADDialogListAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    /**
     * Held by reference, so any change to it needs a notify from the caller.
     */
    private List<String> items;

    static class ItemHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        public ItemHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.item_text);
        }

        private void setText(String text){
            // Null entries show as empty text rather than reaching the converter.
            if(text == null){
                text = "";
            }
            textView.setText(WidthConverter.toHalfWidth(text));
        }
    }

    public WarnADDialogListAdapter(Context context, List<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one view type exists, so every holder is an ItemHolder, which the cast in
        // onBindViewHolder relies on.
        return new ItemHolder(this.inflater.inflate(R.layout.item_warnad_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder)holder;
        itemHolder.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
