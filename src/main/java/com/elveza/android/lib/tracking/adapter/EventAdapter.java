/*
 * Shows tracked events in a RecyclerView, one text row per event, for the debug overlay.
 * updateEvents copies the given events into the adapter's own list and redraws every row.
 * onCreateViewHolder inflates a row, and onBindViewHolder labels it with its 1-based index and a
 * colour chosen from the event's trackType. A click on a row passes its position and event to the
 * listener given to setOnItemClickListener, if one is set.
 */
package com.elveza.android.lib.tracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own copy of the events, filled by updateEvents. Later changes to the caller's
     * list are not seen until the next update.
     */
    private List<AppTrackEventEntity.Event> events = new ArrayList<>();
    /**
     * Used both to inflate rows and to resolve the row colours.
     */
    private Context context;
    /**
     * May stay null, in which case row clicks do nothing.
     */
    private OnItemClickListener listener;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemHolder.
        bindEventItem((EventViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public EventAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Replaces the contents with a copy of the given events; both branches end with the same
     * contents. A null argument throws from addAll.
     */
    public void updateEvents(List<AppTrackEventEntity.Event> events) {
        if (this.events.size() > 0) {
            this.events.clear();
            this.events.addAll(events);
        } else {
            this.events.addAll(events);
        }
        this.notifyDataSetChanged();
    }

    /**
     * The second argument is the view type, not a position, and is not used. The row is inflated
     * with no parent.
     */
    public EventAdapter.EventViewHolder createItemHolder(ViewGroup viewGroup, int position) {
        return new EventViewHolder(LayoutInflater.from(this.context).inflate(R.layout.emtrack_layout_item_event, null));
    }

    public void bindEventItem(final EventAdapter.EventViewHolder holder, final int position) {
        final AppTrackEventEntity.Event event = this.events.get(position);
        // trackType "0" shows eventName (orange when eventTrackingType is "2", else white), "2"
        // the page name, "3" the tab name. Other values clear the row's text.
        if (event.trackType.equals("0")) {
            // Example: the first row (position 0) with eventName "login" reads
            // "1.eventName:login".
            holder.eventNameView.setText((position + 1) + ".eventName:" + event.eventName);
            if (event.eventTrackingType.equals("2")) {
                holder.eventNameView.setTextColor(this.context.getResources().getColor(R.color.emTrackColorOrange));
            } else {
                holder.eventNameView.setTextColor(this.context.getResources().getColor(R.color.emTrackColorWhite));
            }
        } else if (event.trackType.equals("2")) {
            holder.eventNameView.setText((position + 1) + ".pageName:" + event.currentPage);
            holder.eventNameView.setTextColor(this.context.getResources().getColor(R.color.emTrackColorGreen));
        } else if (event.trackType.equals("3")) {
            holder.eventNameView.setText((position + 1) + ".tabName:" + event.childPageName);
            holder.eventNameView.setTextColor(this.context.getResources().getColor(R.color.emTrackColorRed));
        } else {
            holder.eventNameView.setText("");
        }
        // The listener is set again on every bind and, when clicked, reads the list at the
        // position this bind received.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, events.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the events last copied in by updateEvents.
        return events == null ? 0 : events.size();
    }

    class EventViewHolder extends RecyclerView.ViewHolder{
        public TextView eventNameView;

        private EventViewHolder(View itemView) {
            super(itemView);
            // Looks up the row's text view once, so that binds do not search the row again.
            eventNameView = (TextView) itemView.findViewById(R.id.tv_eventName);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, AppTrackEventEntity.Event event);
    }
}
