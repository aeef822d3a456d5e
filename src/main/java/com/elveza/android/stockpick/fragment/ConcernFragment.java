/*
 * Shows a stock's concerned-themes and relevant-news segments, with one hint area that covers them
 * while data is loading, has failed or is empty. initViews runs from onCreateView and creates both
 * segments, registers them with the segment manager and binds the hint views, so every show method
 * works only after the view exists. showContent hides the hint area. showLoading, showHint and
 * showHotSpotHint instead hide both segments and the bottom divider, then choose which hint
 * children appear.
 */
package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.segment.ConcernedThemesSegment;
import com.elveza.android.stockpick.segment.RelevantNewsSegment;
import com.elveza.core.intl.text.LocaleResources;

public class ConcernFragment extends DsyFragment {
    private RelevantNewsSegment relevantNewsSegment;
    private ConcernedThemesSegment topicSegment;
    private OnHotSpotClickListener hotSpotListener;
    private LinearLayout hintLayout;
    private LinearLayout loadingLayout;
    private TextView hintText;
    private TextView hotSpotText;
    private View bottomDivider;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.invest_fragment_concern_layout, container, false);
        initViews(content);
        return content;
    }

    private void initViews(View contentView) {
        // Both segments get this fragment and its request model manager, and both are added to the
        // segment manager right after they are built.
        topicSegment = new ConcernedThemesSegment(this, contentView.findViewById(R.id.layout_concern_topic),
                getReqModelManager());
        getSegmentManager().add(topicSegment);

        relevantNewsSegment = new RelevantNewsSegment(this,
                contentView.findViewById(R.id.layout_concern_relevant_news),
                getReqModelManager(),
                0);
        getSegmentManager().add(relevantNewsSegment);

        hintLayout = contentView.findViewById(R.id.ll_hint);
        loadingLayout = contentView.findViewById(R.id.ll_page_loading);
        hintText = contentView.findViewById(R.id.tv_page_hint);
        hotSpotText = contentView.findViewById(R.id.tv_to_hot_spot);
        // The listener is read at click time, so setHotSpotListener works before or after the view
        // is created. With no listener set, taps do nothing.
        hotSpotText.setOnClickListener(v -> {
            if (hotSpotListener != null) {
                hotSpotListener.onHotSpotClick();
            }
        });
        bottomDivider = contentView.findViewById(R.id.v_bottom_divider);
    }

    /**
     * Passes modelCode straight to the news segment. This does not make the segment visible;
     * showContent does that.
     */
    public void showRelevantNews(String modelCode) {
        relevantNewsSegment.loadForStock(modelCode);
    }

    public void showLoading() {
        hintLayout.setVisibility(View.VISIBLE);
        topicSegment.hide();
        relevantNewsSegment.hide();
        bottomDivider.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.VISIBLE);
        hotSpotText.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
    }

    public void showContent() {
        hintLayout.setVisibility(View.GONE);
        topicSegment.show();
        relevantNewsSegment.show();
        bottomDivider.setVisibility(View.VISIBLE);
    }

    public void showHint(String hint) {
        hintLayout.setVisibility(View.VISIBLE);
        topicSegment.hide();
        relevantNewsSegment.hide();
        bottomDivider.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.GONE);
        hotSpotText.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);

        hintText.setText(hint);
        // Tapping the hint area retries the load by switching to the loading state and asking only
        // the themes segment for data.
        hintLayout.setOnClickListener(v -> {
            // The visibility check stops extra taps from starting another request while a retry is
            // still loading.
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                showLoading();
                topicSegment.requestData();
            }
        });
    }

    public void showHotSpotHint() {
        hintLayout.setVisibility(View.VISIBLE);
        topicSegment.hide();
        relevantNewsSegment.hide();
        bottomDivider.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.GONE);
        hotSpotText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);

        hintText.setText(LocaleResources.getString(""));
        // Clears any click listener on hintText itself. Taps on the hot-spot text still go through
        // the listener that initViews set on hotSpotText.
        hintText.setOnClickListener(null);
    }

    public void setHotSpotListener(OnHotSpotClickListener listener) {
        hotSpotListener = listener;
    }

    public interface OnHotSpotClickListener {
        void onHotSpotClick();
    }
}
