/*
 * Shows a list of StockBar rows: the code in a text badge in place of the thumbnail image, the
 * name, a fans and posts line, an arrow, and an optional judge label chosen by the bar's type. The
 * click listener and the view-to-holder tag are attached once when a holder is created, and
 * onClick forwards the holder's current position to ItemClickListenerForRe before redrawing that
 * row. setItemClick must be called before any row is clicked, and the caller must follow
 * setDataList with a notify call.
 */
package com.elveza.android.gubainfo.recycleview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.gubainfo.network.bean.StockBar;
import com.elveza.android.gubalib.R;
import com.elveza.core.intl.text.LocaleResources;

import java.util.List;

public class GubaInfoRecyclerViewAdapterForIndividual extends RecyclerView.Adapter<GubaInfoRecyclerViewAdapterForIndividual.ViewHolder>
        implements View.OnClickListener {

    private LayoutInflater mInflater;
    private ItemClickListenerForRe mItemClick;

    private Context mContext;

    private String followText = "";
    private String postText = "";
    private String divideText = "";
    private String followUnit = "";
    private String postUnit = "";
    private String styleText = "";
    private String judgeText = "";

    private List<StockBar> dataList;

    public GubaInfoRecyclerViewAdapterForIndividual(Context context, List<StockBar> list) {
        this.mContext = context;
        this.dataList = list;
        mInflater = (LayoutInflater) mContext.getSystemService("");

        followText = LocaleResources.getString("");
        postText = LocaleResources.getString("");
        divideText = "";
        followUnit = LocaleResources.getString("");
        postUnit = LocaleResources.getString("");
    }

    public void setDataList(List<StockBar> dataList) {
        this.dataList = dataList;
    }

    @Override
    public GubaInfoRecyclerViewAdapterForIndividual.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), R.layout.item_gubaindo_recyclerveiw_stockbar, null);
        ViewHolder holder = new ViewHolder(inflate);
        // viewType is always 0 here because getItemViewType defers to the default, so myPosition
        // starts at 0 and passes the check in onClick.
        holder.myPosition = viewType;
        holder.itemView.setOnClickListener(this);
        // Because the listener is set here rather than in onBindViewHolder, recycled holders keep
        // it; onClick reads the position at click time.
        holder.itemView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StockBar stockBar = dataList.get(position);
        // The image thumbnail is always hidden and the code text is shown in its place.
        holder.thumbImage.setVisibility(View.GONE);
        holder.txtGubaPic.setVisibility(View.VISIBLE);
        holder.txtGubaPic.setText(stockBar.getCode());
        holder.titleText.setText(stockBar.getName());

        // Reads label, fan count, unit, divider, label, post count, unit; e.g. 120 fans and 8
        // posts give followText + 120 + followUnit + divideText + postText + 8 + postUnit.
        holder.followText.setText(followText + stockBar.getFansCount() + followUnit + divideText + postText
                + stockBar.getPostCount() + postUnit);
        holder.arrowView.setVisibility(View.VISIBLE);

        // All three branches set styleText to GONE; a search type equal to neither comparison
        // string is also written into it while it stays hidden.
        if (stockBar.getStockbaSearchType() != null) {
            if (TextUtils.equals(stockBar.getStockbaSearchType(), LocaleResources.getString("")) ||
                    TextUtils.equals(stockBar.getStockbaSearchType(), LocaleResources.getString(""))) {
                holder.styleText.setVisibility(View.GONE);
            } else {
                holder.styleText.setVisibility(View.GONE);
                holder.styleText.setText(stockBar.getStockbaSearchType());
            }
        } else {
            holder.styleText.setVisibility(View.GONE);
        }

        // Types 101 and 200 show judgeText with a label, types 100, 102, 103 and 201 hide it, and
        // any type of zero or below also shows a label.
        if (stockBar.getType() > 0) {
            switch (stockBar.getType()) {
                case 100: {
                    holder.judgeText.setVisibility(View.GONE);
                    break;
                }
                case 101: {
                    holder.judgeText.setVisibility(View.VISIBLE);
                    holder.judgeText.setText(LocaleResources.getString(""));
                    break;
                }
                case 102: {
                    holder.judgeText.setVisibility(View.GONE);
                    break;
                }
                case 103: {
                    holder.judgeText.setVisibility(View.GONE);
                    break;
                }
                case 200: {
                    holder.judgeText.setVisibility(View.VISIBLE);
                    holder.judgeText.setText(LocaleResources.getString(""));
                    break;
                }
                case 201: {
                    holder.judgeText.setVisibility(View.GONE);
                    break;
                }
                // Other positive types change nothing, so a recycled holder keeps the visibility
                // and text from its previous row.
                default: {
                    break;
                }
            }
        } else {
            holder.judgeText.setVisibility(View.VISIBLE);
            holder.judgeText.setText(LocaleResources.getString(""));
        }

    }


    @Override
    public int getItemCount() {
        // dataList must not be null.
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder.myPosition >= 0) {
            // Replaces the stored value with the holder's current layout position before reporting
            // it.
            holder.myPosition = holder.getPosition();
            mItemClick.itemClick(holder.myPosition);
            notifyItemChanged(holder.myPosition);
        }
    }

    public void setItemClick(ItemClickListenerForRe mClick) {
        this.mItemClick = mClick;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;
        public TextView txtGubaPic;
        public TextView titleText;
        public TextView followText;
        public ImageView arrowView;
        public TextView styleText;
        public TextView judgeText;

        public int myPosition;

        public ViewHolder(View itemView) {
            super(itemView);

            styleText = itemView.findViewById(R.id.tv_style);
            thumbImage = itemView.findViewById(R.id.item_stockbar_thumb);
            arrowView = itemView.findViewById(R.id.item_stockbar_arrow);
            titleText = itemView.findViewById(R.id.item_stockbar_title);
            followText = itemView.findViewById(R.id.item_stockbar_content);
            judgeText = itemView.findViewById(R.id.tv_judge);
            txtGubaPic = itemView.findViewById(R.id.txt_stockbar_thumb);
        }
    }


}
