/*
 * Lists relevant stocks as a name and a change-ratio text coloured by how that text begins.
 * Tapping a row opens StockActivity with the tapped Stock and a NearStockManager built from every
 * row. setStocks stores the caller's list, and getView fills rows from it. The first parent seen
 * in getView supplies the context used to start the activity.
 */
package com.elveza.android.stocktable.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.RelevantStock;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.ViewHolderUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class RelevantStockAdapter extends BaseAdapter {

    private List<RelevantStock> relevantStocks;
    /**
     * Captured from the first parent passed to getView; a click launches the activity only when it
     * is an Activity.
     */
    private Context context;

    @Override
    public Object getItem(int position) {
        return getStockAt(position);
    }


    public void setStocks( List<RelevantStock> stocks ){
        // Stores the reference and does not notify observers.
        relevantStocks = stocks;
    }

    @Override
    public int getCount() {
        return relevantStocks==null ? 0 : relevantStocks.size();
    }

    public RelevantStock getStockAt(int position) {
        // Out-of-range positions give null; this check reads the list's size, so the list must
        // have been set.
        if( position >= 0 && position < relevantStocks.size() ){
            return relevantStocks.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)  {
        if (context == null)
            context = parent.getContext();
        View resultView;
        if( convertView == null ){
            resultView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_relevant_bk , parent , false );
        }else{
            resultView = convertView;
        }
        // A new listener is set on each bind and captures this bind's position, so a recycled row
        // opens the stock it currently shows.
        resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelevantStock clickItem = getStockAt(position);
                // A position that is no longer in range, for example after the list was replaced,
                // makes the click do nothing.
                if (clickItem == null) return;
                if (context instanceof Activity){
                    // Every non-null row is added in list order, so the tapped stock's neighbours
                    // can be reached from the opened page; the tapped position then becomes the
                    // manager's current index and selects the Stock sent as "stock".
                    NearStockManager manager = NearStockManager.newInstance();
                    int size = getCount();
                    for (int index=0; index<size; index++){
                        RelevantStock item = getStockAt(index);
                        if (item == null) continue;
                        manager.add(item.getCodeWithMarket(), item.getName());
                    }
                    manager.setCurrentPosition(position);
                    Stock st = manager.getStockAt(position);
                    if (null==st) return;
                    Intent i = new Intent();
                    i.setClassName(context, "com.elveza.android.activity.StockActivity");
                    i.putExtra("stock", st);
                    i.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
                    context.startActivity(i);
                }
            }
        });
        TextView tvName = (TextView) ViewHolderUtil.get( resultView , R.id.bkName );
        TextView tvRate = (TextView) ViewHolderUtil.get( resultView , R.id.bkRate );
        RelevantStock s = getStockAt( position );
        // For a missing row the recycled view keeps its old name and rate text.
        if( s == null ){
            return resultView;
        }

        tvName.setText(s.getName());
        String rate = s.getDisplayChangeRatio();
        tvRate.setText(rate);
        // A rate text beginning with "0.00" or equal to the placeholder gets the neutral skin
        // colour, a leading minus the fall colour, and anything else the rise colour: "-1.25%"
        // falls, "0.00%" is neutral, "3.10%" rises.
        if( rate.startsWith( "0.00") || rate.equals( PriceFormatter.PLACEHOLDER ) ){
            tvRate.setTextColor( ResourceUtil.getColor( R.color.em_skin_color_12 ) );
        }else if( rate.startsWith( "-" ) ){
            tvRate.setTextColor( ResourceUtil.getColor( SkinColorPairs.changeTextColor.getFall() ) );
        }else{
            tvRate.setTextColor( ResourceUtil.getColor( SkinColorPairs.changeTextColor.getRise() ) );
        }
        return resultView;
    }

}
