/*
 * Inflates the simple-mode layout for one special-topic page, finds its header, carousel ad view
 * and bottom tip bar, and sets up the carousel before any data arrives. Subclasses supply
 * loadData, which runs only from onActivityCreated, after onCreateView has filled the header,
 * adView and bottomLayout fields, so implementations can bind to those fields directly.
 */
package com.elveza.android.berlin.fragment.special;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.berlin.R;

/**
 * 专题子item Fragment简易模式
 */
public abstract class AbsSpecialSimpleFragment extends HomeSpecialBaseFragment{

    protected HomeSpecialHeaderLayout header;
    protected HomeSpecialBottomLayout bottomLayout;
    protected CarouseAdView adView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_special_simple, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    public void initViews(View rootView){
        header = rootView.findViewById(R.id.home_special_simple_header);
        adView = rootView.findViewById(R.id.ad_view);
        bottomLayout = rootView.findViewById(R.id.bottom_layput);
        adView.setInterceptors(null);
        adView.setFlipInterval(8000);
        adView.setPointResNormal(R.drawable.point_normal_ad);
        adView.setPointResSelected(R.drawable.point_selected_ad);
        adView.setDefaultResId(R.color.em_skin_color_122);
    }

    /**
     * Called from each onActivityCreated. Implementations fetch their data and bind it to header,
     * adView and bottomLayout.
     */
    public abstract void loadData();


}
