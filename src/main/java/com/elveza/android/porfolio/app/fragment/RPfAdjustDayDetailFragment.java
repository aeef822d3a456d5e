package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;

/**
 * The trades of one stock on one day in a real portfolio of a user ("uid").
 */
public class RPfAdjustDayDetailFragment extends CPfAdjustDayDetailFragment {
    private String uid;

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        uid = bundle.getString("uid");
    }

    public String getUid() {
        return uid;
    }
}
