package com.elveza.android.portfolio;

import android.content.Intent;

import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.fragment.PfDetailFragment;
import com.elveza.android.util.AppContextHolder;

/**
 * Intents into a portfolio's detail page for other modules, by the portfolio flag (0 virtual,
 * 1 real, 2 contest) and the portfolio id.
 */
public final class ZuheStockIntents {

    private ZuheStockIntents() {
    }

    public static Intent createIntent(int zuheflag, String pfId) {
        int type = zuheflag >= 0 && zuheflag <= 2 ? zuheflag : 0;
        return new Intent(AppContextHolder.getContext(), PfShellActivity.class)
                .putExtra("fragment_class", PfDetailFragment.class)
                .putExtra("", pfId)
                .putExtra("pf_type", type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
